// Stand-in for Minecraft's ServerPlayer: a player with a permission level, a game mode and the messages it was sent.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player implements CommandSource {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public final List<Component> messages = new ArrayList<>();
    private final String name;
    private final int permissionLevel;
    private GameType gameType = GameType.SURVIVAL;

    public ServerPlayer(ServerLevel level, String name, int permissionLevel) {
        super(level);
        this.name = name;
        // Fixed at construction; Minecraft reads it from the server's operator list.
        this.permissionLevel = permissionLevel;
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public void setGameMode(GameType gameType) { this.gameType = gameType; }

    @Override
    public boolean isSpectator() { return gameType == GameType.SPECTATOR; }

    @Override
    public boolean isCreative() { return gameType == GameType.CREATIVE; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, permissionLevel, name, serverLevel().getServer(), this);
    }

    @Override
    public void sendSystemMessage(Component message) {
        // Kept in a list here, where Minecraft sends it to the player's client.
        messages.add(message);
    }
}
