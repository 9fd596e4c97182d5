// Stand-in for the host IDE's code editor: finds the folds of a document.
package oracle.javatools.editor.folding;

public interface CodeFoldingProvider
{
}
