// Stand-in for the game's chat history entry (net.minecraft.client.multiplayer.chat), written from the mod's calls.
package net.minecraft.client.multiplayer.chat;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MessageSignature;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.Nullable;

public record GuiMessage(int addedTime, Component content, @Nullable MessageSignature signature,
                         GuiMessageSource source, @Nullable GuiMessageTag tag) {

    /** One wrapped display line of a message; endOfEntry marks the message's last line. */
    public record Line(GuiMessage parent, FormattedCharSequence content, boolean endOfEntry) {
        public int addedTime() { return parent.addedTime(); }

        @Nullable public GuiMessageTag tag() { return parent.tag(); }
    }
}
