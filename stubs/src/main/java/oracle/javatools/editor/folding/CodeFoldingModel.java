// Stand-in for the host IDE's code editor: the folds of a document.
package oracle.javatools.editor.folding;

public class CodeFoldingModel
{
}
