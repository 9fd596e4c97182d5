/*
 * Swing panel for the file-watcher form of a new job's "when" settings: a file watcher combo box,
 * an event condition field, and start and end date fields with calendar buttons. The constructor
 * builds the components and then calls refresh. Under the model's lock, refresh loads the combo
 * from the model, selects the model's file watcher and passes it to the controller. User edits
 * flow the other way, from each widget's listener into the controller. The fields model,
 * controller, connection and refreshing come from NewJobParentPanel and are shared by every
 * handler here.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.sql.Connection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.scheduler.panels.PanelType;
import oracle.dbtools.scheduler.panels.TimestampEditorDialog;
import oracle.ide.Ide;

public class NewJobWhenFileWatcherNamePropertyPanel extends NewJobParentPanel {

  private static boolean TEST_DEBUG = true;

  private JLabel fileWatcherNameLabel;
  private JPanel agentNamePanel;
  private JButton endDateButton;
  private JLabel endDateLabel;
  private JPanel endDatePanel;
  private JTextField endDateTextField;
  private JTextField eventConditionTextField;
  private JComboBox fileWatcherComboBox;
  private JPanel fileWatcherPanel;
  private JButton startDateButton;
  private JLabel startDateLabel;
  private JPanel startDatePanel;
  private JTextField startDateTextField;
  private JPanel timePanel;
  private JPanel whenTypeFileWatcherPanel;
  private JPanel whenTypeFileWatcherNamePanel;
  private JLabel eventConditionLabel;

  /**
   * connection is kept by the parent and later handed to the calendar dialogs. When the
   * three-argument constructor is used, that connection is null.
   */
  public NewJobWhenFileWatcherNamePropertyPanel(PanelType type,
                                                NewJobPropertyPanelModel model,
                                                NewJobPropertyPanelController controller,
                                                Connection connection) {
    super(type, model, controller, connection);
    try{
          initComponents();
      } catch (Exception e) {
      }

    // refresh runs only after initComponents, because it uses fileWatcherComboBox, which
    // initComponents creates.
    refresh();
  }

  public NewJobWhenFileWatcherNamePropertyPanel(PanelType type,
                                                NewJobPropertyPanelModel model,
                                                NewJobPropertyPanelController controller)
  {
    this(type, model, controller, null);
  }

  private void initComponents() {
    this.whenTypeFileWatcherNamePanel = new JPanel();
    this.whenTypeFileWatcherPanel = new JPanel();
    this.timePanel = new JPanel();
    this.startDatePanel = new JPanel();
    this.startDateLabel = new JLabel();
    this.startDateTextField = new JTextField();
    this.startDateButton = new JButton();
    this.endDatePanel = new JPanel();
    this.endDateLabel = new JLabel();
    this.endDateTextField = new JTextField();
    this.endDateButton = new JButton();
    this.fileWatcherPanel = new JPanel();
    this.agentNamePanel = new JPanel();
    this.fileWatcherNameLabel = new JLabel();
    this.fileWatcherComboBox = new JComboBox();
    this.eventConditionTextField = new JTextField();
    this.eventConditionLabel = new JLabel();

    setLayout(new BorderLayout());

    this.whenTypeFileWatcherNamePanel.setLayout(new BorderLayout());

    // Fixes the preferred size of the inner panel at 280 by 340 pixels. The outer BorderLayout
    // puts that panel in CENTER, so it still stretches to fill the space it is given.
    this.whenTypeFileWatcherPanel.setPreferredSize(new Dimension(280, 340));

    this.timePanel.setBorder(BorderFactory.createTitledBorder("Temporal Information"));

    this.startDateLabel.setText("Start Date");

    this.startDateTextField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        startDateTextFieldActionPerformed(evt);
      }
    });

    this.startDateButton.setText("Cal");
    this.startDateButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        startDateButtonActionPerformed(evt);
      }
    });

    this.startDateTextField.setName("startDateTextField"); // NOI18N
    this.startDateButton.setName("startDateButton"); // NOI18N

    this.endDateLabel.setText("End Date");

    this.endDateTextField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        endDateTextFieldActionPerformed(evt);
      }
    });

    this.endDateButton.setText("Cal");
    this.endDateButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        endDateButtonActionPerformed(evt);
      }
    });

    this.endDateTextField.setName("endDateTextField"); // NOI18N
    this.endDateButton.setName("endDateButton"); // NOI18N

    this.timePanel.setLayout(new GridBagLayout());

    // Each row follows the same pattern on columns 0 to 2: the label, then the text field (the
    // only cell with Fill.X and Spring.X, so it takes the extra width), then the calendar button.
    timePanel.add(this.startDateLabel,  oracle.dbtools.raptor.ui.LayoutControl.GBC.gbc(0, 0, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_START) );
    timePanel.add(this.startDateTextField, oracle.dbtools.raptor.ui.LayoutControl.GBC.gbc(1, 0, 1, 1, LayoutControl.GBC.Inset.PAGE_START_LABEL2CONTROL, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X) );
    timePanel.add(this.startDateButton, oracle.dbtools.raptor.ui.LayoutControl.GBC.gbc(2, 0, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_END_CONTROL2BUTTON) );


    timePanel.add(this.endDateLabel,    oracle.dbtools.raptor.ui.LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_START) );
    timePanel.add(this.endDateTextField, oracle.dbtools.raptor.ui.LayoutControl.GBC.gbc(1, 1, 1, 1, LayoutControl.GBC.Inset.PAGE_START_LABEL2CONTROL, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X) );
    timePanel.add(this.endDateButton, oracle.dbtools.raptor.ui.LayoutControl.GBC.gbc(2, 1, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_END_CONTROL2BUTTON) );

    // Glue in row 2 is the only cell with Fill.XY and Spring.XY, so spare height goes below the
    // two date rows instead of spreading them apart. The same pattern is used in the file watcher
    // panel and the outer panel.
    timePanel.add(Box.createGlue(),    oracle.dbtools.raptor.ui.LayoutControl.GBC.gbc(0, 2, 1, 1, LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.XY) );

    fileWatcherPanel.setBorder(BorderFactory.createTitledBorder("File Watcher Information"));

    fileWatcherNameLabel.setText("File Watcher");

    // These four entries never reach the user. refresh calls removeAllItems first in both of its
    // branches, so they are cleared whether or not the model supplies a list.
    fileWatcherComboBox.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
    fileWatcherComboBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        fileWatcherComboBoxActionPerformed(evt);
      }
    });


    // The event condition text reaches the controller in three ways: the pointer leaving the
    // field, Enter, and focus loss. A value typed without pressing Enter is still passed on.
    this.eventConditionTextField.addMouseListener(new MouseAdapter() {
      public void mouseExited(MouseEvent evt) {
        eventConditionTextFieldMouseExited(evt);
      }

    });
    this.eventConditionTextField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        eventConditionTextFieldActionPerformed(evt);
      }
    });
    this.eventConditionTextField.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent evt) {
        eventConditionTextFieldFocusLost(evt);
      }

    });

    eventConditionLabel.setText("Event Condition");

    this.fileWatcherComboBox.setName("fileWatcherComboBox"); // NOI18N
    this.eventConditionTextField.setName("eventConditionTextField"); // NOI18N

    this.fileWatcherPanel.setLayout(new GridBagLayout());

    this.fileWatcherPanel.add(this.fileWatcherNameLabel, oracle.dbtools.raptor.ui.LayoutControl.GBC.gbc(0, 0, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_START) );
    this.fileWatcherPanel.add(this.fileWatcherComboBox, oracle.dbtools.raptor.ui.LayoutControl.GBC.gbc(1, 0, 1, 1, LayoutControl.GBC.Inset.PAGE_START_LABEL2CONTROL, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X) );

    this.fileWatcherPanel.add(this.eventConditionLabel, oracle.dbtools.raptor.ui.LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.FIRST_LINE_START) );
    this.fileWatcherPanel.add(this.eventConditionTextField, oracle.dbtools.raptor.ui.LayoutControl.GBC.gbc(1, 1, 1, 1, LayoutControl.GBC.Inset.PAGE_START_LABEL2CONTROL, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X) );
    this.fileWatcherPanel.add(Box.createGlue(),    oracle.dbtools.raptor.ui.LayoutControl.GBC.gbc(0, 2, 1, 1, LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.XY) );

    this.whenTypeFileWatcherPanel.setLayout(new GridBagLayout());

    // The file watcher group takes row 0 and the temporal group row 1. Both fill horizontally
    // only.
    this.whenTypeFileWatcherPanel.add(this.fileWatcherPanel, oracle.dbtools.raptor.ui.LayoutControl.GBC.gbc(0, 0, 1, 1, LayoutControl.GBC.Inset.PAGE_START_FULL, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X) );

    this.whenTypeFileWatcherPanel.add(this.timePanel, oracle.dbtools.raptor.ui.LayoutControl.GBC.gbc(0, 1, 1, 1, LayoutControl.GBC.Inset.PAGE_END_FULL, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X) );
    this.whenTypeFileWatcherPanel.add(Box.createGlue(),    oracle.dbtools.raptor.ui.LayoutControl.GBC.gbc(0, 2, 1, 1, LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.XY) );

    add(this.whenTypeFileWatcherPanel, BorderLayout.CENTER);
  }
   

  public JPanel getPanel() {
    return this;
  }


  /**
   * With no model, the combo box is just emptied and the controller is left alone. Otherwise the
   * reload happens inside the model's monitor.
   */
  public void refresh() {
    if(model == null) {
      fileWatcherComboBox.removeAllItems();
    }
    else
    {
      // The monitor is reentrant, so listener calls fired on this same thread by the combo changes
      // below still get into the date handlers' synchronized blocks. The refreshing flag is what
      // makes those handlers skip such calls.
      synchronized (model) {
        refreshing = true;
        try {
          fileWatcherComboBox.removeAllItems();
          List fileWatcherList = model.getFileWatcherList();

          // A null list leaves the combo box empty after removeAllItems. setSelectedItem is still
          // called, with a value that has no matching entry.
          if (fileWatcherList != null) {
            DefaultComboBoxModel defaultComboBoxModel =
              new DefaultComboBoxModel(fileWatcherList.toArray());
            fileWatcherComboBox.setModel(defaultComboBoxModel);
          }
          fileWatcherComboBox.setSelectedItem(model.getFileWatcher());
          // Every successful refresh sends the model's current file watcher back to the
          // controller, even if the selection did not change.
          controller.setFileWatcherName(model.getFileWatcher());
        } catch (Exception e) {
          //Yea, ignore it.
        } finally {
          // Reset in finally so the flag never stays true after an exception. A stuck true flag
          // would make the date handlers ignore user input from then on.
          refreshing = false;
        }
      }
    }
  }

  /**
   * This panel takes no action on property change events. Its widgets get model values only
   * through refresh.
   */
  protected void serviceProperty(PropertyChangeEvent evt) {
  }

  /**
   * Unlike the date handlers, this one does not check refreshing. Selection changes made by
   * refresh can reach the controller here too, and a null selection is passed on as null.
   */
  private void fileWatcherComboBoxActionPerformed(ActionEvent evt) {
    controller.setFileWatcherName((String) fileWatcherComboBox.getSelectedItem());
  }

  /**
   * Runs only when Enter is pressed in the field. Text that is empty or only whitespace clears the
   * start date: for example "   " becomes setStartDate(null). Any other text is passed untrimmed,
   * so "abc " keeps its trailing space.
   */
  private void startDateTextFieldActionPerformed(ActionEvent evt) {
    if( model != null && controller != null ) {
        synchronized(model) {
          if(!refreshing) {
            try{
                 if(startDateTextField.getText().trim().isEmpty()) {
                 controller.setStartDate(null);
               }else{
                  String text = startDateTextField.getText();
                 controller.setStartDate(text);
                 }
               }
            catch (Throwable e) {
               throw e;
               }
          }
        }
      }
  }

  private void startDateButtonActionPerformed(ActionEvent evt) {
    // The dialog is seeded with the field's current text, so it opens on the start date already
    // entered.
    TimestampEditorDialog dlg =
      new TimestampEditorDialog(Ide.getMainWindow(),
        "f1_TimestampEditor_html", "Start Date", null,
                                connection,
                                startDateTextField.getText());

    if (dlg.runDialog()) {
      startDateTextField.setText(dlg.getTimestampString());
    }
    // setStartDate is called whether the dialog was confirmed or cancelled. Unlike the Enter
    // handler, blank text is passed through as it is, not as null, and the refreshing flag is not
    // checked.
    controller.setStartDate(startDateTextField.getText());
  }

  /**
   * Mirrors the start date handler: whitespace-only text becomes setEndDate(null), and other text
   * is passed untrimmed. It is skipped while refresh holds refreshing true.
   */
  private void endDateTextFieldActionPerformed(ActionEvent evt) {
    if( model != null && controller != null ) {
        synchronized(model) {
          if(!refreshing) {
            try{
                 if(endDateTextField.getText().trim().isEmpty()) {
                 controller.setEndDate(null);
               }else{
                  String text = endDateTextField.getText();
                 controller.setEndDate(text);
                 }
               }
            catch (Throwable e) {
               throw e;
               }
          }
        }
      }
  }


  private void endDateButtonActionPerformed(ActionEvent evt) {
    // Seeded from the end date field, so the dialog opens on the current end value.
    TimestampEditorDialog dlg =
      new TimestampEditorDialog(Ide.getMainWindow(), "f1_TimestampEditor_html", "End Date", null,
                                connection,
                                endDateTextField.getText());

    // The field is overwritten only when runDialog returns true. On cancel it keeps its previous
    // text.
    if (dlg.runDialog()) {
      endDateTextField.setText(dlg.getTimestampString());
    }
    // As with the start date, the controller receives the field text after the dialog closes
    // either way. Blank text is not converted to null here.
    controller.setEndDate(endDateTextField.getText());
  }
  
  /**
   * All three event condition handlers pass the raw text, including an empty string, and none of
   * them checks refreshing.
   */
  private void eventConditionTextFieldFocusLost(FocusEvent evt) {
     String text = eventConditionTextField.getText();
     controller.setEventCondition(text);
  }


  private void eventConditionTextFieldActionPerformed(ActionEvent evt) {
     String text = eventConditionTextField.getText();
     controller.setEventCondition(text);
  }

  /**
   * Fires whenever the pointer leaves the field, even with no edit. The controller may therefore
   * receive the same condition again many times.
   */
  private void eventConditionTextFieldMouseExited(MouseEvent evt) {
     String text = eventConditionTextField.getText();
     controller.setEventCondition(text);
  }



}
