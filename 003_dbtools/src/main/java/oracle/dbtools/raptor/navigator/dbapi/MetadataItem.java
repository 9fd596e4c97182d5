package oracle.dbtools.raptor.navigator.dbapi;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.ide.model.Element;

/**
 * A navigator item described by the database metadata: only its type name, which is its label.
 */
abstract class MetadataItem implements DatabaseItem
{
    /**
     * The type name is also the label. A null element class means an object of this kind gets a
     * plain ObjectNode.
     */
    private final String m_type;

    MetadataItem(String type)
    {
        m_type = type;
    }

    public String getType()
    {
        return m_type;
    }

    public String getLabel()
    {
        return m_type;
    }

    public Icon getIcon()
    {
        return null;
    }

    public Class<? extends Element> getImplementationClass()
    {
        return null;
    }
}
