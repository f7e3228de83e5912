package net.valrevel.fabriclib.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.valrevel.fabriclib.render.LzDrawContext;
import net.valrevel.fabriclib.text.LzText;

import org.jetbrains.annotations.NotNull;

/**
 * Subclass-to-extend Screen with an {@link LzDrawContext} render path. Override
 * {@link #lzRender(LzDrawContext, int, int, float)} to draw with
 * {@link LzDrawContext}; the inherited {@code extractRenderState} hands off
 * automatically. Or override the vanilla {@code extractRenderState} for the
 * full pipeline.
 */
public abstract class LzScreen extends Screen {
    protected LzScreen(String title) {
        super(LzText.literal(title).mc());
    }

    @Override
    public void extractRenderState(@NotNull GuiGraphicsExtractor gfx, int mouseX, int mouseY, float tickDelta) {
        // Each frame gets a fresh LzDrawContext wrapper around the vanilla extractor.
        lzRender(LzDrawContext.wrap(gfx), mouseX, mouseY, tickDelta);
    }

    @Override
    public void extractBackground(@NotNull GuiGraphicsExtractor gfx, int mouseX, int mouseY, float tickDelta) {
        lzRenderBackground(LzDrawContext.wrap(gfx), mouseX, mouseY, tickDelta);
    }

    protected void lzRender(LzDrawContext ctx, int mouseX, int mouseY, float tickDelta) {
        // The default lzRender runs the vanilla pipeline, so child widgets still draw. Overrides
        // should call super unless they want to replace all drawing.
        super.extractRenderState(ctx.mc(), mouseX, mouseY, tickDelta);
    }

    protected void lzRenderBackground(LzDrawContext ctx, int mouseX, int mouseY, float tickDelta) {
        // The default lzRenderBackground keeps vanilla's background; override it without calling
        // super to drop the background.
        super.extractBackground(ctx.mc(), mouseX, mouseY, tickDelta);
    }
}
