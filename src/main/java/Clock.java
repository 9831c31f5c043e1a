/*
 * Shows an analog clock icon inside a label in a window, and a one-second Swing timer repaints
 * that label so the icon reads the current time again. Closing the window ends the process.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.Timer;

public class Clock
    extends JFrame
{
  ClockIcon clockIcon;
  Timer timer;
  JLabel clockLabel;

  public Clock(int width, int height) {
    super("Time");
    setSize(width, height);
    clockLabel = new JLabel(clockIcon = new ClockIcon());
    getContentPane().add(clockLabel);
    // The default close does nothing, so the window listener's exit call is the only way closing
    // takes effect.
    super.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent we) {
        System.exit(0);
      }
    });
    timer = new Timer(1000, new ActionListener()
    {
      public void actionPerformed(ActionEvent ae) {
        clockLabel.repaint();
      }
    });
    timer.start();
    setVisible(true);
  }

  public static void main(String[] args) {
    new Clock(270, 280);
  }
}
