/*
 * Modal Swing dialog that lists the glossaries stored in a reporting repository reached through a
 * JDBC connection and passes the chosen glossary's OVID back to the reports generation dialog. The
 * constructor builds the panel, then queries the repository once; rows go into
 * availableGlossariesList, which the inner table model reads directly. The OVID is kept as a third
 * model column that is removed from the visible columns, so it can be read from the model when OK
 * is pressed. Selecting a row enables OK; OK or Close disposes the dialog, which returns control
 * from showDialog.
 */
package oracle.dbtools.crest.swingui.wizards.reports;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.exports.reports.DifferentVersionException;
import oracle.dbtools.crest.exports.reports.SchemaFactory;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.CustomDialog;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.gui.swing.CommonUtil;
import oracle.dbtools.crest.util.logging.Logger;

public class SelectGlossaryDialog extends CustomDialog {

	private static final long serialVersionUID = -2774925804241895401L;
	public static final int MR_CANCEL = 0;
	public static final int MR_OK = 1;
	/**
	 * Starts as MR_CANCEL; showDialog returns it.
	 */
	private int result = MR_CANCEL;
	private JDialog dialog;
	private JPanel mainPanel;
	private ReportsGenerationDialog parent;
	public JButton bnClose, bnOK;

	private JScrollPane availableObjectsSP;
	/**
	 * Raw list of GlossaryObject entries, filled by loadGlossaries and read by
	 * GlossariesTableModel through the outer instance.
	 */
	private List availableGlossariesList;
	private Connection connection;
	private JTable glossariesTable;

	private static final Logger LOGGER = new Logger(SelectGlossaryDialog.class);

	public SelectGlossaryDialog(ApplicationView appView, ReportsGenerationDialog parent, Connection connection) {
		super(appView);
		this.parent = parent;
		this.connection = connection;
		// Order matters: init creates the mainPanel that the other panels are added to, and
		// initGlossariesPanel creates the list that loadGlossaries fills.
		init();
		initGlossariesPanel();
		initButtonsPanel();

		loadGlossaries();
	}

	private void init() {
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.setPreferredSize(new Dimension(350, 500));
		add(mainPanel, BorderLayout.CENTER);
	}

	private void initGlossariesPanel() {
		JPanel glossariesPanel = new JPanel(new BorderLayout());
		availableGlossariesList = new ArrayList();
		glossariesTable = new JTable(new GlossariesTableModel());
		glossariesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Only the view column is removed; the model still has three columns, so OKAction can read
		// the OVID at model index 2.
		glossariesTable.getColumnModel().removeColumn(glossariesTable.getColumnModel().getColumn(2));
		availableObjectsSP = new JScrollPane(glossariesTable);
		availableObjectsSP.setPreferredSize(new Dimension(340, 460));
		glossariesPanel.add(availableObjectsSP);
		// OK is enabled only while a row is selected, which keeps OKAction from looking up row -1.
		glossariesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (glossariesTable.getSelectedRow() == -1) {
					bnOK.setEnabled(false);
				} else {
					bnOK.setEnabled(true);
				}
			}

		});
		mainPanel.add(glossariesPanel, BorderLayout.NORTH);
	}

	private void initButtonsPanel() {
		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		bnOK = new JButton(Messages.getString("ReportsGenerationDialog.OK"));
		bnOK.setEnabled(false);
		bnOK.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnOK.addActionListener(new OKAction());
		buttonsPanel.add(bnOK);
		bnClose = new JButton(Messages.getString("ReportsGenerationDialog.Close"));
		bnClose.setPreferredSize(MessageDialogs.BUTTON_SIZE);
		bnClose.addActionListener(new CloseAction());
		buttonsPanel.add(bnClose);
		mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
	}

	@Override
	protected void close() {
		// Disposing the modal dialog makes the blocked setVisible(true) call in showDialog return.
		getDialog().dispose();
	}

	@Override
	protected Window getDialog() {
		// Built once on first use, so repeated calls to getDialog and close work on the same
		// window.
		if (dialog == null) {
			dialog = new JDialog(getApplicationView().getFrame(),
					Messages.getString("SelectGlossaryDialog.SelectGlossary"));
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.getContentPane().add(this);
			setDefaultActions(dialog);
			dialog.pack();
			// Modality is set before the dialog is shown, so setVisible(true) blocks the caller
			// until the dialog is closed.
			dialog.setModal(true);
			dialog.setResizable(false);
		}
		return dialog;
	}

	@Override
	protected String getHelpIndex() {
		return null;
	}

	private boolean loadGlossaries() {
		boolean res = false;
		try {
			if (connection != null) {
				try {
					// A version of 0 is treated as no reporting repository in this database, and
					// DifferentVersionException as an outdated repository schema; each case shows
					// its own message instead of loading rows.
					float version = SchemaFactory.schemaVersion(connection);
					if (version != 0) {
						String queryStr = "SELECT ";
						// TO_CHAR turns the publish date into day.month.year hour:minute:second
						// text, so every column is read as a String; the ordering keeps entries
						// with the same glossary name together, oldest publish date first.
						queryStr += " TO_CHAR(date_published,'dd.mm.yyyy hh24:mi:ss'), glossary_name, glossary_ovid";
						queryStr += " FROM  dmrs_glossaries";
						queryStr += " ORDER BY";
						queryStr += " glossary_name, date_published";
						try {
							Statement s = connection.createStatement();
							ResultSet rs = s.executeQuery(queryStr);
							while (rs.next()) {
								GlossaryObject tmpOgjGlOject = new GlossaryObject();
								tmpOgjGlOject.setDatePublished(rs.getString(1));
								tmpOgjGlOject.setGlossaryObjName(rs.getString(2));
								tmpOgjGlOject.setGlossaryObjOVID(rs.getString(3));
								availableGlossariesList.add(tmpOgjGlOject);
							}
							// Reached only after every row has been read; closing the statement
							// also closes its result set.
							s.close();
							// Set only when the query has run to the end; a null connection or any
							// failure leaves it false.
							res = true;
						} catch (SQLException e) {
							LOGGER.error("SelectGlossaryDialog.loadDesigns()", e);
						}
					} else {
						MessageDialogs
								.showMessage(Messages.getString("SelectGlossaryDialog.ReportingRepositoryNotExisting"));
					}
				} catch (DifferentVersionException e) {
					MessageDialogs.showWarningMessage(Messages.getString("SelectGlossaryDialog.DBSchemaOutOfDate"));
				} catch (Exception e) {
					LOGGER.error("SelectGlossaryDialog.loadDesigns()", e);
					MessageDialogs.showErrorMessage(Messages.getString("SelectGlossaryDialog.UnableToLoadDesigns"));
				}
			}
		} catch (Exception e1) {
			LOGGER.error("SelectGlossaryDialog.loadDesigns()", e1);
			MessageDialogs.showErrorMessage(Messages.getString("SelectGlossaryDialog.UnableToLoadDesigns"));
		}
		return res;
	}

	private class OKAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			// No row sorter is installed, so the selected view row is also the model row; index 2
			// is the hidden OVID column.
			parent.setSelectedObjectOvid((String) glossariesTable.getModel().getValueAt(glossariesTable.getSelectedRow(),
					2));
			close();
		}

	}

	private class CloseAction implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {
			close();
		}

	}

	private class GlossariesTableModel extends AbstractTableModel {

		@Override
		public int getColumnCount() {
			// Three model columns: name, publish date and OVID; the table shows only the first
			// two.
			return 3;
		}

		@Override
		public int getRowCount() {
			return availableGlossariesList.size();
		}

		@Override
		public String getColumnName(int column) {
			if (column == 0) {
				return Messages.getString("SelectGlossaryDialog.GlossaryName"); //$NON-NLS-1$
			} else if (column == 1) {
				return Messages.getString("SelectGlossaryDialog.GlossaryDP"); //$NON-NLS-1$
			} else if (column == 2) {
				return "OVID";
			}

			return "";
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// The class is taken from the value in the first row, which for the three columns is
			// the String read from the result set.
			return getValueAt(0, columnIndex).getClass();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			GlossaryObject tmpGlossObj = (GlossaryObject) availableGlossariesList.get(rowIndex);
			if (columnIndex == 0) {
				return tmpGlossObj.getGlossaryObjName();
			} else if (columnIndex == 1) {
				return tmpGlossObj.getDatePublished();
			} else if (columnIndex == 2) {
				return tmpGlossObj.getGlossaryObjOVID();
			} else {
				return new Integer(rowIndex * columnIndex);
			}
		}
	}

	/**
	 * Holds one result row as the three strings read from dmrs_glossaries.
	 */
	private class GlossaryObject {
		private String glossaryObjName;
		private String datePublished;
		private String glossaryObjOVID;

		public String getGlossaryObjName() {
			return glossaryObjName;
		}

		public void setGlossaryObjName(String glossaryObjName) {
			this.glossaryObjName = glossaryObjName;
		}

		public String getDatePublished() {
			return datePublished;
		}

		public void setDatePublished(String datePublished) {
			this.datePublished = datePublished;
		}

		public String getGlossaryObjOVID() {
			return glossaryObjOVID;
		}

		public void setGlossaryObjOVID(String glossaryObjOVID) {
			this.glossaryObjOVID = glossaryObjOVID;
		}

	}

	public int showDialog() {
		// getDialog builds the window on its first call; because the dialog is modal, setVisible
		// returns only after close disposes it, and result is returned then.
		CommonUtil.centerOnScreen(getDialog());
		getDialog().setVisible(true);
		return result;
	}

}
