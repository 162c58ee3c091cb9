package app.blockmap.webswing;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.brigadier.arguments.FloatArgumentType;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelRenderEvents;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Web swing:
 *  - Hold RIGHT MOUSE (with the launcher in hand) to fire a web. The crosshair
 *    hit is used if it is high enough and not too close; otherwise a fan of
 *    rays searches for a suitable anchor.
 *  - While attached the rope is a rigid tether to a pivot near the anchor.
 *    Holding W below the pivot pushes you forward along your look direction,
 *    sideways velocity is damped, and the rope slowly reels in.
 *  - Releasing gives a small speed boost and an upward toss.
 */
public class WebSwingClient implements ClientModInitializer {

    // ---- tuning ----
    static final double RANGE = 90.0;                 // raytrace distance
    static final double MIN_ROPE = 5.0;               // can't shorten the rope below this
    static final double REEL = 0.10;                  // rope shortens by this per tick while below the pivot
    static final double PUSH = 0.032;                 // forward acceleration while holding W
    static final double MAX_SPEED = 3.2;              // hard speed cap
    static final double STEER = 0.86;                 // retained fraction of sideways speed each tick
    static final int MAX_TICKS = 160;                 // ~8 s — force release so an attachment can never pin you indefinitely
    static final int WEB = 0xFFF2F2EE;                // warm white strands
    static boolean attached, airborne, needUp;      // needUp = must release RMB before re-firing
    static Vec3 anchor = Vec3.ZERO;                        // block surface the web is glued to
    static Vec3 pivot = Vec3.ZERO;                         // rope pivot: shifted toward your side and out along the anchor face
    static final double PIVOT_IN = 0.7;               // how far the pivot leans toward your lateral offset
    static Direction anchorFace = Direction.UP;
    static double ropeLen;
    static int ticks, cooldown, lastSide, stuck;

    // -Dwebswing.autoaim=always always uses the auto-aim search;
    // camDistance > 0 sets a third-person camera distance.
    static final boolean ALWAYS_AUTO = "always".equals(System.getProperty("webswing.autoaim", ""));
    public static float camDistance = Float.parseFloat(System.getProperty("webswing.cam", "0"));

    @Override
    public void onInitializeClient() {
        ClientTickEvents.START_CLIENT_TICK.register(WebSwingClient::tick);
        LevelRenderEvents.AFTER_TRANSLUCENT_FEATURES.register(WebSwingClient::render);
        // /webswing cam <blocks>
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(ClientCommands.literal("webswing")
                        .then(ClientCommands.literal("cam")
                                .then(ClientCommands.argument("blocks", FloatArgumentType.floatArg(0, 16))
                                        .executes(ctx -> {
                                            camDistance = FloatArgumentType.getFloat(ctx, "blocks");
                                            ctx.getSource().sendFeedback(
                                                    Component.literal("Web Swing: third-person camera "
                                                            + (camDistance > 0 ? camDistance + " blocks" : "default")));
                                            return 1;
                                        })))));
    }

    static boolean holding(LocalPlayer p) {
        return WebSwing.holds(p.getMainHandItem().getItem()) || WebSwing.holds(p.getOffhandItem().getItem());
    }
    static Vec3 holdPoint(LocalPlayer p) { return p.position().add(0, 1.3, 0); } // approx wrist level

    static Vec3 flatLook(LocalPlayer p) {
        double y = Math.toRadians(p.getYRot());
        return new Vec3(-Math.sin(y), 0, Math.cos(y));
    }

    static void tick(Minecraft mc) {
        LocalPlayer p = mc.player;
        // Leaving a world clears both flags so the next session never starts mid-swing; rope and
        // pivot keep old values until the next fire.
        if (p == null || mc.level == null) { airborne = false; attached = false; return; }
        if (cooldown > 0) cooldown--;
        Cine.onTick(p);

        // An open screen counts as not pressing, so opening a GUI releases the web below.
        boolean use = holding(p) && mc.gui.screen() == null && mc.options.keyUse.isDown();
        // After an auto-release, RMB must be let go before the next fire.
        if (!mc.options.keyUse.isDown()) needUp = false;

        if (use && !attached && cooldown == 0 && !needUp) {
            fire(mc, p);
        }
        // Letting go of RMB or switching away from the launcher releases the web.
        if (attached && (!use || !holding(p))) {
            release(p);
        }

        if (attached) {
            swing(mc, p);
        } else if (airborne) {
            if (p.onGround() || p.isInWater()) { airborne = false; return; }
            // Airborne after release: undo vanilla horizontal air drag and
            // apply a lighter one instead.
            Vec3 v = p.getDeltaMovement();
            // This runs before this tick's movement, so dividing cancels last tick's 0.91 friction
            // and net horizontal decay becomes 0.985 per tick; speed 1.0 keeps 0.985 instead of
            // 0.91.
            p.setDeltaMovement(v.x / 0.91 * 0.985, v.y, v.z / 0.91 * 0.985);
        }
    }

    static void fire(Minecraft mc, LocalPlayer p) {
        Vec3 eye = p.getEyePosition();
        Vec3 look = p.getViewVector(1f);
        BlockHitResult hit = mc.level.clip(new ClipContext(
                eye, eye.add(look.scale(RANGE)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));

        // Use the crosshair hit only if it is more than 3 blocks above the eye
        // and more than 6 blocks away; otherwise fall back to auto-aim.
        boolean good = !ALWAYS_AUTO && hit.getType() == HitResult.Type.BLOCK
                && hit.getLocation().y > eye.y + 3.0 && hit.getLocation().distanceTo(eye) > 6.0;
        if (!good) hit = autoAim(mc, p);
        // With no anchor and RMB still held, fire retries once the 4-tick cooldown runs out.
        if (hit == null) { cooldown = 4; return; }

        anchor = hit.getLocation();
        anchorFace = hit.getDirection();
        // This is the horizontal right of the look; yaw 0 gives look (0,0,1) and right (-1,0,0).
        Vec3 right = new Vec3(-flatLook(p).z, 0, flatLook(p).x); // flatRight
        double latOff = holdPoint(p).subtract(anchor).dot(right);
        // Pivot leans most of the way toward your lateral position and sits
        // two blocks out from the anchor along its horizontal face normal.
        Vec3i fn = anchorFace.getUnitVec3i();
        // latOff is the hand's signed sideways distance from the anchor, so at 10 blocks the pivot
        // shifts 7 toward it. UP and DOWN faces have zero x and z and get no outward shift.
        pivot = anchor.add(right.scale(latOff * PIVOT_IN))
                .add(fn.getX() * 2.0, 0, fn.getZ() * 2.0);
        // Rope starts slightly shorter than the current distance to the pivot.
        ropeLen = Math.max(MIN_ROPE, holdPoint(p).distanceTo(pivot) * 0.96);
        attached = true; airborne = true; ticks = 0; stuck = 0;
        // This is measured from the eye; aim uses it to favour the other side next time, and
        // render uses it to pick the hand side.
        lastSide = anchor.subtract(eye).dot(right) >= 0 ? 1 : -1;
        // From the ground, hop up and toward the pivot.
        if (p.onGround()) {
            Vec3 to = pivot.subtract(holdPoint(p)).normalize();
            p.setDeltaMovement(p.getDeltaMovement().add(to.x * 0.5, 0.75, to.z * 0.5));
        }
        p.playSound(SoundEvents.FISHING_BOBBER_THROW, 0.9f, 1.6f);
        Cine.onFire(p, pivot, ropeLen, lastSide);
    }

    /** Auto-target pass 1, then pass 2 if pass 1 finds nothing. */
    static BlockHitResult autoAim(Minecraft mc, LocalPlayer p) {
        BlockHitResult hit = aim(mc, p, false);
        return hit != null ? hit : aim(mc, p, true);
    }

    /** Cast a fan of rays and pick the best-scoring anchor block.
     * Pass 1: narrower fan, 90-block reach. Pass 2 (wide): wider fan in pitch
     * and yaw, 130-block reach. */
    static BlockHitResult aim(Minecraft mc, LocalPlayer p, boolean wide) {
        Vec3 eye = p.getEyePosition();
        double range = wide ? 130.0 : RANGE;
        Vec3 fwd = flatLook(p);
        Vec3 right = new Vec3(-fwd.z, 0, fwd.x);           // flatRight
        // Height above the ground below decides the preferred anchor height.
        BlockHitResult down = mc.level.clip(new ClipContext(eye, eye.add(0, -200, 0),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, p));
        // Fluid.ANY lets water count as ground; with nothing within 200 blocks below, over is
        // taken as 200.
        double over = down.getType() == HitResult.Type.BLOCK ? eye.y - down.getLocation().y : 200.0;
        // The higher you are, the lower the preferred anchor: over 10 gives 65, clamped to 34;
        // over 60 gives 30; over about 91 or more gives 8.
        double pref = Mth.clamp(72.0 - over * 0.7, 8.0, 34.0);
        BlockHitResult best = null;
        double bestScore = -1_000_000_000;
        // The narrow pass casts 6 pitches × 11 yaws = 66 rays and the wide pass 10 × 21 = 210, so
        // a failed narrow pass costs 276 casts.
        for (int pitch = wide ? 12 : 25; pitch <= (wide ? 66 : 55); pitch += 6) {
        for (int yaw = (wide ? -70 : -35); yaw <= (wide ? 70 : 35); yaw += 7) {
            double py = Math.toRadians(pitch), yy = Math.toRadians(yaw);
            Vec3 h = fwd.scale(Math.cos(yy)).add(right.scale(Math.sin(yy)));
            // fwd and right are orthonormal and horizontal, so dir is a unit vector and range is
            // the true reach.
            Vec3 dir = h.scale(Math.cos(py)).add(0, Math.sin(py), 0);
            BlockHitResult hit = mc.level.clip(new ClipContext(eye, eye.add(dir.scale(range)),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
            if (hit.getType() != HitResult.Type.BLOCK) continue;
            Vec3 r = hit.getLocation().subtract(eye);
            double up = r.y, ahead = r.dot(fwd), across = r.dot(right);
            double score;
            if (!wide) {
                // These are hard limits; the score then peaks at up = pref, 34 ahead and 10 to
                // either side.
                if (up < 6 || up > 60 || ahead < 8 || Math.abs(across) > 25) continue;
                score = -Math.abs(up - pref) * 0.8
                        - Math.abs(ahead - 34) * 0.6
                        - Math.abs(Math.abs(across) - 10) * 0.5;
            } else {
                // This pass has no height ceiling; the score peaks at max(pref, 14) up, 45 ahead
                // and dead centre.
                if (up < 10 || ahead < 10 || Math.abs(across) > 75) continue;
                score = -Math.abs(up - Math.max(pref, 14)) * 0.5
                        - Math.abs(ahead - 45) * 0.4
                        - Math.abs(across) * 0.45;
            }
            // Favour the side opposite the previous anchor.
            if (Math.signum(across) == -lastSide) score += 6;
            // Penalise faces pointing back toward you.
            Vec3i n = hit.getDirection().getUnitVec3i();
            // UP and DOWN faces give 0, and the penalty reaches at most 7 for a face squarely
            // toward the look.
            double facing = -(n.getX() * fwd.x + n.getZ() * fwd.z); // >0: points at us
            if (facing > 0.5) score -= 14.0 * (facing - 0.5);
            if (score > bestScore) { bestScore = score; best = hit; }
        }
        }
        return best;
    }

    static void swing(Minecraft mc, LocalPlayer p) {
        ticks++;
        Vec3 v = p.getDeltaMovement();
        // Cancel vanilla air drag on velocity while airborne.
        if (!p.onGround()) v = new Vec3(v.x / 0.91, v.y / 0.98, v.z / 0.91);
        v = v.scale(0.995);
        Vec3 hold = holdPoint(p);
        // The auto-release threshold of 1.5 below the pivot is stricter, so below is false at most
        // on the tick that releases.
        boolean below = hold.y < pivot.y - 1.0;

        // W pushes forward along the look direction while below the pivot.
        if (below) {
            if (mc.options.keyUp.isDown()) v = v.add(flatLook(p).scale(PUSH));
        }

        // Damp sideways velocity relative to the look direction.
        {
            Vec3 f = flatLook(p);
            Vec3 side = new Vec3(-f.z, 0, f.x); // flatRight
            double lat = v.dot(side);
            // This removes 14% of sideways speed per tick: 1.0 becomes 0.86, and about 0.22 after
            // 10 ticks.
            v = v.subtract(side.scale(lat * (1 - STEER)));
        }
        // Rope reels in slowly while you're below the pivot.
        if (below) ropeLen = Math.max(MIN_ROPE, ropeLen - REEL);

        // RIGID tether: end-point must never be more than ropeLen from the pivot.
        Vec3 d = hold.add(v).subtract(pivot);
        double dist = d.length();
        // The tether only pulls and leaves a slack rope alone. The next end point is projected
        // onto the sphere, and dist exceeds ropeLen, which is at least 5, so the division is never
        // by zero.
        if (dist > ropeLen) v = pivot.add(d.scale(ropeLen / dist)).subtract(hold);

        // Speed cap.
        double sp = v.length();
        if (sp > MAX_SPEED) v = v.scale(MAX_SPEED / sp);

        p.setDeltaMovement(v);
        p.resetFallDistance();

        // Count consecutive ticks with almost no horizontal movement.
        stuck = (p.getDeltaMovement().horizontalDistance() < 0.05 && ticks > 4) ? stuck + 1 : 0;

        // Auto-release near pivot height, after MAX_TICKS, or when stuck.
        if (hold.y > pivot.y - 1.5 || ticks > MAX_TICKS || stuck > 10) {
            release(p);
            needUp = true; // don't re-grab until RMB is let go
        }
    }

    static void release(LocalPlayer p) {
        attached = false;
        cooldown = 3;
        // Small speed boost plus an upward toss.
        Vec3 v = p.getDeltaMovement().scale(1.12).add(0, 0.28, 0);
        p.setDeltaMovement(v);
        Cine.onRelease(p);
    }

    /** Draws the web while attached: a thick line from the hand to the anchor,
     * two thin strands twisting around it, and an eight-ray burst on the
     * anchor face. */
    static void render(LevelRenderContext ctx) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        if (!attached || p == null) return;
        Camera cam = mc.gameRenderer.mainCamera();
        Vec3 cp = cam.position();
        float pt = mc.getDeltaTracker().getGameTimeDeltaPartialTick(true);
        // Where the web leaves the player: beside and slightly below the view
        // in first person, on the shooting side.
        Vec3 hand;
        if (!cam.isDetached()) {
            double yaw = Math.toRadians(cam.yRot()), pitch = Math.toRadians(cam.xRot());
            Vec3 f = new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
            // With yaw 0 and pitch 0, f = (0,0,1), r = (-1,0,0) and r × f = (0,1,0), so the hand
            // sits 0.55 ahead, 0.30 to the shooting side and 0.30 down.
            Vec3 r = new Vec3(-Math.cos(yaw), 0, -Math.sin(yaw));
            Vec3 u = r.cross(f).normalize();
            hand = cp.add(f.scale(0.55)).add(r.scale(0.30 * lastSide)).subtract(u.scale(0.30));
        } else {
            // Third person: above the body, offset toward the shooting side.
            double yaw = Math.toRadians(Mth.rotLerp(pt, p.yBodyRotO, p.yBodyRot));
            Vec3 r = new Vec3(-Math.cos(yaw), 0, -Math.sin(yaw));
            hand = p.getPosition(pt).add(0, SwingPose.HAND_Y, 0).add(r.scale(SwingPose.HAND_X * lastSide));
        }
        Vec3 a = anchor.subtract(cp);
        Vec3 h = hand.subtract(cp);

        PoseStack ps = ctx.poseStack();
        ctx.submitNodeCollector().submitCustomGeometry(ps, RenderTypes.lines(), (pose, vc) -> {
            // Main line, then two strands twisting around it with a width
            // that is zero at both ends and largest in the middle.
            line(vc, pose, h, a, 8f, WEB);
            Vec3 ax = a.subtract(h).normalize();
            Vec3 s1 = ax.cross(new Vec3(0, 1, 0));
            // A near-vertical rope makes the cross product with up vanish, and x is then
            // perpendicular to it.
            if (s1.lengthSqr() < 1e-4) s1 = new Vec3(1, 0, 0);
            s1 = s1.normalize();
            Vec3 s2 = ax.cross(s1).normalize();
            int seg = 12;
            for (int k = 0; k < seg; k++) {
                double t0 = (double) k / seg, t1 = (double) (k + 1) / seg;
                Vec3 p0 = h.add(a.subtract(h).scale(t0)), p1 = h.add(a.subtract(h).scale(t1));
                // The radius is 0 at both ends and 0.06 mid-rope; the angle of t·9 rad gives about
                // 1.4 turns over the length.
                double w0 = Math.sin(t0 * Math.PI) * 0.06, w1 = Math.sin(t1 * Math.PI) * 0.06;
                Vec3 o0 = s1.scale(Math.cos(t0 * 9.0) * w0).add(s2.scale(Math.sin(t0 * 9.0) * w0));
                Vec3 o1 = s1.scale(Math.cos(t1 * 9.0) * w1).add(s2.scale(Math.sin(t1 * 9.0) * w1));
                line(vc, pose, p0.add(o0), p1.add(o1), 3.2f, 0xE6FFFFFF);       // strand A
                line(vc, pose, p0.subtract(o0), p1.subtract(o1), 3.2f, 0xE6FFFFFF); // strand B (phase opp.)
            }
            // Burst star on the anchor face.
            Vec3i nrm = anchorFace.getUnitVec3i();
            Vec3 fn = new Vec3(nrm.getX(), nrm.getY(), nrm.getZ());
            // The reference axis must not be parallel to the normal, or the cross product is zero.
            Vec3 s = fn.cross(Math.abs(fn.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).normalize();
            Vec3 r = fn.cross(s).normalize();
            Vec3 c = a.add(fn.scale(0.03));
            for (int k = 0; k < 8; k++) {
                double ang = k * Math.PI / 4 + 0.3;
                // (k·37) % 5 cycles 0,2,4,1,3,0,2,4, giving ray lengths from 0.55 to 0.9.
                double len = 0.55 + 0.35 * ((k * 37) % 5) / 4.0;
                Vec3 tip = c.add(s.scale(Math.cos(ang) * len)).add(r.scale(Math.sin(ang) * len));
                line(vc, pose, c, tip, 4.5f, WEB);
            }
        });
    }

    static void line(VertexConsumer vc, PoseStack.Pose pose, Vec3 a, Vec3 b, float width, int argb) {
        Vec3 n = b.subtract(a).normalize();
        vc.addVertex(pose, (float) a.x, (float) a.y, (float) a.z).setColor(argb)
                .setNormal(pose, (float) n.x, (float) n.y, (float) n.z).setLineWidth(width);
        vc.addVertex(pose, (float) b.x, (float) b.y, (float) b.z).setColor(argb)
                .setNormal(pose, (float) n.x, (float) n.y, (float) n.z).setLineWidth(width);
    }

}
