/*
 * Base class for logical-object property dialogs that adds an "engineer to" page. The page is a
 * table with one row per relational design and a checkbox in each row. getEngineering reads the
 * design object's engineer-to map of design ids to flags into a list sorted by design name. The
 * table model edits those flags in the list, and setEngineering writes the whole list back.
 * setEngineering reads eList, which getEngineeringPanel creates, so the panel must be built before
 * it.
 */
package oracle.dbtools.crest.swingui.editor.logical;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;

public abstract class LogicalObjectPropertiesDialog extends AbstractPropertiesDialog {

	private JPanel pnEngineering;
	private JTable eTable;
	private List eList;

	public LogicalObjectPropertiesDialog(ApplicationView dd, DesignObject io) {
		super(dd, io);
	}

	public LogicalObjectPropertiesDialog(Dialog dialog, ApplicationView dd, DesignObject io) {
		super(dialog, dd, io);
	}

	protected JPanel getEngineeringPanel() {
		if (pnEngineering == null) {
			pnEngineering = createPage(PANEL_ENGINEERING_TO);

			eList = getEngineering();
			ETModel model = new ETModel();
			eTable = new JTable(model);
			// Mode 0 is ListSelectionModel.SINGLE_SELECTION.
			eTable.setSelectionMode(0);
			eTable.getColumnModel().getColumn(0).setPreferredWidth(10);
			eTable.getColumnModel().getColumn(1).setPreferredWidth(150);
			JScrollPane scroller = new JScrollPane(eTable);
			pnEngineering.add(scroller);

		}
		return pnEngineering;
	}

	/**
	 * A key with no matching relational design is skipped. A value counts as true only when its
	 * string is exactly "true", so "true" gives true and "TRUE" gives false.
	 */
	private List getEngineering() {
		List result = new ArrayList();

		Map engTo = getDesignObject().getEngineerTo();
		Object[] keys = engTo.keySet().toArray();

		for (int i = 0; i < keys.length; i++) {
			Object key = keys[i];
			Object valObj = engTo.get(key);
			RelationalDesign design = (RelationalDesign) getDesignObject().getDesign().getRelationalDesigns()
					.getById((String) key);
			if (design == null)
				continue;
			Boolean value = "true".equals(valObj.toString()); //$NON-NLS-1$
			result.add(new EngineerObject(design, value));
		}

		// Sorted through an array by design name and then copied into a new list.
		Object[] tmp = result.toArray();
		java.util.Arrays.sort(tmp, new ListComparator());
		result = new ArrayList();
		for (int i = 0; i < tmp.length; i++) {
			result.add(tmp[i]);
		}

		return result;
	}

	/**
	 * The map is cleared and rebuilt from the table rows, so ids skipped in getEngineering are not
	 * written back.
	 */
	protected void setEngineering() {
		getDesignObject().clearEngineerTo();
		for (Iterator iter = eList.iterator(); iter.hasNext();) {
			EngineerObject obj = (EngineerObject) iter.next();
			getDesignObject().setEngineerTo(obj.getDesign().getObjectID(), obj.isEngineer());
		}
	}

	private class ListComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			// String.compareTo is case-sensitive, so "Zeta" sorts before "alpha".
			return (((EngineerObject) o1).getDesign().getName()
					.compareTo(((EngineerObject) o2).getDesign().getName()));
		}

	}

	public class ETModel extends AbstractTableModel {
		public int getColumnCount() {
			return 2;
		}

		public int getRowCount() {
			return eList.size();
		}

		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("LogicalObjectPropertiesDialog.Engineer"); //$NON-NLS-1$
			}
			if (column == 1) {
				return Messages.getString("LogicalObjectPropertiesDialog.RelationalDesign"); //$NON-NLS-1$
			}
			return ""; //$NON-NLS-1$
		}

		/**
		 * Only the checkbox column is editable, and only while the dialog itself is editable.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (!isEditable()) {
				return false;
			}
			if (columnIndex == 0) {
				return true;
			}
			return false;
		}

		public Class getColumnClass(int columnIndex) {
			// Row 0 gives Boolean for column 0, which JTable renders as a checkbox, and String for
			// column 1.
			return getValueAt(0, columnIndex).getClass();
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			EngineerObject obj = (EngineerObject) eList.get(rowIndex);
			if (columnIndex == 0) {
				return obj.isEngineer();
			}
			if (columnIndex == 1) {
				return obj.getDesign().getName();
			}
			return new Integer(rowIndex * columnIndex);
		}

		/**
		 * Changes stay in eList until setEngineering copies them to the design object.
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			EngineerObject obj = (EngineerObject) eList.get(rowIndex);
			if (columnIndex == 0) {
				obj.setEngineer(((Boolean) aValue).booleanValue());
			}
		}
	}

	private class EngineerObject {
		private boolean engineer;
		private RelationalDesign design;

		public EngineerObject(RelationalDesign design, boolean engineer) {
			this.engineer = engineer;
			this.design = design;
		}

		public boolean isEngineer() {
			return engineer;
		}

		public void setEngineer(boolean engineer) {
			this.engineer = engineer;
		}

		public RelationalDesign getDesign() {
			return design;
		}
	}

}
