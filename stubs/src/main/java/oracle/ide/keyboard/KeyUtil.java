// Stand-in for the host IDE framework: KeyUtil.
package oracle.ide.keyboard;

public class KeyUtil
{
}
