// Stand-in for the host IDE's controls library: a text field for a file path with a browse button; optionally the path must name an existing file.
package oracle.javatools.controls;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FileField extends JPanel
{
  private final JTextField _field = new JTextField(25);
  private boolean _validateExistingFile;

  public FileField()
  {
    super(new BorderLayout(2, 0));
    JButton browse = new JButton("...");
    browse.addActionListener(e -> {
      JFileChooser chooser = new JFileChooser(getText());
      if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        _field.setText(chooser.getSelectedFile().getPath());
    });
    add(_field, BorderLayout.CENTER);
    add(browse, BorderLayout.EAST);
  }

  public String getText()
  {
    return _field.getText();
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
