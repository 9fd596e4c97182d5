/*
 * Fills the Columns tab: a table of the selected tree node's columns, with no row or column
 * selection, above a notes pane with that node's error messages. On nodeSelected it takes the
 * node's table model from _nodeSeen, or builds one by running the column-info query and then one
 * of two index queries chosen by isVanillaCG, and caches it by node. The three query objects are
 * created lazily by the synchronized init_ methods, which idleInit calls in turn and which doWork
 * runs when handed the strings passed to Feedback. startOver resets every cached model and points
 * the table at an empty model.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import oracle.dbtools.raptor.timesten.Feedback;
import oracle.dbtools.raptor.timesten.FeedbackHandler;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.timesten.dialogs.TTJPanel;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.dialogs.MessageDialog;

/**
 * Shows the Columns tab. This simply has a JTable to show the info, along with
 * a notes panel that shows the error messages of the selected table.
 */
@SuppressWarnings("rawtypes")
public final class CGCTableColsPanel extends DialogBase implements
        CGCTreeNodeSelectionListener, FeedbackHandler {

	CGCTableColsJTable _table;
	JLabel _errorMsgs;

	/**
	 * Each query stays null until its init_ method finds it in the registry for _dbObject or
	 * creates it.
	 */
	CGCColInfoQuery _qColInfo = null;
	CGCIndexesWithFloatsQuery _qIdxFloats = null;
	CGCIndexesWithoutFloatsQuery _qIdx = null;

	// table models already built, keyed by tree node
	Hashtable _nodeSeen;

	public CGCTableColsPanel(final DBObject dbo, final String name, List<JComponent> list) {
		super(dbo, name, "CGCTableColsPanel", list);
		LOUD("1 > right > left");
	}

	/**
	 * if the CG type is changed the table layout also changes. Recompute
	 * the columnns, etc.
	 */
	public void cgTypeChanged() {
		try {
			// Before any node has been selected the table holds the empty DefaultTableModel from
			// initGUI or startOver, so this cast throws and the catch leaves the table untouched.
			final CGCTableColsTableModel tableModel = (CGCTableColsTableModel) _table
					.getModel();
			// The structure event rebuilds the table's columns, so editors, renderers and widths
			// must be applied again afterwards.
			tableModel.fireTableStructureChanged();
			tableModel.setEditorsRenders(_table);
			initColumnWidth();
		}
		catch (final Exception e) {
		}
	}

	private void initColumnWidth() {
		_table.initColumnWidth();

		// make the third col a tad bigger
		final TableColumn tc = _table.getColumnModel().getColumn(2);
		// Example: a header of 80 and a widest cell of 100 give 100 + 20 = 120 from the base
		// method, then 132 here. Needs at least three columns, or getColumn(2) throws.
		tc.setPreferredWidth(tc.getPreferredWidth() + 12);
	}

	@Override
	protected void initGUI() {
		_nodeSeen = new Hashtable();

		final TTJPanel panel = new TTJPanel();

		_table = new CGCTableColsJTable(new DefaultTableModel(0, 0));

		final JScrollPane tableScroller = new JScrollPane(_table);
		_errorMsgs = new JLabel();
		JScrollPane errorsSP = new JScrollPane(_errorMsgs);
		TTJPanel descPanel = new TTJPanel(Messages
				.getString("CGCTableColsPanel.notes"));
		descPanel.addFull(errorsSP);

		JSplitPane spl = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true,
				tableScroller, descPanel);
		spl.setOneTouchExpandable(true);
		spl.setContinuousLayout(true);
		// 350 pixels go to the column table above the notes pane.
		spl.setDividerLocation(350);
		// divider with a raised border
		spl.setUI(new BasicSplitPaneUI() {
			@Override
			public BasicSplitPaneDivider createDefaultDivider() {
				return new BasicSplitPaneDivider(this) {
					@Override
					public void setBorder(Border b) {
						super.setBorder(BorderFactory
								.createRaisedBevelBorder());
					}
				};
			}
		});
		panel.addFull(spl);
		addFull(panel);
	}

	private CGCTableColsTableModel initTableModel(final CGCTableTreeNode node) {
		final CGCPanel cgCreateDialog = CGCPanel.theDialog;
		LOUD("CGCColInfoQuery executeQuery");
		// The string matches a case in doWork, which runs init_qColInfo.
		new Feedback(this, "init_qColInfo()");
		_qColInfo.executeQuery(node);
		LOUD("..done CGCColInfoQuery executeQuery");

		LOUD("new CGCTableColsTableModel");
		// Built only after the column-info query has run for this node.
		final CGCTableColsTableModel tableModel = new CGCTableColsTableModel(
				node);
		LOUD("..done new CGCTableColsTableModel");

		LOUD("isVanillaCG");
		boolean isVanilla = cgCreateDialog.isVanillaCG();
		LOUD("..done isVanillaCG");
		// Only one of the two index queries runs per node, picked by the current CG type.
		if (isVanilla == true) {
			LOUD("CGCIndexesWithFloatsQuery executeQuery");
			new Feedback(this, "init_qIdxFloats()");
			_qIdxFloats.executeQuery(node);
			LOUD("..done CGCIndexesWithFloatsQuery executeQuery");
		} else {
			LOUD("CGCIndexesWithoutFloatsQuery executeQuery");
			new Feedback(this, "init_qIdx()");
			_qIdx.executeQuery(node);
			LOUD("..done CGCIndexesWithoutFloatsQuery executeQuery");
		}

		// Cached only after every query above returns; an exception leaves no entry, so the next
		// selection of this node builds again.
		_nodeSeen.put(node, tableModel);
		return tableModel;
	}

	public CGCTableColsTableModel getTableModel(final CGCTableTreeNode node) {
		CGCTableColsTableModel tableModel = null;
		LOUD("looking up _nodeSeen");
		// A miss builds the model; node must not be null, since Hashtable rejects null keys.
		tableModel = (CGCTableColsTableModel) _nodeSeen.get(node);
		LOUD("..done looking up _nodeSeen");

		if (tableModel == null) {
			tableModel = initTableModel(node);
		}
		return tableModel;
	}

	private synchronized void init_qIdx() {
		if (_qIdx != null) {
			return;
		}
		// Looks in the registry kept per _dbObject before building a new query.
		_qIdx = (CGCIndexesWithoutFloatsQuery) CGCPanel.RegistryGet(_dbObject,
				"_qIdx");
		if (_qIdx != null) {
			return;
		}
		LOUD("    CGCIndexesWithoutFloatsQuery");
		_qIdx = new CGCIndexesWithoutFloatsQuery(_dbObject);
		CGCPanel.RegistryPut(_dbObject, "_qIdx", _qIdx);

		// Placeholder node: splitting on the dot gives owner foo and table bar.
		final CGCTableTreeNode dummyNode = new CGCTableTreeNode("foo.bar",
				false);
		// Runs once against the placeholder before any real node is queried.
		_qIdx.executeQuery(dummyNode);
		LOUD("    ...done CGCIndexesWithoutFloatsQuery");
	}

	private synchronized void init_qColInfo() {
		if (_qColInfo != null) {
			return;
		}
		LOUD("    CGCColInfoQuery RegistryGet");
		_qColInfo = (CGCColInfoQuery) CGCPanel
				.RegistryGet(_dbObject, "_qColInfo");
		LOUD("    ...CGCColInfoQuery RegistryGet");
		if (_qColInfo != null) {
			return;
		}

		LOUD("    CGCColInfoQuery");
		_qColInfo = new CGCColInfoQuery(_dbObject);
		LOUD("    CGCColInfoQuery created");
		final CGCTableTreeNode dummyNode = new CGCTableTreeNode("foo.bar",
				false);
		_qColInfo.executeQuery(dummyNode);
		LOUD("    ...done CGCColInfoQuery");
	}

	private synchronized void init_qIdxFloats() {
		if (_qIdxFloats != null) {
			return;
		}
		_qIdxFloats = (CGCIndexesWithFloatsQuery) CGCPanel.RegistryGet(
				_dbObject, "_qIdxFloats");
		if (_qIdxFloats != null) {
			return;
		}
		LOUD("    CGCIndexesWithFloatsQuery");
		_qIdxFloats = new CGCIndexesWithFloatsQuery(_dbObject);

		final CGCTableTreeNode dummyNode = new CGCTableTreeNode("foo.bar",
				false);
		_qIdxFloats.executeQuery(dummyNode);
		LOUD("    ...done CGCIndexesWithFloatsQuery");
	}

	@Override
	public void idleInit() {
		LOUD("CGCTableColsPanel idleInit ");
		try {
			// An exception from any step, including checkIsCancelled, is caught below, so every
			// step after it is skipped.
			checkIsCancelled();
			LOUD("   init_qIdx");
			init_qIdx();
			LOUD("   ...init_qIdx done");

			checkIsCancelled();
			LOUD("   init_qColInfo");
			init_qColInfo();
			LOUD("   ...init_qColInfo done");

			checkIsCancelled();
			LOUD("   init_qIdxFloats");
			init_qIdxFloats();
			LOUD("   ...init_qIdxFloats done");

		}
		catch (final Exception e) {
		}
		LOUD("...CGCTableColsPanel idleInit done");
	}

	/**
	 * Give each seen table model a chance to start over, and reset the
	 * table model so it doesn't point to a discarded one.
	 */
	public void startOver() {
		// Only resets the models; _nodeSeen keeps them, so getTableModel hands the same objects
		// back later.
		final Enumeration it = _nodeSeen.elements();
		while (it.hasMoreElements()) {
			final CGCTableColsTableModel tm = (CGCTableColsTableModel) it
					.nextElement();
			tm.startOver();
		}
		// An empty model so the table no longer shows a model that was just reset.
		_table.setModel(new DefaultTableModel(0, 0));
	}

	@Override
	public boolean validateValues() {
		final StringBuffer errorBuffer = new StringBuffer(128);
		if (errorBuffer.length() > 0) {
			MessageDialog.error(this, errorBuffer.toString(), Messages
					.getString("TimesTen.common.error"), null);
			return false;
		}
		return true;
	}

	@Override
	public void nodeSelected(CGCTableTreeNode node) {
		// A null selection clears the notes but leaves the current model in the table.
		if (node == null) {
			_errorMsgs.setText("");
			return;
		}
		LOUD("CGCTableColsPanel CGCTreeNodeSelectionListener");

		// set the table model which shows the columns in the selected table
		LOUD("getTableModel");
		final CGCTableColsTableModel tabModel = getTableModel(node);
		LOUD("..done getTableModel");
		LOUD("set table model");
		// The model must be set first: setEditorsRenders and initColumnWidth work on the columns
		// that the new model creates.
		_table.setModel(tabModel);
		LOUD("..done set table model");

		LOUD("setEditorsRenders");
		tabModel.setEditorsRenders(_table);
		LOUD("..done setEditorsRenders");

		initColumnWidth();
		LOUD("..done CGCTableColsPanel CGCTreeNodeSelectionListener");
		_errorMsgs.setText(tabModel.getErrorMsgs());
	}

	@Override
	public void doWork(Object x) {
		// Only the three strings below are handled; any other string does nothing, and an argument
		// that is not a String throws ClassCastException.
		String whatDo = (String) x;

		if (whatDo.equals("init_qColInfo()")) {
			init_qColInfo();
		}
		else if (whatDo.equals("init_qIdxFloats()")) {
			init_qIdxFloats();
		}
		else if (whatDo.equals("init_qIdx()")) {
			init_qIdx();
		}
	}
}
