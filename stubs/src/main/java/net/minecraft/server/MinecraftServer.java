// Stand-in for Minecraft's MinecraftServer: its levels, commands, queued tasks and the tick; loaders hook the marked methods.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.Level;

public class MinecraftServer implements CommandSource {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public ServerLevel createLevel(ResourceKey<Level> dimension) {
        ServerLevel level = new ServerLevel(this, dimension);
        levels.put(dimension, level);
        return level;
    }

    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }

    public Commands getCommands() { return commands; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, 4, "Server", this, null);
    }

    /** Runs the task on the server thread after the current work: before the next tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tickServer() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        onTickStart();
        for (ServerLevel level : levels.values()) level.tick();
        onTickEnd();
    }

    /** The console: what the server is told is printed. */
    @Override
    public void sendSystemMessage(Component message) {
        System.out.println(message.getString());
    }

    // Where each loader hooks the game.

    protected void onTickStart() {}

    protected void onTickEnd() {}

    /** A loader's item-use event: null lets the item's own use run. */
    public InteractionResult onUseItem(ServerPlayer player, InteractionHand hand) {
        return null;
    }
}
