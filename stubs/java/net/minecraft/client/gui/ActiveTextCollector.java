// Stand-in for the game's interactive text drawer (net.minecraft.client.gui.ActiveTextCollector), written from the
// mod's calls: it draws lines of styled text with a pose and an opacity, and reports the style under the mouse.
package net.minecraft.client.gui;

import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2f;
import org.joml.Matrix3x2fc;

public interface ActiveTextCollector {
    Parameters defaultParameters();

    void accept(TextAlignment alignment, int x, int y, Parameters parameters, FormattedCharSequence text);

    /** The transform the text is drawn with and its opacity (0..1). */
    record Parameters(Matrix3x2fc pose, float opacity) {
        public Parameters(Matrix3x2fc pose) {
            this(pose, 1.0f);
        }

        public Parameters withPose(Matrix3x2fc newPose) {
            return new Parameters(new Matrix3x2f(newPose), opacity);
        }

        public Parameters withOpacity(float newOpacity) {
            return new Parameters(pose, newOpacity);
        }
    }
}
