package app.blockmap.webswing;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Poses the local player's model while web-swinging.
 *
 * The body's up axis is slerped toward the anchor while attached (pivoting
 * at the web hand) or toward the velocity in free flight, with the tilt
 * clamped to MAX_TILT, and the matrix stack rotates around the smoothed
 * pivot. Limb angles ease toward per-state targets, and the whole pose is
 * blended in and out by a smoothed weight.
 */
public final class SwingPose {
    static final float HAND_Y = 1.95f, HAND_X = 0.33f;
    static final float MID_Y = 0.95f;
    /** Largest tilt of the body's up axis away from vertical. */
    static final float MAX_TILT = (float) Math.toRadians(150);

    /**
     * Matches no entity until the first update.
     */
    static int id = Integer.MIN_VALUE;
    static final Quaternionf base = new Quaternionf();
    static final Vector3f pivot = new Vector3f(0, MID_Y, 0);
    static float weight;

    // Flip trick: after every second release while moving upward, lasting
    // TRICK_TICKS ticks; the axis alternates between tricks.
    static final float TRICK_TICKS = 13f;
    static float trickAngle;
    // Head pitch countering the body's forward lean.
    static float headPitch;
    /** 1 = flip around the X axis, 2 = spin around the vertical axis. */
    static int trickAxis;
    static float trickStart = -1f;
    static int releases;
    static boolean wasAttached;

    static float lastTime = -1f;
    // smoothed x/y/z rotations for right arm, left arm, right leg, left leg
    static final float[] limb = new float[12];

    private SwingPose() {}

    /** Exponential smoothing factor for a time step and a time constant (seconds). */
    static float ease(float dt, float tau) {
        return 1.0f - (float) Math.exp(-dt / tau);
    }

    /** World-frame vector in the model's body frame. */
    static Vector3f toBody(Vec3 v, float bodyRotDeg) {
        // For bodyRot 0, right is (-1, 0, 0) and forward (0, 0, 1); forward maps to -Z in the body
        // frame.
        double b = Math.toRadians(bodyRotDeg);
        double rx = -Math.cos(b), rz = -Math.sin(b); // body right
        double fx = -Math.sin(b), fz = Math.cos(b);  // body forward
        return new Vector3f((float) (v.x * rx + v.z * rz), (float) v.y,
                (float) -(v.x * fx + v.z * fz));
    }

    static void update(LocalPlayer p, AvatarRenderState s, float pt) {
        id = s.id;
        float time = p.tickCount + pt;
        // Time is in ticks, so dividing by 20 gives seconds; steps are clamped to 0..0.1 s.
        float dt = lastTime < 0f ? 1f / 60f : Mth.clamp((time - lastTime) / 20f, 0f, 0.1f);
        lastTime = time;

        boolean attached = WebSwingClient.attached;
        boolean holding = WebSwingClient.holding(p);
        boolean flying = holding && !attached && !p.onGround() && !p.isInWater()
                && !p.isFallFlying(); // elytra owns the pose while it's deployed
        // the perch is the only grounded pose: crouching while holding
        boolean perched = holding && p.onGround() && p.isCrouching();
        Vec3 v = p.getDeltaMovement();

        // side of the hand that fired the last web
        int side = WebSwingClient.lastSide >= 0 ? 1 : -1;
        // on release
        if (wasAttached && !attached) {
            releases++;
            // Only every second release counts, and only when rising faster than 0.30 blocks per
            // tick; releases still counts the others. The axis alternates: release 2 flips, 4
            // spins, 6 flips.
            if (v.y > 0.30 && releases % 2 == 0) {
                trickAxis = (releases / 2) % 2 == 1 ? 1 : 2;
                trickStart = time;
            }
        }
        wasAttached = attached;

        Vector3f up = new Vector3f(0, 1, 0);
        Vector3f piv = new Vector3f(0, MID_Y, 0);
        float targetW = !attached && !flying && !perched ? 0f : 1f;
        if (attached) {
            double b = Math.toRadians(s.bodyRot);
            Vec3 r = new Vec3(-Math.cos(b), 0, -Math.sin(b));
            Vec3 hand = p.getPosition(pt).add(0, HAND_Y, 0).add(r.scale(HAND_X * side));
            // The body's up axis points from the web hand to the anchor, so the body hangs under
            // the strand.
            Vector3f d = toBody(WebSwingClient.anchor.subtract(hand), s.bodyRot);
            // A hand almost at the anchor keeps the axis vertical rather than normalizing a zero
            // vector.
            if (d.lengthSquared() > 1e-4f) up.set(d).normalize();
            piv.set(HAND_X * side, HAND_Y, 0); // origin at the hand
        } else if (flying && v.lengthSqr() > 0.25) {
            // free flight: ease into the travel direction with speed
            Vector3f fv = toBody(v, s.bodyRot).normalize();
            // The blend toward travel starts at 0.5 blocks per tick and reaches 0.95 at 1.5; at
            // 1.0 it is 0.475.
            float k = Mth.clamp((float) v.length() - 0.5f, 0f, 1f) * 0.95f;
            up.lerp(fv, k).normalize();
        }
        // clamp tilt to MAX_TILT, keeping its heading
        float tilt = (float) Math.acos(Mth.clamp(up.y, -1f, 1f));
        // Past 150° the axis is pulled back to exactly 150° on the same heading; an axis pointing
        // straight down has no heading and is left as it is.
        if (tilt > MAX_TILT) {
            Vector3f flat = new Vector3f(up.x, 0, up.z);
            if (flat.lengthSquared() > 1e-6f) {
                flat.normalize();
                up.set(flat.x * Mth.sin(MAX_TILT), Mth.cos(MAX_TILT), flat.z * Mth.sin(MAX_TILT));
            }
        }
        Quaternionf target = new Quaternionf().rotationTo(0, 1, 0, up.x, up.y, up.z);
        float a = ease(dt, attached ? 0.07f : 0.12f);
        base.slerp(target, a);
        // Uses the same factor as the rotation, so the pivot moves between mid-body and hand
        // without a jump.
        pivot.lerp(piv, a);
        weight += (targetW - weight) * ease(dt, 0.10f);

        // trick runs only while airborne and detached
        trickAngle = 0f;
        if (trickStart >= 0f) {
            float u = (time - trickStart) / TRICK_TICKS;
            // Landing or reattaching cancels the trick; otherwise it makes one full turn over 13
            // ticks.
            if (u >= 1f || attached || p.onGround()) trickStart = -1f;
            else trickAngle = (float) (2 * Math.PI) * (u * u * (3 - 2 * u)); // eased
        }
        boolean tuck = trickStart >= 0f;

        // target limb rotations: 0 right arm, 1 left arm, 2 right leg, 3 left leg
        float[] t = new float[12];
        if (perched) {
            set(t, 0, -0.55f, 0, 0.18f);
            set(t, 1, -0.15f, 0, -0.55f);
            set(t, 2, -0.35f, 0, 0.32f);
            set(t, 3, -0.35f, 0, -0.32f);
        } else if (attached) {
            // one arm up on the strand, the other down, legs bent
            set(t, side > 0 ? 0 : 1, -3.0f, 0, side > 0 ? -0.12f : 0.12f); // strand hand
            set(t, side > 0 ? 1 : 0, 0.35f, 0, side > 0 ? -0.95f : 0.95f); // free hand
            set(t, 2, -0.60f, 0, 0.06f);
            set(t, 3, -0.12f, 0, -0.06f);
        } else if (tuck) {
            // mid-flip tuck: arms forward, knees drawn up
            set(t, 0, -1.25f, 0, 0.25f);
            set(t, 1, -1.25f, 0, -0.25f);
            set(t, 2, -1.45f, 0, 0.10f);
            set(t, 3, -1.45f, 0, -0.10f);
        } else {
            set(t, 0, 0.30f, 0, 0.40f);
            set(t, 1, 0.30f, 0, -0.40f);
            set(t, 2, 0.12f, 0, 0.07f);
            set(t, 3, -0.06f, 0, -0.07f);
        }
        float al = ease(dt, tuck ? 0.05f : 0.09f); // faster easing while tucking
        for (int i = 0; i < 12; i++) limb[i] += (t[i] - limb[i]) * al;
        // head counters the body's forward lean
        Vector3f bu = base.transform(new Vector3f(0, 1, 0));
        // Forward in the body frame is -Z, so this is the lean toward travel.
        float lean = (float) Math.atan2(-bu.z, bu.y);
        headPitch = Mth.clamp(-0.75f * lean, -1.3f, 0.6f);
    }

    static void set(float[] t, int part, float x, float y, float z) {
        t[part * 3] = x;
        t[part * 3 + 1] = y;
        t[part * 3 + 2] = z;
    }

    static boolean mine(AvatarRenderState s) {
        // Checking the current player's id too keeps a stale id from posing another entity; a
        // near-zero weight skips the work.
        return s.id == id && weight > 0.002f && Minecraft.getInstance().player != null
                && Minecraft.getInstance().player.getId() == id;
    }

    static void rotate(AvatarRenderState s, PoseStack ps) {
        if (!mine(s)) return;
        // Slerping from identity by weight scales the tilt down as the pose blends out.
        Quaternionf q = new Quaternionf().slerp(base, weight);
        ps.rotateAround(q, pivot.x, pivot.y, pivot.z);
        // axis 1 flips around X, axis 2 spins around the vertical axis
        if (trickAngle != 0f)
            ps.rotateAround(trickAxis == 1 ? new Quaternionf().rotationX(-trickAngle)
                    : new Quaternionf().rotationY(trickAngle), 0f, MID_Y, 0f);
    }

    static void limbs(PlayerModel m, AvatarRenderState s) {
        if (!mine(s)) return;
        ModelPart[] parts = { m.rightArm, m.leftArm, m.rightLeg, m.leftLeg };
        for (int i = 0; i < 4; i++) {
            ModelPart part = parts[i];
            // Blends from the vanilla animation toward the smoothed targets.
            part.xRot = Mth.lerp(weight, part.xRot, limb[i * 3]);
            part.yRot = Mth.lerp(weight, part.yRot, limb[i * 3 + 1]);
            part.zRot = Mth.lerp(weight, part.zRot, limb[i * 3 + 2]);
        }
        m.head.xRot += weight * headPitch;
    }
}
