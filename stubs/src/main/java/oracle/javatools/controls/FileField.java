// Stand-in for the host IDE's controls library: a text field for a file path; optionally the path must name an existing file, and an invalid path is shown in red.
package oracle.javatools.controls;

import java.awt.Color;
import java.io.File;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class FileField extends JTextField
{
  private boolean _validateExistingFile;

  public FileField()
  {
    super(25);
    getDocument().addDocumentListener(new DocumentListener()
    {
      public void insertUpdate(DocumentEvent e)
      {
        showValidity();
      }

      public void removeUpdate(DocumentEvent e)
      {
        showValidity();
      }

      public void changedUpdate(DocumentEvent e)
      {
        showValidity();
      }
    });
  }

  private void showValidity()
  {
    setForeground(isTextValid() ? Color.BLACK : Color.RED);
  }

  public void setValidateExistingFile(boolean validate)
  {
    _validateExistingFile = validate;
  }

  public boolean isValidateExistingFile()
  {
    return _validateExistingFile;
  }

  // Whether the text is acceptable; with validation on, it must name an existing file.
  protected boolean isTextValid()
  {
    return !_validateExistingFile || new File(getText()).isFile();
  }
}
