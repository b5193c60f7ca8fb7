/*
 * Check box that draws its own 14-by-14 square icons: a bordered empty box when unchecked and the
 * same box with a filled, lighter-edged inner square when checked. The constructor sets the three
 * icon colors and text styling from UiColors, then calls buildIcons. Null arguments to the image
 * and color helpers raise a NullPointerException whose message comes from packed long constants.
 */
package app.core;

import app.UiColors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;

import lombok.NonNull;

public final class ColorCheckBox extends JCheckBox {
    private final Color iconBackgroundColor;
    private final Color iconBorderColor;
    private final Color iconTickColor;

    /**
     * Paints the unchecked state, snapshots it, then paints the tick over the same image, so this
     * order matters: the unchecked icons must be taken before the tick is drawn.
     */
    private void buildIcons() {
        BufferedImage uncheckedImage = new BufferedImage(14, 14, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = (Graphics2D) uncheckedImage.getGraphics();
        g2.setColor(iconBackgroundColor);
        g2.fillRect(0, 0, uncheckedImage.getWidth(), uncheckedImage.getHeight());
        g2.setColor(iconBorderColor);
        g2.drawRect(0, 0, uncheckedImage.getWidth() - 1, uncheckedImage.getHeight() - 1);

        // Copied because the image is drawn on further; without the copy the unchecked icon would
        // also show the tick.
        ImageIcon uncheckedIcon = new ImageIcon(copyImage(uncheckedImage));
        setIcon(uncheckedIcon);
        setPressedIcon(uncheckedIcon);
        setDisabledIcon(uncheckedIcon);

        // With 14 pixels and padding 4, the tick fill is a 6-by-6 square at (4,4), and its outline
        // at (3,3) with size 7 covers pixels 3 to 10.
        int padding = 4;

        g2.setColor(iconTickColor);
        g2.fillRect(padding, padding, uncheckedImage.getWidth() - 2 * padding, uncheckedImage.getHeight() - 2 * padding);
        g2.setColor(this.brighten(iconTickColor));
        g2.drawRect(padding - 1, padding - 1, uncheckedImage.getWidth() - 2 * padding + 1, uncheckedImage.getHeight() - 2 * padding + 1);

        ImageIcon checkedIcon = new ImageIcon(uncheckedImage);

        setSelectedIcon(checkedIcon);
        setDisabledSelectedIcon(checkedIcon);

        // Disposed only after both icons are built, since the same graphics context draws both
        // states.
        g2.dispose();
    }

    /**
     * Builds the message by unpacking the longs with the salt in decode and keeping the first 36
     * of the 40 bytes.
     */
    private static String nullImageMessage() {
        long[] cipherText = {44878561725057914L, 6021934881438108467L, 2277174184715487613L, 6018279791221998643L, 8355954898607149949L};
        long decoded = 8355954897199719955L;
        byte[] decryptedBytes = Arrays.copyOf(decode(cipherText, decoded), 36);
        return new String(decryptedBytes, 0, 36);
    }

    private static String nullColorMessage() {
        long[] cipherText = {-7090979711121618752L, -3559388946203604349L, -9038000312138725171L, -3563034673393105533L, -1225286997433118003L};
        long decoded = -1225286996957304925L;
        byte[] decryptedBytes = Arrays.copyOf(decode(cipherText, decoded), 36);
        return new String(decryptedBytes, 0, 36);
    }

    /**
     * Returns a new ARGB image of the same size with the source drawn at the origin.
     */
    private static BufferedImage copyImage(@NonNull BufferedImage image) {
        if (image == null) {
            throw new NullPointerException(nullImageMessage());
        }
        BufferedImage copy = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics g = copy.getGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
        return copy;
    }

    /**
     * Colors are assigned before buildIcons because it reads them; setOpaque(false) keeps Swing
     * from filling the clear background.
     */
    public ColorCheckBox(String text) {
        super(text);
        this.iconBackgroundColor = UiColors.blackColor;
        this.iconBorderColor = UiColors.grayColor;
        this.iconTickColor = UiColors.yellowColor;
        this.setForeground(UiColors.textColor);
        this.setBackground(UiColors.clearColor);
        this.setOpaque(false);
        this.setIconTextGap(10);
        buildIcons();
    }

    // XORs each long with the salt and unpacks it into eight little-endian bytes
    private static byte[] decode(long[] data, long salt) {
        // Eight bytes per long, so five longs give 40 bytes.
        byte[] buf = new byte[data.length * 8];
        for (int i = 0; i < data.length; ++i) {
            for (int j = 0; j < 8; ++j) {
                long b = (data[i] ^ salt);
                b >>= (8L * j);
                b &= 0xFFL;
                buf[8 * i + j] = (byte) b;
            }
        }
        return buf;
    }

    /**
     * Scales each channel by 1.2, truncates, and caps at 255: red 200 becomes 240, while 230 gives
     * 276 and is clamped to 255. The result is always fully opaque, since the three-argument Color
     * constructor sets no alpha.
     */
    private static Color brighten(@NonNull Color color) {
        if (color == null) {
            throw new NullPointerException(nullColorMessage());
        }
        int r = (int) (color.getRed() * 1.2);
        int g = (int) (color.getGreen() * 1.2);
        int b = (int) (color.getBlue() * 1.2);
        r = Math.min(255, r);
        g = Math.min(255, g);
        b = Math.min(255, b);
        return new Color(r, g, b);
    }
}
