/*
 * Checks that an unparsable shots file leaves web swinging working and the cinematic off: a web
 * still attaches, Cine.enabled stays false, the dist stat reads 0 and CineHooks.fov() gives -1.
 */
package app.blockmap.webswing;

import static app.blockmap.webswing.Street.run;
import static app.blockmap.webswing.Street.stat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;

class CineBrokenTest {
    static {
        try {
            Path shots = Files.createTempFile("shots", ".json");
            // The array is never closed, so the file cannot parse. The static block sets the
            // property before the test method, and so before Street.enter() builds the client.
            Files.writeString(shots, "{\"shots\": [");
            System.setProperty("webswing.cine", shots.toString());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void brokenShotsFileLeavesTheModRunningWithoutShots() {
        Minecraft mc = Street.enter();
        run(mc, "press use", "tick 1");
        assertTrue(WebSwingClient.attached);
        assertFalse(Cine.enabled);
        assertEquals(0.0, stat(mc, "dist"), 1e-3);
        assertEquals(-1f, CineHooks.fov());
    }
}
