/*
 * Hooks vanilla ChatComponent so the mod's chat panels handle drawing, mouse-wheel scrolling and
 * incoming messages. For drawing, the primary panel decides the mode. If it is enabled and its
 * active tab is VANILLA, vanilla draws first and ChatRenderer draws afterwards. Otherwise vanilla
 * drawing is cancelled and ChatRenderer draws alone. The wheel goes to the first enabled,
 * non-empty, non-vanilla panel under the mouse. Each addMessage call is bracketed by two hooks:
 * HEAD stores the raw Component in MessageRouter.pendingRaw, and RETURN passes the newest
 * GuiMessage to MessageRouter.routeMessages. The modDisabled setting stops only the render and
 * scroll hooks.
 */
package net.valrevel.multichat.mixin.client;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.multiplayer.chat.GuiMessage;
import net.minecraft.client.multiplayer.chat.GuiMessageSource;
import net.minecraft.client.multiplayer.chat.GuiMessageTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;
import net.valrevel.fabriclib.client.LzChatLine;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.client.LzMessageIndicator;
import net.valrevel.fabriclib.math.LzMath;
import net.valrevel.fabriclib.render.LzDrawContext;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatPanel;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.TabType;
import net.valrevel.multichat.client.filter.MessageRouter;
import net.valrevel.multichat.client.render.ChatRenderer;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ChatComponent.class, priority = 2000)
public class ChatHudMixin {
    /**
     * Vanilla's message history, only read here; routeOnReturn relies on the newest entry sitting
     * at index 0.
     */
    @Final
    @Shadow private List<GuiMessage> allMessages;

    // ── Rendering ─────────────────────────────────────────────────────

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/gui/Font;IIILnet/minecraft/client/gui/components/ChatComponent$DisplayMode;Z)V",
            at = @At("HEAD"), cancellable = true)
    private void hookRenderHead(GuiGraphicsExtractor graphics, Font font, int currentTick,
                                int mouseX, int mouseY,
                                ChatComponent.DisplayMode displayMode, boolean changeCursorOnInsertions, CallbackInfo ci) {
        // Returning without cancelling leaves vanilla rendering fully in charge while the mod is
        // disabled.
        if (MultichatClient.CONFIG.modDisabled) return;
        ChatPanel primaryPanel = ChatManager.primaryPanel();
        ChatTab activeLeft = primaryPanel != null ? primaryPanel.getActiveTab() : null;
        // A missing primary panel or active tab counts as non-vanilla, so ChatRenderer then takes
        // over drawing completely.
        boolean leftVanilla = activeLeft != null && primaryPanel.isEnabled() && activeLeft.type() == TabType.VANILLA;
        if (!leftVanilla) {
            // Cancelling at HEAD skips vanilla's chat drawing; the final false tells ChatRenderer
            // that vanilla has drawn nothing this frame.
            ci.cancel();
            ChatRenderer.render((ChatComponent) (Object) this, LzDrawContext.wrap(graphics), currentTick, mouseX, mouseY, displayMode.foreground, false);
        }
    }

    @Inject(method = "extractRenderState(Lnet/minecraft/client/gui/GuiGraphicsExtractor;Lnet/minecraft/client/gui/Font;IIILnet/minecraft/client/gui/components/ChatComponent$DisplayMode;Z)V",
            at = @At("RETURN"))
    private void hookRenderReturn(GuiGraphicsExtractor graphics, Font font, int currentTick,
                                  int mouseX, int mouseY,
                                  ChatComponent.DisplayMode displayMode, boolean changeCursorOnInsertions, CallbackInfo ci) {
        if (MultichatClient.CONFIG.modDisabled) return;
        // Draw our own chat after vanilla's when the primary panel shows a vanilla tab.
        ChatPanel primaryPanel = ChatManager.primaryPanel();
        ChatTab activeLeft = primaryPanel != null ? primaryPanel.getActiveTab() : null;
        // Same test as the HEAD hook, so for any frame only one of the two hooks calls
        // ChatRenderer; true marks that vanilla has already drawn.
        if (activeLeft != null && primaryPanel.isEnabled() && activeLeft.type() == TabType.VANILLA) {
            ChatRenderer.render((ChatComponent) (Object) this, LzDrawContext.wrap(graphics), currentTick, mouseX, mouseY, displayMode.foreground, true);
        }
    }

    // ── Scroll reset ──────────────────────────────────────────────────

    @Inject(method = "resetChatScroll", at = @At("HEAD"))
    private void resetPanelScroll(CallbackInfo ci) {
        // Runs even when the mod is disabled, and leaves NOTES tabs at their current scroll
        // position.
        for (ChatPanel panel : ChatManager.getAllPanels())
            panel.resetScrollPositionsExcept(TabType.NOTES);
    }

    // ── Scrolling ─────────────────────────────────────────────────────

    @Inject(method = "scrollChat", at = @At("HEAD"), cancellable = true)
    private void scrollPanel(int scroll, CallbackInfo ci) {
        if (MultichatClient.CONFIG.modDisabled) return;
        ChatPanel primaryPanel = ChatManager.primaryPanel();
        ChatTab activeLeft = primaryPanel != null ? primaryPanel.getActiveTab() : null;
        // Vanilla scrolling is blocked whenever the primary tab is not vanilla; when it is
        // vanilla, vanilla still scrolls unless a panel below claims the wheel.
        boolean leftIsVanilla = activeLeft != null && primaryPanel.isEnabled() && activeLeft.type() == TabType.VANILLA;
        if (!leftIsVanilla) {
            ci.cancel();
        }

        // Panels scroll regardless of the active tab type; check each panel's mouse hit.
        int windowWidth  = LzClient.scaledWindowWidth();
        int windowHeight = LzClient.scaledWindowHeight();
        // mouseY is in MC's 0-based content space: divide physical pixels by guiScale
        double guiScale  = LzClient.mc().getWindow().getGuiScale();
        // Example: with guiScale 2, a physical ypos of 600 gives mouseY 300.
        double mouseY    = LzClient.mc().mouseHandler.ypos() / guiScale;

        // The first panel that passes every check takes the wheel, so the order returned by
        // getAllPanels decides overlaps.
        for (ChatPanel panel : ChatManager.getAllPanels()) {
            if (!panel.isEnabled()) continue;
            ChatTab active = panel.getActiveTab();
            // Vanilla tabs are left to vanilla's own scrolling, and tabs without messages have
            // nothing to scroll.
            if (active == null || active.type() == TabType.VANILLA || !active.hasMessages()) continue;

            float scale    = panel.resolveScale();
            int   chatWidth = panel.resolveWidth();
            int   lines     = panel.resolveLines();
            int   lineHeight = panel.resolveLineHeight();
            int   topY      = panel.resolveTopY(windowHeight);
            int   xOffset   = panel.computeXOffset(windowWidth);

            // X is the last mouse X recorded by ChatRenderer, divided by the panel scale, shifted
            // 4 left and made relative to the panel offset. Example: lastMouseX 100 at scale 0.5
            // gives 196; with xOffset 50 that becomes 146, which is accepted when chatWidth is at
            // least 138.
            double rawChatX  = (double) ChatRenderer.lastMouseX / scale - 4.0;
            double localChatX = rawChatX - xOffset;
            if (localChatX < -4.0 || localChatX > chatWidth + 8) continue;

            // Hit zone spans the full panel height in MC's coordinate space.
            double panelTop    = (topY - lines * lineHeight) * (double) scale;
            double panelBottom = (topY + 10) * (double) scale;
            if (mouseY < panelTop || mouseY > panelBottom) continue;

            // Cancels vanilla here even when the primary tab is vanilla, because the wheel is over
            // this panel.
            ci.cancel();
            List<LzChatLine> msgs = panel.getTabLines(active);
            // Example: 25 lines with 10 visible gives a maximum of 15; a null or short list gives
            // 0, so clamping keeps the offset inside [0, maxScrolled].
            int maxScrolled = Math.max(0, (msgs != null ? msgs.size() : 0) - panel.resolveLines());
            panel.setScrolledLines(active, LzMath.clamp(
                    panel.getScrolledLines(active) + scroll, 0, maxScrolled));
            // Stops after the first matching panel so that a single wheel step never scrolls two
            // panels.
            return;
        }
    }

    /** Resets panel state when vanilla rescales the chat. */
    @Inject(method = "rescaleChat", at = @At("HEAD"))
    private void onRefresh(CallbackInfo ci) {
        // Runs even when the mod is disabled.
        ChatManager.resetForRefresh();
    }

    // ── Message routing ───────────────────────────────────────────────

    /**
     * At HEAD: capture the raw Component before vanilla processes it.
     */
    @Inject(method = "addMessage(Lnet/minecraft/network/chat/Component;Lnet/minecraft/network/chat/MessageSignature;Lnet/minecraft/client/multiplayer/chat/GuiMessageSource;Lnet/minecraft/client/multiplayer/chat/GuiMessageTag;)V",
            at = @At("HEAD"))
    private void captureRaw(Component message, @Nullable MessageSignature signature,
                            GuiMessageSource source, @Nullable GuiMessageTag tag, CallbackInfo ci) {
        // A single static slot that each message overwrites, so it only ever holds the message
        // currently being added.
        MessageRouter.pendingRaw = LzText.wrapMc(message);
    }

    /**
     * At RETURN: allMessages.getFirst() is the newly added message.
     */
    @Inject(method = "addMessage(Lnet/minecraft/network/chat/Component;Lnet/minecraft/network/chat/MessageSignature;Lnet/minecraft/client/multiplayer/chat/GuiMessageSource;Lnet/minecraft/client/multiplayer/chat/GuiMessageTag;)V",
            at = @At("RETURN"))
    private void routeOnReturn(Component message, @Nullable MessageSignature signature,
                               GuiMessageSource source, @Nullable GuiMessageTag tag,
                               CallbackInfo ci) {
        // Guard so that getFirst cannot throw NoSuchElementException on an empty history.
        if (allMessages.isEmpty()) return;
        MessageRouter.routeMessages(allMessages.getFirst());
    }

    /**
     * Example: an indicator with an icon 9 wide yields 15 (icon plus 6 padding); a null indicator
     * or one without an icon yields 0.
     */
    @Unique
    private static int getIndicatorWidth(@Nullable LzMessageIndicator indicator) {
        return indicator != null && indicator.hasIcon() ? indicator.iconWidth() + 6 : 0;
    }
}
