/*
 * Forge entry point that connects the shared mod code to Forge registration and events. The
 * constructor registers a methane fluid type through its own deferred register. It then passes
 * Hydraulica.init a registrar that gathers every requested registration into one DeferredRegister
 * per registry key, and attaches all of those to the mod event bus. Game-bus listeners forward
 * server ticks, item right-clicks and command registration to shared handlers. Only registers
 * created during init are attached, because the attach loop runs once, right after init returns.
 */
package com.alririx.hydraulica.platform.forge;

import com.alririx.hydraulica.Hydraulica;
import com.alririx.hydraulica.command.ConfigCommand;
import com.alririx.hydraulica.event.GameEvents;
import com.alririx.hydraulica.platform.Registrar;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.SoundActions;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod("hydraulica")
public final class HydraulicaForge {

    /**
     * Fluid types use their own register, attached directly in the constructor rather than through
     * DeferredRegistrar.
     */
    private static final DeferredRegister<FluidType> FLUID_TYPES =
            DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, "hydraulica");

    private static final ResourceLocation METHANE_TEXTURE = Hydraulica.id("block/methane");

    /**
     * Negative density, viscosity 200 (a fifth of the default 1000) and a motion scale of 0.0, so
     * the fluid applies no push to entities; swimming, drowning, boating, extinguishing and
     * hydrating are all turned off.
     */
    public static final RegistryObject<FluidType> METHANE_TYPE = FLUID_TYPES.register("methane",
            () -> new FluidType(FluidType.Properties.create()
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
                    .sound(SoundActions.BUCKET_EMPTY, SoundEvents.BUCKET_EMPTY)
            ) {
                // The client hooks return constants, so every methane block renders with the same
                // texture and tint.
                @Override
                public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
                    consumer.accept(new IClientFluidTypeExtensions() {
                        @Override
                        public ResourceLocation getStillTexture() {
                            return METHANE_TEXTURE;
                        }

                        @Override
                        public ResourceLocation getFlowingTexture() {
                            return METHANE_TEXTURE;
                        }

                        @Override
                        public int getTintColor() {
                            // 0xFFFFFFFF is opaque white in ARGB, which leaves the texture's
                            // colors unchanged when multiplied.
                            return 0xFFFFFFFF;
                        }
                    });
                }
            });

    public HydraulicaForge() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // The fluid register is attached before init and the registrar's registers after it, so
        // every register created during init ends up on the bus.
        FLUID_TYPES.register(modBus);

        // A fresh registrar collects whatever Hydraulica.init registers; its map is read directly
        // below.
        DeferredRegistrar platform = new DeferredRegistrar();
        Hydraulica.init(platform);

        // Attach all accumulated registers to the mod event bus
        for (DeferredRegister<?> dr : platform.registers.values()) {
            dr.register(modBus);
        }

        // These listeners go on the game bus, not the mod bus, because tick, interaction and
        // command events fire there.
        MinecraftForge.EVENT_BUS.addListener(HydraulicaForge::onServerTick);
        MinecraftForge.EVENT_BUS.addListener(HydraulicaForge::onUseItem);
        // The explicit parameter type lets addListener work out which event class this lambda
        // handles.
        MinecraftForge.EVENT_BUS.addListener((RegisterCommandsEvent e) ->
                ConfigCommand.register(e.getDispatcher()));
    }

    /**
     * ServerTickEvent fires twice per tick: START goes to onServerTickStart, and the other phase
     * (END) passes the running server to onServerTickEnd.
     */
    private static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            GameEvents.onServerTickStart();
        } else {
            GameEvents.onServerTickEnd(ServerLifecycleHooks.getCurrentServer());
        }
    }

    /**
     * A non-null stack from GameEvents.onUseItem means the shared code handled the use, so the
     * event is canceled and SUCCESS is reported. A null result leaves the event untouched, and the
     * returned stack itself is not used here.
     */
    private static void onUseItem(PlayerInteractEvent.RightClickItem event) {
        ItemStack result = GameEvents.onUseItem(event.getEntity(), event.getLevel(), event.getHand());
        if (result != null) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    /**
     * DeferredRegistrar: groups all registrations into a single DeferredRegister per
     * registry key so they can all be attached to the mod event bus at once.
     */
    private static final class DeferredRegistrar implements Registrar {

        /**
         * Keyed by registry key; each value is the single DeferredRegister for that registry under
         * the hydraulica namespace.
         */
        private final Map<ResourceKey<?>, DeferredRegister<?>> registers = new HashMap<>();

        @Override
        @SuppressWarnings("unchecked")
        public <R, T extends R> Supplier<T> register(
                ResourceKey<? extends Registry<R>> registryKey,
                String name,
                Supplier<T> factory) {
            // computeIfAbsent creates a register on the first request for a key and reuses it
            // afterward, so two item registrations share one item register. The unchecked cast
            // holds because each register was created from the same key whose registry type is R.
            DeferredRegister<R> dr = (DeferredRegister<R>) registers.computeIfAbsent(
                    registryKey,
                    k -> DeferredRegister.create(registryKey, "hydraulica")
            );
            // The returned RegistryObject serves as the Supplier; its value resolves only after
            // the register has fired on the mod bus.
            return dr.register(name, factory);
        }

        @Override
        public CreativeModeTab.Builder creativeTab() {
            // A new vanilla tab builder is returned on each call; nothing here registers the tab.
            return CreativeModeTab.builder();
        }
    }
}
