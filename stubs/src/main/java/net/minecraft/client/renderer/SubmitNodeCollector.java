// Stand-in for Minecraft's SubmitNodeCollector: counts the vertices of the submitted geometry, draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollector {
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer consumer);
    }

    public final VertexConsumer counter = new VertexConsumer();

    public void submitCustomGeometry(PoseStack ps, RenderType type, CustomGeometryRenderer renderer) {
        renderer.render(ps.last(), counter);
    }
}
