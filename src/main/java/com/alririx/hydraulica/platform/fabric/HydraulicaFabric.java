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
import net.minecraft.class_1271;
import net.minecraft.class_1761;
import net.minecraft.class_1799;
import net.minecraft.class_2378;
import net.minecraft.class_2893;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public final class HydraulicaFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        // This must run first: the immediate registrar fills the suppliers read below, such as
        // TANK_BLOCK_ENTITY.
        Hydraulica.init(new ImmediateRegistrar());
        BiomeModifications.addFeature(
            BiomeSelectors.foundInOverworld(),
            class_2893.class_2895.field_25186,
            class_5321.method_29179(class_7924.field_41245, Hydraulica.id("methane_pocket"))
        );
        BiomeModifications.addFeature(
            BiomeSelectors.tag(Hydraulica.HAS_SPONGE_DEPOSITS),
            class_2893.class_2895.field_13176,
            class_5321.method_29179(class_7924.field_41245, Hydraulica.id("sponge_deposit"))
        );
        // The direction is ignored, so every side exposes the same storage.
        FluidStorage.SIDED.registerForBlockEntity(
            (blockEntity, direction) -> FabricTankStorage.of(blockEntity),
            Hydraulica.TANK_BLOCK_ENTITY.get()
        );
        CommandRegistrationCallback.EVENT.register(
            (dispatcher, registryAccess, environment) -> ConfigCommand.register(dispatcher)
        );
        ServerTickEvents.START_SERVER_TICK.register(server -> GameEvents.onServerTickStart());
        ServerTickEvents.END_SERVER_TICK.register(GameEvents::onServerTickEnd);
        UseItemCallback.EVENT.register((player, level, hand) -> {
            class_1799 result = GameEvents.onUseItem(player, level, hand);
            // A null from onUseItem becomes a result carrying the empty stack; any other stack is
            // wrapped as the result.
            return result == null ? class_1271.method_22430(class_1799.field_8037)
                : class_1271.method_22427(result);
        });
    }

    private static final class ImmediateRegistrar implements Registrar {
        @Override
        public <R, T extends R> Supplier<T> register(class_5321<? extends class_2378<R>> registry, String name, Supplier<T> factory) {
            // Finds the target registry through the registry of registries, by the key's location.
            // The cast is unchecked.
            class_2378<R> target = (class_2378<R>) class_7923.field_41167.method_10223(registry.method_29177());
            T value = class_2378.method_10230(target, Hydraulica.id(name), factory.get());
            // The value is built once, at registration; the supplier always returns that same
            // instance.
            return () -> value;
        }

        @Override
        public class_1761.class_7913 creativeTab() {
            return FabricItemGroup.builder();
        }
    }
}
