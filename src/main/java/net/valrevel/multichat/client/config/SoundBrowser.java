package net.valrevel.multichat.client.config;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;
import me.shedaniel.clothconfig2.impl.builders.SubCategoryBuilder;

import net.minecraft.network.chat.Component;
import net.valrevel.fabriclib.text.LzText;

/**
 * Presents a browsable tree of sound IDs inside Cloth Config sub-categories.
 * Intermediate tree nodes become sub-categories; nodes carrying a sound ID become toggles
 * that fire the consumer when saved in the on state.
 */
public class SoundBrowser {

    private static final String[] DEPTH_COLORS = {"&6", "&e", "&b", "&3", "&7"};
    private static final String LEAF_COLOR = "&a";

    private static class SoundNode {
        // Sorted children — keyed by segment name
        final TreeMap<String, SoundNode> children = new TreeMap<>();
        // Set when a sound ID ends at this node
        String soundId = null;
    }

    /**
     * Returns a sub-category containing the full sound tree.
     * {@code onSelect} is called with the sound ID when a toggle is saved as on.
     */
    public static AbstractConfigListEntry<?> build(
            ConfigEntryBuilder eb,
            Set<String> soundIds,
            Consumer<String> onSelect) {

        SoundNode root = buildTree(soundIds);
        SubCategoryBuilder browser = eb.startSubCategory(LzText.format("&fSound Browser").mc());
        renderNode(eb, browser::add, root, onSelect, 0);
        return browser.build();
    }

    /**
     * Splits each ID into namespace, then dot-separated path segments. For example,
     * "minecraft:block.note.harp" becomes minecraft > block > note > harp, with the full ID on the
     * harp node.
     */
    private static SoundNode buildTree(Set<String> soundIds) {
        SoundNode root = new SoundNode();

        for (String id : soundIds) {
            int colon = id.indexOf(':');
            String namespace = colon >= 0 ? id.substring(0, colon) : id;
            // An ID with no colon is treated as a bare namespace, so its sound ID is stored on the
            // namespace node itself.
            String path = colon >= 0 ? id.substring(colon + 1) : "";

            // Split remaining path by '.' to get tree segments
            String[] parts = path.isEmpty() ? new String[0] : path.split("\\.");

            SoundNode node = root.children.computeIfAbsent(namespace, k -> new SoundNode());
            for (String part : parts) {
                node = node.children.computeIfAbsent(part, k -> new SoundNode());
            }
            // If one ID is a prefix of another, the shorter ID's node also has children.
            node.soundId = id;
        }
        return root;
    }

    private static void renderNode(
            ConfigEntryBuilder eb,
            Consumer<AbstractConfigListEntry<?>> addTo,
            SoundNode node,
            Consumer<String> onSelect,
            int depth) {

        // Depths past the colour table reuse its last colour.
        String color = DEPTH_COLORS[Math.min(depth, DEPTH_COLORS.length - 1)];

        for (Map.Entry<String, SoundNode> entry : node.children.entrySet()) {
            String label = entry.getKey();
            SoundNode child = entry.getValue();

            // A node with a sound ID becomes a toggle even if it has children, so those children
            // are not shown.
            if (child.soundId != null) {
                String soundId = child.soundId;
                addTo.accept(eb.startBooleanToggle(LzText.format(LEAF_COLOR + label).mc(), false)
                        .setDefaultValue(false)
                        .setTooltip(new Component[]{LzText.format("&7" + soundId).mc()})
                        .setSaveConsumer(v -> { if (v) onSelect.accept(soundId); })
                        .build());
            } else {
                SubCategoryBuilder sub = eb.startSubCategory(LzText.format(color + label).mc());
                renderNode(eb, sub::add, child, onSelect, depth + 1);
                addTo.accept(sub.build());
            }
        }
    }
}
