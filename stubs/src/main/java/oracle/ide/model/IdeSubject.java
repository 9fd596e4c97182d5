// Stand-in for the host IDE framework: IdeSubject.
package oracle.ide.model;

public class IdeSubject
{
}
