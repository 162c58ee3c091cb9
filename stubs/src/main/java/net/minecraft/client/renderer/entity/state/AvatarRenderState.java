// Stand-in for Minecraft's AvatarRenderState: what one frame knows of an avatar.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState {
    public int id;
    public float bodyRot;
}
