package app.core;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the panel's view of the image in bounds when the viewer is resized: on each axis the
 * offset is clamped between panel size minus image size and 0, so no empty strip shows beside an
 * image larger than the panel; where the panel is larger than the image, the offset is pinned to 0.
 */
public class ResizeListener extends ComponentAdapter {

    public final ImageViewer viewer;
    public final ImagePanel panel;

    public ResizeListener(ImageViewer viewer, ImagePanel panel) {
        this.viewer = viewer;
        this.panel = panel;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // The event is not read: ImageViewer also calls this with null for its packed size.
        int x = Math.min(0, Math.max(viewer.readX(), panel.getWidth() - viewer.getImage().getWidth()));
        int y = Math.min(0, Math.max(viewer.readY(), panel.getHeight() - viewer.getImage().getHeight()));
        viewer.setX(x);
        viewer.setY(y);
        // The shift is set to the same clamped value as the position.
        viewer.setShiftX(x);
        viewer.setShiftY(y);
        panel.repaint();
    }
}
