// Stand-in for the host IDE's UI toolkit: a change of a validation message model.
package oracle.bali.ewt.validate;

import java.util.EventObject;

public class ValidationMessageModelEvent extends EventObject
{
  public ValidationMessageModelEvent(ValidationMessageModel source)
  {
    super(source);
  }
}
