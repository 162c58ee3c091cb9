// Stand-in for Minecraft's CreativeModeTabs.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = new ResourceKey<>(
            Identifier.withDefaultNamespace("creative_mode_tab"), Identifier.withDefaultNamespace("tools_and_utilities"));

    private CreativeModeTabs() {}
}
