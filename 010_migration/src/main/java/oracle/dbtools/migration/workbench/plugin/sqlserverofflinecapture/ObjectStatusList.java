package oracle.dbtools.migration.workbench.plugin.sqlserverofflinecapture;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The dump files of one database of an offline capture, each with its status, in the order they
 * were added.
 */
public class ObjectStatusList
{
    /**
     * Adding a file again replaces its status but keeps its first position.
     */
    private LinkedHashMap<File, String> m_status = new LinkedHashMap<File, String>();

    public void add(File file, String status)
    {
        m_status.put(file, status);
    }

    /**
     * Iterates the live key set, so a remove through it drops that entry.
     */
    public Iterator<File> getKeys()
    {
        return m_status.keySet().iterator();
    }
}
