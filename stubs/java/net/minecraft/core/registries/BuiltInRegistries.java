// Stand-in for the game's built-in registries (net.minecraft.core.registries): small registries with a
// handful of real ids, written from the mod's calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>(Identifier.withDefaultNamespace("sound_event"));
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Identifier.withDefaultNamespace("entity_type"));
    public static final Registry<Item> ITEM = new Registry<>(Identifier.withDefaultNamespace("item"));
    public static final Registry<Block> BLOCK = new Registry<>(Identifier.withDefaultNamespace("block"));

    static {
        // Only the listed ids exist, so get or getOptional on any other game id, such as most
        // items, blocks and sounds, gives an empty Optional here, while the game's registries hold
        // every vanilla entry.
        for (String s : new String[] {"entity.experience_orb.pickup", "block.note_block.pling", "block.note_block.bell",
                "block.note_block.chime", "block.note_block.harp", "block.bell.use", "block.anvil.land",
                "block.end_portal.spawn", "entity.player.levelup", "entity.item.pickup", "entity.arrow.hit_player",
                "ui.button.click", "ui.toast.in"}) {
            Identifier id = Identifier.withDefaultNamespace(s);
            Registry.register(SOUND_EVENT, id, new SoundEvent(id));
        }
        for (String s : new String[] {"player", "zombie", "skeleton", "creeper", "cow", "pig", "item"})
            Registry.register(ENTITY_TYPE, Identifier.withDefaultNamespace(s), new EntityType<>(s));
        for (String s : new String[] {"air", "stone", "dirt", "grass_block", "oak_planks", "diamond", "stick"})
            Registry.register(ITEM, Identifier.withDefaultNamespace(s), new Item(s));
        for (String s : new String[] {"air", "stone", "dirt", "grass_block", "oak_planks", "bedrock"})
            Registry.register(BLOCK, Identifier.withDefaultNamespace(s), new Block(s));
    }
}
