package app.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ImageViewerTest {

    private ImageViewer viewer;
    private ImagePanel panel;

    @BeforeEach
    void open() throws Exception {
        // The 400x200 image sits in a 200x100 content pane (checked below), so each pane pixel
        // covers two image pixels and the image can move 200 by 100 before an edge shows.
        BufferedImage image = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.fillRect(100, 50, 200, 100);
        g.dispose();
        SwingUtilities.invokeAndWait(() -> viewer = new ImageViewer(image, 2));
        panel = (ImagePanel) viewer.getContentPane();
        assertEquals(200, panel.getWidth());
        assertEquals(100, panel.getHeight());
    }

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(viewer::dispose);
    }

    private void send(int id, int x, int y) throws Exception {
        SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(
                new MouseEvent(panel, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    @Test
    void clickReportsImagePixelsAndDragReportsSpans() throws Exception {
        List<int[]> got = new ArrayList<>();
        viewer.setOnClick((x, y) -> got.add(new int[] {x, y}));
        viewer.setOnDrag((a, b) -> got.add(new int[] {a.getStart(), a.getEnd(), b.getStart(), b.getEnd()}));
        send(MouseEvent.MOUSE_CLICKED, 50, 30);
        send(MouseEvent.MOUSE_PRESSED, 10, 10);
        send(MouseEvent.MOUSE_DRAGGED, 30, 20);
        send(MouseEvent.MOUSE_DRAGGED, 35, 25);
        assertEquals(3, got.size());
        // A click at (50, 30) in the pane comes back scaled to image pixels: (100, 60).
        assertArrayEquals(new int[] {100, 60}, got.get(0));
        // Drags report pane coordinates, unscaled. Each span starts where the last one ended, so
        // the first starts at the press point.
        assertArrayEquals(new int[] {10, 10, 30, 20}, got.get(1));
        assertArrayEquals(new int[] {30, 20, 35, 25}, got.get(2));
    }

    @Test
    void panningAndResizeKeepTheImageInBounds() throws Exception {
        send(MouseEvent.MOUSE_PRESSED, 150, 50);
        send(MouseEvent.MOUSE_DRAGGED, 100, 80);
        // The drag moves by (-50, +30). X follows, but Y stays 0 because the top edge cannot move
        // below the pane's top.
        assertEquals(-50, viewer.readX());
        assertEquals(0, viewer.readY());
        send(MouseEvent.MOUSE_DRAGGED, -300, -30);
        // The move of (-450, -80) stops at -200 and -100, the pane size minus the image size.
        assertEquals(-200, viewer.readX());
        assertEquals(-100, viewer.readY());
        send(MouseEvent.MOUSE_RELEASED, -300, -30);
        // Widening the window by 100 and 50 shrinks the allowed offset to -100 and -50, so the
        // stored offsets have to be clamped again.
        SwingUtilities.invokeAndWait(() -> viewer.setSize(viewer.getWidth() + 100, viewer.getHeight() + 50));
        // Waits for the resize events that setSize queued, so the offsets are read after they have
        // been handled.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(-100, viewer.readX());
        assertEquals(-50, viewer.readY());
    }
}
