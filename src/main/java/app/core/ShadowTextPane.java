/*
 * Read-only, transparent text pane that can place a copy of itself behind it as a drop shadow.
 * attachWithOffset adds this pane to the parent first and the shadow second, so Swing paints the
 * shadow underneath. The shadow copies the text, content type, font and bounds at that moment.
 * Later setText, setEnabled and setVisible calls are passed on to it. Call applyStyle before
 * attaching if the shadow should also be centered.
 */
package app.core;

import app.UiColors;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import lombok.Setter;

public final class ShadowTextPane extends JTextPane {

    @Setter
    private ShadowTextPane shadowLabel;
    @Setter
    private boolean centeredStyleApplied = false;

    public ShadowTextPane() {

        setEditable(false);
        setOpaque(false);
        // Removing the highlighter turns off selection highlighting on this read-only label.
        setHighlighter(null);
        setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    }

    public void attachTo(JComponent parent) {

        // Default shadow offset is 2 pixels right and 2 pixels down.
        attachWithOffset(parent, 2);
    }

    public void attachWithOffset(JComponent parent, final int offset) {

        parent.add(this);

        parent.add(createShadowLabel(offset));
    }

    public void applyStyle() {

        var doc = getStyledDocument();
        var attrs = new SimpleAttributeSet();

        StyleConstants.setAlignment(attrs,
                StyleConstants.ALIGN_CENTER);

        StyleConstants.setFontFamily(attrs,
                getFont().getFamily());

        StyleConstants.setFontSize(attrs,
                getFont().getSize());

        StyleConstants.setForeground(attrs,
                getForeground());

        StyleConstants.setLineSpacing(attrs, 0.25f);

        // The true flag replaces the existing paragraph attributes instead of merging with them.
        doc.setParagraphAttributes(
                0, doc.getLength(), attrs, true);

        // Recorded so that a shadow created afterwards also centers its text.
        centeredStyleApplied = true;
    }


    @Override
    public void setText(String text) {

        super.setText(text);

        // shadowLabel stays null until the pane is attached, so forwarding is skipped before then.
        if (shadowLabel != null) {

            shadowLabel.setText(text);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {

        super.setEnabled(enabled);

        if (shadowLabel != null) {

            shadowLabel.setEnabled(enabled);
        }
    }

    @Override
    public void setVisible(boolean visible) {

        super.setVisible(visible);

        if (shadowLabel != null) {

            shadowLabel.setVisible(visible);
        }
    }


    private ShadowTextPane createShadowLabel(final int offset) {

        // Replaces any previous shadow reference, so only the newest shadow receives forwarded
        // calls.
        shadowLabel = new ShadowTextPane();

        shadowLabel.setText(this.getText());
        shadowLabel.setContentType(this.getContentType());
        shadowLabel.setBackground(UiColors.clearColor);

        var doc = shadowLabel.getStyledDocument();

        SimpleAttributeSet attrs = new SimpleAttributeSet();

        if (centeredStyleApplied) {

            StyleConstants.setAlignment(attrs,
                    StyleConstants.ALIGN_CENTER);

        }

        StyleConstants.setFontFamily(attrs,
                getFont().getFamily());
        StyleConstants.setFontSize(attrs, getFont().getSize());

        // Same font and line spacing as this pane, so only the color and the position differ.
        StyleConstants.setForeground(attrs,
                UiColors.darkGrayColor);

        StyleConstants.setLineSpacing(attrs, 0.25f);


        doc.setParagraphAttributes(
                0, doc.getLength(), attrs, true);

        // Example: a pane at (10, 20) with offset 2 gets a same-sized shadow at (12, 22), so
        // bounds must be set before attaching.
        shadowLabel.setBounds(getX() + offset, getY() + offset, getWidth(), getHeight());

        return shadowLabel;
    }
}
