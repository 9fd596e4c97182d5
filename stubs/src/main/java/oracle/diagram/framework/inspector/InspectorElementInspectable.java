// Stand-in for an element shown in the property inspector of an outside diagram framework that is not served: the inspected target and its optional custom dialog.
package oracle.diagram.framework.inspector;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.Icon;

public class InspectorElementInspectable
{
    private Object m_target;

    public Object getTarget()
    {
        return m_target;
    }

    public void setTarget(Object target)
    {
        m_target = target;
    }

    /** Kinds of element that offer a dialog of their own override the four dialog methods. */
    public boolean hasCustomDialog()
    {
        return false;
    }

    public Icon getCustomDialogIcon()
    {
        return null;
    }

    public String getCustomDialogToolTipText()
    {
        return null;
    }

    public void showCustomDialog(Component parent)
    {
    }

    /** Extra actions shown as links under the properties; none by default. */
    public Action[] getLinkActions()
    {
        return new Action[0];
    }
}
