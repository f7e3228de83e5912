// Stand-in for Fabric API's client command source (net.fabricmc.fabric.api.client.command.v2), written from
// the mod's calls. Feedback and errors land in the chat HUD as system messages; errors are red.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

public interface FabricClientCommandSource {
    Minecraft getClient();

    default void sendFeedback(Component message) {
        getClient().gui.hud.getChat().addMessage(message);
    }

    default void sendError(Component message) {
        MutableComponent red = Component.empty();
        red.append(message);
        red.setStyle(Style.EMPTY.applyFormat(ChatFormatting.RED));
        getClient().gui.hud.getChat().addMessage(red);
    }
}
