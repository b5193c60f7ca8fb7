/*
 * Builds a combo box drawn in the shared transparent colour, with a custom UI, a transparent popup
 * menu and at most ten visible rows.
 */
package app.core;

import app.UiColors;

import java.awt.Graphics;

import javax.swing.JComboBox;
import javax.swing.JPopupMenu;

/**
 * A combo box with a transparent background.
 *
 */
public final class TransparentComboBox<E> extends JComboBox<E> {
    /**
     * Creates a new combo box.
     */
    public TransparentComboBox() {
        setBackground(UiColors.transparent);
        setForeground(UiColors.iconColor);
        // Not opaque, so Swing paints whatever lies behind it.
        setOpaque(false);
        setUI(new CustomComboBoxUI());

        // Fills its whole area with the transparent colour in place of its default background.
        final JPopupMenu popup = new JPopupMenu() {
            @Override
            protected void paintComponent(final Graphics g) {
                g.setColor(UiColors.transparent);
                g.fillRect(0, 0, getWidth(), getHeight());
            }
        };
        setComponentPopupMenu(popup);

        setMaximumRowCount(10);
    }
}
