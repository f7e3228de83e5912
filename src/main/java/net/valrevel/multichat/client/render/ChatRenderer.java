package net.valrevel.multichat.client.render;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.StringSplitter;
import net.minecraft.client.gui.ActiveTextCollector;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.TextAlignment;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.profiling.Profiler;
import net.valrevel.fabriclib.client.LzChatEntry;
import net.valrevel.fabriclib.client.LzChatLine;
import net.valrevel.fabriclib.client.LzChatVisibility;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.client.LzMessageIndicator;
import net.valrevel.fabriclib.client.LzOptions;
import net.valrevel.fabriclib.math.LzMath;
import net.valrevel.fabriclib.render.LzDraw;
import net.valrevel.fabriclib.render.LzDrawContext;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.multichat.client.ChatManager;
import net.valrevel.multichat.client.ChatPanel;
import net.valrevel.multichat.client.ChatSelection;
import net.valrevel.multichat.client.ChatTab;
import net.valrevel.multichat.client.Colors;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.NoteTab;
import net.valrevel.multichat.client.TabType;
import net.valrevel.multichat.mixin.client.ChatHudAccessor;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2f;

public class ChatRenderer {
	public static int currentTick = 0;
	public static Set<LzChatEntry> highlightEntries = new HashSet<>();
	public static int highlightUntilTick = 0;
	public static Set<LzChatEntry> copyHighlightEntries = new HashSet<>();
	public static int copyHighlightUntil = 0;

	/** Mouse X in GUI-scaled coords, captured each frame. */
	public static int lastMouseX = 0;

	/** Cached hover Style from the last render frame, for link click detection. */
	@Nullable public static Style lastHoveredStyle = null;

	/** Cached indicator result from the last render frame, for indicator hover detection. */
	@Nullable public static IndicatorResult lastHoveredIndicator = null;

	/** Tab bar height in GUI pixels. */
	public static final int TAB_HEIGHT = 10;
	/** Scroll arrow button width in GUI pixels. */
	public static final int ARROW_W = 10;
	/** Duration of the tab-switch flash in ticks. */
	private static final int FLASH_TICKS = 12;

	/** Tab bar sits above the lines when tabsAtTop is true, otherwise at the bottom edge. */
	public static int getTabBarY(ChatPanel panel, int topGuiY, int visibles, int h) {
		return panel.tabsAtTop() ? topGuiY - visibles * h - TAB_HEIGHT : topGuiY;
	}

	/** Returns the tab label text, appending [N] when showBadges is on and there are unreads. */
	public static String getTabLabel(ChatPanel panel, ChatTab tab) {
		return panel.showBadges() && tab.showBadge() && tab.hasUnread()
				? tab.name() + " [" + tab.unreadCount() + "]" : tab.name();
	}

	public static void render(ChatComponent chat,
							  LzDrawContext context,
							  int tick, int mouseX, int mouseY,
							  boolean focused,
							  boolean vanillaNeedsYieldLeft) {
		// Reset per frame
		lastHoveredStyle = null;
		lastHoveredIndicator = null;

		var acc = (ChatHudAccessor) chat;
		lastMouseX = mouseX;
		currentTick = tick;
		ChatManager.initWallTime(tick);

		if (LzOptions.chatVisibility() == LzChatVisibility.HIDDEN) return;

		// Bail before any per-frame work when no panel is visible.
		if (!ChatManager.getAllPanels().stream().anyMatch(p -> p.isVisibleInChat(focused)))
			return;

		Profiler.get().push("multichat");

		int displayHeight = LzDraw.scaledHeight(context);
		int displayWidth = LzDraw.scaledWidth(context);
		double coefficient = LzOptions.chatLineSpacing();
		// Vertical offset of text inside a line box, driven by the line-spacing option. Spacing 0
		// gives -8; spacing 1 gives -16 + 4 = -12. It is rounded before being passed to renderAt
		// as messageSpacing.
		double textYOffset = -8.0 * (coefficient + 1.0) + 4.0 * coefficient;

		boolean hasUnreadNewMessages = acc.getHasUnreadNewMessages();
		for (ChatPanel panel : ChatManager.getAllPanels()) {
			if (!panel.isVisibleInChat(focused)) continue;
			ChatTab activeTab = panel.getActiveTab();
			if (activeTab == null) continue;

			float scale = panel.resolveScale();
			int width = panel.resolveWidth();
			double chatOpacity = panel.resolveChatOpacity();
			double backgroundOpacity = panel.resolveBgOpacity();
			int displayLineHeight = panel.resolveLineHeight();
			int visibleLineCount = panel.resolveLines(focused);

			int topGuiY = panel.resolveTopY(displayHeight);

			int xOffset = panel.computeXOffset(displayWidth);

			int tabBarY = getTabBarY(panel, topGuiY, visibleLineCount, displayLineHeight);

			// Render tab bar (only when focused)
			if (focused && panel.showTabs()) {
				renderTabBar(context, panel, xOffset, tabBarY, scale, width);
			}

			// Render chat lines only for non-vanilla tabs.
			// Skip when vanilla (yield) already rendered on this frame-panel.
			if (activeTab.type() == TabType.VANILLA) continue;
			// The primary panel's lines are skipped when the vanilla chat is already drawn for it
			// this frame. Its tab bar above was still drawn.
			if (panel == ChatManager.primaryPanel() && vanillaNeedsYieldLeft) continue;

			List<LzChatLine> msgs = panel.getTabLines(activeTab);
			if (msgs == null || msgs.isEmpty()) continue;

			int hoverIdx = computeHoveredIndex(panel, mouseX, mouseY, visibleLineCount,
					displayHeight, scale, displayLineHeight, width, xOffset, focused);

			// A tab color of 0 means the tab has none, so the panel color is used. Only the RGB
			// bits are passed on, because alpha is added per row.
			int bgColor = activeTab.msgBgColor() != 0 ? activeTab.msgBgColor() : panel.bgColor();
			// Note tabs may ask to keep their lines fully shown out of focus
			boolean effectiveFocused = focused || activeTab instanceof NoteTab nt && nt.renderOutOfFocus();
			renderAt(context, tick, effectiveFocused, msgs, msgs.size(),
					panel.getScrolledLines(activeTab), hasUnreadNewMessages, width,
					topGuiY, scale, chatOpacity, backgroundOpacity, displayLineHeight,
					(int) Math.round(textYOffset), visibleLineCount, hoverIdx, xOffset, panel,
					bgColor & 0xFFFFFF, focused);
		}

		// Cache hovered message indicator for click detection in screen
		if (focused) {
			lastHoveredIndicator = resolveIndicatorAt(mouseX, mouseY, displayWidth, displayHeight);
		}

		Profiler.get().pop();
	}

	private static void renderTabBar(LzDrawContext context, ChatPanel panel, int xOffset, int y, float panelScale, int width) {
		LzDraw.pushMatrix(context);
		LzDraw.scale(context, panelScale, panelScale);
		LzDraw.translate(context, 4.0f + xOffset, 0.0f);

		List<ChatTab> visible = panel.getVisibleTabs();
		int totalW = width + 8;

		// Clamp scrollOffset
		panel.setTabScrollOffset(LzMath.clamp(panel.tabScrollOffset(), 0, Math.max(0, visible.size() - 1)));
		boolean hasLeft = panel.tabScrollOffset() > 0;

		// --- Simulate header area to determine whether overflow will occur ----
		int simX = hasLeft ? -4 + ARROW_W : -4;
		int simEnd = totalW - 4 - ARROW_W;
		boolean hasRight = false;
		for (int i = panel.tabScrollOffset(); i < visible.size(); i++) {
			int tw = LzDraw.textWidth(getTabLabel(panel, visible.get(i))) + 8;
			if (simX + tw > simEnd) { hasRight = true; break; }
			simX += tw + 1;
		}

		// Full tab area end (arrows at panel edges); reduced by ARROW_W when right arrow shown
		int areaEnd = totalW - 4 - (hasRight ? ARROW_W : 0);

		int x = -4;

		// Left arrow
		if (hasLeft) {
			LzDraw.fill(context, x, y, x + ARROW_W, y + TAB_HEIGHT, 0x88444444);
			LzDraw.drawText(context, "<", x + 2, y + 1, Colors.TAB_BAR_ARROW_TEXT);
			x += ARROW_W;
		}

		// Stays at offset - 1 when not even the first tab fits. The partial-tab step below relies
		// on the +1 landing on the first undrawn tab.
		int lastFullVisible = panel.tabScrollOffset() - 1;
		for (int i = panel.tabScrollOffset(); i < visible.size(); i++) {
			ChatTab tab = visible.get(i);
			String label = getTabLabel(panel, tab);
			int tw = LzDraw.textWidth(label) + 8;
			if (x + tw > areaEnd) break;

			boolean active = i == panel.activeTabIndex();
			int bg = tabBgColor(tab, active, panel);
			LzDraw.fill(context, x, y, x + tw, y + TAB_HEIGHT, bg);
			int textColor = tabFgColor(tab, active, panel);
			LzDraw.drawText(context, label, x + 4, y + 1, textColor);

			x += tw + 1;
			lastFullVisible = i;
		}

		// Stash the last-rendered index for mouse-event routing
		panel.setTabLastRendered(lastFullVisible);

		// --- Scroll-to-active adjustment ----------------------------------------
		if (panel.consumePendingScrollIntoView()) {
			int active = panel.activeTabIndex();
			if (active < panel.tabScrollOffset()) {
				panel.setTabScrollOffset(active);
			} else if (active > lastFullVisible) {
				// Walk backward to find the smallest scrollOffset that fits.
				int avail = width + 8;
				int total = 0;
				int newOffset = active;
				for (int i = active; i >= 0; i--) {
					int tw = LzDraw.textWidth(getTabLabel(panel, visible.get(i))) + 8;
					// Left arrow is reserved only when scrollOffset will be > 0
					int leftArrowW = i > 0 ? ARROW_W : 0;
					// +1 for the trailing +1 added in the render loop
					if (i < active) total += 1;
					total += tw;
					if (total > avail - leftArrowW) break;
					newOffset = i;
				}
				panel.setTabScrollOffset(newOffset);
			}
		}

		// --- Clip-rendered partial tab + right arrow ---------------------------
		if (hasRight && lastFullVisible + 1 < visible.size()) {
			// Fills the gap before the right arrow with a scissored slice of the next tab. Gaps of
			// 4 px or less are left empty.
			int partialW = areaEnd - x;
			if (partialW > 4) {
				ChatTab partialTab = visible.get(lastFullVisible + 1);
				String partialLabel = getTabLabel(panel, partialTab);
				int tw = LzDraw.textWidth(partialLabel) + 8;
				boolean active = (lastFullVisible + 1) == panel.activeTabIndex();
				int bg = tabBgColor(partialTab, active, panel);
				int textColor = tabFgColor(partialTab, active, panel);
				LzDraw.enableScissor(context, x, y, areaEnd, y + TAB_HEIGHT);
				LzDraw.fill(context, x, y, x + tw, y + TAB_HEIGHT, bg);
				LzDraw.drawText(context, partialLabel, x + 4, y + 1, textColor);
				LzDraw.disableScissor(context);
			}
		}

		// Right arrow
		if (hasRight) {
			int rx = areaEnd;
			LzDraw.fill(context, rx, y, rx + ARROW_W, y + TAB_HEIGHT, 0x88444444);
			LzDraw.drawText(context, ">", rx + 2, y + 1, Colors.TAB_BAR_ARROW_TEXT);
		}

		LzDraw.popMatrix(context);
	}

	/** Applies an opacity value to a color. A negative panel opacity uses the fallback; a negative fallback keeps the color. */
	private static int applyTabOpacity(int color, double panelOpacity, double fallbackOpacity) {
		double op = panelOpacity >= 0 ? panelOpacity : fallbackOpacity;
		if (op < 0) return color;
		int alpha = (int) Math.round(Math.clamp(op, 0.0, 1.0) * 255);
		return (alpha << 24) | (color & 0xFFFFFF);
	}

	/** Returns the tab background color, respecting tabColor and tabBgOpacity. */
	private static int tabBgColor(ChatTab tab, boolean active, ChatPanel panel) {
		int raw;
		if (tab.tabColor() == 0) {
			// Default: lighter gray active, darker inactive with partial transparency
			raw = active ? Colors.TAB_BAR_NO_COLOR_ACTIVE : Colors.TAB_BAR_NO_COLOR_INACTIVE;
		} else {
			// Tab-colored backgrounds: more opaque when active
			raw = active
					? (0xCC << 24) | (tab.tabColor() & 0xFFFFFF)
					: (0x55 << 24) | (tab.tabColor() & 0xFFFFFF);
		}
		return applyTabOpacity(raw, panel.tabBgOpacity(), MultichatClient.CONFIG.tabBgOpacity);
	}

	/** Returns a contrasting text color for the tab, respecting tabFgOpacity. */
	private static int tabFgColor(ChatTab tab, boolean active, ChatPanel panel) {
		int raw;
		if (tab.tabColor() == 0) {
			raw = active ? 0xFFFFFFFF : Colors.TEXT_INACTIVE;
		} else if (active) {
			raw = 0xFFFFFFFF;
		} else {
			// Darken the tab color for inactive tabs
			int r = ((tab.tabColor() >> 16) & 0xFF) * 3 / 5;
			int g = ((tab.tabColor() >> 8) & 0xFF) * 3 / 5;
			int b = (tab.tabColor() & 0xFF) * 3 / 5;
			raw = 0xFF000000 | (r << 16) | (g << 8) | b;
		}
		return applyTabOpacity(raw, panel.tabFgOpacity(), MultichatClient.CONFIG.tabFgOpacity);
	}

	private static void renderAt(LzDrawContext context, int guiTicks, boolean focused, List<LzChatLine> visibleMessages, int totalMessageCount, int scrolledLines, boolean hasUnreadNewMessages, int width, int topGuiY, float scale, double chatOpacity, double backgroundOpacity, int lineHeight, int messageSpacing, int maxVisibleLines, int hoveredLineIndex, int xOffset, ChatPanel panel, int bgRgb, boolean chatFocused) {
		LzDraw.pushMatrix(context);
		LzDraw.scale(context, scale, scale);
		LzDraw.translate(context, 4.0f + xOffset, 0.0f);

		// Hover drawer — only when the chat screen is focused
		ActiveTextCollector hoverDrawer = null;
		ActiveTextCollector.Parameters hoverParams = null;
		Style[] capturedHoverStyle = {null};
		if (chatFocused) {
			// Use the underlying GuiGraphicsExtractor so its pose can seed
			// the hover drawer's Parameters.
			GuiGraphicsExtractor rawCtx = context.mc();
			// Only the first hovered style reported during the frame is kept. It is published to
			// lastHoveredStyle after all rows are drawn.
			hoverDrawer = rawCtx.textRenderer(GuiGraphicsExtractor.HoveredTextEffects.TOOLTIP_AND_CURSOR, (style) -> {
				if (capturedHoverStyle[0] == null) {
					capturedHoverStyle[0] = style;
				}
			});
			hoverParams = hoverDrawer.defaultParameters().withPose(new Matrix3x2f(rawCtx.pose()));
		}

		// Rows are collected first so that every background, highlight and selection fill is drawn
		// before any text pass over the same rows.
		record Row(int s, LzChatLine visible, int lineTop, int lineBot, int textY, int textAlpha, int bgAlpha) {}
		List<Row> rows = new ArrayList<>();
		// Rows run from the oldest visible line (r = maxR) down to the newest (r = 0), so index s
		// = r + scrolledLines. With 20 lines, 5 scrolled and 10 visible, maxR is 9 and s runs 14
		// down to 5.
		int maxR = Math.min(maxVisibleLines, totalMessageCount - scrolledLines) - 1;
		for (int r = maxR; r >= 0; r--) {
			int s = r + scrolledLines;
			LzChatLine visible = visibleMessages.get(s);
			if (visible == null) continue;
			int age = guiTicks - visible.addedTime();
			// Out of focus, only lines younger than 200 ticks are drawn. Focused, every line is
			// drawn at full opacity regardless of age.
			if (age < 200 || focused) {
				double visibleOpacity = focused ? 1.0 : getOpacityMultiplier(age);
				int textAlpha = (int) (255.0 * visibleOpacity * chatOpacity);
				int bgAlpha = (int) (255.0 * visibleOpacity * backgroundOpacity);
				// Rows with text alpha of 3 or less are dropped entirely, background included, so
				// nearly faded lines vanish as a whole.
				if (textAlpha > 3) {
					int lineTop = topGuiY - r * lineHeight;
					int lineBot = lineTop - lineHeight;
					int textY = lineTop + messageSpacing;
					rows.add(new Row(s, visible, lineTop, lineBot, textY, textAlpha, bgAlpha));
				}
			}
		}
		int linesDrawn = rows.size();
		for (Row row : rows) {
			LzDraw.fill(context, -4, row.lineBot(), width + 4 + 4, row.lineTop(), (row.bgAlpha() << 24) | bgRgb);
			LzChatEntry visibleEntry = row.visible().entry();
			// Highlight pulse — soft orange
			if (!highlightEntries.isEmpty() && currentTick < highlightUntilTick && visibleEntry != null && highlightEntries.contains(visibleEntry)) {
				int remaining = highlightUntilTick - currentTick;
				// The pulse fades linearly at 6 alpha per tick and is capped at 120, so it holds
				// full strength until the last 20 ticks.
				int hlAlpha = Math.min(120, remaining * 6);
				LzDraw.fill(context, -4, row.lineBot(), width + 4 + 4, row.lineTop(), (hlAlpha << 24) | 0xFFAA00);
			}
			// Copy highlight pulse — soft green
			if (!copyHighlightEntries.isEmpty() && currentTick < copyHighlightUntil && visibleEntry != null && copyHighlightEntries.contains(visibleEntry)) {
				int remaining = copyHighlightUntil - currentTick;
				int hlAlpha = Math.min(120, remaining * 6);
				LzDraw.fill(context, -4, row.lineBot(), width + 4 + 4, row.lineTop(), (hlAlpha << 24) | 0x55CC55);
			}
			// Tab flash — fading light pulse after a tab switch
			int flashAge = guiTicks - panel.tabFlashTick();
			if (flashAge >= 0 && flashAge < FLASH_TICKS) {
				float progress = flashAge / (float) FLASH_TICKS;
				// Quadratic fade from alpha 80 at the switch tick down to 0 after FLASH_TICKS. At
				// tick 6 it is 80 * 0.25 = 20.
				int flashAlpha = (int) (80 * (1-progress) * (1-progress));
				if (flashAlpha > 0) {
					LzDraw.fill(context, -4, row.lineBot(), width + 4 + 4, row.lineTop(), flashAlpha << 24 | Colors.HIGHLIGHT_FLASH_RGB);
				}
			}
			// Selection highlight — transparent blue fill drawn before the text pass
			if (MultichatClient.CONFIG.selectionEnabled) {
				int[] selRect = ChatSelection.lineHighlight(row.visible(), row.s(), panel);
				if (selRect != null) {
					LzDraw.fill(context, selRect[0], row.lineBot(), selRect[1], row.lineTop(), Colors.SELECTION);
				}
			}
		}
		for (Row row : rows) {
			LzChatLine visible = row.visible();
			int textAlpha = row.textAlpha();
			int textY = row.textY();
			if (MultichatClient.CONFIG.showIndicators) {
				LzMessageIndicator indicator = visible.indicator();
				if (indicator != null) {
					LzDraw.fill(context, -4, row.lineBot(), -2, row.lineTop(), indicator.indicatorColor() | textAlpha << 24);
					if (row.s() == hoveredLineIndex && indicator.hasIcon()) {
						int iconX = LzDraw.textWidth(visible.content()) + 4;
						int iconY = textY + 9 - indicator.iconHeight() - 1;
						indicator.drawIcon(context, iconX, iconY);
					}
				}
			}
			if (hoverDrawer != null && hoverParams != null) {
				// Hover drawer processes both renderText AND renderTooltip
				hoverDrawer.accept(TextAlignment.LEFT, 0, textY, hoverParams.withOpacity(textAlpha / 255.0f), visible.content().mc());
			} else {
				LzDraw.pushMatrix(context);
				context.mc().nextStratum();
				LzDraw.drawText(context, visible.content(), 0, textY, 0xFFFFFF + (textAlpha << 24));
				LzDraw.popMatrix(context);
			}
		}
		// "chat.queue" indicator
		long queueCount = LzClient.mc().gui.chatListener().queueSize();
		if (queueCount > 0L) {
			int queueTextAlpha = (int) (128.0 * chatOpacity);
			int queueBgAlpha = (int) (255.0 * backgroundOpacity);
			LzDraw.pushMatrix(context);
			LzDraw.translate(context, 0.0f, topGuiY);
			LzDraw.fill(context, -2, 0, width + 4, 9, queueBgAlpha << 24);
			context.mc().nextStratum();
			LzDraw.drawText(context, LzText.translatable("chat.queue", queueCount).ordered(), 0, 1, 0xFFFFFF + (queueTextAlpha << 24));
			LzDraw.popMatrix(context);
		}
		// Scrollbar — only shown when the chat screen is focused
		if (chatFocused && totalMessageCount > 0) {
			// Scale to actual rendered height.
			int totalHeight = totalMessageCount * lineHeight;
			int drawnHeight = linesDrawn * lineHeight;
			// No scrollbar when every line fits, meaning total and drawn heights match.
			if (totalHeight != drawnHeight) {
				// Thumb position and size are scaled to the lines actually drawn, not the
				// configured line count. topGuiY is subtracted because the pose here has no
				// vertical translate.
				int scrollPos = scrolledLines * drawnHeight / totalMessageCount - topGuiY;
				// The thumb is never shorter than 4 pixels. Example: 100 lines of 9 px with 10
				// drawn gives 90*90/900 = 9.
				int thumbHeight = Math.max(4, drawnHeight * drawnHeight / totalHeight);
				int scrollX = width + 4;
				int alpha = scrollPos > 0 ? 170 : 96;
				int barColor = hasUnreadNewMessages ? 13382451 : 3355562;
				LzDraw.fill(context, scrollX, -scrollPos, scrollX + 2, -scrollPos - thumbHeight, 100, barColor + (alpha << 24));
				LzDraw.fill(context, scrollX + 1, -scrollPos, scrollX + 2, -scrollPos - thumbHeight, 100, 13421772 + (alpha << 24));
			}
		}

		if (capturedHoverStyle[0] != null) {
			lastHoveredStyle = capturedHoverStyle[0];
		}

		LzDraw.popMatrix(context);
	}

	// -----------------------------------------------------------------------
	// Hover detection — inverse of renderAt's coordinate transform
	// -----------------------------------------------------------------------

	/** Returns the line index of the entry end covering the given
	 *  GUI-scaled mouse position, or -1 if none. */
	public static int computeHoveredIndex(ChatPanel panel, int mouseX, int mouseY,
			int maxVisible, int screenHeight, float scale, int lineHeight,
			int panelW, int xOffset, boolean focused) {
		if (!focused) return -1;

		// mouseX is in GUI-scaled coords
		double adjustedX = (double) mouseX / scale - 4.0;
		adjustedX -= xOffset;

		int topGuiY = panel.resolveTopY(screenHeight);
		// Inverse of the row layout: distance above topGuiY measured in scaled line heights. 0 to
		// 1 is the newest visible line, i.e. row r = 0.
		double adjustedY = ((double) topGuiY * scale - mouseY) / (scale * lineHeight);

		if (adjustedX < -4.0 || adjustedX > panelW) return -1;
		ChatTab activeTab = panel.getActiveTab();
		if (activeTab == null) return -1;
		List<LzChatLine> visibleMessages = panel.getTabLines(activeTab);
		if (visibleMessages == null) return -1;

		int scrolledLines = panel.getScrolledLines(activeTab);
		// Cap hover area to actual rendered line count
		int maxLines = Math.min(maxVisible, visibleMessages.size());
		// Hits are limited to rows that can exist, min(visible lines, line count). Faded or
		// skipped rows still count as hit areas.
		if (adjustedY < 0.0 || adjustedY >= maxLines) return -1;

		int localIdx = LzMath.floor(adjustedY + scrolledLines);
		if (localIdx < 0 || localIdx >= visibleMessages.size()) return -1;

		// Map to entry-boundary index
		int bestIdx = -1;
		// A hit on any wrapped line resolves to the nearest line at or below it that ends an
		// entry. When none is found, -1 is returned.
		for (int i = localIdx; i >= 0; i--) {
			if (visibleMessages.get(i).endOfEntry()) {
				bestIdx = i;
				break;
			}
		}
		return bestIdx;
	}

	// -----------------------------------------------------------------------
	// Link click resolution
	// -----------------------------------------------------------------------

	/**
	 * Tri-state hover indicator result.
	 * When {@code found} is {@code true} and {@code indicator} is {@code null},
	 * the mouse is over a chat-panel area but not on any indicator, so the
	 * event should not propagate to vanilla chat.
	 *
	 * @see #resolveIndicatorAt
	 */
	public record IndicatorResult(boolean found, @Nullable LzMessageIndicator indicator) {
		public static final IndicatorResult NOT_IN_PANEL = new IndicatorResult(false, null);
	}

	/**
	 * Returns the Style at the given GUI-scaled mouse position across all
	 * non-vanilla multichat panels, or {@code null} if no styled text is at the
	 * position.  This mirrors the hit-testing logic in {@link #render} but
	 * returns the concrete click Style instead of a collected hover Style.
	 */
	@Nullable
	public static Style resolveStyleAt(double mouseX, double mouseY, int displayWidth, int displayHeight) {
		for (ChatPanel panel : ChatManager.getAllPanels()) {
			if (!panel.isEnabled()) continue;
			ChatTab active = panel.getActiveTab();
			if (active == null || active.type() == TabType.VANILLA) continue;
			if (!active.hasMessages()) continue;

			float panelScale = panel.resolveScale();
			int panelW = panel.resolveWidth();
			int panelLineHeight = panel.resolveLineHeight();
			int top = panel.resolveTopY(displayHeight);

			int xOffset = panel.computeXOffset(displayWidth);
			double adjX = mouseX / panelScale - 4.0 - xOffset;
			double adjY = ((double) top * panelScale - mouseY) / (panelScale * panelLineHeight);

			if (adjX < -4.0 || adjX > panelW) continue;
			List<LzChatLine> msgs = panel.getTabLines(active);
			if (msgs == null) continue;
			// Uses resolveLines() with no focus argument, unlike rendering, so the clickable rows
			// can differ from the drawn ones.
			int panelMax = Math.min(panel.resolveLines(), msgs.size());
			if (adjY < 0.0 || adjY >= panelMax) continue;
			int localIdx = LzMath.floor(adjY + panel.getScrolledLines(active));
			if (localIdx < 0 || localIdx >= msgs.size()) continue;

			Style style = getStyleAt(msgs.get(localIdx).content().mc(), LzMath.floor(adjX));
			if (style != null) return style;
		}
		return null;
	}

	@Nullable
	private static Style getStyleAt(FormattedCharSequence text, int x) {
		StringSplitter handler = LzDraw.textHandler();
		float[] w = {0.0f};
		Style[] out = {null};
		text.accept((index, style, codePoint) -> {
			// Walks the code points, adding each one's width, and returns the style of the first
			// whose right edge passes x. Returns null when x lies beyond the text.
			w[0] += handler.stringWidth(v -> v.accept(0, style, codePoint));
			if (w[0] > x) {
				out[0] = style;
				return false;
			}
			return true;
		});
		return out[0];
	}

	/**
	 * Determines whether the mouse is over a message-indicator zone across all
	 * non-vanilla multichat panels.
	 *
	 * <p>The returned {@link IndicatorResult#found} flag tells the caller
	 * whether the click landed on a panel area at all.  This prevents
	 * fall-through to the hidden vanilla chat handler.</p>
	 *
	 * <p>Return values:
	 * <ul>
	 *   <li>{@link IndicatorResult#NOT_IN_PANEL} — position is outside all panels</li>
	 *   <li>{@code found=true, indicator=null} — inside a panel but not on an indicator</li>
	 *   <li>{@code found=true, indicator=X} — inside a panel and on indicator X</li>
	 * </ul>
	 */
	public static IndicatorResult resolveIndicatorAt(double mouseX, double mouseY, int displayWidth, int displayHeight) {
		for (ChatPanel panel : ChatManager.getAllPanels()) {
			if (!panel.isEnabled()) continue;
			ChatTab active = panel.getActiveTab();
			if (active == null || active.type() == TabType.VANILLA) continue;
			if (!active.hasMessages()) continue;

			float panelScale = panel.resolveScale();
			int panelW = panel.resolveWidth();
			int panelLineHeight = panel.resolveLineHeight();
			int panelMax = panel.resolveLines();

			int xOffset = panel.computeXOffset(displayWidth);

			int top = panel.resolveTopY(displayHeight);

			double adjY = ((double) top * panelScale - mouseY) / (panelScale * panelLineHeight);
			double adjX = mouseX / panelScale - 4.0 - xOffset;

			if (adjX < -4.0 || adjX > panelW) continue;
			List<LzChatLine> panelMsgs = panel.getTabLines(active);
			if (panelMsgs == null) continue;
			int maxLines = Math.min(panelMax, panelMsgs.size());
			if (adjY < 0.0 || adjY >= maxLines) continue;

			int localIdx = LzMath.floor(adjY + panel.getScrolledLines(active));
			if (localIdx < 0 || localIdx >= panelMsgs.size()) continue;

			// Walk backward to the entry boundary
			int bestIdx = -1;
			for (int i = localIdx; i >= 0; i--) {
				if (panelMsgs.get(i).endOfEntry()) {
					bestIdx = i;
					break;
				}
			}
			if (bestIdx < 0) continue;

			LzChatLine line = panelMsgs.get(bestIdx);
			LzMessageIndicator indicator = line.indicator();
			// An entry without an indicator still claims the click for this panel, so later panels
			// and vanilla never see it.
			if (indicator == null) {
				// Inside this panel but no indicator — stop here,
				// don't fall through to other panels or vanilla.
				return new IndicatorResult(true, null);
			}
			// Indicator strip left of the text: always clickable.
			if (adjX < 0) {
				return new IndicatorResult(true, indicator);
			}
			if (!indicator.hasIcon()) {
				// Inside the panel but no icon — not clickable
				return new IndicatorResult(true, null);
			}
			// X-range check on the icon
			int indicatorX = LzDraw.textWidth(line.content()) + 4;
			int iconW = indicator.mc().icon() != null ? indicator.mc().icon().width : 0;
			boolean inside = adjX >= indicatorX && adjX <= indicatorX + iconW;
			return new IndicatorResult(true, inside ? indicator : null);
		}
		return IndicatorResult.NOT_IN_PANEL;
	}

	/**
	 * Fade curve for unfocused lines over 200 ticks: fully opaque until 180 ticks, then (1 -
	 * age/200) * 10 squared. Example: age 190 gives 0.5 before squaring and 0.25 after, so text
	 * alpha ends near a quarter.
	 */
	private static double getOpacityMultiplier(int ticksAlive) {
		double d = ticksAlive / 200.0;
		d = 1.0 - d;
		d *= 10.0;
		d = LzMath.clamp(d, 0.0, 1.0);
		d *= d;
		return d;
	}
}
