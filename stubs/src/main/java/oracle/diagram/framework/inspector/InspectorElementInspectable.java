// Stand-in for an element shown in the property inspector of an outside diagram framework that is not served: the inspected target and its optional custom dialog.
package oracle.diagram.framework.inspector;

import java.awt.Component;
import java.beans.Customizer;

import javax.swing.Action;
import javax.swing.Icon;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.inspector.LayoutInspectable;

public class InspectorElementInspectable extends LayoutInspectable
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

    /** None of its own: the inspector uses the property model registered for the target's class. */
    public PropertyModel getPropertyModel()
    {
        return null;
    }

    public Customizer getCustomizer()
    {
        return null;
    }

    public Component[] getAdditionalTabPages()
    {
        return new Component[0];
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
