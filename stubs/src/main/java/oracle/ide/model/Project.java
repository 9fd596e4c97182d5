// Stand-in for the host IDE framework: a project of the workspace.
package oracle.ide.model;

public class Project extends DefaultContainer
{
}
