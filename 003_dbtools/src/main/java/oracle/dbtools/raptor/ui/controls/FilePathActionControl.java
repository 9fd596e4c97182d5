/*
 * Wraps a FilePathActionControlPanel and passes it the chooser's selection mode and dialog type.
 * The public constructors default to files only and a save dialog; the protected one lets a
 * subclass such as DirectoryPathActionControl choose both. The panel's document feeds the
 * control's change listeners, so typed and browsed paths both fire. The default path is kept for
 * reset.
 */
package oracle.dbtools.raptor.ui.controls;

import java.awt.Component;

import javax.swing.JFileChooser;

import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.javatools.util.ModelUtil;

/**
 * An action control holding a file path, typed or chosen in a file chooser; the path is the
 * value.
 *
 */
public class FilePathActionControl extends ActionControl
{
  private FilePathActionControlPanel _panel;
  private String _defaultValue;

  public FilePathActionControl(String name, String description, String defaultValue)
  {
    this(name, description, defaultValue, JFileChooser.FILES_ONLY);
  }

  /**
   * @param selectionMode what the chooser chooses, e.g. JFileChooser.FILES_ONLY
   */
  public FilePathActionControl(String name, String description, String defaultValue, int selectionMode)
  {
    // With no dialog type given, the chooser opens as a save dialog.
    this(name, description, defaultValue, selectionMode, JFileChooser.SAVE_DIALOG);
  }

  protected FilePathActionControl(String name, String description, String defaultValue, int selectionMode, int dialogType)
  {
    super(name, description);
    _defaultValue = defaultValue;
    _panel = new FilePathActionControlPanel(defaultValue, selectionMode, dialogType);
    // The panel passes the name on to its text field as well.
    _panel.setName(name);
    // fire change when the path changes
    _panel.getDocument().addDocumentListener(firingDocumentListener());
  }

  @Override
  public Value getValue()
  {
    Value value = new Value();
    value.set(_panel.getPath());
    return value;
  }

  @Override
  public FilePathActionControlPanel getUI()
  {
    return _panel;
  }

  public void set(String path)
  {
    // An equal path is not rewritten, so it fires no change.
    if (ModelUtil.areDifferent(_panel.getPath(), path))
      _panel.setPath(path);
  }

  public void reset()
  {
    set(_defaultValue);
  }

  @Override
  public void setEditable(boolean flag)
  {
    // The panel's setEditable also turns off the browse button, so a read-only path cannot be
    // changed through the chooser either.
    _panel.setEditable(flag);
  }

  @Override
  public void enableUI(boolean flag)
  {
    super.enableUI(flag);
    _panel.setEnabled(flag);
  }
}
