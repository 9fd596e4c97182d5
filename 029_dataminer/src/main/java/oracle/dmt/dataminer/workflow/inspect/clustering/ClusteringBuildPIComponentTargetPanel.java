/*
 * Builds the inspector panel for choosing a clustering build node's case ID: a label, a combo box
 * and a warning icon. The constructor gets the target build node through
 * ClusteringBuildPIComponentHelper, keeps the node's model list, lays out the components, loads
 * the localized label and icon, then calls initUI. initUI and reloadUI sort the node's mining
 * attributes and refill the combo with loadCaseIdUI. When the user picks an entry, the popup
 * listener writes the choice into caseEdits and calls setValue. setValue sends the case attributes
 * and a map marking every model READY to the proxy property model, then re-selects the diagram
 * node in the current workflow editor.
 */
package oracle.dmt.dataminer.workflow.inspect.clustering;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.controls.CustomPIPopupListener;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditor;
import oracle.dmt.dataminer.workflow.dialog.build.CaseEditRecord;
import oracle.dmt.dataminer.workflow.inspect.AttributeTypeComparator;
import oracle.dmt.dataminer.workflow.inspect.GeneralBuildPIComponentGUI;
import oracle.dmt.dataminer.workflow.inspect.ModelBuildNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractBuildNode;
import oracle.dmt.dataminer.workflow.model.Node;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.javatools.icons.OracleIcons;

/**
 * {@link GeneralBuildPIComponentGUI} for Clustering Build Node.
 */
public class ClusteringBuildPIComponentTargetPanel extends JPanel implements GeneralBuildPIComponentGUI {
	private JLabel _jLblCaseIds;
	private JComboBox jCaseCombo;
	private JLabel statusCaseIcon;
	/**
	 * Set by initUI and reloadUI, and used afterwards by setValue, isWritable and loadCaseIdUI's
	 * context lookup, so initUI must run before any of them.
	 */
	private WorkflowClusteringBuildNodePropertyProxyModel _model; // pmodel from which
																// this view is
																// created
																// for future
																// reload

	public ClusteringBuildPIComponentTargetPanel(PropertyModel m) 
	{
		// If the model does not resolve to a clustering build node, the constructor returns before
		// any component is created or laid out.
		AbstractBuildNode node = getTargetNode(m);
		if (node == null)
			return;
		_models = MetaDataHelper.getModelsCollection((BuildNodeType)node.getData());
		initComponents();
		initRes();
		initUI(m);
	}
	
	private void initComponents() 
	{
		_jLblCaseIds = new JLabel();
		jCaseCombo = new JComboBox();
		statusCaseIcon = new JLabel();
		_jLblCaseIds.setText("Case IDs:");
		// These placeholder entries last only until loadCaseIdUI calls removeAllItems and refills
		// the combo.
		jCaseCombo.setModel(new DefaultComboBoxModel(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
		// Placeholder text; initIconResources sets the warning icon and clears this text.
		statusCaseIcon.setText("warningIcon");
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		// Fixed preferred widths: 55 for the label and 169 for the combo. The trailing gap runs
		// from 99 up to 32767, so extra width collects after the icon.
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap()
						.addComponent(_jLblCaseIds, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(jCaseCombo, GroupLayout.PREFERRED_SIZE, 169, GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(statusCaseIcon)
						.addContainerGap(99, 32767)));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(_jLblCaseIds, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
								.addComponent(jCaseCombo, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
								.addComponent(statusCaseIcon))
						.addContainerGap(40, 32767)));
	}
	
	private boolean _bLoading = false;
	private CaseEditRecord caseEdits;
	/**
	 * Refreshed by resetModelSettingsTable when the node changes.
	 */
	private List<ModelType> _models; // "information surrogate" of the model settings table
	// Boolean flag telling whether the search state should be cleared
	// true - in this case
	private boolean _clearSearchState = true;

	public boolean getClearState() {
		return _clearSearchState;
	}

	/**
	 * Get and set the value of the _clearSearchState attribute keeps track of
	 * the state to clear or not to clear.
	 */
	public void setClearState(boolean val) {
		_clearSearchState = val;
	}

	public JPanel getGUIComponent() {
		return this;
	}

	public boolean isWritable() {
		return ClusteringBuildPIComponentHelper.isWritable(_model);
	}

	/**
	 * Get the build node on which the settings dialog is.
	 */
	public AbstractBuildNode getTargetNode(PropertyModel m) {
		return ClusteringBuildPIComponentHelper.getTargetNode(m);
	}

	public Context getContext(PropertyModel m) {
		return ClusteringBuildPIComponentHelper.getContext(m);
	}

	public void initRes() {
		_jLblCaseIds.setText(PropertyLrb.get("PI_CLASS_BUILD_GROUP_TEST_CASE_IDS"));
		initIconResources();
	}

	/**
	 * Enable or disable the components can be changed based on the read-write
	 * status.
	 */
	private void enableControls() {
		// Read-only workflows disable the combo, so the popup listener cannot send edits for them.
		boolean writable = isWritable();
		jCaseCombo.setEnabled(writable);
	}

	public void initUI(PropertyModel model) {
		// Any other PropertyModel type throws ClassCastException here.
		_model = (WorkflowClusteringBuildNodePropertyProxyModel)model;
		AbstractBuildNode node = getTargetNode(model);

		if (node == null)
			return;

		_bLoading = true;
		BuildNodeType p = (BuildNodeType) node.getData();
		// Sorts the node's own list in place, so the combo lists attributes in
		// AttributeTypeComparator order.
		Collections.sort(p.getMiningAttributes().getMiningAttribute(), new AttributeTypeComparator());

		loadCaseIdUI(p);

		// Added only here and not in reloadUI, so repeated reloads do not stack listeners.
		jCaseCombo.addPopupMenuListener(new CustomPIPopupListener() {
			public void updatePropertyModel(Object source) {
				if (source instanceof CaseIdItem) {

					AttributeType item = ((CaseIdItem) source).item;

					// The list is cleared before adding, so at most one case ID is kept.
					caseEdits.getCaseAttributes().getAttribute().clear();
					caseEdits.getCaseAttributes().getAttribute().add(item);

					if (item.getStatus().equals(AttributeStatus.INVALID))
						statusCaseIcon.setVisible(true);
					else
						statusCaseIcon.setVisible(false);

					setValue(caseEdits);
				} else {
					caseEdits.getCaseAttributes().getAttribute().clear();
					setValue(caseEdits);
				}
			}
		});
		enableControls();
		_bLoading = false;
	}
	
	public void reloadUI(PropertyModel m)
	{
		_model = (WorkflowClusteringBuildNodePropertyProxyModel)m;
		AbstractBuildNode node = getTargetNode(m);
		if(node==null)
			return;
		_bLoading = true;
		BuildNodeType p = (BuildNodeType) node.getData();
		Collections.sort(p.getMiningAttributes().getMiningAttribute(), new AttributeTypeComparator());
		
		loadCaseIdUI(p);
		
		enableControls();
		_bLoading = false;
	}
	
	private void initIconResources() {
	
		statusCaseIcon.setIcon(OracleIcons.getIcon("warning.png"));
			statusCaseIcon.setText("");
	}
	
	private void loadCaseIdUI(BuildNodeType p) {
		List lstTransAttName;

		lstTransAttName = p.getMiningAttributes().getMiningAttribute();

		// caseEdits is reused across reloads: it is created once, then cleared and refilled from
		// the node each time.
		if (this.caseEdits == null) {
			this.caseEdits = new CaseEditRecord(new CaseAttributes());
		} else if (caseEdits.getCaseAttributes() != null) {
			List lstAttributes = caseEdits.getCaseAttributes().getAttribute();

			if (lstAttributes != null)
				lstAttributes.clear();
		}

		List lstCaseAtt = p.getCaseAttributes().getAttribute();

		for (Iterator iterator = lstCaseAtt.iterator(); iterator.hasNext();) {
			AttributeType type = (AttributeType) iterator.next();

			// Each entry added to caseEdits is the result of copyMetadataObject, not the node's
			// own AttributeType instance.
			AttributeType t = (AttributeType) MetaDataHelper.copyMetadataObject(type);

			this.caseEdits.getCaseAttributes().getAttribute().add(t);
		}

		jCaseCombo.removeAllItems();

		// Index 0 is always "<None>"; it is selected when the node has no case attribute.
		jCaseCombo.addItem("<None>");

		for (Iterator iterator = lstTransAttName.iterator(); iterator.hasNext();) {
			MiningAttributeType transAttName = (MiningAttributeType) iterator.next();

			// Only mining attributes whose data type passes isCaseIdDataTypeSupported for this
			// context become choices.
			if (DatabaseMetadataUtils.isCaseIdDataTypeSupported(getContext(this._model),
					transAttName.getDataType()))
				jCaseCombo.addItem(new CaseIdItem(transAttName));
		}

		AttributeType caseId = null;

		// Only the first case attribute is shown, even if the node holds more.
		if (lstCaseAtt.size() != 0) {
			caseId = (AttributeType) lstCaseAtt.get(0);
		} else {
			jCaseCombo.setSelectedIndex(0);
		}

		if ((caseId != null) && (caseId.getStatus().equals(AttributeStatus.VALID))) {
			boolean found = false;

			// The loop does not stop at a match, so if two items share name and data type, the
			// last one stays selected.
			for (int i = 0; i < jCaseCombo.getItemCount(); i++) {
				if (jCaseCombo.getItemAt(i) instanceof CaseIdItem) {
					CaseIdItem item = (CaseIdItem) jCaseCombo.getItemAt(i);

					if ((caseId.getName().equals(item.item.getName()))
							&& (caseId.getDataType().equals(item.item.getDataType()))) {
						jCaseCombo.setSelectedIndex(i);
						found = true;
					}
				}
			}

			// A valid case ID that is not found is only printed as a stack trace; the selection
			// and icon stay as they were.
			if (!(found)) {
				new Exception("Could not find the case id value event though it is valid").printStackTrace();
			} else {
				statusCaseIcon.setVisible(false);
			}
		} else if ((caseId != null) && (caseId.getStatus().equals(AttributeStatus.INVALID))) {
			// An invalid case ID has no matching combo item, so a new CaseIdItem is built from it.
			MiningAttributeType miningCopy = MetaDataHelper.createMiningAttributeFrom(caseId);
			CaseIdItem item = new CaseIdItem(miningCopy);

			// A non-editable JComboBox ignores setSelectedItem for objects not in its list. Making
			// it editable for the call lets the invalid item show, and it is then locked again.
			jCaseCombo.setEditable(true);
			jCaseCombo.setSelectedItem(item);
			jCaseCombo.setEditable(false);

			statusCaseIcon.setVisible(true);
		} else if (caseId == null) {
			statusCaseIcon.setVisible(false);
		}
	}
	
	private void setValue(CaseEditRecord caseRec) {
		AbstractBuildNode buildNode = getTargetNode(this._model);
		if (buildNode == null)
			return;

		// getMaps fills this with every model id mapped to READY; for models A and B it becomes
		// {A=READY, B=READY}.
		Map maps = new HashMap();
		ClusteringBuildPIComponentHelper.getMaps(this._model, maps);

		// With no models found, nothing is sent to the property model.
		if ((caseRec == null) || (maps == null) || (maps.isEmpty())) {
			return;
		}
		
		List<Property> properties = new ArrayList<Property>();
		// A new CaseAttributes is filled from caseRec, so the property does not hold caseEdits'
		// own list object.
		CaseAttributes caseId = new CaseAttributes();
		caseId.getAttribute().addAll(caseRec.getCaseAttributes().getAttribute());
		properties.add(new Property(
				String.valueOf(ClusteringBuildNodePropertyModel.RowIndex.CASE_IDS),
				null, new ComplexProperty("caseAttributes", caseId), null, null));
		properties.add(new Property(String.valueOf(ClusteringBuildNodePropertyModel.RowIndex.MODELS_RERUN),
				null, new ComplexProperty("modelsRerun", maps), null, null));
		
		ModelBuildNodePropertyModel.updateCaseIdModelAttributes(((BuildNodeType)buildNode.getData()),
				properties,ClusteringBuildNodePropertyModel.RowIndex.MINING_ATTRIBUTE_SETTINGS, caseId);
		// One setValueAt call applies the case IDs, the models-rerun map and whatever
		// updateCaseIdModelAttributes added, under the localized case-ID label.
		_model.setValueAt(PropertyLrb.get("PI_CLASS_BUILD_GROUP_BUILD_CASE_ID"), buildNode, properties);
		updateWorkFlow();
	}
	
	private void updateWorkFlow() {

		// Does nothing unless the current editor is a WorkflowEditor with a selected diagram node;
		// any exception is printed and not passed on.
		Editor ed = EditorManager.getEditorManager().getCurrentEditor();
		if ((ed instanceof WorkflowEditor)) {
			WorkflowEditor editor = (WorkflowEditor) ed;
			WorkflowNode node = editor.getWorkflowNode();
			try {
				Node g = editor.getSelectedDiagramNode();
				if (g != null)
				{
					editor.setSelected(node.getEngine(), g);
				}

			} catch (Exception localException) {
				localException.printStackTrace();
			}

		}
	}
	
	/**
	 * Maps each model id to READY. When the list is empty, the returned list has no property.
	 */
	private List<Property> prepareStatusReady(List<ModelType> modelNames)
	{
		Map modelsRerun = new HashMap();
		for(ModelType modelRec:modelNames)
		{
			modelsRerun.put(modelRec.getId(), ModelStatusType.READY);
		}
		List<Property> properties = new ArrayList<Property>();
		if (modelNames != null && !modelNames.isEmpty())
			properties.add(new Property(String.valueOf(ClusteringBuildNodePropertyModel.RowIndex.MODELS_RERUN),
					null, new ComplexProperty("modelsRerun", modelsRerun), null, null));
		return properties;
	}
	
	
	/**
	 * This can help to reset the model settings table when items are added to
	 * or deleted from mining attribute list. Called from
	 * ClusteringBuildPIComponentTarget.onUpdate(PropertyModel model)
	 */
	public void resetModelSettingsTable(PropertyModel m) {
		AbstractBuildNode node = getTargetNode(m);
		if (node == null)
			return;
		// maintain the "information surrogate" again when the source of truth
		// is changed
		_models.clear();
		// Reloads the model list from the node, then rebuilds the combo through reloadUI.
		_models = MetaDataHelper.getModelsCollection((BuildNodeType) node.getData());
		reloadUI(m);
	}
	
	/**
	 * Wraps an AttributeType built from a mining attribute; the status is converted through its
	 * string value. toString supplies the name the combo displays.
	 */
	class CaseIdItem {
		AttributeType item = new AttributeType();

		CaseIdItem(MiningAttributeType aType) {
			item.setAlias(aType.getAlias());
			item.setDataType(aType.getDataType());
			item.setName(aType.getName());
			item.setStatus(AttributeStatus.fromValue(aType.getStatus().value()));
		}

		public String toString() {
			return this.item.getName();
		}
	}
}
