package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * create cache group table: tables panel. LHS=tree of tables to consider,
 * RHS=tabs with the columns and the table attributes of the selected table.
 * The whole thing is split left to right.
 */
public final class CGCTablesPanel extends DialogBase {
	// split pane with tables tree and tab pane on the right.
	// the tab pane consists of the column info and cache group attributes.
	private CGCTableTreePanel _treePanel;
	private CGCTableColsPanel _tableColsPanel;
	private CGCTableAttrPanel _tableAttrPanel;
	
	public CGCTablesPanel(final DBObject dbo, final String name, List<JComponent> list) {
		super(dbo, name,"CGCTablesPanel", list);
		LOUD("tab 1: tables");
	}

	/**
	 * @return the currently selected node in the tables tree (may be null)
	 */
	public CGCTableTreeNode getCurrentSelection() {
		return _treePanel.getCurrentSelection();
	}

	/**
	 * the cg type changed, so the columns table layout is recomputed
	 */
	public void cgTypeChanged() {
		_tableColsPanel.cgTypeChanged();
	}

	/**
	 * give the tree, the columns panel and the attributes panel a chance
	 * to start over.
	 */
	public void startOver() {
		_treePanel.startOver();
		_tableColsPanel.startOver();
		_tableAttrPanel.startOver();
	}

	/**
	 * a new selection has been made in the tables tree. tell the attributes panel.
	 */
	public void nodeSelected(CGCTableTreeNode selectedNode) {
		_tableAttrPanel.nodeSelected(selectedNode);
	}

	/**
	 * let the attributes panel fix up its where box
	 */
	public void fixupWhereBox() {
		_tableAttrPanel.fixupWhereBox();
	}

	public CGCTableColsTableModel getTableModel(final CGCTableTreeNode node) {
		return _tableColsPanel.getTableModel(node);
	}

	public CGCTableTreeNode getRootTable() {
		return _treePanel.getRootTable();
	}

	@Override
	protected void initGUI() {
		// Both tabs share _textValues with this panel and are built before the tree, because the
		// tree is given them as selection listeners.
		_tableColsPanel  = new CGCTableColsPanel(_dbObject, null, _textValues);
		_tableAttrPanel  = new CGCTableAttrPanel(_dbObject, null, _textValues);

		final JTabbedPane tabPanel = new JTabbedPane();
 		tabPanel.addTab(Messages.getString("TimesTen.common.columns"), _tableColsPanel);
 		tabPanel.addTab(Messages.getString("TimesTen.common.tableAttribs"), _tableAttrPanel);

		// Only the columns and attributes tabs listen to the tree directly; nodeSelected on this
		// class only reaches the attributes panel.
		_treePanel = new CGCTableTreePanel(_dbObject, null, _textValues, new CGCTreeNodeSelectionListener[] {_tableColsPanel, _tableAttrPanel} );
		final JSplitPane spl = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, _treePanel, tabPanel);
		spl.setOneTouchExpandable(false);
		spl.setContinuousLayout(true);
		// The divider starts 200 px from the left, leaving the rest of the width to the tabs.
		spl.setDividerLocation(200);
		spl.setUI(new BasicSplitPaneUI() {
		    @Override
		    public BasicSplitPaneDivider createDefaultDivider() {
		        return new BasicSplitPaneDivider(this) {
		            @Override
		            public void setBorder(Border b) {
		                super.setBorder(BorderFactory.createRaisedBevelBorder());
		            }
		        };
		    }
		});
		addFull(spl);
	}

	@Override
	public String getSql() {
		// Only the tree builds the SQL; the two tabs add nothing here.
		return _treePanel.getSql();
	}

	@Override
	public boolean validateValues() {
		// The checks short-circuit, so a tree that fails validation is the only error the user
		// sees.
		return _treePanel.validateValues() && _tableColsPanel.validateValues() && _tableAttrPanel.validateValues();
	}

	@Override
	public void idleInit() {
		LOUD("  CGCTableTreePanel");
		// The tree is initialised first, then the columns tab, then the attributes tab, and each
		// runs to completion before the next starts.
		_treePanel.idleInit();
		LOUD("  CGCTableColsPanel");
		_tableColsPanel.idleInit();
		LOUD("  CGCTableAttrPanel");
		_tableAttrPanel.idleInit();
	}
}
