// Stand-in for Fabric API's internal client command runner (net.fabricmc.fabric.impl.command.client), written
// for the host: the join builds a fresh dispatcher, and the connection asks it to run each typed command first.
package net.fabricmc.fabric.impl.command.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.network.chat.Component;

public final class ClientCommandInternals {
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;

    public static void onJoin() {
        CommandDispatcher<FabricClientCommandSource> fresh = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(fresh, new CommandBuildContext());
        dispatcher = fresh;
    }

    public static CommandDispatcher<FabricClientCommandSource> getDispatcher() {
        return dispatcher;
    }

    /** Returns false when the first word is no client command (the caller then sends it to the server). */
    public static boolean executeCommand(String command) {
        if (dispatcher == null) return false;
        int space = command.indexOf(' ');
        String first = space < 0 ? command : command.substring(0, space);
        if (dispatcher.getRoot().getChild(first) == null) return false;
        FabricClientCommandSource source = Minecraft::getInstance;
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendError(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            System.err.println("[client command] /" + command + " failed: " + e);
            e.printStackTrace();
            source.sendError(Component.literal("Command failed: " + e));
        }
        return true;
    }
}
