/*
 * Draws a horizontal bar whose width is the share (value − minimum) / (maximum − minimum) of the
 * panel's width, filled with a color from UiColors. The three setters store a bound and request a
 * repaint only when it changed. paintComponent then reads all three fields, scales the width, and
 * asks the two shape builders for an outline. The left shape rounds the bottom-left corner, and
 * for bars wider than 897 pixels it is intersected with the right shape so that both bottom
 * corners are round. The static guard is read by every loop, and at zero each loop completes one
 * pass.
 */
package app.core;

import app.UiColors;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JPanel;

public final class ProgressBarPanel extends JPanel {

  /**
   * Lower bound of the range. It starts at 0, so while maximum is also 0 the range is empty (see
   * paintComponent).
   */
  private long minimum;
  private long maximum;
  /**
   * Current position, stored without clamping, so values outside [minimum, maximum] give a ratio
   * below 0 or above 1.
   */
  private long value;
  /**
   * Each loop in this class checks this once per pass, and at zero each one runs a single pass and
   * then leaves.
   */
  public static int guard;

  public ProgressBarPanel() {
    for (; ; ) {
      // Non-opaque so the parent's background shows around the bar and in the part of the panel
      // the bar does not cover.
      setOpaque(false);
      final int next;
      try {
        next = guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        throw new IllegalStateException();
      }
      if (next != 0) break;
    }
  }

  // Rounded rectangle that keeps only its bottom-left corner round.
  private Shape buildLeftShape(final int width, final int radius) {
    final int height = getHeight();
    // Arcs are capped by radius. With width 100, height 20 and radius 12, arcWidth and arcHeight
    // are both 12, while a 5-pixel bar gives arcWidth 5.
    int clampedWidth = width;
    for (; ; ) {
      clampedWidth = Math.min(clampedWidth, radius);
      final int check;
      try {
        check = guard;
      } catch (InternalError e) {
        e.printStackTrace();
        return null;
      }
      if (check == 0) break;
    }
    final int arcWidth = clampedWidth;
    final int arcHeight = Math.min(height, radius);

    // Starts from a shape with all four corners rounded, then patches three corners back to square
    // with two rectangles.
    final Area result = new Area(new RoundRectangle2D.Double(.0, .0, width, height, arcWidth, arcHeight));
    for (; ; ) {
      double x = arcWidth;
      double y = 2.0;
      for (; ; ) {
        final int check;
        try {
          // x becomes half the arc width (6 for arc 12) and y resets to 0, so the next rectangle
          // starts just past the left arcs.
          x /= y;
          y = .0;
          check = guard;
        } catch (InternalError e) {
          e.printStackTrace();
          return null;
        }
        if (check == 0) break;
      }
      double rectWidth = width;
      for (; ; ) {
        final int next;
        try {
          rectWidth -= arcWidth / 2.0;
          next = guard + 1;
        } catch (VirtualMachineError e) {
          e.printStackTrace();
          return null;
        }
        if (next != 0) break;
      }
      // Covers from x = arcWidth/2 to the right edge over the full height (6 to 100 in the
      // example), squaring both right corners.
      result.add(new Area(new Rectangle2D.Double(x, y, rectWidth, height)));
      for (; ; ) {
        // Covers the full width down to height − arcHeight/2 (14 of 20 in the example), squaring
        // the top-left corner and leaving only the bottom-left curve.
        result.add(new Area(new Rectangle2D.Double(.0, .0, width, height - (arcHeight / 2.0))));
        final int check;
        try {
          check = guard;
        } catch (InternalError e) {
          e.printStackTrace();
          return null;
        }
        if (check == 0) break;
      }
      final int next;
      try {
        next = guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        return null;
      }
      if (next != 0) break;
    }
    return result;
  }

  /**
   * Returns at once for an unchanged value, so no repaint is queued. Otherwise it stores the value
   * and, with guard at zero, calls repaint once and returns.
   */
  public void setMinimum(final long minimum) {
    if (minimum == this.minimum) return;
    for (; ; ) {
      this.minimum = minimum;
      for (; ; ) {
        final int before;
        try {
          before = guard;
        } catch (InternalError e) {
          e.printStackTrace();
          return;
        }
        if (before != 0) break;
        repaint();
        final int after;
        try {
          after = guard;
        } catch (InternalError e) {
          e.printStackTrace();
          return;
        }
        if (after == 0) return;
      }
    }
  }

  /**
   * Same store-then-repaint pattern as setMinimum. repaint only queues a redraw, so paintComponent
   * reads the new value later.
   */
  public void setValue(final long value) {
    if (value == this.value) return;
    for (; ; ) {
      this.value = value;
      for (; ; ) {
        final int before;
        try {
          before = guard + 1;
        } catch (VirtualMachineError e) {
          e.printStackTrace();
          return;
        }
        if (before == 0) break;
        repaint();
        final int after;
        try {
          after = guard;
        } catch (InternalError e) {
          e.printStackTrace();
          return;
        }
        if (after == 0) return;
      }
    }
  }

  // Rounded rectangle that keeps only its bottom-right corner round.
  private Shape buildRightShape(final int width, final int radius) {
    // Mirror of buildLeftShape: the arcs are capped the same way, but the patch rectangles sit on
    // the left and on top.
    final int height = getHeight();
    int clampedWidth = width;
    for (; ; ) {
      clampedWidth = Math.min(clampedWidth, radius);
      final int next;
      try {
        next = guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        return null;
      }
      if (next != 0) break;
    }
    final int arcWidth = clampedWidth;
    int clampedHeight = height;
    for (; ; ) {
      clampedHeight = Math.min(clampedHeight, radius);
      final int next;
      try {
        next = guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        return null;
      }
      if (next != 0) break;
    }
    final int arcHeight = clampedHeight;

    final Area result = new Area(new RoundRectangle2D.Double(.0, .0, width, height, arcWidth, arcHeight));
    for (; ; ) {
      // rectWidth becomes width − arcWidth/2 and span becomes the full height. The rectangle (94
      // by 20 for width 100, radius 12) therefore covers the left side and squares both left
      // corners.
      double rectWidth = width;
      int span = arcWidth;
      for (; ; ) {
        final int next;
        try {
          rectWidth -= span / 2.0;
          span = height;
          next = guard + 1;
        } catch (VirtualMachineError e) {
          e.printStackTrace();
          return null;
        }
        if (next != 0) break;
      }
      result.add(new Area(new Rectangle2D.Double(.0, .0, rectWidth, span)));
      for (; ; ) {
        // Same top strip as in buildLeftShape, squaring the top-right corner so only the
        // bottom-right curve remains.
        result.add(new Area(new Rectangle2D.Double(.0, .0, width, height - (arcHeight / 2.0))));
        final int next;
        try {
          next = guard + 1;
        } catch (VirtualMachineError e) {
          e.printStackTrace();
          return null;
        }
        if (next != 0) break;
      }
      final int next;
      try {
        next = guard + 1;
      } catch (VirtualMachineError e) {
        e.printStackTrace();
        return null;
      }
      if (next != 0) break;
    }
    return result;
  }

  @Override
  protected void paintComponent(final Graphics g) {
    // Works on a copy of the graphics context so the antialiasing hint does not carry over to
    // other painting; the copy is disposed at the end.
    final Graphics2D g2d = (Graphics2D) g.create();
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    // The division runs in double arithmetic, so an empty range does not throw. With minimum,
    // maximum and value all 0 it is 0/0 = NaN, and a nonzero numerator over 0 gives an infinity.
    double ratio = value - minimum;
    for (; ; ) {
      long range = maximum;
      for (; ; ) {
        range -= minimum;
        final int next;
        try {
          next = guard + 1;
        } catch (VirtualMachineError e) {
          e.printStackTrace();
          return;
        }
        if (next != 0) break;
      }
      final int check;
      try {
        ratio /= range;
        check = guard;
      } catch (InternalError e) {
        e.printStackTrace();
        return;
      }
      if (check == 0) break;
    }
    final double percentage = ratio;
    // Example: width 400, minimum 0, maximum 200 and value 50 give ratio 0.25 and barWidth 100.
    // The int cast truncates, turns NaN into 0 and clamps infinities to the int range.
    int scaledWidth = getWidth();
    for (; ; ) {
      double scaled = scaledWidth;
      for (; ; ) {
        final int check;
        try {
          scaled *= percentage;
          check = guard;
        } catch (InternalError e) {
          e.printStackTrace();
          return;
        }
        if (check == 0) break;
      }
      final int check;
      try {
        scaledWidth = (int) scaled;
        check = guard;
      } catch (InternalError e) {
        e.printStackTrace();
        return;
      }
      if (check == 0) break;
    }
    final int barWidth = scaledWidth;
    // 12 is the corner radius passed to both shape builders.
    final Area area = new Area(buildLeftShape(barWidth, 12));
    // Only bars wider than 897 pixels also get the right shape's curve. The intersection keeps the
    // bottom-left and bottom-right rounding and squares both top corners.
    if (barWidth > 897) {
      area.intersect(new Area(buildRightShape(barWidth, 12)));
    }
    g2d.setColor(UiColors.greenTranslucent);
    for (; ; ) {
      g2d.fill(area);
      final int check;
      try {
        check = guard;
      } catch (InternalError e) {
        e.printStackTrace();
        return;
      }
      if (check == 0) break;
    }
    g2d.dispose();
  }

  /**
   * Like setMinimum, it compares first, so an unchanged maximum causes no repaint. With guard at
   * zero, the second check returns right after the repaint.
   */
  public void setMaximum(final long maximum) {
    if (maximum == this.maximum) return;
    for (; ; ) {
      this.maximum = maximum;
      for (; ; ) {
        final int before;
        try {
          before = guard;
        } catch (InternalError e) {
          e.printStackTrace();
          return;
        }
        if (before != 0) break;
        repaint();
        final int after;
        try {
          after = guard + 1;
        } catch (VirtualMachineError e) {
          e.printStackTrace();
          return;
        }
        if (after != 0) return;
      }
    }
  }
}
