// Stand-in for NeoForge's start of the game: loads the mod as FML does, then starts the server.
package hydraulica.host;

import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class NeoForgeHost {
    private static final String METADATA = "META-INF/neoforge.mods.toml";

    /** The registries in the order the game posts their RegisterEvent. */
    static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(
        Registries.DATA_COMPONENT_TYPE, Registries.FLUID, Registries.BLOCK, Registries.ITEM,
        Registries.BLOCK_ENTITY_TYPE, Registries.CREATIVE_MODE_TAB);

    private NeoForgeHost() {}

    public static Game start(Path gameDir, boolean client) {
        // The event bus logs through Log4j's API; its plain logger needs no implementation.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        FMLPaths.loadAbsolutePaths(gameDir);
        String modId = ModScanner.tomlValue(ModScanner.read(METADATA), "modId");
        IEventBus modBus = BusBuilder.builder().build();
        ModList.get().add(new ModContainer(modId, modBus));

        for (Class<?> type : ModScanner.annotated(METADATA, Mod.class)) {
            if (!type.getAnnotation(Mod.class).value().equals(modId)) continue;
            try {
                type.getConstructor(IEventBus.class).newInstance(modBus);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Mod " + modId + " failed to construct", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        for (Class<?> type : ModScanner.annotated(METADATA, EventBusSubscriber.class)) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (!subscriber.modid().equals(modId) || !List.of(subscriber.value()).contains(dist)) continue;
            (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
        }

        modBus.post(new RegisterEvent(NeoForgeRegistries.Keys.FLUID_TYPES, NeoForgeRegistries.FLUID_TYPES));
        for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) {
            modBus.post(new RegisterEvent(key, BuiltInRegistries.REGISTRY.getValue(key.location())));
        }
        modBus.post(new RegisterCapabilitiesEvent());
        if (client) {
            modBus.post(new RegisterClientExtensionsEvent());
            modBus.post(new FMLClientSetupEvent()).runQueuedWork();
        }

        MinecraftServer server = new MinecraftServer() {
            @Override
            protected void onTickStart() {
                NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
            }

            @Override
            protected void onTickEnd() {
                NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
            }

            @Override
            public InteractionResult onUseItem(ServerPlayer player, InteractionHand hand) {
                PlayerInteractEvent.RightClickItem event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, hand));
                return event.isCanceled() ? event.getCancellationResult() : null;
            }
        };
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        return new Game(server, server.createLevel(Level.OVERWORLD), client ? new Minecraft(427, 240, true) : null);
    }
}
