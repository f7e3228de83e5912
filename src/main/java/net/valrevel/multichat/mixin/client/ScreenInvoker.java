/*
 * Lets callers run Screen's static defaultHandleClickEvent with a given click event, client and
 * screen; Mixin replaces the body, so the AssertionError only surfaces if the invoker was not
 * applied.
 */
package net.valrevel.multichat.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.ClickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Screen.class)
public interface ScreenInvoker {
    @Invoker("defaultHandleClickEvent")
    static void invokeHandleClickEvent(ClickEvent clickEvent, Minecraft minecraft, Screen screen) {
        throw new AssertionError();
    }
}
