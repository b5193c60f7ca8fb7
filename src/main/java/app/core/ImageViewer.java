/*
 * A window that shows one BufferedImage in an ImagePanel and holds the state that the panel's
 * mouse listener reads and writes: the draw offset x/y, the shift saved at the start of each drag
 * step, and optional click, drag and scroll callbacks. The constructor builds the panel, packs the
 * frame around its preferred size, centres it, attaches a ResizeListener and runs it once before
 * showing the window. With no drag callback set, dragging pans the image instead of reporting
 * spans.
 */
package app.core;

import java.awt.event.ComponentListener;
import java.awt.image.BufferedImage;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

@Deprecated
public class ImageViewer extends JFrame {

    /**
     * shiftX/shiftY hold the offset a drag step starts from; x/y is that shift plus the mouse
     * movement since the listener's last reference point.
     */
    private int shiftX;
	private int shiftY;
	
	private int x;
	public void setX(int x) {
		this.x = x;
	}

	private BufferedImage image;

	public void setY(int y) {
		this.y = y;
	}
	private int y;
    
	public void setOnClick(BiConsumer<Integer, Integer> onClick) {
        this.onClick = onClick;
    }

    private BiConsumer<Integer, Integer> onClick;

    public void setOnDrag(BiConsumer<Span, Span> onDrag) {
        this.onDrag = onDrag;
    }

    private BiConsumer<Span, Span> onDrag;

    public void setOnScroll(Consumer<Integer> onScroll) {
        this.onScroll = onScroll;
    }

    private Consumer<Integer> onScroll;
	
	public ImageViewer(BufferedImage image) {
        // A divider of 1 makes the panel's preferred size equal to the image size.
        this(image, 1D);
	}

	public ImageViewer(BufferedImage image, double divider) {
	    // Closing this window ends the whole JVM.
	    setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	    // The image must be set before the panel is built, because ImagePanel's constructor reads
	    // its width and height.
	    this.image = image;
	    ImagePanel panel = new ImagePanel(this, divider);
	    setContentPane(panel);

	    pack();
        setLocationRelativeTo(null);
        ComponentListener resizeListener = new ResizeListener(this, panel);
        addComponentListener(resizeListener);
        // Invoked directly with a null event so the resize handling runs once for the initial
        // size.
        resizeListener.componentResized(null);
        setVisible(true);
    }

    /**
     * Replaces the image without changing the offset or the panel's preferred size.
     */
    public void setImage(BufferedImage image) {
	    this.image = image;
	    repaint();
    }

    BufferedImage getImage() {
        return image;
    }

    // Named readX/readY because Component already defines getX()/getY()
    int readX() {
        return x;
    }

    int readY() {
        return y;
    }

    int getShiftX() {
        return shiftX;
    }

    void setShiftX(int shiftX) {
        this.shiftX = shiftX;
    }

    int getShiftY() {
        return shiftY;
    }

    void setShiftY(int shiftY) {
        this.shiftY = shiftY;
    }

    BiConsumer<Integer, Integer> getOnClick() {
        return onClick;
    }

    BiConsumer<Span, Span> getOnDrag() {
        return onDrag;
    }

    Consumer<Integer> getOnScroll() {
        return onScroll;
    }

}
