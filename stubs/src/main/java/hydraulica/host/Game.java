// The stand-in game as a loader starts it: a dedicated server with one overworld, and a client for the mod list.
package hydraulica.host;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

public record Game(MinecraftServer server, ServerLevel overworld, Minecraft client) {
    /** Starts the game in {@code gameDir} with the mod on the named loader: neoforge, fabric or forge. */
    public static Game start(String loader, Path gameDir, boolean client) {
        return switch (loader) {
            case "neoforge" -> NeoForgeHost.start(gameDir, client);
            case "fabric" -> FabricHost.start(gameDir, client);
            case "forge" -> ForgeHost.start(gameDir, client);
            default -> throw new IllegalArgumentException("Unknown loader '" + loader + "': neoforge, fabric or forge");
        };
    }

    /** A command typed at the server console; the console prints the feedback. */
    public void command(String line) {
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer();
    }
}
