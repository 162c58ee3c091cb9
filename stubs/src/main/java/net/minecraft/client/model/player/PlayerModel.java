// Stand-in for Minecraft's PlayerModel: the parts the pose moves.
package net.minecraft.client.model.player;

import net.minecraft.client.model.geom.ModelPart;

public class PlayerModel {
    public final ModelPart head = new ModelPart(), rightArm = new ModelPart(), leftArm = new ModelPart(),
            rightLeg = new ModelPart(), leftLeg = new ModelPart();
}
