/*
 * Turns mouse input on an ImagePanel into viewer actions. Clicks are scaled from panel pixels to
 * image pixels for the click callback, and wheel turns go to the scroll callback. A drag either
 * reports spans to the drag callback or, with none set, pans the image within bounds. A press
 * records the start point, and a release saves the current offset as the shift so the next drag
 * continues from it.
 */
package app.core;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

public class PanelMouseListener extends MouseAdapter {

    public final ImagePanel panel;
    private int lastX;
    private int lastY;
    private int pressX;
    private int pressY;

    public PanelMouseListener(ImagePanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (panel.viewer.getOnClick() != null) {
            // Example: a click at x 150 in a 300-wide panel showing a 1200-wide image reports x
            // 600.
            double x = e.getX();
            x /= panel.getWidth();
            x *= panel.viewer.getImage().getWidth();
            panel.viewer.getOnClick()
                    .accept((int)x,
                            (int) (e.getY() / (double) panel.getHeight() * panel.viewer.getImage().getHeight()));
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        pressX = e.getX();
        pressY = e.getY();
        lastX = e.getX();
        lastY = e.getY();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
	    if (panel.viewer.getOnDrag() != null) {
            // Each event reports the segment since the previous event and then moves the start
            // point, so successive calls chain.
            Span from = new Span(pressX, pressY);
            Span to = new Span(e.getX(), e.getY());
	        panel.viewer.getOnDrag().accept(from, to);
            pressX = e.getX();
            pressY = e.getY();
        } else {
            // Offset is the saved shift plus movement since lastX; shift -100 with the mouse 30
            // pixels further right gives -70.
            panel.viewer.setX(panel.viewer.getShiftX() + (e.getX() - lastX));
            panel.viewer.setY(panel.viewer.getShiftY() + (e.getY() - lastY));
            boolean clamped = false;
            // A positive offset would leave a gap on the left, so it is pinned to 0 and the drag
            // restarts here, so reversing direction moves the image at once.
            if (panel.viewer.readX() > 0) {
                panel.viewer.setX(0);
                lastX = e.getX();
                panel.viewer.setShiftX(panel.viewer.readX());
            } else {
                // A 1200-wide image in a 300-wide panel gives -900, the lowest offset that keeps
                // the right edge in view.
                int border = ((-(panel.viewer.getImage().getWidth() - panel.getWidth())) + 0);
                if (panel.viewer.readX() < border) {
                    panel.viewer.setX(border);
                    clamped = true;
                }
            }
            // Restart the drag from the clamped right/bottom border
            if (clamped) {
                lastX = e.getX();
                panel.viewer.setShiftX(panel.viewer.readX());
            }
            if (panel.viewer.readY() > 0) {
                panel.viewer.setY(0);
                lastY = e.getY();
                panel.viewer.setShiftY(panel.viewer.readY());
            } else {
                int border = (-(panel.viewer.getImage().getHeight() - panel.getHeight())) + 0;
                // The break means the body runs at most once, acting like the if used for x.
                while (panel.viewer.readY() < border) {
                    panel.viewer.setY(border);
                    lastY = e.getY();
                    panel.viewer.setShiftY(panel.viewer.readY());
                    break;
                }
            }
            panel.repaint();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Saving the offset here makes the next drag continue from where this one ended.
        panel.viewer.setShiftX(panel.viewer.readX());
        panel.viewer.setShiftY(panel.viewer.readY());
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {
        if (panel.viewer.getOnScroll() != null) {
            panel.viewer.getOnScroll().accept(e.getWheelRotation());
        }
    }
}
