/*
 * Edits one process design object in a multi-page Swing properties dialog and writes the edits
 * back to the process when setProperties runs. The constructor adds the general-page rows, and
 * initTree then builds each page through its get...Panel method. Those getters also create the
 * working lists, such as isList, eList, sList and paramsWrappers, that initProperties later fills,
 * so the pages must exist before initProperties runs. initProperties copies the process's values
 * into widgets and into lists owned by the dialog, and the tables read those lists through small
 * AbstractTableModel inner classes. Target elements are edited as new TargetElement objects built
 * from the process's own targets, and setSourceTargetInfo swaps them into the process on save,
 * with row i of the target table matched to targets.get(i).
 */
package oracle.dbtools.crest.swingui.editor.process;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.Event;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InfoStructure;
import oracle.dbtools.crest.model.design.process.ParameterObject;
import oracle.dbtools.crest.model.design.process.Process;
import oracle.dbtools.crest.model.design.process.Process.ParamWrapper;
import oracle.dbtools.crest.model.design.process.Process.ProcessedObject;
import oracle.dbtools.crest.model.design.process.TargetElement;
import oracle.dbtools.crest.model.design.process.Transformation;
import oracle.dbtools.crest.model.design.process.TransformationTask;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.TopView;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;
import oracle.dbtools.crest.util.gui.swing.JIntegerField;

/**
 * Properties dialog for a process.
 */
public class ProcessPropertiesDialogEx extends AbstractPropertiesDialog {

	/**
	 * The process being edited. initType assigns it from getDesignObject() during construction,
	 * and initProperties assigns it again; every load and save method reads it.
	 */
	private oracle.dbtools.crest.model.design.process.Process process;
	
	private JTextField tfSynonym;
	private JTextField tfFilterCondition;
	private JTextField tfJoinCondition;
	/**
	 * setProperties stores the selected index directly as the process type, so the order of TYPES
	 * decides the type codes: 0 primitive, 1 composite, 2 uses a transformation task.
	 */
	private JComboBox cbType;
	/**
	 * This order must stay in step with the type codes read elsewhere: the cbType listener tests
	 * indexes 1 and 2, updateType tests 0 and 1, and setProperties treats 1 and 0 specially.
	 */
	private static final String[] TYPES = 
		{
			Messages.getString("ProcessPropertiesDialogEx.Primitive"),
			Messages.getString("ProcessPropertiesDialogEx.Composite"),
			Messages.getString("ProcessPropertiesDialogEx.UseTransformationTask")
		};
	/**
	 * Task chosen in this dialog, kept apart from the process until setProperties calls
	 * setTransformationTask. makeWrapperList compares it by identity with the process's stored
	 * task to decide whether saved parameter mappings can be reused.
	 */
	private TransformationTask transformationTask;
	/**
	 * Shows the chosen task as "package.task", or empty text with a hint tooltip when no task is
	 * set.
	 */
	private JButton btnTransformationTask;
	
	// Input Parameters
	private List paramsWrappers;
	/**
	 * Table model over paramsWrappers. The task button calls its dataChanged after rebuilding the
	 * wrapper list, so the mapping table redraws.
	 */
	private InputParamsModel inputParamsModel;
	
	// Mode
	private JPanel pnMode;	
	/**
	 * Index into Process.MODES. setProperties stores MODES[index] and uses the same index again to
	 * choose whether the batch or the interactive fields are saved.
	 */
	private JComboBox cbMode;
	/**
	 * Batch-only fields, together with cbTimeUnit; they are enabled only while mode index 1 is
	 * selected.
	 */
	private JIntegerField ifMinTransactions;
	private JComboBox cbTimeUnit;
	/**
	 * Interactive-only fields, together with cbResponseTimeUnit; they are enabled only while mode
	 * index 2 is selected.
	 */
	private JIntegerField ifResponseTime;
	private JComboBox cbResponseTimeUnit;
	private JIntegerField ifFreqTimes;
	private JComboBox cbFreqTimeUnit;
	private JComboBox cbPriority;
	
	// Frequency - Priority
	private JPanel pnFreqPriority;
	
	// Peak Periods
	private JPanel pnPeakPanel;
	/**
	 * Not in a ButtonGroup. setNoPeaks sets its selected state to mirror whether any hourly box is
	 * checked, and clicking it clears all 24 boxes.
	 */
	private JRadioButton rbNoPeaks;
	/**
	 * One checkbox per hourly slot. Only the CHB_PEAKS array decides which element of the
	 * process's peak-period array each box reads and writes.
	 */
	private JCheckBox chb_12_1_AM = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.121am"));	
	private JCheckBox chb_1_2_AM	 = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.12am"));
	private JCheckBox chb_2_3_AM	 = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.23am"));
	private JCheckBox chb_3_4_AM	 = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.34am"));
	private JCheckBox chb_4_5_AM	 = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.45am"));
	private JCheckBox chb_5_6_AM	 = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.56am"));
	private JCheckBox chb_6_7_AM	 = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.67am"));
	private JCheckBox chb_7_8_AM	 = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.78am"));
	private JCheckBox chb_8_9_AM  = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.89am"));
	private JCheckBox chb_9_10_AM	 = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.910am"));
	private JCheckBox chb_10_11_AM	 = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.1011am"));
	private JCheckBox chb_11_12_AM = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.1112am"));
	private JCheckBox chb_12_1_PM = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.121pm"));	
	private JCheckBox chb_1_2_PM   = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.12pm"));
	private JCheckBox chb_2_3_PM  = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.23pm"));
	private JCheckBox chb_3_4_PM  = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.34pm"));
	private JCheckBox chb_4_5_PM	 = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.45pm"));
	private JCheckBox chb_5_6_PM	 = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.56pm"));
	private JCheckBox chb_6_7_PM	 = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.67pm"));
	private JCheckBox chb_7_8_PM	 = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.78pm"));
	private JCheckBox chb_8_9_PM  = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.89pm"));
	private JCheckBox chb_9_10_PM	 = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.910pm"));
	private JCheckBox chb_10_11_PM	 = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.1011pm"));
	private JCheckBox chb_11_12_PM = new JCheckBox(Messages.getString("ProcessPropertiesDialogEx.1112pm"));
	/**
	 * Position i here is element i of process.getPeakPeriods() in both initPeaks and
	 * setProperties, so reordering this array moves boxes between slots. initPeaks lays out
	 * positions 0-7, 8-15 and 16-23 as the three columns.
	 */
	private JCheckBox[] CHB_PEAKS = {	chb_12_1_AM,
										chb_1_2_AM,
										chb_2_3_AM,
										chb_3_4_AM,
										chb_4_5_AM,
										chb_5_6_AM,
										chb_6_7_AM,
										chb_7_8_AM,
										chb_8_9_AM,
										chb_9_10_AM,
										chb_10_11_AM,
										chb_11_12_AM,
										chb_12_1_PM,
										chb_1_2_PM,
										chb_2_3_PM,
										chb_3_4_PM,
										chb_4_5_PM,
										chb_5_6_PM,
										chb_6_7_PM,
										chb_7_8_PM,
										chb_8_9_PM,
										chb_9_10_PM,
										chb_10_11_PM,
										chb_11_12_PM
									};
	/**
	 * Three-column grid holding pnCol1 to pnCol3. The checkboxes are added to the columns by
	 * initPeaks, not by the page getter.
	 */
	private JPanel pnCHB;
	private JPanel pnCol1;
	private JPanel pnCol2;
	private JPanel pnCol3;	 
	
	/**
	 * Shared by all 24 checkboxes. It is created in getPeakPeriodsPanel, so that page must be
	 * built before initPeaks attaches it.
	 */
	private CheckboxListener chbListener;
	
	// Info Structures
	private List isList;
	/**
	 * Table of the process's events, backed by eList through EventModel.
	 */
	private JTable etable;
	
	// Events
	private List eList;
	/**
	 * Read-only table of flow events, backed by feList.
	 */
	private JTable fetable;
	private List feList;
	
	/**
	 * Read-only table of information structures, backed by isList.
	 */
	private JTable istable;
	private JPanel pnInfoStructures;
	private JPanel pnEvents;
	
	// Incoming Flows
	private JTable iftable;
	private JTable oftable;
	/**
	 * Incoming and outgoing flows are shown read-only. initProperties fills these lists, and
	 * setProperties never writes them back.
	 */
	private List ifList;
	private List ofList;
	private JPanel pnIncomingFlows;
	private JPanel pnOutgoingFlows;
	
	// Processed Attributes
	private JTable attrTable;
	private JTable entTable;
	/**
	 * attrList and entList hold ProcessedObject entries. The tables show each wrapped object's
	 * name and its create, read, update and delete flags.
	 */
	private List attrList;
	private List entList;
	private JPanel pnAttributes;
	private JPanel pnEntity;
	
	// Foot Note
	private JEditorPane editorPane;
	private JPanel pnFootNote;
	
	/**
	 * initProperties gives column 1 a combo-box editor that lists the process's source elements. A
	 * chosen item is written into the row's ParamWrapper by InputParamsModel.setValueAt.
	 */
	private JTable inParamTable;
	private JPanel pnTaskInParamsMapping;
	/**
	 * Sources of the target row last selected in tbTarget. It is a separate list: after each
	 * change, the add and remove buttons copy its contents back into that TargetElement's sources.
	 */
	private List sList;
	private JTable sTable;
	/**
	 * These buttons belong to the source-target page only, and enableButtons toggles them with the
	 * target selection. The events page uses local buttons with the same names.
	 */
	private JButton btnProperties;
	private JButton btnAdd;
	private JTable tbTarget;
	/**
	 * New TargetElement objects built from the process's targets in initSourceTargetMapping. Row i
	 * of tbTarget is matched to targets.get(i), and setSourceTargetInfo hands this list to the
	 * process on save.
	 */
	private List targets = new ArrayList();
	private JButton btnRemove;
	/**
	 * Editor for the transformation column. It holds display strings, which setSourceTargetInfo
	 * translates back to stored values.
	 */
	private JComboBox cbTransformationTypes;
	private JPanel pnSourceTargetMapping;
	/**
	 * Lists the data flow designs the process can belong to. On save, a selection that differs
	 * from the current design part moves the process to that design.
	 */
	private JComboBox cbParentDiagram;
	
	/**
	 * The superclass constructor runs first. initGeneral then appends this dialog's rows to the
	 * general panel, and initType inside it reads getDesignObject().
	 */
	public ProcessPropertiesDialogEx(ApplicationView view,DesignObject object) {
		super(view,object);
		initGeneral();
	}

	/**
	 * Rows are appended in this order: synonym, filter condition, join condition, then type and
	 * transformation task from initType, then parent diagram. cbParentDiagram is created after the
	 * cbType listener is registered; the listener only touches it on later selection changes.
	 */
	private void initGeneral() {
		JLabel label = new JLabel(AbstractPropertiesDialog.LB_SYNOMYM);
		label.setPreferredSize(getDefaultSize());
		tfSynonym = new JTextField();
		tfSynonym.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(label, tfSynonym));
		JLabel label1 = new JLabel(Messages.getString("ProcessPropertiesDialogEx.SourcesFilterCondition"));
		label1.setPreferredSize(getDefaultSize());
		tfFilterCondition = new JTextField();
		tfFilterCondition.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(label1, tfFilterCondition));
		JLabel label2 = new JLabel(Messages.getString("ProcessPropertiesDialogEx.SourcesJoinCondition"));
		label2.setPreferredSize(getDefaultSize());
		tfJoinCondition = new JTextField();
		tfJoinCondition.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(label2, tfJoinCondition));
		// If the design object is not a Process, initType adds nothing, and cbType and
		// btnTransformationTask stay null.
		initType();
		JLabel label3 = new JLabel(Messages.getString("ProcessPropertiesDialogEx.ParentDiagram"));
		label3.setPreferredSize(getDefaultSize());
		cbParentDiagram = new JComboBox();
		cbParentDiagram.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(label3, cbParentDiagram));
	}
	
	@Override
	public String getCaption() {
		return Messages.getString("ProcessPropertiesDialogEx.ProcessProperties");
	}

	/**
	 * Returns without touching any widget when the object is not a Process. It fills lists created
	 * by the page getters (isList, eList, ifList, attrList, paramsWrappers and others), so
	 * initTree must have built those pages first.
	 */
	@Override
	public void initProperties(DesignObject designObject) {
		if( designObject instanceof oracle.dbtools.crest.model.design.process.Process ){
			process = (oracle.dbtools.crest.model.design.process.Process)designObject;
		} else {
			return;
		}
		
		initDefaults(false);
		
		tfSynonym.setText(process.getSynonym());
		tfFilterCondition.setText(process.getFilterCondition());
		tfJoinCondition.setText(process.getJoinCondition());
		// setSelectedIndex fires the cbType action listener, which sets the enabled state of the
		// task button and the parent-diagram combo for this type.
		cbType.setSelectedIndex(process.getType());
		// A composite process whose diagram's main view already has top views keeps its type. The
		// combo is disabled here, and setProperties stores the type only while the combo is
		// enabled.
		if(process.isComposite() && process.getDiagram().getMainView().getTopviewsList().size() > 0){
			cbType.setEnabled(false);
		}
		
		// For a set task the button text is "package.task"; for example, package P and task T give
		// "P.T". An empty name switches the tooltip to the hint message instead.
		String taskName = "";
		transformationTask = process.getTransformationTask();
		if(transformationTask != null){
			taskName = transformationTask.getTransformationPackage().getName() + "." + transformationTask.getName();
		}
		
		btnTransformationTask.setText(taskName);
		if("".equalsIgnoreCase(taskName))
			btnTransformationTask.setToolTipText(Messages.getString("ProcessPropertiesDialogEx.SetTransformationTask"));
		else
			btnTransformationTask.setToolTipText(taskName);
		
		// The combo is filled with the allowed designs before the current design part is selected
		// in it.
		initParentDiagrams();
		cbParentDiagram.setSelectedItem(process.getDesignPart());
		// Runs after the type listener, so types 0 and 1 end with the task button disabled even
		// when the dialog is editable.
		updateType();
		
		initMode();
		initFreqPriority();
		initPeaks();
		
		// addAll copies references into the dialog's own lists. Removing an event from eList
		// therefore does not touch the process until setProperties runs.
		isList.addAll(process.getInfoStructures());
		eList.addAll(process.getEvents());
		feList.addAll(process.getFlowEvents());

		ifList.addAll(process.getIncomingFlows());
		ofList.addAll(process.getOutgoingFlows());
		
		attrList.addAll(process.getProcessedAttributes(false));
		entList.addAll(process.getProcessedEntities(false));
		
		editorPane.setText(process.getFootNote());
		
		// The order matters: the sources editor is set up first, then makeWrapperList builds the
		// parameter rows for the task loaded above, then the targets are copied.
		setUpSourcesColumn(inParamTable.getColumnModel().getColumn(1));
		makeWrapperList();
		initSourceTargetMapping();
		
		initMeasurements();
		initChangeRequests();
		initResponsibleParties();
		initDocuments();
		
		// Rebuilds the dynamic property rows from the process's name/value pairs, replacing any
		// rows left from an earlier load.
		dynamicPropertiesList.clear();
		for(Iterator iter = process.getPropertyNames(); iter.hasNext();){
			String name = (String)iter.next();
			String value = process.getProperty(name);
			DynamicProperty property = new DynamicProperty(name,value);
			dynamicPropertiesList.add(property);
		}
		dynamicPropertiesTable.updateUI();
	}

	/**
	 * Writes every page back into the process in a fixed order. The type is stored first when
	 * cbType is enabled, and later checks read process.getType(), so they see the newly chosen
	 * type. The parent-diagram move runs last, after all other values are set.
	 */
	@Override
	protected void setProperties() {
		process.setName(tfName.getText());
		process.setNotes(taNotes.getText());
		process.setComment(taComments.getText());
		
		process.setSynonym(tfSynonym.getText());
		process.setFilterCondition(tfFilterCondition.getText());
		process.setJoinCondition(tfJoinCondition.getText());
		process.setTransformationTask(transformationTask);
		// A disabled combo means a composite process with top views (see initProperties), so its
		// stored type is left unchanged.
		if(cbType.isEnabled())
			process.setType(cbType.getSelectedIndex());
		
		process.setFootNote(editorPane.getText());
		
		process.setFrequencyTimes(ifFreqTimes.getIntValue());
		// Indexes into the Process value arrays with the combo index. Each value array must
		// therefore line up, position by position, with the display array that fills its combo.
		process.setFrequencyTimeUnit(Process.FREQUENCY_TIME_UNITS[cbFreqTimeUnit.getSelectedIndex()]);
		process.setPriority(Process.PRIORITY[cbPriority.getSelectedIndex()]);
		
		int modeIndex = cbMode.getSelectedIndex();
		process.setMode(Process.MODES[modeIndex]);
		
		// Target data is saved for every type except composite (1).
		if(process.getType()!=1){
			setSourceTargetInfo();
		}
		
		// Only the group for the chosen mode is saved: index 1 writes the batch fields, index 2
		// the interactive ones, and any other index leaves both stored groups as they were. For
		// example, switching to index 0 keeps the previous batch minimum on the process.
		switch (modeIndex) {
			case 1:
				process.setBatchMinimumTransactions(ifMinTransactions.getIntValue());
				process.setBatchTimeUnit(Process.BATCH_TIME_UNITS[cbTimeUnit.getSelectedIndex()]);
				break;
			case 2:
				process.setInteractiveLongestResponseTime(ifResponseTime.getIntValue());
				process.setInteractiveResponseTimeUnit(Process.INTERACTIVE_RESPONSE_TIME_UNITS[cbResponseTimeUnit.getSelectedIndex()]);
				break;
			default:
				break;
		}
		
		// Sets element i of the array returned by getPeakPeriods() from checkbox i, for all 24
		// boxes.
		for(int i=0;i < CHB_PEAKS.length;i++){
			process.getPeakPeriods()[i] = CHB_PEAKS[i].isSelected();
		}
		
		// The iterator runs over the dialog's eList, so clearing the process's events does not
		// empty it. Each event is then linked in both directions: it is added to the process, and
		// the process is added to the event.
		Iterator iter=eList.iterator();
		process.clearEvents(process);
		while(iter.hasNext()){
			Event event = (Event)iter.next();
			process.addEvent(event);
			event.addProcess(process);
		}
		
		// For the primitive type (0), the target rows are copied into the process once more, after
		// the events are stored.
		if(process.getType() == 0){
			setSourceTargetInfo();
		}
		
		// updateType reads the type just stored and disables the task button for type 0 or 1.
		updateType();
		
		setMeasurements();
		setChangeRequests();
		setResponsibleParties();
		setDocuments();
		
		// Replaces the contents of the process's wrapper list with the dialog's list, keeping the
		// same list object on the process.
		process.getParamsWrappers().clear();
		process.getParamsWrappers().addAll(paramsWrappers);
		
		// Commits a cell that is still being edited, so its typed value is in
		// dynamicPropertiesList before the properties are rebuilt.
		stopCellEditing(dynamicPropertiesTable);
		// The process's properties are cleared and rewritten from the table, so a row deleted in
		// the dialog disappears from the process.
		process.clearProperties();
		for(DynamicProperty property : dynamicPropertiesList){
			process.setProperty(property.getName(), property.getValue());
		}
		
		// The process moves only when a diagram is selected and it differs by identity from the
		// current design part. The current view bounds are taken before process.remove(true); the
		// process is then added to the new diagram's process set, and its new view gets those
		// bounds. The bounds stay null when the old view or its cell view was missing.
		DataFlowDesign prevParent = (DataFlowDesign) process.getDesignPart();
		DataFlowDesign parentDiagram = (DataFlowDesign)cbParentDiagram.getSelectedItem();
		if(parentDiagram!=null && parentDiagram != prevParent){
			TopView topView = process.getDesignPart().getMainView().getViewFor(process);
			Rectangle bounds = null;
			if(topView!=null && topView.getCellView()!=null){
				bounds = topView.getCellView().getBounds().getBounds();
			}
			process.remove(true);
			process.getDesignPart().setDirty(true);
			parentDiagram.getProcessSet().addProcess(process);
			// On a move, the segmented storage name is reset to null.
			process.setSegmentedStorageName(null);
			
			// getViewFor may return null when the new diagram has no view for the process, and
			// then no bounds are applied.
			TopView newTopView = parentDiagram.getMainView().getViewFor(process);
			if(newTopView!=null){
				newTopView.getCellView().setNewBounds(bounds);
			}
			parentDiagram.setDirty(true);
		}
	}
	
	/**
	 * Builds the parent-diagram choices. For a composite process, the code leaves out its own
	 * sub-diagram and the sub-diagrams of composite processes returned by getAllProcesses, using a
	 * map keyed by object ID as a set; it adds every other data flow design in the process model.
	 * For example, composite P with diagram D, holding composite Q with diagram E, lists every
	 * design except D and E. A non-composite process sees every design.
	 */
	private void initParentDiagrams(){
		Map set = new HashMap();
		if(process.isComposite()){
			set.put(process.getDiagram().getObjectID(),process.getDiagram().getObjectID());
			for(Process p : (List<Process>)process.getDiagram().getAllProcesses()){
				if(p.isComposite()){
					set.put(p.getDiagram().getObjectID(),p.getDiagram().getObjectID());
				}
			}
		}
		for(Iterator iter = process.getDesign().getProcessModel().getDataFlowDesigns().iterator();iter.hasNext();){
			DataFlowDesign dfd = (DataFlowDesign)iter.next();
			if(set.get(dfd.getObjectID())==null){
				cbParentDiagram.addItem(dfd);
			}
		}
	}
	
	/**
	 * Pages appear in the tree in this order. Calling the getters here also creates the lists and
	 * tables that initProperties fills, and the checkbox listener that initPeaks uses.
	 */
	protected void initTree(DefaultMutableTreeNode root) {
		addToTree(root, getGeneralPanel());
		addToTree(root, getFootNotePanel());
		addToTree(root, getModePanel());
		addToTree(root, getFreqPriorityPanel());
		addToTree(root, getPeakPeriodsPanel());
		addToTree(root, getInfoStructuresPanel());
		addToTree(root, getEventsPanel());
		addToTree(root, getIncomingFlowsPanel());
		addToTree(root, getOutgoingFlowsPanel());
		addToTree(root, getAttributesPanel());
		addToTree(root, getEntityPanel());
		addToTree(root, getTaskInParamsMappingPanel());
		addToTree(root, getSourceTargetMappingPanel());
		addToTree(root, getCommentsPanel());
		addToTree(root, getNotesPanel());
		addToTree(root, getMeasurementsPanel());
		addToTree(root, getChangeRequestsPanel());
		addToTree(root,getResPartiesPanel());
		addToTree(root, getDocumentsPanel());
		addToTree(root,getDynamicPropertiesPanel());
		addToTree(root, getSummaryPanel());
	}
	
	protected String getHelpIndex() {
		return "PROCESS_PROPERTIES_DIALOG";
	}
	
	/**
	 * Adds the type and transformation-task rows, but only when the design object is a Process. It
	 * also assigns process early, so the task button's listener has it.
	 */
	private void initType() {
		if (getDesignObject() != null && getDesignObject() instanceof oracle.dbtools.crest.model.design.process.Process) {
			process = (oracle.dbtools.crest.model.design.process.Process) getDesignObject();
			JLabel label = new JLabel(AbstractPropertiesDialog.LB_TYPE);
			label.setPreferredSize(getDefaultSize());
			cbType = new JComboBox(TYPES);
			cbType.setFont(cbType.getFont().deriveFont(Font.PLAIN));
			cbType.setPreferredSize(getDefaultSize());
			// Index 1 (composite) enables only the parent-diagram combo, index 2 (task) enables
			// only the task button, and any other index disables both. For example, picking index
			// 0 disables both controls.
			cbType.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					if(cbType.getSelectedIndex() == 1){
						cbParentDiagram.setEnabled(true);
						btnTransformationTask.setEnabled(false);
					}else if(cbType.getSelectedIndex() == 2){
						btnTransformationTask.setEnabled(true);
						cbParentDiagram.setEnabled(false);
					}else{
						btnTransformationTask.setEnabled(false);
						cbParentDiagram.setEnabled(false);
					}
				}
			});
			addRowToGeneralPanel(createRow(label, cbType));
			
			JLabel label1 = new JLabel(Messages.getString("ProcessPropertiesDialogEx.UseTransformationTask"));
			label1.setPreferredSize(getDefaultSize());
			btnTransformationTask = new JButton();
			btnTransformationTask.setPreferredSize(getDefaultSize());
			btnTransformationTask.setHorizontalAlignment(JButton.CENTER);
			// Starts enabled only in editable mode; the type listener and updateType may disable
			// it later.
			btnTransformationTask.setEnabled(isEditable());
			btnTransformationTask.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					// The chosen task is read from the selection dialog after setVisible(true)
					// returns.
					SelectTransformationTaskDialog dlg = new SelectTransformationTaskDialog(getAppView(),transformationTask,process);
					dlg.setVisible(true);
					// Wrappers are rebuilt only when the task's identity changes, so reselecting
					// the same task keeps the current parameter mappings.
					if(transformationTask != dlg.getTransformationTask()){
						transformationTask = dlg.getTransformationTask();
						makeWrapperList();
						inputParamsModel.dataChanged();
					}
					String taskName = "";
					if(transformationTask != null){
						taskName = transformationTask.getTransformationPackage().getName() + "." + transformationTask.getName();
					}
					btnTransformationTask.setText(taskName);
					if("".equalsIgnoreCase(taskName))
						btnTransformationTask.setToolTipText(Messages.getString("ProcessPropertiesDialogEx.SetTransformationTask"));
					else
						btnTransformationTask.setToolTipText(taskName);
					
					// Selecting the index fires the type listener: a chosen task forces type 2,
					// and clearing the task forces type 0.
					if(transformationTask != null)
						cbType.setSelectedIndex(2);
					else
						cbType.setSelectedIndex(0);
				}
			});
			addRowToGeneralPanel(createRow(label1, btnTransformationTask));
		}
	}
	
	/**
	 * Rebuilds paramsWrappers with one row per input parameter of the dialog's task, in the task's
	 * parameter order. Existing wrappers are taken from the process only when the dialog's task is
	 * the same object as the process's stored task. Otherwise an empty list is searched, so every
	 * parameter gets a new ParamWrapper, and a null task leaves the list empty. For example, with
	 * task parameters A and B and a saved wrapper for A mapped to X, the result is [A mapped to X,
	 * new wrapper for B].
	 */
	private void makeWrapperList() {
		List wList;
		if(process.getTransformationTask() == transformationTask)
			wList = process.getParamsWrappers();
		else
			wList = new ArrayList();
		paramsWrappers.clear();
		if(transformationTask != null)
		for (Iterator iter = transformationTask.getInputParameters().iterator(); iter.hasNext();) {
			ParameterObject param = (ParameterObject)iter.next();
			ParamWrapper w = findWrapper(wList,param);
			if(w==null){
				// process.new creates an inner-class instance bound to this process.
				paramsWrappers.add(process.new ParamWrapper(param));
			}else{
				if(w.getMappedObject()==null){
				}
				paramsWrappers.add(w);
			}
		}
	}
	
	/**
	 * Linear search that compares parameters by reference. It returns the first match, or null
	 * when nothing matches or wList is empty.
	 */
	private ParamWrapper findWrapper(List wList, ParameterObject param) {
		for (Iterator iter = wList.iterator(); iter.hasNext();) {
			ParamWrapper w = (ParamWrapper)iter.next();
			if(w.getParam() == param){
				return w;
			}
		}
		return null;
	}
	
	/**
	 * Only ever disables the task button, for types 0 and 1; re-enabling it is left to the cbType
	 * listener. It reads the process's stored type, not the combo.
	 */
	private void updateType() {
		if(process.getType() == 0 || process.getType() == 1){
			btnTransformationTask.setEnabled(false);
		}
	}

	/**
	 * Built once, and later calls return the cached page. The mode combo's listener enables the
	 * batch group for index 1 and the interactive group for index 2; any other index disables
	 * both.
	 */
	private JPanel getModePanel() {
		if (pnMode == null) {
			pnMode = createPage(Messages.getString("ProcessPropertiesDialogEx.Mode"));
			JPanel modePanel = new JPanel(new BorderLayout());
			
			JPanel pnInteractiveBatch = new JPanel(new BorderLayout(10, 10));
			pnInteractiveBatch.setBorder(BorderFactory.createTitledBorder(Messages.getString("ProcessPropertiesDialogEx.InteractiveBatch")));
			
			JLabel label = new JLabel(LB_MODE);
			label.setPreferredSize(getDefaultSize());
			cbMode = new JComboBox(Process.MODES_DISPLAY);
			cbMode.setFont(cbMode.getFont().deriveFont(Font.PLAIN));
			cbMode.setPreferredSize(getDefaultSize());
			cbMode.addActionListener(new ActionListener(){
	
				public void actionPerformed(ActionEvent e) {
					switch(cbMode.getSelectedIndex()){
					case 0:
						SetModeControls(false,false);
						break;
					case 1:
						SetModeControls(true,false);
						break;
					case 2:
						SetModeControls(false,true);
						break;
					case 3:
						SetModeControls(false,false);
						break;
					default:
						SetModeControls(false,false);
						break;
					}
					
				}
			});
			pnInteractiveBatch.add(createRow(label, cbMode), BorderLayout.NORTH);
			
			JPanel pnParams = new JPanel(new BorderLayout(10, 10));
			
			JPanel pnBatch = new JPanel(new BorderLayout(10, 10));
			pnBatch.setBorder(BorderFactory.createTitledBorder(Messages.getString("ProcessPropertiesDialogEx.MinimumAcceptableThroughput")));
			JPanel pnMinThroughput = new JPanel(new GridLayout(0, 1, 10, 10));
			JLabel lbMinTransactions = new JLabel(LB_MIN_TRANSACT);
			lbMinTransactions.setPreferredSize(getDefaultSize());
			ifMinTransactions = new JIntegerField();
			ifMinTransactions.setPreferredSize(getDefaultSize());
			pnMinThroughput.add(createRow(lbMinTransactions, ifMinTransactions));
			JLabel lbTimeUnit = new JLabel(LB_TIME_UNIT);
			lbTimeUnit.setPreferredSize(getDefaultSize());
			cbTimeUnit = new JComboBox(Process.BATCH_TIME_UNITS_DISPLAY);
			cbTimeUnit.setFont(cbTimeUnit.getFont().deriveFont(Font.PLAIN));
			cbTimeUnit.setPreferredSize(getDefaultSize());
			pnMinThroughput.add(createRow(lbTimeUnit, cbTimeUnit));
			pnBatch.add(pnMinThroughput, BorderLayout.NORTH);
			
			JPanel p2 = new JPanel(new BorderLayout(10, 10));
			JPanel pnInteractive = new JPanel(new BorderLayout(10, 10));
			pnInteractive.setBorder(BorderFactory.createTitledBorder(Messages.getString("ProcessPropertiesDialogEx.LongestAcceptableResponseTime")));
			JPanel pnResponseTime = new JPanel(new GridLayout(0, 1, 10, 10));
			JLabel lbInteractiveTime = new JLabel(LB_LONGEST_TIME);
			lbInteractiveTime.setPreferredSize(getDefaultSize());
			ifResponseTime = new JIntegerField();
			ifResponseTime.setPreferredSize(getDefaultSize());
			
			pnResponseTime.add(createRow(lbInteractiveTime, ifResponseTime));
	
			JLabel lblbLongestResponseTimeUnit = new JLabel(LB_RESPONSE_TIME_UNIT);
			lblbLongestResponseTimeUnit.setPreferredSize(getDefaultSize());
			cbResponseTimeUnit = new JComboBox(Process.INTERACTIVE_RESPONSE_TIME_UNITS_DISPLAY);
			cbResponseTimeUnit.setFont(cbResponseTimeUnit.getFont().deriveFont(Font.PLAIN));
			cbResponseTimeUnit.setPreferredSize(getDefaultSize());
			pnResponseTime.add(createRow(lblbLongestResponseTimeUnit, cbResponseTimeUnit));
			pnInteractive.add(pnResponseTime, BorderLayout.NORTH);
			
			p2.add(pnInteractive, BorderLayout.NORTH);
			
			pnParams.add(pnBatch, BorderLayout.NORTH);
			pnParams.add(p2, BorderLayout.CENTER);
			
			pnInteractiveBatch.add(pnParams);
			
			modePanel.add(pnInteractiveBatch,BorderLayout.CENTER);
			
			pnMode.add(modePanel);
		}
		return pnMode;
	}
	
	/**
	 * Despite the parameter names, true enables a group. The first flag drives the batch fields,
	 * and the second drives the interactive fields.
	 */
	private void SetModeControls(boolean disabledBatch,boolean disabledInteractive){
		ifMinTransactions.setEnabled(disabledBatch);
		cbTimeUnit.setEnabled(disabledBatch);
		ifResponseTime.setEnabled(disabledInteractive);
		cbResponseTimeUnit.setEnabled(disabledInteractive);
	}
	
	/**
	 * Loads the stored values into the mode widgets. The mode combo is set last, and its selection
	 * fires the listener that enables the matching group once the field values are already in
	 * place.
	 */
	private void initMode(){
		ifMinTransactions.setValue(process.getBatchMinimumTransactions());
		// translate receives the stored value together with the value and display arrays, and the
		// combo selects its result. setProperties maps back by index into the value array.
		cbTimeUnit.setSelectedItem(translate(process.getBatchTimeUnit(),Process.BATCH_TIME_UNITS,Process.BATCH_TIME_UNITS_DISPLAY));
		ifResponseTime.setValue(process.getInteractiveLongestResponseTime());
		cbResponseTimeUnit.setSelectedItem(translate(process.getInteractiveResponseTimeUnit(),Process.INTERACTIVE_RESPONSE_TIME_UNITS,Process.INTERACTIVE_RESPONSE_TIME_UNITS_DISPLAY));
		cbMode.setSelectedItem(translate(process.getMode(),Process.MODES,Process.MODES_DISPLAY));
	}
	
	/**
	 * Built once. The frequency-unit combo shows as many rows as there are units, so its list
	 * opens without scrolling.
	 */
	private JPanel getFreqPriorityPanel(){
		if (pnFreqPriority == null) {
			pnFreqPriority = createPage(Messages.getString("ProcessPropertiesDialogEx.FrequencyPriority"));
			
			JPanel pnFreq = new JPanel(new BorderLayout(0, 20));
		
			JPanel pnExpectedFreq = new JPanel(new BorderLayout(20, 20));
			JPanel pnFields = new JPanel(new GridLayout(0, 1, 10, 10));
			pnExpectedFreq.setBorder(BorderFactory.createTitledBorder(Messages.getString("ProcessPropertiesDialogEx.ExpectedFrequency")));
			JLabel lbExpectedTimes = new JLabel(LB_FREQ_TIMES);
			lbExpectedTimes.setPreferredSize(getDefaultSize());
			ifFreqTimes = new JIntegerField();
			ifFreqTimes.setPreferredSize(getDefaultSize());
			pnFields.add(createRow(lbExpectedTimes, ifFreqTimes));
			JLabel lbExFreqTimeUnit = new JLabel(LB_FREQ_TIME_UNIT);
			lbExFreqTimeUnit.setPreferredSize(getDefaultSize());
			cbFreqTimeUnit = new JComboBox(Process.FREQUENCY_TIME_UNITS_DISPLAY);
			cbFreqTimeUnit.setFont(cbFreqTimeUnit.getFont().deriveFont(Font.PLAIN));
			cbFreqTimeUnit.setPreferredSize(getDefaultSize());
			cbFreqTimeUnit.setMaximumRowCount(Process.FREQUENCY_TIME_UNITS_DISPLAY.length);
			pnFields.add(createRow(lbExFreqTimeUnit, cbFreqTimeUnit));
			pnExpectedFreq.add(pnFields, BorderLayout.NORTH);

			JPanel P3 = new JPanel(new BorderLayout(10, 10));
			JPanel pnPriority = new JPanel(new BorderLayout(10, 10));
			JPanel pnF2 = new JPanel(new GridLayout(0, 1, 10, 10));
			pnPriority.setBorder(BorderFactory.createTitledBorder(Messages.getString("ProcessPropertiesDialogEx.Priority")));
			JLabel lbPriority = new JLabel(LB_PRIORITY);
			lbPriority.setPreferredSize(getDefaultSize());
			cbPriority = new JComboBox(Process.PRIORITY_DISPLAY);
			cbPriority.setFont(cbPriority.getFont().deriveFont(Font.PLAIN));
			cbPriority.setPreferredSize(getDefaultSize());
			pnF2.add(createRow(lbPriority, cbPriority));
			pnPriority.add(pnF2, BorderLayout.NORTH);

			P3.add(pnPriority, BorderLayout.NORTH);

			pnFreq.add(pnExpectedFreq, BorderLayout.NORTH);
			pnFreq.add(P3, BorderLayout.CENTER);
			
			pnFreqPriority.add(pnFreq, BorderLayout.CENTER);
		}
		return pnFreqPriority;
	}
	
	/**
	 * Same pattern as initMode: values are loaded through translate and saved later by index.
	 */
	private void initFreqPriority(){
		ifFreqTimes.setValue(process.getFrequencyTimes());
		cbFreqTimeUnit.setSelectedItem(translate(process.getFrequencyTimeUnit(),Process.FREQUENCY_TIME_UNITS,Process.FREQUENCY_TIME_UNITS_DISPLAY));
		cbPriority.setSelectedItem(translate(process.getPriority(),Process.PRIORITY,Process.PRIORITY_DISPLAY));
	}

	/**
	 * Built once. The checkboxes are not added here; initPeaks places them in the three columns,
	 * so the page has no boxes until initProperties runs. The radio button clears every box, and
	 * each cleared box fires the checkbox listener.
	 */
	private JPanel getPeakPeriodsPanel() {
		if (pnPeakPanel == null) {
			pnPeakPanel = createPage(Messages.getString("ProcessPropertiesDialogEx.PeakPeriods"));
			JPanel peakPanel = new JPanel(new BorderLayout());
			
			rbNoPeaks = new JRadioButton(RB_NO_PEAKS);
			rbNoPeaks.setFont(rbNoPeaks.getFont().deriveFont(Font.PLAIN));
			rbNoPeaks.addActionListener(new ActionListener(){

				public void actionPerformed(ActionEvent e) {
					for (int i = 0;i < CHB_PEAKS.length; i++) {
						CHB_PEAKS[i].setSelected(false);
					}
				}});
			peakPanel.add(rbNoPeaks, BorderLayout.NORTH);
			
			pnCHB = new JPanel(new GridLayout(0, 3));			
			pnCol1 = new JPanel(new GridLayout(0, 1));			
			pnCol2 = new JPanel(new GridLayout(0, 1));			
			pnCol3 = new JPanel(new GridLayout(0, 1));
			
			chbListener = new CheckboxListener();
			
						
			pnCHB.add(pnCol1);
			pnCHB.add(pnCol2);
			pnCHB.add(pnCol3);

			peakPanel.add(pnCHB);
			
			pnPeakPanel.add(peakPanel);
		}
		return pnPeakPanel;
	}
	
	/**
	 * Selects the radio button exactly when no box is checked, stopping at the first checked box.
	 * For example, with only box 14 checked, the loop stops at index 14 and the radio button is
	 * cleared.
	 */
	private void setNoPeaks(){
		
		boolean b = true;
		for(int i=0;i<CHB_PEAKS.length;i++){
			if(CHB_PEAKS[i].isSelected()){
				b = false;
				break;
			}
		}
		rbNoPeaks.setSelected(b);
	}
	
	/**
	 * Adds the listener before setting each box, so every box whose state changes fires
	 * setNoPeaks; the final call covers the case where no state changed. Boxes 0-7 go to column 1,
	 * 8-15 to column 2 and 16-23 to column 3, which covers the 24 entries of CHB_PEAKS.
	 */
	private void initPeaks(){
		for(int i=0;i<8;i++){
			CHB_PEAKS[i].setFont(CHB_PEAKS[i].getFont().deriveFont(Font.PLAIN));
			pnCol1.add(CHB_PEAKS[i]);
			CHB_PEAKS[i].addItemListener(chbListener);
			CHB_PEAKS[i].setSelected(process.getPeakPeriods()[i]);
		}
		for(int i=8;i<16;i++){
			CHB_PEAKS[i].setFont(CHB_PEAKS[i].getFont().deriveFont(Font.PLAIN));
			pnCol2.add(CHB_PEAKS[i]);
			CHB_PEAKS[i].addItemListener(chbListener);
			CHB_PEAKS[i].setSelected(process.getPeakPeriods()[i]);
		}
		for(int i=16;i<24;i++){
			CHB_PEAKS[i].setFont(CHB_PEAKS[i].getFont().deriveFont(Font.PLAIN));
			pnCol3.add(CHB_PEAKS[i]);
			CHB_PEAKS[i].addItemListener(chbListener);
			CHB_PEAKS[i].setSelected(process.getPeakPeriods()[i]);
		}
		setNoPeaks();
	}
	
	/**
	 * Built once; it creates isList, which initProperties fills. Double-clicking a row or pressing
	 * the edit button opens the selected structure's property dialog, but only when a row is
	 * selected and falls inside the list.
	 */
	private JPanel getInfoStructuresPanel(){
		if (pnInfoStructures == null) {
			pnInfoStructures = createPage(Messages.getString("ProcessPropertiesDialogEx.InformationStructures"));
			isList = new ArrayList();
			istable = new JTable(new InfoStructuresModel());
			istable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			istable.addMouseListener(new MouseAdapter(){

				public void mouseClicked(MouseEvent e) {
					if(e.getClickCount() == 2){
						int selectedRow = istable.getSelectedRow();
						if (selectedRow != -1 && isList.size()>0) {
							if(selectedRow<isList.size()){
								((InfoStructure)isList.get(selectedRow))
										.showPropertyDialog();
							}
						}
					}
				}});
			JScrollPane pane = new JScrollPane(istable);

			JPanel pnBtn = new JPanel(new GridLayout(1, 2));
			pnBtn.setPreferredSize(new Dimension(325, 35));

			// Local btnProperties, separate from the field of the same name.
			GUIConfiguration conf = GUIConfiguration.getInstance();
			JButton btnProperties = new JButton(conf.getIcon("EDIT_ICON",
					getPreferredIconSize()));
			btnProperties.setToolTipText(Messages.getString("ProcessPropertiesDialogEx.Properties"));
			btnProperties.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int selectedRow = istable.getSelectedRow();
					if (selectedRow != -1 && isList.size()>0) {
						if(selectedRow<isList.size()){
							((InfoStructure)isList.get(selectedRow))
									.showPropertyDialog();
						}
					}
				}
			});

			JToolBar btnBar = new JToolBar(SwingConstants.HORIZONTAL);
			btnBar.setFloatable(false);
			btnBar.add(btnProperties);

			pnBtn.add(btnBar);
			pane.setPreferredSize(new Dimension(325, 320));

			JPanel modelPane = new JPanel(new BorderLayout());
			modelPane.add(pnBtn, BorderLayout.NORTH);
			modelPane.add(pane);
			pnInfoStructures.add(modelPane);
		}
		return pnInfoStructures;
	}
	
	/**
	 * Events page with two tables. The process's events (eList) can be added and removed when the
	 * dialog is editable; the flow events (feList) are read-only. Changes to eList reach the
	 * process only in setProperties.
	 */
	private JPanel getEventsPanel(){
		if (pnEvents == null) {
			pnEvents = createPage(Messages.getString("ProcessPropertiesDialogEx.Events"));
			JPanel pnEventsMain = new JPanel(new BorderLayout());

			eList = new ArrayList();
			etable = new JTable(new EventModel());
			etable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			etable.addMouseListener(new MouseAdapter(){

				public void mouseClicked(MouseEvent e) {
					if(e.getClickCount() == 2){
						int selectedRow = etable.getSelectedRow();
						if (selectedRow != -1 && eList.size()>0) {
							if(selectedRow<eList.size()){
								Event event = (Event)eList.get(selectedRow);
								// The event's modal flag is set from the process's showModal flag
								// or its first-time showing. The event dialog then opens with this
								// dialog as its parent.
								event.showModal = process.showModal || process.showForFirstTime();
								EventPropertiesDialogEx dlg = new EventPropertiesDialogEx(ProcessPropertiesDialogEx.this, getAppView(), event);
								dlg.initProperties(event);
								dlg.show();
							}
						}
					}
				}});
			JScrollPane pane = new JScrollPane(etable);

			JPanel pnBtn = new JPanel(new GridLayout(1, 2));
			pnBtn.setPreferredSize(new Dimension(325, 35));

			GUIConfiguration conf = GUIConfiguration.getInstance();
			JButton btnProperties = new JButton(conf.getIcon("EDIT_ICON",
					getPreferredIconSize()));
			btnProperties.setToolTipText(BTN_PROPERTIES);
			btnProperties.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int selectedRow = etable.getSelectedRow();
					if (selectedRow != -1 && eList.size()>0) {
						if(selectedRow<eList.size()){
							Event event = (Event)eList.get(selectedRow);
							event.showModal = process.showModal || process.showForFirstTime();
							EventPropertiesDialogEx dlg = new EventPropertiesDialogEx(ProcessPropertiesDialogEx.this, getAppView(), event);
							dlg.initProperties(event);
							dlg.show();
						}
					}
				}
			});

			JToolBar btnBar = new JToolBar(SwingConstants.HORIZONTAL);
			btnBar.setFloatable(false);
			btnBar.add(btnProperties);
			
			// Add and remove exist only in editable mode. These local buttons are separate from
			// the btnAdd and btnRemove fields.
			if (isEditable()) {

				JButton btnAdd = new JButton(conf.getIcon("ADD_ICON",
						getPreferredIconSize()));
				btnAdd.setToolTipText(BTN_ADD);
				btnAdd.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// NewEventDialog receives eList itself, and updateUI redraws the table
						// from whatever the list now holds.
						NewEventDialog d = new NewEventDialog(getAppView(), process.getDesignPart(), eList);
						d.setVisible(true);
						etable.updateUI();
					}
				});

				JButton btnRemove = new JButton(conf.getIcon("REMOVE_ICON",
						getPreferredIconSize()));
				btnRemove.setToolTipText(BTN_REMOVE);
				btnRemove.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						int selectedRow = etable.getSelectedRow();
						if (selectedRow != -1 && eList.size()>0) {
							if(selectedRow<eList.size()){
								// Removes the event only from the dialog's list. The process keeps
								// it until setProperties clears and rebuilds the process's events.
								eList.remove(selectedRow);
								etable.updateUI();
							}
						}
					}
				});

				btnBar.addSeparator();
				btnBar.add(btnAdd);
				btnBar.add(btnRemove);
			}

			pnBtn.add(btnBar);
			pane.setPreferredSize(new Dimension(325, 100));

			JPanel modelPane = new JPanel(new BorderLayout());
			modelPane.add(pnBtn, BorderLayout.NORTH);
			modelPane.add(pane);
			
			//flow events
			feList = new ArrayList();
			// Flow events are view-only, with just a properties button and double-click.
			fetable = new JTable(new FlowEventModel());
			fetable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			fetable.addMouseListener(new MouseAdapter(){

				public void mouseClicked(MouseEvent e) {
					if(e.getClickCount() == 2){
						int selectedRow = fetable.getSelectedRow();
						if (selectedRow != -1 && feList.size()>0) {
							if(selectedRow<feList.size()){
								((Event)feList.get(selectedRow)).showPropertyDialog();
								}
							}
						}
			}});
			JScrollPane pane2 = new JScrollPane(fetable);

			JPanel pnBtn2 = new JPanel(new GridLayout(1, 2));
			pnBtn2.setPreferredSize(new Dimension(325, 30));

			JButton btnProperties2 = new JButton(conf.getIcon("EDIT_ICON",
					getPreferredIconSize()));
			btnProperties2.setToolTipText(BTN_PROPERTIES);
			btnProperties2.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int selectedRow = fetable.getSelectedRow();
					if (selectedRow != -1 && feList.size()>0) {
						if(selectedRow<feList.size()){
							((Event)feList.get(selectedRow))
									.showPropertyDialog();
						}
					}
				}
			});

			JToolBar btnBar2 = new JToolBar(SwingConstants.HORIZONTAL);
			btnBar2.setFloatable(false);
			btnBar2.add(btnProperties2);
			btnBar2.addSeparator();

			pnBtn2.add(btnBar2);

			JPanel modelPane1 = new JPanel(new BorderLayout());
			modelPane1.setBorder(BorderFactory.createTitledBorder(Messages.getString("ProcessPropertiesDialogEx.FlowEvents")));
			modelPane1.add(pnBtn2, BorderLayout.NORTH);
			modelPane1.add(pane2);
			
			pnEventsMain.add(modelPane,BorderLayout.NORTH);
			pnEventsMain.add(modelPane1,BorderLayout.CENTER);

			pnEvents.add(pnEventsMain);
		}
		return pnEvents;
	}
	
	/**
	 * Read-only list of incoming flows. Double-clicking or pressing the edit button opens the
	 * selected flow's own property dialog.
	 */
	private JPanel getIncomingFlowsPanel(){
		if (pnIncomingFlows == null) {
			pnIncomingFlows = createPage(Messages.getString("ProcessPropertiesDialogEx.IncomingFlows"));
			ifList = new ArrayList();
			iftable = new JTable(new IncomingFlowsModel());
			iftable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			iftable.addMouseListener(new MouseAdapter(){

				public void mouseClicked(MouseEvent e) {
					if(e.getClickCount() == 2){
						int selectedRow = iftable.getSelectedRow();
						if (selectedRow != -1 && ifList.size()>0) {
							if(selectedRow<ifList.size()){
								((Flow)ifList.get(selectedRow))
										.showPropertyDialog();
							}
						}
					}
				}});
			JScrollPane pane = new JScrollPane(iftable);

			JPanel pnBtn = new JPanel(new GridLayout(1, 2));
			pnBtn.setPreferredSize(new Dimension(325, 35));

			GUIConfiguration conf = GUIConfiguration.getInstance();
			JButton btnProperties = new JButton(conf.getIcon("EDIT_ICON",
					getPreferredIconSize()));
			btnProperties.setToolTipText(Messages.getString("ProcessPropertiesDialogEx.Properties"));
			btnProperties.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int selectedRow = iftable.getSelectedRow();
					if (selectedRow != -1 && ifList.size()>0) {
						if(selectedRow<ifList.size()){
							((Flow)ifList.get(selectedRow))
									.showPropertyDialog();
						}
					}
				}
			});

			JToolBar btnBar = new JToolBar(SwingConstants.HORIZONTAL);
			btnBar.setFloatable(false);
			btnBar.add(btnProperties);

			pnBtn.add(btnBar);
			pane.setPreferredSize(new Dimension(325, 320));

			JPanel modelPane = new JPanel(new BorderLayout());
			modelPane.add(pnBtn, BorderLayout.NORTH);
			modelPane.add(pane);
			pnIncomingFlows.add(modelPane);
		}
		return pnIncomingFlows;
	}
	
	/**
	 * Same layout and behaviour as the incoming-flows page, over ofList.
	 */
	private JPanel getOutgoingFlowsPanel(){
		if (pnOutgoingFlows == null) {
			pnOutgoingFlows = createPage(Messages.getString("ProcessPropertiesDialogEx.OutgoingFlows"));
			ofList = new ArrayList();
			oftable = new JTable(new OutgoingFlowsModel());
			oftable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			oftable.addMouseListener(new MouseAdapter(){

				public void mouseClicked(MouseEvent e) {
					if(e.getClickCount() == 2){
						int selectedRow = oftable.getSelectedRow();
						if (selectedRow != -1 && ofList.size()>0) {
							if(selectedRow<ofList.size()){
								((Flow)ofList.get(selectedRow))
										.showPropertyDialog();
							}
						}
					}
				}});
			JScrollPane pane = new JScrollPane(oftable);

			JPanel pnBtn = new JPanel(new GridLayout(1, 2));
			pnBtn.setPreferredSize(new Dimension(325, 35));

			GUIConfiguration conf = GUIConfiguration.getInstance();
			JButton btnProperties = new JButton(conf.getIcon("EDIT_ICON",
					getPreferredIconSize()));
			btnProperties.setToolTipText(Messages.getString("ProcessPropertiesDialogEx.Properties"));
			btnProperties.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int selectedRow = oftable.getSelectedRow();
					if (selectedRow != -1 && ofList.size()>0) {
						if(selectedRow<ofList.size()){
							((Flow)ofList.get(selectedRow)).showPropertyDialog();
						}
					}
				}
			});

			JToolBar btnBar = new JToolBar(SwingConstants.HORIZONTAL);
			btnBar.setFloatable(false);
			btnBar.add(btnProperties);

			pnBtn.add(btnBar);
			pane.setPreferredSize(new Dimension(325, 320));

			JPanel modelPane = new JPanel(new BorderLayout());
			modelPane.add(pnBtn, BorderLayout.NORTH);
			modelPane.add(pane);
			pnOutgoingFlows.add(modelPane);
		}
		return pnOutgoingFlows;
	}
	
	/**
	 * Read-only processed attributes. The first column is widened to 200 for names, and opening a
	 * row shows the property dialog of the object wrapped by the ProcessedObject.
	 */
	private JPanel getAttributesPanel(){
		if (pnAttributes == null) {
			pnAttributes = createPage(Messages.getString("ProcessPropertiesDialogEx.ProcessedAttributes"));
			attrList = new ArrayList();
			attrTable = new JTable(new AttributesModel());
			attrTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			attrTable.getColumnModel().getColumn(0).setPreferredWidth(200);
			attrTable.addMouseListener(new MouseAdapter(){

				public void mouseClicked(MouseEvent e) {
					if(e.getClickCount() == 2){
						int selectedRow = attrTable.getSelectedRow();
						if (selectedRow != -1 && attrList.size()>0) {
							if(selectedRow<attrList.size()){
								((ProcessedObject)attrList.get(selectedRow)).
								getObject().showPropertyDialog();
							}
						}
					}
				}});
			JScrollPane pane = new JScrollPane(attrTable);

			JPanel pnBtn = new JPanel(new GridLayout(1, 2));
			pnBtn.setPreferredSize(new Dimension(325, 35));

			GUIConfiguration conf = GUIConfiguration.getInstance();
			JButton btnProperties = new JButton(conf.getIcon("EDIT_ICON",
					getPreferredIconSize()));
			btnProperties.setToolTipText(Messages.getString("ProcessPropertiesDialogEx.Properties"));
			btnProperties.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int selectedRow = attrTable.getSelectedRow();
					if (selectedRow != -1 && attrList.size()>0) {
						if(selectedRow<attrList.size()){
							((ProcessedObject)attrList.get(selectedRow)).
							getObject().showPropertyDialog();
						}
					}
				}
			});

			JToolBar btnBar = new JToolBar(SwingConstants.HORIZONTAL);
			btnBar.setFloatable(false);
			btnBar.add(btnProperties);

			pnBtn.add(btnBar);
			pane.setPreferredSize(new Dimension(325, 320));

			JPanel modelPane = new JPanel(new BorderLayout());
			modelPane.add(pnBtn, BorderLayout.NORTH);
			modelPane.add(pane);
			pnAttributes.add(modelPane);
		}
		return pnAttributes;
	}
	
	/**
	 * Same as the attributes page, over entList.
	 */
	private JPanel getEntityPanel(){
		if (pnEntity == null) {
			pnEntity = createPage(Messages.getString("ProcessPropertiesDialogEx.ProcessedEntities"));
			entList = new ArrayList();
			entTable = new JTable(new EntityModel());
			entTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			entTable.getColumnModel().getColumn(0).setPreferredWidth(200);
			entTable.addMouseListener(new MouseAdapter(){

				public void mouseClicked(MouseEvent e) {
					if(e.getClickCount() == 2){
						int selectedRow = entTable.getSelectedRow();
						if (selectedRow != -1 && entList.size()>0) {
							if(selectedRow<entList.size()){
								((ProcessedObject)entList.get(selectedRow)).
								getObject().showPropertyDialog();
							}
						}
					}
				}});
			JScrollPane pane = new JScrollPane(entTable);

			JPanel pnBtn = new JPanel(new GridLayout(1, 2));
			pnBtn.setPreferredSize(new Dimension(325, 35));

			GUIConfiguration conf = GUIConfiguration.getInstance();
			JButton btnProperties = new JButton(conf.getIcon("EDIT_ICON",
					getPreferredIconSize()));
			btnProperties.setToolTipText(Messages.getString("ProcessPropertiesDialogEx.Properties"));
			btnProperties.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int selectedRow = entTable.getSelectedRow();
					if (selectedRow != -1 && entList.size()>0) {
						if(selectedRow<entList.size()){
							((ProcessedObject)entList.get(selectedRow)).
							getObject().showPropertyDialog();
						}
					}
				}
			});

			JToolBar btnBar = new JToolBar(SwingConstants.HORIZONTAL);
			btnBar.setFloatable(false);
			btnBar.add(btnProperties);

			pnBtn.add(btnBar);
			pane.setPreferredSize(new Dimension(325, 320));

			JPanel modelPane = new JPanel(new BorderLayout());
			modelPane.add(pnBtn, BorderLayout.NORTH);
			modelPane.add(pane);
			pnEntity.add(modelPane);
		}
		return pnEntity;
	}
	
	/**
	 * Built once, around the shared editor pane.
	 */
	private JPanel getFootNotePanel() {
		if (pnFootNote == null) {
			pnFootNote = createPage(Messages.getString("ProcessPropertiesDialogEx.Footnote"));
			
			JScrollPane pane = new JScrollPane(getEditorPane());
			JPanel editorPanel = new JPanel(new BorderLayout());
			editorPanel.add(pane);
			pnFootNote.add(editorPanel);
		}
		return pnFootNote;
	}

	/**
	 * Created on first use as a plain-text pane. initProperties and setProperties read and write
	 * its text as the footnote.
	 */
	protected JEditorPane getEditorPane() {
		if (editorPane == null) {
			editorPane = new JEditorPane();
			editorPane.setContentType("text/plain");//$NON-NLS-1$
			editorPane.setPreferredSize(new Dimension(280, 140));
		}
		return editorPane;
	}
	
	/**
	 * Built once; it creates paramsWrappers and its model, which makeWrapperList and the task
	 * button rely on.
	 */
	private JPanel getTaskInParamsMappingPanel() {
		if (pnTaskInParamsMapping == null) {
			pnTaskInParamsMapping = createPage(Messages.getString("ProcessPropertiesDialogEx.TaskInputParamsMapping"));
			paramsWrappers = new ArrayList();
			inputParamsModel = new InputParamsModel();
			inParamTable = new JTable(inputParamsModel);
			inParamTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			JScrollPane pane = new JScrollPane(inParamTable);
			JPanel p = new JPanel(new BorderLayout());
			p.add(pane);
			pnTaskInParamsMapping.add(p);
		}
		return pnTaskInParamsMapping;
	}
	
	/**
	 * The combo is filled once, from process.getSourceElements(), when the dialog loads. The
	 * renderer shows the mapped object, with a tooltip telling the user to click for the combo.
	 */
	private void setUpSourcesColumn(TableColumn column){
		JComboBox box = new JComboBox();
		for(Iterator iter = process.getSourceElements().iterator();iter.hasNext();){
			Object item = (Object)iter.next();
			box.addItem(item);
		}
		column.setCellEditor(new DefaultCellEditor(box));
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setToolTipText(Messages.getString("ProcessPropertiesDialogEx.ClickForComboBox"));
		column.setCellRenderer(renderer);
	}
	
	/**
	 * Built once. The target table sits at the top and the sources of the selected target below
	 * it. Selecting a target loads its sources into sList and enables the buttons; add and remove
	 * edit sList and then copy it into the selected TargetElement.
	 */
	private JPanel getSourceTargetMappingPanel() {
		if (pnSourceTargetMapping == null) {
			pnSourceTargetMapping = createPage(Messages.getString("ProcessPropertiesDialogEx.SourceTargetMapping"));
			
			sList = new ArrayList();
			JPanel pnSrcElemsMain = new JPanel(new BorderLayout());
			sTable = new JTable(new SourceElementsModel());
			JScrollPane pane = new JScrollPane(sTable);
			
			JPanel pnBtn = new JPanel(new GridLayout(1, 2));
			pnBtn.setPreferredSize(new Dimension(325, 30));

			GUIConfiguration conf = GUIConfiguration.getInstance();
			btnProperties = new JButton(conf.getIcon("EDIT_ICON",
					getPreferredIconSize()));
			btnProperties.setToolTipText(BTN_PROPERTIES);
			btnProperties.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					int selectedRow = sTable.getSelectedRow();
					if (selectedRow != -1 && sList.size()>0) {
						if(selectedRow<sList.size()){
							((DesignObject)sList.get(selectedRow)).showPropertyDialog();
						}
					}
				}
			});

			JToolBar btnBar = new JToolBar(SwingConstants.HORIZONTAL);
			btnBar.setFloatable(false);
			btnBar.add(btnProperties);
			
			if (isEditable()) {

				btnAdd = new JButton(conf.getIcon("ADD_ICON",
						getPreferredIconSize()));
				btnAdd.setToolTipText(BTN_ADD);
				btnAdd.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						SelectSourceElementsDialog d = new SelectSourceElementsDialog(getAppView(), process, sList);
						d.setVisible(true);
						sTable.updateUI();
						// Sources are copied to the selected target only when a row is selected
						// and the selection dialog was not cancelled. The target's source list is
						// cleared and refilled from sList.
						int row = tbTarget.getSelectedRow();
						if(row!=-1 && !d.cancel){
							if (row != -1) {
								TargetElement element = (TargetElement)targets.get(row);
								element.getSources().clear();
								for(Iterator iter=sList.iterator();iter.hasNext();){
									DesignObject source = (DesignObject)iter.next();
									element.addSource(source);
								}
							}
						}
					}
				});

				btnRemove = new JButton(conf.getIcon("REMOVE_ICON",
						getPreferredIconSize()));
				btnRemove.setToolTipText(BTN_REMOVE);
				btnRemove.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						int selectedRow = sTable.getSelectedRow();
						if (selectedRow != -1 && sList.size()>0) {
							if(selectedRow<sList.size()){
								sList.remove(selectedRow);
								sTable.updateUI();
								// After a removal, the selected target's sources are rewritten
								// from the shortened sList.
								int row = tbTarget.getSelectedRow();
								if (row != -1) {
									TargetElement element = (TargetElement)targets.get(row);
									element.getSources().clear();
									for(Iterator iter=sList.iterator();iter.hasNext();){
										DesignObject source = (DesignObject)iter.next();
										element.addSource(source);
									}
								}
							}
						}
					}
				});

				btnBar.addSeparator();
				btnBar.add(btnAdd);
				btnBar.add(btnRemove);
			}
			
			JPanel p = new JPanel(new BorderLayout());
			p.setBorder(BorderFactory.createTitledBorder(Messages.getString("ProcessPropertiesDialogEx.Targets")));
			pnSrcElemsMain.add(p,BorderLayout.NORTH);
			tbTarget = new JTable(new TargetTableModel());
			tbTarget.setPreferredScrollableViewportSize(new Dimension(325,120));
			SelectionListener listener = new SelectionListener(tbTarget);
			tbTarget.getSelectionModel().addListSelectionListener(listener);
			Object prototypeValue = null;
		    // Sets preferred widths for the first three columns: element 100, type 50,
		    // transformation 75.
		    for (int i = 0; i < 3; i++) {
	            TableColumn column = tbTarget.getColumnModel().getColumn(i);
	            switch (i) {
				case TargetTableModel.ELEMENT:
					column.setPreferredWidth(100);
					break;
				case TargetTableModel.TYPE:
					column.setPreferredWidth(50);
					break;
				case TargetTableModel.TRANSFORMATION:
					column.setPreferredWidth(75);
					break;
				case TargetTableModel.DESCRIPTION:
					column.setPreferredWidth(100);
					break;
				default:
					break;
				}
	        }
	        // Transformation cells are edited through a combo of display strings.
	        cbTransformationTypes = new JComboBox(Transformation.TRANSFORMATION_TYPES_DISPLAY);
	        tbTarget.getColumnModel().getColumn(TargetTableModel.TRANSFORMATION).setCellEditor(new DefaultCellEditor(cbTransformationTypes));
			p.add(new JScrollPane(tbTarget));
			
			sTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			sTable.addMouseListener(new MouseAdapter(){

				public void mouseClicked(MouseEvent e) {
					if(e.getClickCount() == 2){
						int selectedRow = sTable.getSelectedRow();
						if (selectedRow != -1 && sList.size()>0) {
							if(selectedRow<sList.size()){
								((DesignObject)sList.get(selectedRow)).showPropertyDialog();
								}
							}
						}
			}});
			// The buttons start disabled until a target row is selected.
			enableButtons(false);
			pnBtn.add(btnBar);			
			pane.setPreferredSize(new Dimension(325, 130));

			JPanel modelPane1 = new JPanel(new BorderLayout());
			modelPane1.setBorder(BorderFactory.createTitledBorder(Messages.getString("ProcessPropertiesDialogEx.Sources")));
			modelPane1.add(pnBtn,BorderLayout.NORTH);
			modelPane1.add(pane);
			
			pnSrcElemsMain.add(modelPane1);
			pnSourceTargetMapping.add(pnSrcElemsMain);
		}
		return pnSourceTargetMapping;
	}
	
	/**
	 * Does nothing in read-only mode, where btnAdd and btnRemove are never created and the
	 * properties button stays enabled.
	 */
	private void enableButtons(boolean b){
		if (isEditable()) {
			btnProperties.setEnabled(b);
			btnAdd.setEnabled(b);
			btnRemove.setEnabled(b);
		}
	}
	
	/**
	 * Asks the process to refresh its targets, then wraps each one in a new TargetElement. It adds
	 * one row per element in the same order, holding the long name, object type name, display form
	 * of the transformation type, and description.
	 */
	private void initSourceTargetMapping(){
		process.updateTargetElements();
		for(Iterator iter = process.getTargetElements().iterator(); iter.hasNext();){
			TargetElement element = (TargetElement)iter.next();
			TargetElement te = new TargetElement(element);
			targets.add(te);
		}
		for(Iterator iter = targets.iterator(); iter.hasNext();){
			TargetElement element = (TargetElement)iter.next();
			((DefaultTableModel) tbTarget.getModel()).addRow(new Object[]{element.getTarget().getLongName(),element.getTarget().getObjectTypeName(),
					translate(element.getTransformationType(),Transformation.TRANSFORMATION_TYPES,Transformation.TRANSFORMATION_TYPES_DISPLAY),
					element.getDescription()});
		}
	}
	
	/**
	 * Replaces sList with the element's current sources and redraws the table. sList is its own
	 * list, so later edits reach the element only through the add and remove handlers.
	 */
	private void updateSourceElements(TargetElement element){
		sList.clear();
		for(Iterator iter = element.getSources().iterator(); iter.hasNext();){
			Object item = (Object)iter.next();
			sList.add(item);
		}
		sTable.updateUI();
	}
	
	/**
	 * For each row i, translates the transformation display string back to its stored value and
	 * sets it, with the description, on targets.get(i). It then replaces the contents of the
	 * process's target list with the dialog's elements. This depends on row i and targets.get(i)
	 * describing the same target.
	 */
	private void setSourceTargetInfo(){
		String type_display;
		String type;
		for(int i=0;i<tbTarget.getRowCount();i++){
			type_display = (String)tbTarget.getModel().getValueAt(i, TargetTableModel.TRANSFORMATION);
			String desription = (String)tbTarget.getModel().getValueAt(i, TargetTableModel.DESCRIPTION);
			TargetElement element = (TargetElement)targets.get(i);
			type = translate(type_display,Transformation.TRANSFORMATION_TYPES_DISPLAY,Transformation.TRANSFORMATION_TYPES);
			element.setTransformationType(type);
			element.setDescription(desription);
		}
		process.getTargetElements().clear();
		process.getTargetElements().addAll(targets);
	}
	
	protected int getMinimumHeight(){
		return 460;
	}
	
	protected int getMinimumTreeWidth(){
		return 180;
	}
	
	/**
	 * Four columns with fixed names: element, type, transformation and description. Cells are
	 * editable only in an editable dialog, and only in columns 2 and 3. For example,
	 * isCellEditable(0, 2) is true when the dialog is editable, and isCellEditable(0, 1) is false.
	 */
	class TargetTableModel extends DefaultTableModel{
		public static final int ELEMENT = 0;
		public static final int TYPE = 1;
		public static final int TRANSFORMATION = 2;
		public static final int DESCRIPTION = 3;
		public static final int CNUM = 4;
		String[] cNames = {Messages.getString("ProcessPropertiesDialogEx.TargetElement"),Messages.getString("ProcessPropertiesDialogEx.Type"),Messages.getString("ProcessPropertiesDialogEx.Transformation"),Messages.getString("ProcessPropertiesDialogEx.Description")};
		
		/**
		 * Here x is the row and y is the column.
		 */
		public boolean isCellEditable(int x, int y) {
			if(!isEditable() ){
				return false;
			}else if(y>1){
				return true;
			}else{
				return false;
	        }
		}	
		public String getColumnName(int column){
			return cNames[column];
		}
	
		public int getColumnCount() {
	        return CNUM;
	    }
		  /**
		   * Returns 0 while dataVector is null.
		   */
		  public int getRowCount() { return dataVector==null?0:dataVector.size(); }
		  public void setData(Vector v){ dataVector = v; }
		  public Vector getData(){  return dataVector; }
		  /**
		   * The column class is the class of the value in row 0.
		   */
		  public Class getColumnClass(int column){
		  		return getValueAt(0,column).getClass();
		  }
		  /**
		   * Collects one column's values from every row, top to bottom.
		   */
		  public Object[] getColumnData(int column){
		  	int rows = getRowCount();
		  	Object[] values = new Object[rows];
		  	for(int i=0; i<rows; i++){
		  		values[i] = getValueAt(i,column);
		  	}
		  	return values;
		  }
	}   
	
	/**
	 * Ignores events while the selection is still adjusting. A non-negative anchor index loads
	 * that target's sources into sList and enables the buttons; -1 disables them.
	 */
	public class SelectionListener implements ListSelectionListener{
		JTable table;
		
		SelectionListener(JTable table) {
			this.table = table;
		}
		public void valueChanged(ListSelectionEvent e) {
			if (e.getValueIsAdjusting()) {
				return;
			}
			int anchor = ((ListSelectionModel)e.getSource()).getAnchorSelectionIndex();
			if(anchor != -1){
					TargetElement element = (TargetElement)targets.get(anchor);
					updateSourceElements(element);
					enableButtons(true);
			}else{
				enableButtons(false);
			}
		}
		
	}
	
	/**
	 * Any checkbox change recomputes the no-peaks radio button.
	 */
	private class CheckboxListener implements ItemListener{

		public void itemStateChanged(ItemEvent itemevent) {
			setNoPeaks();			
		}
		
	}
	
	/**
	 * The sources of the selected target (sList): the source's name and its type.
	 */
	private class SourceElementsModel extends AbstractTableModel{

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return sList.size();
		}

		public String getColumnName(int column) {
			if(column == 0)
				return Messages.getString("ProcessPropertiesDialogEx.Sources");
			else if(column == 1)
				return Messages.getString("ProcessPropertiesDialogEx.Type");
			else
				return "";
		}

		public boolean isCellEditable(int x, int y) {
			return false;
		}

		/**
		 * Column 0 gives the source's long name, and column 1 its object type name.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			DesignObject source = (DesignObject)sList.get(rowIndex);
			return columnIndex == 0 ? source.getLongName() : source.getObjectTypeName();
		}
		
	}
	
	/**
	 * Read-only two-column model over isList, showing name and synonym.
	 */
	private class InfoStructuresModel extends AbstractTableModel{

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return isList.size();
		}

		public String getColumnName(int column) {
			if(column == 0)
				return Messages.getString("ProcessPropertiesDialogEx.InformationStructures");
			else if(column == 1)
				return Messages.getString("ProcessPropertiesDialogEx.Synonym");
			else
				return "";
		}

		public boolean isCellEditable(int x, int y) {
			return false;
		}
		
		/**
		 * Like the other models here, getColumnClass reads the value at row 0.
		 */
		public Class getColumnClass(int column) {
	  		return getValueAt(0,column).getClass();
	  	}

		public Object getValueAt(int rowIndex, int columnIndex) {
			InfoStructure infoStructure = (InfoStructure)isList.get(rowIndex);
			if (columnIndex == 0) {
				return infoStructure.getName();
			} else if (columnIndex == 1) {
				return infoStructure.getSynonym();
			} else {
				return new Integer(rowIndex * columnIndex);
			}
		}
		
	}
	
	/**
	 * Three read-only columns over eList: name, synonym and event type name.
	 */
	private class EventModel extends AbstractTableModel{
		public EventModel(){
			
		}
		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			return eList.size();
		}

		public String getColumnName(int column) {
			if(column == 0)
				return Messages.getString("ProcessPropertiesDialogEx.Events");
			else if(column == 1)
				return Messages.getString("ProcessPropertiesDialogEx.Synonym");
			else if(column == 2)
				return Messages.getString("ProcessPropertiesDialogEx.Type");
			else
				return "";
		}

		public boolean isCellEditable(int x, int y) {
			return false;
		}
		
		public Class getColumnClass(int column) {
	  		return getValueAt(0,column).getClass();
	  	}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Event event = (Event)eList.get(rowIndex);
			if (columnIndex == 0) {
				return event.getName();
			} else if (columnIndex == 1) {
				return event.getSynonym();
			} else if (columnIndex == 2) {
				return event.getEventTypeName();
			} else {
				return new Integer(rowIndex * columnIndex);
			}
		}
		
	}
	
/**
 * Like EventModel but over feList, with column 2 showing the name of the event's flow.
 */
private class FlowEventModel extends AbstractTableModel{
		public FlowEventModel(){
			
		}
		public int getColumnCount() {
			return 3;
		}
	
		public int getRowCount() {
			return feList.size();
		}
	
		public String getColumnName(int column) {
			if(column == 0)
				return Messages.getString("ProcessPropertiesDialogEx.Event");
			else if(column == 1)
				return Messages.getString("ProcessPropertiesDialogEx.Synonym");
			else if(column == 2)
				return Messages.getString("ProcessPropertiesDialogEx.Flow");
			else
				return "";
		}
	
		public boolean isCellEditable(int x, int y) {
			return false;
		}
		
		public Class getColumnClass(int column) {
	  		return getValueAt(0,column).getClass();
	  	}
	
		public Object getValueAt(int rowIndex, int columnIndex) {
			Event event = (Event)feList.get(rowIndex);
			if (columnIndex == 0) {
				return event.getName();
			} else if (columnIndex == 1) {
				return event.getSynonym();
			} else if (columnIndex == 2) {
				// Calls getFlow().getName(), so each flow event is expected to have a flow.
				return event.getFlow().getName();
			} else {
				return new Integer(rowIndex * columnIndex);
			}
		}
		
	}
	/**
	 * Read-only name and synonym of each incoming flow.
	 */
	private class IncomingFlowsModel extends AbstractTableModel{

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return ifList.size();
		}

		public String getColumnName(int column) {
			if(column == 0)
				return Messages.getString("ProcessPropertiesDialogEx.IncomingFlows");
			else if(column == 1)
				return Messages.getString("ProcessPropertiesDialogEx.Synonym");
			else
				return "";
		}

		public boolean isCellEditable(int x, int y) {
			return false;
		}
		
		public Class getColumnClass(int column) {
	  		return getValueAt(0,column).getClass();
	  	}

		public Object getValueAt(int rowIndex, int columnIndex) {
			Flow flow = (Flow)ifList.get(rowIndex);
			if (columnIndex == 0) {
				return flow.getName();
			} else if (columnIndex == 1) {
				return flow.getSynonym();
			} else {
				return new Integer(rowIndex * columnIndex);
			}
		}
		
	}
	
/**
 * Read-only name and synonym of each outgoing flow.
 */
private class OutgoingFlowsModel extends AbstractTableModel{

	public int getColumnCount() {
		return 2;
	}

	public int getRowCount() {
		return ofList.size();
	}

	public String getColumnName(int column) {
		if(column == 0)
			return Messages.getString("ProcessPropertiesDialogEx.OutgoingFlows");
		else if(column == 1)
			return Messages.getString("ProcessPropertiesDialogEx.Synonym");
		else
			return "";
	}

	public boolean isCellEditable(int x, int y) {
		return false;
	}
	
	public Class getColumnClass(int column) {
  		return getValueAt(0,column).getClass();
  	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Flow flow = (Flow)ofList.get(rowIndex);
		if (columnIndex == 0) {
			return flow.getName();
		} else if (columnIndex == 1) {
			return flow.getSynonym();
		} else {
			return new Integer(rowIndex * columnIndex);
		}
	}
	
}
	
/**
 * Shows a name plus four operation flags per processed attribute. The flags come back as Boolean
 * values, so getColumnClass reports Boolean for those columns and JTable's default renderer shows
 * them as checkboxes.
 */
private class AttributesModel extends AbstractTableModel{

	public int getColumnCount() {
		return 5;
	}

	public int getRowCount() {
		return attrList.size();
	}

	public String getColumnName(int column) {
		if(column == 0)
			return Messages.getString("ProcessPropertiesDialogEx.Attribute");
		else if(column == 1)
			return Messages.getString("ProcessPropertiesDialogEx.Create");
		else if(column == 2)
			return Messages.getString("ProcessPropertiesDialogEx.Read");
		else if(column == 3)
			return Messages.getString("ProcessPropertiesDialogEx.Update");
		else if(column == 4)
			return Messages.getString("ProcessPropertiesDialogEx.Delete");
		else
			return "";
	}

	public boolean isCellEditable(int x, int y) {
		return false;
	}
	
	public Class getColumnClass(int column) {
  		return getValueAt(0,column).getClass();
  	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		ProcessedObject po = (ProcessedObject)attrList.get(rowIndex);
		if (columnIndex == 0) {
			return po.getObject().getName();
		} else if (columnIndex == 1) {
			return po.isOpCreate();
		} else if (columnIndex == 2) {
			return po.isOpRead();
		} else if (columnIndex == 3) {
			return po.isOpUpdate();
		} else if (columnIndex == 4) {
			return po.isOpDelete();
		} else {
			return new Integer(rowIndex * columnIndex);
		}
	}
	
}

/**
 * Same columns as AttributesModel, over entList.
 */
private class EntityModel extends AbstractTableModel{

	public int getColumnCount() {
		return 5;
	}

	public int getRowCount() {
		return entList.size();
	}

	public String getColumnName(int column) {
		if(column == 0)
			return Messages.getString("ProcessPropertiesDialogEx.Entity");
		else if(column == 1)
			return Messages.getString("ProcessPropertiesDialogEx.Create");
		else if(column == 2)
			return Messages.getString("ProcessPropertiesDialogEx.Read");
		else if(column == 3)
			return Messages.getString("ProcessPropertiesDialogEx.Update");
		else if(column == 4)
			return Messages.getString("ProcessPropertiesDialogEx.Delete");
		else
			return "";
	}

	public boolean isCellEditable(int x, int y) {
		return false;
	}
	
	public Class getColumnClass(int column) {
  		return getValueAt(0,column).getClass();
  	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		ProcessedObject po = (ProcessedObject)entList.get(rowIndex);
		if (columnIndex == 0) {
			return po.getObject().getName();
		} else if (columnIndex == 1) {
			return po.isOpCreate();
		} else if (columnIndex == 2) {
			return po.isOpRead();
		} else if (columnIndex == 3) {
			return po.isOpUpdate();
		} else if (columnIndex == 4) {
			return po.isOpDelete();
		} else {
			return new Integer(rowIndex * columnIndex);
		}
	}
	
}

	/**
	 * Two columns over paramsWrappers: the parameter name and the mapped source object. Only
	 * column 1 is editable, and only when the dialog is editable.
	 */
	private class InputParamsModel extends AbstractTableModel {
		
		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return paramsWrappers.size();
		}

		/**
		 * Public wrapper, so the task button's listener can tell the table that the whole list
		 * changed.
		 */
		public void dataChanged(){
			fireTableDataChanged();
		}
		
		public String getColumnName(int column) {
			return column == 0 ? (String)Messages.getString("ProcessPropertiesDialogEx.TaskInputParameters") : 
				(String)Messages.getString("ProcessPropertiesDialogEx.Sources"); //$NON-NLS-2$
		}

		public boolean isCellEditable(int x, int y) {
			if(!isEditable() ){
				return false;
			}else if(y>0){
				return true;
			}else{
				return false;
	        }
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			ParamWrapper w = (ParamWrapper)paramsWrappers.get(rowIndex);
			if (columnIndex == 0) {
				return w.getParam().getName();
			} else {
				return ((ParamWrapper)paramsWrappers.get(rowIndex)).getMappedObject();
			}
		}

		/**
		 * Stores the combo's choice as the wrapper's mapped object and repaints that cell. Edits
		 * to column 0 are ignored.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if(columnIndex==1){
				ParamWrapper w = (ParamWrapper)paramsWrappers.get(rowIndex);
				w.setMappedObject((DesignObject)aValue);
				fireTableCellUpdated(rowIndex,columnIndex);
			}
		}

	}
	
	// Commits the value of the cell being edited, if any
	private static void stopCellEditing(JTable table) {
		int colIndex  = table.getEditingColumn();
		int rowIndex  = table.getEditingRow();
		// Both indexes are -1 when no cell is being edited, and then nothing happens. The editor's
		// boolean result is not checked.
		if (colIndex > -1 && rowIndex > -1) {
			TableCellEditor editor = table.getCellEditor(rowIndex, colIndex);
			editor.stopCellEditing();
		}
	}
	
}
