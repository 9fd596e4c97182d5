// Stand-in for the host IDE framework: UndoOptions.
package oracle.ide.ceditor.options;

public class UndoOptions
{
}
