// Stand-in for Minecraft's Mth: the math helpers the mod calls.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static double clamp(double v, double min, double max) { return Math.max(min, Math.min(max, v)); }

    public static float clamp(float v, float min, float max) { return Math.max(min, Math.min(max, v)); }

    public static float lerp(float t, float a, float b) { return a + t * (b - a); }

    public static float sin(float a) { return (float) Math.sin(a); }

    public static float cos(float a) { return (float) Math.cos(a); }

    /** Degrees into [-180, 180). */
    public static float wrapDegrees(float deg) {
        float d = deg % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }

    /** Lerp between two angles the short way round. */
    public static float rotLerp(float t, float a, float b) { return a + t * wrapDegrees(b - a); }
}
