// Stand-in for the host IDE's UI toolkit: told when messages are added to or removed from a validation model.
package oracle.bali.ewt.validate;

import java.util.EventListener;

public interface ValidationMessageModelListener extends EventListener
{
  void messageAdded(ValidationMessageModelEvent event);

  void messageRemoved(ValidationMessageModelEvent event);
}
