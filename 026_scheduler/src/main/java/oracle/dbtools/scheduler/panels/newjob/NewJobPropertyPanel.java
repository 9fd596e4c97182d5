/*
 * Builds the Swing form for defining a new scheduler job and keeps it in step with a shared model
 * through a controller. The top grid holds the job name, enabled flag, description, job class, and
 * two card panels that choose what the job runs and when it runs. User edits reach the model only
 * through controller setters, and model property changes come back through serviceProperty, which
 * writes them into the widgets. Handlers and refresh all lock on the model. The inherited
 * refreshing flag and ignoreNotificationList keep each direction from echoing the other's updates
 * back.
 */
package oracle.dbtools.scheduler.panels.newjob;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.sql.Connection;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.ui.LayoutControl;
import oracle.dbtools.raptor.ui.panels.CardLayoutPanel;
import oracle.dbtools.scheduler.panels.PanelType;
import oracle.dbtools.util.Logger;

/**
 * Exposes its inner grid panel through getTopPanel as its LayoutControl, while the panel itself
 * only wraps that grid.
 */
public class  NewJobPropertyPanel extends NewJobParentPanel implements LayoutControl{
    private static final long serialVersionUID = 1L;

	private JPanel newJobTopPanel;
    private JLabel descriptionLabel;
    private JTextField descriptionTextField;
    private JCheckBox enabledCheckBox;
	private JComboBox jobClassComboBox;
    private JLabel jobClassLabel;
    private JLabel jobNameText;
    private JTextField jobNameTextField;
    /**
     * Cards are keyed by the model's job-type constants, and the selected key is forwarded to
     * controller.setWhatJobSelection.
     */
    private CardLayoutPanel whatTypeOfJobPanel;
    private JComboBox whenChoiceComboBox;
    /**
     * Container that the add*Panel helpers empty and refill with one when-detail panel at a time.
     */
    private JPanel whenMiddlePanel;
    private CardLayoutPanel whenToExecuteJobPanel;
    private CustomTabbedPane dialogTabbedPane;
    NewJobWhatNamedProgramPropertyPanel jobArgPanel=null;

    private final String[] WHEN_JOBS_CHOICES={"","IMMEDIATE","ONCE","CALENDAR_EXPRESSION","EVENT","NAMED_SCHEDULE","FILE_WATCHER"};

	/**
	 * The model, controller and connection given here are stored by the parent and become the
	 * this.model, controller and connection fields used by every handler below.
	 */
	public NewJobPropertyPanel(final PanelType panelType, final NewJobPropertyPanelModel model,
                               final NewJobPropertyPanelController controller,
                               final Connection connection, CustomTabbedPane tabbedPane)
	{
		super(panelType, model, controller, connection);

        dialogTabbedPane = tabbedPane;

		try {
			jbInit();
		} catch (Exception e) {
		}
        // Must run after jbInit, because it writes into the widgets jbInit creates; if the order
        // were swapped it would hit null fields.
        refresh();
	}

    @Override
    public JComponent getTopPanel() {
        // Returns the grid rather than this panel, so a host can place the form without the outer
        // wrapper.
        return newJobTopPanel;
    }

    /**
     * Creates every widget first, then builds the two card panels, wires listeners, and only then
     * lays out the grid, since the layout step adds the already-built components.
     */
    @SuppressWarnings("unchecked")
	private void jbInit() throws Exception {
		newJobTopPanel = new JPanel();
		whenMiddlePanel = new JPanel();
		whenChoiceComboBox = new JComboBox();
        jobNameText = new JLabel();
        descriptionLabel = new JLabel();
        jobClassLabel = new JLabel();
        enabledCheckBox = new JCheckBox();
        descriptionTextField = new JTextField();
        jobNameTextField = new JTextField();
        jobClassComboBox = new JComboBox();
		{
			/**
			 * Panel to maintain what to run
			 */
			Hashtable<String, JComponent> whatTypeOfJob =
					new Hashtable<String, JComponent>();
			// Each card's key is a model constant, and these same strings are what the listener
			// below sends to the controller and what serviceProperty selects on a
			// jobWhatSelectionsEvent.
			whatTypeOfJob.put(NewJobPropertyPanelModel.JOB_TYPE_PLSQL_BLOCK,
					new NewJobWhatPLSQLBLOCKPropertyPanel(
							null, model, controller));
			whatTypeOfJob.put(NewJobPropertyPanelModel.JOB_TYPE_CHAIN,
					new NewJobWhatChainPropertyPanel(
							null, model, controller));
			whatTypeOfJob.put(NewJobPropertyPanelModel.JOB_TYPE_STORED_PROCEDURE,
					new NewJobWhatStoredProcedurePropertyPanel(
							null, model, controller));
			whatTypeOfJob.put(NewJobPropertyPanelModel.JOB_TYPE_NAMED_PROGRAM,
					new NewJobWhatNamedProgramPropertyPanel(
							null, model, controller));
			whatTypeOfJob.put(NewJobPropertyPanelModel.JOB_TYPE_EXECUTABLE,
					new NewJobWhatExecutablePropertyPanel(
							null, model, controller));

			whatTypeOfJobPanel = new CardLayoutPanel(whatTypeOfJob,"Type of Job", CardLayoutPanel.Type.TITLE_BORDER);
			whatTypeOfJobPanel.setSelectedItem(NewJobPropertyPanelModel.JOB_TYPE_PLSQL_BLOCK);
            // The listener is attached only after this initial selection, so the controller is
            // told about the default PL/SQL block choice directly; otherwise the panel and
            // controller would start out of step.
            this.controller.setWhatJobSelection(NewJobPropertyPanelModel.JOB_TYPE_PLSQL_BLOCK);
            whatTypeOfJobPanel.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent event) {
                    // ItemEvent.SELECTED is 1, so the DESELECTED event for the card being left is
                    // skipped and the controller gets one call per switch.
                    if (1==event.getStateChange()) {
                        String value = event.getItem().toString();
                        // Takes the same model lock as refresh and the other handlers, so a
                        // selection change cannot interleave with a refresh.
                        synchronized (model) {
                            controller.setWhatJobSelection(value);
                        }
                    }
                }
            });
            whatTypeOfJobPanel.setValidateOnChange(true);
		}

        {
            Hashtable<String, JComponent> whenTypeJob =
                    new Hashtable<String, JComponent>();
            // When cards use literal keys instead of model constants; IMMEDIATE maps to an empty
            // JPanel because an immediate job needs no further input.
            whenTypeJob.put("NAMED_SCHEDULE", new NewJobWhenNamedSchedulePropertyPanel(null,model,controller));
            whenTypeJob.put("EVENT", new NewJobWhenEventPropertyPanel(null, model,controller));
            whenTypeJob.put("ONCE", new NewJobWhenCalendarOncePropertyPanel(null, model,controller));
            whenTypeJob.put("CALENDAR_EXPRESSION", new NewJobWhenCalendarRepeatPropertyPanel(null,model,controller));
            whenTypeJob.put("FILE_WATCHER",new NewJobWhenFileWatcherNamePropertyPanel(null,model,controller));
            whenTypeJob.put("IMMEDIATE",new JPanel());

            whenToExecuteJobPanel = new CardLayoutPanel(whenTypeJob,"When to Execute Job",CardLayoutPanel.Type.TITLE_BORDER);
            whenToExecuteJobPanel.setSelectedItem("IMMEDIATE");
            // As with the what-panel, the default IMMEDIATE choice is pushed to the controller
            // before the listener exists.
            controller.setWhenJobSelection("IMMEDIATE");

            whenToExecuteJobPanel.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent event) {
                    if (1 == event.getStateChange()) {
                        String value = event.getItem().toString();
                        synchronized (model) {
                            controller.setWhenJobSelection(value);
                        }
                    }
                }
            });
            whenToExecuteJobPanel.setBorder(BorderFactory.createTitledBorder("When to Execute Job"));

        }
        whenMiddlePanel.setLayout(new BorderLayout());
		whenChoiceComboBox.setName("whenChoiceComboBox");
        jobNameText.setText("Job Name");
        descriptionLabel.setText("Description ");
        jobClassLabel.setText("Job Class");
        enabledCheckBox.setText("Enabled");
        enabledCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                enabledCheckBoxActionPerformed(e);
            }
        });

        descriptionTextField.addMouseListener(new MouseAdapter() {
            public void mouseExited(MouseEvent e) {
                descriptionTextFieldMouseExited(e);
            }
        });
        descriptionTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                descriptionTextFieldActionPerformed(e);
            }
        });
        descriptionTextField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                descriptionTextFieldFocusLost(e);
            }
        });
        jobNameTextField.addMouseListener(new MouseAdapter() {
            public void mouseExited(MouseEvent e) {
                jobNameTextFieldMouseExited(e);
            }
        });
        jobNameTextField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jobNameTextFieldActionPerformed(e);
            }
        });
        jobNameTextField.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) {
                jobNameTextFieldFocusLost(e);
            }
        });
        // Starts with a single DEFAULT_JOB_CLASS entry; refresh or a jobClassList event replaces
        // this model with the model's list.
        jobClassComboBox.setModel(new DefaultComboBoxModel(new String[] { "DEFAULT_JOB_CLASS" }));
        jobClassComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jobClassComboBoxActionPerformed(e);
            }
        });
        jobNameText.setName("jobNameText");
        descriptionLabel.setName("descriptionLabel");
        jobClassLabel.setName("jobClassLabel");
        enabledCheckBox.setName("enabledCheckBox");
        descriptionTextField.setName("descriptionTextField");
        jobNameTextField.setName("jobNameTextField");
        jobClassComboBox.setName("jobClassComboBox");

        // Row 0 holds the name label, the name field spanning two columns and the enabled box in
        // column 3; rows 1 and 2 put a label before a control spanning three columns; row 3 puts
        // the what and when panels side by side, two columns each, filling and stretching both
        // ways to take spare space.
        newJobTopPanel.setLayout(new GridBagLayout());

        newJobTopPanel.add(jobNameText,
                GBC.gbc(0, 0, 1, 1, GBC.Inset.FIRST_LINE_START_COMP) );
        newJobTopPanel.add(jobNameTextField,
                GBC.gbc(1, 0, 2, 1, GBC.Inset.FIRST_LINE_LABEL2CONTROL_COMP, GBC.Fill.X, GBC.Spring.X));
        newJobTopPanel.add(enabledCheckBox,
                GBC.gbc(3, 0, 1, 1, GBC.Inset.FIRST_LINE_CONTROL2BUTTON_COMP));

        newJobTopPanel.add(descriptionLabel,
                GBC.gbc(0, 1, 1, 1, GBC.Inset.LINE_START_COMP));
        newJobTopPanel.add(descriptionTextField,
                GBC.gbc(1, 1, 3, 1, GBC.Inset.LINE_LABEL2CONTROL_COMP, GBC.Fill.X));

        newJobTopPanel.add(jobClassLabel,
                GBC.gbc(0, 2, 1, 1, GBC.Inset.LINE_START_COMP));
        newJobTopPanel.add(jobClassComboBox,
                GBC.gbc(1, 2, 3, 1, GBC.Inset.LINE_LABEL2CONTROL_COMP));

        newJobTopPanel.add(whatTypeOfJobPanel,
                GBC.gbc(0,  3, 2, 1, GBC.Inset.LINE_START_COMP, GBC.Fill.XY, GBC.Spring.XY));
        newJobTopPanel.add(whenToExecuteJobPanel,
                GBC.gbc(2,  3, 2, 1, GBC.Inset.LINE_LABEL2CONTROL_COMP, GBC.Fill.XY, GBC.Spring.XY));
        // The outer panel is itself a GridBag holding just the grid, placed with the dialog's
        // main-panel constraints.
        this.setLayout(new GridBagLayout());
		this.add(newJobTopPanel, GBC.DIALOG_MAIN_PANEL);
	}

    /**
     * The job name is pushed on Enter here and again when the pointer leaves the field; the
     * focus-lost handler below does nothing.
     */
    private void jobNameTextFieldActionPerformed(ActionEvent e) {
        String jobName = jobNameTextField.getText();
        controller.setJobName(jobName);
    }
    private void jobNameTextFieldMouseExited(MouseEvent e) {
        controller.setJobName(jobNameTextField.getText());
    }
    /**
     * The description follows the same two paths as the job name: Enter or the pointer leaving the
     * field.
     */
    private void descriptionTextFieldActionPerformed(ActionEvent e) {
        controller.setJobDescription(descriptionTextField.getText());
    }
    private void descriptionTextFieldMouseExited(MouseEvent e) {
        controller.setJobDescription(descriptionTextField.getText());
    }
    /**
     * Skipped while refreshing, because refresh removes items and swaps the combo model, which can
     * fire action events that would otherwise write the interim selection back to the controller.
     */
    private void jobClassComboBoxActionPerformed(ActionEvent event) {
        if (this.model != null && controller != null) {
            synchronized (this.model) {
                if (!this.refreshing) {
                    try {
                        // Index -1 means nothing is selected, for example after the list is
                        // emptied, and is sent to the controller as a null job class.
                        if (jobClassComboBox.getSelectedIndex()==-1){
                            controller.setJobClass(null);
                        } else {
                            controller.setJobClass((String) jobClassComboBox.getSelectedItem());
                        }
                    } finally {
                    }
                }
            }
        }
    }
    /**
     * While the controller updates enabled, "enabled" sits in ignoreNotificationList, so an
     * enabled property event arriving during the call is dropped by serviceProperty instead of
     * setting the checkbox again.
     */
    private void enabledCheckBoxActionPerformed(ActionEvent e) {
        if (this.model != null && controller != null) {
            synchronized (this.model) {
                if (!this.refreshing) {
                    ignoreNotificationList.add("enabled");
                    try {
                        controller.setEnabled(enabledCheckBox.isSelected());
                    } finally {
                        // Removed in finally so that a failing setEnabled does not leave later
                        // enabled events ignored for good.
                        ignoreNotificationList.remove("enabled");
                    }
                }
            }
        }
    }

    private void descriptionTextFieldFocusLost(FocusEvent focusEvent) {
    }

    private void jobNameTextFieldFocusLost(FocusEvent focusEvent) {
    }

    /**
     * With no model the widgets are blanked; otherwise values are copied from the model under its
     * lock, with refreshing set so the job-class listener stays quiet, and reset in finally even
     * if a getter throws.
     */
    public void refresh() {
        if (this.model == null){
            jobNameTextField.setText("");
            descriptionTextField.setText("");
            enabledCheckBox.setSelected(false);
            jobClassComboBox.removeAllItems();
        } else {
            synchronized (this.model) {
                refreshing = true;
                try {
                    jobNameTextField.setText(this.model.getJobName());
                    descriptionTextField.setText(this.model.getJobDescription());
                    enabledCheckBox.setSelected(this.model.getEnabled());
                    try {
                        jobClassComboBox.removeAllItems();
                        List newList =this.model.getJobCLassList();
                        if (newList!=null){
                            // A non-null list replaces the combo model wholesale; a
                            // DefaultComboBoxModel built from a non-empty array selects its first
                            // element.
                            DefaultComboBoxModel model11 = new DefaultComboBoxModel((newList.toArray()));
                            jobClassComboBox.setModel(model11);
                        }else {
                            jobClassComboBox.setSelectedItem(this.model.getJobClass());
                        }
                        // Runs on every refresh that has a model, including the one from the
                        // constructor, so the controller's auto-drop is set to false each time the
                        // panel reloads.
                        controller.setAutoDrop(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    refreshing = false;
                }
            }
        }
    }

    /**
     * Removes all children and validates and repaints at once, so the old detail panel disappears
     * before any replacement is added.
     */
    private void clearPanel(JPanel panel){
        panel.removeAll();
        panel.validate();
        panel.repaint();

    }

    /**
     * Each add*Panel helper follows one pattern: clear whenMiddlePanel, set its layout, build a
     * fresh detail panel on the shared model and controller, add that panel's getPanel() result
     * and revalidate. This one uses a FlowLayout, so the content keeps its preferred size instead
     * of filling the container.
     */
    private void addNamedSchedulePanel(){
        clearPanel(whenMiddlePanel);
        whenMiddlePanel.setLayout(new FlowLayout());
        final NewJobWhenNamedSchedulePropertyPanel namedSchedulePanel =
                new NewJobWhenNamedSchedulePropertyPanel(null, model,controller);
        whenMiddlePanel.add(namedSchedulePanel.getPanel());
        revalidatePanel(whenMiddlePanel);
    }

    /**
     * Unlike the named-schedule variant, this one passes the connection and centres the panel in a
     * BorderLayout so it fills the space.
     */
    private void addWhenCalendarRepeatPanel(){
        clearPanel(whenMiddlePanel);
        whenMiddlePanel.setLayout(new BorderLayout());
        final NewJobWhenCalendarRepeatPropertyPanel calendarPropertyPanel =
                new NewJobWhenCalendarRepeatPropertyPanel(null,model,controller,connection);
        whenMiddlePanel.add(calendarPropertyPanel.getPanel(),BorderLayout.CENTER);
        revalidatePanel(whenMiddlePanel);
    }
    private void addWhenCalendarOncePanel(){
        clearPanel(whenMiddlePanel);
        whenMiddlePanel.setLayout(new BorderLayout());
        final NewJobWhenCalendarOncePropertyPanel hPlsqlPropertyPanel =
                new NewJobWhenCalendarOncePropertyPanel(null,model,controller,connection);
        whenMiddlePanel.add(hPlsqlPropertyPanel.getPanel(),BorderLayout.CENTER);
        revalidatePanel(whenMiddlePanel);

    }

    /**
     * Immediate execution needs no detail panel, so the container is only cleared and the
     * controller gets the IMMEDIATE calendar option.
     */
    private void addWhenCalendarImmediatePanel(){
        clearPanel(whenMiddlePanel);
        controller.setCalendarOption("IMMEDIATE");
    }
    /**
     * Added without a BorderLayout constraint, which places the panel in the centre region.
     */
    private void addWhenEventPanel(){
         clearPanel(whenMiddlePanel);
        whenMiddlePanel.setLayout(new BorderLayout());
        final NewJobWhenEventPropertyPanel hPlsqlPropertyPanel =
                new NewJobWhenEventPropertyPanel(null, model,controller,connection);
        whenMiddlePanel.add(hPlsqlPropertyPanel.getPanel());
        revalidatePanel(whenMiddlePanel);
    }

    private void addWhenFileWatcherNamePanel(){
        clearPanel(whenMiddlePanel);
        whenMiddlePanel.setLayout(new BorderLayout());
        final NewJobWhenFileWatcherNamePropertyPanel hPlsqlPropertyPanel =
                new NewJobWhenFileWatcherNamePropertyPanel(null, model,controller,connection);
        whenMiddlePanel.add(hPlsqlPropertyPanel.getPanel());
        revalidatePanel(whenMiddlePanel);
    }



    /**
     * revalidate marks the panel and its ancestors for layout after children change, and repaint
     * redraws areas the old content covered.
     */
    private void revalidatePanel(JPanel panel){
        panel.revalidate();
        panel.repaint();
    }

    /**
     * Applies model property changes to the widgets, dispatching on the property name.
     */
    @Override
    @SuppressWarnings("unchecked")
	protected void serviceProperty(PropertyChangeEvent event) {
        try {
            // PROPERTY EVENTS THAT WE WANT TO IGNORE
            if (ignoreNotificationList.contains(event.getPropertyName())) {
                return;
            }
            // IGNORE IF MODEL PROPERTY CHANGE EVENT OLD VALUE AND NEW VALUE ARE NULL
            if (event.getOldValue() == null && event.getNewValue() == null) {
                return;
            }

            if (event.getPropertyName().equals("job_name")) {
                jobNameTextField.setText((String) event.getNewValue());
            } else if (event.getPropertyName().equals("job_class")) {
                jobClassComboBox.setSelectedItem(event.getNewValue());
            } else if (event.getPropertyName().equals("comments")) {
                descriptionTextField.setText((String) event.getNewValue());
            } else if (event.getPropertyName().equals("enabled")) {
                // The new value is unboxed to boolean, so an enabled event whose new value is null
                // fails here and ends in the Throwable handler below.
                enabledCheckBox.setSelected((Boolean) event.getNewValue());
            }else if (event.getPropertyName().equals("jobWhatSelectionsEvent")) {
                String jobType = (String)event.getNewValue();

                System.out.println("NewJobPropertyPanel.ServiceProperty => "+jobType);

                // Moves the what-panel to the card whose key equals the event's job type.
                whatTypeOfJobPanel.setSelectedItem(jobType);
            } else if (event.getPropertyName().equals("jobWhenSelectionsEvent")) {
                String jobType = (String)event.getNewValue();
                System.out.println("NewJobPropertyPanel.ServiceProperty => "+jobType);
                // The when selection from the model goes to whenChoiceComboBox, not to the when
                // card panel.
                whenChoiceComboBox.setSelectedItem(jobType);
            } else if (event.getPropertyName().equals("jobClassList")) {
                List newList =(List)event.getNewValue();
                // A null list leaves the current combo model as it is; a non-null one replaces it,
                // as in refresh.
                if (newList!=null){
                    DefaultComboBoxModel model11 = new DefaultComboBoxModel((newList.toArray()));
                    jobClassComboBox.setModel(model11);
                }

            }
        } catch (Throwable t) {
            // Every failure is logged here and not rethrown, so a bad event never propagates back
            // into the code that fired it.
            Logger.severe(getClass(), t);
        }

    }






}
