// Stand-in for the host IDE's version control dialogs: the common base of the table and tree file panels.
package oracle.jdeveloper.vcs.vop;

public abstract class BaseVersionOperationPanel extends VersionOperationPanel
{
}
