// Stand-in for the host IDE's UI toolkit: a text field that holds a number of a given type.
package oracle.bali.ewt.text;

import java.math.BigDecimal;

import javax.swing.JTextField;

public class NumberTextField extends JTextField
{
  private Class _dataType = Double.class;
  private boolean _signed = true;
  private int _maxDecimals = -1;

  public NumberTextField()
  {
  }

  public NumberTextField(Number value)
  {
    setNumber(value);
  }

  public void setDataType(Class dataType)
  {
    _dataType = dataType;
  }

  public void setSigned(boolean signed)
  {
    _signed = signed;
  }

  /** With decimal false, only whole numbers are valid; otherwise at most maxDecimals decimals. */
  public void setDecimal(boolean decimal, int maxDecimals)
  {
    _maxDecimals = decimal ? maxDecimals : 0;
  }

  public void setNumber(Number value)
  {
    setText(value == null ? "" : convertNumberToString(value));
  }

  /** The number in the field, of the field's data type, or null if it holds none that is valid. */
  public Number getNumber()
  {
    String text = getText().trim();
    if (text.length() == 0)
      return null;
    try
    {
      BigDecimal d = new BigDecimal(text);
      if (_maxDecimals >= 0 && d.stripTrailingZeros().scale() > _maxDecimals)
        return null;
      Number n;
      if (_dataType == Integer.class)
        n = d.intValueExact();
      else if (_dataType == Long.class)
        n = d.longValueExact();
      else if (_dataType == Float.class)
        n = d.floatValue();
      else if (_dataType == BigDecimal.class)
        n = d;
      else
        n = d.doubleValue();
      return (_signed || d.signum() >= 0) && validateNumber(n) ? n : null;
    }
    catch (ArithmeticException | NumberFormatException e)
    {
      return null;
    }
  }

  protected String convertNumberToString(Number value)
  {
    return value.toString();
  }

  protected boolean validateNumber(Number value)
  {
    return true;
  }
}
