// Stand-in for the host IDE: CompareInvocation.
package oracle.jdevimpl.compare;

public class CompareInvocation
{
}
