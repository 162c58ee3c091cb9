// Stand-in for Minecraft's Options: the keys the mod reads and the camera view.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyUse = new KeyMapping(), keyUp = new KeyMapping(), keyDown = new KeyMapping(),
            keyShift = new KeyMapping(), keyJump = new KeyMapping();
    boolean thirdPerson;
}
