/*
 * Edits an InOutParams design object in a tree-paged properties dialog: a multiplicity combo, a
 * table of parameters (name and logical datatype), comments, notes and dynamic properties.
 * initProperties copies the object's values into the widgets and into the working list paramsList,
 * which the table model reads directly. Add, remove and cell edits change only that list.
 * setProperties then writes everything back, replacing the object's parameters and properties
 * wholesale, and marks the design part dirty. paramsList is created by getParametersPanel, so the
 * parameters page must be built before initProperties runs.
 */
package oracle.dbtools.crest.swingui.editor.process;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.process.InOutParams;
import oracle.dbtools.crest.model.design.process.ParameterObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

public class InOutParamsPropertiesDialogEx extends AbstractPropertiesDialog {
	private InOutParams inOutParams;
	private JComboBox cbType;
	private List paramsList;
	private JPanel pnParameters;
	private JTable edTable;
	/**
	 * Base word for generated parameter names; it is inserted into the In or Out message pattern.
	 */
	private String DEFAULT_NAME = Messages.getString("InOutParamsPropertiesDialogEx.Param"); //$NON-NLS-1$
	/**
	 * Last numeric suffix handed out by generateParamName; it persists across calls for the
	 * dialog's lifetime.
	 */
	private int paramCounter = 0;

	public InOutParamsPropertiesDialogEx(ApplicationView view,
			DesignObject designObject) {
		super(view, designObject);
		initGeneral();
	}

	private void initGeneral() {
		JLabel lbType = new JLabel(Messages.getString("InOutParamsPropertiesDialogEx.Multiplicity")); //$NON-NLS-1$
		lbType.setPreferredSize(getDefaultSize());

		// The combo holds display strings; translate maps them to and from the internal
		// multiplicity values on load and save.
		cbType = new JComboBox(InOutParams.MULTIPLICITY_TYPES_DISPLAY);
		cbType.setFont(cbType.getFont().deriveFont(Font.PLAIN));
		cbType.setPreferredSize(getDefaultSize());
		addRowToGeneralPanel(createRow(lbType, cbType));
	}

	public String getCaption() {
		return Messages.getString("InOutParamsPropertiesDialogEx.TaskParameters"); //$NON-NLS-1$
	}

	public void initProperties(DesignObject object) {
		if (object instanceof InOutParams) {
			inOutParams = (InOutParams) object;
			tfName.setText(inOutParams.getName());
			tfName.setEnabled(false);
			taComments.setText(inOutParams.getComment());
			taNotes.setText(inOutParams.getNotes());
			cbType.setSelectedItem(translate(inOutParams
					.getParametersMultiplicity(),
					InOutParams.MULTIPLICITY_TYPES_INTERNAL,
					InOutParams.MULTIPLICITY_TYPES_DISPLAY));
			// Appends to the working list, so paramsList must already exist. The object's own
			// parameter list is not touched until setProperties.
			paramsList.addAll(inOutParams.getParams());
			// Rebuilt from the object's property names so the table reflects only the current
			// object.
			dynamicPropertiesList.clear();
			Iterator enumeration = inOutParams.getPropertyNames();
			while (enumeration.hasNext()) {
				String name = (String) enumeration.next();
				String value = inOutParams.getProperty(name);
				DynamicProperty property = new DynamicProperty(name, value);
				dynamicPropertiesList.add(property);
			}
			dynamicPropertiesTable.updateUI();
		}
	}

	private JPanel getParametersPanel() {
		// Built once; later calls return the same page.
		if (pnParameters == null) {
			pnParameters = createPage(Messages.getString("InOutParamsPropertiesDialogEx.Parameters")); //$NON-NLS-1$

			paramsList = new ArrayList();
			edTable = new JTable(new ParametersModel());
			edTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Column 1 is the logical type column of ParametersModel.
			setUpLogicalTypeColumn(edTable.getColumnModel().getColumn(1));

			JScrollPane scTable = new JScrollPane(edTable);

			JPanel pnBtns = new JPanel(new GridLayout(1, 2));
			pnBtns.setPreferredSize(new Dimension(325, 30));
			final GUIConfiguration configuration = GUIConfiguration
					.getInstance();
			// Without edit rights no buttons are added and pnBtns stays empty, though it still
			// takes its 30-pixel height.
			if (isEditable()) {
				JButton btAdd = new JButton(configuration.getIcon("ADD_ICON", //$NON-NLS-1$
						getPreferredIconSize()));
				btAdd.setToolTipText(BTN_ADD);
				btAdd.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The new parameter takes the default domain's logical datatype and a
						// generated unique name. It is only added to the working list.
						ParameterObject param = new ParameterObject(
								inOutParams.getDesignPart());
						param.setLogicalDatatype(inOutParams.getDesign()
								.getDomainSet().getDefaultDomain()
								.getLogicalDatatype());
						param.setName(generateParamName());
						paramsList.add(param);
                        edTable.updateUI();
					}
				});

				JButton btRemove = new JButton(configuration.getIcon(
						"REMOVE_ICON", getPreferredIconSize())); //$NON-NLS-1$
				btRemove.setToolTipText(BTN_REMOVE);
				btRemove.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// getSelectedRow returns -1 when nothing is selected; the size checks also
						// skip a selection past the end of the list.
						int index = edTable.getSelectedRow();
						if (index != -1 && paramsList.size() > 0
								&& index < paramsList.size()) {
							paramsList.remove(index);
							edTable.updateUI();
						}
					}
				});
				JToolBar toolBar = new JToolBar(SwingConstants.HORIZONTAL);
				toolBar.setFloatable(false);
				toolBar.add(btAdd);
				toolBar.add(btRemove);
				pnBtns.add(toolBar);
			}
			scTable.setPreferredSize(new Dimension(325, 200));

			JPanel paramsPanel = new JPanel(new BorderLayout());
			paramsPanel.add(pnBtns, BorderLayout.NORTH);
			paramsPanel.add(scTable);

			pnParameters.add(paramsPanel);
		}
		return pnParameters;
	}

	protected void setProperties() {
		// Commits a cell still being edited so its typed value reaches paramsList before the copy
		// below.
		int column = edTable.getEditingColumn();
		int row = edTable.getEditingRow();
		if (row >= 0 && column >= 0) {
			edTable.getCellEditor(row, column).stopCellEditing();
		}

		inOutParams.setName(tfName.getText());
		inOutParams.setComment(taComments.getText());
		inOutParams.setNotes(taNotes.getText());
		// Clear-then-add makes the object's parameters exactly the list in table order, so removed
		// rows are dropped.
		inOutParams.getParams().clear();
		for (Iterator it = paramsList.iterator(); it.hasNext();)
			inOutParams.addParam((ParameterObject) it.next());
		inOutParams.setParametersMultiplicity(translate((String) cbType
				.getSelectedItem(), InOutParams.MULTIPLICITY_TYPES_DISPLAY,
				InOutParams.MULTIPLICITY_TYPES_INTERNAL));
		stopCellEditing(dynamicPropertiesTable);
		// Clearing first drops properties deleted in the table instead of leaving stale values.
		inOutParams.clearProperties();
		for (Iterator it = dynamicPropertiesList.iterator(); it.hasNext();) {
			DynamicProperty prop = (DynamicProperty) it.next();
			inOutParams.setProperty(prop.getName(), prop.getValue());
		}
		// Flags the design part as modified.
		inOutParams.getDesignPart().setDirty(true);
	}

	protected void initTree(DefaultMutableTreeNode root) {
		// Pages appear in the tree in this order.
		addToTree(root, getGeneralPanel());
		addToTree(root, getParametersPanel());
		addToTree(root, getCommentsPanel());
		addToTree(root, getNotesPanel());
		addToTree(root, getDynamicPropertiesPanel());
	}

	protected String getHelpIndex() {
		return "";
	}

	/**
	 * Cell edits use a combo of the design's logical datatypes, so column 1 values are
	 * LogicalDatatype objects, as setValueAt expects.
	 */
	private void setUpLogicalTypeColumn(TableColumn logicalTypeColumn) {
		JComboBox edLtypes = new JComboBox(getDesignObject().getDesign()
				.getLogicalDatatypeSet().toArray());
		logicalTypeColumn.setCellEditor(new DefaultCellEditor(edLtypes));
		DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer
				.setToolTipText(Messages.getString("InOutParamsPropertiesDialogEx.ClickForLogicalTypes")); //$NON-NLS-1$
		logicalTypeColumn.setCellRenderer(renderer);
	}

	/**
	 * Builds an unused name as base_N, where the base comes from the In pattern when getInOutType
	 * is "Input" (any case) and from the Out pattern otherwise. Example: with 2 parameters the
	 * counter becomes 3 and base_3 is tried; if base_3 exists, base_4 is tried next.
	 */
	protected String generateParamName() {
		String baseName;
		if (inOutParams.getInOutType().equalsIgnoreCase("Input")) //$NON-NLS-1$
		{
			baseName = MessageFormat
					.format(
							Messages.getString("InOutParamsPropertiesDialogEx.In"), //$NON-NLS-1$
							new Object[] { DEFAULT_NAME });
		} else {
			baseName = MessageFormat
					.format(
							Messages.getString("InOutParamsPropertiesDialogEx.Out"), //$NON-NLS-1$
							new Object[] { DEFAULT_NAME });
		}
		int count = paramsList.size();

		// continue numbering after the existing parameters,
		// or keep counting up when the list is empty
		String newName;
		// With an empty list the counter keeps rising from its last value. After adding 3 rows and
		// removing all, the next name ends in _4, not _1.
		if (count == 0) {
			paramCounter++;
			newName = baseName.concat("_").concat( //$NON-NLS-1$
					Integer.toString(paramCounter));
		} else {
			paramCounter = count + 1;
			newName = baseName.concat("_").concat( //$NON-NLS-1$
					Integer.toString(paramCounter));
		}

		// Ends because the list is finite and each pass tries a higher suffix.
		while (true) {
			if (!paramExists(newName)) {
				break;
			}
			newName = baseName.concat("_").concat( //$NON-NLS-1$
					Integer.toString(++paramCounter));
		}

		return newName;
	}

	/**
	 * Case-insensitive match against every parameter's name, so names differing only in case count
	 * as taken.
	 */
	private boolean paramExists(String name) {
		boolean isExists = false;

		for (int i = 0; i < paramsList.size(); i++) {
			DesignObject obj = (DesignObject) paramsList.get(i);
			if (name.equalsIgnoreCase(obj.getName())) {
				isExists = true;
				break;
			}
		}
		return isExists;
	}
		 
	/**
	 * Same commit-the-active-edit step as at the start of setProperties, applied to any table.
	 */
	private static void stopCellEditing(JTable table) {
		int col = table.getEditingColumn();
		int row = table.getEditingRow();
		if (col > -1 && row > -1) {
			table.getCellEditor(row, col).stopCellEditing();
		}
	}

	/**
	 * Reads and writes paramsList in place, so the row count follows the list. Callers refresh the
	 * view with updateUI after changing the list.
	 */
	private class ParametersModel extends AbstractTableModel {

		public ParametersModel() {
			super();
		}

		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return paramsList.size();
		}

		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("InOutParamsPropertiesDialogEx.Parameter"); //$NON-NLS-1$
			} else {
				return Messages.getString("InOutParamsPropertiesDialogEx.LogicalType"); //$NON-NLS-1$
			}
		}

		public boolean isCellEditable(int row, int column) {
			// Every cell, name and type alike, is editable exactly when the dialog is.
			return isEditable();
		}

		public Object getValueAt(int row, int column) {
			ParameterObject prop = (ParameterObject) paramsList.get(row);
			if (column == 0) {
				return prop.getName();
			} else {
				return prop.getLogicalDatatype();
			}
		}

		/**
		 * Column 0 stores the edited string as the name. Column 1 stores the LogicalDatatype
		 * picked in the combo editor.
		 */
		public void setValueAt(Object value, int row, int column) {
			ParameterObject prop = (ParameterObject) paramsList.get(row);
			if (column == 0) {
				prop.setName((String) value);
			} else if (column == 1) {
				prop.setLogicalDatatype((LogicalDatatype) value);
			}
			fireTableCellUpdated(row, column);
		}
	}
}
