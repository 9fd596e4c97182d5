// Stand-in for the host IDE's UI toolkit: checks the data of a component.
package oracle.bali.ewt.validate;

import java.awt.Component;

public interface Validator
{
  ValidationMessage[] validate(Component component, Object data);
}
