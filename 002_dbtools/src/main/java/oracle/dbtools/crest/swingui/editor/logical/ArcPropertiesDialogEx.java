/*
 * Shows and edits the properties of an Arc in a dialog whose pages are laid out as a tree.
 * initProperties copies the arc's entity name, its relations sorted by name and its dynamic
 * properties into the widgets. setProperties writes the name, comments, notes and dynamic
 * properties back to the arc. The Relations page lists the relations in a one-column, read-only
 * table backed by rList, and a double click or the edit button opens the selected relation's own
 * property dialog unless it is already showing. rList is created by getRelationsPanel, so that
 * page must be built before initProperties fills it.
 */
package oracle.dbtools.crest.swingui.editor.logical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.logical.Arc;
import oracle.dbtools.crest.model.design.logical.Relation;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.AbstractPropertiesDialog;
import oracle.dbtools.crest.swingui.editor.DynamicProperty;

public class ArcPropertiesDialogEx extends AbstractPropertiesDialog {

	/**
	 * Set only by initProperties when it is given an Arc; setProperties writes to it and needs it
	 * to be set.
	 */
	private Arc arc;
	private JTextField tfEntity;
	private JPanel pnRelations;
	/**
	 * Relations shown in rTable, in name order; RelationModel reads its rows straight from this
	 * list.
	 */
	private List rList;
	private JTable rTable;
	
	public ArcPropertiesDialogEx(ApplicationView parent, DesignObject designObject) {
		super(parent, designObject);
		initGeneral();
	}

	@Override
	public String getCaption() {
		return Messages.getString("ArcPropertiesDialogEx.ArcProperties");
	}

	@Override
	protected String getHelpIndex() {
		return "ARC_PROPERTIES_DIALOG";
	}

	@Override
	public void initProperties(DesignObject designObject) {
		// Any other kind of design object is ignored, and every widget keeps its previous content.
		if (designObject instanceof Arc) {
			arc = (Arc) designObject;
			initDefaults(false);
			tfEntity.setText(arc.getEntity().getName());
			Object[] o = arc.getRelations().toArray();
			// Names are compared with String.compareTo, so the order is case sensitive: "Zeta"
			// sorts before "alpha" because upper-case letters have lower code points.
			Arrays.sort(o, new RelationComparator());
			for (int i = 0; i < o.length; i++) {
				Object obj = o[i];
				rList.add(obj);
			}

			// Cleared first so that properties from an earlier fill are not kept alongside the new
			// ones.
			dynamicPropertiesList.clear();
			for (Iterator iterator = arc.getPropertyNames(); iterator.hasNext();) {
				String name = (String) iterator.next();
				String value = arc.getProperty(name);
				DynamicProperty dProp = new DynamicProperty(name, value);
				dynamicPropertiesList.add(dProp);
			}
			// Refreshes the table's view after its backing list was changed directly.
			dynamicPropertiesTable.updateUI();
		}
	}

	private void initGeneral() {
		JLabel lbl = new JLabel(LB_ENTITY);
		lbl.setPreferredSize(getDefaultSize());
		tfEntity = new JTextField();
		tfEntity.setPreferredSize(getDefaultSize());
		// Disabled and never read by setProperties, so the arc's entity cannot be changed from
		// this dialog.
		tfEntity.setEnabled(false);
		addRowToGeneralPanel(createRow(lbl, tfEntity));
	}
	
	@Override
	protected void initTree(DefaultMutableTreeNode root) {
		addToTree(root, getGeneralPanel());
		addToTree(root, getRelationsPanel());
		addToTree(root, getCommentsPanel());
		addToTree(root, getNotesPanel());
		addToTree(root, getDynamicPropertiesPanel());
		addToTree(root, getSummaryPanel());
	}

	@Override
	protected void setProperties() {
		arc.setName(tfName.getText());
		arc.setComment(taComments.getText());
		arc.setNotes(taNotes.getText());
		// Commits any cell that is still being edited, so its value reaches dynamicPropertiesList
		// before the copy below; otherwise the last typed value would be lost.
		stopCellEditing(dynamicPropertiesTable);
		// Clearing first makes the arc's properties match the list exactly, so a property removed
		// from the table is also removed from the arc.
		arc.clearProperties();
		for (DynamicProperty dProp : dynamicPropertiesList) {
			arc.setProperty(dProp.getName(), dProp.getValue());
		}
	}
	
	protected JPanel getRelationsPanel() {
		// Built only once; later calls return the same panel.
		if (pnRelations == null) {

			pnRelations = createPage(Messages.getString("ArcPropertiesDialogEx.Relations"));

			rList = new ArrayList();
			rTable = new JTable(new RelationModel());
			rTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			rTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent me) {
					// Only a click count of exactly two opens the dialog; single and triple clicks
					// do nothing.
					if (me.getClickCount() == 2) {
						int row = rTable.getSelectedRow();
						if (row != -1) {
							// Skips a selection that lies past the end of the list.
							if (rList.size() > 0 && row < rList.size()) {
								Relation r = (Relation) rList.get(row);
								if (!r.isDialogVisible()) {
									r.showPropertyDialog();
								}
								}
							}
					}
				}
			});
			JScrollPane sp = new JScrollPane(rTable);
			JPanel p = new JPanel(new GridLayout(1, 2));
			p.setPreferredSize(new Dimension(325, 35));

			GUIConfiguration guiConf = GUIConfiguration.getInstance();
			JButton btn = new JButton(guiConf.getIcon("EDIT_ICON", getPreferredIconSize()));
			btn.setToolTipText(BTN_PROPERTIES);
			btn.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					int row = rTable.getSelectedRow();
					if (row != -1) {
						if (rList.size() > 0 && row < rList.size()) {
							Relation r = (Relation) rList.get(row);
							if (!r.isDialogVisible()) {
								r.showPropertyDialog();
							}
						}
					}
				}
			});

			JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
			tb.setFloatable(false);
			tb.add(btn);
			p.add(tb);

			JPanel trPanel = new JPanel(new BorderLayout());
			trPanel.add(p, BorderLayout.NORTH);
			trPanel.add(sp);

			pnRelations.add(trPanel);
		}
		return pnRelations;
	}

	/**
	 * Does nothing when no cell is being edited, because both indices are then -1.
	 */
	private static void stopCellEditing(JTable table) {
		int column = table.getEditingColumn();
		int row = table.getEditingRow();

		if (column > -1 && row > -1) {
			TableCellEditor tce = table.getCellEditor(row, column);
			tce.stopCellEditing();
		}
	}

	/**
	 * Read-only table model with a single column of relation names and one row for each entry in
	 * rList.
	 */
	public class RelationModel extends AbstractTableModel {

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			return 1;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() {
			return rList.size();
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnName(int)
		 */
		@Override
		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("ArcPropertiesDialogEx.RelationName");
			} else {
				return ""; //$NON-NLS-1$
			}
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#isCellEditable(int, int)
		 */
		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
		 */
		@Override
		public Class getColumnClass(int column) {
			return getValueAt(0, column).getClass();
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int row, int column) {
			Relation r = (Relation) rList.get(row);
			if (column == 0) {
				return r.getName();
			} else {
				// For example, row 3 and column 2 give 6.
				return new Integer(row * column);
			}
		}
	}

	/**
	 * Orders relations by name for the Relations table.
	 */
	private class RelationComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			return ((Relation) o1).getName().compareTo(((Relation) o2).getName());
		}
	}
}
