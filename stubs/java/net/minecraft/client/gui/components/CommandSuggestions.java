// Stand-in for the game's command suggestion popup of the chat input (net.minecraft.client.gui.components
// .CommandSuggestions), written from the mod's calls and accessor mixins: while the input holds a '/' command, the
// client command dispatcher's completions for the text before the cursor are listed above the input (in the
// private `suggestions` list, whose private `rect` holds its bounds); Up/Down or the mouse pick one, Tab or a click
// puts it in the input, Escape hides the list.
package net.minecraft.client.gui.components;

import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.impl.command.client.ClientCommandInternals;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.Rect2i;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

public class CommandSuggestions {
    private static final int MAX_LINES = 10;
    private static final int LINE_HEIGHT = 12;

    private final Minecraft minecraft;
    private final EditBox input;
    private final Font font;
    @Nullable private SuggestionsList suggestions;
    private boolean applying;

    public CommandSuggestions(Minecraft minecraft, EditBox input, Font font) {
        this.minecraft = minecraft;
        this.input = input;
        this.font = font;
    }

    /** Recomputes the list for the input's text; called on every edit. */
    public void updateCommandInfo() {
        suggestions = null;
        if (applying) return;
        String text = input.getValue();
        int cursor = input.getCursorPosition();
        CommandDispatcher<FabricClientCommandSource> dispatcher = ClientCommandInternals.getDispatcher();
        // Only '/' commands of the client-side dispatcher get suggestions here, whereas the game
        // also completes player names in plain chat and asks the server for suggestions for its
        // commands.
        if (dispatcher == null || !text.startsWith("/") || cursor < 1) return;
        String command = text.substring(1);
        FabricClientCommandSource source = () -> minecraft;
        Suggestions found;
        try {
            // The completions are awaited at once with join, and parse errors or usage hints are
            // never shown, unlike the game, which waits without blocking and shows errors and
            // usage above the input.
            found = dispatcher.getCompletionSuggestions(dispatcher.parse(command, source), cursor - 1).join();
        } catch (RuntimeException e) {
            return;
        }
        List<Suggestion> list = found.getList();
        if (list.isEmpty() || list.size() == 1 && list.getFirst().apply(command).equals(command)) return;
        int start = 1 + found.getRange().start();
        int x = input.getX() + font.width(text.substring(0, Math.min(start, text.length())));
        int width = list.stream().mapToInt(s -> font.width(s.getText())).max().orElse(0) + 2;
        suggestions = new SuggestionsList(x, width, list);
    }

    public boolean isVisible() { return suggestions != null; }

    public void hide() { suggestions = null; }

    public boolean keyPressed(KeyEvent event) {
        return suggestions != null && suggestions.keyPressed(event);
    }

    public boolean mouseClicked(MouseButtonEvent event) {
        return suggestions != null && suggestions.mouseClicked((int) event.x(), (int) event.y());
    }

    public boolean mouseScrolled(double amount) {
        if (suggestions == null) return false;
        Minecraft mc = minecraft;
        double scale = mc.getWindow().getGuiScale();
        return suggestions.mouseScrolled((int) (mc.mouseHandler.xpos() / scale), (int) (mc.mouseHandler.ypos() / scale), amount);
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (suggestions != null) suggestions.extractRenderState(graphics, mouseX, mouseY);
    }

    public class SuggestionsList {
        private final Rect2i rect;
        private final List<Suggestion> list;
        private int offset;
        private int current;

        SuggestionsList(int x, int width, List<Suggestion> list) {
            this.list = list;
            int lines = Math.min(list.size(), MAX_LINES);
            int height = lines * LINE_HEIGHT;
            this.rect = new Rect2i(x - 1, input.getY() - 3 - height, width, height);
        }

        private int lines() { return Math.min(list.size(), MAX_LINES); }

        public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
            graphics.fill(rect.getX(), rect.getY(), rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight(), 0xD0000000);
            for (int i = 0; i < lines(); i++) {
                int index = offset + i;
                int y = rect.getY() + i * LINE_HEIGHT;
                if (mouseX > rect.getX() && mouseX < rect.getX() + rect.getWidth() && mouseY >= y && mouseY < y + LINE_HEIGHT)
                    select(index);
                graphics.text(font, list.get(index).getText(), rect.getX() + 1, y + 2, index == current ? 0xFFFFFF00 : 0xFFAAAAAA);
            }
        }

        public boolean mouseClicked(int x, int y) {
            if (!rect.contains(x, y)) return false;
            int index = offset + (y - rect.getY()) / LINE_HEIGHT;
            if (index >= 0 && index < list.size()) {
                select(index);
                useSuggestion();
            }
            return true;
        }

        public boolean mouseScrolled(int x, int y, double amount) {
            if (!rect.contains(x, y)) return false;
            offset = Math.clamp(offset - (int) Math.signum(amount), 0, Math.max(0, list.size() - MAX_LINES));
            return true;
        }

        public boolean keyPressed(KeyEvent event) {
            switch (event.key()) {
                case GLFW.GLFW_KEY_UP -> cycle(-1);
                case GLFW.GLFW_KEY_DOWN -> cycle(1);
                // Tab applies the current pick and closes the list, whereas in the game Tab
                // (Shift+Tab backwards) keeps the list open and steps through the suggestions.
                case GLFW.GLFW_KEY_TAB -> useSuggestion();
                case GLFW.GLFW_KEY_ESCAPE -> hide();
                default -> {
                    return false;
                }
            }
            return true;
        }

        private void cycle(int dir) {
            select(Math.floorMod(current + dir, list.size()));
        }

        private void select(int index) {
            current = index;
            if (current < offset) offset = current;
            else if (current >= offset + MAX_LINES) offset = current - MAX_LINES + 1;
        }

        /** Puts the picked suggestion into the input (the list stays hidden until the next edit). */
        public void useSuggestion() {
            Suggestion s = list.get(current);
            String command = input.getValue().substring(1);
            applying = true;
            try {
                input.setValue("/" + s.apply(command));
                input.moveCursorTo(1 + s.getRange().start() + s.getText().length(), false);
            } finally {
                applying = false;
            }
            hide();
        }
    }
}
