import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class ClockTest
{
  Clock clock;

  @After
  public void disposeFrame() throws Exception {
    if (clock != null) {
      SwingUtilities.invokeAndWait(clock::dispose);
    }
  }

  /** Runs on the event thread, where Swing paints, and hands the result back. */
  static <T> T onEdt(Callable<T> call) throws Exception {
    FutureTask<T> task = new FutureTask<>(call);
    SwingUtilities.invokeAndWait(task);
    // get rethrows anything the call threw, wrapped in an ExecutionException.
    return task.get();
  }

  /** Polls, through the event thread, until the condition holds or the time is up. */
  static boolean await(Callable<Boolean> condition, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (!onEdt(condition) && System.currentTimeMillis() < end) {
      Thread.sleep(50);
    }
    // Checked once more after the loop, so a condition that came true at the deadline still
    // counts; false only when it never held.
    return onEdt(condition);
  }

  /** Paints the clock's label as Swing would, into an image. */
  BufferedImage paintLabel() throws Exception {
    return onEdt(() -> {
      // Layout runs first; a label of zero size would make the BufferedImage constructor throw.
      clock.validate();
      BufferedImage image = new BufferedImage(clock.clockLabel.getWidth(),
          clock.clockLabel.getHeight(), BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      clock.clockLabel.paint(g);
      g.dispose();
      return image;
    });
  }

  @Test
  public void startShowsTheFaceInATimeWindow() throws Exception {
    clock = new Clock(270, 280);
    assertEquals("Time", clock.getTitle());
    assertEquals(270, clock.getWidth());
    assertEquals(280, clock.getHeight());
    BufferedImage image = paintLabel();
    int w = image.getWidth(), h = image.getHeight();
    int face = 0, left = w, right = 0;
    for (int x = 0; x < w; x++) {
      for (int y = 0; y < h; y++) {
        // The mask drops the alpha byte so colours compare as plain RGB.
        int rgb = image.getRGB(x, y) & 0xffffff;
        face += rgb == (clock.clockIcon.BACK_COLOR.getRGB() & 0xffffff) ? 1 : 0;
        // The number on top is the only dark text in the top middle of the face.
        if (rgb == 0x1e1e1e && y < h / 4 && Math.abs(x - w / 2) < w / 8) {
          left = Math.min(left, x);
          right = Math.max(right, x);
        }
      }
    }
    assertTrue("face colour covers most of the label", face > w * h / 2);
    int twelve = clock.getFontMetrics(clock.clockIcon.font).stringWidth("12");
    // The ink of "12" is narrower than its advance width, so only 70% of it is required.
    assertTrue("two digits, 12, stand on top", right - left > twelve * 0.7);
    assertEquals("blue centre dot", 0x0000ff, image.getRGB(w / 2, h / 2) & 0xffffff);
  }

  @Test
  public void timerMovesTheSecondHand() throws Exception {
    clock = new Clock(270, 280);
    await(() -> clock.clockIcon.getIconWidth() > 0, 5000);
    // Let the paints of showing the window pass; from here only the timer repaints.
    Thread.sleep(200);
    double first = onEdt(() -> clock.clockIcon.secHand);
    assertTrue("second hand moved", await(() -> clock.clockIcon.secHand != first, 2500));
  }

  @Test
  public void paintSizesTheFaceToTheResizedWindow() throws Exception {
    clock = new Clock(270, 280);
    // Once shown and painted at the first size, the window is resized as a user would.
    await(() -> clock.clockIcon.getIconWidth() > 0, 5000);
    clock.setSize(400, 330);
    assertTrue("label follows the window", await(() -> clock.clockLabel.getWidth() > 300, 5000));
    paintLabel();
    int[] sizes = onEdt(() -> new int[] {
        clock.clockLabel.getWidth(), clock.clockLabel.getHeight(),
        clock.clockIcon.getIconWidth(), clock.clockIcon.getIconHeight() });
    assertEquals(sizes[0] - ClockIcon.PADDING, sizes[2]);
    assertEquals(sizes[1] - ClockIcon.PADDING, sizes[3]);
  }

  /** The child JVM of closeEndsTheProgramWithExitCodeZero: a close as the window manager sends. */
  public static void main(String[] args) {
    Clock clock = new Clock(270, 280);
    Toolkit.getDefaultToolkit().getSystemEventQueue()
        .postEvent(new WindowEvent(clock, WindowEvent.WINDOW_CLOSING));
  }

  @Test
  public void closeEndsTheProgramWithExitCodeZero() throws Exception {
    String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
    // The child JVM gets this JVM's java and class path, so it runs ClockTest.main.
    Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
        "ClockTest").inheritIO().start();
    boolean ended = child.waitFor(30, TimeUnit.SECONDS);
    // Kills the child if it outlived the wait, so a hung window cannot outlast the test; exitValue
    // would throw on a still-running process.
    child.destroyForcibly();
    assertTrue("program ended on close", ended);
    assertEquals(0, child.exitValue());
  }

  @Test
  public void handsShowTheCalendarTimeWithTheHourAdvancedByMinutes() {
    ClockIcon icon = new ClockIcon();
    Calendar before, after;
    // Read again when a second (and so perhaps a minute) turned over between the reads.
    do {
      before = Calendar.getInstance();
      icon.updateTime();
      after = Calendar.getInstance();
    } while (before.get(Calendar.SECOND) != after.get(Calendar.SECOND));
    int minute = before.get(Calendar.MINUTE);
    // The angle is 0 at three o'clock and -π/2 at twelve; for minute 15, 15π/30 - π/2 = 0.
    assertEquals(minute * Math.PI / 30 - Math.PI / 2, icon.minHand, 1e-9);
    // The hour hand also moves π/360 per minute; at 3:30, 3π/6 + 30π/360 - π/2 = π/12.
    assertEquals(before.get(Calendar.HOUR) * Math.PI / 6 + minute * Math.PI / 360 - Math.PI / 2,
        icon.hourHand, 1e-9);
    assertEquals(before.get(Calendar.SECOND) * Math.PI / 30 - Math.PI / 2, icon.secHand, 1e-9);
  }
}
