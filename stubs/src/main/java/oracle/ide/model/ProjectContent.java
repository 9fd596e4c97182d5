// Stand-in for the host IDE framework: ProjectContent.
package oracle.ide.model;

public class ProjectContent
{
}
