/*
 * Starts the game as a separate process in a temporary directory and quits it, then checks that
 * config.json holds the default tab list and the two panels. It then edits that JSON by hand to
 * add a filtered tab with rules. A second process receives messages, and the test reads the text
 * drawn on the left panel to see the filter and repeat-collapsing at work. A third run checks that
 * the shown tab and its rules came back from disk and were written out again unchanged. Each run
 * reads the config the previous one left, so the steps must stay in this order.
 */
package net.valrevel.multichat.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import net.valrevel.multichat.TestHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartStopTest {

    /**
     * Parses the whole file as one JSON object; getAsJsonObject throws if the top level is an
     * array or a primitive.
     */
    private static JsonObject read(File f) throws Exception {
        return JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject();
    }

    /** Drawn texts of the left panel (x below the right panel's 312). */
    private static List<String> left(List<String> out) {
        // Keeps only lines shaped as 'x,y #colour text' whose x (the digits before the first
        // comma) is below 312, so '40,300 #FFFFFFFF Trade' passes and '320,300 #FFFFFFFF Trade' is
        // dropped; lines of any other shape fail the pattern.
        return out.stream().filter(l -> l.matches("\\d+,\\d+ #\\w+ .*")
                && Integer.parseInt(l.substring(0, l.indexOf(','))) < 312).toList();
    }

    @Test
    void quitSavesTabsAndPanelsAndTheNextStartRestoresThemWithTheirRules(@TempDir File dir) throws Exception {
        // A run that only quits still writes the config file, which gives the defaults to check
        // and to edit below.
        TestHost.runProcess(dir, "quit");
        File cfg = new File(dir, "config/multichat/config.json");
        JsonObject json = read(cfg);
        JsonArray tabs = json.getAsJsonArray("tabs");
        // Exactly two tab names are expected in order, so an Info entry in the saved list fails
        // with the given message.
        assertEquals(List.of("All", "Vanilla"), tabs.asList().stream()
                .map(t -> t.getAsJsonObject().get("name").getAsString()).toList(), "Info is not saved");
        // Panel order in the array matters: index 0 must be the primary left panel and index 1 the
        // non-primary right one.
        JsonObject main = json.getAsJsonArray("panels").get(0).getAsJsonObject();
        JsonObject second = json.getAsJsonArray("panels").get(1).getAsJsonObject();
        assertEquals("Main LEFT true", main.get("name").getAsString() + " " + main.get("anchor").getAsString()
                + " " + main.get("primary").getAsBoolean());
        assertEquals("Second RIGHT false", second.get("name").getAsString() + " "
                + second.get("anchor").getAsString() + " " + second.get("primary").getAsBoolean());

        // A filtered tab written into the config by hand, as a user would.
        JsonObject trade = tabs.get(1).getAsJsonObject().deepCopy();
        // The copy of the Vanilla entry supplies every other field a tab entry carries; only the
        // fields set below differ.
        trade.addProperty("name", "Trade");
        trade.addProperty("type", "FILTERED");
        // A fixed tabId, so the last run can compare the saved value with this one.
        trade.addProperty("tabId", "11111111-2222-3333-4444-555555555555");
        trade.addProperty("collapseRepeating", true);
        // The whitelist keeps messages containing 'trade' and the blacklist drops those with the
        // word 'scam'; with both modes ANY, 'trade wood' passes, 'hello' fails the whitelist and
        // 'trade scam' hits the blacklist.
        trade.add("filterRules", JsonParser.parseString("{\"whitelist\":[{\"type\":\"CONTAINS\",\"value\":\"trade\","
                + "\"indicator\":\"ANY\"}],\"blacklist\":[{\"type\":\"WORD\",\"value\":\"scam\",\"indicator\":\"ANY\"}],"
                + "\"whitelistMode\":\"ANY\",\"blacklistMode\":\"ANY\"}"));
        tabs.add(trade);
        // Written back before the next process starts, so that process loads the hand-made tab.
        Files.writeString(cfg.toPath(), json.toString());

        // LEFT in the open chat is expected to leave Trade shown, as the asserts check; Trade
        // drops 'hello', so the two 'trade wood' lines are adjacent in that tab and collapse into
        // one ending in (x2).
        List<String> out = left(TestHost.runProcess(dir, "join", "receive trade wood", "receive hello",
                "receive trade wood", "receive trade scam", "chat", "key LEFT", "frame", "key ESCAPE", "quit"));
        assertTrue(out.stream().anyMatch(l -> l.endsWith("#FFFFFFFF Trade")), out.toString());
        assertTrue(out.stream().anyMatch(l -> l.endsWith(" trade wood (x2)")), out.toString());
        // Neither the unmatched message nor the blacklisted one may be drawn on the left panel.
        assertFalse(out.stream().anyMatch(l -> l.endsWith(" hello") || l.endsWith(" trade scam")), out.toString());

        // The tab switch was saved at quit: the next start shows Trade with its rules.
        out = left(TestHost.runProcess(dir, "join", "receive hello", "receive trade ore", "frame", "quit"));
        // 'trade ore' being drawn while 'hello' is not shows that the restored tab still applies
        // its whitelist.
        assertTrue(out.stream().anyMatch(l -> l.endsWith(" trade ore")), out.toString());
        assertFalse(out.stream().anyMatch(l -> l.endsWith(" hello")), out.toString());
        // Finds the Trade entry by name in the config written at the third run's quit; orElseThrow
        // fails the test if the entry was dropped.
        JsonObject saved = read(cfg).getAsJsonArray("tabs").asList().stream().map(t -> t.getAsJsonObject())
                .filter(t -> t.get("name").getAsString().equals("Trade")).findFirst().orElseThrow();
        // JsonElement equality compares structure, so the rules must come back field for field.
        assertEquals(trade.get("filterRules"), saved.get("filterRules"));
        assertEquals(trade.get("tabId"), saved.get("tabId"));
        assertTrue(saved.get("collapseRepeating").getAsBoolean());
    }
}
