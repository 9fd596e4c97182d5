/*
 * Lays out the text field in the centre and a select button to its east, 5 pixels apart. The
 * button opens a JFileChooser with the given selection mode and dialog type, starting from the
 * current text; on approval it writes the chosen path into the field. The field's document is
 * exposed, so owners hear both typed and chosen paths. The button works only while the panel is
 * enabled and the field is editable; setEditable and setEnabled each recompute this from the
 * other's state.
 */
package oracle.dbtools.raptor.ui.controls;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

import oracle.dbtools.raptor.ui.UiResources;

/**
 * A path in a text field, with a button beside it that chooses the path in a file chooser.
 *
 */
public class FilePathActionControlPanel extends JPanel
{
  private JTextField _field;
  private JButton _browse;
  private int _selectionMode;
  private int _dialogType;

  /**
   * @param selectionMode what the chooser chooses, e.g. JFileChooser.FILES_ONLY
   * @param dialogType JFileChooser.OPEN_DIALOG or SAVE_DIALOG
   */
  public FilePathActionControlPanel(String path, int selectionMode, int dialogType)
  {
    super(new BorderLayout(5, 0));
    _selectionMode = selectionMode;
    _dialogType = dialogType;
    _field = new JTextField(path);
    _browse = new JButton(UiResources.getString("SELECT_LABEL"));
    _browse.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        browse();
      }
    });
    add(_field, BorderLayout.CENTER);
    add(_browse, BorderLayout.EAST);
  }

  private void browse()
  {
    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(_selectionMode);
    chooser.setDialogType(_dialogType);
    // Any dialog type other than SAVE_DIALOG gets the open title.
    chooser.setDialogTitle(UiResources.getString(_dialogType == JFileChooser.SAVE_DIALOG ?
        "SELECT_SAVE_DIALOG_TITLE" : "SELECT_OPEN_DIALOG_TITLE"));
    String path = getPath();
    // An empty or null path leaves the chooser at its own starting directory.
    if (path != null && path.length() > 0)
    {
      File file = new File(path);
      // An existing directory becomes the starting directory. Anything else, including a file that
      // does not exist yet, is preselected as the file.
      if (file.isDirectory())
        chooser.setCurrentDirectory(file);
      else
        chooser.setSelectedFile(file);
    }
    // A null button text keeps the approve text the dialog type gives. Cancelling leaves the field
    // unchanged.
    if (chooser.showDialog(this, null) == JFileChooser.APPROVE_OPTION)
      setPath(chooser.getSelectedFile().getPath());
  }

  public String getPath()
  {
    return _field.getText();
  }

  public void setPath(String path)
  {
    _field.setText(path);
  }

  public Document getDocument()
  {
    return _field.getDocument();
  }

  public void addDocumentListener(DocumentListener listener)
  {
    _field.getDocument().addDocumentListener(listener);
  }

  public void setEditable(boolean editable)
  {
    _field.setEditable(editable);
    // Reads the panel's current enabled state, so making the field editable while the panel is
    // disabled keeps the button off.
    _browse.setEnabled(editable && isEnabled());
  }

  @Override
  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    _field.setEnabled(enabled);
    // Reads the field's editable state, so enabling a read-only panel keeps the button off.
    _browse.setEnabled(enabled && _field.isEditable());
  }

  @Override
  public void setName(String name)
  {
    super.setName(name);
    // The name goes to the field too, so a lookup by component name finds the text field and not
    // just the panel.
    _field.setName(name);
  }
}
