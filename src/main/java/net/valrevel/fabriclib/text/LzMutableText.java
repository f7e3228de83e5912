package net.valrevel.fabriclib.text;

import net.minecraft.network.chat.MutableComponent;

/**
 * Wrapper for MutableComponent.
 */
public final class LzMutableText extends LzText {
    private final MutableComponent mutable;

    /**
     * @hidden
     */
    public LzMutableText(MutableComponent mc) {
        super(mc);
        this.mutable = mc;
    }

    /**
     * Returns the mc mutable component.
     */
    @Override
    public MutableComponent mc() {
        return mutable;
    }

    @Override
    public LzMutableText append(LzText other) {
        // Unlike LzText.append, this changes this text in place and returns this same instance.
        mutable.append(other.mc());
        return this;
    }

    @Override
    public LzMutableText copy() {
        // Copying builds a new component, so changes to the copy do not reach this one.
        return new LzMutableText(mutable.copy());
    }

    /**
     * Applies a style to this text.
     */
    public LzMutableText withStyle(LzStyle style) {
        // The style replaces the whole current style rather than merging with it, and this text is
        // changed in place.
        mutable.setStyle(style.mc());
        return this;
    }

    /**
     * Applies a color directly.
     */
    public LzMutableText withColor(int rgb) {
        // The result of withColor is not stored; only the call on the mutable component is made.
        mutable.withColor(rgb);
        return this;
    }
}
