// Stand-in for Minecraft's Item: its id and stack size.
package net.minecraft.world.item;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Item {
    public final Identifier id;
    public final int maxStackSize;

    public Item(Properties properties) {
        id = properties.id.location();
        maxStackSize = properties.maxStackSize;
    }

    public static class Properties {
        ResourceKey<Item> id;
        int maxStackSize = 64;

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        public Properties stacksTo(int max) {
            maxStackSize = max;
            return this;
        }
    }
}
