/*
 * Binds one scheduler program's properties to a Swing form. The form holds name, description, an
 * enabled flag, an optional schema row, and a card panel with one editor per program type: PL/SQL
 * block, stored procedure, remote stored procedure and executable, the last three with argument
 * panels. A user edit goes from a widget listener to a private handler. The handler holds the
 * model's monitor, skips while refresh is loading, and sends the value through the controller
 * while the property name sits in ignoreNotificationList. Model changes come back through
 * ModelPropertyChangeListener, which keeps work on the event dispatch thread, and serviceProperty,
 * which drops names being written and updates the matching widgets. setPanelType swaps widgets and
 * editability between create, update and view modes, and setModel reattaches the listener and
 * reloads the form through refresh.
 */
package oracle.dbtools.scheduler.panels.program;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.dbtools.raptor.ui.controls.FilePathActionControlPanel;
import oracle.dbtools.raptor.ui.panels.CardLayoutPanel;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.PanelType;
import oracle.dbtools.scheduler.panels.common.LiveValidationController;

/**
 * This panel is the control and edit panel for a scheduler program.
 *
 */
public class ProgramPropertyPanel extends JPanel
{
	/**
	 * JVM working directory, read once when the class is loaded and shared by every instance.
	 */
	static String currentDir = System.getProperty("user.dir");
	/**
	 * The schema row is added to the layout only when this is true; it starts false and no code in
	 * this class sets it, so the schema widgets stay out of the form in every mode.
	 */
	private boolean showSchema = false;
	private ProgramPropertyPanelModel model = null;
	/**
	 * True while refresh() copies model values into widgets, and briefly while the schemaList
	 * branch clears the combos. Every edit handler checks it and skips the controller, so widget
	 * changes caused by loading are not written back as user edits.
	 */
	private boolean refreshing = false;
	/**
	 * Starts as UPDATE, which matches the widget set jbInit builds. setPanelType reads it to
	 * decide which widgets to remove before adding the new mode's ones, so it must always describe
	 * what is currently installed.
	 */
	private PanelType panelType = PanelType.UPDATE;
	/**
	 * A single listener instance kept in a field so setModel can remove from the old model exactly
	 * the object it added.
	 */
	private final ModelPropertyChangeListener modelPropertyChangeListener = new ModelPropertyChangeListener();
	private ProgramPropertyPanelController controller = null;
	private GridBagLayout gridBagLayout1 = new GridBagLayout();
	private JLabel nameLabel = new JLabel();
	private JTextField nameTextField = new JTextField();
	/**
	 * Displays the message carried by program_namevalidmsg events against the name field.
	 */
	private LiveValidationController nameValidationController = new LiveValidationController(nameTextField);
	private JLabel descriptionLabel = new JLabel();
	private JTextField descriptionTextField = new JTextField();
	private JLabel schemasLabel = new JLabel();
	private	JComboBox schemaComboBox = new JComboBox();
	private	JTextField schemaTextField = new JTextField();
	/**
	 * Names of model properties this panel is writing through the controller at this moment. Each
	 * handler adds its names before the controller call and removes them in finally.
	 * serviceProperty drops any event whose name is present, so an edit is not echoed back into
	 * the widget that produced it. When the model notifies on the same thread, such an echo would
	 * call setText inside the field's own document notification, which Swing documents reject.
	 */
	private Set<String> ignoreNotificationList = new TreeSet<String>();
	/**
	 * Built in jbInit and keyed by the program type constants; its selected key is the value
	 * pushed to controller.setProgram_type.
	 */
	private CardLayoutPanel<JComponent> programTypeCardLayoutPanel = null;
	private ProgramEditorPanel plsqlBlockScrollPane = new ProgramEditorPanel("x.pls");
	private JPanel storedProcedurePanel = new JPanel();
	private JPanel remoteStoredProcedurePanel = new JPanel();
	private JPanel executablePanel = new JPanel();
	private JCheckBox enabledCheckBox = new JCheckBox();
	private JLabel enabledLabel = new JLabel();
	private GridBagLayout gridBagLayout2 = new GridBagLayout();
	private JLabel executableLabel = new JLabel();
	private FilePathActionControlPanel executableChooserTextField;
	private ProgramArgumentPanel exeProgramArgumentPanel = new ProgramArgumentPanel(null);
	private GridBagLayout gridBagLayout3 = new GridBagLayout();
	private GridBagLayout gridBagLayout4 = new GridBagLayout();
	private JComboBox storedProcedureSchemaComboBox = new JComboBox();
	private JLabel storedProcedureSchemaLabel = new JLabel();
	private JLabel storedProcedureNameLabel = new JLabel();
	private JLabel remoteStoredProcedureNameLabel = new JLabel();
	private JComboBox storedProcedureNameComboBox = new JComboBox();
	private JTextField storedProcedureNameTextField = new JTextField();
	private JTextField remoteStoredProcedureNameTextField = new JTextField();
	/**
	 * Kept in a field so serviceProperty can detach this exact listener while it writes the remote
	 * name, then attach it again.
	 */
	private transient DocumentListener remoteStoredProcedureNameTextFieldDocumentListener = null;
	private JTextField storedProcedureSchemaTextField = new JTextField();
	private ProgramArgumentPanel storedProcedureArgumentPanel = new ProgramArgumentPanel(null);
	private ProgramArgumentPanel remoteStoredProcedureArgumentPanel = new ProgramArgumentPanel(null);
	private JLabel storedProcArgsLabel = new JLabel();
	private JLabel remoteStoredProcArgsLabel = new JLabel();
	private JLabel exeProgArgLabel = new JLabel();
	/**
	 * Held in fields so refresh and serviceProperty can remove these exact listener objects while
	 * they rebuild or reselect combo contents, and add them back afterwards.
	 */
	private transient StoredProcedureNameComboBoxActionListener storedProcedureNameComboBoxActionListener = new StoredProcedureNameComboBoxActionListener();
	private transient StoredProcedureSchemaComboBoxActionListener storedProcedureSchemaComboBoxActionListener = new StoredProcedureSchemaComboBoxActionListener();

	/**
	 * Constructor for ProgramPropertyPanel. 
	 */
	private ProgramPropertyPanel()
	{
		super();
		try
		{
			jbInit();
		}
		catch (Exception e)
		{
		}			
	}

	/**
	 * Constructor for ProgramPropertyPanel.
	 * @param panelType the configuration type of this panel
	 * @param model the model associated with this panel
	 * @param controller the controller associated with this panel
	 */
	public ProgramPropertyPanel(PanelType panelType,ProgramPropertyPanelModel model,ProgramPropertyPanelController controller)
	{
		// this() runs jbInit first, because setPanelType touches programTypeCardLayoutPanel and
		// executableChooserTextField, which exist only after it. The controller is set before the
		// model, so the argument panels and the handlers already have it by the time setModel
		// loads data.
		this();
		setPanelType(panelType);
		setController(controller);
		setModel(model);
	}

	/**
	 * Initialize GUI Component layout.
	 * @throws Exception
	 */
	private void jbInit() throws Exception
	{
		// Main grid: row 0 name, row 1 schema (only when showSchema), row 2 enabled, row 3
		// description, row 4 the program type card panel. The card panel is the only cell with
		// vertical weight, so it takes all spare height.
		this.setLayout(gridBagLayout1);
		this.setName("programPropertyPanel");
		this.nameTextField.setName("nameTextField");
		this.descriptionTextField.setName("descriptionTextField");
		this.schemaTextField.setName("schemaTextField");
		this.schemaComboBox.setName("schemaComboBox");
		this.enabledCheckBox.setName("enabledCheckBox");
		this.nameLabel.setName("nameLabel");
		this.nameTextField.setName("nameTextField");
		this.descriptionLabel.setName("descriptionLabel");
		this.descriptionTextField.setName("descriptionTextField");
		this.schemasLabel.setName("schemasLabel");
		this.storedProcedureNameComboBox.setName("storedProcedureNameComboBox");
		this.storedProcedureSchemaTextField.setName("storedProcedureSchemaTextField");
		this.plsqlBlockScrollPane.setName("plsqlBlockScrollPane");
		this.storedProcedurePanel.setName("storedProcedurePanel");
		this.remoteStoredProcedurePanel.setName("remoteStoredProcedurePanel");
		this.executablePanel.setName("executablePanel");
		this.enabledCheckBox.setName("enabledCheckBox");
		this.executableLabel.setName("executableLabel");
		this.exeProgramArgumentPanel.setName("exeProgramArgumentPanel");
		this.storedProcedureSchemaLabel.setName("storedProcedureSchemaLabel");
		this.storedProcedureArgumentPanel.setName("storedProcedureArgumentPanel");
		this.remoteStoredProcedureArgumentPanel.setName("remoteStoredProcedureArgumentPanel");
		this.storedProcedureNameLabel.setName("storedProcedureNameLabel");
		this.remoteStoredProcedureNameLabel.setName("remoteStoredProcedureNameLabel");
		this.storedProcArgsLabel.setName("storedProcArgsLabel");
		this.remoteStoredProcArgsLabel.setName("remoteStoredProcArgsLabel");
		this.storedProcedureSchemaComboBox.setName("storedProcedureSchemaComboBox");
		this.storedProcedureNameComboBox.setName("storedProcedureNameComboBox");
		this.storedProcedureNameTextField.setName("storedProcedureNameTextField");
		this.exeProgramArgumentPanel.setType(ProgramPropertyPanelModel.PROG_TYPE_EXECUTABLE);
		this.storedProcedureArgumentPanel.setType(ProgramPropertyPanelModel.PROG_TYPE_STORED_PROCEDURE);
		this.remoteStoredProcedureArgumentPanel.setType(ProgramPropertyPanelModel.PROG_TYPE_REMOTE_STORED_PROCEDURE);
		this.storedProcedureSchemaLabel.setText(SchedulerArb.getString("PROGRAMPANEL_STORED_PROCEDURE_SCHEMA_LABEL"));
		this.storedProcedureNameLabel.setText(SchedulerArb.getString("PROGRAMPANEL_STORED_PROCEDURE_NAME_LABEL"));
		this.remoteStoredProcedureNameLabel.setText(SchedulerArb.getString("PROGRAMPANEL_STORED_PROCEDURE_NAME_LABEL"));

		this.schemaComboBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ProgramPropertyPanel.this.schemasComboBox_actionPerformed(e);
			}
		});
		// The stored procedure combos get field-held listeners instead of anonymous ones, so
		// refresh and serviceProperty can take them off and put them back.
		this.storedProcedureSchemaComboBox.addActionListener(this.storedProcedureSchemaComboBoxActionListener);
		this.nameLabel.setText(SchedulerArb.getString("PROGRAMPANEL_NAME_LABEL"));
		this.nameLabel.setLabelFor(nameTextField);
		this.descriptionLabel.setText(SchedulerArb.getString("PROGRAMPANEL_DESC_LABEL"));
		this.descriptionLabel.setLabelFor(descriptionTextField);
		this.schemasLabel.setText(SchedulerArb.getString("PROGRAMPANEL_SCHEMA_LABEL"));
		this.schemaTextField.setEditable(false);
		this.schemaTextField.setColumns(30);
		this.storedProcedurePanel.setLayout(gridBagLayout3);
		this.storedProcedureNameTextField.setColumns(30);
		this.remoteStoredProcedurePanel.setLayout(gridBagLayout4);
		this.remoteStoredProcedureNameTextField.setColumns(45);
		this.executablePanel.setLayout(gridBagLayout2);
		this.enabledCheckBox.setText(SchedulerArb.getString("PROGRAMPANEL_ENABLED_TEXT"));
		this.enabledCheckBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ProgramPropertyPanel.this.enabledCheckBox_actionPerformed(e);
			}
		});
		this.executableLabel.setText(SchedulerArb.getString("PROGRAMPANEL_EXECUTABLE_LABEL"));	
		this.executableChooserTextField = new FilePathActionControlPanel("",0,0);
		this.executableChooserTextField.setName("executableChooserTextField");
		// Every document listener sends all three change kinds to one handler, so inserts,
		// removals and attribute changes all push the field's full current value.
		this.executableChooserTextField.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				ProgramPropertyPanel.this.executableChooserTextField_documentUpdated(e);
			}
	
			public void removeUpdate(DocumentEvent e)
			{
				ProgramPropertyPanel.this.executableChooserTextField_documentUpdated(e);
			}
	
			public void changedUpdate(DocumentEvent e)
			{
				ProgramPropertyPanel.this.executableChooserTextField_documentUpdated(e);
			}
		});
		this.plsqlBlockScrollPane.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				ProgramPropertyPanel.this.plsqlBlockTextArea_documentUpdated(e);
			}
	
			public void removeUpdate(DocumentEvent e)
			{
				ProgramPropertyPanel.this.plsqlBlockTextArea_documentUpdated(e);
			}
	
			public void changedUpdate(DocumentEvent e)
			{
				ProgramPropertyPanel.this.plsqlBlockTextArea_documentUpdated(e);
			}
		});
		// The name starts read-only, as the initial UPDATE mode needs; only CREATE mode makes it
		// editable.
		this.nameTextField.setEditable(false);
		this.nameTextField.setColumns(30);
		this.nameTextField.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				ProgramPropertyPanel.this.nameTextField_documentUpdated(e);
			}
			public void removeUpdate(DocumentEvent e)
			{
				ProgramPropertyPanel.this.nameTextField_documentUpdated(e);
			}
			public void changedUpdate(DocumentEvent e)
			{
				ProgramPropertyPanel.this.nameTextField_documentUpdated(e);
			}
		});
		this.descriptionTextField.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				ProgramPropertyPanel.this.descriptionTextField_documentUpdated(e);
			}
			
			public void removeUpdate(DocumentEvent e)
			{
				ProgramPropertyPanel.this.descriptionTextField_documentUpdated(e);
			}
			
			public void changedUpdate(DocumentEvent e)
			{
				ProgramPropertyPanel.this.descriptionTextField_documentUpdated(e);
			}
		});
		// Field sizes come from the font. Width is a count of 'm' characters plus left and right
		// insets; height is one text line plus top and bottom insets. For example, an 8 pixel 'm'
		// with 2 pixel insets gives 30 * 8 + 2 + 2 = 244 pixels here, and 60 * 8 + 4 = 484 for the
		// stored procedure name widgets below. The minimum size is set as well, because
		// GridBagLayout falls back to minimum sizes when space is short.
		Insets inset = this.nameTextField.getInsets();
		final int M_WIDTH = this.nameTextField.getFontMetrics(this.nameTextField.getFont()).charWidth('m');
		final int lineHeight = this.nameTextField.getFontMetrics(this.nameTextField.getFont()).getHeight();
		Dimension dim = new Dimension((30 * M_WIDTH) + inset.left + inset.right,lineHeight + inset.bottom + inset.top);
		this.nameTextField.setPreferredSize(dim);
		this.nameTextField.setMinimumSize(dim);
		this.schemaTextField.setPreferredSize(dim);
		this.schemaTextField.setMinimumSize(dim);

		this.remoteStoredProcedureNameTextFieldDocumentListener = new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				ProgramPropertyPanel.this.remoteStoredProcedureNameTextField_documentUpdated(e);
			}
			public void removeUpdate(DocumentEvent e)
			{
				ProgramPropertyPanel.this.remoteStoredProcedureNameTextField_documentUpdated(e);
			}
			public void changedUpdate(DocumentEvent e)
			{
				ProgramPropertyPanel.this.remoteStoredProcedureNameTextField_documentUpdated(e);
			}
		};
		this.remoteStoredProcedureNameTextField.getDocument().addDocumentListener(this.remoteStoredProcedureNameTextFieldDocumentListener);
		this.storedProcedureSchemaTextField.setPreferredSize(dim);
		this.storedProcedureSchemaTextField.setMinimumSize(dim);

		Dimension spObjectDim = new Dimension((60 * M_WIDTH) + inset.left + inset.right,lineHeight + inset.bottom + inset.top);
		this.storedProcedureNameComboBox.setPreferredSize(spObjectDim);
		this.storedProcedureNameComboBox.setMinimumSize(spObjectDim);
		this.storedProcedureNameTextField.setPreferredSize(spObjectDim);
		this.storedProcedureNameTextField.setMinimumSize(spObjectDim);
		this.remoteStoredProcedureNameTextField.setPreferredSize(spObjectDim);
		this.remoteStoredProcedureNameTextField.setMinimumSize(spObjectDim);

		// Editable, so a procedure name missing from the model's procedure list can still be
		// typed. Each commit fires an action event that reaches
		// storedProcedureNameComboBox_actionPerformed.
		storedProcedureNameComboBox.setEditable(true);
		storedProcedureNameComboBox.addActionListener(this.storedProcedureNameComboBoxActionListener);
		this.storedProcArgsLabel.setText(SchedulerArb.getString("PROGRAMPANEL_ARGUMENTS_LABEL"));
		this.remoteStoredProcArgsLabel.setText(SchedulerArb.getString("PROGRAMPANEL_ARGUMENTS_LABEL"));
		this.exeProgArgLabel.setText(SchedulerArb.getString("PROGRAMPANEL_ARGUMENTS_LABEL"));
		this.add(nameLabel,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(4,4,4,4),0,0));
		this.add(nameTextField,new GridBagConstraints(1,0,2,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(4,4,4,4),0,0));
		if (showSchema) {
			this.add(schemaTextField,new GridBagConstraints(1,1,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(4,4,4,4),0,0));
			this.add(schemasLabel,new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(4,4,4,4),0,0));
		}
		this.add(enabledLabel,new GridBagConstraints(0,2,2,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(4,4,4,4),0,0));
		this.add(enabledCheckBox,new GridBagConstraints(2,2,2,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(4,4,4,4),0,0));
		this.add(descriptionLabel,new GridBagConstraints(0,3,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(4,4,4,4),0,0));
		this.add(descriptionTextField,new GridBagConstraints(1,3,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(4,4,4,4),0,0));
		// Stored procedure card: schema combo in row 0, name combo in row 1, arguments in row 2
		// taking the vertical space. setPanelType re-adds these combos, or the view-mode text
		// fields, into the same cells, so the constraints there must match these.
		storedProcedurePanel.add(storedProcedureSchemaComboBox,new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		storedProcedurePanel.add(storedProcedureNameComboBox,new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		storedProcedurePanel.add(storedProcedureSchemaLabel,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(4,4,4,4),0,0));
		storedProcedurePanel.add(storedProcedureNameLabel,new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(4,4,4,4),0,0));
		storedProcedurePanel.add(storedProcedureArgumentPanel,new GridBagConstraints(1,2,1,1,0.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		storedProcedurePanel.add(storedProcArgsLabel,new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(4,4,4,4),0,0));
		// The remote card puts the name in row 0 and the arguments in row 2, leaving row 1 empty.
		remoteStoredProcedurePanel.add(remoteStoredProcedureNameTextField,new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
		remoteStoredProcedurePanel.add(remoteStoredProcedureNameLabel,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(4,4,4,4),0,0));
		remoteStoredProcedurePanel.add(remoteStoredProcedureArgumentPanel,new GridBagConstraints(1,2,1,1,0.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(0,0,0,0),0,0));
		remoteStoredProcedurePanel.add(remoteStoredProcArgsLabel,new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(4,4,4,4),0,0));
		executablePanel.add(executableLabel,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(4,4,4,4),0,0));
		executablePanel.add(executableChooserTextField,new GridBagConstraints(1,0,2,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,new Insets(4,4,4,4),0,0));
		executablePanel.add(exeProgramArgumentPanel,new GridBagConstraints(1,1,2,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(4,4,4,4),0,0));
		executablePanel.add(exeProgArgLabel,new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.NONE,new Insets(4,4,4,4),0,0));
		enabledLabel.setText(SchedulerArb.getString("PROGRAMPANEL_ENABLED_LABEL"));
		// Keys are the program type constants. The key selected on the card panel is therefore
		// exactly the value sent to the controller, and selectProgramType can select cards by
		// those same constants.
		Hashtable<String,JComponent> htMe = new Hashtable<String,JComponent>();
		htMe.put(ProgramPropertyPanelModel.PROG_TYPE_PLSQL_BLOCK, this.plsqlBlockScrollPane);
		htMe.put(ProgramPropertyPanelModel.PROG_TYPE_STORED_PROCEDURE, this.storedProcedurePanel);
		htMe.put(ProgramPropertyPanelModel.PROG_TYPE_REMOTE_STORED_PROCEDURE, this.remoteStoredProcedurePanel);
		htMe.put(ProgramPropertyPanelModel.PROG_TYPE_EXECUTABLE, this.executablePanel);
		programTypeCardLayoutPanel = new CardLayoutPanel<JComponent>(htMe,SchedulerArb.get("PROGRAMPANEL_PROG_TYPE_LABEL"),CardLayoutPanel.Type.TITLE_BORDER);
		programTypeCardLayoutPanel.setName("programTypeCardLayoutPanel");
		programTypeCardLayoutPanel.addItemListener(new ItemListener() {
			
			public void itemStateChanged(ItemEvent event) {
				// Any item change pushes the card panel's selected key as the new program type.
				// The handler ignores its event, so null is passed.
				ProgramPropertyPanel.this.programTypeCardLayoutPane_stateChanged(null);
			}
		});
		this.add(programTypeCardLayoutPanel,new GridBagConstraints(0,4,3,1,0.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,new Insets(4,4,4,4),0,0));
	}
  
	/**
	 * Set the controller associated with the panel.
	 * @param controller the control associated with the panel
	 */
	public void setController(ProgramPropertyPanelController controller)
	{
		// The argument panels get the same controller, so argument edits go through the same path
		// as the other fields.
		this.controller = controller;
		this.exeProgramArgumentPanel.setController(controller);
		this.storedProcedureArgumentPanel.setController(controller);
		this.remoteStoredProcedureArgumentPanel.setController(controller);
	}

	/**
	 * Set the model associated with the panel.
	 * @param model the model associated with the panel
	 */
	public void setModel(ProgramPropertyPanelModel model)
	{
		// Detaching from the previous model first stops it from updating this panel after the
		// swap.
		if (this.model != null)
		{
			this.model.removePropertyChangeListener(this.modelPropertyChangeListener);
		}
		this.model = model;
		if (this.model != null)
		{
			this.model.addPropertyChangeListener(this.modelPropertyChangeListener);
		}
		// refresh reads only this.model, so it must follow the assignment above; with a null model
		// it resets the form to blanks.
		refresh();
		this.exeProgramArgumentPanel.setModel(model);
		// refresh() runs before the argument panels receive the model. Arguments are copied only
		// when a model is set.
		if (model != null)
			this.exeProgramArgumentPanel.setArguments(model.getExecutableArguments());
		this.storedProcedureArgumentPanel.setModel(model);
		if (model != null)
			this.storedProcedureArgumentPanel.setArguments(model.getStoredProcedureArguments());
		this.remoteStoredProcedureArgumentPanel.setModel(model);
		if (model != null)
			this.remoteStoredProcedureArgumentPanel.setArguments(model.getRemoteStoredProcedureArguments());
	}

  /**
   * Select the configuration appropriate to the panel.
   * @param panelType the configuration of the panel
   */
  public void setPanelType(PanelType panelType)
  {
		// try/finally makes validate run even when a widget swap throws.
		try
		{
  		// For an unchanged type, layout and editability are left alone, but the argument panels
  		// below still receive the type.
  		if (this.panelType != panelType)
  		{
  			// First remove the current mode's widgets. Container.remove does nothing for a
  			// component that is not a child, so removing a schema widget that was never added
  			// (showSchema false) has no effect.
  			switch(this.panelType)
  			{
  			case CREATE:
  				this.remove(this.schemaComboBox);
  				this.storedProcedurePanel.remove(this.storedProcedureNameComboBox);
  				this.storedProcedurePanel.remove(this.storedProcedureSchemaComboBox);
  				break;
  			case UPDATE:
  				this.remove(this.schemaTextField);
  				this.storedProcedurePanel.remove(this.storedProcedureNameComboBox);
  				this.storedProcedurePanel.remove(this.storedProcedureSchemaComboBox);
  				break;
  			case VIEW:
  				this.remove(this.schemaTextField);
  				this.storedProcedurePanel.remove(this.storedProcedureNameTextField);
  				this.storedProcedurePanel.remove(this.storedProcedureSchemaTextField);
  				break;
  			}
  			// Then install the new mode. CREATE lets the name be edited. UPDATE fixes the name but
  			// allows every other edit. VIEW makes the fields read-only, disables the card
  			// selector, and puts plain text fields in place of the stored procedure combos, in the
  			// same grid cells.
  			switch (panelType)
  			{
  			case CREATE:
  				this.nameTextField.setEditable(true);
  				this.descriptionTextField.setEditable(true);
  				this.enabledCheckBox.setEnabled(true);
  				this.plsqlBlockScrollPane.setEnabled(true);
  				this.plsqlBlockScrollPane.setEditable(true);
  				this.programTypeCardLayoutPanel.setEnabled(true);
  		  	    this.executableChooserTextField.setEditable(true);
  				if (showSchema) {
  					this.add(this.schemaComboBox,new GridBagConstraints(1,1,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(4,4,4,4),0,0));
  				}
				this.storedProcedurePanel.add(this.storedProcedureSchemaComboBox,new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
				this.storedProcedurePanel.add(this.storedProcedureNameComboBox,new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
  				break;
  			case UPDATE:
  				this.nameTextField.setEditable(false);
  				this.schemaTextField.setEditable(false);
  				this.descriptionTextField.setEditable(true);
  				this.enabledCheckBox.setEnabled(true);
  				this.plsqlBlockScrollPane.setEnabled(true);
  				this.plsqlBlockScrollPane.setEditable(true);
  				this.programTypeCardLayoutPanel.setEnabled(true);
  		  	    this.executableChooserTextField.setEditable(true);
  				if (showSchema) {
	  				this.add(this.schemaTextField,new GridBagConstraints(1,1,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(4,4,4,4),0,0));
  				}
				this.storedProcedurePanel.add(this.storedProcedureSchemaComboBox,new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
				this.storedProcedurePanel.add(this.storedProcedureNameComboBox,new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
  				break;
  			case VIEW:
  				this.nameTextField.setEditable(false);
  				this.schemaTextField.setEditable(false);
  				this.descriptionTextField.setEditable(false);
  				this.enabledCheckBox.setEnabled(false);
  				this.plsqlBlockScrollPane.setEnabled(true);
  				this.plsqlBlockScrollPane.setEditable(false);
  				this.programTypeCardLayoutPanel.setEnabled(false);
  				this.storedProcedureSchemaTextField.setEditable(false);
  				this.storedProcedureNameTextField.setEditable(false);
  		  	this.executableChooserTextField.setEditable(false);
  				if (showSchema) {
  					this.add(this.schemaTextField,new GridBagConstraints(1,1,2,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(4,4,4,4),0,0));
  				}
				this.storedProcedurePanel.add(this.storedProcedureSchemaTextField,new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
				this.storedProcedurePanel.add(this.storedProcedureNameTextField,new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,0,0),0,0));
  				break;
  			}
  			// The new mode is recorded only after the swap, so the next call removes the widgets
  			// that are actually installed.
  			this.panelType = panelType;
  		}
  		this.exeProgramArgumentPanel.setPanelType(panelType);
  		this.storedProcedureArgumentPanel.setPanelType(panelType);
  		this.remoteStoredProcedureArgumentPanel.setPanelType(panelType);
		}
		finally
		{
			// Children were added or removed, so the container has to lay itself out again.
			this.validate();
		}
	}

	/**
	 * Show the card matching the given program type; unknown or null types show the PL/SQL block.
	 * @param newValue the program type
	 */
	private void selectProgramType(String newValue)
	{
		// Comparisons ignore case, but the constant itself is always passed, so the selected key
		// matches the card table exactly. For example, a type that differs from the executable
		// constant only in letter case still shows the executable card.
		if (newValue == null || newValue.equalsIgnoreCase(ProgramPropertyPanelModel.PROG_TYPE_PLSQL_BLOCK))
		{
		  	programTypeCardLayoutPanel.setSelectedItem(ProgramPropertyPanelModel.PROG_TYPE_PLSQL_BLOCK);
		}
		else if (newValue.equalsIgnoreCase(ProgramPropertyPanelModel.PROG_TYPE_STORED_PROCEDURE))
		{
		  	programTypeCardLayoutPanel.setSelectedItem(ProgramPropertyPanelModel.PROG_TYPE_STORED_PROCEDURE);
		}
		else if (newValue.equalsIgnoreCase(ProgramPropertyPanelModel.PROG_TYPE_REMOTE_STORED_PROCEDURE))
		{
		  	programTypeCardLayoutPanel.setSelectedItem(ProgramPropertyPanelModel.PROG_TYPE_REMOTE_STORED_PROCEDURE);
		}
		else if (newValue.equalsIgnoreCase(ProgramPropertyPanelModel.PROG_TYPE_EXECUTABLE))
		{
		  	programTypeCardLayoutPanel.setSelectedItem(ProgramPropertyPanelModel.PROG_TYPE_EXECUTABLE);
		}
		else
			programTypeCardLayoutPanel.setSelectedItem(ProgramPropertyPanelModel.PROG_TYPE_PLSQL_BLOCK);
	}

	/**
	 * Refresh the panel from the model.
	 */
	public void refresh()
	{
		// Without a model, the form resets to blank fields, a checked enabled box, empty combos
		// and the PL/SQL card.
		if (this.model == null)
		{
  		this.nameTextField.setText("");
  		this.descriptionTextField.setText("");
  		this.enabledCheckBox.setSelected(true);
  		this.schemaTextField.setText("");
  		this.schemaComboBox.removeAllItems();
  		this.executableChooserTextField.setPath("");

      this.plsqlBlockScrollPane.setText("");
      this.storedProcedureNameComboBox.removeAllItems();
      this.storedProcedureNameTextField.setText("");
      this.storedProcedureSchemaComboBox.removeAllItems();
  		this.storedProcedureSchemaTextField.setText("");
 			selectProgramType(null);
		}
		else
		{
  		// Holding the model's monitor keeps handlers on other threads from writing during the
  		// load. Handlers fired synchronously by these setText calls run on this thread, re-enter
  		// the monitor, see refreshing true, and send nothing to the controller.
  		synchronized(this.model)
  		{
  			this.refreshing = true;
  			try
  			{
					this.nameTextField.setText(this.model.getProgram_name());
					this.descriptionTextField.setText(this.model.getComments());
					this.enabledCheckBox.setSelected(this.model.getEnabled());
					this.schemaTextField.setText(this.model.getOwner());
					this.plsqlBlockScrollPane.setText(this.model.getPlsql_block());
					selectProgramType(this.model.getProgram_type());
					this.executableChooserTextField.setPath(this.model.getExecutablePath());
            		// The combos are emptied and the two stored procedure combo listeners detached
            		// before new contents arrive, so clearing and reselecting send no stored
            		// procedure edits. The remote stored procedure name field is not loaded here.
            		this.schemaComboBox.removeAllItems();
            		this.storedProcedureNameComboBox.removeAllItems();
            		this.storedProcedureNameTextField.setText(this.model.getStoredProcName());
            		this.storedProcedureSchemaComboBox.removeAllItems();
            		this.storedProcedureSchemaTextField.setText(this.model.getStoredProcSchema());
            		this.storedProcedureNameComboBox.removeActionListener(this.storedProcedureNameComboBoxActionListener);
            		this.storedProcedureSchemaComboBox.removeActionListener(this.storedProcedureSchemaComboBoxActionListener);
            		try
            		{
	            		List schemasList = this.model.getSchemasList();
	            		if (schemasList != null)
	            		{
	                		// Each combo gets its own DefaultComboBoxModel built from a separate
	                		// array, so a selection in one combo does not move the selection in
	                		// the other.
	                		DefaultComboBoxModel dcbm = new DefaultComboBoxModel(schemasList.toArray());
	            			schemaComboBox.setModel(dcbm);
	                		DefaultComboBoxModel dcbm2 = new DefaultComboBoxModel(schemasList.toArray());
	            			storedProcedureSchemaComboBox.setModel(dcbm2);
	            		}
	            		List proceduresList = this.model.getProceduresList();
	            		if (proceduresList != null)
	            		{
	            			DefaultComboBoxModel dcbm = new DefaultComboBoxModel(proceduresList.toArray());
	            			this.storedProcedureNameComboBox.setModel(dcbm);
	            		}
	            		// Selections are made after the lists are installed, so the model's owner,
	            		// procedure name and procedure schema are picked from the new items. A
	            		// null procedure name becomes "" in the editable combo.
	            		String objectName = this.model.getStoredProcName();
	            		schemaComboBox.setSelectedItem(this.model.getOwner());
	            		storedProcedureNameComboBox.setSelectedItem((objectName == null) ? "" : objectName);
	            		this.storedProcedureSchemaComboBox.setSelectedItem(this.model.getStoredProcSchema());
            		}
            		catch (Exception e)
            		{}
            		finally
            		{
                		// Reattached in finally, so the combos still report user edits even when
                		// loading the lists throws.
                		this.storedProcedureNameComboBox.addActionListener(this.storedProcedureNameComboBoxActionListener);
                		this.storedProcedureSchemaComboBox.addActionListener(this.storedProcedureSchemaComboBoxActionListener);
            		}
  			}
  			finally
  			{
  				// Cleared in finally so a failed load cannot leave every edit handler blocked.
  				this.refreshing = false;
  			}
  		}
		}
	}

	/**
	 * Listener on the name text field for the property change.
	 * @param e the listener's event
	 */
	private void nameTextField_documentUpdated(DocumentEvent e)
	{
		// All handlers below follow one pattern. They do nothing without both model and
		// controller, hold the model's monitor, skip while refreshing, and list the property name
		// as being written for the duration of the controller call so serviceProperty drops the
		// echo.
		if (this.model != null && this.controller != null)
		{
  		synchronized(this.model)
  		{
  			if (!this.refreshing)
  			{
  				this.ignoreNotificationList.add("program_name");
  				try
  				{
  				  this.controller.setProgram_name(this.nameTextField.getText());
  				}
  				finally
  				{
    				this.ignoreNotificationList.remove("program_name");
  				}
  			}
  		}
		}
	}

	/**
	 * Listener on the description text field for the property change.
	 * @param e the listener's event
	 */
	private void descriptionTextField_documentUpdated(DocumentEvent e)
	{
		if (this.model != null && this.controller != null)
		{
  		synchronized(this.model)
  		{
  			if (!this.refreshing)
  			{
  				this.ignoreNotificationList.add("comments");
  				try
  				{
  				  this.controller.setDescription(this.descriptionTextField.getText());
  				}
  				finally
  				{
    				this.ignoreNotificationList.remove("comments");
  				}
  			}
  		}
		}
	}

	/**
	 * Listener on the schema combo box for the property change.
	 * @param e the action performed
	 */
	private void schemasComboBox_actionPerformed(ActionEvent e)
	{
		if (this.model != null && this.controller != null)
		{
  		synchronized(this.model)
  		{
  			if (!this.refreshing)
  			{
  				this.ignoreNotificationList.add("owner");
  				try
  				{
  				  // The first entry of the schema list maps to no owner. For a list [A, B, C],
  				  // picking A sends null to setOwner and picking B sends "B".
  				  if (this.schemaComboBox.getSelectedIndex() == 0)
  				    this.controller.setOwner(null);
  				  else
  				    this.controller.setOwner((String)this.schemaComboBox.getSelectedItem());
  				}
  				finally
  				{
    				this.ignoreNotificationList.remove("owner");
  				}
  			}
  		}
		}
	}

	/**
	 * Listener on the enabled check box for the property change.
	 * @param e the action performed
	 */
	private void enabledCheckBox_actionPerformed(ActionEvent e)
	{
		if (this.model != null && this.controller != null)
		{
  		synchronized(this.model)
  		{
  			if (!this.refreshing)
  			{
  				this.ignoreNotificationList.add("enabled");
  				try
  				{
  				  // Sends the box's state after the click.
  				  this.controller.setEnabled(this.enabledCheckBox.isSelected());
  				}
  				finally
  				{
    				this.ignoreNotificationList.remove("enabled");
  				}
  			}
  		}
		}
	}

	/**
	 * Listener on the stored procedure schema text field for the property change.
	 * @param e the listener's event
	 */
	private void storedProcedureSchemaTextField_documentUpdated(DocumentEvent e)
	{
		if (this.model != null && this.controller != null)
		{
  		synchronized(this.model)
  		{
  			if (!this.refreshing)
  			{
  				// Both stored_procedure and program_action events are dropped while the schema
  				// text is sent.
  				this.ignoreNotificationList.add("stored_procedure");
  				this.ignoreNotificationList.add("program_action");
  				try
  				{
	  				  this.controller.setStoredProcSchema(this.storedProcedureSchemaTextField.getText());
  				}
  				finally
  				{
  					this.ignoreNotificationList.remove("stored_procedure");
  					this.ignoreNotificationList.remove("program_action");
  				}
  			}
  		}
		}
	}

	/**
	 * Listener on the plsql block text area for the property change.
	 * @param e the listener's event
	 */
	private void plsqlBlockTextArea_documentUpdated(DocumentEvent e)
	{
		if (this.model != null && this.controller != null)
		{
  		synchronized (this.model)
  		{
  			if (!this.refreshing)
  			{
  				// Both plsql_block and program_action events are dropped while the block is sent,
  				// so the editor is not rewritten during its own document notification.
  				this.ignoreNotificationList.add("plsql_block");
  				this.ignoreNotificationList.add("program_action");
  				try
  				{
  				  this.controller.setPLSQLBlock(this.plsqlBlockScrollPane.getText());
  				}
  				finally
  				{
  					this.ignoreNotificationList.remove("plsql_block");
  					this.ignoreNotificationList.remove("program_action");
  				}
  			}
  		}
		}
	}

	/**
	 * Listener on the remote stored procedure name text field for the property change.
	 * @param e the listener's event
	 */
	private void remoteStoredProcedureNameTextField_documentUpdated(DocumentEvent e)
	{
		if (this.model != null && this.controller != null)
		{
  		synchronized(this.model)
  		{
  			if (!this.refreshing)
  			{
  				this.ignoreNotificationList.add("remote_stored_procedure");
  				try
  				{
	  				  // Only remote_stored_procedure is suppressed; serviceProperty would
	  				  // otherwise write the text back into this field.
	  				  this.controller.setRemoteStoredProc(this.remoteStoredProcedureNameTextField.getText());
  				}
  				finally
  				{
    				this.ignoreNotificationList.remove("remote_stored_procedure");
  				}
  			}
  		}
		}
	}

	/**
	 * Listener on the executable text field for the property change.
	 * @param e the listener's event
	 */
	private void executableChooserTextField_documentUpdated(DocumentEvent e)
	{
		if (this.model != null && this.controller != null)
		{
  		synchronized (this.model)
  		{
  			if (!this.refreshing)
  			{
  				this.ignoreNotificationList.add("executable_path");
  				this.ignoreNotificationList.add("program_action");
  				try
  				{
  				  // Sends getPath(), the chooser's path value, rather than raw document text.
  				  // executable_path and program_action events are dropped meanwhile.
  				  this.controller.setExecutablePath(this.executableChooserTextField.getPath());
  				}
  				finally
  				{
  					this.ignoreNotificationList.remove("executable_path");
      			this.ignoreNotificationList.remove("program_action");
  				}
  			}
  		}
		}
	}
	/**
	 * Named inner classes so a single instance of each can be stored, removed and re-added.
	 */
	private class StoredProcedureSchemaComboBoxActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
  		ProgramPropertyPanel.this.storedProcedureSchemaComboBox_actionPerformed(e);
		}
	}

	private class StoredProcedureNameComboBoxActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
  		ProgramPropertyPanel.this.storedProcedureNameComboBox_actionPerformed(e);
		}
	}

	private void storedProcedureSchemaComboBox_actionPerformed(ActionEvent e)
	{
		if (this.model != null && this.controller != null)
		{
  		synchronized(this.model)
  		{
  			if (!this.refreshing)
  			{
  				this.ignoreNotificationList.add("stored_procedure");
  				this.ignoreNotificationList.add("stored_procedure_schema");
  				try
  				{
	  				  // stored_procedure is suppressed as well as stored_procedure_schema, because
	  				  // serviceProperty's stored_procedure branch would reselect both stored
	  				  // procedure combos from the model during this edit.
	  				  this.controller.setStoredProcSchema((String)this.storedProcedureSchemaComboBox.getSelectedItem());
  				}
  				finally
  				{
    				this.ignoreNotificationList.remove("stored_procedure");
    				this.ignoreNotificationList.remove("stored_procedure_schema");
  				}
  			}
  		}
		}
	}

	private void storedProcedureNameComboBox_actionPerformed(ActionEvent e)
	{
		if (this.model != null && this.controller != null)
		{
  		synchronized(this.model)
  		{
  			if (!this.refreshing)
  			{
  				this.ignoreNotificationList.add("stored_procedure");
  				try
  				{
	  				  // With the editable combo, the selected item is either a picked entry or
	  				  // text the user typed.
	  				  this.controller.setStoredProcName((String)this.storedProcedureNameComboBox.getSelectedItem());
  				}
  				finally
  				{
    				this.ignoreNotificationList.remove("stored_procedure");
  				}
  			}
  		}
		}
	}

	private void programTypeCardLayoutPane_stateChanged(ChangeEvent e)
	{
		if (this.model != null && this.controller != null)
		{
  		synchronized(this.model)
  		{
  			if (!this.refreshing)
  			{
  				this.ignoreNotificationList.add("program_type");
  				try
  				{
  					// The selected card key is one of the program type constants used to build the
  					// card table.
  					String newProgramType = (String)this.programTypeCardLayoutPanel.getSelectedItem();
  				  this.controller.setProgram_type(newProgramType);
  				}
  				finally
  				{
    				this.ignoreNotificationList.remove("program_type");
  				}
  			}
  		}
		}
	}

	/**
	 * Listener for the property change.
	 * @param e the listener's event
	 */
	private void serviceProperty(PropertyChangeEvent e)
	{
		try
		{
  		// Drops events for properties this panel is writing right now; see ignoreNotificationList.
  		if (this.ignoreNotificationList.contains(e.getPropertyName()))
  			return;
  		// An event with both old and new values null carries nothing to show.
  		if (e.getOldValue() == null && e.getNewValue() == null)
  			return;

  		if (e.getPropertyName().equals("program_name"))
  		{
  			nameTextField.setText((String)e.getNewValue());
  		}
		else if(e.getPropertyName().equals("program_namevalidmsg"))
        {
			// The event's new value is the message to display.
			nameValidationController.showError((String)e.getNewValue());
        }
  		else if (e.getPropertyName().equals("owner"))
  		{
			// Owner drives both schema widgets; a null owner shows as an empty text field.
			schemaComboBox.setSelectedItem(e.getNewValue());
			schemaTextField.setText((e.getNewValue() == null) ? "" : e.getNewValue().toString());
  		}
  		else if (e.getPropertyName().equals("comments"))
  		{
  			descriptionTextField.setText((String)e.getNewValue());
  		}
  		else if (e.getPropertyName().equals("enabled"))
  		{
  			// The new value is unboxed from Boolean.
  			enabledCheckBox.setSelected((Boolean)e.getNewValue());
  		}
  		else if (e.getPropertyName().equals("program_action"))
  		{}
  		else if (e.getPropertyName().equals("program_type"))
  		{
  			// Shows the card for the new type through the same case-insensitive matching used by
  			// refresh.
  			selectProgramType((String)e.getNewValue());
  		}
  		else if (e.getPropertyName().equals("detached") || e.getPropertyName().equals("schedule_limit") || e.getPropertyName().equals("priority") || e.getPropertyName().equals("weight")
  				|| e.getPropertyName().equals("max_runs") || e.getPropertyName().equals("max_failures") || e.getPropertyName().equals("max_run_duration") || e.getPropertyName().equals("program_action")
  				|| e.getPropertyName().equals("number_of_arguments"))
  		{}
  		else if (e.getPropertyName().equals("argument_added") || e.getPropertyName().equals("argument_cleared") || e.getPropertyName().equals("argument_deleted") || e.getPropertyName().equals("argument_position"))
  		{
  			// Argument events go only to the argument panel of the model's current program type.
  			// With a PL/SQL block type, an unknown type or no type, they are dropped.
  			if (this.model != null && this.model.getProgram_type() != null)
  			{
  				if (this.model.getProgram_type().equalsIgnoreCase(ProgramPropertyPanelModel.PROG_TYPE_EXECUTABLE))
  		    		this.exeProgramArgumentPanel.serviceProperty(e);
  		    	else if (this.model.getProgram_type().equalsIgnoreCase(ProgramPropertyPanelModel.PROG_TYPE_STORED_PROCEDURE))
  		    		this.storedProcedureArgumentPanel.serviceProperty(e);
  		    	else if (this.model.getProgram_type().equalsIgnoreCase(ProgramPropertyPanelModel.PROG_TYPE_REMOTE_STORED_PROCEDURE))
  		    		this.remoteStoredProcedureArgumentPanel.serviceProperty(e);
  			}
  		}
  		else if (e.getPropertyName().equals("plsql_block"))
  		{
  		    // Reads the block from the model, not from the event.
  		    plsqlBlockScrollPane.setText(this.model.getPlsql_block());
  		}
  		else if (e.getPropertyName().equals("executable_path"))
  		{
  		  // Sets the chooser's path from the event's new value.
  		  this.executableChooserTextField.setPath((String)e.getNewValue());
  		}
  		else if (e.getPropertyName().equals("remote_stored_procedure"))
  		{
  			// The field's own document listener is detached while the model's value is written, so
  			// the write is not sent back through setRemoteStoredProc. It is reattached in finally.
  			this.remoteStoredProcedureNameTextField.getDocument().removeDocumentListener(this.remoteStoredProcedureNameTextFieldDocumentListener);
  			try
  			{
  			  this.remoteStoredProcedureNameTextField.setText(e.getNewValue().toString());
  			}
  			finally
  			{
  				this.remoteStoredProcedureNameTextField.getDocument().addDocumentListener(this.remoteStoredProcedureNameTextFieldDocumentListener);
  			}
  		}
  		else if (e.getPropertyName().equals("stored_procedure"))
  		{
  			// Name and schema are read from the model, not the event, with both combo listeners
  			// detached so reselection sends no edits. A null schema selects the owner in the
  			// schema combo and leaves the schema text field unchanged.
  			this.storedProcedureNameComboBox.removeActionListener(this.storedProcedureNameComboBoxActionListener);
  			this.storedProcedureSchemaComboBox.removeActionListener(this.storedProcedureSchemaComboBoxActionListener);
  			try
  			{
  				String storedProcedureSchema = this.model.getStoredProcSchema();
  				String storedProcedureName = this.model.getStoredProcName();
  				this.storedProcedureNameComboBox.setSelectedItem((storedProcedureName == null) ? "" : storedProcedureName);
  				this.storedProcedureNameTextField.setText(storedProcedureName);
  				if (storedProcedureSchema == null)
  					this.storedProcedureSchemaComboBox.setSelectedItem(this.model.getOwner());
  				else
  				{
  					this.storedProcedureSchemaComboBox.setSelectedItem(storedProcedureSchema);
  					this.storedProcedureSchemaTextField.setText(storedProcedureSchema);
  				}
  			}
  			finally
  			{
      			this.storedProcedureNameComboBox.addActionListener(this.storedProcedureNameComboBoxActionListener);
      			this.storedProcedureSchemaComboBox.addActionListener(this.storedProcedureSchemaComboBoxActionListener);
  			}
  		}
  		else if (e.getPropertyName().equals("nls_env"))
  		{}
  		else if (e.getPropertyName().equals("schemaList"))
  		{
  			// Clearing the combos can fire their action listeners. refreshing is set for that span
  			// so both schema handlers skip the controller, then restored to its previous value, so
  			// a guarded span that was already running is not cut short.
  			boolean wasRefreshing = this.refreshing;
  			this.refreshing = true;
  			try
  			{
  				this.schemaComboBox.removeAllItems();
  				this.storedProcedureSchemaComboBox.removeAllItems();
  			}
  			finally
  			{
  				this.refreshing = wasRefreshing;
  			}
    		// A null list leaves both schema combos empty.
    		List schemasList = (List)e.getNewValue();
    		if (schemasList != null)
    		{
    			// Only the stored procedure schema listener is detached while the new models are
    			// installed.
    			this.storedProcedureSchemaComboBox.removeActionListener(this.storedProcedureSchemaComboBoxActionListener);
    			try
    			{
	        		DefaultComboBoxModel dcbm = new DefaultComboBoxModel(schemasList.toArray());
	      			schemaComboBox.setModel(dcbm);
	        		DefaultComboBoxModel dcbm2 = new DefaultComboBoxModel(schemasList.toArray());
	      			storedProcedureSchemaComboBox.setModel(dcbm2);
    			}
    			finally
    			{
        			this.storedProcedureSchemaComboBox.addActionListener(this.storedProcedureSchemaComboBoxActionListener);
    			}
    		}
  		}
  		else if (e.getPropertyName().equals("procedureList"))
  		{
  			// The name listener is detached for the whole rebuild, so clearing, replacing and
  			// reselecting send no name edits.
  			this.storedProcedureNameComboBox.removeActionListener(this.storedProcedureNameComboBoxActionListener);
  			try
  			{
  				this.storedProcedureNameComboBox.removeAllItems();
  				List proceduresList = (List)e.getNewValue();
  				if (proceduresList != null)
    			{
    				DefaultComboBoxModel dcbm = new DefaultComboBoxModel(proceduresList.toArray());
    				this.storedProcedureNameComboBox.setModel(dcbm);
    			}
  				// After the rebuild, the model's current procedure name is selected again.
  				if (this.model != null)
    				this.storedProcedureNameComboBox.setSelectedItem(this.model.getStoredProcName());
  			}
  			finally
  			{
  				this.storedProcedureNameComboBox.addActionListener(this.storedProcedureNameComboBoxActionListener);
  			}
  		}
		}
		catch (Throwable t)
		{
			// Any failure is logged at SEVERE and not rethrown, so one bad event cannot break the
			// code that fired it.
			Logger.getLogger(ProgramPropertyPanel.class.getName()).log(Level.SEVERE, t.getLocalizedMessage(), t);
		}
	}

	private class ModelPropertyChangeListener implements PropertyChangeListener
	{
		public void propertyChange(final PropertyChangeEvent evt)
		{
			// Widgets are touched only on the event dispatch thread. Events already on it are
			// handled at once, while the writing handler's names are still in
			// ignoreNotificationList. Events from other threads are queued with invokeLater and
			// run later against the widgets as they are then.
			if (EventQueue.isDispatchThread())
				ProgramPropertyPanel.this.serviceProperty(evt);
			else
			{
			  	try 
			  	{
		  			EventQueue.invokeLater(new Runnable(){public void run(){ProgramPropertyPanel.this.serviceProperty(evt);}});
		  		}
			  	catch (Exception ex)
				{}
			}
			
		}
	}

}
