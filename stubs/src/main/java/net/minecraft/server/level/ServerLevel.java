// Stand-in for Minecraft's ServerLevel: scheduled block and fluid ticks run by the server tick, players, biomes set by the host.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.ticks.LevelTicks;
import net.minecraft.world.ticks.TickPriority;

public class ServerLevel extends Level {
    private static final Biome BIOME = new Biome();

    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final LevelTicks<Block> blockTicks = new LevelTicks<>();
    private final LevelTicks<Fluid> fluidTicks = new LevelTicks<>();
    private Function<BlockPos, ResourceKey<Biome>> biomes;
    private long gameTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
        // Each level gets one biome everywhere until the host calls setBiomes; Minecraft takes
        // biomes from world generation.
        ResourceKey<Biome> biome = dimension == NETHER ? Biomes.NETHER_WASTES : Biomes.PLAINS;
        this.biomes = pos -> biome;
    }

    public MinecraftServer getServer() { return server; }

    @Override
    public List<ServerPlayer> players() { return players; }

    public void addNewPlayer(ServerPlayer player) {
        players.add(player);
    }

    /** Set by the host: which biome lies at each position. */
    public void setBiomes(Function<BlockPos, ResourceKey<Biome>> biomes) {
        this.biomes = biomes;
    }

    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        // Every key shares this one Biome object, so only the key tells biomes apart, unlike
        // Minecraft's distinct biome values.
        return new Holder.Reference<>(biomes.apply(pos), BIOME);
    }

    @Override
    public long getGameTime() { return gameTime; }

    public LevelTicks<Fluid> getFluidTicks() { return fluidTicks; }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay, TickPriority priority) {
        blockTicks.schedule(pos, block, gameTime + delay, priority);
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay, TickPriority priority) {
        fluidTicks.schedule(pos, fluid, gameTime + delay, priority);
    }

    /** One game tick: the time, due block ticks, due fluid ticks, then entities. */
    public void tick() {
        gameTime++;
        blockTicks.tick(gameTime, (pos, block) -> {
            BlockState state = getBlockState(pos);
            if (state.is(block)) state.tick(this, pos, random);
        });
        fluidTicks.tick(gameTime, (pos, fluid) -> {
            FluidState state = getFluidState(pos);
            if (state.is(fluid)) state.tick(this, pos, getBlockState(pos));
        });
        for (Entity entity : List.copyOf(getEntities())) entity.tick();
    }
}
