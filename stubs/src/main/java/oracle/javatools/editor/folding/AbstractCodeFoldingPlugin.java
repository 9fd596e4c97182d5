// Stand-in for the host IDE's code editor: code folding for an editor pane; the provider made by the subclass supplies the folding model and is told of text changes.
package oracle.javatools.editor.folding;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public abstract class AbstractCodeFoldingPlugin implements EditorPlugin
{
  private CodeFoldingProvider _provider;
  private CodeFoldingModel _model;
  private CodeFoldingMargin _margin;
  private BasicEditorPane _editor;

  private final DocumentListener _listener = new DocumentListener()
  {
    public void insertUpdate(DocumentEvent e)
    {
      _provider.insertUpdate(_model, e.getOffset(), e.getLength());
    }

    public void removeUpdate(DocumentEvent e)
    {
      _provider.removeUpdate(_model, e.getOffset(), e.getLength());
    }

    public void changedUpdate(DocumentEvent e)
    {
    }
  };

  protected abstract CodeFoldingProvider createProvider();

  protected boolean isMarginEnabled()
  {
    return false;
  }

  public final void install(BasicEditorPane editor)
  {
    installImpl(editor);
  }

  public final void deinstall(BasicEditorPane editor)
  {
    deinstallImpl(editor);
  }

  protected void installImpl(BasicEditorPane editor)
  {
    _editor = editor;
    _provider = createProvider();
    _model = _provider.createModel(editor);
    if (isMarginEnabled())
      _margin = new CodeFoldingMargin(_provider);
    editor.getDocument().addDocumentListener(_listener);
  }

  protected void deinstallImpl(BasicEditorPane editor)
  {
    editor.getDocument().removeDocumentListener(_listener);
    _editor = null;
    _model = null;
    _margin = null;
  }

  protected CodeFoldingModel getModel()
  {
    return _model;
  }

  protected CodeFoldingMargin getMargin()
  {
    return _margin;
  }
}
