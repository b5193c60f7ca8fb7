/*
 * Shows the viewer's current image in a panel whose preferred size is the image size divided by
 * the divider, and sends its mouse, motion and wheel events to one PanelMouseListener.
 */
package app.core;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class ImagePanel extends JPanel {

    public final ImageViewer viewer;
    public final double divider;

    public ImagePanel(ImageViewer viewer, double divider) {
        this.viewer = viewer;
        this.divider = divider;
        // Example: a 1200 by 800 image with divider 2 gives a preferred size of 600 by 400; the
        // int casts drop any fraction.
        int w = (int) (viewer.getImage().getWidth() / this.divider);
        double h = viewer.getImage().getHeight();
        h /= this.divider;
        setPreferredSize(
                new Dimension(w, (int) h));
        PanelMouseListener listener = new PanelMouseListener(this);
        addMouseMotionListener(listener);
        addMouseListener(listener);
        addMouseWheelListener(listener);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        BufferedImage image = viewer.getImage();
        int w = image.getWidth();
        int h = image.getHeight();
        int width = getWidth();
        int height = getHeight();
        // The image is drawn at the viewer's pan offset and scaled to the panel's current size.
        g2d.drawImage(image, viewer.readX(), viewer.readY(), width, height, null);
    }
}
