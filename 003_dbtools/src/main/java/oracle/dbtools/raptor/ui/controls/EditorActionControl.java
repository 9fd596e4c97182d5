package oracle.dbtools.raptor.ui.controls;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JScrollPane;
import javax.swing.text.Document;

import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.util.ModelUtil;

/**
 * An action control with a code editor of several lines; the text is the value.
 * The file name, if given, names the kind of text (e.g. "x.pls" for PL/SQL).
 *
 */
public class EditorActionControl extends ActionControl
{
  private BasicEditorPane _editor;
  private JScrollPane _scroll;

  public EditorActionControl(String name, String text)
  {
    // No description, so the control has no prompt of its own and takes the whole line in a
    // property panel.
    this(name, null, text, null);
  }

  public EditorActionControl(String name, String text, String fileName)
  {
    this(name, null, text, fileName);
  }

  public EditorActionControl(String name, String description, String text, String fileName)
  {
    super(name, description);
    _editor = new BasicEditorPane();
    _editor.setName(name);
    // Monospaced at the editor's current size, so only the face changes.
    _editor.setFont(new Font(Font.MONOSPACED, Font.PLAIN, _editor.getFont().getSize()));
    // A null file name leaves the document without a title.
    _editor.getDocument().putProperty(Document.TitleProperty, fileName);
    // The text is set before the listener is added, so the initial text fires no change.
    _editor.setText(text);
    _scroll = new JScrollPane(_editor);
    // fire change when text changes
    _editor.getDocument().addDocumentListener(firingDocumentListener());
  }

  @Override
  public Value getValue()
  {
    Value value = new Value();
    value.set(_editor.getText());
    return value;
  }

  @Override
  public Component getUI()
  {
    return _scroll;
  }

  public void set(String text)
  {
    // Unchanged text is not set again, so no document events and no change fire.
    if (ModelUtil.areDifferent(_editor.getText(), text))
      _editor.setText(text);
  }

  @Override
  public void setEditable(boolean flag)
  {
    _editor.setEditable(flag);
  }

  @Override
  public void enableUI(boolean flag)
  {
    super.enableUI(flag);
    _editor.setEnabled(flag);
  }
}
