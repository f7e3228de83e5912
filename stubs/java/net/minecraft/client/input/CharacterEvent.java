// Stand-in for the game's typed character event (net.minecraft.client.input.CharacterEvent): one Unicode code
// point typed into the focused widget, with the GLFW modifier bits.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
    public CharacterEvent(int codepoint) {
        this(codepoint, 0);
    }

    public String codepointAsString() { return Character.toString(codepoint); }
}
