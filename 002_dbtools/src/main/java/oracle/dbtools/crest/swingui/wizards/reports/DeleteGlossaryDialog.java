/*
 * Lists the glossary versions stored in the repository table DMRS_Glossaries and deletes the ones
 * the user ticks, along with their terms. showDialog builds the dialog and then calls
 * loadGlossaries, which reads every row into allGlossaries and fills the left table with one entry
 * per distinct glossary ID. Selecting a left row fills the right table with all versions that
 * share that ID. Ticking a version sets the flag on the shared GlossaryDescriptor and re-checks
 * the Delete button. Deletion walks allGlossaries, so versions ticked under other glossaries are
 * deleted too.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.exports.reports.DifferentVersionException;
import oracle.dbtools.crest.exports.reports.SchemaFactory;
import oracle.dbtools.crest.swingui.wizards.Messages;
import oracle.dbtools.crest.util.JDBCUtils;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;

public class DeleteGlossaryDialog extends JDialog {

	private static final String KEY_ESCAPE = "ESCAPE";

	private JTable jtable;
	private JTable glossTable;

	/**
	 * Versions of the glossary selected on the left, used as rows of the right table and refilled
	 * by loadVersions; it holds the same descriptor objects as allGlossaries.
	 */
	private List elmList;
	/**
	 * One descriptor per glossary ID, matched without case, sorted by name; rows of the left
	 * table.
	 */
	private List glossList;
	/**
	 * Every row read from DMRS_Glossaries; the selected flags on these descriptors decide what
	 * enableDelete and deleteSelectedGlossaries act on.
	 */
	private List allGlossaries;

	/**
	 * Connection passed in by the caller; when null, loading and deletion do nothing.
	 */
	private Connection connection;

	private JButton bnDelete;
	
	private static final Logger LOGGER = new Logger(DeleteGlossaryDialog.class);
	/**
	 * Bound to Escape in the constructor; closes the dialog without deleting anything.
	 */
	private Action escapeAction = new AbstractAction() {

		@Override
		public void actionPerformed(final ActionEvent e) {
			dispose();
		}
	};

	/**
	 * No data is loaded here; showDialog calls loadGlossaries after construction. setSize after
	 * pack replaces the packed size with a fixed 800x350.
	 */
	public DeleteGlossaryDialog(final Frame parent, final Connection connection) {
		super(parent, "Select Glossary and Repository Version");

		this.connection = connection;

		this.getContentPane().add(init(), BorderLayout.CENTER);

		this.getContentPane().add(getBottomPanel(), BorderLayout.SOUTH);

		JComponent container = (JComponent) this.getContentPane();
		// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work whichever child component has
		// focus.
		InputMap iMap = container.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		iMap.put(KeyStroke.getKeyStroke(KEY_ESCAPE), KEY_ESCAPE);

		container.getActionMap().put(KEY_ESCAPE, escapeAction);

		this.pack();

		this.setSize(new Dimension(800, 350));

		CommonUtil.centerOnScreen(this);
		// Modal, so setVisible in showDialog blocks until one of the buttons or Escape disposes
		// the dialog.
		this.setModal(true);
	}

	private JPanel init() {

		JPanel pnSelect = new JPanel(new BorderLayout());

		// The list must exist before the table model is asked for its row count.
		glossList = new ArrayList();
		glossTable = new JTable(new GlossaryTableModel());
		glossTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		glossTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent e) {

				int ID = glossTable.getSelectedRow();
				// Skips -1, which is reported when the selection is cleared, and any index past
				// the list while it is being rebuilt.
				if (ID != -1 && (glossList.size() > 0) && (ID < glossList.size())) {
					GlossaryDescriptor descr = (GlossaryDescriptor) glossList.get(ID);
					loadVersions(descr);
				}
			}
		});
		
		JScrollPane scrPane1 = new JScrollPane(glossTable);

		elmList = new ArrayList();
		jtable = new JTable(new ElementTableModel());
		// Column 0, the checkbox, keeps the default width.
		jtable.getColumnModel().getColumn(1).setPreferredWidth(120);
		jtable.getColumnModel().getColumn(2).setPreferredWidth(120);
		jtable.getColumnModel().getColumn(3).setPreferredWidth(120);

		JScrollPane scrPane = new JScrollPane(jtable);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrPane1, scrPane);
		splitPane.setDividerLocation(220);

		pnSelect.add(splitPane);
		
		return pnSelect;
	}

	public JPanel getBottomPanel() {
		JPanel pnButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));

		this.bnDelete = new JButton(Messages.getString("DeleteGlossaryDialog.DeleteSelected"));
		this.bnDelete.setMnemonic(KeyEvent.VK_D);
		this.bnDelete.setPreferredSize(MessageDialogs.BUTTON_SIZE_EX);
		this.bnDelete.setEnabled(false);
		this.bnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {

				// The finally block restores the cursor even if deletion throws; the dialog then
				// closes whether deletion succeeded or failed, because errors are already reported
				// inside deleteSelectedGlossaries.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				try {
					deleteSelectedGlossaries();
				} finally {
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}

				dispose();
			}
		});
		// Enter triggers Delete only while it is enabled, and it starts disabled until something
		// is ticked.
		this.getRootPane().setDefaultButton(bnDelete);
		pnButtons.add(this.bnDelete);

		JButton btnCancel = new JButton(Messages.getString("Cancel"));
		btnCancel.setMnemonic(KeyEvent.VK_C);
		btnCancel.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				dispose();
			}
		});
		pnButtons.add(btnCancel);

		return pnButtons;
	}

	/**
	 * Takes the first descriptor seen for each ID as that glossary's entry. Because the query
	 * orders by ID and then by date ascending, the earliest version supplies the name: rows (G1,
	 * "Terms") then (G1, "Terms2") show only "Terms". It then sorts by name through compareTo and
	 * selects row 0, which fires the listener and loads that glossary's versions.
	 */
	private void loadGlossaryNames() {
		Iterator it = allGlossaries.iterator();

		while (it.hasNext()) {
			GlossaryDescriptor item = (GlossaryDescriptor) it.next();
			if (getGlossary(glossList, item.getID()) == null) {
				glossList.add(item);
			}
		}

		Collections.sort(glossList);

		// The models fire no change events, so updateUI is what makes the table pick up the new
		// rows.
		glossTable.updateUI();

		int count = glossList.size();
		if (count > 0) {
			glossTable.setRowSelectionInterval(0, 0);
		}
	}

	/**
	 * Linear search that compares the argument with each descriptor's ID, ignoring case, and
	 * returns the first match or null. The argument must be non-null because the comparison is
	 * called on it.
	 */
	private GlossaryDescriptor getGlossary(final List collection, final String name) {

		Iterator it = collection.iterator();
		while (it.hasNext()) {
			GlossaryDescriptor descr = (GlossaryDescriptor) it.next();
			if (name.equalsIgnoreCase((String) descr.getID())) {
				return descr;
			}
		}

		return null;
	}

	/**
	 * Same ID match as getGlossary, but collects every match and keeps the order of the input
	 * list.
	 */
	private List getGlossaries(final List collection, final String name) {

		List list = new ArrayList();
		Iterator it = collection.iterator();
		while (it.hasNext()) {
			GlossaryDescriptor descr = (GlossaryDescriptor) it.next();
			if (name.equalsIgnoreCase((String) descr.getID())) {
				list.add(descr);
			}
		}

		return list;
	}

	private void enableDelete() {
		boolean isSelected = false;

		// Scans all versions, not only the visible ones, so a tick under another glossary keeps
		// Delete enabled.
		Iterator it = allGlossaries.iterator();
		while (it.hasNext()) {
			GlossaryDescriptor item = (GlossaryDescriptor) it.next();
			if (item.isSelected()) {
				isSelected = true;
				break;
			}
		}

		bnDelete.setEnabled(isSelected);
	}

	/**
	 * Returns true only when the query ran and the lists were filled. It returns false for a null
	 * connection, a zero schema version, a DifferentVersionException or any error; each case
	 * except the null connection shows a message first. showDialog disposes the dialog on false.
	 */
	private boolean loadGlossaries() {

		boolean retValue = false;
		
		try {
			allGlossaries = new ArrayList();

			if (this.connection != null) {
				try {
					float schemaVersion = SchemaFactory.schemaVersion(this.connection);
					// A zero version leads to the RepositoryNotWorking message instead of a query.
					if (schemaVersion != 0f) {
						try {
							// The database formats the date as text, which is shown as-is in the
							// Date column. The ORDER BY fixes which version names each glossary.
							// Collections.sort is stable, so versions with equal names keep their
							// date order in loadVersions.
							String strQuery = "SELECT " //$NON-NLS-1$
									+ "Glossary_ID, " //$NON-NLS-1$
									+ "Glossary_OVID, " //$NON-NLS-1$
									+ "Glossary_Name, " //$NON-NLS-1$
									+ "to_char(Date_Published, 'DD.MM.YYYY HH24:MI'), " //$NON-NLS-1$
									+ "File_Name, " //$NON-NLS-1$
									+ "Version_Comments " //$NON-NLS-1$
									+ "FROM DMRS_Glossaries " //$NON-NLS-1$
									+ "ORDER BY Glossary_ID, Date_Published ASC"; //$NON-NLS-1$

							Statement stmt = this.connection.createStatement();
							ResultSet rset = stmt.executeQuery(strQuery);

							String strName;
							String id;
							String ovid;
							String comments;
							while (rset.next()) {
								id = rset.getString(1);
								ovid = rset.getString(2);
								strName = rset.getString(3);
								String date = rset.getString(4);
								String file = rset.getString(5);
								comments = rset.getString(6);

								GlossaryDescriptor descr = new GlossaryDescriptor(strName, id);
								descr.setOvid(ovid);
								descr.setDate(date);
								descr.setFile(file);
								// A null comment keeps the "" default, so the Comments column
								// holds a String rather than null.
								if (comments != null) {
									descr.setComments(comments);
								}

								allGlossaries.add(descr);
							}
	
							stmt.close();
							
							// Runs only after every row has been read, because de-duplication
							// needs the full list.
							loadGlossaryNames();
							
							retValue = true;
						} catch (SQLException sqlex) {
							LOGGER.error("DeleteGlossaryDialog.loadGlossaries", sqlex); //$NON-NLS-1$
							MessageDialogs.showErrorMessage(Messages.getString("DeleteGlossaryDialog.UnableToLoadGlossaries")); //$NON-NLS-1$
						}
					} else {
						MessageDialogs.showMessage(Messages.getString("DeleteGlossaryDialog.RepositoryNotWorking")); //$NON-NLS-1$
					}
				} catch (DifferentVersionException dvex) {
					MessageDialogs.showWarningMessage(Messages.getString("DeleteGlossaryDialog.DbSchemaOutOFDate")); //$NON-NLS-1$
				} catch (Exception ex) {
					LOGGER.error("DeleteGlossaryDialog.loadGlossaries", ex); //$NON-NLS-1$
					MessageDialogs.showErrorMessage(Messages.getString("DeleteGlossaryDialog.UnableToLoadGlossaries")); //$NON-NLS-1$
				}
			}
		} catch (Exception e) {
			
		}
		return retValue;
	}

	/**
	 * No explicit commit is made. When the original mode was auto-commit, switching it back on in
	 * the finally block commits the pending deletes, following JDBC's rule for enabling
	 * auto-commit mid-transaction.
	 */
	private void deleteSelectedGlossaries() {
		try {
			if (this.connection != null) {
				// Disable auto commit mode
				boolean autoCommit = this.connection.getAutoCommit();
				this.connection.setAutoCommit(false);
	
				try {
					Iterator it = allGlossaries.iterator();
					while (it.hasNext()) {
						GlossaryDescriptor item = (GlossaryDescriptor) it.next();
						if (item.isSelected()) {
							String ovid = item.getOvid();
	
							// Terms are removed before their glossary row, so no term row is left
							// pointing at a deleted glossary's OVID.
							String query = "DELETE FROM DMRS_GLOSSARY_TERMS WHERE Glossary_OVID=?"; //$NON-NLS-1$
							PreparedStatement pstmt = this.connection.prepareStatement(query);
							try {
								pstmt.setString(1, ovid);
								pstmt.executeUpdate();
	
								query = "DELETE FROM DMRS_GLOSSARIES WHERE Glossary_OVID=?"; //$NON-NLS-1$
								pstmt = this.connection.prepareStatement(query);
								pstmt.setString(1, ovid);
								pstmt.executeUpdate();
							} finally {
								JDBCUtils.close(pstmt);
							}
						}
					}
	
					// Shown once after all selected versions are processed.
					MessageDialogs.showMessage(Messages.getString("DeleteGlossaryDialog.SelectedGlosariesDeleted")); //$NON-NLS-1$
				} catch (Exception e) {
					// Rollback transaction in case of error
					if (this.connection != null) {
						// Because auto-commit is off, this undoes the deletes already made for
						// every glossary in this call, not just the failing one.
						this.connection.rollback();
					}
		
					LOGGER.error("DeleteGlossaryDialog.deleteSelectedGlossaries", e); //$NON-NLS-1$
					MessageDialogs.showErrorMessage(Messages.getString("DeleteGlossaryDialog.UnableToDeleteSelectedGlossaries")); //$NON-NLS-1$
				} finally {
					// Restores the caller's mode whether deletion succeeded or failed.
					this.connection.setAutoCommit(autoCommit);
				}
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Refills the right table with the same descriptor objects held in allGlossaries, so ticks
	 * survive switching between glossaries. Any exception is ignored, and the table is refreshed
	 * anyway.
	 */
	private void loadVersions(final GlossaryDescriptor descr) {
		elmList.clear();

		try {
			elmList.addAll(getGlossaries(allGlossaries, descr.getID()));
			Collections.sort(elmList);
		} catch (Exception e) {
		}
		jtable.updateUI();
	}

	/**
	 * Right-hand table: column 0 is the editable selected checkbox, and columns 1 to 3 show date,
	 * file name and comments.
	 */
	private class ElementTableModel extends AbstractTableModel {

		public int getColumnCount() {
			return 4;
		}

		public int getRowCount() {
			return elmList.size();
		}

		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("DeleteGlossaryDialog.Selected");
			} else if (column == 1) {
				return Messages.getString("DeleteGlossaryDialog.Date");
			} else if (column == 2) {
				return Messages.getString("DeleteGlossaryDialog.FileName");
			} else if (column == 3) {
				return Messages.getString("DeleteGlossaryDialog.Comments");
			}
			return "";
		}

		public boolean isCellEditable(int row, int column) {
			return column == 0;
		}

		public Class getColumnClass(int column) {
			// Takes the class from row 0, so column 0 reports Boolean and JTable renders and edits
			// it as a checkbox.
			return getValueAt(0, column).getClass();
		}

		public Object getValueAt(int row, int column) {
			GlossaryDescriptor descr = (GlossaryDescriptor) elmList.get(row);

			if (column == 0) {
				return descr.isSelected();
			} else if (column == 1) {
				return descr.getDate();
			} else if (column == 2) {
				return descr.getFile();
			} else if (column == 3) {
				return descr.getComments();
			}
			return new Integer(row * column);
		}

		/**
		 * Writes the tick into the shared descriptor and then re-evaluates the Delete button.
		 */
		public void setValueAt(Object value, int row, int column) {
			if (column == 0) {
				((GlossaryDescriptor) elmList.get(row)).setSelected(((Boolean) value).booleanValue());
				enableDelete();
			}
		}
	}

	/**
	 * Read-only, one-column table of glossary names backed by glossList.
	 */
	private class GlossaryTableModel extends AbstractTableModel {

		public int getColumnCount() {
			return 1;
		}

		public int getRowCount() {
			return glossList.size();
		}

		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("DeleteGlossaryDialog.GlossaryName");
			}
			return "";
		}

		public boolean isCellEditable(int row, int column) {
			return false;
		}

		public Class getColumnClass(int column) {
			return getValueAt(0, column).getClass();
		}

		public Object getValueAt(int row, int column) {
			GlossaryDescriptor descr = (GlossaryDescriptor) glossList.get(row);
			if (column == 0) {
				return descr.getName();
			}
			return new Integer(row * column);
		}
	}

	/**
	 * One row of DMRS_Glossaries. The ID groups versions of a glossary, the OVID selects the rows
	 * to delete, and compareTo orders by name ignoring case for both sorts.
	 */
	public class GlossaryDescriptor implements Comparable {
		private String name = null;
		private String id = null;
		private String ovid = null;
		private String comments = "";
		private String file = null;
		private String date = null;
		private boolean selected = false;

		public GlossaryDescriptor(final String name, final String id) {
			this.name = name;
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public String getID() {
			return id;
		}

		public String getOvid() {
			return ovid;
		}

		public void setOvid(String id) {
			this.ovid = id;
		}

		public String getComments() {
			return comments;
		}

		public void setComments(String comments) {
			this.comments = comments;
		}

		public String getFile() {
			return file;
		}

		public void setFile(String file) {
			this.file = file;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public int compareTo(Object obj) {
			return getName().compareToIgnoreCase(((GlossaryDescriptor) obj).getName());
		}
	}

	public static void showDialog(final Frame frame, final Connection connection) {
		final DeleteGlossaryDialog dialog = new DeleteGlossaryDialog(frame, connection);
		// Shows the dialog only if loading succeeded; otherwise it is disposed without ever
		// becoming visible.
		if (dialog.loadGlossaries()) {
			dialog.setVisible(true);
		} else {
			dialog.dispose();
		}
	}
}
