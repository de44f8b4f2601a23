// Stand-in for Minecraft's editable chat component (literal or translatable text with style and siblings).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    /** {@code %s}, {@code %2$s} or {@code %%}. */
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?s|%%");

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    /** Literal when {@code key} is null, otherwise translatable. */
    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /**
     * Only the colour is kept: a format with no colour, such as BOLD, clears any colour here
     * instead of adding bold to the style as Minecraft does.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        style = style.withColor(TextColor.fromLegacyFormat(format));
        return this;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        var out = new StringBuilder(key == null ? text : translate());
        for (var sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    private String translate() {
        Matcher m = ARG.matcher(Language.getInstance().getOrDefault(key));
        var out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String part = m.group();
            if (!part.equals("%%")) {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                if (i < args.length) {
                    part = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
                }
            } else {
                part = "%";
            }
            m.appendReplacement(out, Matcher.quoteReplacement(part));
        }
        return m.appendTail(out).toString();
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }
}
