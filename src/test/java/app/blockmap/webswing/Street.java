package app.blockmap.webswing;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

/** A new client in the example's street, standing still with the launcher in hand. */
final class Street {
    private Street() {}

    static Minecraft enter() {
        Minecraft mc = new Minecraft();
        // The floor is at y -1 and runs to z 300. A wall 35 high stands on each side, with inner
        // faces at x -10 and x 10, 20 blocks apart.
        run(mc, "box -20 -1 -20 20 -1 300", "box -14 0 0 -10 35 300", "box 10 0 0 14 35 300",
                "spawn 0 0 5 0 -20", "hold webswing:web_launcher", "tick 5");
        return mc;
    }

    static List<String> run(Minecraft mc, String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) out.addAll(mc.run(line));
        return out;
    }

    /** Runs one tick and reads a value from its status line. */
    static double stat(Minecraft mc, String key) {
        List<String> out = mc.run("tick 1");
        // The value is the word after the key in the last output line. A missing key makes indexOf
        // -1, so the first word is read instead.
        List<String> words = List.of(out.get(out.size() - 1).split(" "));
        return Double.parseDouble(words.get(words.indexOf(key) + 1));
    }
}
