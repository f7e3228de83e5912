// Stand-in for Cloth Config's config screen (me.shedaniel.clothconfig2.gui), written from the mod's calls.
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.gui.entries.KeyCodeEntry;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/**
 * The screen a ConfigBuilder builds: a button per category along the top, the current category's
 * entries as rows (scrolled with the mouse wheel), and Cancel / Save at the bottom. Save runs every
 * entry's save consumer, category by category in the order the entries were added, then the
 * saving runnable, and returns to the parent; Cancel and Escape return to the parent unchanged.
 */
public class ClothConfigScreen extends Screen {
    /** One line of the list: an entry shown at an indent, with an optional remove action. */
    public record Row(AbstractConfigListEntry<?> entry, int indent, Runnable onDelete) {}

    private record Placed(Row row, int x, int y, int width) {}

    private static final int SCROLL_STEP = AbstractConfigListEntry.ROW_HEIGHT;

    private final Screen parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;
    private final List<Placed> placed = new ArrayList<>();
    private int current, scroll, top, bottom;
    private Button saveButton;

    public ClothConfigScreen(Screen parent, Component title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    private static void visit(List<AbstractConfigListEntry<?>> entries, Consumer<AbstractConfigListEntry<?>> action) {
        for (AbstractConfigListEntry<?> e : entries) {
            action.accept(e);
            visit(e.getChildren(), action);
        }
    }

    private void visitAll(Consumer<AbstractConfigListEntry<?>> action) {
        for (ConfigCategory c : categories) visit(c.getEntries(), action);
    }

    @Override
    protected void init() {
        visitAll(e -> { e.sync(); e.detach(); });
        placed.clear();
        int x = 10, y = 20;
        for (int i = 0; i < categories.size(); i++) {
            Component name = categories.get(i).getCategoryKey();
            int w = font.width(name) + 12, index = i;
            if (x + w > width - 10 && x > 10) { x = 10; y += 22; }
            addButton(x, y, w, 20, name, b -> { current = index; scroll = 0; rebuild(); }).active = i != current;
            x += w + 4;
        }
        top = categories.isEmpty() ? 20 : y + 24;
        bottom = height - 30;

        List<Row> rows = new ArrayList<>();
        if (!categories.isEmpty()) for (AbstractConfigListEntry<?> e : categories.get(current).getEntries()) e.addRows(rows, 0);
        int total = 0;
        for (Row r : rows) total += r.entry().getRowHeight(font, rowWidth(r));
        scroll = Math.max(0, Math.min(scroll, total - (bottom - top)));
        int ry = top - scroll;
        for (Row r : rows) {
            int rx = 10 + r.indent() * 12, rw = rowWidth(r);
            if (ry >= top && ry + 20 <= bottom) {
                r.entry().addWidgets(this, rx, ry, rw);
                if (r.onDelete() != null) addButton(rx + rw + 2, ry, 20, 20, Component.literal("x"), b -> {
                    r.onDelete().run();
                    rebuild();
                });
            }
            placed.add(new Placed(r, rx, ry, rw));
            ry += r.entry().getRowHeight(font, rw);
        }

        addButton(width / 2 - 104, height - 26, 100, 20, Component.literal("Cancel"), b -> onClose());
        saveButton = addButton(width / 2 + 4, height - 26, 100, 20, Component.literal("Save"), b -> save());
    }

    private int rowWidth(Row r) {
        return width - 20 - r.indent() * 12 - (r.onDelete() != null ? 22 : 0);
    }

    /** Lays the screen out again, keeping typed text, the category and the scroll position. */
    public void rebuild() { rebuildWidgets(); }

    public Button addButton(int x, int y, int w, int h, Component label, Consumer<Button> onPress) {
        return addRenderableWidget(new PlainButton(x, y, w, h, label, onPress::accept));
    }

    public EditBox addBox(int x, int y, int w, int h, String text) {
        EditBox box = new EditBox(font, x, y, w, h, Component.literal(""));
        box.setMaxLength(4096);
        box.setValue(text);
        box.moveCursorToStart(false);
        return addRenderableWidget(box);
    }

    /** The first problem among all entries, as "name: problem". */
    public Optional<Component> firstError() {
        List<Component> errors = new ArrayList<>();
        visitAll(e -> {
            e.sync();
            e.getError().ifPresent(err -> errors.add(
                Component.literal(e.getFieldName().getString() + ": " + err.getString())));
        });
        return errors.stream().findFirst();
    }

    /** Saves every entry in order, runs the saving runnable and returns to the parent. */
    public void save() {
        if (firstError().isPresent()) return;
        for (ConfigCategory c : categories) c.getEntries().forEach(AbstractConfigListEntry::save);
        savingRunnable.run();
        minecraft.gui.setScreen(parent);
    }

    @Override
    public void onClose() {
        // Always returns to the parent at once; Cloth Config instead asks for confirmation before
        // discarding unsaved changes.
        minecraft.gui.setScreen(parent);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontal, double vertical) {
        if (vertical == 0) return super.mouseScrolled(mouseX, mouseY, horizontal, vertical);
        scroll -= (int) Math.round(vertical * SCROLL_STEP);
        rebuild();
        return true;
    }

    private Optional<KeyCodeEntry> focusedKeyField() {
        List<KeyCodeEntry> found = new ArrayList<>();
        visitAll(e -> { if (e instanceof KeyCodeEntry k && k.isFocused()) found.add(k); });
        return found.stream().findFirst();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        Optional<KeyCodeEntry> key = focusedKeyField();
        if (key.isPresent() && key.get().captureKey(event.key())) return true;
        return super.keyPressed(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        Optional<KeyCodeEntry> key = focusedKeyField();
        if (key.isPresent() && key.get().captureChar(event.codepoint())) return true;
        return super.charTyped(event);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        Optional<Component> error = firstError();
        if (saveButton != null) saveButton.active = error.isEmpty();
        super.extractRenderState(g, mouseX, mouseY, delta);
        g.centeredText(font, error.orElse(title), width / 2, 6, error.isPresent() ? 0xFFFF5555 : 0xFFFFFFFF);
        for (Placed p : placed) p.row().entry().drawRow(g, font, p.x(), p.y(), p.width(), top, bottom);
    }

    private static final class PlainButton extends Button.Plain {
        PlainButton(int x, int y, int w, int h, Component label, OnPress onPress) {
            super(x, y, w, h, label, onPress, DEFAULT_NARRATION);
        }
    }
}
