/*
 * Runs the search panel against a live connection. After a connection is registered and a table
 * search_me created, the panel is initialised on the Swing event thread, given a name prefix with
 * wildcard on, and its lookup button clicked. The search then runs on its own, so the test polls
 * the results list every 100 ms for up to 20 seconds, collecting the names of URL entries until
 * one appears.
 */
package oracle.dbtools.raptor.controls.search;

import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.ListModel;
import javax.swing.SwingUtilities;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.db.DatabaseConnections;

import org.junit.Test;

public class SearchPanelTest
{
  /** The search panel finds a table of the stand-in database by the start of its name (wildcard on). */
  @Test
  public void findsATableByName() throws Exception
  {
    System.setProperty("backend.h2.database", "mem:search;DB_CLOSE_DELAY=-1");
    System.setProperty("db.connections.dir", Files.createTempDirectory("conns").toFile().getPath());
    Properties p = new Properties();
    p.setProperty("user", "scott");
    p.setProperty("password", "tiger");
    p.setProperty("customUrl", "jdbc:oracle:thin:@localhost:1521:xe");
    p.setProperty("driver", "oracle.jdbc.OracleDriver");
    DatabaseConnections.getInstance().addConnection("srch", p);
    Connections conns = Connections.getInstance();
    if (DBUtil.getConnectionResolver() == null)
      DBUtil.setConnectionResolver(conns);
    String name = null;
    for (String n : conns.getConnNames())
      if (Connections.getConnectionName(n).equals("srch"))
        name = n;
    // Unquoted identifiers are stored in upper case, so the table is named SEARCH_ME.
    conns.getConnection(name).createStatement().execute("create table search_me (id number)");

    // An anonymous subclass whose isAddConnection returns false.
    final SearchPanel panel = new SearchPanel() {
      @Override
      protected boolean isAddConnection() {
        return false;
      }
    };
    panel.setConnectionName(name);
    // Panel setup, typing and the click all run on the event thread, as Swing requires.
    SwingUtilities.invokeAndWait(() -> {
      panel.init();
      panel.fldName.setText("SEARCH_M");
      panel.chkWildCard.setSelected(true);
      panel.lookupButton.doClick();
    });

    // found is filled inside the event-thread task; the loop stops once any URL is listed, even
    // one not named SEARCH_ME, and only then is the list checked.
    List<String> found = new ArrayList<String>();
    long end = System.currentTimeMillis() + 20000;
    while (found.isEmpty() && System.currentTimeMillis() < end)
    {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> {
        ListModel<?> model = panel.getResultsList().getModel();
        // Only URL entries count, each turned into its object name by DBURLFormatHelper.getName.
        for (int i = 0; i < model.getSize(); i++)
          if (model.getElementAt(i) instanceof URL)
            found.add(DBURLFormatHelper.getName((URL) model.getElementAt(i)));
      });
    }
    // The found names are the failure message, so a miss shows what was listed.
    assertTrue(found.toString(), found.contains("SEARCH_ME"));
  }
}
