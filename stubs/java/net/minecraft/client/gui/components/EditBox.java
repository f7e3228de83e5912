// Stand-in for the game's one-line text field (net.minecraft.client.gui.components.EditBox), written from the mod's
// calls: it holds and edits text (typed characters insert at the cursor or replace the selection; Backspace/Delete,
// Left/Right/Home/End with Shift to select and Ctrl for words; Ctrl+A/C/V/X), keeps to its maximum length,
// tells its responder of each change, and draws the visible part of its text (or its hint when empty).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import com.mojang.blaze3d.platform.cursor.CursorType;
import com.mojang.blaze3d.platform.cursor.CursorTypes;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private int highlightPos;
    private int displayPos;
    private boolean bordered = true;
    @Nullable private Component hint;
    @Nullable private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorToEnd(false);
        changed();
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            changed();
        }
        setCursorPosition(Math.min(cursorPos, value.length()));
        highlightPos = Math.min(highlightPos, value.length());
    }

    public void setHint(Component hint) { this.hint = hint; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    public int getCursorPosition() { return cursorPos; }

    public void setCursorPosition(int pos) {
        cursorPos = Math.clamp(pos, 0, value.length());
    }

    public void moveCursorTo(int pos, boolean select) {
        setCursorPosition(pos);
        if (!select) highlightPos = cursorPos;
    }

    public void moveCursorToStart(boolean select) { moveCursorTo(0, select); }

    public void moveCursorToEnd(boolean select) { moveCursorTo(value.length(), select); }

    public String getHighlighted() {
        return value.substring(Math.min(cursorPos, highlightPos), Math.max(cursorPos, highlightPos));
    }

    /** Puts text in place of the selection (or at the cursor), cut to the room left. */
    public void insertText(String text) {
        int start = Math.min(cursorPos, highlightPos), end = Math.max(cursorPos, highlightPos);
        StringBuilder add = new StringBuilder();
        // Only control characters are dropped, whereas the game's field also drops the section
        // sign (§).
        text.codePoints().filter(cp -> cp >= 32 && cp != 127).forEach(add::appendCodePoint);
        int room = maxLength - value.length() + (end - start);
        if (add.length() > room) add.setLength(Math.max(0, room));
        String next = value.substring(0, start) + add + value.substring(end);
        boolean same = next.equals(value);
        value = next;
        moveCursorTo(start + add.length(), false);
        if (!same) changed();
    }

    /** Deletes the selection, or count characters (words with ctrl) before (negative) or after the cursor. */
    public void deleteChars(int count, boolean words) {
        if (cursorPos != highlightPos) {
            insertText("");
            return;
        }
        int to = words ? wordPosition(count) : Math.clamp(cursorPos + count, 0, value.length());
        int start = Math.min(cursorPos, to), end = Math.max(cursorPos, to);
        if (start == end) return;
        value = value.substring(0, start) + value.substring(end);
        moveCursorTo(start, false);
        changed();
    }

    /** The position after moving |dir| words left (negative) or right from the cursor. */
    private int wordPosition(int dir) {
        int pos = cursorPos;
        for (int n = 0; n < Math.abs(dir); n++) {
            if (dir > 0) {
                while (pos < value.length() && value.charAt(pos) != ' ') pos++;
                while (pos < value.length() && value.charAt(pos) == ' ') pos++;
            } else {
                while (pos > 0 && value.charAt(pos - 1) == ' ') pos--;
                while (pos > 0 && value.charAt(pos - 1) != ' ') pos--;
            }
        }
        return pos;
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // There is no editable flag, whereas the game's field can be set read-only and then
        // ignores keys that change its text.
        if (!visible || !isFocused()) return false;
        boolean ctrl = event.hasControlDown(), shift = event.hasShiftDown();
        if (ctrl && !shift) {
            switch (event.key()) {
                case GLFW.GLFW_KEY_A -> {
                    moveCursorToEnd(false);
                    highlightPos = 0;
                    return true;
                }
                case GLFW.GLFW_KEY_C -> {
                    Minecraft.getInstance().keyboardHandler.setClipboard(getHighlighted());
                    return true;
                }
                case GLFW.GLFW_KEY_V -> {
                    insertText(Minecraft.getInstance().keyboardHandler.getClipboard());
                    return true;
                }
                case GLFW.GLFW_KEY_X -> {
                    Minecraft.getInstance().keyboardHandler.setClipboard(getHighlighted());
                    insertText("");
                    return true;
                }
                default -> {
                }
            }
        }
        switch (event.key()) {
            case GLFW.GLFW_KEY_BACKSPACE -> {
                deleteChars(-1, ctrl);
                return true;
            }
            case GLFW.GLFW_KEY_DELETE -> {
                deleteChars(1, ctrl);
                return true;
            }
            case GLFW.GLFW_KEY_LEFT -> {
                moveCursorTo(ctrl ? wordPosition(-1) : cursorPos - 1, shift);
                return true;
            }
            case GLFW.GLFW_KEY_RIGHT -> {
                moveCursorTo(ctrl ? wordPosition(1) : cursorPos + 1, shift);
                return true;
            }
            case GLFW.GLFW_KEY_HOME -> {
                moveCursorToStart(shift);
                return true;
            }
            case GLFW.GLFW_KEY_END -> {
                moveCursorToEnd(shift);
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!visible || !isFocused() || event.codepoint() < 32 || event.codepoint() == 127) return false;
        insertText(event.codepointAsString());
        return true;
    }

    /** A click puts the cursor at the nearest character boundary under the mouse. */
    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        double local = event.x() - textX();
        int best = displayPos;
        for (int i = displayPos; i <= value.length(); i++) {
            int w = font.width(value.substring(displayPos, i));
            if (w > local + 0.5 * charWidth(i)) break;
            best = i;
        }
        // Shift is not read, so a click never extends the selection, unlike the game, where
        // Shift+click selects up to the clicked point.
        moveCursorTo(best, false);
    }

    private int charWidth(int i) {
        return i < value.length() ? font.width(value.substring(i, i + 1)) : 0;
    }

    private int textX() { return bordered ? getX() + 4 : getX(); }

    private int textY() { return bordered ? getY() + (height - 8) / 2 : getY(); }

    public int getInnerWidth() { return bordered ? width - 8 : width; }

    @Override
    protected CursorType hoverCursor() { return CursorTypes.IBEAM; }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX(), y = getY();
        if (bordered) {
            graphics.fill(x, y, x + width, y + height, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            graphics.fill(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        }
        // Scroll the shown part so the cursor stays inside the box.
        int inner = getInnerWidth();
        displayPos = Math.min(displayPos, value.length());
        if (cursorPos < displayPos) displayPos = cursorPos;
        while (displayPos < cursorPos && font.width(value.substring(displayPos, cursorPos)) > inner) displayPos++;
        int end = displayPos;
        while (end < value.length() && font.width(value.substring(displayPos, end + 1)) <= inner) end++;
        String shown = value.substring(displayPos, end);
        int colour = 0xFFE0E0E0;
        int tx = textX(), ty = textY();
        if (!shown.isEmpty()) graphics.text(font, shown, tx, ty, colour);
        if (value.isEmpty() && hint != null) graphics.text(font, hint, tx, ty, 0xFF808080);
        if (cursorPos != highlightPos) {
            int a = Math.clamp(Math.min(cursorPos, highlightPos), displayPos, end);
            int b = Math.clamp(Math.max(cursorPos, highlightPos), displayPos, end);
            graphics.fill(tx + font.width(value.substring(displayPos, a)), ty - 1,
                    tx + font.width(value.substring(displayPos, b)), ty + 10, 0xFF0000FF);
        }
        // The cursor is drawn on every frame, whereas the game's cursor blinks while the field is
        // focused.
        if (isFocused()) {
            int cx = tx + font.width(value.substring(displayPos, cursorPos));
            if (cursorPos >= value.length()) graphics.text(font, "_", cx, ty, colour);
            else graphics.fill(cx, ty - 1, cx + 1, ty + 10, colour);
        }
    }
}
