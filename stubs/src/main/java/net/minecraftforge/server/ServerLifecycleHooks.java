// Stand-in for Forge's ServerLifecycleHooks: the running server, set by the loader when it starts one.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    /** Called by the loader when its server starts. */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }

    public static MinecraftServer getCurrentServer() { return currentServer; }
}
