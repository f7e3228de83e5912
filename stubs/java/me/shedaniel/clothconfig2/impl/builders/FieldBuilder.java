// Stand-in for Cloth Config's field builders (me.shedaniel.clothconfig2.impl.builders), written from the mod's calls.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import com.mojang.blaze3d.platform.InputConstants;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.entries.BooleanListEntry;
import me.shedaniel.clothconfig2.gui.entries.EnumListEntry;
import me.shedaniel.clothconfig2.gui.entries.IntegerListEntry;
import me.shedaniel.clothconfig2.gui.entries.KeyCodeEntry;
import me.shedaniel.clothconfig2.gui.entries.TextFieldListEntry;
import me.shedaniel.clothconfig2.gui.entries.TextListEntry;
import net.minecraft.network.chat.Component;

/** Shared part of the entry builders: save consumer and error check. */
public abstract class FieldBuilder<T, E extends AbstractConfigListEntry<T>, SELF extends FieldBuilder<T, E, SELF>> {
    protected final Component fieldName;
    protected final T value;
    private Consumer<T> saveConsumer;
    private Function<T, Optional<Component>> errorSupplier;

    protected FieldBuilder(Component fieldName, T value) {
        this.fieldName = fieldName;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    protected SELF self() { return (SELF) this; }

    /** Entries here have no reset button, so the default is not kept. */
    public SELF setDefaultValue(T defaultValue) { return self(); }

    /** Entries here show no tooltips, so the tooltip is not kept. */
    public SELF setTooltip(Component... tooltip) { return self(); }

    public SELF setSaveConsumer(Consumer<T> saveConsumer) { this.saveConsumer = saveConsumer; return self(); }

    public SELF setErrorSupplier(Function<T, Optional<Component>> errorSupplier) { this.errorSupplier = errorSupplier; return self(); }

    protected abstract E create();

    public E build() {
        E entry = create();
        if (saveConsumer != null) entry.setSaveConsumer(saveConsumer);
        if (errorSupplier != null) entry.setErrorSupplier(errorSupplier);
        return entry;
    }

    public static class BooleanToggle extends FieldBuilder<Boolean, BooleanListEntry, BooleanToggle> {
        public BooleanToggle(Component name, boolean value) { super(name, value); }

        @Override protected BooleanListEntry create() { return new BooleanListEntry(fieldName, value); }
    }

    /** Int field, or with {@code slider} a bounded value with - and + steps. */
    public static class IntField extends FieldBuilder<Integer, IntegerListEntry, IntField> {
        private final boolean slider;
        private final int max;
        private int min;

        public IntField(Component name, int value, boolean slider, int min, int max) {
            super(name, value);
            this.slider = slider;
            this.min = min;
            this.max = max;
        }

        public IntField setMin(int min) { this.min = min; return this; }

        @Override protected IntegerListEntry create() { return new IntegerListEntry(fieldName, value, min, max, slider); }
    }

    public static class StrField extends FieldBuilder<String, TextFieldListEntry<String>, StrField> {
        public StrField(Component name, String value) { super(name, value); }

        @Override protected TextFieldListEntry<String> create() { return new TextFieldListEntry<>(fieldName, value, s -> s); }
    }

    /** RGB colour typed as #RRGGBB. */
    public static class ColorField extends FieldBuilder<Integer, TextFieldListEntry<Integer>, ColorField> {
        public ColorField(Component name, int value) { super(name, value); }

        @Override protected TextFieldListEntry<Integer> create() {
            return new TextFieldListEntry<>(fieldName, String.format("#%06X", value & 0xFFFFFF), ColorField::parse);
        }

        private static Integer parse(String s) {
            String hex = s.trim();
            if (hex.startsWith("#")) hex = hex.substring(1);
            else if (hex.startsWith("0x") || hex.startsWith("0X")) hex = hex.substring(2);
            if (hex.isEmpty() || hex.length() > 6 || !hex.chars().allMatch(c -> Character.digit(c, 16) >= 0))
                throw new IllegalArgumentException("Invalid color: " + s);
            return Integer.parseInt(hex, 16);
        }
    }

    public static class EnumSelector<T extends Enum<?>> extends FieldBuilder<T, EnumListEntry<T>, EnumSelector<T>> {
        private final Class<T> type;
        /**
         * The default label is the value's toString shown as literal text, whereas Cloth Config's
         * default name provider treats that text (or a Translatable value's key) as a translation
         * key.
         */
        private Function<T, Component> nameProvider = v -> Component.literal(v.toString());

        public EnumSelector(Component name, Class<T> type, T value) {
            super(name, value);
            this.type = type;
        }

        public EnumSelector<T> setEnumNameProvider(Function<T, Component> nameProvider) {
            this.nameProvider = nameProvider;
            return this;
        }

        @Override protected EnumListEntry<T> create() { return new EnumListEntry<>(fieldName, type, value, nameProvider); }
    }

    public static class KeyCodeField extends FieldBuilder<InputConstants.Key, KeyCodeEntry, KeyCodeField> {
        public KeyCodeField(Component name, InputConstants.Key value) { super(name, value); }

        /** Modifier keys are never recorded by this field, so this changes nothing. */
        public KeyCodeField setAllowModifiers(boolean allow) { return this; }

        public KeyCodeField setKeySaveConsumer(Consumer<InputConstants.Key> consumer) { return setSaveConsumer(consumer); }

        @Override protected KeyCodeEntry create() { return new KeyCodeEntry(fieldName, value); }
    }

    public static class TextDescription extends FieldBuilder<Object, TextListEntry, TextDescription> {
        public TextDescription(Component text) { super(text, null); }

        @Override protected TextListEntry create() { return new TextListEntry(fieldName); }
    }
}
