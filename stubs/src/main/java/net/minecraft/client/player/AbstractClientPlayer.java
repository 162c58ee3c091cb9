// Stand-in for Minecraft's AbstractClientPlayer.
package net.minecraft.client.player;

import net.minecraft.world.entity.Avatar;
import net.minecraft.world.level.Level;

public abstract class AbstractClientPlayer extends Avatar {
    protected AbstractClientPlayer(Level level) { super(level); }

    // No effects, sprinting or flying here to change the field of view.
    public float getFieldOfViewModifier(boolean firstPerson, float effectScale) { return 1.0f; }
}
