package com.alririx.hydraulica.event;

import com.alririx.hydraulica.Config;
import com.alririx.hydraulica.item.PartialBucketItem;
import com.alririx.hydraulica.physics.LiquidPhysics;
import com.alririx.hydraulica.physics.LiquidTransfer;
import com.alririx.hydraulica.physics.PhysicsStats;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUtils;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Common game-logic handlers.
 */
public final class GameEvents {

    private GameEvents() {}

    /** A new server tick: grant a fresh block-update budget. */
    public static void onServerTickStart() {
        LiquidPhysics.resetBudget();
    }

    /**
     * End of a server tick: report this tick's calculation count to the stats,
     * then run optional rain puddles.
     */
    public static void onServerTickEnd(MinecraftServer server) {
        // Reported before the rain step, so the count covers the tick whose budget
        // onServerTickStart reset.
        PhysicsStats.endTick(server, LiquidPhysics.calculationsThisTick());

        // Rain puddles (opt-in) only run with finite water enabled.
        if (!Config.ENABLE_RAIN_PUDDLES.get() || !Config.FINITE_WATER.get()) return;
        for (ServerLevel level : server.getAllLevels()) {
            if (!level.isRaining()) continue;
            // A chance value of N gives each raining level one puddle attempt in about N ticks on
            // average.
            if (level.random.nextInt(Config.RAIN_PUDDLE_CHANCE.get()) != 0) continue;

            List<ServerPlayer> players = level.players();
            if (players.isEmpty()) continue;
            ServerPlayer target = players.get(level.random.nextInt(players.size()));

            // nextInt(16) - 8 gives offsets from -8 to 7, so the column lies in a 16x16 area
            // around the player, one block wider on the negative side.
            int x = target.getBlockX() + level.random.nextInt(16) - 8;
            int z = target.getBlockZ() + level.random.nextInt(16) - 8;

            // The Y of the query position is ignored; top is the first position above the highest
            // motion-blocking block in that column.
            BlockPos top = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(x, 0, z));
            // Skips unloaded columns and columns where rain does not reach the surface.
            if (!level.isLoaded(top) || !level.isRainingAt(top)) continue;

            LiquidPhysics.rainOn(level, top);
        }
    }

    /**
     * Use an empty {@link net.minecraft.world.item.Items#BUCKET} on a flowing
     * liquid block: scoop what it holds into a {@link PartialBucketItem}.
     *
     * @return the new stack in the player's hand, or {@code null} to let
     * vanilla/the item continue handling the click. Only flowing (non-source)
     * liquid blocks are intercepted; source blocks are left to vanilla.
     */
    public static ItemStack onUseItem(Player player, Level level, InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        if (!held.is(Items.BUCKET) || player.isSpectator()) return null;

        // Raycast from the player's eyes, stopping at fluids too.
        Vec3 eye = player.getEyePosition();
        // The ray is as long as the player's block interaction range, so scooping has the same
        // reach as normal block clicks.
        double range = player.blockInteractionRange();
        Vec3 look = player.getViewVector(1.0f);
        Vec3 end = eye.add(look.scale(range));
        // Fluid.ANY lets the ray stop on flowing liquid, which a source-only ray would pass
        // through.
        BlockHitResult hit = level.clip(new ClipContext(
                eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.ANY, player));
        if (hit.getType() != HitResult.Type.BLOCK) return null;

        BlockPos pos = hit.getBlockPos();
        FluidState state = level.getFluidState(pos);
        // Source blocks are not intercepted: vanilla fills the bucket.
        if (state.isEmpty() || state.isSource()) return null;
        // Fluid inside blocks that are not LiquidBlock is left alone.
        if (!(level.getBlockState(pos).getBlock() instanceof LiquidBlock)) return null;

        Fluid liquid = LiquidPhysics.canonical(state.getType());
        if (!LiquidPhysics.isKnownLiquid(liquid)) return null;
        if (!level.mayInteract(player, pos)) return null;

        if (level instanceof ServerLevel server) {
            // got is the number of units taken; bucketFor caps what the bucket stores at a full
            // source.
            int got = LiquidTransfer.drain(server, pos, liquid, LiquidPhysics.FULL, 32);
            // Nothing drained: keep the empty bucket as it is.
            if (got <= 0) return held;
            level.playSound(null, pos, PartialBucketItem.fillSound(liquid),
                    SoundSource.PLAYERS, 1.0f, 1.0f);
            level.gameEvent(player, GameEvent.FLUID_PICKUP, pos);
            // createFilledResult handles creative players and stacks of several empty buckets.
            ItemStack filled = ItemUtils.createFilledResult(held, player,
                    PartialBucketItem.bucketFor(liquid, got));
            player.setItemInHand(hand, filled);
            return filled;
        }
        // Client side: draining only happens on the server.
        return held;
    }
}
