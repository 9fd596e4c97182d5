/*
 * Concrete text workflow node that supplies its help topic, a default name from the resource
 * bundle, a canvas icon found as a class-loader resource URL and an explorer icon loaded through
 * UIResourceHelper.
 */
package oracle.dmt.dataminer.workflow.model;

import java.net.URL;

import javax.swing.Icon;

import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.ide.Context;

public final class TextNode extends AbstractTextNode {
	/**
	 * Property names exposed for other code; none of them is read inside this class.
	 */
	public static final String REF_PROJECT_NAME = "refProjectName";
	public static final String REF_NODE_NAME = "refNodeName";
	public static final String REF_WORKFLOW_NAME = "refWorkflowName";
	public static final String ADD_BUILD_TEXT_REFERENCE = "addBuildTextReference";

	public TextNode(String typeOfNode, NodeType node, Context context) {
		super(typeOfNode, node, context);
	}

	public String getHelpTopic() {
		return "text_ref_node";
	}

	public String getDefaultName() {
		return WorkflowEditorLrb.get("DEFAULT_TEXT_NODE_NAME");
	}

	/**
	 * Yields null when the class loader cannot find the bundle's icon path.
	 */
	public URL getNodeIcon() {
		ClassLoader loader = getClass().getClassLoader();
		URL icon = loader.getResource(WorkflowEditorLrb.get("PALETTE_TEXT_SETTINGS_ICON"));
		return icon;
	}

	public Icon getExplorerIcon() {
		return UIResourceHelper.getImageIcon(getClass(), WorkflowEditorLrb.get("PALETTE_BUILD_TEXT_ICON"));
	}
}
