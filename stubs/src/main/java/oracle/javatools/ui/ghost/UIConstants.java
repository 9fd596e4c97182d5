// Stand-in for the host IDE's UI toolkit: look constants.
package oracle.javatools.ui.ghost;

public class UIConstants
{
}
