// Stand-in for the host IDE framework: Util.
package oracle.ide.javaxide;

public class Util
{
}
