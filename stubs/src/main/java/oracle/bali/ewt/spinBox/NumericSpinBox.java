// Stand-in for the host IDE's UI toolkit: a spinner over whole or decimal numbers in a range.
package oracle.bali.ewt.spinBox;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class NumericSpinBox extends JSpinner
{
  private final int _min;
  private final int _max;

  public NumericSpinBox(int min, int max)
  {
    super(new SpinnerNumberModel(min, min, max, 1));
    _min = min;
    _max = max;
  }

  public void setDecimal(boolean decimal)
  {
    Number value = (Number) getValue();
    setModel(decimal ? new SpinnerNumberModel(value.doubleValue(), _min, _max, 0.1)
                     : new SpinnerNumberModel(value.intValue(), _min, _max, 1));
  }

  /** Shows the number as given, outside the range too. */
  public void setIntValue(int value)
  {
    setValue(getValue() instanceof Double ? Double.valueOf(value) : Integer.valueOf(value));
  }

  public int getIntValue()
  {
    return ((Number) getValue()).intValue();
  }
}
