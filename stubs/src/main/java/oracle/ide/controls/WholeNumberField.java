// Stand-in for the host IDE framework: a text field that takes only digits.
package oracle.ide.controls;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class WholeNumberField extends JTextField
{
  public WholeNumberField(int columns)
  {
    super(columns);
    ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter()
    {
      public void insertString(FilterBypass fb, int offset, String s, AttributeSet a) throws BadLocationException
      {
        if (s.chars().allMatch(Character::isDigit))
          super.insertString(fb, offset, s, a);
      }

      public void replace(FilterBypass fb, int offset, int length, String s, AttributeSet a) throws BadLocationException
      {
        if (s == null || s.chars().allMatch(Character::isDigit))
          super.replace(fb, offset, length, s, a);
      }
    });
  }

  /** The number typed, null when the field is empty. */
  public Number getNumber()
  {
    String text = getText();
    return text.isEmpty() ? null : Long.valueOf(text);
  }

  public void setNumber(int value)
  {
    setText(String.valueOf(value));
  }
}
