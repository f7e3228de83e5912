package net.valrevel.fabriclib.client;

import net.minecraft.client.gui.components.EditBox;
import net.valrevel.fabriclib.text.LzText;

/**
 * Single-line text input with an empty message. Wraps vanilla
 * {@link EditBox}; subclass when you need custom behavior.
 */
public class LzTextField extends EditBox {
    public LzTextField(int x, int y, int w, int h) {
        // Uses the client font and an empty component as the narration message.
        super(LzClient.mc().font, x, y, w, h, LzText.empty().mc());
    }
}
