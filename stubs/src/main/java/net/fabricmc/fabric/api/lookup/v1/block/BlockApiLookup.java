// Stand-in for Fabric API's BlockApiLookup: an API (such as a storage) that block entities offer, with a context (such as a side).
package net.fabricmc.fabric.api.lookup.v1.block;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockApiLookup<A, C> {
    private static final Map<ResourceLocation, BlockApiLookup<?, ?>> LOOKUPS = new ConcurrentHashMap<>();

    private final ResourceLocation id;
    private final Class<A> apiClass;
    private final Class<C> contextClass;
    private final Map<BlockEntityType<?>, BiFunction<BlockEntity, C, A>> providers = new ConcurrentHashMap<>();

    private BlockApiLookup(ResourceLocation id, Class<A> apiClass, Class<C> contextClass) {
        this.id = id;
        this.apiClass = apiClass;
        this.contextClass = contextClass;
    }

    /** The lookup with this id, made on first request; later requests must name the same classes. */
    @SuppressWarnings("unchecked")
    public static <A, C> BlockApiLookup<A, C> get(ResourceLocation id, Class<A> apiClass, Class<C> contextClass) {
        BlockApiLookup<?, ?> lookup = LOOKUPS.computeIfAbsent(id, key -> new BlockApiLookup<>(key, apiClass, contextClass));
        if (lookup.apiClass != apiClass || lookup.contextClass != contextClass) {
            throw new IllegalArgumentException("Lookup " + id + " exists with other classes");
        }
        return (BlockApiLookup<A, C>) lookup;
    }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> void registerForBlockEntity(BiFunction<? super T, C, A> provider, BlockEntityType<T> type) {
        if (providers.putIfAbsent(type, (BiFunction<BlockEntity, C, A>) provider) != null) {
            throw new IllegalStateException("A provider of " + id + " is already registered for " + type);
        }
    }

    /** What the block entity at the position offers in the context, or null. */
    public A find(Level level, BlockPos pos, C context) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        BiFunction<BlockEntity, C, A> provider = blockEntity == null ? null : providers.get(blockEntity.getType());
        return provider == null ? null : provider.apply(blockEntity, context);
    }
}
