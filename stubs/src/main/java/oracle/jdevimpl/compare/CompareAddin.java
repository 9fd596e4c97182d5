// Stand-in for the host IDE: CompareAddin.
package oracle.jdevimpl.compare;

public class CompareAddin
{
}
