package net.valrevel.fabriclib.render;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Wrapper for GuiGraphicsExtractor (Mojang name for DrawContext).
 */
public final class LzDrawContext {
    private final GuiGraphicsExtractor ctx;

    /**
     * Private so instances come only from wrap, which handles null.
     */
    private LzDrawContext(GuiGraphicsExtractor ctx) {
        this.ctx = ctx;
    }

    /**
     * Returns the mc draw context.
     */
    public GuiGraphicsExtractor mc() {
        return this.ctx;
    }

    /**
     * @hidden
     */
    public static LzDrawContext wrap(GuiGraphicsExtractor ctx) {
        // A null context gives null rather than a wrapper around null, so callers must check the
        // result.
        return ctx == null ? null : new LzDrawContext(ctx);
    }
}
