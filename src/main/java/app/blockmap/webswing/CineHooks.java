package app.blockmap.webswing;

import net.minecraft.world.phys.Vec3;

/**
 * Entry points that hand the camera to Cine's shots. Public so the mixins can
 * reference it without crossing packages.
 */
public final class CineHooks {
    /**
     * Read by fov(); null until view finds a shot.
     */
    static Cine.View last;

    private CineHooks() {}

    /**
     * Fully drive the player camera for a shot: returns the eye position (metres)
     * and writes yaw/pitch/roll into {@code r[0..2]}, or returns null when no
     * shot is active.
     */
    public static Vec3 view(float pt, float[] r) {
        // Cine.frame advances its smoothing and shot clocks, so call view once per frame; r needs
        // room for three floats.
        last = Cine.frame(pt);
        if (last == null) return null;
        r[0] = last.yaw();
        r[1] = last.pitch();
        r[2] = last.roll();
        return last.pos();
    }

    /** The current shot's fov; negative = leave fov alone. */
    public static float fov() {
        return last != null ? last.fov() : -1f;
    }
}
