/*
 * Registers a launcher item that stacks to one and adds it to the tools and utilities creative
 * tab. After every server tick, it clears the fall distance of each player holding that item in
 * either hand.
 */
package app.blockmap.webswing;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;

public class WebSwing implements ModInitializer {
    public static final String ID = "webswing";
    public static final ResourceKey<Item> LAUNCHER_KEY =
            ResourceKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath(ID, "web_launcher"));
    /**
     * The same key goes to setId here and to Registry.register in onInitialize, so the item and
     * its registry entry agree.
     */
    public static final Item LAUNCHER =
            new Item(new Item.Properties().setId(LAUNCHER_KEY).stacksTo(1));

    @Override
    public void onInitialize() {
        Registry.register(BuiltInRegistries.ITEM, LAUNCHER_KEY, LAUNCHER);
        CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES)
                .register(out -> out.accept(LAUNCHER));

        // While the launcher is in either hand, the player's fall distance is
        // reset every server tick, so landing from a swing does no damage.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            for (var p : server.getPlayerList().getPlayers()) {
                if (holds(p.getMainHandItem().getItem()) || holds(p.getOffhandItem().getItem())) {
                    p.resetFallDistance();
                }
            }
        });
    }

    /**
     * Compares by reference, which works because LAUNCHER is the one instance registered; the
     * client's holding check also calls this.
     */
    static boolean holds(Item i) { return i == LAUNCHER; }
}
