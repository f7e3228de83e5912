/*
 * Adds multi-panel chat behaviour to the game's chat screen. Each frame it extends a mouse-drag
 * text selection, draws the context-tab status line and the two popup menus, then picks the mouse
 * cursor. Key presses handle copying, the search and quick-action overlays, and arrow-key tab or
 * panel switching. Mouse clicks pass through a fixed priority chain: suggestion list, open menus,
 * message right-click, double or single click selection, the tab bar, then swallowing clicks over
 * non-vanilla panels. Sent text can be prefixed with the context tab's prefix. Click history and
 * menu and selection state are static and shared, and are reset when the screen is removed.
 */
package net.valrevel.multichat.mixin.client;

import com.mojang.blaze3d.platform.cursor.CursorTypes;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.CommandSuggestions;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Style;
import net.valrevel.fabriclib.client.LzChat;
import net.valrevel.fabriclib.client.LzChatLine;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.input.LzKeys;
import net.valrevel.fabriclib.network.LzConnection;
import net.valrevel.fabriclib.render.LzDraw;
import net.valrevel.fabriclib.render.LzDrawContext;
import net.valrevel.multichat.api.MessageSentCallback;
import net.valrevel.multichat.api.PanelFocusedCallback;
import net.valrevel.multichat.api.TabChangedCallback;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatPanel;
import net.valrevel.multichat.client.ChatSelection;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.Colors;
import net.valrevel.multichat.client.ContextMenu;
import net.valrevel.multichat.client.MessageContextMenu;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.TabType;
import net.valrevel.multichat.client.mouse.MouseClient;
import net.valrevel.multichat.client.quickaction.QuickActionsOverlay;
import net.valrevel.multichat.client.render.ChatRenderer;
import net.valrevel.multichat.client.search.SearchOverlay;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.gen.Invoker;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ChatScreen.class)
public abstract class ChatScreenMixin {

    /**
     * The screen's chat input box; it is filled from pending text on init and checked for
     * emptiness before arrow keys switch tabs.
     */
    @Shadow protected EditBox input;
    /**
     * Consulted so that clicks and the cursor over the open suggestion popup are left to vanilla
     * handling.
     */
    @Shadow private CommandSuggestions commandSuggestions;
    /**
     * Used on outgoing text so the empty, slash and prefix checks in interceptSendMessage see the
     * normalized form rather than the raw input.
     */
    @Shadow public abstract String normalizeChatMessage(String chatText);
    /**
     * Exposes the screen's protected component-click handler so a left click on a styled chat
     * segment can run its click event, always passed as a non-right-click.
     */
    @Invoker("handleComponentClicked") abstract boolean invokeHandleComponentClicked(Style style, boolean isRightClick);

    /**
     * Gives true only when the suggestion popup is visible, its list exists and the list's
     * rectangle contains the point truncated to whole pixels, for example 10.9 becomes 10.
     */
    @Unique
    private boolean isMouseOverSuggestor(double mouseX, double mouseY) {
        if (!commandSuggestions.isVisible()) return false;
        CommandSuggestions.SuggestionsList list = ((ChatInputSuggestorAccessor) commandSuggestions).getSuggestionsList();
        if (list == null) return false;
        Rect2i rect = ((ChatInputSuggestorWindowAccessor) list).getRect();
        return rect != null && rect.contains((int) mouseX, (int) mouseY);
    }

    /**
     * Runs after vanilla init. The pending text is used once and then cleared, so the next opening
     * of the chat screen starts empty unless new pending text is set.
     */
    @Inject(method = "init()V", at = @At("RETURN"))
    private void onInit(CallbackInfo ci) {
        if (MultichatClient.pendingChatText != null) {
            input.setValue(MultichatClient.pendingChatText);
            MultichatClient.pendingChatText = null;
        }
    }

    // ── Rendering ──────────────────────────────────────────────────────────────

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;IIF)V", at = @At("RETURN"))
    private void renderOverlays(GuiGraphicsExtractor context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (MultichatClient.CONFIG.modDisabled) return;
        LzDrawContext lzCtx = LzDrawContext.wrap(context);

        // ── Selection drag (extend while mouse moves with left button held) ──
        // The left mouse button is checked live; once it is released, the drag ends.
        if (MultichatClient.CONFIG.selectionEnabled && ChatSelection.isSelecting()) {
            // The left button is polled from the window each frame rather than tracked through
            // events. On the first frame it reads as released, the drag ends.
            long handle = LzClient.windowHandle();
            boolean held = GLFW.glfwGetMouseButton(handle, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
            if (held) {
                ChatPanel selPanel = ChatSelection.getPanel();
                if (selPanel != null && selPanel.isEnabled()) {
                    int windowWidth  = LzClient.scaledWindowWidth();
                    int windowHeight = LzClient.scaledWindowHeight();
                    // These layout values are resolved again each frame because scale, width, line
                    // height and offset depend on the panel's settings and the current window
                    // size.
                    float scale        = selPanel.resolveScale();
                    int   chatWidth    = selPanel.resolveWidth();
                    int   lineH        = selPanel.resolveLineHeight();
                    int   xOff         = selPanel.computeXOffset(windowWidth);
                    ChatTab active     = selPanel.getActiveTab();
                    if (active != null && active.hasMessages()) {
                        // hitLine gives the index of the message line under the mouse, or a
                        // negative value when no line is hit; only a hit moves the selection end.
                        int idx = ChatSelection.hitLine(selPanel, mouseX, mouseY,
                                selPanel.resolveLines(), scale, lineH, windowHeight, chatWidth, xOff);
                        if (idx >= 0) {
                            // Converts the screen x into the panel's unscaled x: divide by scale,
                            // then subtract 4 and the panel offset, clamped at 0. Example: mouseX
                            // 110, scale 0.5, xOff 10 gives 220 - 4 - 10 = 206.
                            float localX = Math.max(0f, mouseX / scale - 4f - xOff);
                            List<LzChatLine> lines = selPanel.getTabLines(active);
                            // When the tab has no line list, null is passed as the line content
                            // and charIndexAtX decides the index.
                            int charIdx = ChatSelection.charIndexAtX(
                                    lines != null ? lines.get(idx).content() : null, localX);
                            // Moves only the selection's end point to this line and character; the
                            // start stays where the drag began.
                            ChatSelection.extend(selPanel, idx, charIdx);
                        }
                    }
                }
            } else {
                // Releasing the button outside the message area still ends the drag, because this
                // branch does not depend on a line being hit.
                ChatSelection.endDrag();
            }
        }

        // Context display
        ChatTab ctxTab = ChatManager.contextTab;
        // The status line appears only when a context tab exists, its prefix is non-empty and the
        // display is enabled. Example: tab "Party" in command mode with prefix "pc" shows "Party ▶
        // /pc <message>", drawn 4 px from the left and 26 px above the bottom.
        if (ctxTab != null && !ctxTab.contextPrefix().isEmpty() && MultichatClient.CONFIG.showContextDisplay) {
            String status = ctxTab.name() + " ▶ "
                    + (ctxTab.contextCommandMode() ? "/" : "") + ctxTab.contextPrefix() + " <message>";
            int screenH = LzDraw.scaledHeight(lzCtx);
            LzDraw.drawText(lzCtx, status, 4, screenH - 26, Colors.TEXT_STATUS);
        }

        ContextMenu.render(lzCtx);
        MessageContextMenu.render(lzCtx);

        updateCursor(context, mouseX, mouseY);
    }

    /**
     * Runs before vanilla removal. Menus, selection and cursor are static state, so they are reset
     * here to keep them from carrying over once the chat screen closes.
     */
    @Inject(method = "removed()V", at = @At("HEAD"))
    private void onRemoved(CallbackInfo ci) {
        ContextMenu.close();
        MessageContextMenu.close();
        ChatSelection.clear();
        MouseClient.resetCursor();
    }

    /**
     * Runs before vanilla key handling. Setting a return value cancels the vanilla method with
     * that result. Returning without one lets vanilla process the key as usual.
     */
    @Inject(method = "keyPressed(Lnet/minecraft/client/input/KeyEvent;)Z", at = @At("HEAD"), cancellable = true)
    private void onKeyPressed(KeyEvent input, CallbackInfoReturnable<Boolean> cir) {
        if (MultichatClient.CONFIG.modDisabled) return;

        // Ctrl+C — copy active selection to clipboard
        if (MultichatClient.CONFIG.selectionEnabled
                && input.key() == GLFW.GLFW_KEY_C && (input.modifiers() & GLFW.GLFW_MOD_CONTROL) != 0
                && ChatSelection.hasSelection()) {
            String text = ChatSelection.getSelectedText();
            if (!text.isEmpty()) {
                LzClient.setClipboard(text);
                cir.setReturnValue(true);
                return;
            }
            // hasSelection() but no text — fall through so other handlers still run
        }

        // Search keybind — pre-fill with selected text if any
        if (MultichatClient.CONFIG.searchKeybindEnabled
                && input.key() == MultichatClient.CONFIG.searchKeybindKey
                && (!MultichatClient.CONFIG.searchKeybindRequireCtrl
                    || (input.modifiers() & GLFW.GLFW_MOD_CONTROL) != 0)) {
            // Line breaks in the selection become spaces and the result is trimmed, so a
            // multi-line selection becomes one query; for example "foo\nbar " becomes "foo bar".
            String selText = ChatSelection.hasSelection()
                    ? ChatSelection.getSelectedText().replaceAll("\n", " ").trim()
                    : "";
            // The current screen is handed to the overlay along with the pre-filled text.
            LzClient.mc().gui.setScreen(new SearchOverlay(LzClient.currentScreen(), null, selText));
            cir.setReturnValue(true);
            return;
        }

        // Quick action keybind — pre-fill with selected text if any
        if (MultichatClient.CONFIG.quickActionKeybindEnabled
                && input.key() == MultichatClient.CONFIG.quickActionKeybindKey
                && (!MultichatClient.CONFIG.quickActionKeybindRequireCtrl
                    || (input.modifiers() & GLFW.GLFW_MOD_CONTROL) != 0)) {
            // The same pre-fill rule as the search keybind, given to the quick-actions overlay.
            String sel = ChatSelection.hasSelection()
                    ? ChatSelection.getSelectedText().replaceAll("\n", " ").trim()
                    : "";
            LzClient.mc().gui.setScreen(new QuickActionsOverlay(LzClient.currentScreen(), sel));
            cir.setReturnValue(true);
            return;
        }

        // Arrow keys switch tabs or panels only while the input is empty, so that with typed text
        // they still move the text cursor.
        if (MultichatClient.CONFIG.arrowKeySwitchTabs
                && (input.key() == GLFW.GLFW_KEY_RIGHT || input.key() == GLFW.GLFW_KEY_LEFT)
                && this.input.getValue().isEmpty()) {
            boolean goRight = input.key() == GLFW.GLFW_KEY_RIGHT;
            boolean ctrlHeld = (input.modifiers() & GLFW.GLFW_MOD_CONTROL) != 0;

            if (ctrlHeld) {
                // Ctrl+Arrow: switch between panels (only panels that have visible tabs)
                List<ChatPanel> candidates = ChatManager.getAllPanels().stream()
                        .filter(p -> p.isEnabled() && !p.getVisibleTabs().isEmpty()).toList();
                // With a single candidate there is nothing to switch to. The key is still consumed
                // at the end.
                if (candidates.size() > 1) {
                    int idx = candidates.indexOf(ChatManager.focusedPanel);
                    // If the focused panel is not among the candidates, it counts as index 0.
                    // Example with 3 candidates and idx 0: right gives (0+1)%3 = 1, left gives
                    // (0-1+3)%3 = 2, so the choice wraps both ways.
                    if (idx < 0) idx = 0;
                    ChatPanel prevPanel = ChatManager.focusedPanel;
                    ChatManager.focusedPanel = goRight
                            ? candidates.get((idx + 1) % candidates.size())
                            : candidates.get((idx - 1 + candidates.size()) % candidates.size());
                    // Listeners get the newly focused panel first and the one focused before
                    // second, which may be null.
                    PanelFocusedCallback.EVENT.invoker()
                            .onPanelFocused(ChatManager.focusedPanel, prevPanel);
                    if (MultichatClient.CONFIG.flashOnPanelFocus) ChatManager.focusedPanel.flash(ChatRenderer.currentTick);
                    if (MultichatClient.CONFIG.panelContextEnabled) {
                        // The context tab is recomputed for the newly focused panel and the tab
                        // state is saved to config.
                        ChatManager.contextTab = ChatManager.focusedPanel.resolveContextTab();
                        MultichatClient.saveTabsToConfig();
                    }
                }
            } else {
                // Arrow only: switch tabs on focused or primary panel
                ChatPanel panel = ChatManager.focusedPanel;
                // Falls back to the primary panel when no usable panel is focused: none, disabled,
                // or with no visible tabs.
                if (panel == null || !panel.isEnabled() || panel.getVisibleTabs().isEmpty())
                    panel = ChatManager.primaryPanel();
                // Returning without a value here leaves the arrow key to vanilla handling.
                if (panel == null) return;
                List<ChatTab> visible = panel.getVisibleTabs();
                if (visible.size() > 1) {
                    // The new active tab is picked by wrapped index into the visible tabs. Example
                    // with 4 visible tabs: active index 3 plus right gives 0, and active index 0
                    // plus left gives 3.
                    panel.setActiveTabId(goRight
                            ? (panel.activeTabIndex() + 1) % visible.size()
                            : (panel.activeTabIndex() - 1 + visible.size()) % visible.size());
                    ChatTab nowActive = panel.getActiveTab();
                    nowActive.clearUnread();
                    if (MultichatClient.CONFIG.flashOnTabSwitch) panel.flash(ChatRenderer.currentTick);
                    // Scrolls the tab bar so the newly active tab is brought into view.
                    panel.scrollActiveTabIntoView();
                    TabChangedCallback.EVENT.invoker().onTabChanged(panel, nowActive);
                    // The context tab follows the active tab only if the panel uses active-tab
                    // context and is the focused panel; switching tabs on the fallback primary
                    // panel leaves the context alone.
                    if (MultichatClient.CONFIG.panelContextEnabled && panel.useActiveTabContext() && panel == ChatManager.focusedPanel) {
                        ChatManager.contextTab = nowActive;
                    }
                }
            }
            // Reached for both Ctrl and plain arrows, even when nothing changed, so the arrow
            // never reaches vanilla while the input is empty.
            cir.setReturnValue(true);
        }
    }

    /**
     * Runs before vanilla click handling. Each stage either sets a return value and returns, which
     * consumes the click, or falls through. A plain return leaves the click to vanilla.
     */
    @Inject(method = "mouseClicked(Lnet/minecraft/client/input/MouseButtonEvent;Z)Z", at = @At("HEAD"), cancellable = true)
    private void onMouseClicked(MouseButtonEvent click, boolean isDoubleClickParam, CallbackInfoReturnable<Boolean> cir) {
        // The coordinates are truncated to whole pixels here, then kept as doubles for the
        // comparisons below.
        double mouseX = (int) click.x();
        double mouseY = (int) click.y();
        int button = click.button();
        if (MultichatClient.CONFIG.modDisabled) return;

        if (isMouseOverSuggestor(mouseX, mouseY)) return;

        // While a menu is open, a left click belongs entirely to that menu, whether or not it
        // lands inside. The menu's result becomes the return value.
        if (button == 0 && ContextMenu.isOpen()) {
            cir.setReturnValue(ContextMenu.handleClick((int) mouseX, (int) mouseY));
            return;
        }

        if (button == 0 && MessageContextMenu.isOpen()) {
            cir.setReturnValue(MessageContextMenu.handleClick((int) mouseX, (int) mouseY));
            return;
        }

        // Any non-menu click clears active selection
        if (button == 0) ChatSelection.clear();

        int windowHeight = LzClient.scaledWindowHeight();
        int windowWidth  = LzClient.scaledWindowWidth();

        // Right-click on a message line — open message context menu
        if (button == 1) {
            for (ChatPanel panel : ChatManager.getAllPanels()) {
                if (!panel.isEnabled()) continue;
                float scale            = panel.resolveScale();
                int   chatWidth        = panel.resolveWidth();
                int   lineH            = panel.resolveLineHeight();
                int   visibleLineCount = panel.resolveLines();
                int   topY             = panel.resolveTopY(windowHeight);
                if (!isMouseInMessageArea(panel, mouseY, topY, scale, lineH, visibleLineCount)) continue;
                ChatTab active = panel.getActiveTab();
                if (active == null) continue;
                int xOff = panel.computeXOffset(windowWidth);
                int hIdx = ChatRenderer.computeHoveredIndex(panel, (int) mouseX, (int) mouseY,
                        visibleLineCount, windowHeight, scale, lineH, chatWidth, xOff, true);
                if (hIdx < 0) continue;
                ContextMenu.close();
                List<LzChatLine> lines = panel.getTabLines(active);
                // A hovered index beyond the tab's lines, or a missing line list, skips this panel
                // instead of opening a menu.
                if (lines != null && hIdx < lines.size()) {
                    LzChatLine clicked = lines.get(hIdx);
                    MessageContextMenu.open(clicked, panel, (int) mouseX, (int) mouseY);
                    cir.setReturnValue(true);
                    return;
                }
            }
        }

        // Double-click detection — must run before starting a single-click selection
        // so the second click of a pair has access to the click-history from the first.
        if (MultichatClient.CONFIG.selectionEnabled && button == 0) {
            // A double click is a second left click within 400 ms of the last recorded one and
            // less than 4 px away on both axes. Example: last at (100, 50) at t=1000; a click at
            // (102, 51) at t=1300 qualifies.
            long now = System.currentTimeMillis();
            boolean isDoubleClick = MultichatClient.CONFIG.doubleClickSelectEnabled
                    && now - lastClickTime < 400
                    && Math.abs(mouseX - lastClickX) < 4
                    && Math.abs(mouseY - lastClickY) < 4;
            if (isDoubleClick) {
                // Reset so a triple-click doesn't chain into a second double-click
                lastClickTime = 0;
                for (ChatPanel panel : ChatManager.getAllPanels()) {
                    if (!panel.isEnabled()) continue;
                    float scale            = panel.resolveScale();
                    int   chatWidth        = panel.resolveWidth();
                    int   lineH            = panel.resolveLineHeight();
                    int   visibleLineCount = panel.resolveLines();
                    int   topY             = panel.resolveTopY(windowHeight);
                    if (!isMouseInMessageArea(panel, mouseY, topY, scale, lineH, visibleLineCount)) continue;
                    ChatTab active = panel.getActiveTab();
                    if (active == null || !active.hasMessages()) continue;
                    int xOff    = panel.computeXOffset(windowWidth);
                    int exactIdx = ChatSelection.hitLine(panel, mouseX, mouseY, visibleLineCount,
                            scale, lineH, windowHeight, chatWidth, xOff);
                    if (exactIdx < 0) continue;
                    float localX = Math.max(0f, (float)(mouseX / scale) - 4f - xOff);
                    List<LzChatLine> lines = panel.getTabLines(active);
                    int charIdx = ChatSelection.charIndexAtX(
                            lines != null ? lines.get(exactIdx).content() : null, localX);
                    // Selects the word at the hit character. The config flag is passed through to
                    // selectWord.
                    ChatSelection.selectWord(panel, exactIdx, charIdx, MultichatClient.CONFIG.doubleClickNameSelect);
                    cir.setReturnValue(true);
                    return;
                }
            } else {
                // Only clicks not taken as double clicks become the new reference point for the
                // next double-click test.
                lastClickX    = mouseX;
                lastClickY    = mouseY;
                lastClickTime = now;
            }

            // Single click (no double) — start / fire-link selection drag
            if (!isDoubleClick) {
                for (ChatPanel panel : ChatManager.getAllPanels()) {
                    if (!panel.isEnabled()) continue;
                    float scale            = panel.resolveScale();
                    int   chatWidth        = panel.resolveWidth();
                    int   lineH            = panel.resolveLineHeight();
                    int   visibleLineCount = panel.resolveLines();
                    int   topY             = panel.resolveTopY(windowHeight);
                    if (!isMouseInMessageArea(panel, mouseY, topY, scale, lineH, visibleLineCount)) continue;
                    ChatTab active = panel.getActiveTab();
                    if (active == null || !active.hasMessages()) continue;
                    int xOff     = panel.computeXOffset(windowWidth);
                    int exactIdx = ChatSelection.hitLine(panel, mouseX, mouseY, visibleLineCount,
                            scale, lineH, windowHeight, chatWidth, xOff);
                    if (exactIdx < 0) continue;
                    // If the pixel is over a styled segment that has a click event,
                    // pass through to the vanilla handler (e.g. suggest_command)
                    // unless Ctrl+Click is held to force selection.
                    boolean ctrlSkip = MultichatClient.CONFIG.selectionCtrlSkipsClicks && LzKeys.isCtrlDown();
                    if (!ctrlSkip) {
                        // A segment that has a click event gets the vanilla component handler
                        // instead of starting a selection, and the click is consumed.
                        Style style = ChatRenderer.resolveStyleAt(
                                mouseX, mouseY, windowWidth, windowHeight);
                        if (style != null && style.getClickEvent() != null) {
                            invokeHandleComponentClicked(style, false);
                            cir.setReturnValue(true);
                            return;
                        }
                    }
                    float localX = Math.max(0f, (float)(mouseX / scale) - 4f - xOff);
                    List<LzChatLine> lines = panel.getTabLines(active);
                    int charIdx = ChatSelection.charIndexAtX(lines != null ? lines.get(exactIdx).content() : null, localX);
                    // Starts a new drag at the hit line and character. renderOverlays then extends
                    // it each frame while the button stays down.
                    ChatSelection.start(panel, exactIdx, charIdx);
                    cir.setReturnValue(true);
                    return;
                }
            }
        }

        // Tab-bar click (left = switch, right = context menu)
        for (ChatPanel panel : ChatManager.getAllPanels()) {
            if (!panel.isEnabled() || !panel.showTabs()) continue;
            float scale            = panel.resolveScale();
            int   chatWidth        = panel.resolveWidth();
            int   lineH            = panel.resolveLineHeight();
            int   visibleLineCount = panel.resolveLines();
            int   topY             = panel.resolveTopY(windowHeight);
            int   tabY             = ChatRenderer.getTabBarY(panel, topY, visibleLineCount, lineH);
            // Layout units are converted to screen pixels by multiplying by scale. Example: tabY
            // 200 at scale 0.5 gives a bar top of 100. Both ends of the bar are inclusive.
            double panelTabBarScreenTop = (double) tabY * scale;
            double panelTabBarScreenBot = (double) (tabY + ChatRenderer.TAB_HEIGHT) * scale;
            if (mouseY < panelTabBarScreenTop || mouseY > panelTabBarScreenBot) continue;

            int xOffset = panel.computeXOffset(windowWidth);
            List<ChatTab> visibleTabs = panel.getVisibleTabs();
            // A left arrow exists once the row has scrolled past the first tab. A right arrow
            // exists when the last rendered tab index is known (non-negative) and is not the final
            // visible tab.
            boolean hasLeft  = panel.tabScrollOffset() > 0;
            boolean hasRight = panel.tabLastRendered() >= 0 && panel.tabLastRendered() < visibleTabs.size() - 1;
            double panelLeftScreen  = (double) xOffset * scale;
            // The panel spans xOffset to chatWidth + 8 + xOffset in layout units; clicks outside
            // this span skip the panel.
            double panelRightScreen = (double) (chatWidth + 8 + xOffset) * scale;
            if (mouseX < panelLeftScreen || mouseX >= panelRightScreen) continue;

            if (button == 0) {
                if (hasLeft) {
                    // Left-arrow strip: ARROW_W wide from the panel's left edge. Clicking it
                    // scrolls back one tab, never below 0.
                    double leftArrowEnd = (double) (ChatRenderer.ARROW_W + xOffset) * scale;
                    if (mouseX < leftArrowEnd) {
                        panel.setTabScrollOffset(Math.max(0, panel.tabScrollOffset() - 1));
                        cir.setReturnValue(true);
                        return;
                    }
                }
                if (hasRight) {
                    // Right-arrow strip: the ARROW_W-wide strip ending at chatWidth + 8 + xOffset.
                    // Only left clicks act on the arrows; a right click there falls through to the
                    // tab loop.
                    double rightArrowStart = (double) (chatWidth + 4 - ChatRenderer.ARROW_W + 4 + xOffset) * scale;
                    if (mouseX >= rightArrowStart) {
                        panel.setTabScrollOffset(panel.tabScrollOffset() + 1);
                        cir.setReturnValue(true);
                        return;
                    }
                }
            }

            // Tabs start at -4, or at 6 when a left arrow takes space. Tab width is label width
            // plus 8 with a 1 px gap. Example: label width 30 at renderX -4 gives width 38,
            // spanning layout x 0 to 38 before offset and scale; the next tab starts at 35.
            int renderX    = hasLeft ? 6 : -4;
            int tabAreaEnd = (chatWidth + 4) - (hasRight ? ChatRenderer.ARROW_W : 0);

            for (int i = panel.tabScrollOffset(); i < visibleTabs.size(); i++) {
                ChatTab tab = visibleTabs.get(i);
                String label = ChatRenderer.getTabLabel(panel, tab);
                int tabWidth = LzDraw.textWidth(label) + 8;
                boolean fits = renderX + tabWidth <= tabAreaEnd;
                double screenStart = (double) (renderX + 4 + xOffset) * scale;
                // A tab that does not fit is clipped at the end of the tab area, so its clickable
                // span stops there.
                double screenEnd   = fits ? (double) (renderX + tabWidth + 4 + xOffset) * scale : (double) (tabAreaEnd + 4 + xOffset) * scale;

                // A non-fitting tab is clickable only when a right arrow exists and it is the tab
                // right after the last rendered one, the partly drawn tab. Otherwise the search
                // stops.
                if (!fits && (!hasRight || i != panel.tabLastRendered() + 1)) break;

                if (mouseX >= screenStart && mouseX < screenEnd) {
                    if (button == 0) {
                        // Captured before the tab and focus change, so the flash, event and
                        // context decisions below compare against the earlier state.
                        boolean wasSameTab = i == panel.activeTabIndex();
                        boolean wasFocused = ChatManager.focusedPanel == panel;
                        // The loop index counts visible tabs, so that index is what the panel is
                        // given.
                        panel.setActiveTabId(i);
                        panel.scrollActiveTabIntoView();
                        tab.clearUnread();
                        if (MultichatClient.CONFIG.switchFocusedPanelOnTabClick) {
                            ChatPanel prevPanel = ChatManager.focusedPanel;
                            ChatManager.focusedPanel = panel;
                            if (!wasFocused) PanelFocusedCallback.EVENT.invoker().onPanelFocused(panel, prevPanel);
                        }
                        // At most one flash per click. A panel newly focused by this click flashes
                        // for focus first; otherwise a change of tab flashes if mouse-switch
                        // flashing is on.
                        if (!wasFocused && MultichatClient.CONFIG.switchFocusedPanelOnTabClick && MultichatClient.CONFIG.flashOnPanelFocus) {
                            panel.flash(ChatRenderer.currentTick);
                        } else if (!wasSameTab && MultichatClient.CONFIG.flashOnMouseTabSwitch) {
                            panel.flash(ChatRenderer.currentTick);
                        }
                        TabChangedCallback.EVENT.invoker().onTabChanged(panel, tab);
                        // When the click moved focus to this panel, the context is recomputed for
                        // the panel and saved. Otherwise, for a panel using active-tab context,
                        // the clicked tab becomes the context.
                        if (MultichatClient.CONFIG.panelContextEnabled) {
                            if (!wasFocused && MultichatClient.CONFIG.switchFocusedPanelOnTabClick) {
                                ChatManager.contextTab = panel.resolveContextTab();
                                MultichatClient.saveTabsToConfig();
                            } else if (panel.useActiveTabContext()) {
                                ChatManager.contextTab = tab;
                            }
                        }
                    } else if (button == 1) {
                        MessageContextMenu.close();
                        ContextMenu.open(panel, tab, (int) mouseX, (int) mouseY);
                    }
                    // Any button on a tab is consumed, including buttons other than left and
                    // right, which change nothing.
                    cir.setReturnValue(true);
                    return;
                }
                // A clipped tab is always the last one tested.
                if (!fits) break;
                renderX += tabWidth + 1;
            }
        }

        // Block clicks on non-vanilla panels
        for (ChatPanel panel : ChatManager.getAllPanels()) {
            if (!panel.isEnabled()) continue;
            ChatTab active = panel.getActiveTab();
            if (active == null || active.type() == TabType.VANILLA) continue;
            float scale            = panel.resolveScale();
            int   chatWidth        = panel.resolveWidth();
            int   lineH            = panel.resolveLineHeight();
            int   visibleLineCount = panel.resolveLines();
            int   topY             = panel.resolveTopY(windowHeight);
            if (!isMouseInMessageArea(panel, mouseY, topY, scale, lineH, visibleLineCount)) continue;
            double localX = (mouseX / scale) - 4 - panel.computeXOffset(windowWidth);
            if (localX < -4 || localX > chatWidth) continue;
            cir.setReturnValue(true);
            return;
        }
    }

    /**
     * Static, so the click history is shared by every chat screen instance and survives reopening.
     * The initial time of 0 means the first click can never count as a double click.
     */
    @Unique private static double lastClickX    = -1;
    @Unique private static double lastClickY    = -1;
    @Unique private static long   lastClickTime = 0;

    /**
     * Checks run in priority order and the first match wins: suggestion popup gives an arrow,
     * menus give a hand, tabs or scroll arrows give a hand, a clickable segment gives a hand, text
     * gives an I-beam, an active drag gives an I-beam, and anything else gives an arrow.
     */
    @Unique
    private void updateCursor(GuiGraphicsExtractor context, int mouseX, int mouseY) {
        if (!MultichatClient.CONFIG.cursorChangingEnabled) return;
        if (isMouseOverSuggestor(mouseX, mouseY)) {
            context.requestCursor(CursorTypes.ARROW);
            return;
        }

        if (ContextMenu.containsMouse(mouseX, mouseY) || MessageContextMenu.containsMouse(mouseX, mouseY)) {
            context.requestCursor(CursorTypes.POINTING_HAND);
            return;
        }

        int windowWidth  = LzClient.scaledWindowWidth();
        int windowHeight = LzClient.scaledWindowHeight();
        boolean ctrlHeld = LzKeys.isCtrlDown();

        for (ChatPanel panel : ChatManager.getAllPanels()) {
            if (!panel.isEnabled()) continue;

            float scale        = panel.resolveScale();
            int   chatWidth    = panel.resolveWidth();
            int   lineH        = panel.resolveLineHeight();
            int   visibleLines = panel.resolveLines();
            int   topY         = panel.resolveTopY(windowHeight);
            int   xOff         = panel.computeXOffset(windowWidth);

            // Tab-bar click hit-detection → pointing hand
            if (panel.showTabs()) {
                int tabY = ChatRenderer.getTabBarY(panel, topY, visibleLines, lineH);
                double tabBarTop = (double) tabY * scale;
                double tabBarBot = (double) (tabY + ChatRenderer.TAB_HEIGHT) * scale;
                // Uses the same bar and panel bounds as the click handler, so the hand appears
                // exactly where a click would switch or scroll tabs.
                if (mouseY >= tabBarTop && mouseY <= tabBarBot
                        && mouseX >= (double) xOff * scale
                        && mouseX <  (double) (chatWidth + 8 + xOff) * scale) {

                    List<ChatTab> visibleTabs = panel.getVisibleTabs();
                    boolean hasLeft  = panel.tabScrollOffset() > 0;
                    boolean hasRight = panel.tabLastRendered() >= 0
                            && panel.tabLastRendered() < visibleTabs.size() - 1;

                    boolean overTab = false;
                    // The scroll arrows count as tab hits, matching the click handler's arrow
                    // strips.
                    if (hasLeft && mouseX < (double) (ChatRenderer.ARROW_W + xOff) * scale) {
                        overTab = true;
                    } else if (hasRight && mouseX >= (double) (chatWidth + 4 - ChatRenderer.ARROW_W + 4 + xOff) * scale) {
                        overTab = true;
                    } else {
                        int renderX    = hasLeft ? 6 : -4;
                        int tabAreaEnd = (chatWidth + 4) - (hasRight ? ChatRenderer.ARROW_W : 0);
                        for (int i = panel.tabScrollOffset(); i < visibleTabs.size(); i++) {
                            ChatTab tab = visibleTabs.get(i);
                            String label = ChatRenderer.getTabLabel(panel, tab);
                            int tabWidth = LzDraw.textWidth(label) + 8;
                            boolean fits = renderX + tabWidth <= tabAreaEnd;
                            double screenStart = (double) (renderX + 4 + xOff) * scale;
                            double screenEnd   = fits
                                    ? (double) (renderX + tabWidth + 4 + xOff) * scale
                                    : (double) (tabAreaEnd + 4 + xOff) * scale;
                            if (!fits && (!hasRight || i != panel.tabLastRendered() + 1)) break;
                            if (mouseX >= screenStart && mouseX < screenEnd) {
                                overTab = true;
                                break;
                            }
                            if (!fits) break;
                            renderX += tabWidth + 1;
                        }
                    }
                    if (overTab) {
                        context.requestCursor(CursorTypes.POINTING_HAND);
                        return;
                    }
                }
            }

            // The remaining cursor rules apply only inside this panel's message area; outside it
            // the loop moves on to the next panel.
            if (!isMouseInMessageArea(panel, mouseY, topY, scale, lineH, visibleLines)) continue;

            // Clickable segment under mouse → pointing hand (not when bypassed via ctrl)
            if (!ctrlHeld) {
                // Reads the renderer's lastHoveredStyle field instead of resolving the style at
                // the mouse point the way mouseClicked does.
                Style style = ChatRenderer.lastHoveredStyle;
                if (style != null && style.getClickEvent() != null) {
                    context.requestCursor(CursorTypes.POINTING_HAND);
                    return;
                }
            }

            // Ctrl held or selection mode active: only I-beam when over actual text, not blank space
            if (ctrlHeld || MultichatClient.CONFIG.selectionEnabled) {
                int hit = ChatSelection.hitLine(panel, mouseX, mouseY, visibleLines,
                        scale, lineH, windowHeight, chatWidth, xOff);
                if (hit >= 0) {
                    ChatTab active = panel.getActiveTab();
                    List<LzChatLine> lines = active != null ? panel.getTabLines(active) : null;
                    if (lines != null && hit < lines.size()) {
                        float localX = Math.max(0f, (float)(mouseX / scale) - 4f - xOff);
                        int textW = LzClient.mc().font.width(lines.get(hit).content().mc());
                        if (localX <= textW) {
                            context.requestCursor(CursorTypes.IBEAM);
                            return;
                        }
                    }
                }
            }
        }

        // Mouse drag active → keep showing text-select cursor even outside message area
        if (MultichatClient.CONFIG.selectionEnabled && ChatSelection.isSelecting()) {
            context.requestCursor(CursorTypes.IBEAM);
            return;
        }

        context.requestCursor(CursorTypes.ARROW);
    }

    /**
     * Tests only the vertical position; horizontal bounds are checked by the callers where needed.
     * All comparisons are strict, so the boundary rows themselves do not count as inside.
     */
    @Unique
    private static boolean isMouseInMessageArea(ChatPanel panel, double mouseY, int topY,
                                                 float scale, int lineH, int visibleLineCount) {
        // Without a tab bar, any y above topY scaled to screen pixels counts as the message area.
        if (!panel.showTabs()) return mouseY < (double) topY * scale;
        int tabY = ChatRenderer.getTabBarY(panel, topY, visibleLineCount, lineH);
        // With tabs at the top, the area lies between the bar's bottom and topY. With tabs below,
        // it is everything above the bar's top.
        if (panel.tabsAtTop()) {
            double tabBarBot = (double) (tabY + ChatRenderer.TAB_HEIGHT) * scale;
            return mouseY > tabBarBot && mouseY < (double) topY * scale;
        } else {
            return mouseY < (double) tabY * scale;
        }
    }

    // ── Send message ───────────────────────────────────────────────────────────

    @Inject(method = "handleChatInput(Ljava/lang/String;Z)V", at = @At("HEAD"), cancellable = true)
    private void interceptSendMessage(String chatText, boolean addToHistory, CallbackInfo ci) {
        if (MultichatClient.CONFIG.modDisabled) return;
        String text = normalizeChatMessage(chatText);

        if (text.isEmpty() || text.startsWith("/")) return;
        if (MessageSentCallback.EVENT.invoker().onMessageSent(text)) { ci.cancel(); return; }
        ChatTab ctxTab = ChatManager.contextTab;
        // With a context prefix, the vanilla send is cancelled and replaced. Example: prefix "pc"
        // and text "hi" send "pc hi" as a command in command mode, or as a chat message otherwise.
        if (ctxTab != null && !ctxTab.contextPrefix().isEmpty()) {
            String full = ctxTab.contextPrefix() + " " + text;
            ci.cancel();
            // History stores the prefixed text, with the "/" in command mode, so recalling it
            // resends the same full line.
            if (addToHistory) LzChat.addToMessageHistory(ctxTab.contextCommandMode() ? "/" + full : full);
            if (ctxTab.contextCommandMode()) LzConnection.sendChatCommand(full);
            else LzConnection.sendChatMessage(full);
        }
    }
}
