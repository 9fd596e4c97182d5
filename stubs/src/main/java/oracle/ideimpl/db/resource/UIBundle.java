// Stand-in for the host IDE framework: UIBundle.
package oracle.ideimpl.db.resource;

public class UIBundle
{
}
