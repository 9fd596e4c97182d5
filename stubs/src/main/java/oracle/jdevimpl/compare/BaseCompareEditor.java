// Stand-in for the host IDE's compare tool: the base of an editor showing a compare.
package oracle.jdevimpl.compare;

import oracle.ide.editor.Editor;
import oracle.javatools.compare.CompareView;

public abstract class BaseCompareEditor extends Editor
{
  /** The compare the editor shows. */
  public abstract CompareView getCompareView();
}
