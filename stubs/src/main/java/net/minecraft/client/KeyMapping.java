// Stand-in for Minecraft's KeyMapping: held or not.
package net.minecraft.client;

public class KeyMapping {
    boolean down;

    public boolean isDown() { return down; }
}
