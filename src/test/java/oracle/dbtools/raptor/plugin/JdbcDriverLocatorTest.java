package oracle.dbtools.raptor.plugin;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ServiceLoader;
import java.util.jar.JarOutputStream;

import oracle.ide.extension.ExtensionProcessorPlugin;

import org.junit.Assume;
import org.junit.Test;

/** The driver library is found in the folder above the program's home, as the host expands the locator's macros. */
public class JdbcDriverLocatorTest
{
  @Test
  public void findsDriverInNamedFolder() throws Exception
  {
    Assume.assumeTrue(System.getenv("ORACLE_HOME") == null);
    File home = Files.createTempDirectory("orahome").toFile();
    new File(home, "jdbc/lib").mkdirs();
    new File(home, "jlib").mkdirs();
    new JarOutputStream(new FileOutputStream(new File(home, "jdbc/lib/ojdbc6.jar"))).close();
    new JarOutputStream(new FileOutputStream(new File(home, "jlib/orai18n.jar"))).close();
    File ide = new File(home, "sqldeveloper");
    ide.mkdirs();
    System.setProperty("ide.home", ide.getPath());

    ExtensionProcessorPlugin locator = ServiceLoader.load(ExtensionProcessorPlugin.class).iterator().next();
    assertEquals(JdbcDriverLocator.class, locator.getClass());
    assertEquals(new File(home, "jdbc/lib/ojdbc6.jar"), new File(locator.expandValue(null, JdbcDriverLocator.JDBC_PATH_MACRO)));
    assertEquals(new File(home, "jlib/orai18n.jar"), new File(locator.expandValue(null, JdbcDriverLocator.ORAI18N_PATH_MACRO)));
    // the driver loaded from there is checked, and its home is where the tools look for tnsnames.ora
    assertEquals(home, new File(System.getProperty(JdbcDriverLocator.DRIVER_HOME_KEY)));
  }
}
