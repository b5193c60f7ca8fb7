/*
 * Draws each list row from an IconEntry, showing its descriptor's display name beside its image
 * scaled to 14×14 pixels. When the descriptor is marked, a second image from ImageCache is drawn
 * to the right of the icon on one transparent canvas. The cache key for that image is rebuilt from
 * packed words by unpackBytes on each call to overlayImageKey.
 */
package app.core;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

public final class IconCellRenderer extends DefaultListCellRenderer {

	/**
	 * The 6-pixel gap sets the space between icon and text, and it also widens the marked-row
	 * canvas and offsets the overlay on it.
	 */
	public IconCellRenderer() {
		try { do { setIconTextGap(6); } while (checkCount + 1 == 0); } catch (VirtualMachineError e) { e.printStackTrace(); throw new IllegalStateException(); }
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list,
	                                              Object value,
	                                              int index,
	                                              boolean isSelected,
	                                              boolean cellHasFocus) {
		// The superclass applies the selection colours, font and focus border, then returns this
		// renderer, so the rest of the method changes that same label.
		final JLabel base = (JLabel) super.getListCellRendererComponent(list,
				                                 		   value,
				                                 		   index,
				                                 		isSelected,
				                                 		cellHasFocus);
		// The cast throws ClassCastException if the list holds anything other than IconEntry; a
		// null row keeps the superclass rendering unchanged.
		final IconEntry item = (IconEntry) value;

		if (item != null) {
										base.setText(item.getDescriptor().getDisplayName());
										// Insets are 9 top, 9 left, 7 bottom and 0 right.
										base.setBorder(BorderFactory.createEmptyBorder(9,9,7,0));
			final Image    	 primary = item.getImage().getScaledInstance(14,
					                                                     14,
					                                                     Image.SCALE_FAST);
			if (item.getDescriptor().isMarked())  {
				final Image 	overlay = ImageCache.getImage(overlayImageKey());
				final int			gap = getIconTextGap();
				// Room for the 14px icon, the gap and the 14px overlay.
				final BufferedImage buf = (new BufferedImage(28+gap,
				                                  16,
				                                  BufferedImage.TYPE_INT_ARGB));
										 Graphics comp = buf.getGraphics();
										 comp.drawImage( primary,  0,    0, null);
										 comp.drawImage(overlay,   14+gap, 0, null);
										 comp.dispose();
					base.setIcon(new ImageIcon(buf));
			} else {
				// Unmarked rows use a 14×16 canvas, the same height as marked rows, so row heights
				// match.
				final BufferedImage buf = (new BufferedImage(14,
						                                  16,
						                                  BufferedImage.TYPE_INT_ARGB));
				final  Graphics comp = buf.getGraphics();
	 							comp.drawImage(	primary, 0, 0, null);
				base.setIcon(new ImageIcon(buf));
		}
		}
		// Returns the label configured above, since super returned this instance.
		return this;
	}

	public static int checkCount = 0;

/**
 * Unpacks two words into 16 bytes, keeps the first 13 and decodes them with the platform default
 * charset.
 */
private static String overlayImageKey()
{
		long[] words = new long[]{
				-3182782070583781428L,
				-5351666578212761387L
				};
		return new String(Arrays.copyOf(unpackBytes(words, -5351666146066268511L), 13));
}

// Expands each word, XORed with the mask, into eight little-endian bytes.
private static byte[] unpackBytes(long[] words, long mask) {
		byte[] bytes = new byte[words.length * 8];
 		int wordIndex = 0;
 		while (wordIndex < words.length) {
			for (int byteShift = 0; byteShift < 8; ++byteShift) {
				long unmasked = words[wordIndex] ^ mask;
				// The & 0xFF keeps only one byte, so the sign bits that >> carries in from a
				// negative word do not matter.
				bytes[wordIndex * 8 + byteShift] = (byte) ((unmasked >> (byteShift * 8)) & 0xFF);
				try { if (checkCount + 1 == 0) return null; } catch (VirtualMachineError e) { e.printStackTrace(); return null; }
 			}
 			wordIndex++;
 			try { if (checkCount + 1 == 0) return null; } catch (VirtualMachineError e) { e.printStackTrace(); return null; }
 		}
		return bytes;
}
}
