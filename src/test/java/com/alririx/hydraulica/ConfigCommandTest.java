/*
 * Tests the /hydraulica config command from the server console and from players: setting, showing,
 * listing and resetting values, refusing bad input and missing permission, and tab completion. All
 * tests share one game on the neoforge loader and start from default settings and a fresh
 * overworld. Console replies are captured from standard output, player replies from the player's
 * message list, and suggestions from the command dispatcher; results are checked in both Config
 * and the properties file.
 */
package com.alririx.hydraulica;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.suggestion.Suggestion;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ConfigCommandTest {
    private static final TestGame game = TestGame.start("neoforge");
    private final Path file = game.gameDir.resolve("config/hydraulica.properties");
    private static final BlockPos FEET = new BlockPos(0, 64, 0);

    @BeforeEach
    void reset() { game.reset(); }

    /**
     * Console replies go to standard output, so the stream is swapped for a buffer and put back in
     * finally, even if the command throws, or later output would vanish into the buffer.
     */
    private String console(String line) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            game.game.command(line);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    /**
     * Clearing first makes get(0) the reply to this command; a command that sends nothing makes
     * get(0) throw.
     */
    private String said(ServerPlayer player, String line) {
        player.messages.clear();
        game.game.server().getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
        return player.messages.get(0).getString();
    }

    /**
     * Parsing with the given source means branches it lacks permission for give no suggestions.
     */
    private List<String> suggested(CommandSourceStack source, String typed) {
        var dispatcher = game.game.server().getCommands().getDispatcher();
        return dispatcher.getCompletionSuggestions(dispatcher.parse(typed, source)).join().getList().stream().map(Suggestion::getText).toList();
    }

    @Test
    void consoleSetsShowsListsAndPutsBackDefaults() throws Exception {
        assertTrue(console("/hydraulica config pumpTickRate 9").contains("Hydraulica: pumpTickRate is now 9"));
        assertEquals(9, Config.PUMP_TICK_RATE.get());
        assertTrue(Files.readString(file).contains("\npumpTickRate=9\n"));
        // Without a leading slash the console accepts the same command; the detail form prints the
        // value, the description, then range and default.
        assertEquals("pumpTickRate = 9\nTicks between pump cycles.\nAllowed: 1-200, default: 5\n",
            console("hydraulica config pumpTickRate"));

        ServerPlayer player = game.player(FEET, 0);
        said(player, "/hydraulica config");
        List<Component> parts = player.messages.get(0).getSiblings();
        // The listing has two components per setting, name then value, so each odd index is a
        // value and only the changed setting's value is yellow.
        assertEquals(2 * Config.values().size(), parts.size());
        for (int i = 1; i < parts.size(); i += 2) {
            boolean changed = parts.get(i - 1).getString().contains("pumpTickRate");
            assertEquals((changed ? ChatFormatting.YELLOW : ChatFormatting.WHITE).getColor(), parts.get(i).getStyle().getColor().getValue(), parts.get(i - 1).getString());
        }

        assertTrue(console("hydraulica config pumpTickRate default").contains("pumpTickRate is now 5"));
        assertTrue(Files.readString(file).contains("\npumpTickRate=5\n"));
    }

    @Test
    void refusesPlayersWithoutPermissionUnknownSettingsAndBadValues() throws Exception {
        ServerPlayer visitor = game.player(FEET, 0);
        // A permission-0 player cannot reach the value argument, so the parser's own error comes
        // back and no value suggestions are offered.
        assertTrue(said(visitor, "/hydraulica config pumpTickRate 9").startsWith("Incorrect argument"));
        assertEquals(List.of(), suggested(visitor.createCommandSourceStack(), "hydraulica config finiteWater "));

        ServerPlayer op = game.player(FEET, 2);
        assertEquals("No Hydraulica setting called 'pumpRate'. /hydraulica config lists them.", said(op, "/hydraulica config pumpRate 9"));
        // The visitor gets the mod's unknown-name reply when only showing, so the show form is
        // reachable at permission 0.
        assertEquals("No Hydraulica setting called 'pumpRate'. /hydraulica config lists them.", said(visitor, "/hydraulica config pumpRate"));
        // The double space still yields the value 0, and the refusal leaves both Config and the
        // file at the default 5.
        assertEquals("pumpTickRate must be 1-200 (got '0')", said(op, "/hydraulica config pumpTickRate  0"));
        assertEquals(5, Config.PUMP_TICK_RATE.get());
        assertTrue(Files.readString(file).contains("\npumpTickRate=5\n"));
        assertEquals("Hydraulica: finiteWater is now false", said(op, "/hydraulica config finiteWater false"));
        assertEquals(false, Config.FINITE_WATER.get());
    }

    @Test
    void suggestsSettingNamesAndValues() {
        CommandSourceStack console = game.game.server().createCommandSourceStack();
        assertEquals(List.of("pumpTickRate"), suggested(console, "hydraulica config pu"));
        assertEquals(List.of("true", "false", "default"), suggested(console, "hydraulica config finiteWater "));
        assertEquals(List.of("default"), suggested(console, "hydraulica config pumpTickRate "));
    }
}
