/*
 * Holds the relational views of a design part as a sorted set with a fixed "VIEW" name prefix.
 * createTableView gives a new view its ID, design and parent, registers it with the design, adds
 * it and then makes it a listener of this set. removeAll removes each view in reverse order from a
 * snapshot before the base set is emptied. Change events on this set are ignored.
 */
package oracle.dbtools.crest.model.design.relational;

import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;

/**
 * implements a set for relational views. This set is used for storing TableView
 * instances.
 */
public class TableViewSet extends DesignObjectSet implements SetListener
{

    /**
     * prototype array
     */
    private final static TableView[] PROTO_ARRAY = new TableView[0];

    // =========================================================================
    //
    // constructor(s)
    //
    // =========================================================================
    /**
     * creates a new instance of TableViewSet.
     * 
     * @param parent -
     *            the parent of this set
     */
    public TableViewSet(DesignPart parent)
    {
        super(parent);
        requireSort = true;
    }

    // =========================================================================
    //
    // implementations
    //
    // =========================================================================
    protected Object[] getProtoTypeArray()
    {
        return PROTO_ARRAY;
    }

    /**
     * @return "VIEW"
     */
    protected String getDefaultNamePrefix()
    {
        return "VIEW";
    }

    // =========================================================================
    //
    // public methods
    //
    // =========================================================================
    public TableView createTableView(String id)
    {
        TableView view = new TableView(getDesignPart());
        view.setObjectID(id);
        view.setDesign(getDesign());
        view.setParent(this);
        getDesign().addDesignObject(view);
        add(view);
        // The view is registered as a listener only after it has been added to this set.
        addSetListener(view);
        return view;
    }

    public void changed(DesignObjectSet set, SetEvent event)
    {
        // do nothing
    }
    public void removeAll()
    {
            // A snapshot is needed because each remove changes the set; unlike TableSet, no
            // clear-all flag is set around the loop.
            Object [] refobjs = toArray();
            for (int i = refobjs.length -1; i>=0;i--)
            {
                ((DesignObject) refobjs[i]).remove();
            }
        super.removeAll();
    }
}
