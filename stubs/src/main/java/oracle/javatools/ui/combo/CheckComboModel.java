// Stand-in for the host IDE's UI toolkit: the model of a combo box of check boxes.
package oracle.javatools.ui.combo;

public class CheckComboModel
{
}
