package net.valrevel.fabriclib.client;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.valrevel.fabriclib.text.LzText;

/**
 * A vanilla-styled button whose label can be updated after creation —
 * extending {@link Button.Plain} with a {@link #setMessage(LzText)} overload
 * for "Submit → Done" or "Loading → result" transitions.
 */
public final class LzButtonWidget extends Button.Plain {
    /**
     * Package-private so that widgets are built through LzButton.of, which wires up the
     * self-reference.
     */
    LzButtonWidget(int x, int y, int w, int h, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, w, h, message, onPress, narration);
    }

    /** Exposes the inherited protected default narration. */
    static CreateNarration defaultNarration() {
        return DEFAULT_NARRATION;
    }

    /** Set the button's label at runtime. */
    public void setMessage(LzText text) {
        // Converts the wrapper text to a vanilla Component and delegates to the inherited
        // setMessage.
        super.setMessage(text.mc());
    }
}
