// Stand-in for Minecraft's ClipContext: a ray from one point to another.
package net.minecraft.world.level;

import net.minecraft.world.entity.Avatar;
import net.minecraft.world.phys.Vec3;

// Block and fluid modes change nothing here: every solid block is a full cube and there are no fluids.
public record ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Avatar entity) {
    public enum Block { COLLIDER, VISUAL }

    public enum Fluid { NONE, ANY }
}
