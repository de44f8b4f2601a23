/*
 * Holds the mod id, logger, tag keys and a RegEntry holder for each registered object, and fills
 * those holders in init. init loads the settings first, then hands the Registrar a factory for
 * each data component, fluid, block, block item, bucket, block entity type and creative tab,
 * binding each returned supplier to its holder. The factories run whenever the registrar invokes
 * them, and several call get() on other holders, so those objects must already be registered by
 * then or RegEntry throws. Other code reaches the registered objects through these static holders.
 */
package com.alririx.hydraulica;

import com.alririx.hydraulica.block.FiniteSpongeBlock;
import com.alririx.hydraulica.block.GrateBlock;
import com.alririx.hydraulica.block.LiquidSensorBlock;
import com.alririx.hydraulica.block.PipeBlock;
import com.alririx.hydraulica.block.PumpBlock;
import com.alririx.hydraulica.blockentity.LiquidTankBlockEntity;
import com.alririx.hydraulica.fluid.MethaneFluid;
import com.alririx.hydraulica.item.PartialBucketItem;
import com.alririx.hydraulica.item.StoredLiquid;
import com.alririx.hydraulica.physics.LiquidPhysics;
import com.alririx.hydraulica.platform.Registrar;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.Codec;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

import org.slf4j.Logger;

/**
 * Shared mod constants, tags and holders for the registered objects. Everything is registered
 * through a {@link Registrar}, so this class does not depend on a particular loader.
 */
public final class Hydraulica {
    /**
     * Namespace of every id built by id(), and the prefix of the creative tab's translation key.
     */
    public static final String MODID = "hydraulica";
    public static final Logger LOGGER = LogUtils.getLogger();

    private Hydraulica() {}

    public static ResourceLocation id(String path) {
        // Example: id("pump") gives hydraulica:pump; the same path names the pump block and its
        // item.
        return ResourceLocation.fromNamespaceAndPath(MODID, path);
    }

    /** Binds every registry object through the given registrar. Call once, from the loader's entry point. */
    public static void init(Registrar reg) {
        // Values from config/hydraulica.properties.
        Config.load();

        // Bound first because bucketProperties calls FLUID_AMOUNT.get() inside the bucket
        // factories. Stored amounts are limited to 0 through LiquidPhysics.FULL by the codec and
        // are sent over the network as a variable-length int.
        FLUID_AMOUNT.bind(reg.register(
            Registries.DATA_COMPONENT_TYPE, "fluid_amount",
            () -> DataComponentType.<Integer>builder()
                .persistent(Codec.intRange(0, LiquidPhysics.FULL))
                .networkSynchronized(ByteBufCodecs.VAR_INT)
                .build()));

        // Both saving and network encoding use StoredLiquid's own codecs.
        STORED_LIQUID.bind(reg.register(
            Registries.DATA_COMPONENT_TYPE, "stored_liquid",
            () -> DataComponentType.<StoredLiquid>builder()
                .persistent(StoredLiquid.CODEC)
                .networkSynchronized(StoredLiquid.STREAM_CODEC)
                .build()));

        // The source and flowing variants are registered separately; METHANE is the one the
        // methane block and methane bucket use.
        METHANE.bind(reg.register(
            Registries.FLUID, "methane", MethaneFluid.Source::new));
        FLOWING_METHANE.bind(reg.register(
            Registries.FLUID, "flowing_methane", MethaneFluid.Flowing::new));

        // The factory calls METHANE.get(), so the fluid must be registered before this block is
        // built. replaceable lets other blocks be placed into it, and noLootTable means it drops
        // nothing.
        METHANE_BLOCK.bind(block(reg, "methane",
            p -> new LiquidBlock(METHANE.get(), p),
            () -> BlockBehaviour.Properties.of()
                .mapColor(MapColor.NONE).replaceable().noCollission()
                .strength(100.0F).pushReaction(PushReaction.DESTROY)
                .noLootTable().liquid().sound(SoundType.EMPTY)));

        PUMP.bind(block(reg, "pump", PumpBlock::new,
            () -> BlockBehaviour.Properties.of().mapColor(MapColor.METAL)
                .strength(1.5F).requiresCorrectToolForDrops().sound(SoundType.METAL)));

        // noOcclusion keeps the pipe from hiding neighbouring faces, while forceSolidOn still has
        // it report as solid.
        PIPE.bind(block(reg, "pipe", PipeBlock::new,
            () -> BlockBehaviour.Properties.of().mapColor(MapColor.METAL)
                .strength(1.0F).requiresCorrectToolForDrops().sound(SoundType.METAL)
                .noOcclusion().forceSolidOn()));

        // The predicates below deny mob spawning, redstone conduction, suffocation and view
        // blocking for every state and position.
        GRATE.bind(block(reg, "grate", GrateBlock::new,
            () -> BlockBehaviour.Properties.of().mapColor(MapColor.METAL)
                .strength(1.5F).requiresCorrectToolForDrops().sound(SoundType.METAL)
                .noOcclusion().isValidSpawn(Hydraulica::noSpawns)
                .isRedstoneConductor(Hydraulica::never).isSuffocating(Hydraulica::never)
                .isViewBlocking(Hydraulica::never)));

        LIQUID_SENSOR.bind(block(reg, "liquid_sensor", LiquidSensorBlock::new,
            () -> BlockBehaviour.Properties.of().mapColor(MapColor.METAL)
                .strength(1.0F).requiresCorrectToolForDrops().sound(SoundType.METAL)));

        SPONGE.bind(block(reg, "sponge", FiniteSpongeBlock::new,
            () -> BlockBehaviour.Properties.of().mapColor(MapColor.COLOR_YELLOW)
                .strength(0.6F).sound(SoundType.SPONGE)));

        // Each block item takes its block's name as its item id, and its factory calls the block
        // holder's get(), so the block must be registered first.
        PUMP_ITEM.bind(blockItem(reg, "pump", PUMP));
        PIPE_ITEM.bind(blockItem(reg, "pipe", PIPE));
        GRATE_ITEM.bind(blockItem(reg, "grate", GRATE));
        LIQUID_SENSOR_ITEM.bind(blockItem(reg, "liquid_sensor", LIQUID_SENSOR));
        SPONGE_ITEM.bind(blockItem(reg, "sponge", SPONGE));

        // Water and lava buckets start at 4 units (half a block); methane buckets at 8.
        WATER_BUCKET.bind(reg.register(
            Registries.ITEM, "water_bucket",
            () -> new PartialBucketItem(() -> Fluids.WATER, LiquidPhysics.HALF,
                bucketProperties("water_bucket", LiquidPhysics.HALF))));
        // Lava starts at the same half-block amount as water; the amount passed to the item
        // matches the one preset in its data component.
        LAVA_BUCKET.bind(reg.register(
            Registries.ITEM, "lava_bucket",
            () -> new PartialBucketItem(() -> Fluids.LAVA, LiquidPhysics.HALF,
                bucketProperties("lava_bucket", LiquidPhysics.HALF))));
        // Methane refers to its fluid through the METHANE::get supplier, while water and lava use
        // vanilla fluids that already exist.
        METHANE_BUCKET.bind(reg.register(
            Registries.ITEM, "methane_bucket",
            () -> new PartialBucketItem(METHANE::get, LiquidPhysics.FULL,
                bucketProperties("methane_bucket", LiquidPhysics.FULL))));

        // The liquid sensor is not in this list, so only these four blocks can hold this block
        // entity type.
        TANK_BLOCK_ENTITY.bind(reg.register(
            Registries.BLOCK_ENTITY_TYPE, "liquid_tank",
            () -> new BlockEntityType<>(LiquidTankBlockEntity::new,
                new Block[] { PUMP.get(), PIPE.get(), GRATE.get(), SPONGE.get() })));

        // The tab is registered without a holder; its list includes the methane bucket but not the
        // water or lava buckets.
        reg.register(
            Registries.CREATIVE_MODE_TAB,
            "finite_liquid_tab",
            () -> reg.creativeTab()
                .title(Component.translatable("itemGroup." + MODID))
                .icon(() -> new ItemStack(PUMP_ITEM.get()))
                .displayItems((params, output) -> {
                    // Items appear in the tab in this order.
                    output.accept(PUMP_ITEM.get());
                    output.accept(PIPE_ITEM.get());
                    output.accept(GRATE_ITEM.get());
                    output.accept(LIQUID_SENSOR_ITEM.get());
                    output.accept(SPONGE_ITEM.get());
                    output.accept(METHANE_BUCKET.get());
                })
                .build());
    }

    private static <B extends Block> Supplier<B> block(
        Registrar reg, String name, Function<BlockBehaviour.Properties, B> factory,
        Supplier<BlockBehaviour.Properties> properties) {
        // The registry key goes onto the properties before the factory builds the block, because
        // the Block constructor reads its id from them.
        return reg.register(Registries.BLOCK, name,
            () -> factory.apply(properties.get().setId(ResourceKey.create(Registries.BLOCK, id(name)))));
    }

    private static Supplier<BlockItem> blockItem(Registrar reg, String name,
                                                 Supplier<? extends Block> block) {
        // useBlockDescriptionPrefix gives the item its block's translation key, so the item shows
        // the block's name.
        return reg.register(Registries.ITEM, name,
            () -> new BlockItem(block.get(),
                itemProperties(name).useBlockDescriptionPrefix()));
    }

    private static Item.Properties itemProperties(String name) {
        // Items likewise need their registry key set on the properties before they are
        // constructed.
        return new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id(name)));
    }

    private static Item.Properties bucketProperties(String name, int defaultAmount) {
        // Buckets do not stack, leave an empty bucket when used in crafting, and carry
        // FLUID_AMOUNT preset to defaultAmount, such as LiquidPhysics.HALF for water.
        // FLUID_AMOUNT.get() throws if the component type is not yet registered.
        return itemProperties(name)
            .stacksTo(1)
            .craftRemainder(Items.BUCKET)
            .component(FLUID_AMOUNT.get(), defaultAmount);
    }

    // Registry holders - bound once registration runs.

    public static final RegEntry<DataComponentType<Integer>> FLUID_AMOUNT = new RegEntry<>();
    public static final RegEntry<DataComponentType<StoredLiquid>> STORED_LIQUID = new RegEntry<>();
    public static final RegEntry<FlowingFluid> METHANE = new RegEntry<>();
    public static final RegEntry<FlowingFluid> FLOWING_METHANE = new RegEntry<>();
    public static final RegEntry<LiquidBlock> METHANE_BLOCK = new RegEntry<>();
    public static final RegEntry<PumpBlock> PUMP = new RegEntry<>();
    public static final RegEntry<PipeBlock> PIPE = new RegEntry<>();
    public static final RegEntry<GrateBlock> GRATE = new RegEntry<>();
    public static final RegEntry<LiquidSensorBlock> LIQUID_SENSOR = new RegEntry<>();
    public static final RegEntry<FiniteSpongeBlock> SPONGE = new RegEntry<>();
    public static final RegEntry<BlockItem> PUMP_ITEM = new RegEntry<>();
    public static final RegEntry<BlockItem> PIPE_ITEM = new RegEntry<>();
    public static final RegEntry<BlockItem> GRATE_ITEM = new RegEntry<>();
    public static final RegEntry<BlockItem> LIQUID_SENSOR_ITEM = new RegEntry<>();
    public static final RegEntry<BlockItem> SPONGE_ITEM = new RegEntry<>();
    public static final RegEntry<PartialBucketItem> WATER_BUCKET = new RegEntry<>();
    public static final RegEntry<PartialBucketItem> LAVA_BUCKET = new RegEntry<>();
    public static final RegEntry<PartialBucketItem> METHANE_BUCKET = new RegEntry<>();

    /**
     * One block entity type shared by the pump, pipe, grate and sponge blocks.
     */
    public static final RegEntry<BlockEntityType<LiquidTankBlockEntity>> TANK_BLOCK_ENTITY = new RegEntry<>();

    /** Blocks that keep water resting on them refilling: diamond block by default. */
    public static final TagKey<Block> WATER_SPRINGS =
        TagKey.create(Registries.BLOCK, id("water_springs"));

    /** Blocks on which one-unit puddles can evaporate. */
    public static final TagKey<Block> EVAPORATES_ON =
        TagKey.create(Registries.BLOCK, id("evaporates_on"));

    /** Biomes where sponge deposits may generate. */
    public static final TagKey<Biome> HAS_SPONGE_DEPOSITS =
        TagKey.create(Registries.BIOME, id("has_sponge_deposits"));

    // Block property predicates that always refuse.

    private static boolean never(BlockState state, BlockGetter level, BlockPos pos) {
        // Returning false for every state and position turns the property off wherever the grate
        // uses it.
        return false;
    }

    private static boolean noSpawns(BlockState state, BlockGetter level, BlockPos pos,
                                    EntityType<?> type) {
        // Likewise no entity type may spawn on a grate, whatever the state or position.
        return false;
    }
}
