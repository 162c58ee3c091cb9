/*
 * Covers the item and command side: the launcher's creative tab entry, fall protection from either
 * hand, and the range and feedback of /webswing cam.
 */
package app.blockmap.webswing;

import static app.blockmap.webswing.Street.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;

class WebSwingTest {
    final Minecraft mc = Street.enter();

    @Test
    void launcherIsListedInToolsTab() {
        assertEquals(List.of("tab webswing:web_launcher stack 1 name Web Launcher"), run(mc, "tab"));
    }

    @Test
    void launcherInEitherHandStopsFallDamage() {
        assertEquals(20f, fall("hold webswing:web_launcher"));
        assertEquals(20f, fall("hold none", "offhand webswing:web_launcher"));
        // Without the launcher, the drop from y=15 costs about 12 health.
        assertEquals(20f - 12, fall("offhand none"), 1.0);
    }

    /**
     * Sets the hands, drops the player from y=15 at z=40, and returns health after 30 ticks.
     */
    float fall(String... hands) {
        run(mc, hands);
        run(mc, "spawn 0 15 40 0 0", "tick 30");
        return mc.player.health;
    }

    @Test
    void camCommandTakesZeroToSixteenBlocks() {
        assertEquals(List.of("feedback Web Swing: third-person camera 6.0 blocks"), run(mc, "/webswing cam 6"));
        // 40 is out of range, so it is refused and the 6 set before stays.
        assertTrue(run(mc, "/webswing cam 40").get(0).startsWith("error "));
        assertEquals(6f, WebSwingClient.camDistance);
        assertEquals(List.of("feedback Web Swing: third-person camera default"), run(mc, "/webswing cam 0"));
    }
}
