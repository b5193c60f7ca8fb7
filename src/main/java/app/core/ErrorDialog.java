package app.core;

import app.UiColors;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A non-modal dialog with a message; it shows itself when built. Closing it, by its button or
 * by the window frame, goes through windowClosing, so its window listeners see either.
 */
public final class ErrorDialog extends JDialog {

    public ErrorDialog(Window owner, String title, String message) {
        super(owner, title, ModalityType.MODELESS);
        // The OK button's closing event goes through this too, so both ways of closing dispose the
        // dialog.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        JTextArea text = new JTextArea(message);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setBackground(UiColors.darkBackground);
        text.setForeground(UiColors.textColor);
        text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        add(new JScrollPane(text), BorderLayout.CENTER);

        JButton close = new JButton("OK");
        // Sending WINDOW_CLOSING instead of calling dispose makes the button look to listeners
        // just like the frame's close box.
        close.addActionListener(e -> dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING)));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        add(buttons, BorderLayout.SOUTH);

        setSize(520, 280);
        // Placed after setSize so the centring uses the final size.
        setLocationRelativeTo(owner);
        // Shown by the constructor itself; callers only need to build the dialog.
        setVisible(true);
    }
}
