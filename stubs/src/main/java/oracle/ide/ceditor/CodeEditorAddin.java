// Stand-in for the host IDE framework: CodeEditorAddin.
package oracle.ide.ceditor;

public class CodeEditorAddin
{
}
