/*
 * Interprets dm URLs for the IDE's URL file system. The path is read as '/'-separated segments
 * naming a connection, a project and a workflow, and names, parents and node classes are derived
 * from those segments. Existence checks and renames go through NodeFactory, so they act on the
 * node objects it returns for a URL.
 */
package oracle.dmt.dataminer.navigator.net;

import java.io.IOException;
import java.net.URL;

import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.ProjectFolder;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.UpdateMessage;
import oracle.ide.net.IdeDisplayURLFileSystemHelper;
import oracle.ide.net.URLFileSystem;

public class DMURLFileSystemHelper extends IdeDisplayURLFileSystemHelper {
	public static final String DM_PROTOCOL = "dm";

	@Override
	/**
	 * Derived from the part of the DM URL path after the last '!'
	 */
	public String getSuffix(URL url) {
		String result = null;

		if (url != null) {
			String path = url.getPath();
			// With no '!' in the path, -1 + 1 gives 0 and the whole path is returned; "a!b!c"
			// gives "c".
			int index = path.lastIndexOf('!') + 1;
			result = path.substring(index);
		}

		return result;
	}

	@Override
	/**
	 * Get path of DM URL
	 */
	public String getFileName(URL url) {
		String result = null;

		if (url != null) {
			result = url.getPath();
		}

		return result;
	}

	/**
	 * Judge type of node by DM URL
	 */
	public Class<? extends Node> getDmURLClass(URL url) {
		if (!DM_PROTOCOL.equals(url.getProtocol()))
			return null;
		Class result = null;

		if (url != null) {
			String path = url.getPath();
			// The number of segments picks the class: "c" gives ConnectionFolder, "c/p" gives
			// ProjectFolder, "c/p/w" gives WorkflowNode, and a fourth segment as in "c/p/w/x"
			// gives null.
			int index = path.indexOf("/");

			if (index < 0) {
				result = ConnectionFolder.class;

				return result;
			}

			path = path.substring(++index);
			index = path.indexOf("/");

			if (index < 0) {
				result = ProjectFolder.class;

				return result;
			}

			result = WorkflowNode.class;
			path = path.substring(++index);
			index = path.indexOf("/");

			// The index must be above 0, so a remainder that starts with '/' keeps WorkflowNode;
			// "c/p//" leaves "/" here, index 0, and WorkflowNode is returned.
			if (index > 0) {
				result = null;

				return result;
			}
		}

		return result;
	}
	public static String getProtocol() {
		return DM_PROTOCOL;
	}

	@Override
	public String getPlatformPathName(URL url) {
		return url.getPath();
	}

	@Override
	/**
	 * Get parent DM URL
	 * With input dm://db1/my/a$share_test09 then dm://db1/my is returnd
	 */
	public URL getParent(URL url) {
		String sutrl = url.toString();
		// Cuts the whole external form, so the protocol prefix stays in the parent. A string with
		// no '/' has no parent, and a parent string that fails to parse is logged and null is
		// returned.
		int index = sutrl.lastIndexOf("/");

		if (index == -1) {
			return null;
		}

		URL parentUrl = null;

		try {
			parentUrl = new URL(sutrl.substring(0, index));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return parentUrl;
	}

	@Override
	public boolean exists(URL url) {
		Node n = NodeFactory.find(url);

		if (n != null) {
			return true;
		}

		return false;
	}

	@Override
	public String getName(URL url) {
		return getName(URLFileSystem.getFileName(url));
	}

	public static String getName(String path) {
		int index = path.lastIndexOf("/");

		// The index must exceed 0: "c/p/w" gives "w", while "/c", whose only slash comes first, is
		// returned whole.
		if (index > 0) {
			return path.substring(index + 1, path.length());
		}

		return path;
	}

	@Override
	public boolean isReadOnly(URL url) {
		return false;
	}

	@Override
	public void rename(URL oldURL, URL newURL) throws IOException {
		// A node must already exist for oldURL, or n is null and the call fails. Observers get
		// OBJECT_RENAMED only after the node holds the new URL.
		Node n = NodeFactory.find(oldURL);
		n.setURL(newURL);
		n.notifyObservers(n, new UpdateMessage(UpdateMessage.OBJECT_RENAMED, n));
	}
}
