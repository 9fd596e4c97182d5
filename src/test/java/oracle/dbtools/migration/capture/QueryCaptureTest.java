/*
 * Exercises QueryCapture's online path directly on one in-memory H2 database that is both the
 * source and the repository. issueSQL runs a query after filling its ${...} markers from the
 * CaptureContext. processSchemaRow and processTableRow store each result row through a
 * BasicMigrationStorer. The schema pass must come first, because the table pass reads SCHEMAID,
 * which is looked up from the stored schema and set by hand here.
 */
package oracle.dbtools.migration.capture;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import oracle.dbtools.metadata.persistence.CloseableResultSet;
import oracle.dbtools.metadata.persistence.DBObjectId;
import oracle.dbtools.metadata.persistence.MdCatalog;
import oracle.dbtools.metadata.persistence.MdConnection;
import oracle.dbtools.metadata.persistence.MdProject;
import oracle.dbtools.metadata.persistence.PersistenceManager;
import oracle.dbtools.migration.workbench.core.BasicMigrationStorer;
import oracle.dbtools.migration.workbench.core.MigrationAddin;
import oracle.dbtools.migration.workbench.core.MigrationObjectFilter;

import org.junit.Test;

public class QueryCaptureTest
{
  /**
   * An online capture's queries take the context's names for their ${name} markers and the
   * filter's names as a quoted list; the schema and tables found are stored under the context's
   * catalog and schema.
   */
  @Test
  public void capturesSchemaAndFilteredTables() throws Exception
  {
    // H2's Oracle compatibility mode; NON_KEYWORDS lets VALUE and KEY be used as plain
    // identifiers.
    Connection conn = DriverManager.getConnection("jdbc:h2:mem:online;MODE=Oracle;NON_KEYWORDS=VALUE,KEY");
    conn.createStatement().execute("CREATE SCHEMA SHOP");
    // O'NEIL carries a quote that the filter's list must escape; STOCK is created but left out of
    // the filter.
    for (String t : new String[] { "ORDERS", "O'NEIL", "STOCK" })
      conn.createStatement().execute("CREATE TABLE SHOP.\"" + t + "\" (ID INT)");
    MigrationAddin.createRepository(conn);
    PersistenceManager pm = new PersistenceManager(conn);
    BasicMigrationStorer storer = new BasicMigrationStorer(pm);
    MdProject project = (MdProject) pm.persist(new MdProject("P"));
    MdConnection captured = (MdConnection) pm.persist(new MdConnection(project.getKey(), "src", "H2", null));
    CaptureContext ctx = new CaptureContext(new CaptureAudience());
    // Project, connection and catalog are persisted directly, so the catalog key exists for
    // processSchemaRow to store the schema under.
    ctx.setContextVariable("CATALOGID", pm.persist(new MdCatalog(captured.getKey())).getKey());
    // The ${schema} markers in both queries are filled from this value.
    ctx.setContextVariable("SCHEMA", "SHOP");

    CloseableResultSet schemas = QueryCapture.issueSQL("SELECT SCHEMA_NAME FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = '${schema}'", conn, ctx);
    while (schemas.getResultSet().next())
      QueryCapture.processSchemaRow(schemas.getResultSet(), storer, ctx);
    schemas.close();
    // The stored schema's id is fetched by catalog and name and set as SCHEMAID, which
    // processTableRow stores tables under.
    DBObjectId schemaId = storer.getPersistenceUtility().getIdForSchema((DBObjectId) ctx.getContextVariable("CATALOGID"), "SHOP");
    ctx.setContextVariable("SCHEMAID", schemaId);

    MigrationObjectFilter filter = new MigrationObjectFilter("MD_TABLES", MigrationObjectFilter.NAME_LIST);
    filter.addObject("ORDERS");
    filter.addObject("O'NEIL");
    // The filter's clause comes first and is followed by AND, so it must supply the WHERE itself.
    // If O'NEIL's quote were left unescaped, the query would not parse.
    CloseableResultSet tables = QueryCapture.issueSQL("SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES " + filter.toWhereClause("TABLE_NAME") + " AND TABLE_SCHEMA = '${schema}' ORDER BY 1", conn, ctx);
    while (tables.getResultSet().next())
      QueryCapture.processTableRow(tables.getResultSet(), storer, ctx);
    tables.close();

    // LISTAGG orders by TABLE_NAME, and O'NEIL sorts before ORDERS because the quote character
    // (0x27) is lower than R. STOCK's absence shows the filter took effect.
    ResultSet rs = conn.createStatement().executeQuery("SELECT LISTAGG(QUALIFIED_NATIVE_NAME, ',') WITHIN GROUP (ORDER BY TABLE_NAME) FROM MD_TABLES WHERE SCHEMA_ID = " + schemaId);
    rs.next();
    assertEquals("SHOP.O'NEIL,SHOP.ORDERS", rs.getString(1));
  }
}
