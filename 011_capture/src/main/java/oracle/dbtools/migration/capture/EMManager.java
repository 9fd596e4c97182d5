/*
 * Parses a capture definition from an XML stream once, in the constructor, into three parts that
 * the getters then return: an optional database-list query, the stage DDL statements in document
 * order, and the data movers. toSQL turns each element into one EMSQL holding the element's
 * trimmed text and all of its attributes. A mover joins its source and insert children with flags
 * taken from its own attributes. Nothing is read again after construction.
 */
package oracle.dbtools.migration.capture;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * An enterprise capture definition, read from its XML:
 * <pre>
 * &lt;capture&gt;
 *   &lt;databaseList&gt;SELECT … CATALOG_NAME, … DBID …&lt;/databaseList&gt;
 *   &lt;stageDDL tablename="STAGE_X"&gt;CREATE TABLE STAGE_X …&lt;/stageDDL&gt;
 *   &lt;mover perDatabase="true" translate="false" out="ID"&gt;
 *     &lt;source source="sysobjects"&gt;SELECT …&lt;/source&gt;
 *     &lt;insert target="STAGE_X"&gt;INSERT …&lt;/insert&gt;
 *   &lt;/mover&gt;
 * &lt;/capture&gt;
 * </pre>
 */
public class EMManager
{
  /**
   * Stays null when the document has no databaseList element.
   */
  private EMSQL m_databaseListQuery;
  private ArrayList<EMSQL> m_stageDDL = new ArrayList<EMSQL>();
  private ArrayList<EMDataMover> m_movers = new ArrayList<EMDataMover>();

  public EMManager( InputStream in ) throws Exception
  {
    // Any parse or I/O failure propagates out of the constructor, so no partly built manager is
    // returned.
    Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( in );
    Element root = doc.getDocumentElement();
    // getElementsByTagName searches all descendants, not only direct children; only the first
    // databaseList found is used.
    NodeList list = root.getElementsByTagName( "databaseList" );
    if ( list.getLength() > 0 )
    {
      m_databaseListQuery = toSQL( ( Element ) list.item( 0 ) );
    }
    list = root.getElementsByTagName( "stageDDL" );
    for ( int i = 0; i < list.getLength(); i++ )
    {
      m_stageDDL.add( toSQL( ( Element ) list.item( i ) ) );
    }
    list = root.getElementsByTagName( "mover" );
    for ( int i = 0; i < list.getLength(); i++ )
    {
      Element mover = ( Element ) list.item( i );
      Element source = child( mover, "source" );
      String out = mover.getAttribute( "out" );
      // A mover without a source gets an EMSQL with null text and no properties. Each flag is set
      // only by the exact value "true", and an absent attribute reads as "", so it gives false.
      // For out, "" gives null and "ID,NAME" gives {"ID","NAME"}, with no trimming of the parts.
      m_movers.add( new EMDataMover( source == null ? new EMSQL( null, new Properties() ) : toSQL( source ), toSQL( child( mover, "insert" ) ),
                                     "true".equals( mover.getAttribute( "perDatabase" ) ), "true".equals( mover.getAttribute( "translate" ) ),
                                     out.length() == 0 ? null : out.split( "," ) ) );
    }
  }

  /**
   * Returns the first descendant with that tag, at any depth, or null when there is none.
   */
  private static Element child( Element parent, String name )
  {
    NodeList list = parent.getElementsByTagName( name );
    return list.getLength() == 0 ? null : ( Element ) list.item( 0 );
  }

  /**
   * Every attribute becomes a property, so <stageDDL tablename="STAGE_X"> yields
   * tablename=STAGE_X. getTextContent joins the text of all descendants.
   */
  private static EMSQL toSQL( Element e )
  {
    Properties props = new Properties();
    NamedNodeMap attrs = e.getAttributes();
    for ( int i = 0; i < attrs.getLength(); i++ )
    {
      Node a = attrs.item( i );
      props.setProperty( a.getNodeName(), a.getNodeValue() );
    }
    return new EMSQL( e.getTextContent().trim(), props );
  }

  public EMSQL getDatabaseListQuery()
  {
    return m_databaseListQuery;
  }

  /**
   * Returns the list field itself, not a copy.
   */
  public ArrayList<EMSQL> getStageDDL()
  {
    return m_stageDDL;
  }

  public ArrayList<EMDataMover> getStageTableCapture()
  {
    return m_movers;
  }
}
