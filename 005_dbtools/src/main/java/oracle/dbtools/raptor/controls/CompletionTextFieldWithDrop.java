/*
 * Wraps a completion text field in a panel with a down-arrow button at its line end, so the pair
 * looks and behaves like one field. The panel takes over the field's border and background, and a
 * click on the button focuses the field and then opens its completion popup.
 */
package oracle.dbtools.raptor.controls;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import oracle.javatools.controls.completionfield.CompletionTextField;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.plaf.IconicButtonUI;

/*
 * A custom component that is a CompletionTextField
 * that displays a drop-down button at the end.
 */

public final class CompletionTextFieldWithDrop
  extends JPanel
{


  private static final long serialVersionUID = 1L;

  public CompletionTextFieldWithDrop(final CompletionTextField completionTextField)
  {
    setOpaque(true);
    setLayout(new BorderLayout());
    // The border moves from the field to the panel, so one frame encloses both field and button;
    // the field keeps only a 1-pixel empty inset.
    setBorder(completionTextField.getBorder());
    completionTextField.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
    setBackground(completionTextField.getBackground());
    completionTextField.getPopupHandler().setAlignWithField(true);
    add(completionTextField);
    final JButton btn = new JButton(OracleIcons.getIcon("pi_action_down.png"));
    IconicButtonUI.install(btn);
    btn.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 3));
    btn.setContentAreaFilled(false);
    // Not focusable, so clicking the button never takes focus away from the field.
    btn.setFocusable(false);
    add(btn, BorderLayout.LINE_END);
    btn.addActionListener(new ActionListener()
    {
      public void actionPerformed(final ActionEvent event)
      {
        completionTextField.requestFocus();
        // Opened on a later turn of the event queue, after the focus request above has been
        // handled.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            completionTextField.getPopupHandler().setInsightVisible(true);
          }
        });
      }
    });

  }

}
