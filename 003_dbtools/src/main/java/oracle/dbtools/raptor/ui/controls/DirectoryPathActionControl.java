package oracle.dbtools.raptor.ui.controls;

import javax.swing.JFileChooser;

/**
 * An action control holding a directory path, typed or chosen in a chooser of directories.
 *
 */
public class DirectoryPathActionControl extends FilePathActionControl
{
  /**
   * @param dialogType JFileChooser.OPEN_DIALOG or SAVE_DIALOG
   */
  public DirectoryPathActionControl(String name, String description, String defaultValue, int dialogType)
  {
    // Only directories can be chosen; the dialog type decides the chooser's title and button.
    super(name, description, defaultValue, JFileChooser.DIRECTORIES_ONLY, dialogType);
  }
}
