// Stand-in for the diagram command ids of an outside diagram framework that is not served.
package oracle.diagram.framework.action;

public class Actions
{
    /** The command id of "edit properties" (ids of this framework start at 0x7d00). */
    public static final int CMD_EDIT_PROPERTIES = 0x7d01;
}
