/*
 * Deletes chosen designs from the reporting repository. showDialog builds the modal dialog and
 * calls loadDesigns, which checks the schema and reads all designs into the designs list. The
 * table model shows that list and edits it in place. The Delete button runs deleteSelectedDesigns,
 * which finds the tables having a Design_OVID column and removes the ticked designs' rows from
 * them in one transaction, then closes the dialog.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.exports.reports.SchemaFactory;
import oracle.dbtools.crest.swingui.wizards.Messages;
import oracle.dbtools.crest.util.JDBCUtils;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Modal dialog that lists the designs exported to the reporting repository and deletes the ones the
 * user ticks, with their rows in every repository table that keeps a Design_OVID. Use showDialog,
 * which loads the designs before showing the dialog.
 */
public class DeleteDesignsDialog extends JDialog {

	private static final Logger LOGGER = new Logger(DeleteDesignsDialog.class);

	/**
	 * The shown code never closes this connection; it stays the caller's.
	 */
	private final Connection connection;
	// Each row: selected flag, Design_OVID, Design_Name, publish date.
	private final List<Object[]> designs = new ArrayList<Object[]>();
	private final JTable table = new JTable(new DesignsModel());

	public DeleteDesignsDialog(Frame parent, Connection connection) {
		super(parent, Messages.getString("DeleteDesignsDialog.Title"), true); //$NON-NLS-1$
		this.connection = connection;
		getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton bnDelete = new JButton(Messages.getString("DeleteDesignsDialog.DeleteSelected")); //$NON-NLS-1$
		bnDelete.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The dialog closes whether the delete succeeded or not; deleteSelectedDesigns
				// reports the outcome itself.
				deleteSelectedDesigns();
				dispose();
			}
		});
		buttons.add(bnDelete);
		JButton bnCancel = new JButton(Messages.getString("Cancel")); //$NON-NLS-1$
		bnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttons.add(bnCancel);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(new Dimension(600, 300));
		CommonUtil.centerOnScreen(this);
	}

	private boolean loadDesigns() {
		try {
			// A schema version of 0 counts as a repository that cannot be used, and the dialog is
			// then not shown.
			if (SchemaFactory.schemaVersion(connection) == 0f) {
				MessageDialogs.showMessage(Messages.getString("DeleteDesignsDialog.RepositoryNotWorking")); //$NON-NLS-1$
				return false;
			}
			Statement stmt = connection.createStatement();
			try {
				ResultSet rs = stmt.executeQuery("SELECT Design_OVID, Design_Name, Date_Published FROM DMRS_DESIGNS ORDER BY Design_Name, Date_Published"); //$NON-NLS-1$
				while (rs.next()) {
					// Every row starts unticked; the OVID at index 1 is kept for the delete but
					// never displayed.
					designs.add(new Object[] { Boolean.FALSE, rs.getString(1), rs.getString(2), rs.getString(3) });
				}
			} finally {
				JDBCUtils.close(stmt);
			}
			return true;
		} catch (Exception e) {
			LOGGER.error("DeleteDesignsDialog.loadDesigns", e); //$NON-NLS-1$
			MessageDialogs.showErrorMessage(Messages.getString("DeleteDesignsDialog.UnableToLoadDesigns")); //$NON-NLS-1$
			return false;
		}
	}

	/**
	 * Deletes the ticked designs in one transaction: every repository table with a Design_OVID
	 * column loses the design's rows; a failure rolls all of it back.
	 */
	private void deleteSelectedDesigns() {
		try {
			// The caller's auto-commit mode is saved here and restored in the finally below.
			boolean autoCommit = connection.getAutoCommit();
			connection.setAutoCommit(false);
			try {
				List<String> tables = new ArrayList<String>();
				for (Iterator it = SchemaFactory.getTableNames().iterator(); it.hasNext();) {
					String name = (String) it.next();
					// Names are upper-cased for the metadata lookup, and a null schema matches any
					// schema.
					ResultSet rs = connection.getMetaData().getColumns(null, null, name.toUpperCase(), "DESIGN_OVID"); //$NON-NLS-1$
					try {
						if (rs.next()) {
							tables.add(name);
						}
					} finally {
						JDBCUtils.close(rs);
					}
				}
				// Two ticked designs and four matching tables, for example, run eight DELETE
				// statements, all in the one transaction.
				for (Object[] design : designs) {
					if (Boolean.TRUE.equals(design[0])) {
						for (String name : tables) {
							PreparedStatement ps = connection.prepareStatement("DELETE FROM " + name + " WHERE Design_OVID = ?"); //$NON-NLS-1$ //$NON-NLS-2$
							try {
								ps.setString(1, (String) design[1]);
								ps.executeUpdate();
							} finally {
								JDBCUtils.close(ps);
							}
						}
					}
				}
				connection.commit();
				MessageDialogs.showMessage(Messages.getString("DeleteDesignsDialog.SelectedDesignsDeleted")); //$NON-NLS-1$
			} catch (Exception e) {
				// Rollback undoes every delete already run, so a failure removes no rows at all.
				connection.rollback();
				LOGGER.error("DeleteDesignsDialog.deleteSelectedDesigns", e); //$NON-NLS-1$
				MessageDialogs.showErrorMessage(Messages.getString("DeleteDesignsDialog.UnableToDeleteSelectedDesigns")); //$NON-NLS-1$
			} finally {
				connection.setAutoCommit(autoCommit);
			}
		} catch (Exception e) {
			// Reached when reading or setting auto-commit, or the rollback, fails; this is only
			// logged.
			LOGGER.error("DeleteDesignsDialog.deleteSelectedDesigns", e); //$NON-NLS-1$
		}
	}

	/** Check box, design name and date published; only the check box is editable. */
	private class DesignsModel extends AbstractTableModel {
		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			return designs.size();
		}

		public String getColumnName(int column) {
			return Messages.getString(column == 0 ? "DeleteDesignsDialog.Selected" : column == 1 ? "DeleteDesignsDialog.DesignName" : "DeleteDesignsDialog.Date"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		public Class getColumnClass(int column) {
			return column == 0 ? Boolean.class : String.class;
		}

		public boolean isCellEditable(int row, int column) {
			return column == 0;
		}

		public Object getValueAt(int row, int column) {
			Object[] design = designs.get(row);
			// Column 1 reads index 2, the name, and column 2 reads index 3, the date, skipping the
			// OVID.
			return column == 0 ? design[0] : design[column + 1];
		}

		public void setValueAt(Object value, int row, int column) {
			designs.get(row)[0] = value;
		}
	}

	public static void showDialog(Frame frame, Connection connection) {
		DeleteDesignsDialog dialog = new DeleteDesignsDialog(frame, connection);
		// A failed load disposes the dialog unseen; otherwise setVisible blocks until the modal
		// dialog closes.
		if (dialog.loadDesigns()) {
			dialog.setVisible(true);
		} else {
			dialog.dispose();
		}
	}
}
