/*
 * Connects the shared mod code to the NeoForge loader. The constructor attaches the methane fluid
 * type's register to the mod bus and then passes a registrar to Hydraulica.init, which creates one
 * DeferredRegister per registry key. Those registers are attached to the mod bus only after init
 * returns, so every register call has to happen inside init. Listeners on the game bus forward
 * server ticks, right-click item use and command registration to GameEvents and ConfigCommand.
 */
package com.alririx.hydraulica.platform.neoforge;

import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.blockentity.LiquidTankBlockEntity;
import com.alririx.hydraulica.command.ConfigCommand;
import com.alririx.hydraulica.event.GameEvents;
import com.alririx.hydraulica.platform.Registrar;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.SoundActions;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

@Mod("hydraulica")
public final class HydraulicaNeoForge {

    /**
     * Holds only the methane fluid type, which is registered here rather than through
     * Hydraulica.init.
     */
    private static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(NeoForgeRegistries.Keys.FLUID_TYPES, "hydraulica");

    /**
     * Negative density marks the fluid as lighter than air, and motionScale 0 with canPushEntity
     * false means the fluid applies no current to entities.
     */
    public static final DeferredHolder<FluidType, FluidType> METHANE_TYPE = FLUID_TYPES.register("methane",
            () ->
            new FluidType(FluidType.Properties.create()
                .descriptionId("block.hydraulica.methane")
                .canSwim(false)
                .canDrown(false)
                .canPushEntity(false)
                .canExtinguish(false)
                .canHydrate(false)
                .supportsBoating(false)
                .fallDistanceModifier(1.0f)
                .motionScale(0.0)
                .density(-1000)
                .viscosity(200)
                .pathType(null)
                .adjacentPathType(null)
                .sound(SoundActions.BUCKET_FILL, SoundEvents.BUCKET_FILL)
                .sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY)));

    public HydraulicaNeoForge(IEventBus modBus) {
        FLUID_TYPES.register(modBus);

        var registrar = new DeferredRegistrar();
        Hydraulica.init(registrar);
        // A register call made after this point would create a DeferredRegister that is never
        // attached to the bus.
        registrar.registers.values().forEach(r -> r.register(modBus));

        modBus.addListener(HydraulicaNeoForge::registerCapabilities);

        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Pre event) -> GameEvents.onServerTickStart());
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> GameEvents.onServerTickEnd(event.getServer()));
        NeoForge.EVENT_BUS.addListener(HydraulicaNeoForge::onUseItem);
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent e) -> ConfigCommand.register(e.getDispatcher()));
    }

    /**
     * The side argument is ignored, so every face of the tank exposes the same fluid handler.
     */
    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(
                Capabilities.FluidHandler.BLOCK,
                Hydraulica.TANK_BLOCK_ENTITY.get(),
                (be, side) -> ((LiquidTankBlockEntity) be).getFluidHandler());
    }

    /**
     * A non-null stack means GameEvents handled the use. The event is then canceled so that
     * vanilla item use does not also run, and SUCCESS is reported. The returned stack itself is
     * not applied here.
     */
    private static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        ItemStack result = GameEvents.onUseItem(event.getEntity(), event.getLevel(), event.getHand());
        if (result != null) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    // Creates one DeferredRegister per registry on first use.
    private static final class DeferredRegistrar implements Registrar {
        /**
         * All registers in this map share the "hydraulica" namespace.
         */
        private final Map<ResourceKey<?>, DeferredRegister<?>> registers = new HashMap<>();

        @SuppressWarnings("unchecked")
        @Override
        public <R, T extends R> Supplier<T> register(
                ResourceKey<? extends Registry<R>> registry,
                String name,
                Supplier<T> factory)
        {
            // The unchecked cast holds because each key only ever maps to a register created for
            // that same key.
            var deferred = (DeferredRegister<R>) registers.computeIfAbsent(registry,
                    k -> DeferredRegister.create(registry, "hydraulica"));
            return deferred.register(name, factory);
        }

        @Override
        public CreativeModeTab.Builder creativeTab() {
            return CreativeModeTab.builder();
        }
    }
}
