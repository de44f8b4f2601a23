package com.alririx.hydraulica.client;

import com.alririx.hydraulica.Config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarratableEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The in-game settings screen.
 *
 * <p>It groups the settings by section, shows each one's description as a tooltip, refuses
 * values the config would refuse, marks the settings that no longer have their default and
 * can put any or all of them back.
 *
 * <p>When it is opened while connected to a remote server, a line says that the change only
 * affects the local copy and points to {@code /hydraulica config}.
 */
public class ConfigScreen extends Screen {
  /** Height of one setting row in the list. */
  private static final int ROW_HEIGHT = 24;

  private static final int WHITE = 0xFFFFFFFF;
  private static final int GRAY = 0xFFA0A0A0;
  private static final int GOLD = 0xFFFFC040;
  private static final int RED = 0xFFFF5555;

  private final Screen parent;
  private final List<SettingRow> settings = new ArrayList<>();
  private Button done;

  public ConfigScreen(Screen parent) {
    super(Component.literal("Hydraulica settings"));
    this.parent = parent;
  }

  @Override
  protected void init() {
    // init() runs again whenever the screen is resized, so rows from the previous build are
    // dropped; otherwise Done and apply would also act on rows that are no longer in the list.
    settings.clear();

    var list = new SettingList(minecraft, width, height);
    for (var value : Config.values()) {
      // A section heading goes above the first setting whose key starts that section.
      var section = Config.SECTIONS.get(value.key());
      if (section != null) {
        list.add(new SectionRow(section));
      }
      var row = new SettingRow(value);
      settings.add(row);
      list.add(row);
    }
    addRenderableWidget(list);

    // The three 100-wide buttons sit at -155, -50 and +55 from the centre, leaving 5 px gaps and a
    // 310 px block inside the bottom 32 px the list leaves free.
    int y = height - 27;
    addRenderableWidget(
        Button.builder(
                Component.literal("Reset all"),
                button -> settings.forEach(SettingRow::toDefault))
            .bounds(width / 2 - 155, y, 100, 20)
            .tooltip(
                Tooltip.create(
                    Component.literal("Put every setting back to its default (saved when you press Done).")))
            .build());
    addRenderableWidget(
        Button.builder(Component.literal("Cancel"), button -> onClose()).bounds(width / 2 - 50, y, 100, 20).build());
    done =
        addRenderableWidget(
            Button.builder(Component.literal("Done"), button -> saveAndClose())
                .bounds(width / 2 + 55, y, 100, 20)
                .build());
    // This is only called once done is set, so the button starts out disabled if any shown value
    // is already refused.
    updateDone();
  }

  /** Done works only while every value is permitted. */
  private void updateDone() {
    // Row responders can call this before done has been assigned.
    if (done != null) {
      // With no settings, allMatch is true and Done stays usable.
      done.active = settings.stream().allMatch(SettingRow::valid);
    }
  }

  /** Applies the values, saves the config and leaves. */
  private void saveAndClose() {
    // Values reach the config only here, all at once; Cancel and Escape skip this, so every edit,
    // Reset all included, is discarded.
    for (var row : settings) {
      row.apply();
    }
    Config.save();
    onClose();
  }

  @Override
  public void onClose() {
    minecraft.setScreen(parent);
  }

  @Override
  public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    super.render(graphics, mouseX, mouseY, partialTick);
    graphics.drawCenteredString(font, title, width / 2, 8, WHITE);

    // Connected to a server that is not our own: the settings edited here are only the local copy.
    boolean remote = minecraft.level != null && !minecraft.isLocalServer();
    graphics.drawCenteredString(
        font,
        remote
            ? Component.literal("On a server these are only your own copy: use /hydraulica config")
            : Component.literal("Changes apply when you press Done. Hover for details."),
        width / 2,
        20,
        remote ? GOLD : GRAY);
  }

  /** {@code someSettingKey} -&gt; {@code Some setting key}. */
  private static String label(String key) {
    // For example, "maxFlowRate" becomes "max Flow Rate", then "max flow rate", and finally "Max
    // flow rate". An empty key throws at charAt(0).
    var words = key.replaceAll("([a-z0-9])([A-Z])", "$1 $2").toLowerCase();
    return Character.toUpperCase(words.charAt(0)) + words.substring(1);
  }

  /** The scrolling list of section headers and setting rows. */
  private final class SettingList extends ContainerObjectSelectionList<Row> {
    SettingList(Minecraft minecraft, int width, int height) {
      // Edges start below the title and end above the buttons.
      super(minecraft, width, height - 64, 32, ROW_HEIGHT);
    }

    void add(Row row) {
      addEntry(row);
    }

    @Override
    public int getRowWidth() {
      return 340;
    }
  }

  private abstract static class Row extends ContainerObjectSelectionList.Entry<Row> {}

  /** A gold heading above a group of settings. */
  private final class SectionRow extends Row {
    private final Component text;

    SectionRow(String text) {
      this.text = Component.literal(text);
    }

    @Override
    public void render(
        GuiGraphics graphics,
        int index,
        int top,
        int left,
        int width,
        int height,
        int mouseX,
        int mouseY,
        boolean hovered,
        float partialTick) {
      graphics.drawCenteredString(
          font, text, left + width / 2, top + (height - font.lineHeight) / 2 + 2, GOLD);
    }

    @Override
    public List<? extends GuiEventListener> children() {
      return List.of();
    }

    @Override
    public List<? extends NarratableEntry> narratables() {
      return List.of();
    }
  }

  /** One setting: its name, how to change it and back, and whether it is changed at all. */
  private final class SettingRow extends Row {
    private final Config.Value<?> value;
    private final Component name;
    private final AbstractWidget editor;
    private final Button reset;
    private EditBox box;
    private boolean on;

    SettingRow(Config.Value<?> value) {
      this.value = value;
      this.name = Component.literal(label(value.key()));

      var help =
          Tooltip.create(
              Component.literal(value.comment() + "\n\nAllowed: " + value.range() + "\nDefault: " + value.defaultValue()));

      if (value.kind() == Config.Kind.BOOLEAN) {
        // A BOOLEAN setting must hold a Boolean here, or the cast fails.
        on = (Boolean) value.get();
        editor =
            Button.builder(
                    onOff(),
                    button -> {
                      on = !on;
                      button.setMessage(onOff());
                    })
                .bounds(0, 0, 90, 20)
                .build();
      } else {
        box = new EditBox(font, 0, 0, 88, 18, name);
        // The limit is set before setValue, so a longer current value is cut to 12 characters.
        box.setMaxLength(12);
        box.setValue(String.valueOf(value.get()));
        // The responder is attached after the first setValue, so it first fires on an edit or on
        // toDefault. Until then the tooltip is the plain help, even for a refused value.
        box.setResponder(
            text -> {
              boolean ok = value.check(text) == null;
              box.setTextColor(ok ? 0xFFE0E0E0 : RED);
              box.setTooltip(ok ? help : Tooltip.create(Component.literal(label(value.key()) + " " + value.check(text))));
              updateDone();
            });
        editor = box;
      }
      editor.setTooltip(help);

      reset =
          Button.builder(Component.literal("Default"), button -> toDefault())
              .bounds(0, 0, 50, 20)
              .tooltip(Tooltip.create(Component.literal("Back to " + value.defaultValue())))
              .build();
    }

    private Component onOff() {
      return Component.literal(on ? "On" : "Off");
    }

    /** What is showing, as text the config accepts. */
    private String text() {
      return box != null ? box.getValue() : String.valueOf(on);
    }

    /** Whether the shown value is permitted. */
    boolean valid() {
      return value.check(text()) == null;
    }

    void toDefault() {
      // setValue fires the responder, which refreshes the colour, tooltip and Done.
      if (box != null) {
        box.setValue(String.valueOf(value.defaultValue()));
      } else {
        on = (Boolean) value.defaultValue();
        editor.setMessage(onOff());
      }
    }

    /** Hands the shown value to the setting; only called when Done is pressed. */
    void apply() {
      value.trySet(text());
    }

    @Override
    public void render(
        GuiGraphics graphics,
        int index,
        int top,
        int left,
        int width,
        int height,
        int mouseX,
        int mouseY,
        boolean hovered,
        float partialTick) {
      // Compares the trimmed text, ignoring case, so " TRUE" matches a true default, but "05"
      // against a default of 5 counts as changed.
      boolean changed = !text().trim().equalsIgnoreCase(String.valueOf(value.defaultValue()));
      graphics.drawString(font, name, left, top + (height - font.lineHeight) / 2, changed ? WHITE : GRAY);

      int right = left + width;
      reset.setX(right - 50);
      reset.setY(top);
      reset.active = changed;
      reset.render(graphics, mouseX, mouseY, partialTick);

      // The text field is a little smaller than the button, so it is shifted by a pixel.
      editor.setX(right - 50 - 4 - 90 + (box != null ? 1 : 0));
      editor.setY(top + (box != null ? 1 : 0));
      editor.render(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public List<? extends GuiEventListener> children() {
      return List.of(editor, reset);
    }

    @Override
    public List<? extends NarratableEntry> narratables() {
      return List.of(editor, reset);
    }
  }
}
