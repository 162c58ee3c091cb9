// Stand-in for Minecraft's PlayerModel: the parts the pose moves.
package net.minecraft.client.model.player;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerModel {
    public final ModelPart head = new ModelPart(), rightArm = new ModelPart(), leftArm = new ModelPart(),
            rightLeg = new ModelPart(), leftLeg = new ModelPart();

    // Standing still: no walk animation here.
    public void setupAnim(AvatarRenderState state) {
        for (ModelPart p : new ModelPart[] {head, rightArm, leftArm, rightLeg, leftLeg}) p.xRot = p.yRot = p.zRot = 0;
    }
}
