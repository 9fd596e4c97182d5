/*
 * Carries a design notification identified by a type string, along with an optional design, design
 * part and value that the sender sets before publishing. Most type constants are localized message
 * strings loaded once when the class initializes. The DFD top-level constant is a fixed literal.
 * Listeners test the kind with isType, which compares strings with equals.
 */
package oracle.dbtools.crest.model.design;

import oracle.dbtools.crest.model.Messages;

public class DesignEvent
{
    public static final String NAME_CHANGED = Messages.getString("DesignEvent.DesignNameChanged"); //$NLS-DesignEvent.DesignNameChanged-1$
    public static final String DESIGNPART_NAME_CHANGED = Messages.getString("DesignEvent.DesignPartNameChanged"); //$NLS-DesignEvent.DesignPartNameChanged-1$
    public static final String DESIGN_IMPORTED = Messages.getString("DesignEvent.DesignImported"); //$NLS-DesignEvent.DesignImported-1$
    public static final String DESIGN_SAVED = Messages.getString("DesignEvent.DesignSaved"); //$NLS-DesignEvent.DesignSaved-1$
    public static final String DESIGN_OPENED = Messages.getString("DesignEvent.DesignOpened"); //$NLS-DesignEvent.DesignOpened-1$
     
    public static final String DFD_TOP_LEVEL_CHANGED = "DFD top level flag changed";
    /**
     * Set only by the constructor. A null type makes isType throw and toString return null.
     */
    private String type;
    private Design design;
    private Object value;
    private DesignPart designPart;

    public DesignEvent(String type)
    {
        this.type = type;
    }

    public void setDesign(Design design)
    {
        this.design = design;
    }

    public boolean isType(String type)
    {
        return this.type.equals(type);
    }

    public Design getDesign()
    {
        return design;
    }

    public String toString()
    {
        return type;
    }

    public void setValue(Object value)
    {
        this.value = value;
    }

    public Object getValue()
    {
        return value;
    }

    public DesignPart getDesignPart()
    {
        return designPart;
    }

    public void setDesignPart(DesignPart part)
    {
        designPart = part;
    }
}
