// Stand-in for Minecraft's CommandSourceStack: who runs a command, with what permission, and where feedback goes.
package net.minecraft.commands;

import com.mojang.logging.LogUtils;
import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class CommandSourceStack {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final CommandSource source;
    private final int permissionLevel;
    private final String textName;
    private final MinecraftServer server;
    @Nullable
    private final ServerPlayer player;

    public CommandSourceStack(CommandSource source, int permissionLevel, String textName, MinecraftServer server,
            @Nullable ServerPlayer player) {
        this.source = source;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.server = server;
        this.player = player;
    }

    public boolean hasPermission(int level) {
        return level <= permissionLevel;
    }

    /** Sends the message to the source; with allowLogging it also goes to the server log as admin feedback. */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        Component text = message.get();
        source.sendSystemMessage(text);
        if (allowLogging) {
            LOGGER.info("[{}: {}]", textName, text.getString());
        }
    }

    /** Sends the message's text to the source in red. */
    public void sendFailure(Component message) {
        source.sendSystemMessage(Component.literal(message.getString()).withStyle(ChatFormatting.RED));
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Nullable
    public ServerPlayer getPlayer() {
        return player;
    }

    public String getTextName() {
        return textName;
    }
}
