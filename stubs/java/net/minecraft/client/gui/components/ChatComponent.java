// Stand-in for the game's chat HUD (net.minecraft.client.gui.components), written from the mod's calls:
// the message history (newest first), its wrapped display lines, scrolling, the sent-message history and
// drawing the chat at the bottom-left of the screen.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.client.multiplayer.chat.GuiMessageTag;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.ChatVisiblity;

import org.jetbrains.annotations.Nullable;

public class ChatComponent {
    private static final int MAX_MESSAGES = 100;
    /** Unfocused chat lines stay this many ticks, fading out over the last tenth. */
    private static final int MESSAGE_TICKS = 200;
    private static final int BOTTOM_MARGIN = 40;

    private final Minecraft minecraft;
    private final List<String> recentChat = new ArrayList<>();
    private final List<GuiMessage> allMessages = new ArrayList<>();
    private final List<GuiMessage.Line> trimmedMessages = new ArrayList<>();
    private int chatScrollbarPos;
    private boolean newMessageSinceScroll;

    public ChatComponent(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public enum DisplayMode {
        BACKGROUND(false),
        FOREGROUND(true);

        public final boolean foreground;

        DisplayMode(boolean foreground) {
            this.foreground = foreground;
        }
    }

    // ── Messages ──────────────────────────────────────────────────────

    /** A client-side system message (command feedback). */
    public void addMessage(Component content) {
        addMessage(content, null, GuiMessageSource.SYSTEM_CLIENT, GuiMessageTag.systemSinglePlayer());
    }

    public void addPlayerMessage(Component content, @Nullable MessageSignature signature, @Nullable GuiMessageTag tag) {
        addMessage(content, signature, GuiMessageSource.PLAYER, tag);
    }

    public void addMessage(Component content, @Nullable MessageSignature signature, GuiMessageSource source,
                           @Nullable GuiMessageTag tag) {
        // Nothing is written to the game log here, unlike the game, which logs each chat message
        // it adds.
        GuiMessage message = new GuiMessage(minecraft.gui.hud.getGuiTicks(), content, signature, source, tag);
        allMessages.addFirst(message);
        while (allMessages.size() > MAX_MESSAGES) allMessages.removeLast();
        addDisplayLines(message);
    }

    private void addDisplayLines(GuiMessage message) {
        int width = (int) Math.floor(getWidth() / getScale());
        List<FormattedCharSequence> lines = wrap(message.content(), width);
        for (int i = 0; i < lines.size(); i++) {
            // A reader scrolled up keeps looking at the same lines and is told something new arrived.
            if (chatScrollbarPos > 0) {
                newMessageSinceScroll = true;
                scrollChat(1);
            }
            trimmedMessages.addFirst(new GuiMessage.Line(message, lines.get(i), i == lines.size() - 1));
        }
        while (trimmedMessages.size() > MAX_MESSAGES) trimmedMessages.removeLast();
    }

    private List<FormattedCharSequence> wrap(Component content, int width) {
        List<FormattedCharSequence> out = new ArrayList<>();
        FormattedCharSequence indent = FormattedCharSequence.codepoint(' ', Style.EMPTY);
        minecraft.font.getSplitter().splitLines(content, Math.max(1, width), Style.EMPTY, (text, wrapped) -> {
            FormattedCharSequence ordered = Language.getInstance().getVisualOrder(text);
            out.add(wrapped ? FormattedCharSequence.composite(indent, ordered) : ordered);
        });
        if (out.isEmpty()) out.add(FormattedCharSequence.EMPTY);
        return out;
    }

    // ── Sent-message history ──────────────────────────────────────────

    public List<String> getRecentChat() { return recentChat; }

    public void addRecentChat(String message) {
        if (recentChat.isEmpty() || !recentChat.getLast().equals(message)) recentChat.add(message);
        while (recentChat.size() > MAX_MESSAGES) recentChat.removeFirst();
    }

    // ── Scrolling and layout ──────────────────────────────────────────

    public void resetChatScroll() {
        chatScrollbarPos = 0;
        newMessageSinceScroll = false;
    }

    public void scrollChat(int lines) {
        chatScrollbarPos += lines;
        int max = trimmedMessages.size() - getLinesPerPage();
        if (chatScrollbarPos > max) chatScrollbarPos = max;
        if (chatScrollbarPos <= 0) {
            chatScrollbarPos = 0;
            newMessageSinceScroll = false;
        }
    }

    /** Re-wraps every message (after a width or scale change). */
    public void rescaleChat() {
        resetChatScroll();
        trimmedMessages.clear();
        for (int i = allMessages.size() - 1; i >= 0; i--) addDisplayLines(allMessages.get(i));
    }

    public boolean isChatFocused() { return minecraft.gui.screen() instanceof ChatScreen; }

    public int getWidth() { return getWidth(minecraft.options.chatWidth().get()); }

    public int getHeight() {
        Options o = minecraft.options;
        return getHeight(isChatFocused() ? o.chatHeightFocused().get() : o.chatHeightUnfocused().get());
    }

    public double getScale() { return minecraft.options.chatScale().get(); }

    /** Chat width in GUI pixels for a width option value 0..1 (40 to 320). */
    public static int getWidth(double option) { return (int) Math.floor(option * 280.0 + 40.0); }

    /** Chat height in GUI pixels for a height option value 0..1 (20 to 180). */
    public static int getHeight(double option) { return (int) Math.floor(option * 160.0 + 20.0); }

    public int getLineHeight() { return (int) (9.0 * (minecraft.options.chatLineSpacing().get() + 1.0)); }

    public int getLinesPerPage() { return getHeight() / getLineHeight(); }

    // ── Drawing ───────────────────────────────────────────────────────

    public void extractRenderState(GuiGraphicsExtractor graphics, Font font, int currentTick, int mouseX, int mouseY,
                                   DisplayMode displayMode, boolean changeCursorOnInsertions) {
        // mouseX, mouseY and changeCursorOnInsertions are never read, so the cursor never changes
        // over chat text here, unlike the game, which uses them for the text under the mouse.
        Options o = minecraft.options;
        if (o.chatVisibility().get() == ChatVisiblity.HIDDEN || trimmedMessages.isEmpty()) return;
        boolean focused = displayMode.foreground;
        float scale = (float) getScale();
        int width = (int) Math.ceil(getWidth() / scale);
        int lineHeight = getLineHeight();
        int pageLines = getHeight(focused ? o.chatHeightFocused().get() : o.chatHeightUnfocused().get()) / lineHeight;
        int bottom = (int) Math.floor((minecraft.getWindow().getGuiScaledHeight() - BOTTOM_MARGIN) / scale);
        double spacing = o.chatLineSpacing().get();
        int textOffset = (int) Math.round(-8.0 * (spacing + 1.0) + 4.0 * spacing);
        double textOpacity = o.chatOpacity().get() * 0.9 + 0.1;
        double backgroundOpacity = o.textBackgroundOpacity().get();

        graphics.pose().pushMatrix();
        graphics.pose().scale(scale, scale);
        graphics.pose().translate(4.0f, 0.0f);
        for (int i = 0; i < pageLines && i + chatScrollbarPos < trimmedMessages.size(); i++) {
            GuiMessage.Line line = trimmedMessages.get(i + chatScrollbarPos);
            int age = currentTick - line.addedTime();
            if (!focused && age >= MESSAGE_TICKS) continue;
            double fade = focused ? 1.0 : fade(age);
            int textAlpha = (int) (255.0 * fade * textOpacity);
            int backAlpha = (int) (255.0 * fade * backgroundOpacity);
            if (textAlpha <= 3) continue;
            int y = bottom - i * lineHeight;
            graphics.fill(-4, y - lineHeight, width + 8, y, backAlpha << 24);
            GuiMessageTag tag = line.tag();
            if (tag != null) graphics.fill(-4, y - lineHeight, -2, y, tag.indicatorColor() | textAlpha << 24);
            graphics.text(font, line.content(), 0, y + textOffset, 0xFFFFFF | textAlpha << 24);
        }
        // This scroll bar is a fixed strip the height of a full page, whereas the game's bar is
        // sized and placed by how far the chat is scrolled.
        if (focused && chatScrollbarPos > 0)
            graphics.fill(width + 6, bottom - pageLines * lineHeight, width + 8, bottom, 0xAAFFFFFF);
        graphics.pose().popMatrix();
    }

    private static double fade(int age) {
        double t = Math.max(0.0, Math.min(1.0, (1.0 - age / (double) MESSAGE_TICKS) * 10.0));
        return t * t;
    }
}
