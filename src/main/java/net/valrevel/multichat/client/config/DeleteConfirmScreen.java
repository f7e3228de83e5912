/*
 * Modal Delete/Cancel dialog for permanent deletions. Delete runs the callback and then returns to
 * returnTo. Cancel and Escape return there without running it.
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

/** Delete / Cancel overlay for confirming a permanent deletion. */
public class DeleteConfirmScreen extends LzScreen {

    private final Screen returnTo;
    private final String message;
    private final Runnable onConfirm;

    public DeleteConfirmScreen(Screen returnTo, String message, Runnable onConfirm) {
        super("Confirm Delete");
        this.returnTo  = returnTo;
        this.message   = message;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void init() {
        // Two 58-wide buttons with an 8-pixel gap span cx-62 to cx+62. With by 10 below the
        // middle, they fit inside the 72-high box, which reaches 36 below the middle.
        int cx = this.width / 2, by = this.height / 2 + 10;
        // The callback runs before onClose, so any screen it opens is replaced by returnTo
        // straight after.
        addRenderableWidget(LzButton.of("Delete", cx - 62, by, 58, 20, b -> { onConfirm.run(); onClose(); }));
        addRenderableWidget(LzButton.of("Cancel", cx + 4,  by, 58, 20, b -> onClose()));
    }

    @Override
    public void lzRenderBackground(LzDrawContext ctx, int mouseX, int mouseY, float delta) {
        if (LzWorld.isLoaded()) LzDraw.fill(ctx, 0, 0, this.width, this.height, Colors.OVERLAY);

        int mw = 240, mh = 72;
        int mx1 = this.width / 2 - mw / 2, my1 = this.height / 2 - mh / 2;

        // Shadow offset by 4 pixels and drawn first, so the box covers it everywhere except the
        // bottom and right edges.
        LzDraw.fill(ctx, mx1 + 4, my1 + 4, mx1 + mw + 4, my1 + mh + 4, 0x55000000);
        LzDraw.fill(ctx, mx1, my1, mx1 + mw, my1 + mh, Colors.MODAL_BG);
        // The delete accent colour sets this dialog apart from the Save/Discard one, which is
        // otherwise drawn the same way.
        LzDraw.fill(ctx, mx1, my1, mx1 + mw, my1 + 3, Colors.DIALOG_DELETE_ACCENT);
        LzDraw.drawBorder(ctx, mx1, my1, mx1 + mw, my1 + mh, Colors.BORDER_DEEPER);

        LzDraw.drawCenteredText(ctx, LzText.literal(message),
                this.width / 2, my1 + 14, Colors.TEXT_LIGHT);
        LzDraw.drawCenteredText(ctx, LzText.literal("This cannot be undone."),
                this.width / 2, my1 + 26, Colors.TEXT_GRAY);
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // Escape acts like Cancel.
        if (input.key() == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        return super.keyPressed(input);
    }

    @Override
    public void onClose() {
        LzClient.mc().gui.setScreen(returnTo);
    }
}
