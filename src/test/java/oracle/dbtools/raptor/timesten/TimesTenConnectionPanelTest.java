package oracle.dbtools.raptor.timesten;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import oracle.dbtools.raptor.timesten.connection.TTConnectionPanel;
import oracle.jdeveloper.db.ConnectionException;
import org.junit.Test;

/**
 * The TimesTen connection panel checks its entries: a user specified DSN with an empty
 * connection string (no DSN attribute) gives the panel's message and no connection.
 */
public class TimesTenConnectionPanelTest
{
  @Test
  public void emptyDsnShowsTheCheck() throws Exception
  {
    final String[] shown = new String[1];
    // the connection dialog's name, user and password fields, and its status line
    TTConnectionPanel panel = new TTConnectionPanel()
    {
      public String getConnectionName()
      {
        return "tt";
      }

      public String getUserName()
      {
        return "TT";
      }

      public String getPassword()
      {
        return "tt";
      }

      public void setErrorStatus(String status)
      {
        shown[0] = status;
      }
    };
    try
    {
      panel.getConnectionProperties(false);
      fail("an empty DSN was taken");
    }
    catch (ConnectionException e)
    {
      String check = Messages.getString("TTConnectionPanel.ConnectionStringNeedsToIncludeDSNAttribure");
      assertEquals(check, e.getMessage());
      assertEquals(check, shown[0]);
    }
  }
}
