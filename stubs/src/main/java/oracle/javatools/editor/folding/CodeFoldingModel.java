// Stand-in for the host IDE's code editor: the foldable regions of a document.
package oracle.javatools.editor.folding;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.Document;

public class CodeFoldingModel
{
  private final Document _document;
  private final List<Fold> _folds = new ArrayList<Fold>();

  public CodeFoldingModel(Document document)
  {
    _document = document;
  }

  public Document getDocument()
  {
    return _document;
  }

  // A region of the text, from its start to its end offset, that can be collapsed.
  public static class Fold
  {
    private final int _start;
    private final int _end;
    private boolean _collapsed;

    public Fold(int start, int end)
    {
      _start = start;
      _end = end;
    }

    public int getStartOffset()
    {
      return _start;
    }

    public int getEndOffset()
    {
      return _end;
    }

    public boolean isCollapsed()
    {
      return _collapsed;
    }
  }

  public synchronized void addFold(Fold fold)
  {
    _folds.add(fold);
  }

  public synchronized void removeAllFolds()
  {
    _folds.clear();
  }

  public synchronized List<Fold> getFolds()
  {
    return new ArrayList<Fold>(_folds);
  }

  public void setCollapsed(Fold fold, boolean collapsed)
  {
    fold._collapsed = collapsed;
  }
}
