/*
 * Tests the third-person pose and camera through a fresh street client: the /webswing cam
 * distance, body tilt and arm angle on a web and their fade after release, the crouch perch that
 * needs the launcher, and FOV widening at speed. Each value comes from the status line of one
 * extra tick, through Street.stat.
 */
package app.blockmap.webswing;

import static app.blockmap.webswing.Street.run;
import static app.blockmap.webswing.Street.stat;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;

class SwingPoseTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts from its own newly
     * entered client.
     */
    final Minecraft mc = Street.enter();

    @Test
    void camCommandMovesTheThirdPersonCamera() {
        run(mc, "view third");
        assertEquals(4.0, stat(mc, "dist"), 1e-3);
        run(mc, "/webswing cam 6");
        assertEquals(6.0, stat(mc, "dist"), 1e-3);
        // Zero brings back the default distance, which reads 4 here.
        run(mc, "/webswing cam 0");
        assertEquals(4.0, stat(mc, "dist"), 1e-3);
    }

    @Test
    void bodyTiltsAndStrandArmRisesWhileAttachedThenBlendsOut() {
        // Facing south here, the web goes to the wall on the right.
        run(mc, "view third", "spawn 0 0 295 180 -20", "tick 5", "press use", "tick 15");
        assertTrue(stat(mc, "tilt") > 20);
        assertEquals(-3.0, stat(mc, "arm"), 0.05);
        run(mc, "release use", "tick 60");
        assertEquals(0.0, stat(mc, "tilt"), 0.01);
        assertEquals(0.0, stat(mc, "arm"), 0.01);
    }

    @Test
    void crouchingPerchesOnlyWithTheLauncher() {
        run(mc, "view third", "press shift", "tick 20");
        assertEquals(-0.55, stat(mc, "arm"), 0.01);
        run(mc, "hold none", "tick 30");
        assertEquals(0.0, stat(mc, "arm"), 0.01);
    }

    @Test
    void fovWidensOnlyWhileFastWithTheLauncher() {
        assertEquals(70.0, stat(mc, "fov"), 1e-3);
        run(mc, "press use", "tick 2");
        assertTrue(stat(mc, "fov") > 72);
        run(mc, "hold none");
        assertTrue(mc.player.getDeltaMovement().length() > 1);
        assertEquals(70.0, stat(mc, "fov"), 1e-3);
    }
}
