/*
 * A background task, labelled "Objects" with the schema name, that returns one SBType's objects.
 * When names are given they are added to the type first; null names just list.
 */
package oracle.dbtools.raptor.schemabrowser.model;

import java.util.List;

import oracle.dbtools.raptor.backgroundTask.TaskException;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;

public class ObjectsTask extends Task<DatabaseNode> {
    
    private SBType m_type;
    private String [] m_names;

    public ObjectsTask(final SBType type, String schemaName, String [] names) {
        super("Objects", schemaName);
        m_type = type;
        m_names = names;
    }

    @Override
    protected List<DatabaseNode> doWork() throws TaskException {
        if(m_names != null) m_type.addObjects(m_names);
        return m_type.getObjects();
    }
}
