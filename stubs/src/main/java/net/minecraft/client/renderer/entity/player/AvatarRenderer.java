// Stand-in for Minecraft's AvatarRenderer: poses the player for a frame, draws nothing.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Avatar;

public class AvatarRenderer {
    public void extractRenderState(Avatar avatar, AvatarRenderState state, float pt) {
        state.id = avatar.getId();
        state.bodyRot = Mth.rotLerp(pt, avatar.yBodyRotO, avatar.yBodyRot);
    }

    // The model turns to face where the body faces.
    public void setupRotations(AvatarRenderState state, PoseStack ps, float bodyRot, float scale) {
        ps.rotateAround(new Quaternionf().rotationY((float) Math.toRadians(180 - bodyRot)), 0, 0, 0);
    }
}
