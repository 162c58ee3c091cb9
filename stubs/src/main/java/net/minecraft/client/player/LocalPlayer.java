// Stand-in for Minecraft's LocalPlayer: the client's own player.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.Level;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(Level level) { super(level); }

    public boolean isCrouching() { return onGround() && Minecraft.getInstance().options.keyShift.isDown(); }

    /**
     * Prints the sound id; volume and pitch are ignored.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
        Minecraft.getInstance().print("sound " + sound.location());
    }
}
