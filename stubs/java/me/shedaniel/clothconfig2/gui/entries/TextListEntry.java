// Stand-in for Cloth Config's text description entry (me.shedaniel.clothconfig2.gui.entries), written from the mod's calls.
package me.shedaniel.clothconfig2.gui.entries;

import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/** Read-only text, wrapped to the row width; it has no value and saves nothing. */
public class TextListEntry extends AbstractConfigListEntry<Object> {
    public TextListEntry(Component text) {
        super(text);
    }

    @Override public Object getValue() { return null; }

    @Override public int getRowHeight(Font font, int width) {
        return Math.max(1, font.split(getFieldName(), width).size()) * (font.lineHeight + 1) + 4;
    }

    @Override public void drawRow(GuiGraphicsExtractor g, Font font, int x, int y, int width, int top, int bottom) {
        List<FormattedCharSequence> lines = font.split(getFieldName(), width);
        for (int i = 0; i < lines.size(); i++) {
            int ly = y + 2 + i * (font.lineHeight + 1);
            if (ly >= top && ly + font.lineHeight <= bottom) g.text(font, lines.get(i), x, ly, 0xFFFFFFFF);
        }
    }
}
