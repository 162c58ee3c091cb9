// Stand-in for Minecraft's ServerTickRateManager: keeps the tick rate, in ticks per second.
package net.minecraft.server;

public class ServerTickRateManager {
    float rate = 20;

    public void setTickRate(float rate) { this.rate = rate; }

    public float tickrate() { return rate; }
}
