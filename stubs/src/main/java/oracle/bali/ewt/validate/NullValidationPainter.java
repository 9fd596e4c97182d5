// Stand-in for the host IDE's UI toolkit: a validation painter that marks nothing.
package oracle.bali.ewt.validate;

import java.awt.Component;

public class NullValidationPainter implements ValidationPainter
{
  private static final NullValidationPainter s_instance = new NullValidationPainter();

  public static ValidationPainter getValidationPainter()
  {
    return s_instance;
  }

  public void paint(Component component, ValidationMessageModel model)
  {
  }
}
