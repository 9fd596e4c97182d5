/*
 * Runs three tests on WorkflowModel, each building its own WorkflowProcess in memory. The first
 * links a data source to a transform to a classification build, loads them into a model owned by a
 * navigator WorkflowNode, and renames the transform by writing to the name row of its property
 * proxy model. It then marshals the model to XML, validates it, migrates it, loads it into a
 * second model and expects the new name and both links to come back. It also checks that the name
 * validator refuses a bad name. The other two tests use WorkflowNodeStateTest's workflow() and
 * load() helpers and validate a node whose parent's columns no longer match the columns the node
 * has stored.
 */
package oracle.dmt.dataminer.workflow.model;

import java.io.StringReader;
import java.io.StringWriter;

import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.utils.AttributeNameValidator;
import oracle.dmt.dataminer.workflow.inspect.WorkflowNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.inspect.transformations.WorkflowTransformNodeInspectorElement;
import oracle.dmt.dataminer.workflow.inspect.transformations.WorkflowTransformNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.migration.Migration;
import oracle.dmt.dataminer.workflow.xmlschema.ApplyTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CaseAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataProfileSettingsType;
import oracle.dmt.dataminer.workflow.xmlschema.DataSourceNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.GeneralLinkType;
import oracle.dmt.dataminer.workflow.xmlschema.Messages;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.TextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributesType;
import oracle.dmt.dataminer.workflow.xmlschema.WorkflowProcess;
import oracle.ide.Context;
import oracle.ide.model.Element;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The workflow editor's model: a workflow of a data source, a transform and a classification build is loaded into
 * the workflow model of a workflow's navigator node, the transform renamed through the property
 * inspector's model, exported to XML valid against /XMLSchema.xsd and imported again with the same
 * nodes and links; a bad model name is refused by the name validator.
 */
public class WorkflowModelJobTest {

  /**
   * from and to hold the ids of the linked nodes, so the ids used here must match the ids set on
   * the nodes.
   */
  private static GeneralLinkType link(String id, String from, String to) {
    GeneralLinkType link = new GeneralLinkType();
    link.setId(id);
    link.setFrom(from);
    link.setTo(to);
    return link;
  }

  @Test
  public void workflowExportedAndImported() throws Exception {
    WorkflowProcess wfp = new WorkflowProcess();
    wfp.setNodes(new WorkflowProcess.Nodes());
    wfp.setLinks(new WorkflowProcess.Links());
    DataSourceNodeType source = new DataSourceNodeType();
    source.setId("1");
    source.setName("EMP");
    TransformationNodeType transform = new TransformationNodeType();
    transform.setId("2");
    transform.setName("Transform");
    ClassificationBuildNodeType build = new ClassificationBuildNodeType();
    build.setId("3");
    build.setName("Class Build");
    wfp.getNodes().getDataSource().add(source);
    wfp.getNodes().getTransformation().add(transform);
    wfp.getNodes().getClassificationBuild().add(build);
    wfp.getLinks().getLink().add(link("4", "1", "2"));
    wfp.getLinks().getLink().add(link("5", "2", "3"));

    WorkflowNode workflow = new WorkflowNode();
    WorkflowModel model = new WorkflowModel();
    workflow.setWorkflowModel(model);
    // The context wraps the same WorkflowNode that owns the model.
    model.load(wfp, new Context(workflow));
    // The cast to AbstractNode gives access to getData, whose name the rename below must change.
    AbstractNode node = (AbstractNode)model.findNodeByName("Transform");

    // the inspector's model of the selected transform: its name row takes the new name
    Context selection = new Context(workflow);
    // The inspector element gets the engine's model and the node just found, with null as its
    // first argument.
    selection.setSelection(new Element[] {
      new WorkflowTransformNodeInspectorElement(null, workflow.getEngine().getModel(), node) });
    WorkflowNodePropertyProxyModel inspector = new WorkflowTransformNodePropertyProxyModel();
    inspector.setSelectionContext(selection);
    int row = 0;
    // Walks the rows until the label in column 0 ends with ".name", and stops at the first such
    // row.
    while (!String.valueOf(inspector.getValueAt(row, 0)).endsWith(".name"))
      row++;
    // Column 1 holds the values, so writing there sets the node's name through the inspector's
    // model.
    inspector.setValueAt("Normalize", row, 1);
    assertEquals("Normalize", node.getData().getName());
    // The rename must not drop links: the build node, id "3", still has its one incoming link from
    // the transform.
    assertEquals(1, model.findLinksToNode(model.findNodeByMetadataId("3")).size());

    StringWriter xml = new StringWriter();
    // The XML is made from the model's document object, so the rename must already be in that
    // object.
    Workflow.createMarshaller().marshal(model.getDocumentObject(), xml);
    // A document that fails validation throws here, which stops the test before the import.
    Workflow.validateWorkflow(xml.toString());

    WorkflowNode imported = new WorkflowNode();
    WorkflowModel back = new WorkflowModel();
    imported.setWorkflowModel(back);
    // Migration is given null and the XML text, and its result is loaded into a new model owned by
    // a new WorkflowNode.
    back.load(Migration.getInstance().migrate(null, xml.toString()), new Context(imported));
    assertEquals("Normalize", ((AbstractNode)back.findNodeByMetadataId("2")).getData().getName());
    // The ids survive the round trip, so the links from nodes 1 and 2 add up to 1 + 1 = 2, the two
    // links written out.
    assertEquals(2, back.findLinksFromNode(back.findNodeByMetadataId("1")).size()
                    + back.findLinksFromNode(back.findNodeByMetadataId("2")).size());
    // The name starts with a digit and contains a space and a double quote; with false as the
    // second argument it must be refused.
    assertFalse(AttributeNameValidator.isNameValid("1 BAD\"NAME", false));
  }

  private static AttributeType attribute(String name, String dataType) {
    AttributeType attribute = new AttributeType();
    attribute.setName(name);
    attribute.setDataType(dataType);
    attribute.setStatus(AttributeStatus.VALID);
    return attribute;
  }

  /**
   * Fills the parts every text node needs, with status READY and empty lists. The node is returned
   * as its own subtype, so callers can keep the build or apply type.
   */
  private static <T extends TextNodeType> T text(T node, String id, String name) {
    node.setId(id);
    node.setName(name);
    node.setStatus(NodeStatusType.READY);
    node.setMessages(new Messages());
    node.setCaseAttributes(new CaseAttributes());
    node.setStoplists(new TextNodeType.Stoplists());
    node.setTransformationSourceAttributes(new TransformationSourceAttributes());
    node.setTransformedAttributes(new TransformedAttributesType());
    return node;
  }

  /** A text apply whose data source no longer has the case id column shows that case id invalid. */
  @Test
  public void applyTextCaseIdMissingFromSource() throws Exception {
    WorkflowProcess wfp = WorkflowNodeStateTest.workflow();
    DataSourceNodeType source = new DataSourceNodeType();
    source.setId("1");
    source.setName("DOCS");
    source.setAttributes(new Attributes());
    // The source has only a TEXT column, while the build text node's case id below is ID.
    source.getAttributes().getAttribute().add(attribute("TEXT", "VARCHAR2"));
    BuildTextNodeType build = text(new BuildTextNodeType(), "2", "Build Text");
    build.getCaseAttributes().getAttribute().add(attribute("ID", "NUMBER"));
    ApplyTextNodeType apply = text(new ApplyTextNodeType(), "3", "Apply Text");
    wfp.getNodes().getDataSource().add(source);
    wfp.getNodes().getBuildText().add(build);
    wfp.getNodes().getApplyText().add(apply);
    wfp.getLinks().getLink().add(link("4", "1", "2"));
    // The apply node has two parents: the source through link 5 and the build text node through
    // link 6.
    wfp.getLinks().getLink().add(link("5", "1", "3"));
    wfp.getLinks().getLink().add(link("6", "2", "3"));

    AbstractNode node = (AbstractNode)WorkflowNodeStateTest.load(wfp).findNodeByMetadataId("3");

    // validate(false) must report the apply node as not valid.
    assertFalse(node.validate(false));
    // The apply node was created with an empty case attribute list, so this ID entry must come
    // from load or validate.
    AttributeType caseId = ((ApplyTextNodeType)node.getData()).getCaseAttributes().getAttribute().get(0);
    assertEquals("ID", caseId.getName());
    assertEquals(AttributeStatus.INVALID, caseId.getStatus());
  }

  @Test
  public void transformKeepsOneInputColumnWhoseTypeChanged() throws Exception {
    WorkflowProcess wfp = WorkflowNodeStateTest.workflow();
    DataSourceNodeType source = new DataSourceNodeType();
    source.setId("1");
    source.setName("EMP");
    source.setAttributes(new Attributes());
    // The source's AGE is VARCHAR2, while the transform's stored input AGE below says NUMBER.
    source.getAttributes().getAttribute().add(attribute("AGE", "VARCHAR2"));
    TransformationNodeType transform = new TransformationNodeType();
    transform.setId("2");
    transform.setName("Transform");
    TransformationSourceAttribute input = new TransformationSourceAttribute();
    input.setName("AGE");
    input.setDataType("NUMBER");
    input.setStatus(AttributeStatus.VALID);
    transform.setTransformationSourceAttributes(new TransformationSourceAttributes());
    transform.getTransformationSourceAttributes().getTransformationSourceAttributeType().add(input);
    transform.setTransformedAttributes(new TransformedAttributes());
    // Each bin count is set to 10, so the transform carries a full data profile setting.
    DataProfileSettingsType profile = new DataProfileSettingsType();
    profile.setCategoricalBins(10);
    profile.setNumericalBins(10);
    profile.setDateBins(10);
    transform.setDataProfileSettings(profile);
    transform.setMessages(new Messages());
    transform.setStatus(NodeStatusType.READY);
    wfp.getNodes().getDataSource().add(source);
    wfp.getNodes().getTransformation().add(transform);
    wfp.getLinks().getLink().add(link("3", "1", "2"));

    TransformationNode node = (TransformationNode)WorkflowNodeStateTest.load(wfp).findNodeByName("Transform");

    // the parent's AGE is now text: the input column is marked invalid, not added a second time
    node.validate(false);
    // AGE is counted by name; 1 means the entry was kept and marked, while 2 would mean a second
    // AGE was added.
    int ages = 0;
    for (TransformationSourceAttribute a :
         ((TransformationNodeType)node.getData()).getTransformationSourceAttributes().getTransformationSourceAttributeType())
      if (a.getName().equals("AGE"))
        ages++;
    assertEquals(1, ages);
  }
}
