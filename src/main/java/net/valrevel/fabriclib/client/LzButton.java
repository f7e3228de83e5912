package net.valrevel.fabriclib.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.Button;
import net.valrevel.fabriclib.text.LzText;

/** Factory for vanilla-styled buttons. */
public final class LzButton {
    private LzButton() {}

    private static Button.CreateNarration narration() {
        return LzButtonWidget.defaultNarration();
    }

    /**
     * Create a button that knows itself. The {@code onClick} action receives
     * the {@link LzButtonWidget} that was clicked — use it to disable/update
     * the label after success without a separate event handler:
     *
     * <pre>{@code
     * LzButton.of("Submit", x, y, w, h, btn ->
     *     doSubmit(() -> btn.setMessage(LzText.literal("Done"))));
     * }</pre>
     */
    public static LzButtonWidget of(String label, int x, int y, int w, int h, Consumer<LzButtonWidget> onClick) {
        // A one-element array lets the press lambda refer to the widget before the constructor
        // returns. The lambda only reads ref[0] on click, and by then the slot is already filled.
        LzButtonWidget[] ref = new LzButtonWidget[1];
        ref[0] = new LzButtonWidget(x, y, w, h,
                LzText.literal(label).mc(),
                btn -> onClick.accept(ref[0]),
                narration());
        return ref[0];
    }

    /** As above but with the label as an {@link LzText}. */
    public static LzButtonWidget of(LzText label, int x, int y, int w, int h, Consumer<LzButtonWidget> onClick) {
        LzButtonWidget[] ref = new LzButtonWidget[1];
        ref[0] = new LzButtonWidget(x, y, w, h, label.mc(),
                btn -> onClick.accept(ref[0]),
                narration());
        return ref[0];
    }
}
