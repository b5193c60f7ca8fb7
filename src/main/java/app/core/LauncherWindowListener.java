/*
 * When the window is closing, the frame's launcher is shut down.
 */
package app.core;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class LauncherWindowListener extends WindowAdapter {
	
	private final MainFrame	frame;

	public LauncherWindowListener(MainFrame frame) {
			this.frame = frame;
	}
	
    @Override
    public  void 	windowClosing(WindowEvent e)
    {								frame.launcher.shutdown();
    }
}
