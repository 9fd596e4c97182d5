// Stand-in for the host IDE's UI toolkit: borders marking a component in error.
package oracle.javatools.ui;

public class Borders
{
}
