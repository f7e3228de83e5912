/*
 * Abstract base for the mod's config pages: it dims the game behind them when a world is loaded
 * and builds a shared two-row button bar along the bottom. Each page button opens a new page with
 * the same parent this screen holds, so Done on any page goes back to the screen that first opened
 * the config, not to the previous page. Subclasses override beforeNavigate and beforeClose to save
 * their state. The Settings button calls neither hook.
 */
package net.valrevel.multichat.client.config;

import net.minecraft.client.gui.screens.Screen;
import net.valrevel.fabriclib.client.LzButton;
import net.valrevel.fabriclib.client.LzButtonWidget;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.client.LzScreen;
import net.valrevel.fabriclib.render.LzDraw;
import net.valrevel.fabriclib.render.LzDrawContext;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.fabriclib.world.LzWorld;
import net.valrevel.multichat.client.Colors;
import net.valrevel.multichat.client.quickaction.QuickActionsEditScreen;

public abstract class ConfigScreen extends LzScreen {

    public static final int LIST_W = 400;
    public static final int SB_W   = 6;

    public enum NavPage { TABS, PANELS, QUICK_ACTIONS }

    protected final Screen parent;

    protected ConfigScreen(String title, Screen parent) {
        super(title);
        this.parent = parent;
    }

    @Override
    public void lzRender(LzDrawContext ctx, int mouseX, int mouseY, float delta) {
        if (LzWorld.isLoaded()) {
            LzDraw.fill(ctx, 0, 0, this.width, this.height, Colors.OVERLAY);
        }
        super.lzRender(ctx, mouseX, mouseY, delta);
    }

    /** Called before navigating away (Tabs/Panels/Quick Actions). Override to save in-progress state. */
    protected void beforeNavigate() {}

    /** Called before closing (Done). */
    protected void beforeClose() {}

    protected void addConfigNav(int width, int height, NavPage current) {
        // Three 88-wide buttons with 4-pixel gaps span 3*88 + 2*4 = 272 pixels, so starting half
        // of that, 136, left of centre puts the row in the middle.
        int sx = width / 2 - 136;
        LzButtonWidget tabs = addRenderableWidget(LzButton.of("Tabs", sx, height - 48, 88, 20, b -> {
            beforeNavigate();
            LzClient.mc().gui.setScreen(new TabListScreen(parent));
        }));
        LzButtonWidget panels = addRenderableWidget(LzButton.of("Panels", sx + 92, height - 48, 88, 20, b -> {
            beforeNavigate();
            LzClient.mc().gui.setScreen(new PanelListScreen(parent));
        }));
        LzButtonWidget qa = addRenderableWidget(LzButton.of("Quick Actions", sx + 184, height - 48, 88, 20, b -> {
            beforeNavigate();
            LzClient.mc().gui.setScreen(new QuickActionsEditScreen(parent));
        }));

        // Greys out the button for the page already shown, so that page cannot reopen itself.
        if (current == NavPage.TABS)          tabs.active   = false;
        if (current == NavPage.PANELS)        panels.active = false;
        if (current == NavPage.QUICK_ACTIONS) qa.active     = false;

        // The quick-delete flag is static on TabListScreen, so every page shares it. The label is
        // read when the bar is built and rewritten on each click.
        addRenderableWidget(LzButton.of(
                TabListScreen.quickDeleteMode ? "Del: ON" : "Del: OFF",
                sx, height - 24, 88, 20, b -> {
                    TabListScreen.quickDeleteMode = !TabListScreen.quickDeleteMode;
                    b.setMessage(LzText.literal(TabListScreen.quickDeleteMode ? "Del: ON" : "Del: OFF"));
                }));
        // Passes this screen rather than parent, so leaving the settings menu comes back to this
        // page. No save hook runs first.
        addRenderableWidget(LzButton.of("Settings", sx + 92, height - 24, 88, 20,
                b -> LzClient.mc().gui.setScreen(ConfigMenu.create(this))));
        addRenderableWidget(LzButton.of("Done", sx + 184, height - 24, 88, 20,
                b -> onClose()));
    }

    public void onClose() {
        beforeClose();
        LzClient.mc().gui.setScreen(parent);
    }
}
