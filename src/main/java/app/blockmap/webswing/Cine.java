package app.blockmap.webswing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.platform.Window;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Cinematic camera shots for capture, driven by `-Dwebswing.cine=file.json`.
 *
 * A shotlist is an ordered list of shots. Each shot starts when its trigger
 * (web fires, releases, the first leap, or ticks since the player first
 * pressed a movement key) reaches the shot's count. A shot may also slow the
 * server tick rate for a while; speed is then stepped back up through RAMP.
 */
public final class Cine {
    // at: the trigger count from which the shot starts.
    record Shot(String mode, String trigger, int at, JsonObject o) {}

    record View(Vec3 pos, float yaw, float pitch, float roll, float fov) {}

    static final List<Shot> shots = new ArrayList<>();
    /** Fixed source fps if -Dwebswing.fps is set, else 0 = real deltas. */
    static final float FIXED_FPS = Float.parseFloat(System.getProperty("webswing.fps", "0"));
    // Tick rates stepped through when restoring speed after a slow-motion shot.
    static final float[] RAMP = {6f, 9f, 13f, 17f, 20f};
    /**
     * rampStep -1 means no ramp is running; rampNext is the player tick of the next step.
     */
    static int rampStep = -1, rampNext;

    static boolean enabled;
    /**
     * Index into shots; -1 until the first shot starts.
     */
    static int current = -1;
    /** Event counters matched against the shots' trigger counts. */
    static int webs, releases, ticksSinceStart = -1;
    static boolean started, leapt;
    static long lastNs;
    static float shotTime;
    /**
     * Null until the first frame, which forces cam and look to snap.
     */
    static Vec3 cam, look;
    static Vec3 flatDir = new Vec3(0, 0, 1);
    static Vec3 passCam;
    static float roll, prevYawDir;
    /**
     * -1 means no restore is pending; otherwise a player tick.
     */
    static float rateRestoreAt = -1f;
    static double lastRope;
    static Vec3 lastAnchor = Vec3.ZERO;
    static int lastSide = 1;

    static {
        String f = System.getProperty("webswing.cine", "");
        if (!f.isEmpty()) {
            try {
                JsonObject root = JsonParser.parseString(Files.readString(Path.of(f))).getAsJsonObject();
                // Trigger points are web-fire / release / leap / tick counts.
                for (JsonElement e : root.getAsJsonArray("shots")) {
                    JsonObject o = e.getAsJsonObject();
                    JsonObject from = o.has("from") ? o.getAsJsonObject("from") : new JsonObject();
                    // Each shot has one trigger, by precedence web, release, leap, then tick; a
                    // missing or empty "from" means tick 0.
                    String trig = from.has("web") ? "web" : from.has("release") ? "release"
                            : from.has("leap") ? "leap" : "tick";
                    int at = from.has(trig) ? from.get(trig).getAsInt() : 0;
                    shots.add(new Shot(o.get("mode").getAsString(), trig, at, o));
                }
                enabled = !shots.isEmpty();
            } catch (Exception ex) {
                // Any error, including a shot without "mode", leaves enabled false, so the whole
                // script is off even if earlier shots were added.
                System.err.println("[webswing] cine script " + f + ": " + ex);
            }
        }
    }

    private Cine() {}

    static double num(JsonObject o, String k, double d) {
        return o.has(k) ? o.get(k).getAsDouble() : d;
    }

    /** Called every client tick: wait for input, detect the leap, advance ticks. */
    static void onTick(LocalPlayer p) {
        if (!enabled) return;
        Options k = Minecraft.getInstance().options;
        // Forward, back, sneak, use or jump starts the tick count and the shot clock.
        if (!started && (k.keyUp.isDown() || k.keyDown.isDown() || k.keyShift.isDown()
                || k.keyUse.isDown() || k.keyJump.isDown())) {
            started = true;
            ticksSinceStart = 0;
        }
        if (!started) return;
        ticksSinceStart++;
        // Fires once per run: the first tick off the ground falling faster than 0.4 blocks per
        // tick.
        if (!leapt && !p.onGround() && p.getDeltaMovement().y < -0.4) {
            leapt = true;
            advance("leap", 1, p);
        }
        // When a slow-motion shot ends, step the tick rate back up through
        // RAMP, two ticks per step, instead of jumping straight to normal.
        if (rateRestoreAt >= 0 && p.tickCount >= rateRestoreAt) {
            rateRestoreAt = -1;
            rampStep = 0;
            rampNext = p.tickCount;
        }
        // Each step holds two player ticks, so a restore applies 6, 9, 13, 17, 20 over eight ticks
        // and then ends the ramp.
        if (rampStep >= 0 && p.tickCount >= rampNext) {
            setRate(RAMP[rampStep]);
            rampNext = p.tickCount + 2;
            if (++rampStep >= RAMP.length) rampStep = -1;
        }
        advance("tick", ticksSinceStart, p);
    }

    static void onFire(LocalPlayer p, Vec3 anchor, double rope, int side) {
        if (!enabled) return;
        webs++;
        lastAnchor = anchor;
        lastRope = rope;
        lastSide = side;
        advance("web", webs, p);
    }

    static void onRelease(LocalPlayer p) {
        if (!enabled) return;
        releases++;
        advance("release", releases, p);
    }

    /**
     * Only the next shot in list order can start, at most one per call; a later shot's trigger is
     * ignored until earlier shots have fired. Counts compare with >=, so a shot whose count was
     * passed while it waited starts on its trigger's next event.
     */
    static void advance(String kind, int count, LocalPlayer p) {
        int next = current + 1;
        if (next >= shots.size()) return;
        Shot s = shots.get(next);
        if (!s.trigger().equals(kind) || count < s.at()) return;
        current = next;
        shotTime = 0;
        JsonObject o = s.o();
        // Pass and ahead cameras are placed once when the shot starts and then held.
        if (s.mode().equals("pass")) passCam = placePass(p, o);
        if (s.mode().equals("ahead")) {
            Vec3 here = p.position().add(0, 1.0, 0);
            // Horizontal perpendicular to the heading; for heading (0, 0, 1) it is (-1, 0, 0).
            Vec3 right = new Vec3(-flatDir.z, 0, flatDir.x);
            passCam = clearOf(p, here, here
                    .add(flatDir.scale(num(o, "dist", 140)))
                    .add(0, num(o, "height", 8), 0)
                    .add(right.scale(num(o, "side", 0))));
        }
        if (o.has("slow")) {
            setRate((float) num(o, "slow", 5));
            // Restore time in player ticks; the ramp takes over from there.
            rateRestoreAt = p.tickCount + (float) num(o, "slow_ticks", 10);
        }
        System.out.println("[webswing] cine shot " + current + " " + s.mode() + " at " + kind + " " + count);
    }

    /** Set the integrated server's tick rate on the server thread. */
    static void setRate(float r) {
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        // Null outside singleplayer, so slow motion does nothing there; the rate is set through
        // the server's task queue on its own thread.
        if (server != null) server.execute(() -> server.tickRateManager().setTickRate(r));
    }

    /**
     * Place the pass camera relative to the bottom of the last web's arc:
     * ahead along the heading, off to the side opposite the web hand.
     */
    static Vec3 placePass(LocalPlayer p, JsonObject o) {
        Vec3 dir = flatDir;
        Vec3 right = new Vec3(-dir.z, 0, dir.x);
        // Lowest point of the swing: the anchor minus the rope length straight down.
        Vec3 bottom = lastAnchor.subtract(0, lastRope, 0);
        Vec3 want = bottom.add(dir.scale(num(o, "ahead", 6.0)))
                .add(right.scale(-lastSide * num(o, "side", 5.0)))
                .add(0, num(o, "height", -1.5), 0);
        return clearOf(p, bottom, want);
    }

    /** One ray from {@code from} to {@code want}; on a block hit, stop ~0.6 short of it. */
    static Vec3 clearOf(LocalPlayer p, Vec3 from, Vec3 want) {
        BlockHitResult hit = p.level().clip(new ClipContext(from, want,
                ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, p));
        if (hit.getType() != HitResult.Type.BLOCK) return want;
        Vec3 d = want.subtract(from);
        double len = d.length();
        // Back off 0.6 along the ray from the hit, never behind from. Example: want 10 away, hit
        // at 4, camera lands 3.4 along the ray. The length check avoids dividing by zero.
        return len < 1e-3 ? from : from.add(d.scale(Math.max(0, (hit.getLocation().distanceTo(from) - 0.6) / len)));
    }

    /** Compute this frame's camera, or null when not in a cine capture. */
    static View frame(float pt) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (!enabled || p == null) return null;

        long now = System.nanoTime();
        // A fixed fps gives every frame the same step for offline capture; real deltas are clamped
        // to 0..0.1 s, and the first frame assumes 1/60 s.
        float dt = FIXED_FPS > 0 ? 1f / FIXED_FPS
                : (lastNs == 0 ? 1 / 60f : Mth.clamp((now - lastNs) / 1e9f, 0f, 0.1f));
        lastNs = now;
        // Before any shot has fired, only a first shot triggered at tick 0 is shown straight away,
        // even before input; otherwise the normal camera is kept.
        if (current < 0) {
            if (shots.isEmpty() || !shots.get(0).trigger().equals("tick") || shots.get(0).at() != 0) return null;
            current = 0;
            shotTime = 0;
        }
        if (started) shotTime += dt;
        Shot s = shots.get(current);
        JsonObject o = s.o();

        Vec3 pp = p.getPosition(pt);
        Vec3 subject = pp.add(0, num(o, "look_y", 1.0), 0);
        Vec3 v = p.getDeltaMovement();
        Vec3 vh = new Vec3(v.x, 0, v.z);
        // Smoothed horizontal heading; falls back to the look direction when
        // barely moving.
        Vec3 heading = vh.lengthSqr() > 0.04 ? vh.normalize() : WebSwingClient.flatLook(p);
        // Exponential smoothing with a 0.35 s time constant: about 63% of the way to a new heading
        // after 0.35 s.
        flatDir = flatDir.lerp(heading, 1.0 - Math.exp(-dt / 0.35)).normalize();
        Vec3 dir = flatDir;
        Vec3 right = new Vec3(-dir.z, 0, dir.x);

        Vec3 want;
        float bank = 0.0f;
        Vec3 lookAt = subject;
        switch (s.mode()) {
            case "pass", "ahead" -> want = passCam;
            case "fixed" -> {
                // Static framing, slow drift between two points. "pos" is an
                // absolute world position, "to" is an optional second one.
                Vec3 a = vec(o, "pos", pp);
                Vec3 b = o.has("to") ? vec(o, "to", a) : a;
                double u = Mth.clamp(shotTime / num(o, "seconds", 4.0), 0, 1);
                u = u * u * (3 - 2 * u); // ease in and out
                want = a.lerp(b, u);
                // Optional look target, blended with look_mix: 0 = look_at,
                // 1 = the player.
                if (o.has("look_at"))
                    lookAt = vec(o, "look_at", subject).lerp(subject, num(o, "look_mix", 0.0));
            }
            case "orbit" -> {
                double u = Mth.clamp(shotTime / num(o, "seconds", 3.0), 0, 1);
                // Smoothstep: u = 0.25 gives about 0.156, and 0.5 stays 0.5.
                u = u * u * (3 - 2 * u);
                // Angle 0 is straight behind the heading, 90 to the right.
                double ang = Math.toRadians(num(o, "start", 0) + num(o, "sweep", 120) * u);
                Vec3 back = dir.scale(-1);
                Vec3 offs = back.scale(Math.cos(ang)).add(right.scale(Math.sin(ang))).scale(num(o, "radius", 6.0));
                want = subject.add(offs).add(0, num(o, "height", 1.0), 0);
            }
            case "top" -> {
                want = subject.add(0, num(o, "height", 16.0), 0)
                        .subtract(dir.scale(num(o, "back", 3.0)))
                        .add(right.scale(num(o, "side", 0.0)));
            }
            default -> { // chase
                want = subject.subtract(dir.scale(num(o, "back", 8.0)))
                        .add(0, num(o, "height", -1.5), 0)
                        .add(right.scale(num(o, "side", 1.5)));
                lookAt = subject.add(dir.scale(num(o, "look_ahead", 6.0)));
                // Bank with the turn: roll follows -(yaw rate), clamped and
                // scaled by the shot's "bank".
                float yawDir = (float) Math.toDegrees(Math.atan2(-dir.x, dir.z));
                // wrapDegrees keeps a crossing of ±180 from reading as a 360° turn. Rate is in
                // degrees per second; at 0.08, any turn faster than 12.5°/s gives full bank, 10 by
                // default.
                float rate = Mth.wrapDegrees(yawDir - prevYawDir) / Math.max(dt, 0.001f);
                prevYawDir = yawDir;
                bank = Mth.clamp(-rate * 0.08f, -1.0f, 1.0f) * (float) num(o, "bank", 10.0);
            }
        }
        // Keep the camera out of walls. On by default for the follow shots;
        // a script can override it with "clear".
        boolean trackCam = s.mode().equals("chase") || s.mode().equals("orbit") || s.mode().equals("top");
        if (num(o, "clear", trackCam ? 1 : 0) > 0) want = clearOf(p, subject, want);

        // Pre-placed shots always cut; fixed shots cut on their first frame.
        boolean cut = cam == null || s.mode().equals("pass") || s.mode().equals("ahead")
                || (s.mode().equals("fixed") && shotTime <= dt);
        // Per-mode default translation lag.
        double lag = num(o, "lag",
                s.mode().equals("chase") ? 0.10 : (s.mode().equals("top") ? 0.15 : (s.mode().equals("orbit") ? 0.05 : 0.0)));
        boolean snap = cut || lag <= 0;
        if (snap) cam = want;
        else cam = cam.lerp(want, 1.0 - Math.exp(-dt / lag));
        // Aim snaps on the first frame of a cut, then eases toward the target.
        if (look == null || (cut && shotTime <= dt)) look = lookAt;
        else look = look.lerp(lookAt, 1.0 - Math.exp(-dt / num(o, "aim_lag", 0.07)));
        roll += (bank - roll) * (float) (1.0 - Math.exp(-dt / 0.30)); // bank eases, never snaps

        Vec3 d = look.subtract(cam);
        // Yaw 0 faces +Z, and positive pitch looks down.
        float yaw = (float) Math.toDegrees(Math.atan2(-d.x, d.z));
        float pitch = (float) Math.toDegrees(Math.atan2(-d.y, Math.hypot(d.x, d.z)));

        // Frame-it: adjust pitch/yaw so the body stays within the shot's safe
        // screen area, a few iterations for convergence.
        float fov = (float) num(o, "fov", 75.0);
        Vec3 body = pp.add(0, num(o, "frame_on", 0.9), 0);
        // Half-extents of the view at unit depth. Example: fov 75 gives tv ≈ 0.767, and a 16:9
        // window gives th ≈ 1.364. The max(1, ...) guards a zero-height window.
        double tv = Math.tan(Math.toRadians(fov / 2.0F));
        Window win = mc.getWindow();
        double th = tv * win.getWidth() / Math.max(1, win.getHeight());
        // Each correction changes the camera basis, so re-project a fixed three times.
        for (int it = 0; it < 3; it++) {
            double yr = Math.toRadians(yaw), pr = Math.toRadians(pitch);
            Vec3 f = new Vec3(-Math.sin(yr) * Math.cos(pr), -Math.sin(pr), Math.cos(yr) * Math.cos(pr));
            Vec3 r = new Vec3(-Math.cos(yr), 0, -Math.sin(yr));
            Vec3 u = r.cross(f);
            Vec3 q = body.subtract(cam);
            double z = q.dot(f);
            // Near or behind the camera the projection divides by a tiny or negative depth, so
            // stop adjusting.
            if (z < 0.5) break;
            // Screen position of the body, -1 to 1 at the edges, positive y up.
            double y = q.dot(u) / z / tv, x = q.dot(r) / z / th;
            // Either pin frame_y or keep the body between safe_low and
            // safe_high vertically (likewise frame_x / safe_side horizontally).
            double yT = o.has("frame_y") ? num(o, "frame_y", 0.0)
                    : Mth.clamp(y, num(o, "safe_low", -0.35), num(o, "safe_high", 0.60));
            double side = num(o, "safe_side", 0.7);
            double xT = o.has("frame_x") ? num(o, "frame_x", 0.0) : Mth.clamp(x, -side, side);
            // Moves the body from y to its target: if the body sits above the target, pitch drops
            // and the view tilts up.
            pitch += (float) Math.toDegrees(Math.atan(yT * tv) - Math.atan(y * tv));
            yaw += (float) Math.toDegrees(Math.atan(x * th) - Math.atan(xT * th));
        }
        // Pitch stops just short of ±90, where yaw has no meaning.
        return new View(cam, yaw, Mth.clamp(pitch, -89.9f, 89.9f), roll, fov);
    }

    static Vec3 vec(JsonObject o, String k, Vec3 d) {
        if (!o.has(k)) return d;
        JsonArray a = o.getAsJsonArray(k);
        return new Vec3(a.get(0).getAsDouble(), a.get(1).getAsDouble(), a.get(2).getAsDouble());
    }
}
