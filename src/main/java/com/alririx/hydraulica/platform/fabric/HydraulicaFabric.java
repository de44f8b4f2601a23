/*
 * Sets up the mod on Fabric. It runs the shared initializer with a registrar that registers each
 * entry as soon as it is asked for. It then adds two placed features to world generation and
 * exposes tanks as sided fluid storage. Finally it hooks commands, server ticks and item use into
 * the shared handlers.
 */
package com.alririx.hydraulica.platform.fabric;

import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.command.ConfigCommand;
import com.alririx.hydraulica.event.GameEvents;
import com.alririx.hydraulica.platform.Registrar;

import java.util.function.Supplier;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.biome.v1.BiomeSelectors;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.GenerationStep;

public final class HydraulicaFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        // Runs first, so the registrar has filled the registries before the lines below read
        // registered entries such as the tank block entity type.
        Hydraulica.init(new ImmediateRegistrar());
        BiomeModifications.addFeature(
            BiomeSelectors.foundInOverworld(),
            GenerationStep.Decoration.LAKES,
            ResourceKey.create(Registries.PLACED_FEATURE, Hydraulica.id("methane_pocket"))
        );
        // Sponge deposits go only into biomes carrying the mod's tag, and are placed in the
        // underground ores step.
        BiomeModifications.addFeature(
            BiomeSelectors.tag(Hydraulica.HAS_SPONGE_DEPOSITS),
            GenerationStep.Decoration.UNDERGROUND_ORES,
            ResourceKey.create(Registries.PLACED_FEATURE, Hydraulica.id("sponge_deposit"))
        );
        // The direction is ignored and the storage is looked up per tank, so every side of a tank
        // shares one storage.
        FluidStorage.SIDED.registerForBlockEntity(
            (blockEntity, direction) -> FabricTankStorage.of(blockEntity),
            Hydraulica.TANK_BLOCK_ENTITY.get()
        );
        CommandRegistrationCallback.EVENT.register(
            (dispatcher, registryAccess, environment) -> ConfigCommand.register(dispatcher)
        );
        // The start handler takes no server, so the lambda drops it, while the end handler
        // receives the server through the method reference.
        ServerTickEvents.START_SERVER_TICK.register(server -> GameEvents.onServerTickStart());
        ServerTickEvents.END_SERVER_TICK.register(GameEvents::onServerTickEnd);
        UseItemCallback.EVENT.register((player, level, hand) -> {
            ItemStack result = GameEvents.onUseItem(player, level, hand);
            // A null from onUseItem passes the use on; any other stack is the one the hand now
            // holds.
            return result == null ? InteractionResult.PASS
                : InteractionResult.SUCCESS.heldItemTransformedTo(result);
        });
    }

    private static final class ImmediateRegistrar implements Registrar {
        @Override
        public <R, T extends R> Supplier<T> register(ResourceKey<? extends Registry<R>> registry, String name, Supplier<T> factory) {
            // Looks up the target registry by the key's location in the registry of registries.
            Registry<R> target = (Registry<R>) BuiltInRegistries.REGISTRY.getValue(registry.location());
            T value = Registry.register(target, Hydraulica.id(name), factory.get());
            // The value is already created and registered, so the supplier just hands back that
            // same instance instead of deferring creation.
            return () -> value;
        }

        @Override
        public CreativeModeTab.Builder creativeTab() {
            return FabricItemGroup.builder();
        }
    }
}
