/*
 * Builds the summary tree from the wizard's traversal context. The root, titled with the summary
 * title, holds details (name and description), the database type, an optional rules directory, the
 * application directory, and the actions. Every getTreeModel call builds new nodes from the
 * current context values, reading keys such as APPLICATION_NAME, INPUT_DIR, STATE, INPLACE and
 * OUTPUT_DIR.
 */
package oracle.dbtools.raptor.migration.applications.ui;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.migration.applications.AppScanArb;
import oracle.ide.panels.TraversableContext;

public class SummaryTreeModel {
    private TraversableContext m_context;

	public SummaryTreeModel(TraversableContext ctx) {
		m_context = ctx;
	}

    public DefaultMutableTreeNode getApplicationTree() {
    	DefaultMutableTreeNode root   = new DefaultMutableTreeNode (AppScanArb.get("APPSCAN_SUMMARY_TITLE"));
    	root.add(getApplicationDetails());
    	root.add(getDatabaseType());
    	// The rules node is added whenever the RULESDIR key exists, even if its value is null.
    	if (hasRulesTree()) {
    		root.add(getRulesTree());
    	}
    	root.add(getAppDirectory());
    	root.add(getOutputTree());
    	return root;
    }

    private DefaultMutableTreeNode getAppDirectory() {
    	// The label is stripped of its mnemonic; AppScanTreeSummary's renderer compares the
    	// stripped text to choose the directory icon.
    	DefaultMutableTreeNode dir = new DefaultMutableTreeNode(StringUtils.stripMnemonic(AppScanArb.get("APPSCAN_APP_DIR")));
    	dir.add(new DefaultMutableTreeNode((String) m_context.get("INPUT_DIR")));
    	return dir;
	}

	public DefaultMutableTreeNode getDatabaseType() {
    	DefaultMutableTreeNode type = new DefaultMutableTreeNode(StringUtils.stripMnemonic(AppScanArb.get("APPSCAN_DATABASE_TYPE")));
    	type.add(new DefaultMutableTreeNode((String) m_context.get("DATABASE_TYPE")));
    	return type;
	}

	public DefaultMutableTreeNode getOutputTree() {
		DefaultMutableTreeNode replacement;
		DefaultMutableTreeNode actions = new DefaultMutableTreeNode(AppScanArb.get("APPSCAN_ACTIONS"));
		// STATE must be present, because equals is called on it directly.
		String scenario = (String)m_context.get("STATE");
		// Only SCAN_ONLY, INPLACE and OUTPUT add children; any other STATE value leaves the
		// actions node empty.
		if ( scenario.equals("SCAN_ONLY")) {
			actions.add( new DefaultMutableTreeNode(AppScanArb.get("SCAN_APP")));
		} else if (scenario.equals("INPLACE")) {
			// In the INPLACE scenario the replacement node appears only when INPLACE is "true";
			// otherwise actions has no children.
			if (m_context.contains("INPLACE") && ((String) m_context.get("INPLACE")).equals("true")) {
				replacement = new DefaultMutableTreeNode(AppScanArb.get("APPSCAN_REPLACEMENT"));
		    	replacement.add(new DefaultMutableTreeNode(AppScanArb.get("APPSCAN_INPLACE")));
				actions.add(replacement);	
			}
		} else if (scenario.equals("OUTPUT")){
			replacement = new DefaultMutableTreeNode(AppScanArb.get("APPSCAN_REPLACEMENT"));
	    	DefaultMutableTreeNode out = new DefaultMutableTreeNode(AppScanArb.get("APPSCAN_OUTPUT"));
	    	// The output directory is added as a raw Object, and the renderer handles String user
	    	// objects as text.
	    	out.add(new DefaultMutableTreeNode(m_context.get("OUTPUT_DIR")));
	    	replacement.add(out);
			actions.add(replacement);			
		}
		return actions;
	}
	
	private boolean hasRulesTree() {
		if (m_context.contains("RULESDIR")) {
			return true;
		}
		return false;
	}

	private DefaultMutableTreeNode getRulesTree() {
		if (m_context.contains("RULESDIR")) {
			DefaultMutableTreeNode rulesTree=new DefaultMutableTreeNode(AppScanArb.get("APPSCAN_RULES"));
			rulesTree.add(new DefaultMutableTreeNode((String) m_context.get("RULESDIR")));
			return rulesTree;
		}
		// Not reached from getApplicationTree, which calls this only after hasRulesTree has
		// confirmed the key.
		return null;
	}

	public DefaultMutableTreeNode getApplicationDetails() {
    	DefaultMutableTreeNode detail = new DefaultMutableTreeNode(AppScanArb.get("APPSCAN_DETAILS"));
    	detail.add(getApplicationName());
    	detail.add(getApplicationDescription());
    	return detail;
	}

	private DefaultMutableTreeNode getApplicationDescription() {
		String appDescription = (String) m_context.get("APPLICATION_DESC");
    	DefaultMutableTreeNode desc = new DefaultMutableTreeNode("Description");
    	desc.add(new DefaultMutableTreeNode(appDescription));
    	return desc;
	}

	private DefaultMutableTreeNode getApplicationName() {
		String appName = (String) m_context.get("APPLICATION_NAME");
    	DefaultMutableTreeNode name = new DefaultMutableTreeNode("Name");
    	name.add(new DefaultMutableTreeNode(appName));
    	return name;
	}

	public DefaultTreeModel getTreeModel() {
		return new DefaultTreeModel (getApplicationTree());
	}
}
