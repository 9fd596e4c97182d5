// Stand-in for the host IDE's code editor: makes the folding model of an editor and keeps it up to date as the text changes.
package oracle.javatools.editor.folding;

import javax.swing.JPopupMenu;

import oracle.javatools.editor.BasicEditorPane;

public interface CodeFoldingProvider
{
  CodeFoldingModel createModel(BasicEditorPane pane);

  CodeFoldingMargin getCodeFoldingMargin();

  void insertUpdate(CodeFoldingModel model, int offset, int length);

  void removeUpdate(CodeFoldingModel model, int offset, int length);

  JPopupMenu getPopupMenu();
}
