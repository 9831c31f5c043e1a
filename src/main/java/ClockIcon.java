import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Calendar;

import javax.swing.Icon;

public class ClockIcon
    implements Icon
{
  static final double RAD_HOUR = Math.PI / 6;
  static final double RAD_MINUTE = Math.PI / 30;
  static final double RAD_SECOND = Math.PI / 30;
  static final double CLOCK_SHIFT = Math.PI / 2;
  static final double HOURS_ADJUST = 12.;
  static final double HAND_SCALE = 0.05;
  static final int PADDING = 6;
  Font font = new Font("Serif", Font.BOLD, 16);
  Color BACK_COLOR = new Color(210, 210, 255);
  Color HAND_COLOR = new Color(100, 100, 255);
  Color OUTLN_COLOR = new Color(170, 170, 255);
  int width;
  int height;
  int centerx;
  int centery;
  double hourHand, minHand, secHand;

  private void setSize(int width, int height) {
    this.width = width - PADDING;
    this.height = height - PADDING;
    this.centerx = width / 2;
    this.centery = height / 2;
    font = new Font("Serif", Font.BOLD, Math.min(this.width, this.height) / 10);
  }

  public void updateTime() {
    Calendar cal = Calendar.getInstance();
    // Angles start at 3 o'clock in screen coordinates, so subtracting a quarter turn puts zero at
    // 12; y grows downward, so angles run clockwise.
    minHand = cal.get(Calendar.MINUTE) * RAD_MINUTE - CLOCK_SHIFT;
    hourHand = cal.get(Calendar.HOUR) * RAD_HOUR - CLOCK_SHIFT;
    // This moves the hourhand with the actual minutes mark
    hourHand += (minHand + CLOCK_SHIFT) / HOURS_ADJUST;
    secHand = cal.get(Calendar.SECOND) * RAD_SECOND - CLOCK_SHIFT;
  }

  public void paintIcon(Component comp, Graphics g, int x, int y) {
    // The icon resizes to the component on every paint, so the clock follows the frame size; width
    // and height are the component size less PADDING.
    setSize(comp.getWidth(), comp.getHeight());
    updateTime();
    paintBorder(g);
    g.setColor(Color.black);
    // Draw minute, hour, and second hands
    drawHand(g, minHand, 0.8, 0.9);
    drawHand(g, hourHand, 0.6, 1.1);
    drawHand(g, secHand, 0.93, 0.1);
    // Draw small circle at center
    int x1 = round(centerx - (width * HAND_SCALE + PADDING) / 2.);
    int y1 = round(centery - (height * HAND_SCALE + PADDING) / 2.);
    int width1 = round(width * HAND_SCALE + PADDING);
    int height1 = round(height * HAND_SCALE + PADDING);
    g.setColor(Color.blue);
    g.fillOval(x1, y1, width1 + 1, height1 + 1);
    g.setColor(Color.blue);
    g.drawOval(x1, y1, width1, height1);
  }

  /**
   * Calculate where a hand line will end
   */
  int getRadX(double rang, int size, double percent) {
    return centerx + round(Math.cos(rang) * (size / 2.) * percent);
  }

  int getRadY(double rang, int size, double percent) {
    return centery + round(Math.sin(rang) * (size / 2.) * percent);
  }

  /**
   * Draw hand lines (minute, second, hour) lines
   */
  private void drawHand(Graphics g, double angle, double lngpct, double shtpct) {
    // Each hand is a triangle: the middle point is the tip, the outer two sit a quarter turn
    // either side near the center.
    int[] x = new int[3], y = new int[3];
    // Calculate the three corner points of the hand
    for (int i = -1; i < 2; i++) {
      x[i + 1] = getRadX(angle + (Math.PI / 2) * i, width,
                         i == 0 ? lngpct : HAND_SCALE * shtpct);
      y[i + 1] = getRadY(angle + (Math.PI / 2) * i, height,
                         i == 0 ? lngpct : HAND_SCALE * shtpct);
    }
    g.setColor(HAND_COLOR);
    g.fillPolygon(x, y, 3);
    g.setColor(OUTLN_COLOR);
    g.drawPolygon(x, y, 3);
  }

  /**
   * Paint clock background and the minute mark marks
   */
  private void paintBorder(Graphics g) {
    g.setFont(font);
    FontMetrics metrics = g.getFontMetrics();
    // First, fill background, gray line border
    g.setColor(BACK_COLOR);
    g.fillOval(centerx - width / 2, centery - height / 2, width, height);
    g.setColor(new Color(170, 170, 170));
    g.drawOval(centerx - width / 2, centery - height / 2, width, height);
    for (int i = 0; i < 60; i++) {
      int width1 = width / 2;
      int height1 = height / 2;
      // Start of minute mark on the perimeter
      int line1x = centerx + round(Math.cos(i * RAD_MINUTE - CLOCK_SHIFT) * width1);
      int line1y = centery + round(Math.sin(i * RAD_MINUTE - CLOCK_SHIFT) * height1);
      // For every 5th minute draw a longer line to look different
      int width2 = (int) ((i % 5 == 0 ? 0.86 : 0.93) * width1);
      int height2 = (int) ((i % 5 == 0 ? 0.86 : 0.93) * height1);
      // End line of minute mark
      int line2x = centerx + round(Math.cos(i * RAD_MINUTE - CLOCK_SHIFT) * width2);
      int line2y = centery + round(Math.sin(i * RAD_MINUTE - CLOCK_SHIFT) * height2);
      // for every 5th minute mark draw dark blue
      if (i % 5 == 0) {
        g.setColor(new Color(110, 110, 180));
      }
      // Draw the minute mark
      g.drawLine(line1x, line1y, line2x, line2y);
      // Draw numbers at the end of every 5th minute
      if (i % 5 == 0) {
        int str1x = centerx +
            round(Math.cos(i * RAD_MINUTE - CLOCK_SHIFT) * width2 * 0.9);
        int str1y = centery +
            round(Math.sin(i * RAD_MINUTE - CLOCK_SHIFT) * height2 * 0.9);
        // Minute 0 is labeled 12 rather than 0; other marks show i/5, so 1 through 11.
        String str = "" + (i == 0 ? 12 : i / 5);
        int width3 = metrics.stringWidth(str);
        int ascent = metrics.getAscent();
        g.setColor(new Color(30, 30, 30));
        // Centers the text horizontally and shifts it down a third of the ascent so it sits
        // roughly centered on the point.
        g.drawString(str, str1x - width3 / 2, str1y + ascent / 3);
        // Restores gray so the next four short marks are not drawn in the dark label color.
        g.setColor(new Color(170, 170, 170));
      }
    }
  }

  /**
   * Truncates toward zero rather than rounding to nearest, e.g. 2.7 gives 2 and -2.7 gives -2.
   */
  public static int round(double d) {
    return (int) d;
  }

  /**
   * Reports the last painted size; before the first paint this is zero.
   */
  public int getIconWidth() {
    return width;
  }

  public int getIconHeight() {
    return height;
  }
}
