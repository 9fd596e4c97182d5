/*
 * Supplies the default extraction step of the metadata wizard: a table of database objects with a
 * check box per row, plus buttons to select or deselect all of them. getThirdTab creates both the
 * object list and the table, so it must run before getDBObjects or getSelectedObjects use them.
 * getDBObjects refills the list from the wizard's controller, using the selected connection type,
 * the schemas and the connection. The ObjectModel inner class reads and writes that same list
 * directly. getSelectedObjects then returns the rows whose flag is set.
 */
package oracle.dbtools.crest.swingui.wizards.metadata;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.swingui.wizards.Messages;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.exceptions.CancelException;

public class DefaultDBMExtractionWizard extends AbstractDBMExtractionWizardImpl {

	/**
	 * Shared by every caller of getInstance until clearInstance resets it to null.
	 */
	private static DefaultDBMExtractionWizard impl;
	
	protected JTable tbTables;
	
	protected List lsObjects;
	
	private DefaultDBMExtractionWizard(DBMExtractionWizard wizard) {
		super(wizard);
	}

	/**
	 * The wizard argument is used only when no instance exists yet. Later calls return the
	 * existing instance and ignore their argument.
	 */
	public static AbstractDBMExtractionWizardImpl getInstance(DBMExtractionWizard wizard) {
		if (impl == null) {
			impl = new DefaultDBMExtractionWizard(wizard);
		}
		return impl;
	}
	
	public static void clearInstance() {
		impl = null;
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.swingui.wizards.metadata.AbstractDBMExtractionWizardImpl#selectAll(javax.swing.JTable, java.util.List, boolean)
	 */
	@Override
	protected void selectAll(JTable table, List<DBObject> list, boolean check) {
		// Only the selected flag of each object is changed. The table argument is not used here.
		Iterator it = list.iterator();
		while (it.hasNext()) {
			DBObject obj = (DBObject) it.next();
			obj.setSelected(check);
		}
	}

	/**
	 * Builds the tab listing the database objects to extract.
	 * 
	 * @return JPanel
	 */
	public JPanel getThirdTab() {
		JPanel inPnl = new JPanel(new BorderLayout());


		// A fresh empty list is made each time the tab is built. The table model reads this field
		// live, so it always shows the current list.
		lsObjects = new ArrayList();
		tbTables = new JTable(new ObjectModel());

		// Column 2 holds the object name.
		tbTables.getColumnModel().getColumn(2).setPreferredWidth(130);
		JScrollPane scPane = new JScrollPane(tbTables);

		inPnl.add(scPane, BorderLayout.CENTER);

		JPanel southPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JButton btSelectAll = new JButton(Messages.getString("DefaultDBMExtractionWizard.SelectAll")); //$NON-NLS-1$
		btSelectAll.setMnemonic('S');
		btSelectAll.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btSelectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Both buttons work on the same shared list and table, passing true to select all
				// or false to deselect all.
				checkAll(tbTables, lsObjects, true);
			}
		});
		JButton btDeSelectAll = new JButton(Messages.getString("DefaultDBMExtractionWizard.DeselectAll")); //$NON-NLS-1$
		btDeSelectAll.setMnemonic('D');
		btDeSelectAll.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btDeSelectAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				checkAll(tbTables, lsObjects, false);
			}
		});
		
		southPnl.add(btSelectAll);
		southPnl.add(btDeSelectAll);

		inPnl.add(southPnl, BorderLayout.SOUTH);

		return inPnl;
	}
	
	protected void initSpecificObjects(List selectedObjects) {
	}

	protected List getCurrentList() {
		return null;
	}

	/* (non-Javadoc)
	 * @see oracle.dbtools.crest.swingui.wizards.metadata.AbstractDBMExtractionWizardImpl#getDBObjects(boolean)
	 */
	protected boolean getDBObjects(boolean active) {
		// When the step is not active, nothing is fetched and the step reports success.
		if (active) {
			wizard.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			try {
				// The list is cleared first, so a cancelled or failed fetch leaves the table empty
				// instead of showing stale rows.
				lsObjects.clear();
				try {
					List dbObjects = this.wizard.getController().getDBObjects(wizard.getSelectedConnectionType(),
							lsSchemas, wizard.getSelectedConnection());
					if (dbObjects.size() > 0) {
						lsObjects.addAll(dbObjects);
					}
					// Repaints the table so that it picks up the new row count.
					tbTables.updateUI();
					return true;
				} catch (CancelException e) {
					// ignore
				} catch (Exception e) {
					MessageDialogs.showErrorMessage(wizard, e.getMessage());
					LOGGER.error(e);
				}
				// Reached only after a cancel, which shows no message, or after an error, which is
				// shown and logged. The table is refreshed to the cleared list and the step
				// reports failure.
				tbTables.updateUI();
				return false;
			} finally {
				// The wait cursor is restored on every path, including the early return on
				// success.
				wizard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		} else {
			return true;
		}
	}
	protected void addTabs() {
	}
	protected void clearAll() {
	}
	protected void updateTables() {
	}
	/**
	 * @see javax.swing.table.TableModel
	 * 
	 */
	class ObjectModel extends AbstractTableModel {

		/**
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			// The four columns are Selected, Schema, Object Name and Object Type.
			return 4;
		}

		/**
		 * @see javax.swing.table.TableModel#getRowCount()
		 */
		public int getRowCount() {
			return lsObjects.size();
		}

		/**
		 * @see javax.swing.table.TableModel#getColumnName(int)
		 */
		public String getColumnName(int col) {
			if (col == 0) {
				return Messages.getString("DefaultDBMExtractionWizard.Selected"); //$NON-NLS-1$
			} else if (col == 1) {
				return Messages.getString("DefaultDBMExtractionWizard.Schema"); //$NON-NLS-1$
			} else if (col == 2) {
				return Messages.getString("DefaultDBMExtractionWizard.ObjectName"); //$NON-NLS-1$
			} else if (col == 3) {
				return Messages.getString("DefaultDBMExtractionWizard.ObjectType"); //$NON-NLS-1$
			}
			return ""; //$NON-NLS-1$
		}

		/**
		 * @see javax.swing.table.TableModel#isCellEditable(int, int)
		 */
		public boolean isCellEditable(int row, int col) {
			// Only the Selected column can be edited, so the check box is the one thing a user can
			// change.
			if (col == 0)
				return true;
			return false;
		}

		/**
		 * @see javax.swing.table.TableModel#getColumnClass(int)
		 */
		public Class getColumnClass(int colum) {
			// The column class is taken from the value in row 0. For example, column 0 yields
			// Boolean, which JTable draws as a check box. This reads row 0 even when the list has
			// no rows.
			return getValueAt(0, colum).getClass();
		}

		/**
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int row, int col) {

			DBObject objDb = (DBObject) lsObjects.get(row);
			if (col == 0) {
				return objDb.isSelected();
			} else if (col == 1) {
				return objDb.getSchema();
			} else if (col == 2) {
				return objDb.getName();
			} else if (col == 3) {
				return objDb.getType();
			}
			// For a column past 3, returns the product of row and column as a placeholder number.
			Integer num = new Integer(row * col);
			return num;
		}

		/**
		 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
		 */
		public void setValueAt(Object vlaue, int row, int colm) {

			if (colm == 0) {
				DBObject objDb = (DBObject) lsObjects.get(row);
				// The editor for the Boolean column hands back a Boolean, which is unboxed and
				// passed to setSelected. Edits to the other columns are ignored.
				setSelected(objDb, ((Boolean) vlaue).booleanValue());
			}
		}
	}	
	/**
	 * @return the selectedObjects
	 */
	public List getSelectedObjects() {
		// Builds a new list of the checked objects, in table order.
		List tmp = new ArrayList();
		Iterator lsIt = lsObjects.iterator();
		while (lsIt.hasNext()) {
			DBObject dbObj = (DBObject) lsIt.next();
			if (dbObj.isSelected()) {
				tmp.add(dbObj);
			}
		}
		return tmp;
	}
}
