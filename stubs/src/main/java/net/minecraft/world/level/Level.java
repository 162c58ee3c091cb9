// Stand-in for Minecraft's Level: the solid blocks, all full cubes, and rays cast through them.
package net.minecraft.world.level;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    // The face a ray enters through when it steps along x, y or z in the positive / negative direction.
    static final Direction[][] ENTRY = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP},
            {Direction.NORTH, Direction.SOUTH}};

    public final Set<Vec3i> blocks = new HashSet<>();

    public boolean isSolid(int x, int y, int z) { return blocks.contains(new Vec3i(x, y, z)); }

    /** Walks the ray through the block grid to the first solid block. */
    public BlockHitResult clip(ClipContext c) {
        Vec3 from = c.from(), d = c.to().subtract(from);
        double[] o = {from.x, from.y, from.z}, dir = {d.x, d.y, d.z}, next = new double[3], step = new double[3];
        int[] b = new int[3], s = new int[3];
        for (int i = 0; i < 3; i++) {
            b[i] = (int) Math.floor(o[i]);
            s[i] = (int) Math.signum(dir[i]);
            step[i] = s[i] == 0 ? Double.MAX_VALUE : 1 / Math.abs(dir[i]);
            next[i] = s[i] == 0 ? Double.MAX_VALUE : (s[i] > 0 ? b[i] + 1 - o[i] : o[i] - b[i]) * step[i];
        }
        double t = 0;
        int axis = 1;
        while (t <= 1) {
            if (isSolid(b[0], b[1], b[2])) {
                return new BlockHitResult(from.add(d.scale(t)), ENTRY[axis][s[axis] > 0 ? 0 : 1], false);
            }
            axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[axis];
            next[axis] += step[axis];
            b[axis] += s[axis];
        }
        return new BlockHitResult(c.to(), Direction.UP, true);
    }
}
