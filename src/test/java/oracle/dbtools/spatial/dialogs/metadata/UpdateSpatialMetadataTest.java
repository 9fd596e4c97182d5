package oracle.dbtools.spatial.dialogs.metadata;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.sql.Statement;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.NavigatorTest;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.spatial.dialogs.metadata.model.SpatialDimension;
import oracle.dbtools.spatial.dialogs.metadata.model.SpatialMetadataModel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Update Spatial Metadata on a table of the database stand-in that holds a geometry column and its
 * metadata. The stand-in server has no metadata view of its own, so the test makes one: a table
 * whose SRID check stands for the server's list of coordinate systems, and the dimension
 * constructors its insert calls.
 */
public class UpdateSpatialMetadataTest
{
  private static DBObject s_cities;

  @BeforeClass
  public static void defineTable() throws Exception
  {
    String conn = NavigatorTest.addConnection("spatial", "spatial");
    try (Statement s = Connections.getInstance().getConnection(conn).createStatement())
    {
      s.execute("CREATE DOMAIN SDO_GEOMETRY AS VARCHAR(4000)");
      s.execute("CREATE TABLE CITIES (ID NUMBER, GEOM SDO_GEOMETRY)");
      s.execute("CREATE TABLE USER_SDO_GEOM_METADATA (TABLE_NAME VARCHAR2(32), COLUMN_NAME VARCHAR2(1024), "
                + "DIMINFO VARCHAR2(4000), SRID NUMBER CHECK (SRID IN (4326, 8307)))");
      s.execute("CREATE VIEW ALL_SDO_GEOM_METADATA AS SELECT USER OWNER, M.* FROM USER_SDO_GEOM_METADATA M");
      s.execute("CREATE SCHEMA MDSYS");
      s.execute("CREATE ALIAS MDSYS.SDO_DIM_ELEMENT FOR \"" + UpdateSpatialMetadataTest.class.getName() + ".dimElement\"");
      s.execute("CREATE ALIAS MDSYS.SDO_DIM_ARRAY FOR \"" + UpdateSpatialMetadataTest.class.getName() + ".dimArray\"");
      s.execute("INSERT INTO USER_SDO_GEOM_METADATA VALUES ('CITIES', 'GEOM', 'X', 8307)");
      s.execute("COMMIT");
    }
    s_cities = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", conn, null, "SCOTT", "TABLE"), "CITIES"));
    // what the program's start hands the database utilities
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
  }

  public static String dimElement(String name, BigDecimal low, BigDecimal high, BigDecimal tolerance)
  {
    return name + "(" + low + "," + high + "," + tolerance + ")";
  }

  public static String dimArray(String... elements)
  {
    return String.join(",", elements);
  }

  /** Saving with an SRID the server rejects keeps the column's metadata as it was. */
  @Test
  public void rejectedSridKeepsMetadata()
  {
    SpatialMetadataModel model = new SpatialMetadataModel();
    model.setDBObject(s_cities);
    model.setInitialModelData();
    assertEquals("GEOM", model.getCurrentColumn());
    assertEquals("8307", model.getSpatialRefID());
    SpatialDimension x = new SpatialDimension();
    x.setName("X");
    x.setLowBoundary("-180");
    x.setUpperBoundary("180");
    x.setTolerance("0.005");
    model.addDimension(x);
    model.setSpatialRefID("99999");

    model.applyModelData();

    model.setInitialModelData();
    assertEquals("8307", model.getSpatialRefID());
  }
}
