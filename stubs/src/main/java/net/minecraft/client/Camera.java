// Stand-in for Minecraft's Camera: at the player's eyes, or moved back behind them in third person.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.phys.Vec3;

public class Camera {
    Vec3 position = Vec3.ZERO;
    float yRot, xRot, roll;
    boolean detached;

    public Vec3 position() { return position; }

    public float yRot() { return yRot; }

    public float xRot() { return xRot; }

    public boolean isDetached() { return detached; }

    public void update(DeltaTracker deltaTracker) {
        detached = Minecraft.getInstance().options.thirdPerson;
        alignWithEntity(deltaTracker.getGameTimeDeltaPartialTick(true));
    }

    void alignWithEntity(float pt) {
        LocalPlayer p = Minecraft.getInstance().player;
        position = p.getPosition(pt).add(0, 1.62, 0);
        yRot = p.getYRot();
        xRot = p.xRot;
        roll = 0;
        if (detached) position = position.subtract(p.getViewVector(pt).scale(getMaxZoom(4.0f)));
    }

    // No blocks between the player and the camera are looked for here.
    float getMaxZoom(float distance) { return distance; }

    float calculateFov(float pt) {
        return 70f * Minecraft.getInstance().player.getFieldOfViewModifier(!detached, 1.0f);
    }
}
