// Stand-in for Fabric Loader's start of the game: runs the mod's entry points as Fabric Loader does, then starts the server.
package hydraulica.host;

import java.nio.file.Path;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLPaths;

public final class FabricHost {
    private FabricHost() {}

    public static Game start(Path gameDir, boolean client) {
        FMLPaths.loadAbsolutePaths(gameDir);
        FabricLoader loader = FabricLoader.getInstance();
        // Fabric has no registry events: "main" entry points register their objects as they run.
        for (ModInitializer mod : loader.getEntrypoints("main", ModInitializer.class)) mod.onInitialize();
        if (client) {
            for (ClientModInitializer mod : loader.getEntrypoints("client", ClientModInitializer.class)) mod.onInitializeClient();
        }

        MinecraftServer server = new MinecraftServer() {
            @Override
            protected void onTickStart() {
                ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
            }

            @Override
            protected void onTickEnd() {
                ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
            }

            @Override
            public InteractionResult onUseItem(ServerPlayer player, InteractionHand hand) {
                InteractionResult result = UseItemCallback.EVENT.invoker().interact(player, player.level(), hand);
                if (result instanceof InteractionResult.Pass) return null;
                if (result instanceof InteractionResult.Success success && success.heldItemTransformedTo() != null) {
                    player.setItemInHand(hand, success.heldItemTransformedTo());
                }
                return result;
            }
        };
        // The build context given to command callbacks is an empty object here, whereas in the
        // game it provides registry lookups for arguments such as items and blocks.
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(), new CommandBuildContext() {},
            client ? Commands.CommandSelection.INTEGRATED : Commands.CommandSelection.DEDICATED);
        return new Game(server, server.createLevel(Level.OVERWORLD), client ? new Minecraft(427, 240, true) : null);
    }
}
