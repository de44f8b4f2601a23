// Stand-in for Minecraft's one-line text field (typing and backspace at the end only).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int textColor = 0xFFE0E0E0;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component narration) {
        super(x, y, width, height, narration);
        this.font = font;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    /** Cut to the maximum length; the responder hears of any change. */
    public void setValue(String text) {
        var cut = text.length() > maxLength ? text.substring(0, maxLength) : text;
        // Minecraft's EditBox calls the responder on every setValue that passes its filter,
        // whether or not the text changed; this stub has no filter and calls it only on a change.
        if (!cut.equals(value)) {
            value = cut;
            if (responder != null) {
                responder.accept(value);
            }
        }
    }

    public String getValue() {
        return value;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /** Appends a printable character while focused. */
    @Override
    public boolean charTyped(char character, int modifiers) {
        if (!isFocused() || !visible || character < ' ' || character == 127 || character == '\u00a7') {
            return false;
        }
        setValue(value + character);
        return true;
    }

    /** Backspace deletes the last character while focused. */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!isFocused() || !visible || keyCode != KEY_BACKSPACE || value.isEmpty()) {
            return false;
        }
        setValue(value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Minecraft also draws the box's border, background and cursor, while this stub draws only
        // the text.
        graphics.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, textColor);
    }
}
