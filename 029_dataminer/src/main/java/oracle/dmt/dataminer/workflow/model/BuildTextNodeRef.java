/*
 * Makes a workflow node that stands in for a text build node defined elsewhere. It holds a
 * NodeReference plus its own copies of the case attributes, stoplists and transformation data. It
 * accepts no incoming connections. initNewInstance gives the data empty containers and INVALID
 * status, and validate adds a reference check to the inherited checks. Properties go through three
 * names, with the rest handled by the superclass, and copyNodeDetails fills the containers from a
 * BuildTextNodeType.
 */
package oracle.dmt.dataminer.workflow.model;

import java.net.URL;

import javax.swing.Icon;

import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeRefType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeReference;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType;
import oracle.dmt.dataminer.workflow.xmlschema.TextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributesType;
import oracle.ide.Context;

/**
 * Reference text mining node
 */
public final class BuildTextNodeRef extends AbstractTextNode
{
  public static final String ADD_BUILD_TEXT_REFERENCE = "addBuildTextReference";
  /**
   * getProperty returns the stored NodeReference under this name, and setProperty replaces it.
   */
  public static final String NODE_REFERENCE = "nodeReference";
  /**
   * Under this name the whole Stoplists container is read or swapped.
   */
  public static final String ADD_ALL_STOPLISTS = "addAllStoplists";

  public BuildTextNodeRef(String text, NodeType nodeType, Context context) {
    super(text, nodeType, context); 
  }

  @Override
  public String getHelpTopic() {
    return "build_text_ref_node";
  }

  @Override
  public String getDefaultName() {
    return WorkflowEditorLrb.get("DEFAULT_TEXT_NODE_NAME");
  }

  @Override
  public URL getNodeIcon() {
    return this.getClass().getClassLoader().getResource(WorkflowEditorLrb.get("WORKFLOW_TEXT_SETTINGS_ICON"));
  }

  @Override
  public Icon getExplorerIcon() {
    return UIResourceHelper.getImageIcon(getClass(), WorkflowEditorLrb.get("PALETTE_TEXT_SETTINGS_ICON"));
  }

  /**
   * No node may connect into this one, so the two handlers below throw a RuntimeException if a
   * connection is attempted anyway.
   */
  @Override
  public boolean isAllowedConnectionFrom(final Node otherNode) {
    return false;
  }

  @Override
  public void handleNewConnectionFrom(final Node otherNode) {
    throw new RuntimeException("This is not allowed");
  }
  
  @Override
  public void handleRemoveConnectionFrom(final Node otherNode) {
    throw new RuntimeException("This is not allowed");
  }
  
  @Override
  public void initNewInstance(final Context dataContext) {
    super.initNewInstance(dataContext);
    BuildTextNodeRefType nodeData = (BuildTextNodeRefType) getData();
    nodeData.getNodeReference();
    // These containers must exist before copyNodeDetails or setProperty run, because both
    // dereference them without null checks.
    nodeData.setCaseAttributes(new CaseAttributes());
    nodeData.setStoplists(new TextNodeType.Stoplists());
    nodeData.setTransformationSourceAttributes(new TransformationSourceAttributes());
    nodeData.setTransformedAttributes(new TransformedAttributesType());
    // The node stays INVALID until a complete reference is set and validate passes.
    nodeData.setStatus(NodeStatusType.INVALID);
  }
  
  @Override
  public boolean validate(boolean includePorts) {
    boolean isValid = super.validate(includePorts);

    // The reference is checked only when the inherited checks pass, so a node that already fails
    // gets no BUILD_TEXT_REF_NO_REFERENCE message.
    if (isValid)
      isValid = validateNodeReference();
    
    setState(isValid);
    // Children are revalidated only when ports are included, after this node's own state is set.
    if (includePorts) 
      validateChildren();
    return isValid;
  }

  public boolean validateNodeReference() {
    boolean isValid = false;
    NodeReference nodeRef = ((BuildTextNodeRefType)getData()).getNodeReference();
    // All six fields are required, with ids above zero and names non-empty; for example a workflow
    // id of 0 or an empty project name makes the reference invalid.
    if (nodeRef != null &&
        nodeRef.getNodeId() != null && nodeRef.getNodeId().intValue() > 0 &&
        nodeRef.getNodeName() != null && nodeRef.getNodeName().length() > 0 &&
        nodeRef.getProjectId() != null && nodeRef.getProjectId().intValue() > 0 &&
        nodeRef.getProjectName() != null && nodeRef.getProjectName().length() > 0 &&
        nodeRef.getWorkflowId() != null && nodeRef.getWorkflowId().intValue() > 0 &&
        nodeRef.getWorkflowName() != null && nodeRef.getWorkflowName().length() > 0) {
      isValid = true;
    }
    // A failed check is reported as INCOMPLETE, which points the user to picking a node rather
    // than to a hard error.
    if (!isValid) {
      this.addMessage("BUILD_TEXT_REF_NO_REFERENCE", MessageEnumType.INCOMPLETE);
    }
    return isValid;
  }

  //Copies the case attributes, stoplists and transformation data of a build text node into the reference node
  public static void copyNodeDetails(BuildTextNodeType src, BuildTextNodeRefType dest) {
    // Each destination list is cleared and refilled with objects returned by copyMetadataObject
    // rather than the source elements themselves; src and dest must both have non-null containers.
    dest.getCaseAttributes().getAttribute().clear();
    for (int i = 0; i < src.getCaseAttributes().getAttribute().size(); i++) {
      AttributeType copy = (AttributeType) MetaDataHelper.copyMetadataObject(src.getCaseAttributes().getAttribute().get(i));
      dest.getCaseAttributes().getAttribute().add(copy);
    }
    dest.getStoplists().getStoplist().clear();
    for (int i = 0; i < src.getStoplists().getStoplist().size(); i++) {
      StoplistType copy = (StoplistType) MetaDataHelper.copyMetadataObject(src.getStoplists().getStoplist().get(i));
      dest.getStoplists().getStoplist().add(copy);
    }
    dest.getTransformationSourceAttributes().getTransformationSourceAttributeType().clear();
    for (int i = 0; i < src.getTransformationSourceAttributes().getTransformationSourceAttributeType().size(); i++) {
      TransformationSourceAttribute copy = (TransformationSourceAttribute) MetaDataHelper.copyMetadataObject(src.getTransformationSourceAttributes().getTransformationSourceAttributeType().get(i));
      dest.getTransformationSourceAttributes().getTransformationSourceAttributeType().add(copy);
    }
    // The old transformed-attributes map is emptied before the whole object is replaced by a copy
    // of the source's object.
    dest.getTransformedAttributes().getMapTextTransformedSource().clear();
    dest.setTransformedAttributes((TransformedAttributesType) MetaDataHelper.copyMetadataObject(src.getTransformedAttributes()));
  }

  @Override
  public Object getProperty(String propertyName) {
    Object propValue = null;
    BuildTextNodeRefType nodeData = (BuildTextNodeRefType) getData();
    if (propertyName.equals(NODE_REFERENCE)) {
      propValue = nodeData.getNodeReference();
    } else if (propertyName.equals("allXfomNodeColumns")) {
      propValue = AttributeTypeHelper.getAllColumns(nodeData);
    } else if (propertyName.equals(ADD_ALL_STOPLISTS)) {
      propValue = nodeData.getStoplists();
    } else {
      propValue = super.getProperty(propertyName);
    }
    return propValue;
  }

  @Override
  public Object getProperty(ComplexProperty property) {
    // For the reference, the ComplexProperty's own old data is returned instead of reading the
    // node's current data.
    if (property.getPropertyName().equals(NODE_REFERENCE)) {
      return property.getOldData();
    }
    return super.getProperty(property);
  }
  
  @Override
  public void setProperty(String propertyName, Object propertyValue) {
    BuildTextNodeRefType nodeData = (BuildTextNodeRefType) getData();
    if (propertyName.equals(NODE_REFERENCE)) {
      // Any value that is not a NodeReference, null included, clears the reference, and
      // validateNodeReference then fails.
      if (propertyValue instanceof NodeReference) {
        NodeReference nodeRef = (NodeReference)propertyValue;
        nodeData.setNodeReference(nodeRef);
      } else {
        nodeData.setNodeReference(null);
      }
    } else if (propertyName.equals("allXfomNodeColumns")) {
      // The value must be a TextTransformationNodeColumns; its contents are copied into the node's
      // existing containers rather than replacing them.
      AttributeTypeHelper.TextTransformationNodeColumns columns = (AttributeTypeHelper.TextTransformationNodeColumns) propertyValue;
      AttributeTypeHelper.copyTransformedAttributesType(nodeData.getTransformedAttributes(), 
                                                        columns.getXformedAttributes());
      AttributeTypeHelper.copyTransformationSourceAttributes(nodeData.getTransformationSourceAttributes().getTransformationSourceAttributeType(), 
                                                      columns.getXformSourceAttributes().getTransformationSourceAttributeType());
    } else if (propertyName.equals(ADD_ALL_STOPLISTS)) {
      TextNodeType.Stoplists stoplists = (TextNodeType.Stoplists) propertyValue;
      // The given Stoplists object is stored as is, with no copy made.
      nodeData.setStoplists(stoplists);
    } else {
      super.setProperty(propertyName, propertyValue);
    }
  }
}
