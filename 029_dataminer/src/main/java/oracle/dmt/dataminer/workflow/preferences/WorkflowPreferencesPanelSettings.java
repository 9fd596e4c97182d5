package oracle.dmt.dataminer.workflow.preferences;

import oracle.ide.config.Preferences;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;
import oracle.javatools.data.StructureChangeListener;

/**
 * Typed view of the workflow editor preferences, stored under DATA_KEY. The link layout values
 * have no editor on the panel shown here.
 */
public class WorkflowPreferencesPanelSettings extends HashStructureAdapter
{
    private final static String DATA_KEY =
            "oracle.dmt.dataminer.workflow.preferences.WorkflowPreferencesPanelSettings";
    private static String AUTO_NODE_ASSIST = "autoNodeAssist";
    private static String LINK_LAYOUT_STYLE = "linkLayoutStyle";
    private static String LINK_LAYOUT_MODE = "linkLayoutMode";

    public static WorkflowPreferencesPanelSettings getInstance()
    {
        return getInstance(Preferences.getPreferences());
   }

    private WorkflowPreferencesPanelSettings(HashStructure h)
    {
        super(h);
    }

    /**
     * Returns a WorkflowPreferencesPanelSettings instance for the specified data structure.
     *
     * @param ps The data structure to get/create the preferences in.
     * @return The WorkflowPreferencesPanelSettings instance.
     */
    public static WorkflowPreferencesPanelSettings getInstance(PropertyStorage ps)
    {
        // Finds the existing sub-structure or creates it. Each call wraps it in a new adapter, but
        // all instances share the same underlying hash.
        HashStructure h = findOrCreate(ps, DATA_KEY);
        WorkflowPreferencesPanelSettings prefs = new WorkflowPreferencesPanelSettings(h);
        return prefs;
    }
    
    public void setAutoNodeAssist(boolean autoNodeAssist)
    {
        this._hash.putBoolean(AUTO_NODE_ASSIST, autoNodeAssist);
    }

    public boolean isAutoNodeAssist()
    {
        // The default is true, so assist is on until the user clears it.
        return this._hash.getBoolean(AUTO_NODE_ASSIST, true);
    }

    public void setLinkLayoutStyle(int style)
    {
        this._hash.putInt(LINK_LAYOUT_STYLE, style);
    }

    public int getLinkLayoutStyle()
    {
        // Without a stored value this returns 2, and getLinkLayoutMode returns 0. Changing either
        // default changes behavior for users who never saved a value.
        return this._hash.getInt(LINK_LAYOUT_STYLE, 2);
    }

    public void setLinkLayoutMode(int mode)
    {
        this._hash.putInt(LINK_LAYOUT_MODE, mode);
    }

    public int getLinkLayoutMode()
    {
        return this._hash.getInt(LINK_LAYOUT_MODE, 0);
    }
    
    // ---------------------------------------------------------------------
    /**
     * Adds a StructureChangeListener to the settings.
     * @param listener StructureChangeListener listening for changes to the settings.
     */
    @Override
    public void addStructureChangeListener(StructureChangeListener listener)
    {
        // Listeners are attached to the shared hash, so they hear changes made through any
        // instance over the same storage.
        this._hash.addStructureChangeListener(listener);
    }

    /**
     * Removes a StructureChangeListener from the settings.
     * @param listener StructureChangeListener previously added to this settings.
     */
    public void removeStructureChangeListener(StructureChangeListener listener)
    {
        this._hash.removeStructureChangeListener(listener);
    }
}
