// Stand-in for Minecraft's DeltaTracker: every frame here is drawn at the end of its tick.
package net.minecraft.client;

public class DeltaTracker {
    public float getGameTimeDeltaPartialTick(boolean runsNormally) { return 1.0f; }
}
