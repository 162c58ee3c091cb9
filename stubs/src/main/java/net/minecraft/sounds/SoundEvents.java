// Stand-in for Minecraft's SoundEvents.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent FISHING_BOBBER_THROW =
            new SoundEvent(Identifier.withDefaultNamespace("entity.fishing_bobber.throw"));

    private SoundEvents() {}
}
