// Stand-in for Minecraft's AbstractSelectionList: a vertically scrolling list of equal-height rows.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractWidget
        implements ContainerEventHandler {
    protected final Minecraft minecraft;
    protected final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private double scrollAmount;

    public AbstractSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
    }

    /** Returns the new entry's index. */
    protected int addEntry(E entry) {
        children.add(entry);
        return children.size() - 1;
    }

    @Override
    public List<E> children() {
        return children;
    }

    public int getRowWidth() {
        return 220;
    }

    public int getRowLeft() {
        return getX() + width / 2 - getRowWidth() / 2;
    }

    protected int getRowTop(int index) {
        return getY() + 4 + index * itemHeight - (int) scrollAmount;
    }

    /** Only rows wholly inside the list are shown and clickable. */
    private boolean isRowShown(int index) {
        // Minecraft also draws rows that are only partly inside the list, clipped to its area, and
        // can click them; this stub leaves such rows out entirely.
        int top = getRowTop(index);
        return top >= getY() && top + itemHeight <= getY() + height;
    }

    public double getScrollAmount() {
        return scrollAmount;
    }

    public void setScrollAmount(double amount) {
        int max = Math.max(0, 4 + children.size() * itemHeight - height);
        scrollAmount = Math.max(0, Math.min(max, amount));
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = getRowLeft();
        for (int i = 0; i < children.size(); i++) {
            if (isRowShown(i)) {
                int top = getRowTop(i);
                boolean hovered = isMouseOver(mouseX, mouseY) && mouseX >= left && mouseX < left + getRowWidth()
                    && mouseY >= top && mouseY < top + itemHeight;
                children.get(i).render(
                    graphics, i, top, left, getRowWidth(), itemHeight - 4, mouseX, mouseY, hovered, partialTick);
            }
        }
    }

    /** The click goes to the shown row under the mouse; the other rows lose focus. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        int index = (int) Math.floor((mouseY - getY() - 4 + (int) scrollAmount) / itemHeight);
        if (!visible || !isMouseOver(mouseX, mouseY) || index < 0 || index >= children.size() || !isRowShown(index)) {
            return false;
        }
        var hit = children.get(index);
        if (!hit.mouseClicked(mouseX, mouseY, button)) {
            return false;
        }
        children.stream().filter(entry -> entry != hit).forEach(entry -> entry.setFocused(false));
        return true;
    }

    /** One notch scrolls one row. */
    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (!visible || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        setScrollAmount(scrollAmount - scrollY * itemHeight);
        return true;
    }

    @Override
    public boolean isFocused() {
        return ContainerEventHandler.super.isFocused();
    }

    @Override
    public void setFocused(boolean focused) {
        ContainerEventHandler.super.setFocused(focused);
    }

    /** One row. */
    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        /** Draws the row; {@code top}, {@code left}, {@code width} and {@code height} bound its content. */
        public abstract void render(GuiGraphics graphics, int index, int top, int left, int width, int height,
                                    int mouseX, int mouseY, boolean hovered, float partialTick);
    }
}
