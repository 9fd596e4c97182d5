// Stand-in for the host IDE's database adapter settings: the password prompter and the unit-test mode.
package oracle.jdevimpl.db.adapter;

import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

public class DatabaseProviderHelper
{
  /** Asks the user for the password of a connection about to be opened. */
  public interface PasswordPrompter
  {
    /** Puts the entered password into the properties; false if the user cancelled. */
    boolean promptForPassword(Properties info);

    /** Forgets what was entered for these properties. */
    void disconnect(Properties info);
  }

  private static volatile boolean s_utMode;

  private static volatile PasswordPrompter s_prompter = new PasswordPrompter()
  {
    public boolean promptForPassword(Properties info)
    {
      if (s_utMode)
      {
        return false;
      }
      JPasswordField field = new JPasswordField(20);
      int answer = JOptionPane.showConfirmDialog(null, field, "Password for " + info.getProperty("user", ""),
                                                 JOptionPane.OK_CANCEL_OPTION);
      if (answer != JOptionPane.OK_OPTION)
      {
        return false;
      }
      info.setProperty("password", new String(field.getPassword()));
      return true;
    }

    public void disconnect(Properties info)
    {
      if (!Boolean.parseBoolean(info.getProperty("SavePassword")))
      {
        info.remove("password");
      }
    }
  };

  public static PasswordPrompter getPasswordPrompter()
  {
    return s_prompter;
  }

  public static void setPasswordPrompter(PasswordPrompter prompter)
  {
    s_prompter = prompter;
  }

  /** In unit-test mode no dialog is shown: a missing password cancels the connection. */
  public static void setUTMode(boolean utMode)
  {
    s_utMode = utMode;
  }
}
