// Stand-in for the host IDE framework: NullIcon.
package oracle.ide.nulls;

public class NullIcon
{
}
