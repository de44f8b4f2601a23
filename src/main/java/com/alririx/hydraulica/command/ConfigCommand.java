package com.alririx.hydraulica.command;

import com.alririx.hydraulica.Config;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

/**
 * {@code /hydraulica config} - view and change the settings without leaving the world.
 *
 * <ul>
 *   <li>{@code config} lists every setting and what it is set to</li>
 *   <li>{@code config <setting>} shows one of them, what it means and what it allows</li>
 *   <li>{@code config <setting> <value>} changes it, if the value is accepted, and saves the
 *       config so it survives a restart.</li>
 * </ul>
 *
 * <p>Changing settings is operator-only, viewing them is not.
 */
public final class ConfigCommand {
  /**
   * Holds only static command handlers.
   */
  private ConfigCommand() {}

  /** Registers {@code config} under the {@code /hydraulica} root. */
  public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
    dispatcher.register(
        Commands.literal("hydraulica")
            .then(
                Commands.literal("config")
                    // No setting: show them all.
                    .executes(ConfigCommand::list)
                    .then(
                        Commands.argument("setting", StringArgumentType.word())
                            .suggests(
                                (c, b) ->
                                    SharedSuggestionProvider.suggest(
                                        Config.values().stream().map(Config.Value::key), b))
                            // With the setting: show it.
                            .executes(ConfigCommand::show)
                            .then(
                                Commands.argument("value", StringArgumentType.greedyString())
                                    .requires(s -> s.hasPermission(2))
                                    .suggests(
                                        (c, b) -> {
                                          // An unknown key still gets the "default" suggestion.
                                          // Execution reports it through find.
                                          var value =
                                              Config.byKey(
                                                  StringArgumentType.getString(c, "setting"));
                                          return SharedSuggestionProvider.suggest(
                                              value != null && value.kind() == Config.Kind.BOOLEAN
                                                  ? new String[] {"true", "false", "default"}
                                                  : new String[] {"default"},
                                              b);
                                        })
                                    // With value: change.
                                    .executes(ConfigCommand::set)))));
  }

  /** All settings with their current value, changed ones highlighted. */
  private static int list(CommandContext<CommandSourceStack> ctx) {
    var out =
        Component.literal(
                "Hydraulica settings (/hydraulica config <setting> <value>):")
            .withStyle(ChatFormatting.AQUA);
    for (var value : Config.values()) {
      // Uses equals, so the current and default values must be of the same boxed type to count as
      // unchanged.
      var changed = !value.get().equals(value.defaultValue());
      out.append(Component.literal("\n  " + value.key() + " = ").withStyle(ChatFormatting.GRAY))
          .append(
              Component.literal(String.valueOf(value.get()))
                  .withStyle(changed ? ChatFormatting.YELLOW : ChatFormatting.WHITE));
    }
    // false: the listing goes only to the sender.
    ctx.getSource().sendSuccess(() -> out, false);
    // The command result is the number of settings listed.
    return Config.values().size();
  }

  /** One setting: current value, meaning, permitted range. */
  private static int show(CommandContext<CommandSourceStack> ctx) {
    var value = find(ctx);
    if (value == null) {
      return 0;
    }
    ctx.getSource()
        .sendSuccess(
            () ->
                Component.literal(value.key() + " = " + value.get())
                    .withStyle(ChatFormatting.AQUA)
                    .append(
                        Component.literal(
                                "\n" + value.comment()
                                    + "\nAllowed: "
                                    + value.range()
                                    + ", default: "
                                    + value.defaultValue())
                            .withStyle(ChatFormatting.GRAY)),
            false);
    return 1;
  }

  /** Changes a setting. A rejected value is reported back and nothing changes. */
  private static int set(CommandContext<CommandSourceStack> ctx) {
    var value = find(ctx);
    if (value == null) {
      return 0;
    }
    var text = StringArgumentType.getString(ctx, "value");

    // "default" puts the setting back to its default value.
    if (text.trim().equalsIgnoreCase("default")) {
      value.reset();
    } else {
      // null means the value was accepted. Otherwise the problem text is reported, and nothing is
      // saved.
      var problem = value.trySet(text);
      if (problem != null) {
        ctx.getSource()
            .sendFailure(
                Component.literal(
                    value.key() + " " + problem + " (got '" + text.trim() + "')"));
        return 0;
      }
    }
    // Saved only after a successful change or reset.
    Config.save();

    ctx.getSource()
        .sendSuccess(
            () -> Component.literal("Hydraulica: " + value.key() + " is now " + value.get()), true);
    return 1;
  }

  /** The {@code <setting>} argument, or {@code null} - with a message - when unknown. */
  private static Config.Value<?> find(CommandContext<CommandSourceStack> ctx) {
    var key = StringArgumentType.getString(ctx, "setting");
    var value = Config.byKey(key);
    // The message is sent here, so callers just return 0.
    if (value == null) {
      ctx.getSource()
          .sendFailure(
              Component.literal("No Hydraulica setting called '" + key + "'. /hydraulica config lists them."));
    }
    return value;
  }
}
