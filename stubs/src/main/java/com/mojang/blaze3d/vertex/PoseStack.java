// Stand-in for Minecraft's PoseStack: the current pose matrix.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Quaternionfc;

public class PoseStack {
    public record Pose(Matrix4f pose) {}

    final Pose last = new Pose(new Matrix4f());

    public Pose last() { return last; }

    public void rotateAround(Quaternionfc q, float x, float y, float z) {
        last.pose().rotateAround(q, x, y, z);
    }
}
