package oracle.dbtools.raptor.navigator.xml;

import static org.junit.Assert.assertEquals;

import oracle.dbtools.raptor.navigator.model.ObjectCategory;
import oracle.dbtools.raptor.oviewer.base.ViewerAddin;

import org.junit.Test;

/**
 * J84: the scheduler's navigator file, registered with the viewer as SchedulerAddin does, gives
 * Oracle connections a Scheduler folder; another part's navigator file in a registered package
 * leaves the Oracle folders' labels alone.
 */
public class SchedulerNavigatorJoinTest
{
  @Test
  public void schedulerFolderJoinsOracleConnections()
  {
    QueryFactory.registerDefinition("Oracle", getClass().getResource("/oracle/dbtools/raptor/navigator/xml/OracleNavigator.xml"));
    ViewerAddin.registerPackage("oracle.dbtools.thirdparty.mysql.xml");
    ViewerAddin.registerPackage("oracle.dbtools.scheduler.navigator.xml");
    QueryFactory oracle = QueryFactory.getFactory("Oracle");
    String label = null;
    for (ObjectCategory category : oracle.listCategories("SCHEMA"))
    {
      if ("SCHEDULER".equals(category.getType()))
        label = category.getLabel();
    }
    assertEquals("Scheduler", label);
    assertEquals("Jobs", ((XmlObjectType) oracle.getObjectType("SCHEDULER JOB")).getLabel());
    assertEquals("Tables", ((XmlObjectType) oracle.getObjectType("TABLE")).getLabel());
  }
}
