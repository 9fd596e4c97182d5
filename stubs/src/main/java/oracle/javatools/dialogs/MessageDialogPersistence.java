// Stand-in for the host IDE's dialog library: the remembered answers of optional message dialogs (those with "do not ask again"), by dialog key.
package oracle.javatools.dialogs;

import java.util.HashMap;
import java.util.Map;

public class MessageDialogPersistence
{
  private final Map<String, Boolean> _confirmed = new HashMap<String, Boolean>();

  // The remembered answer, null when the dialog is still to be asked.
  public synchronized Boolean getConfirmed(String key)
  {
    return _confirmed.get(key);
  }

  public synchronized void setConfirmed(String key, boolean confirmed)
  {
    _confirmed.put(key, confirmed);
  }
}
