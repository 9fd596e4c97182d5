/*
 * Contract every workflow graph node meets: access to its XML metadata and id, and rules for
 * accepting and dropping incoming links. It also covers validation of the node, its children and
 * its run and lineage chains, refactoring that a parent passes down, and lookup of parents,
 * children and the owning workflow model. The string constants are property keys shared by
 * implementers.
 */
package oracle.dmt.dataminer.workflow.model;

import java.util.List;

import javax.swing.Icon;

import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;

public interface Node {
  /**
   * Length limits shared by implementers for node comments and names.
   */
  public static final int MAX_COMMENT_LENGTH = 4000;
  public static final int MAX_NAME_LENGTH = 30;

  public static final String NAME = "name";
  public static final String COMMENT = "comment";
  public static final String STATUS = "status";
  public static final String METADATA = "metadata";
  public static final String MESSAGES = "messages";
  public static final String TOOLTIP = "tooltip";
  public static final String NODETYPE = "nodetype";
  public static final String BORDERCOLOR = "border_color";
  public static final String BORDERWIDTH = "border_width";
  public static final String ICONFILE = "iconfile";
  public static final String WARNINGFILE = "warning_file";
  public static final String STATUSFILE = "status_file";
  public static final String SHOWSTATUS = "show_status";
  public static final String WARNINGSTATUS = "show_warning_status";
  /**
   * Plain and sdm:-prefixed keys exist for both coordinates.
   */
  public static final String X = "x";
  public static final String Y = "y";
  public static final String SDMX = "sdm:x";
  public static final String SDMY = "sdm:y";

  public NodeType getData();

  public String getMetadataId();

  public void setMetadataId(String metadataId);

  public void setState(NodeStatusType state);

  public boolean isAllowedConnectionFrom(Node fromNode);

  public void handleNewConnectionFrom(Node fromNode);

  public void handleRemoveConnectionFrom(Node fromNode);

  public void fireNodeNameChanged(String newName);

  public String getDefaultName();

  /**
   * The flag asks for child validation too; ModelNode, for one, returns only its own result.
   */
  public boolean validate(boolean validateChildren);

  public List<AbstractNode> findChildNodes();

  public void validateChildren();

  public boolean validateRunChain(boolean validateLink);

  public boolean validateLineageChain();

  public boolean validateChildrenRunChain(boolean validateLink);

  /**
   * fromNode is the node passing the refactor down; ModelNode passes itself to each child.
   */
  public void refactor(Node fromNode, boolean fromXMLImport) throws Exception;

  public List<AbstractNode> findParentNodes();

  public List<AbstractNode> findAllParentNodes();

  public AbstractNode findParentNode();

  public WorkflowModel getModel();

  public Icon getExplorerIcon();

  public void setNodeReady();
}
