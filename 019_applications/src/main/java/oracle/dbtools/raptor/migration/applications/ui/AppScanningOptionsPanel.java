/*
 * Supplies an empty wizard page with a grid-bag layout, whose entry, exit and help-id methods only
 * delegate to DefaultTraversablePanel and add no behaviour of their own.
 */
package oracle.dbtools.raptor.migration.applications.ui;

import java.awt.GridBagLayout;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class AppScanningOptionsPanel extends DefaultTraversablePanel {


    private static final long serialVersionUID = -971383614336187293L;

    public AppScanningOptionsPanel() {
        
        setLayout(new GridBagLayout());
    }
    
    @Override
    public void onEntry(TraversableContext ctx)  {
    	super.onEntry(ctx);
    }
    @Override
    public void onExit(TraversableContext ctx) throws TraversalException {
    	super.onExit(ctx);
	}
    @Override
	public String getHelpID() {
		return super.getHelpID();
	}
}
