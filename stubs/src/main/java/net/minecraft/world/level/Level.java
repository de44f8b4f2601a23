// Stand-in for Minecraft's Level: blocks by position, block entities, neighbour and shape updates, and what the code asks of a world.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = dimension("overworld");
    public static final ResourceKey<Level> NETHER = dimension("the_nether");
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    private static final Direction[] UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};

    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Long2ObjectOpenHashMap<BlockState> blocks = new Long2ObjectOpenHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private boolean raining;

    /** What the level was asked to show or play; the stand-in keeps it so a run can read it. */
    public final List<Blast> explosions = new ArrayList<>();
    public final List<SoundEvent> sounds = new ArrayList<>();
    public final List<GameEvent> gameEvents = new ArrayList<>();

    public record Blast(double x, double y, double z, float power, ExplosionInteraction interaction) {}

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT }

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    private static ResourceKey<Level> dimension(String name) {
        return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
    }

    public ResourceKey<Level> dimension() { return dimension; }

    @Override
    public boolean isClientSide() { return false; }

    @Override
    public int getSeaLevel() { return dimension == NETHER ? 32 : 63; }

    /** Within the dimension's height: the Nether's is 0 up to 256, the overworld's MIN_Y up to MAX_Y. */
    @Override
    public boolean isLoaded(BlockPos pos) {
        // Only the height is checked here; Minecraft's Level also needs the chunk to be loaded.
        if (dimension == NETHER) return pos.getY() >= 0 && pos.getY() < 256;
        return pos.getY() >= MIN_Y && pos.getY() < MAX_Y;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos.asLong());
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /**
     * The old block's onRemove, the new one's onPlace, the block entity made or updated, then
     * neighbour updates (flag 1) and shape updates (unless flag 16).
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (!isLoaded(pos)) return false;
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        if (state.isAir()) blocks.remove(pos.asLong());
        else blocks.put(pos.asLong(), state);
        old.onRemove(this, pos, state, false);
        state.onPlace(this, pos, old, false);
        if (getBlockState(pos) == state && state.hasBlockEntity()) {
            BlockEntity blockEntity = blockEntities.get(pos);
            if (blockEntity == null) {
                blockEntity = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                blockEntities.put(pos, blockEntity);
                blockEntity.setLevel(this);
            } else {
                blockEntity.setBlockState(state);
            }
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(pos, old.getBlock());
        if ((flags & Block.UPDATE_KNOWN_SHAPE) == 0 && recursionLeft > 0) {
            for (Direction d : UPDATE_ORDER) {
                BlockPos neighbor = pos.relative(d);
                BlockState neighborState = getBlockState(neighbor);
                BlockState updated = neighborState.updateShape(this, this, neighbor, d.getOpposite(), pos, getBlockState(pos), random);
                if (updated != neighborState) setBlock(neighbor, updated, flags & ~Block.UPDATE_NEIGHBORS, recursionLeft - 1);
            }
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean moving) {
        // The moving flag is ignored here; Minecraft adds its block-moved update flag when it is
        // true.
        return setBlock(pos, getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity removed = blockEntities.remove(pos);
        if (removed != null) removed.setRemoved();
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction d : UPDATE_ORDER) {
            BlockPos neighbor = pos.relative(d);
            getBlockState(neighbor).handleNeighborChanged(this, neighbor, block, null, false);
        }
    }

    public int getSignal(BlockPos pos, Direction direction) {
        // Only the block's own signal here; Minecraft's Level also counts strong power passed
        // through a solid block.
        return getBlockState(pos).getSignal(this, pos, direction);
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (getSignal(pos.relative(d), d) > 0) return true;
        }
        return false;
    }

    public boolean mayInteract(Player player, BlockPos pos) {
        // Always true here; Minecraft's server level refuses spawn-protected positions and ones
        // outside the world border.
        return true;
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
    }

    public void gameEvent(Entity entity, GameEvent event, BlockPos pos) {
        gameEvents.add(event);
    }

    /**
     * Does nothing here; Minecraft's server level sends the event to nearby clients.
     */
    public void levelEvent(int type, BlockPos pos, int data) {}

    public void explode(Entity source, double x, double y, double z, float power, boolean fire, ExplosionInteraction interaction) {
        // Only recorded here, and the fire flag is ignored; Minecraft's explosion breaks blocks
        // and hurts entities.
        explosions.add(new Blast(x, y, z, power, interaction));
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        // Only the rain flag is kept; thundering and the clear and weather times are ignored here.
        this.raining = raining;
    }

    public boolean isRaining() { return raining; }

    public boolean isRainingAt(BlockPos pos) {
        // Biome precipitation is not checked here, unlike Minecraft, so every biome counts as
        // raining.
        return raining && canSeeSky(pos) && getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, pos).getY() <= pos.getY();
    }

    /** Nothing but air above the position. */
    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.getY() + 1; y < MAX_Y; y++) {
            if (!getBlockState(new BlockPos(pos.getX(), y, pos.getZ())).isAir()) return false;
        }
        return true;
    }

    /** Just above the highest block that blocks motion or holds liquid in the column. */
    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        // The heightmap type is ignored and one rule is used for every type.
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            BlockState state = getBlockState(new BlockPos(pos.getX(), y, pos.getZ()));
            if (state.blocksMotion() || !state.getFluidState().isEmpty()) return new BlockPos(pos.getX(), y + 1, pos.getZ());
        }
        return new BlockPos(pos.getX(), MIN_Y, pos.getZ());
    }

    public abstract Holder<Biome> getBiome(BlockPos pos);

    public abstract long getGameTime();

    public abstract List<? extends Player> players();

    public boolean hasNearbyAlivePlayer(double x, double y, double z, double range) {
        for (Player player : players()) {
            double dx = player.getX() - x, dy = player.getY() - y, dz = player.getZ() - z;
            if (dx * dx + dy * dy + dz * dz < range * range) return true;
        }
        return false;
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && box.contains(entity.position())) found.add(type.cast(entity));
        }
        return found;
    }

    /** NeoForge's capability lookup at a position. */
    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        return capability.getCapability(this, pos, getBlockState(pos), getBlockEntity(pos), context);
    }

    /** Walks the ray block by block and stops at the first block or liquid the context counts. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.from();
        Vec3 delta = context.to().subtract(from);
        int[] cell = {Mth.floor(from.x), Mth.floor(from.y), Mth.floor(from.z)};
        double[] start = {from.x, from.y, from.z};
        double[] d = {delta.x, delta.y, delta.z};
        double[] next = new double[3];
        double[] step = new double[3];
        for (int a = 0; a < 3; a++) {
            step[a] = d[a] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1 / d[a]);
            next[a] = d[a] > 0 ? (cell[a] + 1 - start[a]) / d[a] : d[a] < 0 ? (start[a] - cell[a]) / -d[a] : Double.POSITIVE_INFINITY;
        }
        Direction[][] faces = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};
        Direction face = Direction.UP;
        double t = 0;
        while (t <= 1) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            if (stops(context, pos)) return new BlockHitResult(from.add(delta.scale(t)), face, pos, false);
            int a = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[a];
            next[a] += step[a];
            cell[a] += d[a] > 0 ? 1 : -1;
            face = faces[a][d[a] > 0 ? 0 : 1];
        }
        return BlockHitResult.miss(context.to(), face, BlockPos.containing(context.to().x, context.to().y, context.to().z));
    }

    private boolean stops(ClipContext context, BlockPos pos) {
        BlockState state = getBlockState(pos);
        // The context's block mode is never read, and the hit point is where the ray enters the
        // cell; Minecraft clips against the outline or collision shape.
        if (!state.isAir() && !state.getShape(this, pos).isEmpty()) return true;
        FluidState fluid = state.getFluidState();
        return switch (context.fluid()) {
            case NONE -> false;
            case SOURCE_ONLY -> fluid.isSource();
            case ANY -> !fluid.isEmpty();
        };
    }
}
