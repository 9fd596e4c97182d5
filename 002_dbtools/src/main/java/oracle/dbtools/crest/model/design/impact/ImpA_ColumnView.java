/*
 * Builds an impact tree node for a relational column view, listing the column views in the same
 * relational design that reference it. The constructor records the column view and parent, then
 * calls load at once or leaves it for later when autoLoadChildren is false; load sets loaded after
 * the children are added.
 */
package oracle.dbtools.crest.model.design.impact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.LongNameObjectSelection;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIdObjectSelection;
import oracle.dbtools.crest.model.design.relational.ColumnView;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public class ImpA_ColumnView extends LongNameObjectSelection {
	private ColumnView columnView;
	
	public ImpA_ColumnView(ColumnView columnView, ModelIdObjectSelection parent, boolean autoLoadChildren) {
		super(columnView);
		this.columnView = columnView;
		
		setParent(parent);
		
		if ( autoLoadChildren ) {
			load();
		}
	}
	
	public void load() {
		// add dependent column views
		addDependentColumnViews();
		
		loaded = true;
	}

	/**
	 * Dependents are matched by identity (==) against the referenced column view of every column
	 * view in the design, so the folder appears only if something references this one. Each
	 * dependent is created unloaded and expands only when its own load runs.
	 */
	private void addDependentColumnViews() {
		List<ColumnView> dependentViewColumns = new ArrayList<ColumnView>();
		RelationalDesign design = (RelationalDesign)columnView.getDesignPart();
		for (Iterator it = design.getColumnViewSet().iterator(); it.hasNext();) {
			ColumnView cView = (ColumnView) it.next();
			if ( cView.getReferencedColumnView() != null ) {
				if ( cView.getReferencedColumnView() == this.columnView ) {
					dependentViewColumns.add(cView);
				}
			}
		}
		if ( dependentViewColumns.size() > 0 ) {
			ModelIdObjectSelection dependentViewColumnsNode = new ModelIdObjectSelection(Messages.getString("ImpA_ColumnView.DependentViewColumns")); //$NON-NLS-1$
			dependentViewColumnsNode.setIcon(GUIConfiguration.getInstance().getIcon("COLUMN_FOLDER_ICON")); //$NON-NLS-1$
			addChild(dependentViewColumnsNode);
			for (ColumnView cView : dependentViewColumns) {
				if ( !dependentViewColumnsNode.hasAsParent(cView) ) {
					dependentViewColumnsNode.addChild(new ImpA_ColumnView(cView, dependentViewColumnsNode, false));
				} else {
					dependentViewColumnsNode.addChild(new ModelIdObjectSelection(cView));
				}
			}
		}
	}

}
