package app.core;

import app.UiColors;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;

/**
 * Combo box UI for {@link TransparentComboBox}: no background behind the current value and a flat
 * arrow without a border.
 */
public final class CustomComboBoxUI extends BasicComboBoxUI {

    public CustomComboBoxUI() {}

    @Override
    protected JButton createArrowButton() {
        JButton button = new BasicArrowButton(SwingConstants.SOUTH, UiColors.transparent,
                UiColors.transparent, UiColors.iconColor, UiColors.transparent);
        // With no border and no fill the arrow sits straight on the combo's own background.
        button.setBorder(BorderFactory.createEmptyBorder());
        button.setOpaque(false);
        return button;
    }

    @Override
    public void paintCurrentValueBackground(Graphics g, Rectangle bounds, boolean hasFocus) {
        // Transparent style: the parent's background shows through.
    }
}
