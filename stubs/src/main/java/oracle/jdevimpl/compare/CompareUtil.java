// Stand-in for the host IDE: CompareUtil.
package oracle.jdevimpl.compare;

public class CompareUtil
{
}
