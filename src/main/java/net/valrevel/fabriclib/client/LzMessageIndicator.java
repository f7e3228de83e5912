package net.valrevel.fabriclib.client;

import net.minecraft.client.multiplayer.chat.GuiMessageTag;
import net.valrevel.fabriclib.render.LzDrawContext;

import org.jetbrains.annotations.Nullable;

/** Vanilla's per-message indicator (chat tag with color and optional icon). */
public final class LzMessageIndicator {
    private final GuiMessageTag indicator;

    private LzMessageIndicator(GuiMessageTag indicator) {
        this.indicator = indicator;
    }

    /** Wrap a vanilla {@link GuiMessageTag}. */
    public static LzMessageIndicator wrap(GuiMessageTag indicator) {
        return new LzMessageIndicator(indicator);
    }

    /** Wrap a vanilla {@link GuiMessageTag}, returning {@code null} when input is null. */
    @Nullable public static LzMessageIndicator wrapNullable(@Nullable GuiMessageTag indicator) {
        // This is the null-safe path used by LzChatLine.indicator() for untagged lines.
        return indicator == null ? null : new LzMessageIndicator(indicator);
    }

    /** Unwrap to the vanilla {@link GuiMessageTag}. */
    public GuiMessageTag mc() { return indicator; }

    /** Bar/dot color (ARGB). */
    public int indicatorColor() { return indicator.indicatorColor(); }

    /** The indicator's icon, or {@code null} if none. */
    @Nullable public GuiMessageTag.Icon icon() { return indicator.icon(); }

    /** Width of the icon in render pixels, or 0 if no icon. */
    public int iconWidth() {
        GuiMessageTag.Icon icon = indicator.icon();
        return icon != null ? icon.width : 0;
    }

    /** Height of the icon in render pixels, or 0 if no icon. */
    public int iconHeight() {
        GuiMessageTag.Icon icon = indicator.icon();
        return icon != null ? icon.height : 0;
    }

    /** Draw the icon at (x, y). No-op when there is no icon. */
    public void drawIcon(LzDrawContext ctx, int x, int y) {
        GuiMessageTag.Icon icon = indicator.icon();
        // Drawing goes through the wrapped draw context's vanilla extractor.
        if (icon != null) icon.extractRenderState(ctx.mc(), x, y);
    }

    /** True iff there is an icon to draw. */
    public boolean hasIcon() { return indicator.icon() != null; }
}
