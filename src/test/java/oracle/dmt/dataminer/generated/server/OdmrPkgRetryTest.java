package oracle.dmt.dataminer.generated.server;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;

import org.junit.Test;

/**
 * A call the database refuses to prepare reports the database's error, not a
 * NullPointerException from closing the statement that was never made.
 */
public class OdmrPkgRetryTest {

  private static final SQLException REFUSED = new SQLException("ORA-06550: PLS-00201");

  /** A connection whose prepareCall fails, as on a missing package or a broken connection. */
  private static Connection refusingConnection() {
    return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
        new Class<?>[] { Connection.class }, (proxy, method, args) -> {
          if (method.getName().equals("prepareCall"))
            throw REFUSED;
          throw new UnsupportedOperationException(method.getName());
        });
  }

  @Test
  public void failedPrepareReportsTheDatabaseError() throws Exception {
    ODMRPkg_Project project = new ODMRPkg_Project(refusingConnection());
    try {
      project.createProject("P1", "comment");
      fail("createProject should fail");
    } catch (SQLException e) {
      assertSame(REFUSED, e);
    }
    ODMRPkg_Activity activity = new ODMRPkg_Activity(refusingConnection());
    try {
      activity.setModelApplyData(BigDecimal.ONE, "data");
      fail("setModelApplyData should fail");
    } catch (SQLException e) {
      assertSame(REFUSED, e);
    }
  }
}
