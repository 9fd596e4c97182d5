/*
 * Loads a decision tree model by first running the base classification load. It then calls a
 * database PL/SQL block that returns the model details as XML in a CLOB, and unmarshals that XML
 * into a PMML object tree with JAXB. The JAXB context is created on first use and then reused for
 * every later marshaller and unmarshaller.
 */
package oracle.dmt.dataminer.server.model;

import java.io.Reader;
import java.sql.Connection;
import java.sql.Types;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import oracle.dmt.dataminer.mviewer.dt.schema.PMML;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.sql.CLOB;

public class DecisionTree extends Classification
{
  public DecisionTree(String user, String modelName)
  {
    super(user, modelName);
  }

  public PMML getRootObject()
  {
    return root;
  }

  /**
   * Parameter 1 is the qualified model name passed to DBMS_DATA_MINING.GET_MODEL_DETAILS_XML.
   * Parameter 2 is an OUT CLOB that receives the XML text.
   */
  private final String GET_DT_MODEL_XML_SQL =
    "DECLARE   xml_result XMLTYPE;  "
    + "clob_val   CLOB;   "
    + "xml_string VARCHAR2(32627);"
    + "BEGIN  xml_result :=" +
    " DBMS_DATA_MINING.GET_MODEL_DETAILS_XML (?);"
    + "  clob_val := xml_result.getClobVal();"
    + "   ? := clob_val;"+
    "END;";

  public void load(Connection connection) throws Exception
  {
    super.load(connection);
    // Stops early when the base load finds no model description, so root keeps its previous value
    // (null on a first load).
    if (getModelGeneralDescription().equals(ModelGeneralDescription._NONE))
    {
      return;
    }
    SQLHelper sqlh = new SQLHelper();
    sqlh.cstmt =
        connection.prepareCall(GET_DT_MODEL_XML_SQL);
    try
    {
      // Double-quotes the user and the model name, as in "USER"."MODEL", so the database treats
      // each as a case-sensitive identifier.
      sqlh.cstmt.setString(1, "\"" + getUserName() + "\"" + "." + "\"" + getModelName() + "\"");
      sqlh.cstmt.registerOutParameter(2, Types.CLOB);
      sqlh.cstmt.execute();
      CLOB cl = (CLOB)sqlh.cstmt.getClob(2);
      Reader reader = cl.getCharacterStream();
      // The reader is closed in the inner finally and the statement in the outer one, so both are
      // released even if parsing throws.
      try
      {
        root = (PMML)DecisionTree.createUnmarshaller().unmarshal(reader);
      }
      finally
      {
        reader.close();
      }
    }
    finally
    {
      sqlh.cstmt.close();
    }
  }

  /**
   * Builds a fresh unmarshaller on every call and also keeps the latest one in a static field.
   */
  public static Unmarshaller createUnmarshaller() throws JAXBException
  {
    unmarshaller = getJAXBContextInstance().createUnmarshaller();
    return unmarshaller;
  }

  public static Marshaller createMarshaller() throws JAXBException
  {
    marshaller = getJAXBContextInstance().createMarshaller();
    return marshaller;
  }


  public static JAXBContext getJAXBContextInstance() throws JAXBException
  {
    // The context is created only on the first call and then reused.
    if (jaxbContext == null)
    {
      jaxbContext =
          JAXBContext.newInstance("oracle.dmt.dataminer.mviewer.dt.schema");
    }
    return jaxbContext;
  }


  private static JAXBContext jaxbContext;
  private static Unmarshaller unmarshaller;
  private static Marshaller marshaller;

  private PMML root;
}
