// Stand-in for Minecraft's ScheduledTickAccess: schedules block and fluid ticks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.ticks.TickPriority;

public interface ScheduledTickAccess {
    void scheduleTick(BlockPos pos, Block block, int delay, TickPriority priority);

    void scheduleTick(BlockPos pos, Fluid fluid, int delay, TickPriority priority);

    default void scheduleTick(BlockPos pos, Block block, int delay) {
        scheduleTick(pos, block, delay, TickPriority.NORMAL);
    }

    default void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        scheduleTick(pos, fluid, delay, TickPriority.NORMAL);
    }
}
