/*
 * Edits one note of a NoteTab as raw &-coded text, showing a live formatted preview above the
 * field and a row of clickable chips below it that insert format or colour codes at the cursor.
 * Save writes both the formatted component and the raw text back into the note (or adds a new
 * one), persists every tab and returns to the parent screen. Cancel and Escape return without
 * changes. The field is rebuilt on every init, but keeps its current text when init runs again.
 */
package net.valrevel.multichat.client.config;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.valrevel.fabriclib.client.LzButton;
import net.valrevel.fabriclib.client.LzClient;
import net.valrevel.fabriclib.client.LzScreen;
import net.valrevel.fabriclib.client.LzTextField;
import net.valrevel.fabriclib.render.LzDraw;
import net.valrevel.fabriclib.render.LzDrawContext;
import net.valrevel.fabriclib.text.LzText;
import net.valrevel.multichat.client.Colors;
import net.valrevel.multichat.client.MultichatClient;
import net.valrevel.multichat.client.NoteTab;
import net.valrevel.multichat.client.render.ChatRenderer;

import org.lwjgl.glfw.GLFW;

/** Edits one note's raw &-coded text; index -1 adds a new note. */
public class NoteEditScreen extends LzScreen {

    /**
     * Side of each square chip in pixels; chips sit every CHIP + 2 = 16 px, so each chip is
     * followed by a 2 px gap.
     */
    private static final int CHIP = 14;
    /** Format buttons: label, inserted code, label colour. */
    private static final String[] FMT_LABELS = {"R", "B", "I"};
    /**
     * FMT_LABELS, FMT_CODES and FMT_COLORS are parallel arrays: chip i below FMT_CODES.length uses
     * entry i of all three.
     */
    private static final String[] FMT_CODES  = {"&r", "&l", "&o"};
    private static final int[]    FMT_COLORS = {Colors.FMT_BTN_R, Colors.FMT_BTN_B, Colors.FMT_BTN_I};

    private final Screen parent;
    private final NoteTab noteTab;
    /**
     * Position in noteEntries; any negative value means the screen adds a new note instead of
     * editing one.
     */
    private final int index;
    private LzTextField field;

    public NoteEditScreen(Screen parent, NoteTab noteTab, int index) {
        super(index < 0 ? "Add Note" : "Edit Note");
        this.parent = parent;
        this.noteTab = noteTab;
        this.index = index;
    }

    @Override
    protected void init() {
        int cx = width / 2, cy = height / 2;
        // A second init keeps what was typed so far instead of re-reading the note.
        String seed = field != null ? field.getValue() : initialText();
        field = new LzTextField(cx - 150, cy - 10, 300, 20);
        field.setMaxLength(512);
        field.setValue(seed);
        addWidget(field);
        setInitialFocus(field);
        addRenderableWidget(LzButton.of("Save", cx - 53, cy + 40, 50, 18, b -> save()));
        addRenderableWidget(LzButton.of("Cancel", cx + 3, cy + 40, 50, 18, b -> onClose()));
    }

    private String initialText() {
        // An index that no longer points at a note opens an empty field, just as adding does.
        if (index < 0 || index >= noteTab.noteEntries().size()) return "";
        NoteTab.NoteEntry e = noteTab.noteEntries().get(index);
        // Notes saved without their raw form fall back to their plain text.
        if (!e.rawFormat().isEmpty()) return e.rawFormat();
        return e.content() != null ? e.content().string() : "";
    }

    /**
     * The chip row starts at the field's left edge and 6 px below its bottom edge (the field spans
     * cy - 10 to cy + 10).
     */
    private int chipsX() { return width / 2 - 150; }
    private int chipsY() { return height / 2 + 16; }

    /** The code of the format button or colour swatch under the mouse, or null. */
    private String chipAt(double mx, double my) {
        if (my < chipsY() || my >= chipsY() + CHIP) return null;
        // Example: with mx 35 px right of chipsX, floor(35 / 16) = 2 gives "&o"; at 50 px, i = 3
        // is the first swatch and gives "&0". The 2 px gaps count toward the chip on their left.
        int i = (int) Math.floor((mx - chipsX()) / (CHIP + 2));
        if (mx < chipsX() || i >= FMT_CODES.length + Colors.SWATCH_COLORS.length) return null;
        // Swatches map to codes by their index in hex, so swatch 10 gives "&a".
        return i < FMT_CODES.length ? FMT_CODES[i] : "&" + Integer.toHexString(i - FMT_CODES.length);
    }

    @Override
    public void lzRender(LzDrawContext ctx, int mouseX, int mouseY, float delta) {
        int cx = width / 2, cy = height / 2;
        // The background is filled before super draws the buttons, so the buttons sit on top of
        // it.
        LzDraw.fill(ctx, cx - 160, cy - 44, cx + 160, cy + 64, Colors.NOTE_EDIT_BG);
        super.lzRender(ctx, mouseX, mouseY, delta);
        LzDraw.drawCenteredText(ctx, LzText.wrapMc(this.title), cx, cy - 38, 0xFFFFFFFF);
        // Live preview of the note as it will be shown.
        LzDraw.drawText(ctx, LzText.format(field.getValue()), cx - 150, cy - 24, 0xFFFFFFFF);
        // The field was added with addWidget, not addRenderableWidget, so it is drawn here, after
        // the preview.
        field.extractRenderState(ctx.mc(), mouseX, mouseY, delta);
        String hovered = chipAt(mouseX, mouseY);
        for (int i = 0; i < FMT_CODES.length + Colors.SWATCH_COLORS.length; i++) {
            int x = chipsX() + i * (CHIP + 2), y = chipsY();
            boolean fmt = i < FMT_CODES.length;
            // The same code derivation as chipAt, so the hovered chip is found by comparing code
            // strings.
            String code = fmt ? FMT_CODES[i] : "&" + Integer.toHexString(i - FMT_CODES.length);
            LzDraw.fill(ctx, x, y, x + CHIP, y + CHIP, code.equals(hovered) ? Colors.FMT_BTN_HOVER : Colors.FMT_BTN_BG);
            LzDraw.drawBorder(ctx, x, y, x + CHIP, y + CHIP, Colors.FMT_BTN_BORDER);
            if (fmt) LzDraw.drawCenteredText(ctx, FMT_LABELS[i], x + CHIP / 2, y + 3, FMT_COLORS[i]);
            else LzDraw.fill(ctx, x + 2, y + 2, x + CHIP - 2, y + CHIP - 2, Colors.SWATCH_COLORS[i - FMT_CODES.length]);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent click, boolean isDoubleClick) {
        // Only the left button hits a chip; other buttons go to the normal widget handling.
        String code = click.button() == 0 ? chipAt(click.x(), click.y()) : null;
        if (code != null) {
            field.insertText(code);
            // Focus returns to the field so typing continues right after a chip is clicked.
            setFocused(field);
            return true;
        }
        return super.mouseClicked(click, isDoubleClick);
    }

    private void save() {
        String raw = field.getValue();
        // A blank note is not added, like a blank name in RenameTabScreen.
        if (index < 0 && raw.isBlank()) return;
        // The new note is read back with getFirst() so that its raw text is stored alongside the
        // formatted one.
        if (index < 0) {
            noteTab.addNote(LzText.format(raw), ChatRenderer.currentTick);
            noteTab.noteEntries().getFirst().setRawFormat(raw);
        } else if (index < noteTab.noteEntries().size()) {
            NoteTab.NoteEntry e = noteTab.noteEntries().get(index);
            e.setContent(LzText.format(raw));
            e.setRawFormat(raw);
            // The tab's displayed messages are rebuilt, since only the entry was changed.
            noteTab.rebuildMessages();
        }
        MultichatClient.saveTabsToConfig();
        onClose();
    }

    @Override
    public boolean keyPressed(KeyEvent input) {
        // Enter and keypad Enter save; Escape leaves without changes.
        if (input.key() == GLFW.GLFW_KEY_ENTER || input.key() == GLFW.GLFW_KEY_KP_ENTER) { save(); return true; }
        // Enter and Escape are handled before super, so the field never receives them.
        if (input.key() == GLFW.GLFW_KEY_ESCAPE) { onClose(); return true; }
        return super.keyPressed(input);
    }

    @Override
    public void onClose() {
        // Goes back to the parent screen instead of closing all screens; Save and Escape both end
        // here.
        LzClient.mc().gui.setScreen(parent);
    }
}
