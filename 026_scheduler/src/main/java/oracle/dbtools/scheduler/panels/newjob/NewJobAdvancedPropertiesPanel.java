/*
 * Builds a Swing form for a job's advanced attributes and forwards each edit to the controller
 * inherited from the parent panel. Every control gets a listener that reads the control's current
 * value and passes it to the matching controller setter. Boolean choices are TRUE/FALSE combo
 * boxes parsed with new Boolean, and numeric choices are combo strings or spinner values converted
 * to Integer. The NULL check boxes only enable or disable their partner control. The reset button
 * runs one default setter per attribute, and the constructor requires initComponents to run before
 * refresh.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.scheduler.panels.PanelType;


/**
 * Displays the
 * attribute Name -
 * 
 * Attribute Value
 */
public class
NewJobAdvancedPropertiesPanel
    extends NewJobParentPanel {

  /**
   * A JComboBox built from an array starts with the array's first element selected, so any combo
   * built from this array opens on TRUE. Only the parallel-instances combo uses it.
   */
  private String [] booleanTrueComboBoxOptions = { "TRUE", "FALSE" };
  /**
   * Opens a combo on FALSE. The auto-drop, restartable, stop-on-window-close and
   * follow-default-time-zone combos are built from this array.
   */
  private String [] booleanFalseComboBoxOptions = { "FALSE", "TRUE" };

  Map<String,String []>attributeNameValueMap =
    new Hashtable<String,String []>();

  /**
     * Creates a new advanced properties panel.
     */
  public NewJobAdvancedPropertiesPanel(PanelType type, 
    NewJobPropertyPanelModel model,
    NewJobPropertyPanelController controller) {
    // The model and controller used by refresh and by every handler below are not declared in this
    // class, so they come from the parent constructor's arguments.
    super(type, model, controller);

    // Every control and listener must exist before refresh runs or any handler can fire, so the
    // components are built first.
    initComponents();

    refresh();
  }


  /**
     * Initializes the GUI controls.
     */
  private void
  initComponents()
  {
// Each control is constructed here before any listener registration or layout call below uses it.
// Moving a construction after its first use would cause a NullPointerException during setup.
propertiesTopPanel = new JPanel();
    attributeListLabel = new JLabel();
    resetToDefaultButton = new JButton();
    parallelInstancesComboBox = new JComboBox(booleanTrueComboBoxOptions);
    parallelInstancesLabel = new JLabel();
    stopOnWindowExitComboBox = new JComboBox(booleanFalseComboBoxOptions);
    stopOnWindowExitLabel = new JLabel();
    followDefaultTZComboBox = new JComboBox(booleanFalseComboBoxOptions);
    followDefaultTZLabel = new JLabel();
    restartableComboBox = new JComboBox(booleanFalseComboBoxOptions);
    restartableLabel = new JLabel();
    autoDropComboBox = new JComboBox(booleanFalseComboBoxOptions);
    autoDropLabel = new JLabel();
      // Created empty; the model of "1" to "5" is set further down, and DefaultComboBoxModel
      // selects "1" first.
      jobWeightComboBox = new JComboBox();
      jobWeightLabel = new JLabel();
      jobWeightNullCheckBox = new JCheckBox();
    jobStyleComboBox = new JComboBox();
    jobStyleLabel = new JLabel();
    loggingLevelLabel = new JLabel();
    loggingLevelComboBox = new JComboBox();
    maxRunsLabel = new JLabel();
      maxRunsSpinner = new JSpinner();
    maxRunsNullCheckBox = new JCheckBox();
    maxFailuresLabel = new JLabel();
      maxFailureSpinner = new JSpinner();
    maxFailureNullCheckBox = new JCheckBox();
    instanceIDTextField = new JTextField();
    instanceIDLabel = new JLabel();
    instanceIDNullCheckBox = new JCheckBox();
    raiseEventLabel = new JLabel();
    raiseEventComboBox = new JComboBox();
    raiseEventNullCheckBox = new JCheckBox();
    jobPriorityLabel = new JLabel();
    jobPriorityComboBox = new JComboBox();
    jobPriorityNullCheckBox = new JCheckBox();
    maxRunDurationTextField = new JTextField();
    maxRunDurationNullCheckBox = new JCheckBox();
    maxRunDurationButton = new JButton();
    maxRunDurationLabel = new JLabel();
    
    
    attributeListLabel.setText("The List of Attributes");
    attributeListLabel.setName("attributeListLabel");

    autoDropComboBox.setName("AutoDropCombokBox");
    autoDropLabel.setText("Auto Drop");
    // The boolean combo handlers convert the selected text with new Boolean(String), which gives
    // true only for "true" in any case. So "TRUE" gives true and "FALSE" gives false.
    autoDropComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          AutoDropComboBoxActionPerformed(evt);
        }
      });

    restartableLabel.setText("Restartable");
    restartableComboBox.setName("restartableComboBox");
    restartableComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          restartableComboBoxActionPerformed(evt);
        }
      });

    stopOnWindowExitLabel.setText("Stop on Window Close");
    stopOnWindowExitComboBox.setName("stopOnWindowExitCheckBox");
    stopOnWindowExitComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          stopOnWindowExitComboBoxActionPerformed(evt);
        }
      });

    followDefaultTZLabel.setText("Follow Default Time Zone");
    followDefaultTZComboBox.setName("followDefaultTZComboBox");
    followDefaultTZComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          followDefaultTZComboBoxActionPerformed(evt);
        }
      });

    parallelInstancesLabel.setText("Parallel Instances");
    parallelInstancesComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          parallelInstancesComboBoxActionPerformed(evt);
        }
      });

    resetToDefaultButton.setText("Reset to Defaults");
    resetToDefaultButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          resetToDefaultButtonActionPerformed(evt);
        }
      });

    jobWeightLabel.setText("Job Weight");
    // These strings are parsed into an Integer by the weight handler, so every entry must be plain
    // digits.
    jobWeightComboBox.setModel(new DefaultComboBoxModel(new String[] {
          "1", "2", "3", "4", "5" }));
    jobWeightComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          jobWeightComboBoxActionPerformed(evt);
        }
      });

    jobWeightNullCheckBox.setName("jobWeightNullCheckBox");
    jobWeightNullCheckBox.setText("NULL");
    // This check box only toggles whether the weight combo is enabled. It sends nothing to the
    // controller.
    jobWeightNullCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          jobWeightNullCheckBoxActionPerformed(evt);
        }
      });

    jobStyleLabel.setText("Job Style");
    jobStyleComboBox.setName("jobStyleComboBox");
     jobStyleComboBox.setModel(new DefaultComboBoxModel(new String[] {
          "REGULAR", "LIGHTWEIGHT" }));
    jobStyleComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          jobStyleComboBoxActionPerformed(evt);
        }
      });

      
    loggingLevelLabel.setText("Logging Level");
    loggingLevelComboBox.setName("LoggingLevelComboBox");
    // The selected string is passed unchanged to controller.setLoggingLevel, so these entries are
    // the literal values the controller receives.
    loggingLevelComboBox.setModel(new DefaultComboBoxModel(new String[] {
          "DBMS_SCHEDULER.LOGGING_OFF", 
          "DBMS_SCHEDULER.LOGGING_FAILED_RUNS",
          "DBMS_SCHEDULER.LOGGING_RUNS",
          "DBMS_SCHEDULER.LOGGING_FULL"
        }));
    loggingLevelComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          LoggingLevelComboBoxActionPerformed(evt);
        }
      });
      
    maxRunsLabel.setText("Max Runs");
    maxRunsSpinner.setName("maxRunsSpinner");
    // Starts at 1 and runs from 0 to 10 in steps of 1. Because the model is built from int
    // arguments, getValue returns an Integer, which the change handler casts directly.
    maxRunsSpinner.setModel(new SpinnerNumberModel(1, 0, 10, 1));
    // A ChangeListener fires on every value change, including each arrow click, so each step is
    // sent to the controller as it happens.
    maxRunsSpinner.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
          maxRunsSpinnerStateChanged(evt);
        }
      });

    maxRunsNullCheckBox.setText("NULL");
    maxRunsNullCheckBox.setName("maxRunsNullCheckBox");
    maxRunsNullCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          maxRunsNullCheckBoxActionPerformed(evt);
        }
      });

    maxFailuresLabel.setText("Max Failures");
    maxFailureSpinner.setName("maxFailureSpinner");
    // Same shape as the max-runs spinner but with an upper bound of 100. Its value is an Integer
    // for the same reason.
    maxFailureSpinner.setModel(new SpinnerNumberModel(1, 0, 100, 1));
    maxFailureSpinner.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent evt) {
          maxFailureSpinnerStateChanged(evt);
        }
      });

    maxFailureNullCheckBox.setText("NULL");
    maxFailureNullCheckBox.setName("maxFailureNullCheckBox");
    maxFailureNullCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          maxFailureNullCheckBoxActionPerformed(evt);
        }
      });

    instanceIDLabel.setText("Instance ID");
    instanceIDTextField.setName("instanceIDTextField");
    // A JTextField fires its action listener when the user presses Enter, not on each keystroke.
    // Text typed without pressing Enter is never sent.
    instanceIDTextField.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          instanceIDTextFieldActionPerformed(evt);
        }
      });

    instanceIDNullCheckBox.setText("NULL");
    instanceIDNullCheckBox.setName("maxFailureNullCheckBox");
    instanceIDNullCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          instanceIDNullCheckBoxActionPerformed(evt);
        }
      });

    raiseEventLabel.setText("Raise Events");
    raiseEventComboBox.setName("raiseEventComboBox");
    // The combo holds one selection at a time, so the handler sends exactly one of these event
    // names to the controller.
    raiseEventComboBox.setModel(new DefaultComboBoxModel(
          new String[] { "JOB_STARTED", "JOB_SUCCEEDED",
                         "JOB_FAILED", "JOB_BROKEN", "JOB_COMPLETED",
                         "JOB_STOPPED", "JOB_SCH_LIM_REACHED",
                         "JOB_DISABLED", "JOB_CHAIN_STALLED",
                         "JOB_ALL_EVENTS", "JOB_RUN_COMPLETED" }));
    raiseEventComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          raiseEventComboBoxActionPerformed(evt);
        }
      });

    raiseEventNullCheckBox.setText("NULL");
    raiseEventNullCheckBox.setName("raiseEventNullCheckBox");
    raiseEventNullCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          raiseEventNullCheckBoxActionPerformed(evt);
        }
      });

    jobPriorityLabel.setText("Instance ID");
    jobPriorityComboBox.setName("jobPriorityComboBox");
    jobPriorityComboBox.setModel(new DefaultComboBoxModel(new String[] {
          "1", "2", "3", "4", "5" }));
    // The selected priority string is parsed into an Integer by its handler, so the entries must
    // stay numeric.
    jobPriorityComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          jobPriorityComboBoxActionPerformed(evt);
        }
      });

    jobPriorityNullCheckBox.setText("NULL");
    jobPriorityNullCheckBox.setName("maxFailureNullCheckBox");
    jobPriorityNullCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          jobPriorityNullCheckBoxActionPerformed(evt);
        }
      });
    maxRunDurationLabel.setText("Max Run Duration");
    
    maxRunDurationTextField.setName("maxRunDurationTextField");
    maxRunDurationButton.setName("maxRunDurationButton");
    
    maxRunDurationButton.setText("Interval");

    maxRunDurationButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          maxRunDurationButtonActionPerformed(evt);
        }
      });

    maxRunDurationNullCheckBox.setText("NULL");
    maxRunDurationNullCheckBox.setName("maxFailureNullCheckBox");
    // Disables or re-enables both the Interval button and the duration text field together.
    maxRunDurationNullCheckBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          maxRunDurationNullCheckBoxActionPerformed(evt);
        }
      });
        
      
      
      // i is the grid row. Each label call uses ++i, so the row advances before placing, and the
      // control and NULL box on the same line reuse that i. Tracing it gives auto drop row 0,
      // restartable 1, stop on close 2, time zone 3, parallel 4, style 5, weight 6, logging 7, max
      // runs 8, max failures 9, instance 10, events 11, priority 12, duration 13, reset 14 and
      // glue 15.
      int i = 0;
    

      //layout
      propertiesTopPanel.setLayout(new GridBagLayout());
      // Labels go in column 0, value controls span columns 1 and 2, and NULL check boxes sit in
      // column 3, so all rows line up.
      propertiesTopPanel.add(autoDropLabel, LayoutControl.GBC.gbc(0, i, 1, 1,
          LayoutControl.GBC.Inset.FIRST_LINE_START_COMP));
      propertiesTopPanel.add(autoDropComboBox, LayoutControl.GBC.gbc(1, i, 2, 1,
          LayoutControl.GBC.Inset.FIRST_LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X,
          LayoutControl.GBC.Spring.X));
      propertiesTopPanel.add(restartableLabel, LayoutControl.GBC.gbc(0, ++i, 1, 1,
          LayoutControl.GBC.Inset.LINE_START_COMP));
      propertiesTopPanel.add(restartableComboBox, LayoutControl.GBC.gbc(1, i, 2, 1,
          LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X,
          LayoutControl.GBC.Spring.X));
      propertiesTopPanel.add(stopOnWindowExitLabel, LayoutControl.GBC.gbc(0, ++i, 1, 1,
          LayoutControl.GBC.Inset.LINE_START_COMP));
      propertiesTopPanel.add(stopOnWindowExitComboBox, LayoutControl.GBC.gbc(1, i, 2, 1,
          LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X,
          LayoutControl.GBC.Spring.X));
      propertiesTopPanel.add(followDefaultTZLabel, LayoutControl.GBC.gbc(0, ++i, 1, 1,
          LayoutControl.GBC.Inset.LINE_START_COMP));
      propertiesTopPanel.add(followDefaultTZComboBox, LayoutControl.GBC.gbc(1, i, 2, 1,
          LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X,
          LayoutControl.GBC.Spring.X));
      propertiesTopPanel.add(parallelInstancesLabel, LayoutControl.GBC.gbc(0, ++i, 1, 1,
          LayoutControl.GBC.Inset.LINE_START_COMP));
      propertiesTopPanel.add(parallelInstancesComboBox, LayoutControl.GBC.gbc(1, i, 2, 1,
          LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X,
          LayoutControl.GBC.Spring.X));
      propertiesTopPanel.add(jobStyleLabel, LayoutControl.GBC.gbc(0, ++i, 1, 1,
          LayoutControl.GBC.Inset.LINE_START_COMP));
      propertiesTopPanel.add(jobStyleComboBox, LayoutControl.GBC.gbc(1, i, 2, 1,
          LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X,
          LayoutControl.GBC.Spring.X));
      propertiesTopPanel.add(jobWeightLabel, LayoutControl.GBC.gbc(0, ++i, 1, 1,
          LayoutControl.GBC.Inset.LINE_START_COMP));
      // The weight combo has no spring argument here, while its NULL check box in column 3 carries
      // one, unlike the rows without a check box.
      propertiesTopPanel.add(jobWeightComboBox, LayoutControl.GBC.gbc(1, i, 2, 1,
          LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X));
      propertiesTopPanel.add(jobWeightNullCheckBox, LayoutControl.GBC.gbc(3, i, 1, 1,
          LayoutControl.GBC.Inset.LINE_CONTROL2CONTROL_COMP, LayoutControl.GBC.Fill.NONE,
          LayoutControl.GBC.Spring.X));
      propertiesTopPanel.add(loggingLevelLabel, LayoutControl.GBC.gbc(0, ++i, 1, 1,
          LayoutControl.GBC.Inset.LINE_START_COMP));
      propertiesTopPanel.add(loggingLevelComboBox, LayoutControl.GBC.gbc(1, i, 2, 1,
          LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X,
          LayoutControl.GBC.Spring.X));
      propertiesTopPanel.add(maxRunsLabel, LayoutControl.GBC.gbc(0, ++i, 1, 1,
          LayoutControl.GBC.Inset.LINE_START_COMP));
      propertiesTopPanel.add(maxRunsSpinner, LayoutControl.GBC.gbc(1, i, 2, 1,
          LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X));
      propertiesTopPanel.add(maxRunsNullCheckBox, LayoutControl.GBC.gbc(3, i, 1, 1,
          LayoutControl.GBC.Inset.LINE_CONTROL2CONTROL_COMP, LayoutControl.GBC.Fill.X,
          LayoutControl.GBC.Spring.X));
      propertiesTopPanel.add(maxFailuresLabel, LayoutControl.GBC.gbc(0, ++i, 1, 1,
          LayoutControl.GBC.Inset.LINE_START_COMP));
      propertiesTopPanel.add(maxFailureSpinner, LayoutControl.GBC.gbc(1, i, 2, 1,
          LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X));
      propertiesTopPanel.add(maxFailureNullCheckBox, LayoutControl.GBC.gbc(3, i, 1, 1,
          LayoutControl.GBC.Inset.LINE_CONTROL2CONTROL_COMP, LayoutControl.GBC.Fill.X,
          LayoutControl.GBC.Spring.X));
      propertiesTopPanel.add(instanceIDLabel, LayoutControl.GBC.gbc(0, ++i, 1, 1,
          LayoutControl.GBC.Inset.LINE_START_COMP));
      propertiesTopPanel.add(instanceIDTextField, LayoutControl.GBC.gbc(1, i, 2, 1,
          LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X));
      propertiesTopPanel.add(instanceIDNullCheckBox, LayoutControl.GBC.gbc(3, i, 1, 1,
          LayoutControl.GBC.Inset.LINE_CONTROL2CONTROL_COMP, LayoutControl.GBC.Fill.X,
          LayoutControl.GBC.Spring.X));
      propertiesTopPanel.add(raiseEventLabel, LayoutControl.GBC.gbc(0, ++i, 1, 1,
          LayoutControl.GBC.Inset.LINE_START_COMP));
      propertiesTopPanel.add(raiseEventComboBox, LayoutControl.GBC.gbc(1, i, 2, 1,
          LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X));
      propertiesTopPanel.add(raiseEventNullCheckBox, LayoutControl.GBC.gbc(3, i, 1, 1,
          LayoutControl.GBC.Inset.LINE_CONTROL2CONTROL_COMP, LayoutControl.GBC.Fill.X,
          LayoutControl.GBC.Spring.X));
      propertiesTopPanel.add(jobPriorityLabel, LayoutControl.GBC.gbc(0, ++i, 1, 1,
          LayoutControl.GBC.Inset.LINE_START_COMP));
      propertiesTopPanel.add(jobPriorityComboBox, LayoutControl.GBC.gbc(1, i, 2, 1,
          LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X));
      propertiesTopPanel.add(jobPriorityNullCheckBox, LayoutControl.GBC.gbc(3, i, 1, 1,
          LayoutControl.GBC.Inset.LINE_CONTROL2CONTROL_COMP, LayoutControl.GBC.Fill.X,
          LayoutControl.GBC.Spring.X));
      propertiesTopPanel.add(maxRunDurationLabel, LayoutControl.GBC.gbc(0, ++i, 1, 1,
          LayoutControl.GBC.Inset.LINE_START_COMP));
      // This row splits the two control columns: the text field in column 1 and the Interval
      // button in column 2. The NULL box in column 3 still lines up with the rows above.
      propertiesTopPanel.add(maxRunDurationTextField, LayoutControl.GBC.gbc(1, i, 1, 1,
          LayoutControl.GBC.Inset.LINE_LABEL2CONTROL_COMP, LayoutControl.GBC.Fill.X, LayoutControl.GBC.Spring.X));
      propertiesTopPanel.add(maxRunDurationButton, LayoutControl.GBC.gbc(2, i, 1, 1,
          LayoutControl.GBC.Inset.LINE_CONTROL2CONTROL_COMP, LayoutControl.GBC.Fill.NONE,
          LayoutControl.GBC.Spring.X));
      propertiesTopPanel.add(maxRunDurationNullCheckBox, LayoutControl.GBC.gbc(3, i, 1, 1,
          LayoutControl.GBC.Inset.LINE_CONTROL2CONTROL_COMP, LayoutControl.GBC.Fill.X,
          LayoutControl.GBC.Spring.X));

    // The reset button takes the row after the last attribute, row 14 in the trace above.
    propertiesTopPanel.add(resetToDefaultButton, LayoutControl.GBC.gbc(0, ++i, 1, 1,
        LayoutControl.GBC.Inset.LAST_LINE_START));
      // The glue in the final row has fill and spring on both axes, so it takes the leftover space
      // instead of letting the attribute rows spread out.
      propertiesTopPanel.add(Box.createGlue(), LayoutControl.GBC.gbc(0, ++i, 1, 1,
          LayoutControl.GBC.Inset.NONE, LayoutControl.GBC.Fill.XY, LayoutControl.GBC.Spring.XY));

    setLayout(new GridBagLayout());

    // The outer panel holds only propertiesTopPanel, placed with the shared dialog main-panel
    // constraints.
    add(propertiesTopPanel, LayoutControl.GBC.DIALOG_MAIN_PANEL);
  }


  /**
     * Refreshes the panel while holding the model lock; currently only traces entry and exit.
     */
  @Override
  protected void
  refresh() {
      // The trace lines printed here and below go to standard output on every call, including the
      // one made from the constructor.
      System.out.println("NewJobAdvancedPropertiesPanel.refresh() Enter ..");
      if (model != null) {
          // Locking the model keeps this body from interleaving with other code that synchronizes
          // on the same model object. The check above skips the lock and body entirely when no
          // model was supplied.
          synchronized (model) {
        // The finally clause clears refreshing, so the flag cannot stay true if the body throws.
        refreshing = true;
        try {
            System.out.println("NewJobAdvancedPropertiesPanelrefresh().addingAttributes");
        }
        catch (Exception e) {
            // Any Exception in the body is printed and swallowed, so refresh, and the constructor
            // that calls it, does not fail on it. Errors are not caught.
            e.printStackTrace();
        } finally {
            refreshing = false;
        }
          }
      }
      System.out.println(".NewJobAdvancedPropertiesPanelrefresh() Exit ..");
  }

  /**
     * Called when a property is modified in the JobModel.
     */
  @Override
  protected void
  serviceProperty(
    PropertyChangeEvent  event) {


  }


  /**
     * *** GUI Controls event handlers ***
     */

  private void resetToDefaultButtonActionPerformed(ActionEvent evt) {
      // Runs fourteen default setters, each touching only its own attribute's controls, so the
      // result does not depend on their order. Eight of them push a value to the controller: auto
      // drop, restartable, parallel, stop on close, time zone, style, weight and logging. The
      // other six only change check box and enabled state.
      setMaxRunDurationDefault();
      setJobPriorityDefault();
      setInstanceIDDefault();
      setRaiseEventDefault();
      setMaxFailureDefault();
      setMaxRunDefault();
      setLoggingLevelDefault();
      setJobWeightDefault();
      setJobStyleDefault();
      setFollowDefaultTZDefault();
      setStoponWindowExitDefault();
      setParallelInstancesDefault();
      setAutoDropDefault();
      setRestartableDefault();
      
  }

  private void AutoDropComboBoxActionPerformed(ActionEvent evt) {
      // The cast to String holds because the combo's model contains only the String options it was
      // built from.
      controller.setAutoDrop(new Boolean((String)autoDropComboBox.getSelectedItem()));    
  }

private void setAutoDropDefault(){
      // JComboBox.setSelectedItem also fires the combo's action listener, so the controller
      // receives the value through the handler as well as through the explicit call below. Both
      // paths give the same result, "TRUE" giving true.
      autoDropComboBox.setSelectedItem("TRUE");
      controller.setAutoDrop(new Boolean((String)autoDropComboBox.getSelectedItem()));
  }
  private void restartableComboBoxActionPerformed(ActionEvent evt) {
      controller.setRestartable(new Boolean((String)restartableComboBox.getSelectedItem()));    
  }

  private void setRestartableDefault(){
      // Selecting "FALSE" here leads both the listener and the explicit call to send false.
      restartableComboBox.setSelectedItem("FALSE");
      controller.setRestartable(new Boolean((String)restartableComboBox.getSelectedItem()));
  }
  
  private void parallelInstancesComboBoxActionPerformed(ActionEvent evt) {
      controller.setParallelInstances(new Boolean((String)parallelInstancesComboBox.getSelectedItem()));
  }

  private void setParallelInstancesDefault(){
      // This combo was built from the TRUE-first array, so reset moves it away from its initial
      // selection to "FALSE", sending false.
      parallelInstancesComboBox.setSelectedItem("FALSE");
      controller.setParallelInstances(new Boolean((String)parallelInstancesComboBox.getSelectedItem()));
  }
private void stopOnWindowExitComboBoxActionPerformed(ActionEvent evt) {
      controller.setStopOnWindowExit(new Boolean((String)stopOnWindowExitComboBox.getSelectedItem()));

  }
private void setStoponWindowExitDefault(){
      stopOnWindowExitComboBox.setSelectedItem("FALSE");
      controller.setStopOnWindowExit(new Boolean((String)stopOnWindowExitComboBox.getSelectedItem()));
  }
  private void followDefaultTZComboBoxActionPerformed(ActionEvent evt) {
      controller.setFollowDefaultTZ(new Boolean((String)followDefaultTZComboBox.getSelectedItem()));
  }

private void setFollowDefaultTZDefault(){
      followDefaultTZComboBox.setSelectedItem("TRUE");
      // The value is built from the literal "TRUE" instead of reading back the combo. Since the
      // same string was just selected, the controller still gets true.
      controller.setFollowDefaultTZ(new Boolean("TRUE"));
  }

private void jobStyleComboBoxActionPerformed(ActionEvent evt) {
          // Style is sent as the selected text, REGULAR or LIGHTWEIGHT, with no conversion.
          controller.setJobStyle((String)jobStyleComboBox.getSelectedItem());
  }

    private void setJobStyleDefault(){
          jobStyleComboBox.setSelectedItem("REGULAR");
          // The selection above already fires the style handler with "REGULAR". This call sends
          // the same string directly.
          controller.setJobStyle("REGULAR");
  }
  
  
private void jobWeightComboBoxActionPerformed(ActionEvent evt) {
      // new Integer parses the selected text, so "3" becomes 3. Every entry in this model is
      // digits, so the parse cannot fail.
      controller.setJobWeight(new Integer((String)jobWeightComboBox.getSelectedItem()));
  }

private void jobWeightNullCheckBoxActionPerformed(ActionEvent evt) {
      // Checking NULL only disables the combo. The controller keeps whichever weight was last
      // sent.
      if(jobWeightNullCheckBox.isSelected())
        {
            jobWeightComboBox.setEnabled(false);
        } else {
            jobWeightComboBox.setEnabled(true);
        }
  }

private void setJobWeightDefault(){
      jobWeightComboBox.setSelectedItem("1");
      // Sends Integer 1, the same value the selection of "1" above delivers through the handler.
      controller.setJobWeight(new Integer(1));

  }

private void LoggingLevelComboBoxActionPerformed(ActionEvent evt) {
      // The fully qualified constant text is passed as is, with no mapping to another value.
      controller.setLoggingLevel((String)loggingLevelComboBox.getSelectedItem());
  }
  
private void setLoggingLevelDefault()
{
      // The combo and the controller are both set to LOGGING_OFF.
      loggingLevelComboBox.setSelectedItem("DBMS_SCHEDULER.LOGGING_OFF");
      controller.setLoggingLevel("DBMS_SCHEDULER.LOGGING_OFF");
  }
  
private void maxRunsSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {
      // The cast to Integer holds because the spinner model was created with int arguments.
      controller.setMaxRuns((Integer)maxRunsSpinner.getValue());
  }
  
private void maxRunsNullCheckBoxActionPerformed(ActionEvent evt) {
      // Only the spinner's enabled state follows the check box. The controller is not told that
      // NULL was chosen.
      if(maxRunsNullCheckBox.isSelected())
        {
            maxRunsSpinner.setEnabled(false);
        }
      else
        {
            maxRunsSpinner.setEnabled(true);
        }
              
  }

  private void setMaxRunDefault(){
      // JCheckBox.setSelected fires no action event, so maxRunsNullCheckBoxActionPerformed does
      // not run. The spinner is therefore disabled directly here. Neither the spinner's value nor
      // the controller is changed.
      maxRunsSpinner.setEnabled(false);
      maxRunsNullCheckBox.setSelected(true);
  }
  private void maxFailureSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {
      // Called on every spinner step, for example from 1 to 2, and sends the new Integer straight
      // to the controller.
      controller.setMaxFailures((Integer)maxFailureSpinner.getValue());
  }
  
private void maxFailureNullCheckBoxActionPerformed(ActionEvent evt) {
      // Toggling only enables or disables the spinner. No value is sent.
      if(maxFailureNullCheckBox.isSelected())
        {
            maxFailureSpinner.setEnabled(false);
        }
      else
        {
            maxFailureSpinner.setEnabled(true);
        }
              
  }
  
private void setMaxFailureDefault()
{
      // As with max runs, setSelected does not run the check box handler, so the spinner is
      // disabled by hand. The controller receives nothing.
      maxFailureSpinner.setEnabled(false);
      maxFailureNullCheckBox.setSelected(true);

  }
  
private void instanceIDTextFieldActionPerformed(ActionEvent evt) {
      // The text is parsed with new Integer, so "2" becomes 2. Empty or non-numeric text makes the
      // constructor throw NumberFormatException inside the event handler, and the controller is
      // not called.
      controller.setInstanceID(new Integer(instanceIDTextField.getText()).intValue());
  }

private void instanceIDNullCheckBoxActionPerformed(ActionEvent evt) {
      // Disabling the field also stops it from firing its Enter action, so no instance ID is sent
      // while NULL is checked.
      if(instanceIDNullCheckBox.isSelected())
      {
         instanceIDTextField.setEnabled(false);
      } 
      else       {
         instanceIDTextField.setEnabled(true);
      }

  }
  
private void setInstanceIDDefault(){
      // The check box is set without firing its handler, which is why the field is disabled on the
      // next line as well.
      instanceIDNullCheckBox.setSelected(true);
      instanceIDTextField.setEnabled(false);

  }

private void raiseEventComboBoxActionPerformed(ActionEvent evt) {
      // The single selected event name is sent as a String.
      controller.setRaiseEvent((String)raiseEventComboBox.getSelectedItem());
  }
private void raiseEventNullCheckBoxActionPerformed(ActionEvent evt) {
      // Disabling the combo prevents further selections, but the controller keeps the last event
      // sent.
      if(raiseEventNullCheckBox.isSelected())
      {
          raiseEventComboBox.setEnabled(false);
      }
      else
        {
            raiseEventComboBox.setEnabled(true);
        }
  }

private void setRaiseEventDefault(){
      // The combo is disabled directly because setSelected does not trigger
      // raiseEventNullCheckBoxActionPerformed.
      raiseEventNullCheckBox.setSelected(true);
      raiseEventComboBox.setEnabled(false);
  }
  
private void jobPriorityComboBoxActionPerformed(ActionEvent evt) {
      // Parses the selected "1" to "5" into an Integer of the same value before calling
      // controller.setPriority.
      controller.setPriority(new Integer((String)jobPriorityComboBox.getSelectedItem()));
  }
private void jobPriorityNullCheckBoxActionPerformed(ActionEvent evt) {
      // Only the combo's enabled state changes; no priority value is sent.
      if(jobPriorityNullCheckBox.isSelected())
      {
          jobPriorityComboBox.setEnabled(false);
      }
      else
      {
          jobPriorityComboBox.setEnabled(true);
      }
  }

private void setJobPriorityDefault(){
      // Leaves the priority combo's selection as it was and disables it, with no controller call.
      jobPriorityNullCheckBox.setSelected(true);
      jobPriorityComboBox.setEnabled(false);
  }

private void maxRunDurationButtonActionPerformed(ActionEvent evt) {
  }
  
private void maxRunDurationNullCheckBoxActionPerformed(ActionEvent evt) {
      // Both the Interval button and the duration text field follow the check box, so they are
      // always enabled or disabled as a pair by this handler.
      if(maxRunDurationNullCheckBox.isSelected())
        {
            maxRunDurationButton.setEnabled(false);
            maxRunDurationTextField.setEnabled(false);
        }
      else
        {
            maxRunDurationButton.setEnabled(true);
            maxRunDurationTextField.setEnabled(true);
        }
  }
private void setMaxRunDurationDefault(){
      // setSelected does not fire this check box's action listener, so
      // maxRunDurationNullCheckBoxActionPerformed is not run here, and the enabled states below
      // are set directly.
      maxRunDurationNullCheckBox.setSelected(true);
      maxRunDurationButton.setEnabled(false);
      maxRunDurationTextField.setEnabled(true);
  }

  /**
   * Each attribute row owns a label and a value control, and most also own a NULL check box. All
   * of these are assigned in initComponents, which must run before any handler reads them.
   */
  private JButton maxRunDurationButton;
  private JCheckBox maxRunDurationNullCheckBox;
  private JTextField maxRunDurationTextField;
  private JLabel maxRunDurationLabel;
  private JPanel propertiesTopPanel;
    private JLabel nameLabel;
    private JLabel attributeListLabel;
  private JButton resetToDefaultButton;
  private JCheckBox jobPriorityNullCheckBox;
  private JComboBox jobPriorityComboBox;
  private JLabel jobPriorityLabel;
  private JCheckBox raiseEventNullCheckBox;
    private JComboBox raiseEventComboBox;
  private JLabel raiseEventLabel;
  private JCheckBox instanceIDNullCheckBox;
  private JTextField instanceIDTextField;
  private JLabel instanceIDLabel;
  private JLabel instanceStickinessLabel;
  private JComboBox instanceStickiness;
  private JCheckBox maxFailureNullCheckBox;
    private JSpinner maxFailureSpinner;
  private JLabel maxFailuresLabel;
  private JCheckBox maxRunsNullCheckBox;
  private JSpinner maxRunsSpinner;
  private JLabel maxRunsLabel;
  private JComboBox loggingLevelComboBox;
  private JLabel loggingLevelLabel;
    private JLabel jobWeightLabel;
    private JComboBox jobWeightComboBox;
    private JCheckBox jobWeightNullCheckBox;
  private JComboBox jobStyleComboBox;
  private JLabel jobStyleLabel;
    private JComboBox followDefaultTZComboBox;
  private JLabel followDefaultTZLabel;
    private JComboBox stopOnWindowExitComboBox;
  private JLabel stopOnWindowExitLabel;
    private JComboBox restartableComboBox;
  private JLabel restartableLabel;
    private JComboBox autoDropComboBox;
  private JLabel autoDropLabel;
  private JLabel parallelInstancesLabel;
    private JComboBox parallelInstancesComboBox;

}
