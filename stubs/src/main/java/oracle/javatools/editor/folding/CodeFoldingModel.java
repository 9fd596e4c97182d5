// Stand-in for the host IDE's code editor: the foldable regions of a document.
package oracle.javatools.editor.folding;

import javax.swing.text.Document;

public class CodeFoldingModel
{
  private final Document _document;

  public CodeFoldingModel(Document document)
  {
    _document = document;
  }

  public Document getDocument()
  {
    return _document;
  }
}
