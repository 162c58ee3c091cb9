/*
 * Hands player rendering to SwingPoseHooks at two points: extract gets the avatar, its render
 * state and the partial tick, and rotate gets the state and the pose stack.
 */
package app.blockmap.webswing.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import app.blockmap.webswing.SwingPoseHooks;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

@Mixin(AvatarRenderer.class)
abstract class AvatarRendererMixin {
    /**
     * At TAIL, so the game has already filled the state when the hook runs, and rotate, at TAIL
     * too, comes after the game's own rotations.
     */
    @Inject(method = "extractRenderState", at = @At("TAIL"))
    private void webswing$extract(Avatar avatar, AvatarRenderState state, float pt, CallbackInfo ci) {
        SwingPoseHooks.extract(avatar, state, pt);
    }

    @Inject(method = "setupRotations", at = @At("TAIL"))
    private void webswing$rotate(AvatarRenderState state, PoseStack ps, float bodyRot, float scale, CallbackInfo ci) {
        SwingPoseHooks.rotate(state, ps);
    }
}
