// Stand-in for the host IDE framework: told when editors open, close, or become active or inactive.
package oracle.ide.editor;

public interface EditorListener
{
  void editorOpened(Editor editor);

  void editorActivated(Editor editor);

  void editorDeactivated(Editor editor);

  void editorClosed(Editor editor);
}
