// Stand-in for the game's text piece collector (net.minecraft.client.ComponentCollector), written from the mod's calls.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.FormattedText;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike the game's collector, this stub has no reset, so parts only accumulate.
 */
public class ComponentCollector {
    private final List<FormattedText> parts = new ArrayList<>();

    public void append(FormattedText text) { parts.add(text); }

    @Nullable
    public FormattedText getResult() {
        if (parts.isEmpty()) return null;
        return parts.size() == 1 ? parts.get(0) : FormattedText.composite(parts);
    }

    public FormattedText getResultOrEmpty() {
        FormattedText r = getResult();
        return r == null ? FormattedText.EMPTY : r;
    }
}
