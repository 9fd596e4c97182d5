// Stand-in for the host IDE's controls library: a message, a progress bar and a note below it.
package oracle.javatools.controls;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressPanel extends JPanel
{
  private final JLabel _message = new JLabel();
  private final JProgressBar _bar = new JProgressBar();
  private final JLabel _note = new JLabel();

  public ProgressPanel(String message, boolean indeterminate)
  {
    super(new BorderLayout(4, 4));
    _message.setText(message);
    _bar.setIndeterminate(indeterminate);
    add(_message, BorderLayout.NORTH);
    add(_bar, BorderLayout.CENTER);
    add(_note, BorderLayout.SOUTH);
  }

  public JProgressBar getProgressBar()
  {
    return _bar;
  }

  public void setNote(String note)
  {
    _note.setText(note);
  }
}
