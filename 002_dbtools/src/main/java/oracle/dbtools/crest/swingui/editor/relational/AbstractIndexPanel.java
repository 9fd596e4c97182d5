/*
 * Base Swing panel for editing an index, built the same way as the column group panels. The
 * constructor stores the index and flags, then runs createUIComponents, initUIComponents and
 * init(index). The two hooks therefore run before the subclass constructor finishes.
 */
package oracle.dbtools.crest.swingui.editor.relational;

import java.util.Collection;

import javax.swing.JPanel;

import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.swingui.ApplicationView;

public abstract class AbstractIndexPanel extends JPanel{

	private static final long serialVersionUID = 3187779282380215141L;

	protected Index index;
	protected Collection<Column> tableColumns;
	
	protected boolean editable;
	protected int buttonsSize;
	protected boolean showDesc;
	
	public AbstractIndexPanel(Index index, boolean editable, int buttonsSize, boolean showDesc){
		this.index = index;
		this.editable = editable;
		this.buttonsSize = buttonsSize;
		this.showDesc = showDesc;
		createUIComponents();
		initUIComponents();
		init(index);
	}
	
	protected void init(Index index){
		this.index = index;
	}
	
	protected void init(Collection<Column> tableColumns){
		this.tableColumns = tableColumns;
	}
	
	/**
	 * Both steps go through the single-argument overloads, so subclass overrides of either one are
	 * used.
	 */
	protected void init(Index index, Collection<Column> columns){
		init(index);
		init(columns);
	}
	
	/**
	 * The answer depends only on the global viewer flag, not on the editable value given to the
	 * constructor.
	 */
	protected boolean isEditable(){
		if(ApplicationView.IS_VIEWER){
			return false;
		}
		return true;
	}
	
	protected abstract void createUIComponents();
	
	protected abstract void initUIComponents();
}
