/*
 * Loads /XMLSchema.xsd, validates the workflow.xml resource kept beside this class, and unmarshals
 * it through the JAXB context of this package. It then checks nodes, links and a model setting,
 * renames the second data source and marks it invalid. The result is marshalled with the schema
 * set on the marshaller and read back. A second test expects a status value outside the schema to
 * be rejected.
 */
package oracle.dmt.dataminer.workflow.xmlschema;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.junit.Test;
import org.xml.sax.SAXException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Reads a workflow through the package's JAXB context, checks it against /XMLSchema.xsd, changes a
 * node and writes it back.
 */
public class WorkflowSchemaTest {

  private static Schema schema() throws Exception {
    // The leading slash makes the path start at the classpath root, while "workflow.xml" below is
    // found relative to this class's package.
    return SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
      .newSchema(WorkflowSchemaTest.class.getResource("/XMLSchema.xsd"));
  }

  @Test
  public void readValidateChangeWrite() throws Exception {
    Schema schema = schema();
    // The file is validated against the schema before it is unmarshalled, so a file that breaks
    // the schema fails at this line.
    schema.newValidator().validate(new StreamSource(getClass().getResource("workflow.xml").toString()));

    JAXBContext ctx = JAXBContext.newInstance("oracle.dmt.dataminer.workflow.xmlschema");
    WorkflowProcess wfp = (WorkflowProcess) ctx.createUnmarshaller().unmarshal(getClass().getResource("workflow.xml"));
    assertEquals(2, wfp.getNodes().getDataSource().size());
    assertEquals(2, wfp.getLinks().getLink().size());
    ClassificationBuildNodeType build = wfp.getNodes().getClassificationBuild().get(0);
    assertEquals("10001", build.getBuildDataSource().getSourceId());
    assertEquals(NodeStatusType.READY, build.getStatus());
    NaiveBayesModelType nb = build.getModels().getNaiveBayesModel().get(0);
    assertEquals(InputMiningDataType.AUTO, nb.getInputMiningData().getDataUsage());
    // The second link runs from data source "10002" into the build node.
    GeneralLinkType link = wfp.getLinks().getLink().get(1);
    assertEquals("10002", link.getFrom());
    assertEquals(build.getId(), link.getTo());

    DataSourceNodeType calls = wfp.getNodes().getDataSource().get(1);
    calls.setName("CALLS_2024");
    calls.setStatus(NodeStatusType.INVALID);
    calls.getSourceTable().setName("CALLS_2024");

    Marshaller m = ctx.createMarshaller();
    // With a schema set, marshal validates its output and throws if the changed tree breaks the
    // schema.
    m.setSchema(schema);
    StringWriter out = new StringWriter();
    m.marshal(wfp, out);
    String xml = out.toString();
    // The check expects name before status in the written element, and the status written as
    // "Invalid".
    assertTrue(xml, xml.contains("name=\"CALLS_2024\" status=\"Invalid\""));

    WorkflowProcess back = (WorkflowProcess) ctx.createUnmarshaller().unmarshal(new StringReader(xml));
    assertEquals("CALLS_2024", back.getNodes().getDataSource().get(1).getSourceTable().getName());
    // The first data source, not changed above, must come back as it was.
    assertEquals("CUSTOMERS", back.getNodes().getDataSource().get(0).getName());
  }

  @Test(expected = SAXException.class)
  public void unknownStatusIsRejected() throws Exception {
    // "Done" is not a status value the schema allows, so validate throws SAXException.
    String xml = "<WorkflowProcess><Nodes><DataSource id=\"1\" status=\"Done\"/></Nodes></WorkflowProcess>";
    schema().newValidator().validate(new StreamSource(new StringReader(xml)));
  }
}
