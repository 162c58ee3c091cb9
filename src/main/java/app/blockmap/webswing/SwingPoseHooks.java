package app.blockmap.webswing;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Avatar;

/**
 * Mixin targets for SwingPose. Public so injected code in another package can
 * reach them (see CineHooks for the same pattern).
 */
public final class SwingPoseHooks {
    private SwingPoseHooks() {}

    public static void extract(Avatar entity, AvatarRenderState state, float pt) {
        // Only the local player's state feeds SwingPose; mine() rejects every other entity.
        if (entity instanceof LocalPlayer p
                && p == Minecraft.getInstance().player) {
            SwingPose.update(p, state, pt);
        }
    }

    public static void rotate(AvatarRenderState state, PoseStack ps) {
        SwingPose.rotate(state, ps);
    }

    public static void limbs(PlayerModel m, AvatarRenderState state) {
        SwingPose.limbs(m, state);
    }

    /**
     * FOV breath: a small speed-proportional widening while swinging or
     * airborne with the web item held.
     */
    public static float fovScale(AbstractClientPlayer p, float effectScale) {
        if (p instanceof LocalPlayer lp
                && WebSwingClient.holding(lp)
                && (WebSwingClient.attached || WebSwingClient.airborne)) {
            float speed = (float) lp.getDeltaMovement().length();
            // Widens with speed: none at 1 block per tick or below, half at 2, and the full 18%
            // times effectScale from 3 up.
            return 1.0f + 0.18f * effectScale
                    * Mth.clamp((speed - 1.0f) / 2.0f, 0.0f, 1.0f);
        }
        return 1.0f;
    }
}
