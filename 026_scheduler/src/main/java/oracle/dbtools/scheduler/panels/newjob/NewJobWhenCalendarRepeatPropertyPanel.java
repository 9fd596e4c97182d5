/*
 * Edits the start date, end date and repeat interval of a repeating job. Each value has a text
 * field and a button that opens an editor dialog. Pressing Enter in a field sends its text to the
 * controller, or null when it is blank, while holding the model's lock; this is skipped while
 * refreshing is set. Each button seeds its dialog with the field's text, copies the result back
 * when the dialog is confirmed, and then passes the field's text to the controller. The start and
 * end buttons use a timestamp editor. The repeat interval button uses a repeat interval editor
 * whose parse errors are logged and shown to the user. refresh only sets the controller's calendar
 * option to CALENDAR_EXPRESSION, and serviceProperty ignores every event, so the fields are never
 * filled from the model.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.sql.Connection;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.raptor.ui.UiResources;
import oracle.dbtools.scheduler.panels.PanelType;
import oracle.dbtools.scheduler.panels.TimestampEditorDialog;
import oracle.dbtools.scheduler.panels.common.repeatinterval.RepeatIntervalEditorDialog;
import oracle.dbtools.scheduler.panels.common.repeatinterval.RepeatIntervalParseException;
import oracle.ide.Ide;
import oracle.javatools.dialogs.MessageDialog;

public class NewJobWhenCalendarRepeatPropertyPanel extends NewJobParentPanel {
  private static boolean TEST_DEBUG = true;

  private JPanel timePanel;
  private JPanel startDatePanel;
  private JLabel startDateLabel;
  private JTextField startDateTextField;
  private JButton startDateButton;
  private JPanel endDatePanel;
  private JLabel endDateLabel;
  private JTextField endDateTextField;
  private JButton endDateButton;
  private JPanel repeatIntervalPanel;
  private JLabel repeatIntervalLabel;
  private JTextField repeatIntervalTextField;
  private JButton repeatIntervalButton;

  public NewJobWhenCalendarRepeatPropertyPanel(PanelType panelType, NewJobPropertyPanelModel model,
                                               NewJobPropertyPanelController controller) {
    // Delegates with a null connection, which is later handed to all three editor dialogs.
    this(panelType, model, controller, null);
  }

  public NewJobWhenCalendarRepeatPropertyPanel(PanelType panelType, NewJobPropertyPanelModel model,
                                               NewJobPropertyPanelController controller, Connection connection) {
    super(panelType, model, controller, connection);
    try {
      initComponents();
    } catch (Exception exc) {
    }
    // refresh calls the controller directly, so this constructor needs a non-null controller.
    refresh();
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {

    timePanel = new JPanel();
    startDatePanel = new JPanel();
    startDateLabel = new JLabel();
    startDateTextField = new JTextField();
    startDateButton = new JButton();
    endDatePanel = new JPanel();
    endDateLabel = new JLabel();
    endDateTextField = new JTextField();
    endDateButton = new JButton();
    repeatIntervalPanel = new JPanel();
    repeatIntervalLabel = new JLabel();
    repeatIntervalTextField = new JTextField();
    repeatIntervalButton = new JButton();

    setLayout(new BorderLayout());

    timePanel.setBorder(BorderFactory.createTitledBorder("Temporal Information"));
    startDateLabel.setText("Start Date");

    startDateTextField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        startDateTextFieldActionPerformed(e);
      }
    });

    startDateButton.setText("Cal");
    startDateButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        startDateButtonActionPerformed(e);
      }
    });

    startDateTextField.setName("startDateTextField");
    startDateButton.setName("startDateButton");


    endDateLabel.setText("End Date");

    endDateTextField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        endDateTextFieldActionPerformed(e);
      }
    });

    endDateButton.setText("Cal");
    endDateButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        endDateButtonActionPerformed(e);
      }
    });

    endDateTextField.setName("endDateTextField");
    endDateButton.setName("endDateButton");


    repeatIntervalLabel.setText("Repeat Interval");

    repeatIntervalTextField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        repeatIntervalTextFieldActionPerformed(e);
      }
    });

    repeatIntervalButton.setText("Cal");
    repeatIntervalButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        repeatIntervalButtonActionPerformed(e);
      }
    });

    repeatIntervalTextField.setName("repeatIntervalTextField");
    repeatIntervalButton.setName("repeatIntervalButton");

    timePanel.setLayout(new GridBagLayout());

    // Rows 0 to 2 each hold a label, a field that stretches horizontally and a button; the glue in
    // row 3 takes the spare space so the three rows stay at the top.
    timePanel.add(startDateLabel, LayoutControl.GBC.gbc(0, 0, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_START));
    timePanel.add(startDateTextField, LayoutControl.GBC.gbc(1, 0, 1, 1, LayoutControl.GBC.Inset.PAGE_START_LABEL2CONTROL, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
    timePanel.add(startDateButton, LayoutControl.GBC.gbc(2, 0, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_END_CONTROL2BUTTON));

    timePanel.add(endDateLabel, LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_START));
    timePanel.add(endDateTextField, LayoutControl.GBC.gbc(1, 1, 1, 1, LayoutControl.GBC.Inset.PAGE_START_LABEL2CONTROL, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
    timePanel.add(endDateButton, LayoutControl.GBC.gbc(2, 1, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_END_CONTROL2BUTTON));

    timePanel.add(repeatIntervalLabel, LayoutControl.GBC.gbc(0, 2, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_START));
    timePanel.add(repeatIntervalTextField, LayoutControl.GBC.gbc(1, 2, 1, 1, LayoutControl.GBC.Inset.PAGE_START_LABEL2CONTROL, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
    timePanel.add(repeatIntervalButton, LayoutControl.GBC.gbc(2, 2, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_END_CONTROL2BUTTON));

    timePanel.add(Box.createGlue(), LayoutControl.GBC.gbc(0, 3, 1, 1, LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.XY));

    add(timePanel, BorderLayout.CENTER);
  }

  public JPanel getPanel() {
    return(this);
  }

  /**
   * Runs when Enter is pressed in the start date field. The model lock keeps it apart from a
   * refresh on the same model, and the refreshing check skips events raised during a refresh.
   */
  private void startDateTextFieldActionPerformed(ActionEvent e) {
    if (model != null && controller != null) {
      synchronized (model) {
        if (refreshing == false) {
          {
            String data;

            try {
              // A blank or all-space entry clears the start date by sending null; any other text
              // is sent untrimmed.
              if (startDateTextField.getText().trim().isEmpty()) {
                controller.setStartDate(null);
              }
              else {
                data = startDateTextField.getText();
                controller.setStartDate(data);
              }

            }
            finally {
            }
          }
        }
      }
    }

  }

  /**
   * Opens the timestamp editor on the current start date text, using the panel's connection.
   */
  private void startDateButtonActionPerformed(ActionEvent e) {
    TimestampEditorDialog timestampEditorDialog = new TimestampEditorDialog(Ide.getMainWindow(),
                                                                            "f1_TimestampEditor_html",
                                                                            "Start Date",
                                                                            null,
                                                                            connection,
                                                                            startDateTextField.getText());

    if (timestampEditorDialog.runDialog() == true)
    {
      startDateTextField.setText(timestampEditorDialog.getTimestampString());
    }

    // This runs whether or not the dialog was confirmed, and without the null and refreshing
    // checks of the Enter handler, so an empty field is sent as an empty string, not null.
    controller.setStartDate(startDateTextField.getText());

  }

  /**
   * Works like the start date handler, but for the end date: it runs on Enter, under the model
   * lock and only while no refresh is in progress.
   */
  private void endDateTextFieldActionPerformed(ActionEvent e) {
    if (model != null && controller != null) {
      synchronized (model) {
        if (refreshing == false) {
          {
            String data;

            try {
              // A blank end date field becomes null; other text is sent unchanged.
              if (endDateTextField.getText().trim().isEmpty()) {
                controller.setEndDate(null);
              }
              else {
                data = endDateTextField.getText();
                controller.setEndDate(data);
              }

            }
            finally {
            }
          }
        }
      }
    }
  }

  /**
   * Opens the timestamp editor on the current end date text; the field changes only if the dialog
   * is confirmed.
   */
  private void endDateButtonActionPerformed(ActionEvent e) {
    TimestampEditorDialog timestampEditorDialog = new TimestampEditorDialog(Ide.getMainWindow(),
                                                                            "f1_TimestampEditor_html",
                                                                            "End Date", null, connection, endDateTextField.getText());
    if (timestampEditorDialog.runDialog() == true)
    {
      endDateTextField.setText(timestampEditorDialog.getTimestampString());
    }

    // Sends the field's text whether or not the dialog was confirmed, so a cancelled dialog
    // resends the unchanged value.
    controller.setEndDate(endDateTextField.getText());

  }

  /**
   * Runs when Enter is pressed in the repeat interval field. The text is passed to the controller
   * as typed; the dialog does not check it on this path.
   */
  private void repeatIntervalTextFieldActionPerformed(ActionEvent e) {
    if (model != null && controller != null) {
      synchronized (model) {
        if (refreshing == false) {
          {
            String data;

            try {
              // A blank repeat interval becomes null; other text is sent as it is, spaces
              // included.
              if (repeatIntervalTextField.getText().trim().isEmpty()) {
                controller.setRepeatInterval(null);
              }
              else {
                data = repeatIntervalTextField.getText();
                controller.setRepeatInterval(data);
              }

            }
            finally {
            }
          }
        }
      }
    }
  }

  private void repeatIntervalButtonActionPerformed(ActionEvent e) {
    try
    {
      // A RepeatIntervalParseException can come from any call in this block. When it does, the
      // remaining steps are skipped, so neither the field nor the controller is updated.
      RepeatIntervalEditorDialog repeatIntervalEditorDialog = new RepeatIntervalEditorDialog(Ide.getMainWindow(),
                                                                                             "f1_TimestampEditor_html",
                                                                                             "Repeat Interval",
                                                                                             null,
                                                                                             connection,
                                                                                             repeatIntervalTextField.getText());
      if (repeatIntervalEditorDialog.runDialog() == true)
      {
        // Only a confirmed dialog replaces the field's text with the edited interval.
        repeatIntervalTextField.setText(repeatIntervalEditorDialog.getRepeatInterval());
      }

      // Also runs after a cancelled dialog, resending the field's current text.
      controller.setRepeatInterval(repeatIntervalTextField.getText());
    }
    catch (RepeatIntervalParseException exc)
    {
      // The parse failure is logged at WARNING rather than SEVERE, and the user is also told about
      // it.
      Logger.getLogger(NewJobWhenCalendarRepeatPropertyPanel.class.getName()).log(Level.WARNING, exc.getLocalizedMessage(), exc);
      // The error dialog is anchored on the time panel, with its title taken from the ERROR_TITLE
      // resource.
      MessageDialog.error(timePanel, exc.getLocalizedMessage(), UiResources.getString("ERROR_TITLE"), null);
    }
  }

  public void refresh() {
    // Marks the job as driven by a calendar expression; the controller is called every time the
    // panel is refreshed.
    controller.setCalendarOption("CALENDAR_EXPRESSION");
  }


  /**
   * Service the specified property addToChangeNotificationList.
   *
   * @param evt The property change event.
   */
  @Override
  protected void serviceProperty(final PropertyChangeEvent evt) {
  }

}
