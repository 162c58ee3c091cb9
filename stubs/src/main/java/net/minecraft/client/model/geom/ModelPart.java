// Stand-in for Minecraft's ModelPart: a part's rotations, in radians.
package net.minecraft.client.model.geom;

public class ModelPart {
    public float xRot, yRot, zRot;
}
