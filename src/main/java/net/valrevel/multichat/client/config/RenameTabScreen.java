/*
 * Renames one chat tab through a text field pre-filled with the tab's current name. OK or Enter
 * trims the input and rejects it silently, leaving the screen open, if it is empty or matches
 * another tab of the same type while ignoring case. Otherwise it sets the name, writes the tab
 * config and returns to the parent screen. Cancel or Escape returns to the parent without changes.
 */
package net.valrevel.multichat.client.config;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.valrevel.fabriclib.client.LzButton;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.client.LzScreen;
import net.valrevel.fabriclib.client.LzTextField;
import net.valrevel.fabriclib.render.LzDraw;
import net.valrevel.fabriclib.render.LzDrawContext;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.fabriclib.world.LzWorld;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.Colors;
import net.valrevel.multichat.client.MultichatClient;

import org.lwjgl.glfw.GLFW;

public class RenameTabScreen extends LzScreen {

    private final Screen parent;
    private final ChatTab tab;
    private LzTextField field;

    public RenameTabScreen(Screen parent, ChatTab tab) {
        super("Rename Tab");
        this.parent = parent;
        this.tab = tab;
    }

    @Override
    protected void init() {
        int cx = this.width / 2, cy = this.height / 2;
        field = new LzTextField(cx - 100, cy - 10, 200, 20);
        field.setValue(tab.name());
        field.setMaxLength(64);
        // The field is added as an input widget only and is drawn in lzRender after the other
        // widgets.
        this.addWidget(field);
        this.setInitialFocus(field);

        this.addRenderableWidget(LzButton.of("OK", cx - 53, cy + 18, 50, 18, b -> save()));
        this.addRenderableWidget(LzButton.of("Cancel", cx + 3, cy + 18, 50, 18, b -> this.onClose()));
    }

    @Override
    public void lzRender(LzDrawContext ctx, int mouseX, int mouseY, float delta) {
        if (LzWorld.isLoaded())
            LzDraw.fill(ctx, 0, 0, this.width, this.height, Colors.OVERLAY);

        super.lzRender(ctx, mouseX, mouseY, delta);

        LzDraw.drawCenteredText(ctx, LzText.wrapMc(this.title), this.width / 2, this.height / 2 - 26, 0xFFFFFFFF);
        field.extractRenderState(ctx.mc(), mouseX, mouseY, delta);
    }

    private void save() {
        String name = field.getValue().trim();
        if (name.isEmpty()) return;
        // Only other tabs of the same type are checked, so renaming a tab to a different case of
        // its own name is allowed, while a "Trade" vs "trade" clash with another tab is rejected.
        boolean nameConflict = ChatManager.getTabs().stream()
                .filter(t -> t != tab && t.type() == tab.type())
                .anyMatch(t -> t.name().equalsIgnoreCase(name));
        if (nameConflict) return;
        tab.setName(name);
        MultichatClient.saveTabsToConfig();
        onClose();
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // Both the main Enter key and the keypad Enter key submit.
        if (input.key() == GLFW.GLFW_KEY_ENTER || input.key() == GLFW.GLFW_KEY_KP_ENTER) { save(); return true; }
        if (input.key() == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        return super.keyPressed(input);
    }

    @Override
    public void onClose() {
        LzClient.mc().gui.setScreen(parent);
    }
}
