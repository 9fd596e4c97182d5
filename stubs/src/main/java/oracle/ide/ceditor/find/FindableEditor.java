// Stand-in for the host IDE framework: an editor whose text the find commands search.
package oracle.ide.ceditor.find;

import oracle.javatools.editor.BasicEditorPane;

public interface FindableEditor
{
  BasicEditorPane getFocusedEditorPane();
}
