package oracle.dbtools.crest.swingui.wizards.oracledesigner;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

import oracle.dbtools.crest.imports.oracledesigner.ODExtractionController;
import oracle.dbtools.crest.imports.oracledesigner.ODObject;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.wizards.CustomWizard;
import oracle.dbtools.crest.swingui.wizards.Messages;
import oracle.dbtools.crest.swingui.wizards.metadata.DMConnectionModel;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.jdeveloper.db.DatabaseConnections;

/**
 * Import from a legacy design repository: pick a connection to the repository, then its work
 * areas, their application systems and the objects to import; Finish builds the design from them
 * (into the current design when useTrunkModel is set).
 */
public class ODExtractionWizard extends CustomWizard {

	private static final Logger LOGGER = new Logger(ODExtractionWizard.class);

	private static final String[] STEPS = { "Connections", "WorkAreas", "ApplicationSystems", "Objects" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

	// Set in initMainPanel, which runs inside the super constructor, so no initializers here.
	private JPanel pnMain;
	private JTable tbConnections;
	private List[] lists;
	private JTable[] tables;

	/**
	 * Index into STEPS of the card on show; lists and tables use the same index.
	 */
	private int step;
	private boolean useTrunkModel;
	private Connection connection;
	private Properties conInfo;
	private ODExtractionController controller;

	public ODExtractionWizard(ApplicationView view, boolean useTrunkModel) {
		super(view);
		this.useTrunkModel = useTrunkModel;
		this.controller = new ODExtractionController(view);
		// Needs pnMain, so it can only run after super(view) has returned.
		showStep(0);
	}

	protected String getCaption() {
		return Messages.getString("ODExtractionWizard.Caption"); //$NON-NLS-1$
	}

	protected JPanel initMainPanel() {
		pnMain = new JPanel(new CardLayout());
		pnMain.setPreferredSize(new Dimension(560, 360));
		tbConnections = new JTable(new DMConnectionModel(DatabaseConnections.getInstance(), true));
		tbConnections.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		pnMain.add(new JScrollPane(tbConnections), STEPS[0]);
		lists = new List[STEPS.length];
		tables = new JTable[STEPS.length];
		// Starts at 1: step 0 shows tbConnections, so lists[0] and tables[0] stay null.
		for (int i = 1; i < STEPS.length; i++) {
			lists[i] = new ArrayList();
			tables[i] = new JTable(new ODObjectModel(lists[i]));
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(new JScrollPane(tables[i]), BorderLayout.CENTER);
			pnMain.add(panel, STEPS[i]);
		}
		return pnMain;
	}

	private void showStep(int newStep) {
		step = newStep;
		((CardLayout) pnMain.getLayout()).show(pnMain, STEPS[step]);
		setTitle(getCaption() + " - " + Messages.getString("ODExtractionWizard." + STEPS[step])); //$NON-NLS-1$ //$NON-NLS-2$
		bnBack.setEnabled(step > 0);
		// Next is off on the last step and Finish is on only there.
		bnNext.setEnabled(step < STEPS.length - 1);
		bnFinish.setEnabled(step == STEPS.length - 1);
		if (step > 0) {
			// Redraws the table after its list was refilled by doNext.
			tables[step].updateUI();
		}
	}

	private static List selected(List objects) {
		List result = new ArrayList();
		for (Iterator it = objects.iterator(); it.hasNext();) {
			ODObject o = (ODObject) it.next();
			if (o.isSelected()) {
				result.add(o);
			}
		}
		return result;
	}

	protected void doBack() {
		showStep(step - 1);
	}

	/**
	 * Each step reads the next list from the repository for what was chosen in this one; nothing
	 * chosen keeps the wizard where it is.
	 */
	protected void doNext() {
		try {
			List next;
			if (step == 0) {
				int row = tbConnections.getSelectedRow();
				if (row < 0) {
					return;
				}
				// Going Back to step 0 and pressing Next again closes the earlier connection
				// before opening another.
				closeConnection();
				conInfo = ((DMConnectionModel) tbConnections.getModel()).getRowData(row);
				connection = DatabaseConnections.getInstance().getConnection(conInfo);
				next = controller.getWorkAreas(connection);
			} else {
				List chosen = selected(lists[step]);
				if (chosen.isEmpty()) {
					return;
				}
				// Step 1 turns chosen work areas into application systems; step 2 turns chosen
				// application systems into objects.
				next = step == 1 ? controller.getApplicationSystems(connection, chosen) : controller.getODObjects(connection, chosen);
			}
			// Replaces the next step's list, so choices made there earlier are lost.
			lists[step + 1].clear();
			lists[step + 1].addAll(next);
			showStep(step + 1);
		} catch (Exception e) {
			// On failure the wizard stays on its step; a connection opened before the failure is
			// closed by the next Next on step 0 or by Cancel.
			LOGGER.error(e);
			MessageDialogs.showErrorMessage(e.getLocalizedMessage());
		}
	}

	protected void doFinish() {
		List chosen = selected(lists[STEPS.length - 1]);
		if (chosen.isEmpty()) {
			return;
		}
		try {
			// The controller imports on its own thread and keeps the connection until it is done.
			controller.generateDesign(connection, conInfo, chosen, useTrunkModel);
			dispose();
		} catch (Exception e) {
			LOGGER.error(e);
			MessageDialogs.showErrorMessage(e.getLocalizedMessage());
		}
	}

	protected void doCancel() {
		closeConnection();
		dispose();
	}

	private void closeConnection() {
		try {
			if (connection != null) {
				connection.close();
			}
		} catch (Exception e) {
			LOGGER.error(e);
		}
		// Cleared even when close fails, so close is never tried twice on the same object.
		connection = null;
	}

	/** The objects of a step: a check box to choose, the name and the type. */
	private static class ODObjectModel extends AbstractTableModel {
		private List list;

		ODObjectModel(List list) {
			this.list = list;
		}

		public int getColumnCount() {
			return 3;
		}

		public int getRowCount() {
			return list.size();
		}

		public String getColumnName(int column) {
			return Messages.getString(column == 0 ? "ODExtractionWizard.Selected" : column == 1 ? "ODExtractionWizard.Name" : "ODExtractionWizard.Type"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		public Class getColumnClass(int column) {
			return column == 0 ? Boolean.class : String.class;
		}

		public boolean isCellEditable(int row, int column) {
			return column == 0;
		}

		public Object getValueAt(int row, int column) {
			ODObject o = (ODObject) list.get(row);
			return column == 0 ? Boolean.valueOf(o.isSelected()) : column == 1 ? o.getName() : o.getType();
		}

		public void setValueAt(Object value, int row, int column) {
			((ODObject) list.get(row)).setSelected(((Boolean) value).booleanValue());
		}
	}
}
