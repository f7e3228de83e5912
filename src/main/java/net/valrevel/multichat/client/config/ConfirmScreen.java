/*
 * Modal Save/Discard/Cancel dialog drawn over the screen that opened it. Save and Discard only run
 * their callbacks and do not change the screen themselves, so those callbacks decide where to go
 * next. Cancel and Escape return to returnTo without running either callback.
 */
package net.valrevel.multichat.client.config;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.valrevel.fabriclib.client.LzButton;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.client.LzScreen;
import net.valrevel.fabriclib.render.LzDraw;
import net.valrevel.fabriclib.render.LzDrawContext;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.fabriclib.world.LzWorld;
import net.valrevel.multichat.client.Colors;

import org.lwjgl.glfw.GLFW;

/** Save / Discard / Cancel overlay shown when leaving with unsaved changes. */
public class ConfirmScreen extends LzScreen {

    private final Screen returnTo;
    private final String message;
    private final Runnable onSave;
    private final Runnable onDiscard;

    public ConfirmScreen(Screen returnTo, String message, Runnable onSave, Runnable onDiscard) {
        super("Confirm");
        this.returnTo  = returnTo;
        this.message   = message;
        this.onSave    = onSave;
        this.onDiscard = onDiscard;
    }

    @Override
    protected void init() {
        // Three 58-wide buttons with 8-pixel gaps run from cx-95 to cx+95. The 74-high box spans
        // from 37 above the middle to 37 below it, so with by 14 below the middle the buttons sit
        // in the lower part of the box.
        int cx = this.width / 2, by = this.height / 2 + 14;
        addRenderableWidget(LzButton.of("Save",    cx - 95, by, 58, 20, b -> onSave.run()));
        addRenderableWidget(LzButton.of("Discard", cx - 29, by, 58, 20, b -> onDiscard.run()));
        addRenderableWidget(LzButton.of("Cancel",  cx + 37, by, 58, 20, b -> onClose()));
    }

    @Override
    public void lzRenderBackground(LzDrawContext ctx, int mouseX, int mouseY, float delta) {
        if (LzWorld.isLoaded()) LzDraw.fill(ctx, 0, 0, this.width, this.height, Colors.OVERLAY);

        int mw = 240, mh = 74;
        int mx1 = this.width / 2 - mw / 2, my1 = this.height / 2 - mh / 2;

        // The shadow is offset 4 pixels down and right and drawn before the box, so the box covers
        // all of it except along the bottom and right edges.
        LzDraw.fill(ctx, mx1 + 4, my1 + 4, mx1 + mw + 4, my1 + mh + 4, 0x55000000);
        LzDraw.fill(ctx, mx1, my1, mx1 + mw, my1 + mh, Colors.MODAL_BG);
        // Three-pixel accent strip along the top edge of the box.
        LzDraw.fill(ctx, mx1, my1, mx1 + mw, my1 + 3, Colors.DIALOG_CONFIRM_ACCENT);
        LzDraw.drawBorder(ctx, mx1, my1, mx1 + mw, my1 + mh, Colors.BORDER_DEEPER);

        LzDraw.drawCenteredText(ctx, LzText.literal(message),
                this.width / 2, my1 + 14, Colors.TEXT_LIGHT);
        LzDraw.drawCenteredText(ctx, LzText.literal("Unsaved changes will be lost."),
                this.width / 2, my1 + 26, Colors.TEXT_GRAY);
    }

    @Override
    public void lzRender(LzDrawContext ctx, int mouseX, int mouseY, float delta) {
        super.lzRender(ctx, mouseX, mouseY, delta);
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // Escape goes through onClose, so it behaves like Cancel and neither callback runs.
        if (input.key() == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        return super.keyPressed(input);
    }

    @Override
    public void onClose() {
        LzClient.mc().gui.setScreen(returnTo);
    }
}
