package oracle.dbtools.raptor.standalone;

import java.net.URL;

import oracle.dbtools.raptor.navigator.NavWindow;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.Context;
import oracle.ide.model.Node;

/**
 * The standalone program has no workspaces of its own: a navigator's selection opens and compiles
 * in the workspace and project the navigator keeps for its connection.
 */
public class RaptorContextSupport extends NavWindow.ContextSupport {

	@Override
	public void fillContext(NavWindow window, Context context) {
		// Only what the caller left empty is filled in; a workspace or project already in the
		// context is kept.
		if (context.getWorkspace() == null) {
			context.setWorkspace(NavWindow.getWorkspace());
		}
		if (context.getProject() == null) {
			Node node = context.getNode();
			URL url = node != null ? node.getURL() : null;
			// Without a node, a URL or a database URL, connName stays null and getProject is
			// called with null.
			String connName = url != null && DBURLFormatHelper.isDBURL(url) ? DBURLFormatHelper.getConnectionName(url) : null;
			context.setProject(NavWindow.getProject(connName));
		}
	}
}
