// Stand-in for Forge's start of the game: loads the mod as FML does, then starts the server.
package hydraulica.host;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import net.neoforged.fml.loading.FMLPaths;

public final class ForgeHost {
    private static final String METADATA = "META-INF/mods.toml";

    private ForgeHost() {}

    public static Game start(Path gameDir, boolean client) {
        FMLPaths.loadAbsolutePaths(gameDir);
        String modId = ModScanner.tomlValue(ModScanner.read(METADATA), "modId");
        IEventBus modBus = new EventBus();
        ModList.get().add(new ModContainer(modId));
        FMLJavaModLoadingContext.set(modBus);

        for (Class<?> type : ModScanner.annotated(METADATA, Mod.class)) {
            if (!type.getAnnotation(Mod.class).value().equals(modId)) continue;
            try {
                type.getConstructor().newInstance();
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Mod " + modId + " failed to construct", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        for (Class<?> type : ModScanner.annotated(METADATA, Mod.EventBusSubscriber.class)) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (!subscriber.modid().equals(modId) || !List.of(subscriber.value()).contains(dist)) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }

        modBus.post(new RegisterEvent(ForgeRegistries.Keys.FLUID_TYPES, ForgeRegistries.FLUID_TYPES));
        for (ResourceKey<? extends Registry<?>> key : NeoForgeHost.REGISTRY_ORDER) {
            modBus.post(new RegisterEvent(key, BuiltInRegistries.REGISTRY.getValue(key.location())));
        }
        if (client) {
            for (FluidType type : ForgeRegistries.FLUID_TYPES) {
                type.initializeClient(extensions -> IClientFluidTypeExtensions.BY_TYPE.put(type, extensions));
            }
            FMLClientSetupEvent setup = new FMLClientSetupEvent();
            modBus.post(setup);
            setup.runQueuedWork();
        }

        MinecraftServer server = new MinecraftServer() {
            @Override
            protected void onTickStart() {
                MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
            }

            @Override
            protected void onTickEnd() {
                MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
            }

            @Override
            public InteractionResult onUseItem(ServerPlayer player, InteractionHand hand) {
                PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
                return MinecraftForge.EVENT_BUS.post(event) ? event.getCancellationResult() : null;
            }
        };
        ServerLifecycleHooks.setCurrentServer(server);
        // The event here carries only the dispatcher, whereas Forge's RegisterCommandsEvent also
        // gives the command selection and a build context.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        return new Game(server, server.createLevel(Level.OVERWORLD), client ? new Minecraft(427, 240, true) : null);
    }
}
