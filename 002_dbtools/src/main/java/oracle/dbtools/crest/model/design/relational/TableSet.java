/*
 * Keeps the tables of a design part as a sorted design object set and owns a global index set,
 * built once, that reports to the design part. Tables are created or recreated through this set.
 * Each is given its ID, design and parent, registered with the design and then added here.
 * Removing a table clears its parent link first. removeAll removes every table in reverse order
 * under a clear-all flag before the base set is emptied.
 */
package oracle.dbtools.crest.model.design.relational;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

public class TableSet extends DesignObjectSet implements SetListener
{

    public static final Object[] PROTOTYPE_ARRAY = new Table[0];

    private GlobalIndexSet globalIndexSet;

    //=========================================================================
    //
    // constructors
    //
    //=========================================================================
    public TableSet(DesignPart parent)
    {
        super(parent);
        requireSort = true;
        // Called here so the global index set exists and its listener is attached from the start;
        // the cast requires the design part to be a ModelObjectSetListener.
        getGlobalIndexSet();
    }

    protected Object[] getProtoTypeArray()
    {
        return PROTOTYPE_ARRAY;
    }

    protected String getDefaultNamePrefix()
    {
        return getPreference("default table name");
    }

    public Table createTable(String id)
    {
        Table result = new Table(getDesignPart());
        result.setBeingRecreated(false);
        initialize(result, id);
        return result;
    }

    public Table recreateTable(String id)
    {
        Table result = new Table(getDesignPart());
        // The only difference from createTable is the being-recreated flag, which is set before
        // initialization.
        result.setBeingRecreated(true);
        initialize(result, id);
        return result;
    }

    /**
     * The ID and design are set before the table is registered with the design, and the table is
     * added to this set last.
     */
    private void initialize(Table table, String id)
    {
        table.setObjectID(id);
        table.setDesign(getDesign());
        table.setParent(this);
        getDesign().addDesignObject(table);
        add(table);
    }

    public Object getParent()
    {
        return getDesignPart();
    }

    public void remove(DesignObject modelObjReference)
    {
    	// unset the current parent
    	modelObjReference.setParent(null);
    	super.remove(modelObjReference);
    }

    public void changed(DesignObjectSet set, SetEvent event)
    {
    }

    public GlobalIndexSet getGlobalIndexSet()
    {
        if (globalIndexSet == null)
        {
            globalIndexSet = new GlobalIndexSet(this);
            globalIndexSet.addSetListener((ModelObjectSetListener) getDesignPart());
        }
        return globalIndexSet;
    }
    public void removeAll()
    {
        // The flag is reset in finally even if a removal throws; in that case super.removeAll is
        // not reached.
        clearAll = true;
        try
        {
            Object[] tabs = toArray();
            // Iterates a snapshot in reverse because each remove changes this set.
            for (int i = tabs.length -1; i >= 0; i--)
            {
                ((DesignObject) tabs[i]).remove();
            }
        }
        finally
        {
            clearAll = false;
        }
        super.removeAll();
    }

    public Table getBySchemaAndName(String schema, String name)
    {
		// Null arguments give null; the first table whose schema and name both match, ignoring
		// case, is returned, and a table with a null schema never matches.
		if (schema == null || name == null){
			return null;
		}
		Iterator iter = iterator();
		while (iter.hasNext()) {
			Table tb = (Table)iter.next();
			if (schema.equalsIgnoreCase(tb.getSchema()) && name.equalsIgnoreCase(tb.getName()))
				return tb;
		}
		return null;
    }
}
