package oracle.dbtools.raptor.navigator;

import oracle.ide.model.DefaultElement;

/**
 * The placeholder a navigator node shows while its children are still being loaded.
 */
public final class DummyElement extends DefaultElement
{
    /**
     * The constructor is private, so this one instance is every loading placeholder and can be
     * recognized by identity.
     */
    public static final DummyElement INSTANCE = new DummyElement();

    private DummyElement()
    {
    }

    public String getShortLabel()
    {
        return DatabaseNavigatorResources.getString("LOADING");
    }
}
