// Stand-in for Minecraft's RenderType: only its name.
package net.minecraft.client.renderer.rendertype;

public record RenderType(String name) {}
