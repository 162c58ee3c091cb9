// Stand-in for Minecraft's Gui: no screen is ever open here.
package net.minecraft.client.gui;

public class Gui {
    public Object screen() { return null; }
}
