// Stand-in for the host IDE: CompareController.
package oracle.jdevimpl.compare;

public class CompareController
{
}
