/*
 * Edits an inheritance relation between two entities. The constructor adds a read-only long-name
 * field and super-type and sub-type entity pickers to the general page. initProperties copies the
 * relation's values into these widgets and the inherited pages, and setProperties writes them
 * back. setProperties uses the relation field stored by initProperties, so initProperties must run
 * with an InheritanceRelation first.
 */
package oracle.dbtools.crest.swingui.editor.logical;

import java.util.Iterator;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Entity;
import oracle.dbtools.crest.model.design.logical.InheritanceRelation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

public class InheritanceRelationPropertiesDialogEx extends LogicalObjectPropertiesDialog {
	private InheritanceRelation relation;

	private JTextField tfLongName;
	private JComboBox cbSource;
	private JComboBox cbTarget;

	public InheritanceRelationPropertiesDialogEx(ApplicationView dd, DesignObject io) {
		super(dd, io);

		initGeneral();
	}

	public String getCaption() {
		return Messages.getString("InheritanceRelationPropertiesDialogEx.InheritanceRelationProperties"); //$NON-NLS-1$
	}

	public void initProperties(DesignObject io) {
		// Any other object type is ignored, which leaves the relation field and widgets untouched.
		if (io instanceof InheritanceRelation) {
			relation = (InheritanceRelation) io;

			initDefaults();

			tfLongName.setText(relation.toString());

			// Each combo is filled from its own array of all entities in the logical design. The
			// relation's current entity is then selected, so it must be one of those items for the
			// selection to show.
			fillComboItems(getDesignObject().getDesign().getLogicalDesign().getEntitySet().toArray(), cbSource, false);
			cbSource.setSelectedItem(this.relation.getSourceEntity());

			fillComboItems(getDesignObject().getDesign().getLogicalDesign().getEntitySet().toArray(), cbTarget, false);
			cbTarget.setSelectedItem(this.relation.getTargetEntity());

			initMeasurements();
			initChangeRequests();
			initResponsibleParties();
			initDocuments();

			// Clearing first means loading again rebuilds the table from the relation rather than
			// adding duplicate rows.
			dynamicPropertiesList.clear();
			Iterator propNames = relation.getPropertyNames();
			while (propNames.hasNext()) {
				String key = (String) propNames.next();
				String value = relation.getProperty(key);
				DynamicProperty dp = new DynamicProperty(key, value);
				dynamicPropertiesList.add(dp);
			}
			// Refreshes the table so it shows the rebuilt list.
			dynamicPropertiesTable.updateUI();
		}
	}

	protected void setProperties() {
		relation.setName(tfName.getText());

		relation.setComment(taComments.getText());
		relation.setCommentInRDBMS(taCommentsInRDBMS.getText());
		relation.setNotes(taNotes.getText());

		// The casts hold because both combos were filled only from the entity set.
		relation.setSourceEntity((Entity) cbSource.getSelectedItem());
		relation.setTargetEntity((Entity) cbTarget.getSelectedItem());

		// The TV values are read back after the new entities are assigned, so these two lines must
		// stay after the setSourceEntity and setTargetEntity calls.
		relation.setSourceTV(relation.getSourceTVEntity());
		relation.setTargetTV(relation.getTargetTVEntity());

		setEngineering();
		setMeasurements();
		setChangeRequests();
		setResponsibleParties();
		setDocuments();

		// A cell still being edited has not reached dynamicPropertiesList yet, so it is committed
		// before the list is copied.
		stopCellEditing(dynamicPropertiesTable);

		// Properties are cleared and rewritten from the table, so rows removed in the table are
		// also removed from the relation.
		relation.clearProperties();
		for (DynamicProperty dp : dynamicPropertiesList) {
			relation.setProperty(dp.getName(), dp.getValue());
		}

		// The long name is shown from toString, which may change after the name or entities are
		// updated.
		tfLongName.setText(relation.toString());
	}

	/**
	 * The order of these calls sets the order of pages in the navigation tree.
	 */
	protected void initTree(DefaultMutableTreeNode root) {
		addToTree(root, getGeneralPanel());
		addToTree(root, getEngineeringPanel());
		addToTree(root, getCommentsPanel());
		addToTree(root, getCommentsInRDBMSPanel());
		addToTree(root, getNotesPanel());
		addToTree(root, getMeasurementsPanel());
		addToTree(root, getChangeRequestsPanel());
		addToTree(root, getResPartiesPanel());
		addToTree(root, getDocumentsPanel());
		addToTree(root, getDynamicPropertiesPanel());		
		addToTree(root, getSummaryPanel());
	}

	protected String getHelpIndex() {
		return "INHERITANCE_RELATION_PROPERTIES_DIALOG"; //$NON-NLS-1$
	}

	/**
	 * Builds three label and field rows. The long name cannot be edited, and each entity drop-down
	 * shows at most 8 rows before scrolling.
	 */
	private void initGeneral() {
		JLabel lb = new JLabel(LB_LONG_NAME);
		lb.setPreferredSize(getDefaultSize());
		tfLongName = new JTextField();
		tfLongName.setPreferredSize(getDefaultSize());
		tfLongName.setEditable(false);
		addRowToGeneralPanel(createRow(lb, tfLongName));

		lb = new JLabel(LB_SUPER_TYPE);
		lb.setPreferredSize(getDefaultSize());
		cbSource = new JComboBox();
		cbSource.setPreferredSize(getDefaultSize());
		cbSource.setMaximumRowCount(8);
		addRowToGeneralPanel(createRow(lb, cbSource));

		lb = new JLabel(LB_SUB_TYPE);
		lb.setPreferredSize(getDefaultSize());
		cbTarget = new JComboBox();
		cbTarget.setPreferredSize(getDefaultSize());
		cbTarget.setMaximumRowCount(8);
		addRowToGeneralPanel(createRow(lb, cbTarget));
	}

	@Override
	protected JTree initImpactAnalysisTreeModel() {
		return null;
	}
	
	/**
	 * getEditingColumn and getEditingRow return -1 when no edit is in progress, so the editor is
	 * stopped only during an active edit.
	 */
	private static void stopCellEditing(JTable table) {
		int column = table.getEditingColumn();
		int row = table.getEditingRow();
		if (column > -1 && row > -1) {
			TableCellEditor editor = table.getCellEditor(row, column);
			editor.stopCellEditing();
		}
	}
}
