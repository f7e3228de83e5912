// Stand-in for the game's chat screen (net.minecraft.client.gui.screens.ChatScreen), written from the mod's calls
// and mixin targets: the input box along the bottom, command suggestions above it, Enter sends through
// handleChatInput (a leading '/' makes it a command) and closes, Escape closes, Up/Down walk the sent history,
// the mouse wheel scrolls the chat HUD.
package net.minecraft.client.gui.screens;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class ChatScreen extends Screen {
    protected EditBox input;
    private CommandSuggestions commandSuggestions;
    private String initial;
    private int historyPos = -1;
    private String historyDraft = "";

    public ChatScreen(String initialText) {
        super(Component.literal("Chat"));
        this.initial = initialText;
    }

    @Override
    protected void init() {
        String text = input != null ? input.getValue() : initial;
        historyPos = minecraft.gui.hud.getChat().getRecentChat().size();
        input = new EditBox(font, 4, height - 12, width - 8, 12, Component.literal("Chat"));
        input.setMaxLength(256);
        input.setBordered(false);
        input.setValue(text);
        input.setResponder(this::onEdited);
        addWidget(input);
        commandSuggestions = new CommandSuggestions(minecraft, input, font);
        commandSuggestions.updateCommandInfo();
        setInitialFocus(input);
    }

    private void onEdited(String value) {
        if (commandSuggestions != null) commandSuggestions.updateCommandInfo();
    }

    @Override
    public void removed() {
        minecraft.gui.hud.getChat().resetChatScroll();
    }

    /** Sets (override) or inserts text into the input, as a suggest-command click does. */
    public void insertText(String text, boolean override) {
        if (override) input.setValue(text);
        else input.insertText(text);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (commandSuggestions.keyPressed(event)) return true;
        int key = event.key();
        if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
            handleChatInput(input.getValue(), true);
            if (minecraft.gui.screen() == this) minecraft.gui.setScreen(null);
            return true;
        }
        // Page Up and Page Down are ignored here; the game scrolls the chat with them.
        if (key == GLFW.GLFW_KEY_UP || key == GLFW.GLFW_KEY_DOWN) {
            moveInHistory(key == GLFW.GLFW_KEY_UP ? -1 : 1);
            return true;
        }
        return super.keyPressed(event);
    }

    private void moveInHistory(int dir) {
        List<String> history = minecraft.gui.hud.getChat().getRecentChat();
        int next = Math.clamp(historyPos + dir, 0, history.size());
        if (next == historyPos) return;
        if (historyPos == history.size()) historyDraft = input.getValue();
        historyPos = next;
        input.setValue(next == history.size() ? historyDraft : history.get(next));
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (commandSuggestions.mouseClicked(event)) return true;
        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        if (commandSuggestions.mouseScrolled(vertical)) return true;
        int lines = (int) Math.signum(vertical) * Math.max(1, (int) Math.round(Math.abs(vertical)));
        if (lines != 0) minecraft.gui.hud.getChat().scrollChat(lines);
        return true;
    }

    /** Runs the click event of a piece of chat text; false when it has none. */
    protected boolean handleComponentClicked(@Nullable Style style, boolean isRightClick) {
        // This stub ignores shift-click insertion text; the game inserts it into the input instead
        // of running the click event.
        if (style == null) return false;
        ClickEvent event = style.getClickEvent();
        if (event == null) return false;
        defaultHandleClickEvent(event, minecraft, this);
        return true;
    }

    /** Trims the text and folds each run of whitespace into one space. */
    public String normalizeChatMessage(String text) {
        return text.strip().replaceAll("\\s+", " ");
    }

    /** Sends what was typed: a leading '/' makes it a command; empty text sends nothing. */
    public void handleChatInput(String text, boolean addToHistory) {
        String message = normalizeChatMessage(text);
        if (message.isEmpty()) return;
        if (addToHistory) minecraft.gui.hud.getChat().addRecentChat(message);
        ClientPacketListener connection = minecraft.getConnection();
        if (connection == null) return;
        if (message.startsWith("/")) connection.sendCommand(message.substring(1));
        else connection.sendChat(message);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // A fixed color in this stub; the game takes this box's color from the text background
        // opacity option.
        graphics.fill(2, height - 14, width - 2, height - 2, 0x80000000);
        input.extractRenderState(graphics, mouseX, mouseY, partialTick);
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        commandSuggestions.extractRenderState(graphics, mouseX, mouseY);
    }
}
