// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and its tests use, registered by name.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = register("air", Block::new, Properties.of().air());
    public static final Block STONE = register("stone", Block::new, Properties.of());
    public static final Block DIRT = register("dirt", Block::new, Properties.of());
    public static final Block GRASS_BLOCK = register("grass_block", Block::new, Properties.of());
    /**
     * Most entries here are a plain Block with no states or behaviour of its own, unlike the
     * game's classes for them. Sand and gravel don't fall, wheat has no age, torches and ladders
     * have no facing, and the grass block has no snowy state.
     */
    public static final Block SAND = register("sand", Block::new, Properties.of());
    public static final Block GRAVEL = register("gravel", Block::new, Properties.of());
    public static final Block MUD = register("mud", Block::new, Properties.of());
    public static final Block FARMLAND = register("farmland", Block::new, Properties.of());
    public static final Block DIAMOND_BLOCK = register("diamond_block", Block::new, Properties.of());
    public static final Block MAGMA_BLOCK = register("magma_block", Block::new, Properties.of());
    public static final Block REDSTONE_BLOCK = register("redstone_block", PoweredBlock::new, Properties.of());
    public static final Block SHORT_GRASS = register("short_grass", Block::new, Properties.of().noCollission().replaceable());
    public static final Block WHEAT = register("wheat", Block::new, Properties.of().noCollission());
    public static final Block LADDER = register("ladder", Block::new, Properties.of().noCollission());
    public static final Block SUGAR_CANE = register("sugar_cane", Block::new, Properties.of().noCollission());
    public static final Block TORCH = register("torch", Block::new, Properties.of().noCollission());
    public static final Block WALL_TORCH = register("wall_torch", Block::new, Properties.of().noCollission());
    public static final Block SOUL_TORCH = register("soul_torch", Block::new, Properties.of().noCollission());
    public static final Block SOUL_WALL_TORCH = register("soul_wall_torch", Block::new, Properties.of().noCollission());
    public static final Block FIRE = register("fire", Block::new, Properties.of().noCollission().replaceable());
    public static final Block CAMPFIRE = register("campfire", CampfireBlock::new, Properties.of());
    public static final Block NETHER_PORTAL = register("nether_portal", Block::new, Properties.of().noCollission());
    public static final Block END_PORTAL = register("end_portal", Block::new, Properties.of().noCollission());
    public static final Block END_GATEWAY = register("end_gateway", Block::new, Properties.of());
    public static final Block STRUCTURE_VOID = register("structure_void", Block::new, Properties.of().noCollission().replaceable());
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), Properties.of().noCollission().replaceable().liquid());
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p), Properties.of().noCollission().replaceable().liquid());
    public static final Block BUBBLE_COLUMN = register("bubble_column", BubbleColumnBlock::new, Properties.of().noCollission().replaceable().liquid());
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", PointedDripstoneBlock::new, Properties.of());
    public static final Block CAULDRON = register("cauldron", CauldronBlock::new, Properties.of());
    public static final Block WATER_CAULDRON = register("water_cauldron", LayeredCauldronBlock::new, Properties.of());
    public static final Block LAVA_CAULDRON = register("lava_cauldron", p -> new AbstractCauldronBlock(p) {}, Properties.of());

    private Blocks() {}

    private static <B extends Block> B register(String name, Function<Properties, B> factory, Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}
