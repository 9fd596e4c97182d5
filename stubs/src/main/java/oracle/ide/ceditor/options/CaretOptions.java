// Stand-in for the host IDE framework: CaretOptions.
package oracle.ide.ceditor.options;

public class CaretOptions
{
}
