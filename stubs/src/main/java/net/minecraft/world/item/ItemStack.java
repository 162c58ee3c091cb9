// Stand-in for Minecraft's ItemStack: one item in a hand (null item = empty).
package net.minecraft.world.item;

public record ItemStack(Item item) {
    public static final ItemStack EMPTY = new ItemStack(null);

    public Item getItem() { return item; }
}
