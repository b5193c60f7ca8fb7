/*
 * Swing scroll bar, for either orientation, that hides its arrow buttons and paints only a flat
 * rectangular thumb. The constructor sets a unit increment of 32, a background colour and
 * transparency, then installs the nested UI delegate. That delegate's button factories return
 * zero-sized, disabled, unfocusable buttons. Its paint fills the track only for opaque bars and
 * then draws the thumb in the hover colour.
 */
package app.core;

import app.UiColors;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Простая полоса прокрутки без кнопок-стрелок.
 */
public final class FlatScrollBar extends JScrollBar {

    public FlatScrollBar(int orientation) {
        super(orientation);
        setUnitIncrement(32);

        setBackground(UiColors.whiteSubtle);
        // Because the bar starts non-opaque, paint skips the track fill unless a caller later
        // calls setOpaque(true).
        setOpaque(false);
        setUI(new FlatScrollBarUI());
    }

    private static class FlatScrollBarUI extends BasicScrollBarUI {
        @Override
        protected JButton createDecreaseButton(int orientation) {
            return createArrowButton();
        }

        @Override
        protected JButton createIncreaseButton(int orientation) {
            return createArrowButton();
        }

        private static JButton createArrowButton() {
            JButton b = new JButton();
            // Zero preferred and maximum sizes leave the layout no room for arrows, so the track
            // can take the bar's full length.
            b.setPreferredSize(new Dimension(0, 0));
            b.setMaximumSize(new Dimension(0, 0));
            b.setEnabled(false);
            b.setRequestFocusEnabled(false);
            b.setFocusable(false);
            return b;
        }

        @Override
        public void paint(Graphics g, JComponent c) {
            var g2 = (Graphics2D) g;
            var sb = (FlatScrollBar) c;
            if (sb.isOpaque()) {
                // Opaque bars fill the track with the background first
                var track = getTrackBounds();
                g2.setColor(sb.getBackground());
                g2.fillRect(track.x, track.y, track.width, track.height);
            }
            var r = getThumbBounds();
            // Skips drawing when the thumb lies outside the area being repainted.
            if (!r.intersects(g2.getClipBounds())) {
                return;
            }
            g2.setColor(UiColors.whiteHover);
            GraphicsHelper.configure(g2);
            g2.fill(new Rectangle2D.Double(r.x, r.y, r.width, r.height));
        }
    }
}
