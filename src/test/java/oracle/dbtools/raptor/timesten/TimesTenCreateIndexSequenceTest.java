package oracle.dbtools.raptor.timesten;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.Index;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Sequence;
import oracle.javatools.db.Table;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.SQLFragment;
import org.junit.Test;

/**
 * J83: an index and a sequence made in their create dialogs are created in the TimesTen database
 * (as the dialogs' OK does) with the statements of the TimesTen DDL generator.
 */
public class TimesTenCreateIndexSequenceTest
{
  @Test
  public void createsIndexAndSequence() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:ttidx" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
    Class.forName("com.timesten.jdbc.TimesTenDriver");
    try (Connection conn = DriverManager.getConnection("jdbc:timesten:direct:DSN=sampledb;UID=TT;PWD=tt"))
    {
      try (Statement s = conn.createStatement())
      {
        s.execute("CREATE TABLE ORDERS (ID INT, ITEM VARCHAR(20))");
      }
      new TTAddin().initialize();
      TimesTenPlugInDatabaseImpl db = (TimesTenPlugInDatabaseImpl) DatabaseFactory.findOrCreateDatabase("tt", conn);
      Schema schema = db.getSchema("TT", false);
      Index index = new Index("ORDERS_ITEM", schema);
      index.setIndexType(Index.IndexType.UNIQUE);
      index.setTable(new Table("ORDERS", schema));
      index.setColumnExpressions(new IndexObject[] { new IndexObject(new SQLFragment("ITEM"), "DESC") });
      db.createObject(index, false);
      db.createObject(new Sequence("ORDERS_SEQ", schema), false);
      try (Statement s = conn.createStatement())
      {
        ResultSet rs = s.executeQuery("SELECT ISUNIQUE FROM SYS.INDEXES WHERE IXNAME = 'ORDERS_ITEM'");
        rs.next();
        assertEquals(1, rs.getInt(1));
        rs = s.executeQuery("SELECT COUNT(*) FROM SYS.SEQUENCES WHERE NAME = 'ORDERS_SEQ'");
        rs.next();
        assertEquals(1, rs.getInt(1));
      }
    }
  }
}
