// Stand-in for the host IDE's UI toolkit: marks a component that has validation messages.
package oracle.bali.ewt.validate;

import java.awt.Component;

public interface ValidationPainter
{
  void paint(Component component, ValidationMessageModel model);
}
