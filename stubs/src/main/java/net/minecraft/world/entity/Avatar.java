// Stand-in for Minecraft's Avatar, with what it inherits from Entity and LivingEntity: a 0.6 x 1.8 box
// that moves, collides with the blocks, falls and takes fall damage.
package net.minecraft.world.entity;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Avatar {
    static int lastId;

    final int id = ++lastId;
    final Level level;
    public Vec3 pos = Vec3.ZERO, oldPos = Vec3.ZERO, motion = Vec3.ZERO;
    public float yRot, xRot, yBodyRot, yBodyRotO, health = 20;
    public int tickCount;
    public ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY;
    public double fallDistance;
    boolean onGround;

    public Avatar(Level level) { this.level = level; }

    public int getId() { return id; }

    public Level level() { return level; }

    public Vec3 position() { return pos; }

    public Vec3 getPosition(float pt) { return oldPos.lerp(pos, pt); }

    public Vec3 getEyePosition() { return pos.add(0, 1.62, 0); }

    public float getYRot() { return yRot; }

    public Vec3 getViewVector(float pt) {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 getDeltaMovement() { return motion; }

    public void setDeltaMovement(Vec3 v) { motion = v; }

    public void setDeltaMovement(double x, double y, double z) { motion = new Vec3(x, y, z); }

    public boolean onGround() { return onGround; }

    public boolean isInWater() { return false; }

    public boolean isFallFlying() { return false; }

    public void resetFallDistance() { fallDistance = 0; }

    public ItemStack getMainHandItem() { return mainHand; }

    public ItemStack getOffhandItem() { return offHand; }

    /** One game tick: move one axis at a time, then fall damage, gravity and drag. */
    public void tick() {
        tickCount++;
        oldPos = pos;
        yBodyRotO = yBodyRot;
        yBodyRot = yRot;
        double dy = collide(1, motion.y);
        pos = pos.add(0, dy, 0);
        // Y always moves first, then X before Z; Minecraft also resolves Y first but orders X and
        // Z by which moves further, and lets the box step up.
        double dx = collide(0, motion.x);
        pos = pos.add(dx, 0, 0);
        double dz = collide(2, motion.z);
        pos = pos.add(0, 0, dz);
        onGround = motion.y < 0 && dy != motion.y;
        if (dy < 0) fallDistance -= dy;
        if (onGround) {
            // The damage is the fall past 3 blocks, unrounded: a 4.5-block fall costs 1.5 health,
            // where Minecraft rounds up to 2.
            if (fallDistance > 3) health = Math.max(0, health - (float) (fallDistance - 3));
            fallDistance = 0;
        }
        // A blocked axis loses its speed.
        motion = new Vec3(dx == motion.x ? motion.x : 0, dy == motion.y ? motion.y : 0, dz == motion.z ? motion.z : 0);
        double drag = onGround ? 0.546 : 0.91;
        motion = new Vec3(motion.x * drag, (motion.y - 0.08) * 0.98, motion.z * drag);
    }

    /** How far the box can move by d along the axis before it meets a solid block. */
    double collide(int axis, double d) {
        double[] lo = {pos.x - 0.3, pos.y, pos.z - 0.3}, hi = {pos.x + 0.3, pos.y + 1.8, pos.z + 0.3};
        double[] a = lo.clone(), b = hi.clone();
        if (d > 0) b[axis] += d; else a[axis] += d;
        for (int x = (int) Math.floor(a[0]); x < b[0]; x++) {
            for (int y = (int) Math.floor(a[1]); y < b[1]; y++) {
                for (int z = (int) Math.floor(a[2]); z < b[2]; z++) {
                    if (!level.isSolid(x, y, z)) continue;
                    int c = axis == 0 ? x : axis == 1 ? y : z;
                    if (d > 0 && c >= hi[axis] - 1e-7) d = Math.min(d, c - hi[axis]);
                    if (d < 0 && c + 1 <= lo[axis] + 1e-7) d = Math.max(d, c + 1 - lo[axis]);
                }
            }
        }
        return d;
    }
}
