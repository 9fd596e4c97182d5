// Stand-in for the host IDE framework: CodeEditor.
package oracle.ide.ceditor;

public class CodeEditor
{
}
