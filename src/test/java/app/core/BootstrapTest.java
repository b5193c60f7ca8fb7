package app.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.UiColors;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BootstrapTest {

    private MainFrame frame;

    @AfterEach
    void dispose() throws Exception {
        // This runs on the event thread. If start never set frame, the method reference throws a
        // NullPointerException.
        SwingUtilities.invokeAndWait(frame::dispose);
    }

    private MainFrame start() throws Exception {
        // Frames that already exist before main are excluded, so a frame left over from another
        // test is never picked.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        Bootstrap.main(new String[0]);
        // This polls up to 100 times, 50 ms apart, about five seconds. Each empty invokeAndWait
        // first drains the event work queued so far.
        for (int i = 0; i < 100; i++) {
            SwingUtilities.invokeAndWait(() -> { });
            for (Frame f : Frame.getFrames()) {
                if (f instanceof MainFrame && f.isShowing() && !before.contains(f)) {
                    return frame = (MainFrame) f;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("main frame not shown");
    }

    /**
     * Collects depth-first every descendant of the given type, including components inside nested
     * containers.
     */
    private static <T> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add(type.cast(c));
            if (c instanceof Container) found.addAll(find((Container) c, type));
        }
        return found;
    }

    @Test
    void mainShowsTheFrameWithItsWidgets() throws Exception {
        MainFrame f = start();
        assertTrue(DataDirLocator.getDataDir().isDirectory());
        assertEquals(UiColors.windowSize, f.getSize());
        assertNotNull(f.launcher);
        assertTrue(Arrays.stream(f.getWindowListeners()).anyMatch(LauncherWindowListener.class::isInstance));
        Container content = f.getContentPane();
        assertEquals(2, find(content, ShadowLabel.class).size(), "label and its shadow");
        JScrollPane scroll = find(content, JScrollPane.class).get(0);
        assertInstanceOf(ShadowTextPane.class, scroll.getViewport().getView());
        assertInstanceOf(FlatScrollBar.class, scroll.getVerticalScrollBar());
        assertInstanceOf(IconCellRenderer.class, find(content, TransparentComboBox.class).get(0).getRenderer());
        ColorCheckBox box = find(content, ColorCheckBox.class).get(0);
        assertNotNull(box.getIcon());
        assertNotNull(box.getSelectedIcon());
        assertEquals(1, find(content, ProgressBarPanel.class).size());
    }

    @Test
    void closingTheWindowShutsTheLauncherDown() throws Exception {
        MainFrame f = start();
        AtomicBoolean shutDown = new AtomicBoolean();
        SwingUtilities.invokeAndWait(() -> {
            // The launcher is swapped on the event thread before the event is dispatched, so the
            // window listener calls this override.
            f.launcher = new Launcher(f) {
                @Override
                public void shutdown() {
                    shutDown.set(true);
                }
            };
            f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
        });
        assertTrue(shutDown.get());
        assertTrue(f.isDisplayable(), "closing is left to the launcher");
    }
}
