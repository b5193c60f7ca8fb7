package app.core;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Shared rendering settings for the launcher's custom-painted widgets.
 */
public final class GraphicsHelper {

    private GraphicsHelper() {}

    /**
     * Turns on antialiasing and quality rendering for shapes and text.
     */
    public static void configure(Graphics2D g) {
        // The hints stay on this Graphics2D, so call this before painting with it.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    }
}
