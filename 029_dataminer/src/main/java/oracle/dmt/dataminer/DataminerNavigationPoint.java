package oracle.dmt.dataminer;

import oracle.ide.Context;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.navigation.DefaultNavigationPoint;

/**
 * DataminerNavigationPoint provides extra functionality on top of
 * DefaultNavigationPoint that is specific to the Dataminer nodes.
 * 
 * NavigationManager maintains history of opened editors/nodes that can be
 * navigated back and forth. Navigation point is the history entry for the
 * Navigation manager.
 * 
 * The returned context is updated with a new workspace and project.
 */
public class DataminerNavigationPoint extends DefaultNavigationPoint {

	/**
	 * Each call replaces the context's workspace and project with brand-new empty instances.
	 */
	@Override
	public Context getContext() {
		Context context = super.getContext();
		context.setWorkspace(new Workspace());
		context.setProject(new Project());
		return context;
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
	}

	@Override
	protected int renavigate() throws Exception {
		
		return super.renavigate();
	}
	
	/**
	 * Updates the stored URL so that navigating back after a rename reaches the renamed node.
	 */
	public void nodeRenamed(Context context) {
		nodeURL = context.getNode().getURL();
	}
}
