// Stand-in for the host IDE framework: Workspace.
package oracle.ide.model;

public class Workspace
{
}
