/*
 * Answers a window closing by sending the held window a new WINDOW_CLOSING event.
 */
package app.core;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WindowCloseDispatcher extends WindowAdapter {
    public final Window window;

    public WindowCloseDispatcher(Window window) {
        this.window = window;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    }
}
