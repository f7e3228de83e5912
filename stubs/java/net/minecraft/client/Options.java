// Stand-in for the game's options (net.minecraft.client), written from the mod's calls; values start at the game's defaults.
package net.minecraft.client;

import net.minecraft.world.entity.player.ChatVisiblity;

/**
 * Unlike the game's Options, this stub never loads or saves options.txt, so each value starts at
 * its default on every run, and it holds only the gamma, chat and text background options.
 */
public class Options {
    private final OptionInstance<Double> gamma = new OptionInstance<>("gamma", 0.5);
    private final OptionInstance<ChatVisiblity> chatVisibility = new OptionInstance<>("chatVisibility", ChatVisiblity.FULL);
    private final OptionInstance<Double> chatOpacity = new OptionInstance<>("chatOpacity", 1.0);
    private final OptionInstance<Double> chatLineSpacing = new OptionInstance<>("chatLineSpacing", 0.0);
    private final OptionInstance<Double> textBackgroundOpacity = new OptionInstance<>("textBackgroundOpacity", 0.5);
    private final OptionInstance<Double> chatScale = new OptionInstance<>("chatScale", 1.0);
    private final OptionInstance<Double> chatWidth = new OptionInstance<>("chatWidth", 1.0);
    private final OptionInstance<Double> chatHeightFocused = new OptionInstance<>("chatHeightFocused", 1.0);
    private final OptionInstance<Double> chatHeightUnfocused = new OptionInstance<>("chatHeightUnfocused", 0.4375);
    private final OptionInstance<Boolean> chatColors = new OptionInstance<>("chatColors", true);
    public OptionInstance<Double> gamma() { return gamma; }
    public OptionInstance<ChatVisiblity> chatVisibility() { return chatVisibility; }
    public OptionInstance<Double> chatOpacity() { return chatOpacity; }
    public OptionInstance<Double> chatLineSpacing() { return chatLineSpacing; }
    public OptionInstance<Double> textBackgroundOpacity() { return textBackgroundOpacity; }
    public OptionInstance<Double> chatScale() { return chatScale; }
    public OptionInstance<Double> chatWidth() { return chatWidth; }
    public OptionInstance<Double> chatHeightFocused() { return chatHeightFocused; }
    public OptionInstance<Double> chatHeightUnfocused() { return chatHeightUnfocused; }
    public OptionInstance<Boolean> chatColors() { return chatColors; }
}
