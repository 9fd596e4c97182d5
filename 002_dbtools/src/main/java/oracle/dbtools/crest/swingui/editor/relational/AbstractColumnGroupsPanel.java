/*
 * Base Swing panel for editing a column group: the constructor stores the group and display flags,
 * then calls createUIComponents, initUIComponents and init(columnGroup) in that order. The two
 * abstract hooks run inside this constructor, before any subclass constructor body or instance
 * field initializer.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table.ColumnGroup;

public abstract class AbstractColumnGroupsPanel extends JPanel{

	private static final long serialVersionUID = -3210855379592864459L;

	protected ColumnGroup columnGroup;
	protected Collection<Column> tableColumns;
	
	protected boolean editable;
	protected int buttonsSize;
	protected boolean showDesc;
	
	public AbstractColumnGroupsPanel(ColumnGroup columnGroup, boolean editable, int buttonsSize, boolean showDesc){
		this.columnGroup = columnGroup;
		this.editable = editable;
		this.buttonsSize = buttonsSize;
		this.showDesc = showDesc;
		
		// Subclasses must create every widget in this hook, because their own field initializers
		// have not run yet.
		createUIComponents();
		initUIComponents();
		init(columnGroup);
	}
	
	protected void init(ColumnGroup columnGroup){
		this.columnGroup = columnGroup;
	}
	
	protected void init(List<Column> tableColumns){
		this.tableColumns = tableColumns;
	}
	
	/**
	 * Goes through the single-argument overloads so subclass overrides of them take effect; the
	 * third list is not used at this level.
	 */
	protected void init(ColumnGroup group, List<Column> allColumns, List<Column> columns){
		init(group);
		init(allColumns);
	}
	
	protected abstract void createUIComponents();
	
	protected abstract void initUIComponents();
}
