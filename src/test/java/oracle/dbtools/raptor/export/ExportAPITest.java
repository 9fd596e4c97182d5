package oracle.dbtools.raptor.export;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Properties;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.datatools.core.BaseDataFormat;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.TargetFormat;
import oracle.dbtools.raptor.extract.models.ExtractDataFormat;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class ExportAPITest
{
  private static String connect() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:export;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    DatabaseConnections.getInstance().addConnection("exp", p);
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(Connections.getInstance());
    for (String n : Connections.getInstance().getConnNames())
      if (Connections.getConnectionName(n).equals("exp"))
        return n;
    return null;
  }

  /** J35: a table's rows are exported as INSERT statements to a file. */
  @Test
  public void exportsATablesRowsToAFile() throws Exception
  {
    String name = connect();
    Connection c = Connections.getInstance().getConnection(name);
    c.createStatement().execute("create table exp_emp (id number(4), name varchar2(20))");
    c.createStatement().execute("insert into exp_emp values (1, 'KING')");
    c.createStatement().execute("insert into exp_emp values (2, 'O''HARA')");
    c.commit();

    DBObject table = new DBObject(DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", name, null, "SCOTT", "TABLE"), "EXP_EMP"));
    ExtractListModel model = new ExtractListModel(new DBObject[] { table });
    DDLFormat ddl = new DDLFormat();
    ddl.isExtractEnabled(false);
    model.setDDLFormat(ddl);
    ExtractDataFormat data = new ExtractDataFormat(BaseDataFormat.EXPORT_WIZARD);
    data.setFormat("INSERT");
    data.isExportEnabled(true);
    model.setDataFormat(data);
    File out = new File(Files.createTempDirectory("export").toFile(), "emp.sql");
    TargetFormat target = new TargetFormat(1, 1);
    target.setSaveAs(out.getPath());
    target.isOpenTarget(false);

    ExportAPI api = new ExportAPI();
    api.setExtractListModel(model);
    api.setTargetFormat(target);
    api.writeExportWithDialog();

    String text = "";
    for (int i = 0; i < 200 && !text.contains("'O''HARA'"); i++)
    {
      Thread.sleep(100);
      text = out.exists() ? new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8) : "";
    }
    assertTrue(text, text.contains("Insert into") && text.contains("(1,'KING')") && text.contains("(2,'O''HARA')"));
  }
}
