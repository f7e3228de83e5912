/*
 * Makes Mod Menu's config button open the tab list screen, with Mod Menu's screen as its parent.
 */
package net.valrevel.multichat.client.config;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return TabListScreen::new;
    }
}
