/*
 * Drives WebSwingClient through the street's command lines and reads its static fields: the ground
 * attach, the anchor choice, the miss cooldown, the rope limit and forced release, the release
 * boost and drag, putting the launcher away, and the web's vertices. The fields are static, so
 * each assertion reads whichever client ran last.
 */
package app.blockmap.webswing;

import static app.blockmap.webswing.Street.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;

class WebSwingClientTest {
    final Minecraft mc = Street.enter();

    @Test
    void firingFromTheGroundAttachesWithSoundAndHop() {
        List<String> out = run(mc, "press use", "tick 1");
        assertEquals("sound minecraft:entity.fishing_bobber.throw", out.get(0));
        assertTrue(WebSwingClient.attached);
        assertFalse(mc.player.onGround());
        assertTrue(mc.player.getDeltaMovement().y > 0.5);
    }

    @Test
    void crosshairHitIsUsedOnlyWhenHighAndFar() {
        // From eye height 1.62 at x=0, a 45-degree upward ray meets the wall face at x=10 after 10
        // blocks across and 10 up, so the anchor is (10, 11.62) on the WEST face.
        run(mc, "look -90 -45", "press use", "tick 1");
        assertEquals(10.0, WebSwingClient.anchor.x, 1e-9);
        assertEquals(11.62, WebSwingClient.anchor.y, 1e-9);
        assertEquals(Direction.WEST, WebSwingClient.anchorFace);

        // A second client is needed because the first is already attached. From here the static
        // fields describe this one.
        Minecraft low = Street.enter();
        run(low, "look -90 0", "press use", "tick 1");
        // Level with the eye: auto-aim picks an anchor at least 6 blocks up instead.
        assertTrue(WebSwingClient.attached);
        assertTrue(WebSwingClient.anchor.y > 1.62 + 6);
    }

    @Test
    void nothingInReachGivesNoWebAndACooldown() {
        // At z=-15, away from the walls, which start at z=0, and looking up, nothing is in reach.
        List<String> out = run(mc, "spawn 0 0 -15 180 -60", "tick 1", "press use", "tick 1");
        assertFalse(WebSwingClient.attached);
        assertEquals(4, WebSwingClient.cooldown);
        // A miss plays no sound, unlike the attach in the first test.
        assertFalse(String.join("\n", out).contains("sound"));
    }

    @Test
    void swingHoldsTheRopeThenAutoReleasesUntilUseIsLetGo() {
        run(mc, "press use up", "tick 1");
        double z = mc.player.position().z;
        for (int i = 0; i < 40; i++) {
            run(mc, "tick 1");
            // Keeping holdPoint within ropeLen of pivot on every tick means the rope never
            // stretches.
            assertTrue(WebSwingClient.holdPoint(mc.player).distanceTo(WebSwingClient.pivot)
                    <= WebSwingClient.ropeLen + 1e-6);
        }
        // Over these 41 ticks the swing carries the player more than 20 blocks along z.
        assertTrue(mc.player.position().z > z + 20);
        // 1 + 40 + 130 = 171 ticks since firing, which is past the 160-tick limit.
        run(mc, "tick 130");
        assertFalse(WebSwingClient.attached); // more than 160 ticks on one web
        assertTrue(WebSwingClient.needUp);
        // Holding use does not fire again while needUp is set.
        run(mc, "tick 10");
        assertFalse(WebSwingClient.attached);
        // Only a release followed by a fresh press fires a new web.
        run(mc, "release use", "tick 1", "press use", "tick 1");
        assertTrue(WebSwingClient.attached);
    }

    @Test
    void releaseBoostsThenAirDragIsLighter() {
        run(mc, "press use", "tick 10");
        double before = mc.player.getDeltaMovement().horizontalDistance();
        run(mc, "release use", "tick 1");
        double after = mc.player.getDeltaMovement().horizontalDistance();
        assertFalse(WebSwingClient.attached);
        // The first tick applies the 1.12 release boost and one tick of 0.985 air drag, so a speed
        // of 1.0 becomes 1.1032.
        assertEquals(before * 1.12 * 0.985, after, 1e-9);
        run(mc, "tick 1");
        // Each later tick applies only the drag.
        assertEquals(after * 0.985, mc.player.getDeltaMovement().horizontalDistance(), 1e-9);
    }

    @Test
    void switchingAwayFromTheLauncherReleases() {
        run(mc, "press use", "tick 5", "hold none", "tick 1");
        assertFalse(WebSwingClient.attached);
    }

    @Test
    void webIsDrawnOnlyWhileAttached() {
        // The draw line comes after the sound line, hence get(1). A release plays no sound, so
        // there it is get(0).
        assertTrue(run(mc, "press use", "tick 1").get(1).endsWith(" verts 66"));
        assertTrue(run(mc, "release use", "tick 1").get(0).endsWith(" verts 0"));
    }
}
