/*
 * Shows text with a drop shadow. attachShadow makes a dark gray copy of the label, shifted down
 * and right, and adds both to a container; setText, setVisible and setEnabled then forward to the
 * copy.
 */
package app.core;

import app.UiColors;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * 带阴影的文本标签。
 */
public final class ShadowLabel extends JLabel {

    /**
     * 阴影标签
     */
    private ShadowLabel shadowLabel;

    public ShadowLabel() {
        super("");
    }

    @Override
    public void setVisible(boolean aFlag) {
        super.setVisible(aFlag);
        if (shadowLabel != null) {
            shadowLabel.setVisible(aFlag);
        }
    }

    public ShadowLabel(String text) {
        super(text);
        setOpaque(false);
        setForeground(UiColors.labelColor);
    }

    @Override
    public void setEnabled(boolean aFlag) {
        super.setEnabled(aFlag);
        if (shadowLabel != null) {
            shadowLabel.setEnabled(aFlag);
        }
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        if (shadowLabel != null) {
            shadowLabel.setText(text);
        }
    }

    /**
     * 添加阴影，偏移量2。
     */
    public void attachShadow(JComponent container) {

        attachShadow(container, 2);

    }

    /**
     * 添加阴影。
     */
    public void attachShadow(JComponent container, int offset) {

        // The copy reads text, font, alignment and bounds only once, so set these before
        // attaching; later font or position changes are not mirrored.
        shadowLabel = new ShadowLabel(this.getText());
        shadowLabel.setBackground(UiColors.clearColor);
        shadowLabel.setForeground(UiColors.darkGrayColor);
        shadowLabel.setHorizontalAlignment(this.getHorizontalAlignment());
        shadowLabel.setVerticalAlignment(this.getVerticalAlignment());
        shadowLabel.setFont(this.getFont());
        // With offset 2, a label at (10, 20) gets its shadow at (12, 22), same size.
        shadowLabel.setBounds(this.getX() + offset,
                              this.getY() + offset,
                              this.getWidth(),
                              this.getHeight());

        // Adding the label first puts it above the shadow in Swing's paint order.
        container.add(this);
        container.add(shadowLabel);
    }
}
