// Stand-in for the game's screen base class (net.minecraft.client.gui.screens.Screen), written from the mod's calls:
// a screen holds its widgets, passes the host's clicks (to the widget under the mouse, which takes the focus), drags,
// scrolls, keys and typed characters to them, draws them, and closes on Escape.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    protected final Component title;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();
    @Nullable private GuiEventListener focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Called by Gui.setScreen: takes the size and builds the widgets. */
    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft.font;
        clearWidgets();
        init();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        clearWidgets();
        init();
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    protected <T extends GuiEventListener> T addWidget(T listener) {
        children.add(listener);
        return listener;
    }

    protected void clearWidgets() {
        setFocused(null);
        children.clear();
        renderables.clear();
    }

    public void setFocused(@Nullable GuiEventListener listener) {
        if (focused == listener) return;
        if (focused != null) focused.setFocused(false);
        focused = listener;
        if (listener != null) listener.setFocused(true);
    }

    protected void setInitialFocus(GuiEventListener listener) {
        setFocused(listener);
    }

    public void removed() {
    }

    public void tick() {
    }

    public boolean isPauseScreen() { return true; }

    public boolean shouldCloseOnEsc() { return true; }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    // ── drawing ─────────────────────────────────────────────────────────────────

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : List.copyOf(renderables)) r.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * The game's background darkens and, over a world, blurs the view; this stub only lays a flat
     * translucent fill over the whole screen.
     */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0x80101010);
    }

    // ── input from the host ─────────────────────────────────────────────────────

    @Nullable
    private GuiEventListener childAt(double x, double y) {
        for (GuiEventListener child : List.copyOf(children)) if (child.isMouseOver(x, y)) return child;
        return null;
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (GuiEventListener child : List.copyOf(children)) {
            if (child.mouseClicked(event, doubleClick)) {
                setFocused(child);
                if (event.button() == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0) dragging = false;
        if (focused != null && focused.mouseReleased(event)) return true;
        GuiEventListener under = childAt(event.x(), event.y());
        return under != null && under != focused && under.mouseReleased(event);
    }

    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        return focused != null && dragging && event.button() == 0 && focused.mouseDragged(event, dx, dy);
    }

    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        GuiEventListener under = childAt(mouseX, mouseY);
        return under != null && under.mouseScrolled(mouseX, mouseY, horizontal, vertical);
    }

    public boolean keyPressed(KeyEvent event) {
        if (event.key() == GLFW.GLFW_KEY_ESCAPE && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        if (focused != null && focused.keyPressed(event)) return true;
        // Only Tab and Shift+Tab move the focus in this stub, while the game's screens also move
        // it with the arrow keys.
        if (event.key() == GLFW.GLFW_KEY_TAB) return moveFocus(event.hasShiftDown() ? -1 : 1);
        return false;
    }

    public boolean charTyped(CharacterEvent event) {
        return focused != null && focused.charTyped(event);
    }

    /** Tab moves the focus to the next (Shift+Tab the previous) widget that can take it. */
    private boolean moveFocus(int dir) {
        List<GuiEventListener> focusable = children.stream().filter(GuiEventListener::canTakeFocus).toList();
        if (focusable.isEmpty()) return false;
        int at = focusable.indexOf(focused);
        int next = at < 0 ? (dir > 0 ? 0 : focusable.size() - 1) : Math.floorMod(at + dir, focusable.size());
        setFocused(focusable.get(next));
        return true;
    }

    // ── click events of chat text ───────────────────────────────────────────────

    /** Runs a click event of a piece of text the player clicked (public, so the static invoker may call it from outside). */
    public static void defaultHandleClickEvent(ClickEvent event, Minecraft minecraft, @Nullable Screen screen) {
        switch (event) {
            case ClickEvent.RunCommand run -> {
                String command = run.command().startsWith("/") ? run.command().substring(1) : run.command();
                ClientPacketListener connection = minecraft.getConnection();
                if (connection != null) connection.sendCommand(command);
            }
            case ClickEvent.SuggestCommand suggest -> {
                if (screen instanceof ChatScreen chat) chat.insertText(suggest.command(), true);
                else minecraft.gui.setScreen(new ChatScreen(suggest.command()));
            }
            // The game opens the link in the system browser, after a confirmation screen when its
            // chat link options ask for one; this stub only prints the address to standard output.
            case ClickEvent.OpenUrl url -> System.out.println("[browser] open: " + url.uri());
            case ClickEvent.CopyToClipboard copy -> minecraft.keyboardHandler.setClipboard(copy.value());
        }
    }
}
