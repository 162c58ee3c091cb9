// Stand-in for Minecraft's BlockHitResult: a block face hit, or a miss at the ray's end.
package net.minecraft.world.phys;

import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    final Direction direction;
    final boolean miss;

    public BlockHitResult(Vec3 location, Direction direction, boolean miss) {
        super(location);
        this.direction = direction;
        this.miss = miss;
    }

    public Direction getDirection() { return direction; }

    @Override
    public Type getType() { return miss ? Type.MISS : Type.BLOCK; }
}
