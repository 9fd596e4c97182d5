package oracle.dbtools.migration.workbench.core.navigator;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.navigator.nodes.ApplicationsFolderNode;
import oracle.dbtools.migration.workbench.core.navigator.nodes.ModelFolderNode;
import oracle.dbtools.raptor.navigator.CustomNode;
import oracle.ide.model.DefaultElement;
import oracle.ide.model.Element;

/**
 * A source connection captured into the repository (a row of MD_CONNECTIONS) under its project;
 * its bind value IDCAPCONNECTION is the row's ID. The model's schemas, with their tables, views
 * and stored programs, and the applications scanned for it hang below.
 */
public class CapturedConnectionNode extends DefaultElement implements CustomNode
{
  private long m_id;
  private String m_name;
  private ApplicationsFolderNode m_applications;

  public CapturedConnectionNode( long id, String name )
  {
    m_id = id;
    m_name = name;
  }

  public long getId()
  {
    return m_id;
  }

  public String getShortLabel()
  {
    return m_name;
  }

  public boolean mayHaveChildren()
  {
    return true;
  }

  public Iterator<Element> getChildren()
  {
    // The applications folder is made once and the same instance is returned on every call.
    if ( m_applications == null )
    {
      m_applications = new ApplicationsFolderNode( this );
    }
    List<Element> children = new ArrayList<Element>();
    // The schema nodes are built anew on each call; the applications folder always comes last.
    new ModelFolderNode( m_name, ModelFolderNode.SCHEMAS, m_id ).getChildren().forEachRemaining( children::add );
    children.add( m_applications );
    return children.iterator();
  }

  public String getObjectType()
  {
    return "CAPTURED_CONNECTION"; //$NON-NLS-1$
  }

  public String getConnType()
  {
    return "Oracle"; //$NON-NLS-1$
  }

  /**
   * @return the name of the connection holding the repository
   */
  public String getConnectionName()
  {
    // Names the repository connection, not the captured source, and follows whatever the workbench
    // default is at the time.
    return MigrationAddin.getDefaultMigrationRepository();
  }

  public String getObjectName()
  {
    return m_name;
  }

  public String getSchemaName()
  {
    return null;
  }

  public Connection getConn()
  {
    PersistenceManager pm = MigrationAddin.getPersistenceManager();
    return pm == null ? null : pm.getConn();
  }

  public Map<String, Object> getDict()
  {
    Map<String, Object> dict = new HashMap<String, Object>();
    // The ID is bound as a string.
    dict.put( "IDCAPCONNECTION", String.valueOf( m_id ) ); //$NON-NLS-1$
    return dict;
  }
}
