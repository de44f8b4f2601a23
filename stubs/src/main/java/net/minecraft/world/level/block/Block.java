// Stand-in for Minecraft's Block: states, placement, codec and drops (read from the loot tables on the class path).
package net.minecraft.world.level.block;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemLike;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_KNOWN_SHAPE = 16;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultBlockState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        // The decoder builds the block from fresh default Properties and reads no fields. The
        // game's block codec decodes the properties.
        return MapCodec.unit(() -> factory.apply(Properties.of()));
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}

    protected final void registerDefaultState(BlockState state) {
        defaultBlockState = state;
    }

    public final BlockState defaultBlockState() { return defaultBlockState; }

    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState();
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16);
    }

    public String getDescriptionId() {
        ResourceLocation id = properties.id().location();
        return "block." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }

    @Override
    public Item asItem() {
        return Item.BY_BLOCK.getOrDefault(this, Items.AIR);
    }

    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity) {
        for (ItemStack stack : getDrops(state, blockEntity)) {
            // Each stack spawns exactly at the block centre. The game also checks the block-drops
            // game rule and adds a small random offset to each stack, and this stub does neither.
            level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
        }
    }

    /**
     * The drops named by the block's loot table (data/ns/loot_table/blocks/name.json): each item entry of
     * each pool, with the components its copy_components functions take from the block entity.
     */
    public static List<ItemStack> getDrops(BlockState state, BlockEntity blockEntity) {
        List<ItemStack> drops = new ArrayList<>();
        if (!state.getBlock().properties().hasLootTable()) return drops;
        ResourceLocation id = state.getBlock().properties().id().location();
        String file = "data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json";
        try (InputStream in = Block.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) return drops;
            JsonObject table = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            // Unlike the game's loot evaluation, this stub drops every entry of every pool once.
            // Rolls, weights, conditions, counts, the tool used and requiresCorrectToolForDrops
            // are all ignored, and functions other than copy_components are skipped.
            for (JsonElement pool : table.getAsJsonArray("pools")) {
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    JsonObject item = entry.getAsJsonObject();
                    ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(ResourceLocation.parse(item.get("name").getAsString())));
                    if (item.has("functions") && blockEntity != null) copyComponents(item, blockEntity.collectComponents(), stack);
                    drops.add(stack);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return drops;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void copyComponents(JsonObject entry, DataComponentMap components, ItemStack stack) {
        for (JsonElement function : entry.getAsJsonArray("functions")) {
            JsonObject f = function.getAsJsonObject();
            if (!f.get("function").getAsString().equals("minecraft:copy_components")) continue;
            for (JsonElement name : f.getAsJsonArray("include")) {
                DataComponentType type = BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(ResourceLocation.parse(name.getAsString()));
                Object value = type == null ? null : components.get(type);
                if (value != null) stack.set(type, value);
            }
        }
    }

    @Override
    public String toString() {
        return "Block{" + properties.id().location() + "}";
    }
}
