// Stand-in for the host IDE framework: Project.
package oracle.ide.model;

public class Project
{
}
