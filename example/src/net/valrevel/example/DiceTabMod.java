package net.valrevel.example;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.valrevel.multichat.api.MultiChatApi;
import net.valrevel.multichat.api.MultiChatMod;
import net.valrevel.multichat.api.TabHandle;

/**
 * Another mod using the MultiChat API: it adds a "Dice" tab whose message offers two clickable actions,
 * [Roll] (writes a roll into the tab) and [Close] (unregisters the tab).
 */
public class DiceTabMod implements ClientModInitializer {
    /**
     * Counts rolls since the tab was created; pre-incremented, so the first roll prints "Roll 1".
     */
    private int rolls;

    @Override
    public void onInitializeClient() {
        // Registered once the client has started, after MultiChat has restored its saved tabs.
        ClientLifecycleEvents.CLIENT_STARTED.register(client -> {
            MultiChatMod mod = MultiChatApi.register("dicetab");
            TabHandle tab = mod.registerTab("dice", "Dice").setPlayerDeletable(true);
            tab.onRemoved(() -> System.out.println("[dicetab] the Dice tab was removed"));
            // Two separate ids so the one listener below can tell the buttons apart by equals.
            String roll = tab.newActionId();
            String close = tab.newActionId();
            tab.sendMessage(Component.literal("Dice ready: ").append(action("[Roll]", roll))
                    .append(" ").append(action("[Close]", close)));
            // Clicking an action runs "/multichat execute <id>", which MultiChat passes to every listener.
            MultiChatApi.TAB_ACTION.register(id -> {
                // Math.random() is in [0, 1), so 1 + (int) (x * 6) is always 1 to 6.
                if (id.equals(roll)) tab.sendMessage("Roll " + ++rolls + ": " + (1 + (int) (Math.random() * 6)));
                else if (id.equals(close)) mod.unregisterTab("dice");
            });
        });
    }

    /**
     * Wraps the label in a click event that runs the execute command with this id.
     */
    private static Component action(String label, String actionId) {
        return Component.literal(label)
                .withStyle(s -> s.withClickEvent(new ClickEvent.RunCommand("/multichat execute " + actionId)));
    }
}
