/*
 * Holds a notes tab whose notes persist as JSON strings alongside their live text. addNote() puts
 * a new note first in the list and passes it to ChatManager like any message. rebuildMessages()
 * clears the tab and every active panel's lines, then replays all notes, restoring text from JSON
 * where needed. removeNote() and the client's first-tick hook both call it.
 */
package net.valrevel.multichat.client;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.valrevel.fabriclib.client.LzChatEntry;
import net.valrevel.fabriclib.text.LzText;

public class NoteTab extends ChatTab {

    public static class NoteEntry {
        /**
         * contentJson is the stored form; content is transient, stays null after deserialization
         * and is filled by restoreContent().
         */
        private String contentJson    = "";
        private String rawFormat      = "";
        private int    tick           = 0;
        private transient LzText content;

        public NoteEntry() {}
        public NoteEntry(LzText content, int tick) {
            this.content     = content;
            this.contentJson = MultichatClient.textToJson(content);
            this.tick        = tick;
        }

        public LzText content()     { return content; }
        public int    tick()        { return tick; }
        public String rawFormat()   { return rawFormat; }
        public String contentJson() { return contentJson; }

        /**
         * Sets the live text and its JSON together so a later save matches what is displayed.
         */
        public void setContent(LzText v)   { this.content = v; this.contentJson = MultichatClient.textToJson(v); }
        public void setRawFormat(String v) { this.rawFormat = v; }

        public void restoreContent() {
            // An empty JSON string leaves content unchanged, which is null for a freshly
            // deserialized note.
            if (!contentJson.isEmpty())
                content = MultichatClient.textFromJson(contentJson);
        }
    }

    private final List<NoteEntry> noteEntries     = new ArrayList<>();
    private boolean               renderOutOfFocus = true;

    public NoteTab(String name, Collection<Integer> visibleOnPanels) {
        super(name, TabType.NOTES, visibleOnPanels);
    }

    public List<NoteEntry> noteEntries()                  { return noteEntries; }
    public boolean         renderOutOfFocus()             { return renderOutOfFocus; }
    public void            setRenderOutOfFocus(boolean v) { this.renderOutOfFocus = v; }

    public void addNote(LzText text, int tick) {
        NoteEntry      entry     = new NoteEntry(text, tick);
        // Index 0 always holds the newest note.
        noteEntries.addFirst(entry);
        LzChatEntry    chatEntry = new LzChatEntry(tick, text, null);
        MessageEntry   me        = new MessageEntry(text, text, chatEntry);

        ChatManager.addNewMessage(this, me);
    }

    public void removeNote(int index) {
        // Out-of-range indices are ignored without rebuilding.
        if (index < 0 || index >= noteEntries.size()) return;
        noteEntries.remove(index);
        rebuildMessages();
    }

    public void rebuildMessages() {
        clearMessages();
        for (ChatPanel panel : ChatManager.getAllActivePanels())
            panel.clearTabLines(this);

        // Walks from the oldest note to the newest and prepends each one, so the messages end up
        // newest-first like noteEntries. Notes whose text still cannot be restored are skipped.
        for (int i = noteEntries.size() - 1; i >= 0; i--) {
            NoteEntry note = noteEntries.get(i);
            if (note.content() == null) note.restoreContent();
            if (note.content() == null) continue;
            LzChatEntry  chatEntry = new LzChatEntry(note.tick(), note.content(), null);
            MessageEntry me        = new MessageEntry(note.content(), note.content(), chatEntry);
            addFirst(me);
            for (ChatPanel panel : ChatManager.getAllActivePanels())
                panel.addTabMessage(this, me);
        }
    }
}
