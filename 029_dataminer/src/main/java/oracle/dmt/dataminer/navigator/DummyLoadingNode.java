/*
 * Placeholder tree node that shows a folder icon and the NAV_LOADING text and reports no children.
 * getInstance lazily creates one shared instance, though the public constructors still allow other
 * instances.
 */
package oracle.dmt.dataminer.navigator;

import java.net.URL;

import javax.swing.Icon;

import oracle.javatools.icons.OracleIcons;

public class DummyLoadingNode extends BaseTreeNode {
	public DummyLoadingNode(URL url) {
		super(url);
	}

	private static DummyLoadingNode singletonInstance;

	public DummyLoadingNode() {
		super();
	}
	
	public static DummyLoadingNode getInstance() {
		if (singletonInstance == null) {
			singletonInstance = new DummyLoadingNode();
		}
		return singletonInstance;
	}

	@Override
	public Icon getIcon() {
		return OracleIcons.getIcon("folder.png");
	}

	@Override
	public String getShortLabel() {
		return DataminerNavigatorLrb.get("NAV_LOADING");
	}

	public boolean mayHaveChildren() {
		return false;
	}
}
