// Stand-in for the game's typed character event (net.minecraft.client.input.CharacterEvent): one Unicode code
// point typed into the focused widget.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint) {
    public String codepointAsString() { return Character.toString(codepoint); }
}
