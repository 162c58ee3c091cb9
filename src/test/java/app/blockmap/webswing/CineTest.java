package app.blockmap.webswing;

import static app.blockmap.webswing.Street.run;
import static app.blockmap.webswing.Street.stat;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

class CineTest {
    static {
        // These are set at class load, so the client built in the test already reads them.
        System.setProperty("webswing.cine", "example/shots.json");
        System.setProperty("webswing.fps", "20");
    }

    // Cine keeps its place in the shot list, so the list is walked once, in order.
    @Test
    void shotsDriveCameraFovAndTickRateInTriggerOrder() {
        Minecraft mc = Street.enter();
        // Shot 0, fixed from tick 0, holds the camera before any input.
        run(mc, "spawn 0 0 295 180 -20");
        assertEquals(60.0, stat(mc, "fov"), 1e-3);
        Vec3 cam = mc.gameRenderer.mainCamera().position();
        // Shot 0 fixes the camera, so the exact position holds even though the player spawned
        // elsewhere.
        assertEquals(List.of(6.0, 3.0, 288.0), List.of(cam.x, cam.y, cam.z));

        run(mc, "press use up", "tick 1");
        assertEquals(1, Cine.current); // chase, from the first web
        assertEquals(75.0, stat(mc, "fov"), 1e-3);
        // The chase shot keeps the camera about 6.6 blocks from the eyes, within half a block.
        assertEquals(6.6, mc.gameRenderer.mainCamera().position().distanceTo(mc.player.getEyePosition()), 0.5);
        run(mc, "tick 5");
        assertEquals(1, Cine.current); // rising: the top shot waits for the leap
        run(mc, "tick 20");
        assertEquals(2, Cine.current);

        // The pass shot's slow, then RAMP two ticks apart.
        List<Double> rates = new ArrayList<>();
        run(mc, "release use up");
        // Each stat call runs one tick, so this records the rate on 20 ticks in a row.
        for (int i = 0; i < 20; i++) rates.add(stat(mc, "rate"));
        assertEquals(List.of(5.0, 5.0, 5.0, 5.0, 5.0, 5.0, 5.0, 5.0, 5.0, 5.0,
                6.0, 6.0, 9.0, 9.0, 13.0, 13.0, 17.0, 17.0, 20.0, 20.0), rates);
        assertEquals(3, Cine.current); // the orbit waits for 50 ticks since the first key
        // The switch to shot 4 is pinned to one tick: still 3 after two more ticks, 4 on the
        // third.
        run(mc, "tick 2");
        assertEquals(3, Cine.current);
        run(mc, "tick 1");
        assertEquals(4, Cine.current);
    }
}
