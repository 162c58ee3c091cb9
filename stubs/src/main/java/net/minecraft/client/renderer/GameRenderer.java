// Stand-in for Minecraft's GameRenderer: holds the camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    final Camera camera = new Camera();

    public Camera mainCamera() { return camera; }
}
