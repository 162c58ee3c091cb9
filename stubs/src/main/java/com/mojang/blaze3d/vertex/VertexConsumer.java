// Stand-in for Minecraft's VertexConsumer: counts the vertices submitted to it, draws nothing.
package com.mojang.blaze3d.vertex;

public class VertexConsumer {
    public int vertices;

    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        vertices++;
        return this;
    }

    public VertexConsumer setColor(int argb) { return this; }

    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) { return this; }

    public VertexConsumer setLineWidth(float width) { return this; }
}
