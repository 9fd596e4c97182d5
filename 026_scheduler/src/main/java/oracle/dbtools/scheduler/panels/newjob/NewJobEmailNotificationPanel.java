/*
 * Builds a Swing form for a new scheduler job's e-mail notification settings: recipients, sender,
 * subject, body, the job events to notify on and a filter condition. Widget listeners push edits
 * outward through the inherited controller. The form is refilled from the inherited model in two
 * ways: refresh copies every value at once, and serviceProperty applies single named property
 * changes. Clearing the recipients disables every other input, and the Default check boxes lock
 * their field after sending a generated value. Widgets must exist before refresh or
 * serviceProperty touch them, which is why both constructors run initComponents first.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.scheduler.panels.PanelType;
import oracle.dbtools.util.Logger;

/**
 * Raw JList use accounts for the unchecked suppression. The inherited model, controller,
 * refreshing flag and ignoreNotificationList are used here without being declared here.
 */
@SuppressWarnings({
"unchecked",
"static-access" })
public class NewJobEmailNotificationPanel extends NewJobParentPanel {
  private JCheckBox bodyDefaultCheckBox;
  private JTextArea bodyTextArea;
  private JLabel recipientsLabel;
  private JPanel notificationPanel;
  private JTextField recipientsTextField;
  private JList eventList;
  private JCheckBox eventListDefaultCheckBox;
  private JTextField filterConditionTextField;
  private JLabel selectEventLabel;
  private JLabel senderLabel;
  private JLabel bodyLabel;
  private JLabel subjectLabel;
  private JLabel filterConditionLabel;
  private JScrollPane eventListScrollPane;
  private JScrollPane bodyTextAreaScrollPane;
  private JCheckBox senderNullCheckBox;
  private JTextField senderTextField;
  private JCheckBox subjectDefaultCheckBox;
  private JTextField subjectTextField;
  private JButton resetToDefaultButton;
  // Holds the same array object as NewJobPropertyPanelModel.JOBEVENT_LIST, so an event's position
  // in eventList matches its index in that constant, which both serviceProperty and refresh rely
  // on. It is assigned before the constructor body runs, so it is ready when initComponents builds
  // the list.
  private String[] emailEvents = NewJobPropertyPanelModel.JOBEVENT_LIST;

  // Builds the widgets only. Nothing is passed to the superclass and refresh is not called, so the
  // form starts with no values loaded from a model.
  public NewJobEmailNotificationPanel() {
    initComponents();
  }

  // The superclass call comes first so model and controller are set. initComponents must run
  // before refresh, because refresh writes into the text fields and the list that it creates.
  public NewJobEmailNotificationPanel(PanelType type, NewJobPropertyPanelModel model, NewJobPropertyPanelController controller) {
    super(type, model, controller);
    initComponents();
    refresh();
  }

  // Creates every widget and wires each one to its handler. It then lays the controls out on an
  // inner GridBag panel, which is added to this panel as its only child.
  private void initComponents() {
    notificationPanel = new javax.swing.JPanel();
    recipientsTextField = new javax.swing.JTextField();
    recipientsLabel = new javax.swing.JLabel();
    // Built straight from the event array, so the list's entries and their order are fixed at
    // construction.
    eventList = new JList(emailEvents);
    eventListScrollPane = new javax.swing.JScrollPane(eventList);
    selectEventLabel = new javax.swing.JLabel();
    senderLabel = new javax.swing.JLabel();
    senderTextField = new javax.swing.JTextField();
    senderNullCheckBox = new javax.swing.JCheckBox();
    bodyTextAreaScrollPane = new javax.swing.JScrollPane();
    bodyTextArea = new javax.swing.JTextArea();
    bodyLabel = new javax.swing.JLabel();
    subjectLabel = new javax.swing.JLabel();
    subjectTextField = new javax.swing.JTextField();
    subjectDefaultCheckBox = new javax.swing.JCheckBox();
    filterConditionLabel = new javax.swing.JLabel();
    filterConditionTextField = new javax.swing.JTextField();
    bodyDefaultCheckBox = new javax.swing.JCheckBox();
    eventListDefaultCheckBox = new javax.swing.JCheckBox();
    resetToDefaultButton = new javax.swing.JButton();

    // Each text field sends its current text on three triggers: pointer exit, Enter and focus
    // loss. The controller can therefore get the same value several times in a row, and any call
    // there must tolerate repeats.
    recipientsTextField.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mouseExited(java.awt.event.MouseEvent evt) {
        recipientsTextFieldMouseExited(evt);
      }
    });
    recipientsTextField.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        recipientsTextFieldActionPerformed(evt);
      }
    });
    recipientsTextField.addFocusListener(new java.awt.event.FocusAdapter() {
      @Override
      public void focusLost(java.awt.event.FocusEvent evt) {
        recipientsTextFieldFocusLost(evt);
      }
    });

    recipientsLabel.setText("Recipients");

    eventList.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mouseClicked(java.awt.event.MouseEvent evt) {
        eventListMouseClicked(evt);
      }
    });

    selectEventLabel.setText("Select Events");

    senderLabel.setText("Sender");

    senderTextField.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mouseExited(java.awt.event.MouseEvent evt) {
        senderTextFieldMouseExited(evt);
      }
    });
    senderTextField.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        senderTextFieldActionPerformed(evt);
      }
    });
    senderTextField.addFocusListener(new java.awt.event.FocusAdapter() {
      @Override
      public void focusLost(java.awt.event.FocusEvent evt) {
        senderTextFieldFocusLost(evt);
      }
    });

    senderNullCheckBox.setText("NULL");
    senderNullCheckBox.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        senderNullCheckBoxActionPerformed(evt);
      }
    });

    bodyTextArea.setColumns(20);
    bodyTextArea.setRows(5);
    bodyTextArea.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mouseExited(java.awt.event.MouseEvent evt) {
        bodyTextAreaMouseExited(evt);
      }
    });
    bodyTextArea.addFocusListener(new java.awt.event.FocusAdapter() {
      @Override
      public void focusLost(java.awt.event.FocusEvent evt) {
        bodyTextAreaFocusLost(evt);
      }
    });
    bodyTextArea.setName("bodyTextArea"); // NOI18N
    bodyTextAreaScrollPane.setViewportView(bodyTextArea);

    bodyLabel.setText("Body");

    subjectLabel.setText("Subject");

    subjectTextField.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mouseExited(java.awt.event.MouseEvent evt) {
        subjectTextFieldMouseExited(evt);
      }
    });
    subjectTextField.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        subjectTextFieldActionPerformed(evt);
      }
    });
    // Does the same as subjectTextFieldActionPerformed, but inline.
    subjectTextField.addFocusListener(new java.awt.event.FocusAdapter() {
      @Override
      public void focusLost(java.awt.event.FocusEvent evt) {
        controller.setEmailSubject(subjectTextField.getText());
      }
    });

    subjectDefaultCheckBox.setText("Default");
    subjectDefaultCheckBox.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        subjectDefaultCheckBoxActionPerformed(evt);
      }
    });

    filterConditionLabel.setText("Filter condition");

    filterConditionTextField.addMouseListener(new java.awt.event.MouseAdapter() {
      @Override
      public void mouseExited(java.awt.event.MouseEvent evt) {
        filterConditionTextFieldMouseExited(evt);
      }
    });
    filterConditionTextField.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        filterConditionTextFieldActionPerformed(evt);
      }
    });
    filterConditionTextField.addFocusListener(new java.awt.event.FocusAdapter() {
      @Override
      public void focusLost(java.awt.event.FocusEvent evt) {
        filterConditionTextFieldFocusLost(evt);
      }
    });

    bodyDefaultCheckBox.setText("Default");
    bodyDefaultCheckBox.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        bodyDefaultCheckBoxActionPerformed(evt);
      }
    });

    eventListDefaultCheckBox.setText("Default");
    eventListDefaultCheckBox.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        eventListDefaultCheckBoxActionPerformed(evt);
      }
    });

    // The button's handler only sends default values through the controller. It changes no widget
    // state directly.
    resetToDefaultButton.setText("Reset to Defaults");
    resetToDefaultButton.addActionListener(new java.awt.event.ActionListener() {
      @Override
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        resetToDefaultCheckBoxActionPerformed(evt);
      }
    });

    // /////////////////////////////////////////////////////////////////////////
    // NAME THE COMPONENTS
    // /////////////////////////////////////////////////////////////////////////
    recipientsTextField.setName("recipientsTextField"); // NOI18N
    senderTextField.setName("senderTextField"); // NOI18N
    senderNullCheckBox.setName("senderNullCheckBox"); // NOI18N
    subjectDefaultCheckBox.setName("subjectDefaultCheckBox"); // NOI18N
    filterConditionTextField.setName("filterConditionTextField"); // NOI18N
    bodyDefaultCheckBox.setName("bodyDefaultCheckBox"); // NOI18N
    eventListDefaultCheckBox.setName("eventListDefaultCheckBox"); // NOI18N

    // /////////////////////////////////////////////////////////////////////////
    // START LAYING OUT
    // /////////////////////////////////////////////////////////////////////////

    notificationPanel.setLayout(new java.awt.GridBagLayout());

    // Each label goes in column 0 and its control in column 1, one row per setting from 0 to 5,
    // with the reset button in row 6. The recipients field spans three columns and the sender
    // field spans two.
    notificationPanel.add(recipientsLabel, LayoutControl.GBC.gbc(0, 0, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_START_COMP, LayoutControl.GBC.Fill.NONE));

    notificationPanel.add(recipientsTextField, LayoutControl.GBC.gbc(1, 0, 3, 1, LayoutControl.GBC.Inset.FIRST_LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X,
      LayoutControl.GBC.Spring.X));
    notificationPanel.add(senderLabel, LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.LINE_START_COMP));

    notificationPanel.add(senderTextField, LayoutControl.GBC.gbc(1, 1, 2, 1, LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X,
      LayoutControl.GBC.Spring.X));

    notificationPanel.add(subjectLabel, LayoutControl.GBC.gbc(0, 2, 1, 1, LayoutControl.GBC.Inset.LINE_START_COMP));

    notificationPanel.add(subjectTextField, LayoutControl.GBC.gbc(1, 2, 1, 1, LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X,
      LayoutControl.GBC.Spring.X));

    notificationPanel.add(bodyLabel, LayoutControl.GBC.gbc(0, 3, 1, 1, LayoutControl.GBC.Inset.LINE_START_COMP));

    notificationPanel.add(bodyTextAreaScrollPane, LayoutControl.GBC.gbc(1, 3, 1, 1, LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X,
      LayoutControl.GBC.Spring.X));

    notificationPanel.add(selectEventLabel, LayoutControl.GBC.gbc(0, 4, 1, 1, LayoutControl.GBC.Inset.LINE_START_COMP, LayoutControl.GBC.Fill.NONE));

    notificationPanel.add(eventListScrollPane, LayoutControl.GBC.gbc(1, 4, 1, 1, LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X,
      LayoutControl.GBC.Spring.X));

    notificationPanel.add(filterConditionLabel, LayoutControl.GBC.gbc(0, 5, 1, 1, LayoutControl.GBC.Inset.LINE_START_COMP));

    notificationPanel.add(filterConditionTextField, LayoutControl.GBC.gbc(1, 5, 1, 1, LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X,
      LayoutControl.GBC.Spring.X));

    notificationPanel.add(resetToDefaultButton, LayoutControl.GBC.gbc(0, 6, 1, 1, LayoutControl.GBC.Inset.LINE_START_COMP));

    // spring
    notificationPanel.add(Box.createGlue(), LayoutControl.GBC.gbc(0, 7, 1, 1, LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.XY));

    // /////////////////////////////////////////////////////////////////////////
    // ADD THIS PANEL TO THE PANEL
    // /////////////////////////////////////////////////////////////////////////
    this.setLayout(new java.awt.GridBagLayout());
    // notificationPanel is the only child added, so all visible controls sit inside it.
    this.add(notificationPanel, LayoutControl.GBC.DIALOG_MAIN_PANEL);
  }

  // Only the Enter key toggles enablement. Mouse exit and focus loss send the text but leave the
  // other fields as they are. Trimming means a value of only spaces counts as empty and disables
  // the fields; for example, "  " becomes "" and is sent as "".
  private void recipientsTextFieldActionPerformed(java.awt.event.ActionEvent evt) {
    String text = recipientsTextField.getText().trim();

    if (text != null && text.length() > 0) {
      activateFields(true);
    } else {
      activateFields(false);
    }

    controller.setEmailRecipients(text);
  }

  // Covers every input except the recipients field itself and the reset button, so recipients can
  // always be edited to re-enable the rest.
  private void activateFields(boolean onOff) {
    senderTextField.setEnabled(onOff);
    senderNullCheckBox.setEnabled(onOff);
    subjectDefaultCheckBox.setEnabled(onOff);
    subjectTextField.setEnabled(onOff);
    bodyTextArea.setEnabled(onOff);
    bodyDefaultCheckBox.setEnabled(onOff);
    eventListDefaultCheckBox.setEnabled(onOff);
    eventList.setEnabled(onOff);
    filterConditionTextField.setEnabled(onOff);
  }

  private void recipientsTextFieldMouseExited(java.awt.event.MouseEvent evt) {
    String text = recipientsTextField.getText().trim();

    controller.setEmailRecipients(text);
  }

  private void recipientsTextFieldFocusLost(java.awt.event.FocusEvent evt) {
    String text = recipientsTextField.getText().trim();

    controller.setEmailRecipients(text);
  }

  private void senderTextFieldActionPerformed(java.awt.event.ActionEvent evt) {
    controller.setEmailSender(senderTextField.getText());
  }

  private void senderTextFieldMouseExited(java.awt.event.MouseEvent evt) {
    controller.setEmailSender(senderTextField.getText());
  }

  private void senderTextFieldFocusLost(java.awt.event.FocusEvent evt) {
    controller.setEmailSender(senderTextField.getText());
  }

  // Checking NULL locks the sender field and unchecking unlocks it. Either way the controller
  // receives an empty sender, and the field's own text is left unchanged.
  private void senderNullCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
    if (senderNullCheckBox.isSelected()) {
      senderTextField.setEnabled(false);
    } else {
      senderTextField.setEnabled(true);
    }
    controller.setEmailSender("");
  }

  // The default is built from the model's current schema and job name, so a job named NIGHTLY in
  // schema HR yields "Oracle Scheduler Job Notification - HR.NIGHTLY". This value is sent on both
  // check and uncheck; only the field's enabled state follows the box. The field's text is not set
  // here.
  private void subjectDefaultCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
    String defaultSubject = "Oracle Scheduler Job Notification - " + model.getSchema() + "." + model.getJobName();

    controller.setEmailSubject(defaultSubject);

    if (subjectDefaultCheckBox.isSelected()) {
      subjectTextField.setEnabled(false);

    } else {
      subjectTextField.setEnabled(true);
    }
  }

  private void subjectTextFieldActionPerformed(java.awt.event.ActionEvent evt) {
    controller.setEmailSubject(subjectTextField.getText());
  }

  private void subjectTextFieldMouseExited(java.awt.event.MouseEvent evt) {
    controller.setEmailSubject(subjectTextField.getText());
  }

  private void bodyTextAreaMouseExited(java.awt.event.MouseEvent evt) {
    controller.setEmailBody(bodyTextArea.getText());

  }

  private void bodyTextAreaFocusLost(java.awt.event.FocusEvent evt) {
    controller.setEmailBody(bodyTextArea.getText());
  }

  // Uses the same generated text as the subject default, sent whether the box is being checked or
  // cleared. The enabled state of the text area follows the box.
  private void bodyDefaultCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
    String defaultBody = "Oracle Scheduler Job Notification - " + model.getSchema() + "." + model.getJobName();

    controller.setEmailBody(defaultBody);

    if (bodyDefaultCheckBox.isSelected()) {
      bodyTextArea.setEnabled(false);

    } else {
      bodyTextArea.setEnabled(true);
    }
  }

  // The evt argument is never read, so the default-events handler can call this with null to push
  // the list's current selection. Each selected value is cast to String, which holds because the
  // list was built from a String array. An empty selection sends an empty array.
  private void eventListMouseClicked(java.awt.event.MouseEvent evt) {
    Object[] selections = eventList.getSelectedValues();
    String[] stringSelections = new String[selections.length];

    for (int i = 0; i < stringSelections.length; i++) {
      stringSelections[i] = (String)selections[i];
    }

    controller.setEmailSelectedEvents(stringSelections);
  }

  // Enablement follows the box. Checking it sends the default literals, and unchecking it sends the
  // list's current selection. Reset uses
  // model.getDefaultEmailSelectedEvents() instead of these.
  private void eventListDefaultCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
    if (eventListDefaultCheckBox.isSelected()) {
      eventList.setEnabled(false);
    } else {
      eventList.setEnabled(true);
      // Re-sends whatever is still selected in the list. The return skips the default literals
      // below.
      eventListMouseClicked(null);
      return;
    }

    // set the default events in the model
    String[] defaultEmailSelectedEvents = {
        "JOB_FAILED",
        "JOB_BROKEN",
        "JOB_SCH_LIM_REACHED",
        "JOB_CHAIN_STALLED",
        "JOB_OVER_MAX_DUR"
    };

    controller.setEmailSelectedEvents(defaultEmailSelectedEvents);
  }

  // Recipients are set to "" here, but activateFields is not called and the check boxes keep their
  // states. Only values coming back through the model change what the form shows.
  private void resetToDefaultCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
    // set the fields in the model to the defaults and let the refresh take care of the rest
    controller.setEmailSender("");
    controller.setEmailRecipients("");
    controller.setEmailBody(model.getDefaultEmailBody());
    controller.setEmailSelectedEvents(model.getDefaultEmailSelectedEvents());
    controller.setEmailSubject(model.getDefaultEmailSubject());
    controller.setEmailFilterCondition("");
  }

  private void filterConditionTextFieldActionPerformed(java.awt.event.ActionEvent evt) {
    controller.setEmailFilterCondition(filterConditionTextField.getText());
  }

  private void filterConditionTextFieldMouseExited(java.awt.event.MouseEvent evt) {
    controller.setEmailFilterCondition(filterConditionTextField.getText());
  }

  private void filterConditionTextFieldFocusLost(java.awt.event.FocusEvent evt) {
    controller.setEmailFilterCondition(filterConditionTextField.getText());
  }

  // Handles one model property change at a time, matched by exact property name. Names in the
  // inherited ignoreNotificationList are dropped first. Any Throwable, such as a failed cast of
  // the new value, is logged and not passed back to whoever fired the event.
  @Override
  protected void serviceProperty(PropertyChangeEvent evt) {
    try {
      if (ignoreNotificationList.contains(evt.getPropertyName())) {
        return;
      }

      // An event whose old and new values are both null carries nothing to show, so it is skipped.
      // An event with only the new value null still reaches the setters below.
      if ((evt.getOldValue() == null) && (evt.getNewValue() == null)) {
        return;
      }

      if (evt.getPropertyName().equals("emailRecipientsEvent")) {
        recipientsTextField.setText((String)evt.getNewValue());
      }

      if (evt.getPropertyName().equals("emailSenderEvent")) {
        senderTextField.setText((String)evt.getNewValue());
      }

      if (evt.getPropertyName().equals("emailFilterConditionEvent")) {
        filterConditionTextField.setText((String)evt.getNewValue());
      }

      if (evt.getPropertyName().equals("emailNotificationBodyChangeEvent")) {
        bodyTextArea.setText((String)evt.getNewValue());
      }
      if (evt.getPropertyName().equals("emailNotificationSubjectChangeEvent")) {
        subjectTextField.setText((String)evt.getNewValue());
      }

      // Each selection is compared with positions 0 through 8 of JOBEVENT_LIST, and its slot in
      // indicies gets the matching position. For example, selections equal to JOBEVENT_LIST[2] and
      // JOBEVENT_LIST[5] give {2, 5}. A selection that matches none of these keeps the -1 it was
      // filled with.
      if (evt.getPropertyName().equals("emailNotificationEventsChangeEvent")) {
        // map each selected event to its position in the event list and select them
        String[] selections = (String[])evt.getNewValue();

        int[] indicies = new int[selections.length];
        // Pre-filling with -1 marks any selection that matches no checked position, instead of
        // leaving 0, which would select the first event.
        java.util.Arrays.fill(indicies, -1);
        int counter = 0;

        for (String selection : selections) {
          if (selection.equals(NewJobPropertyPanelModel.JOBEVENT_LIST[0])) {
            indicies[counter] = 0;
          }
          if (selection.equals(NewJobPropertyPanelModel.JOBEVENT_LIST[1])) {
            indicies[counter] = 1;
          }
          if (selection.equals(NewJobPropertyPanelModel.JOBEVENT_LIST[2])) {
            indicies[counter] = 2;
          }
          if (selection.equals(NewJobPropertyPanelModel.JOBEVENT_LIST[3])) {
            indicies[counter] = 3;
          }
          if (selection.equals(NewJobPropertyPanelModel.JOBEVENT_LIST[4])) {
            indicies[counter] = 4;
          }
          if (selection.equals(NewJobPropertyPanelModel.JOBEVENT_LIST[5])) {
            indicies[counter] = 5;
          }
          if (selection.equals(NewJobPropertyPanelModel.JOBEVENT_LIST[6])) {
            indicies[counter] = 6;
          }
          if (selection.equals(NewJobPropertyPanelModel.JOBEVENT_LIST[7])) {
            indicies[counter] = 7;
          }
          if (selection.equals(NewJobPropertyPanelModel.JOBEVENT_LIST[8])) {
            indicies[counter] = 8;
          }

          // counter moves once per selection, matched or not, so slot i of indicies always belongs
          // to selection i.
          counter++;
        }

        for (int j = 0; j < indicies.length; j++) {
          System.out.println("**** j=" + j);
        }

        // Replaces the whole list selection with the mapped positions. Events absent from the new
        // value become unselected.
        eventList.setSelectedIndices(indicies);
      }
    } catch (Throwable e) {
      Logger.severe(this.getClass(), e);
    }
  }

  // With no model, the fields are blanked and the first event is selected. Otherwise every field
  // is loaded from the model while holding the model's monitor, so other code that synchronizes on
  // the same model object waits until the copy is done. Check box and enabled states are not
  // touched here.
  @Override
  public void refresh() {
    if (model == null) {
      // set these to blank in the dialog
      recipientsTextField.setText("");
      bodyTextArea.setText("");
      subjectTextField.setText("");
      eventList.setSelectedIndex(0);
      senderTextField.setText("");
      filterConditionTextField.setText("");
    } else {
      // set the values from the model into the textboxes
      synchronized (model) {// do the synch
        try {
          // Held true for the whole copy and cleared in finally, so it goes back to false even if
          // a model getter or setText throws.
          refreshing = true;

          // set the values from the model into the textboxes
          recipientsTextField.setText(model.getEmailRecipients());
          bodyTextArea.setText(model.getEmailBody());
          subjectTextField.setText(model.getEmailSubject());
          senderTextField.setText(model.getEmailSender());
          // select the model's events, each at its position in the event list
          String[] events = model.getEmailSelectedEvents();
          int[] indicies = new int[events.length];
          for (int i = 0; i < events.length; i++) {
            // indexOf against the same array that backs the list gives each event's list position.
            // An event not in that array yields -1.
            indicies[i] = java.util.Arrays.asList(emailEvents).indexOf(events[i]);
          }
          eventList.setSelectedIndices(indicies);
          filterConditionTextField.setText(model.getEmailFilterCondition());
        } finally {
          refreshing = false;
          // set that this panel is done refreshing
        }
      }
    }
  }
}
