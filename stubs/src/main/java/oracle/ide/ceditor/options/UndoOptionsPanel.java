// Stand-in for the host IDE framework: UndoOptionsPanel.
package oracle.ide.ceditor.options;

public class UndoOptionsPanel
{
}
