/*
 * Edits the start date of a job that runs once, using a text field and a button that opens a
 * timestamp editor dialog. Pressing Enter in the field sends its text to the controller, or null
 * when it is blank, while holding the model's lock; this is skipped while refreshing is set. The
 * button lets the user edit the same text in a dialog and then always passes the field's text to
 * the controller. refresh does not read the model: it only sets the controller's calendar option
 * to ONCE, and serviceProperty ignores every event, so the field is never filled from the model.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.scheduler.panels.PanelType;
import oracle.dbtools.scheduler.panels.TimestampEditorDialog;
import oracle.ide.Ide;

public class NewJobWhenCalendarOncePropertyPanel extends NewJobParentPanel {
  private static boolean TEST_DEBUG = true;

  private JPanel timePanel;
  private JPanel startDatePanel;
  private JLabel startDateLabel;
  private JTextField startDateTextField;
  private JButton startDateButton;

  public NewJobWhenCalendarOncePropertyPanel(PanelType panelType, NewJobPropertyPanelModel model,
                                             NewJobPropertyPanelController controller) {
    // Delegates with a null connection, which is later handed to the timestamp dialog.
    this(panelType, model, controller, null);
  }

  public NewJobWhenCalendarOncePropertyPanel(PanelType panelType, NewJobPropertyPanelModel model,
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
    setLayout(new BorderLayout());

    timePanel.setBorder(BorderFactory.createTitledBorder("Temporal Information"));
    startDateLabel.setText("Start Date");

    startDateTextField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        startDateTextFieldActionPerformed(e);
      }
    });
    startDateTextField.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        startDateTextFieldFocusLost(e);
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

    timePanel.setLayout(new GridBagLayout());



    // Row 0 holds the label, the stretching field and the button; the glue in row 1 pushes that
    // row to the top.
    timePanel.add(startDateLabel, LayoutControl.GBC.gbc(0, 0, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_START));
    timePanel.add(startDateTextField, LayoutControl.GBC.gbc(1, 0, 1, 1, LayoutControl.GBC.Inset.PAGE_START_LABEL2CONTROL, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
    timePanel.add(startDateButton, LayoutControl.GBC.gbc(2, 0, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_END_CONTROL2BUTTON));

    timePanel.add(Box.createGlue(), LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.XY));

    add(timePanel, BorderLayout.CENTER);
  }

  public JPanel getPanel() {
    return(this);
  }

  /**
   * Runs when Enter is pressed in the field. A blank or all-space entry sends null; any other text
   * is sent untrimmed, surrounding spaces included.
   */
  private void startDateTextFieldActionPerformed(ActionEvent e) {
    if (model != null && controller != null) {
      synchronized (model) {
        if (refreshing == false) {
          {
            String data;

            try {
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

  private void startDateButtonActionPerformed(ActionEvent e) {
    // The dialog opens on the field's current text and uses the panel's connection.
    TimestampEditorDialog timestampEditorDialog = new TimestampEditorDialog(Ide.getMainWindow(),
                                                             "f1_TimestampEditor_html",
                                                             "Start Date", null, connection, startDateTextField.getText());
    // The field changes only when the dialog is confirmed; a cancel keeps the old text.
    if (timestampEditorDialog.runDialog() == true)
    {
      startDateTextField.setText(timestampEditorDialog.getTimestampString());
    }

    // This runs whether or not the dialog was confirmed, and without the null and refreshing
    // checks of the Enter handler, so an empty field reaches the controller as an empty string
    // rather than null.
    controller.setStartDate(startDateTextField.getText());
  }


  /**
   * Losing focus does nothing, so typed text reaches the controller only through Enter or the
   * button.
   */
  private void startDateTextFieldFocusLost(FocusEvent e) {
  }

  public void refresh() {
    // Marks the job as run once; the controller is called every time the panel is refreshed.
    controller.setCalendarOption("ONCE");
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
