package oracle.dbtools.crest.model.design.relational;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.KeyObjectSet;
import oracle.dbtools.crest.util.options.namingstandards.NamingStandardRule;

/**
 * <P>
 * Set definition for the index collection
 */
public class IndexSet extends KeyObjectSet {
    /**
     * Typed empty array handed to the base set so that its element arrays come back as Index[]
     * rather than Object[].
     */
    protected final static Object[] PROTOARRAY = new Index[0];
    private Table table;
    //naming standard rule helper
    private NamingStandardRule nsr;

    /**
     * Creates a new set of Indexes.
     *
     * @param ip
     * @param table
     */
    public IndexSet(DesignPart ip, Table table) {
        super(ip);
        this.table = table;
        // The naming standard rule is only read when an application view exists; without one nsr
        // stays null and createName falls back to the base prefix-and-counter naming.
        if (ip.getAppView() != null)
            this.nsr = ip.getDesign().getDLSettings().getNamingStandardRule();
    }

    protected Object[] getProtoTypeArray() {
        return PROTOARRAY;
    }

    /**
     * Returns the default name used when no name is given for the new element.
     */
    protected String getDefaultNamePrefix() {
        return getPreference("default index name");
    }

    /**
     * Name Separator between prefix and index number
     */
    protected String getSeparator() {
        return "_";
    }

    /**
     * <P>
     * Creates the index name using the naming standard rule when one is set.
     */
    public String createName() {
        if (nsr != null) {
            // With a naming standard rule the name is built from the table name, the running
            // count, the design part name and the table abbreviation instead of the prefix and
            // separator.
            return ApplyNamingStandards.createIndexName(table.getName(), count, nsr, getDesignPart().getName(), table.getAbbreviation());
        }

        return super.createName();
    }

    /**
     * Performs the actual adding of the given element to this set and fires the
     * appropriate notifications.
     */
    protected boolean doAdd(DesignObject ds) {
        // Adds without a duplicate-name check; the element is appended to the list and registered
        // in the name map before listeners are told.
        elements.add(ds);
        addToNameMap(ds);
        // Fire the event
        SetEvent.OBJECT_ADDED.setAffected(ds);
        fireChange(SetEvent.OBJECT_ADDED);

        return true;
    }

    /**
     * <p>
     * Replaces the elements by the given sequence, keeping the FK indexes at the end.
     *
     * @param newSequence
     */
    public void addAndApplyOrderFromList(List newSequence) {
        // get out all mapped FK's
        List fkIndexes = new ArrayList();
        // FK indexes are collected before the list is cleared, because afterwards they could no
        // longer be found.
        for (Iterator it = iterator(); it.hasNext();) {
            Index ind = (Index) it.next();
            if (ind.isFK()) {
                fkIndexes.add(ind);
            }
        }

        // If newSequence also holds an FK index it ends up in the list twice, once in its given
        // place and once at the end.
        elements.clear();
        elements.addAll(newSequence);
        elements.addAll(fkIndexes);
    }

    /**
     * <p>
     * Index Set should not be sorted - we need the original sequence
     */
    public void sort() {
    }
    
    public Index getByIdOfRecoveredIntegrityIndex(String idOfRecoveredIntegrityIndex) {
        // A null id never matches and returns null, even if some index has a null recovered id.
        if (idOfRecoveredIntegrityIndex != null) {
            for (Iterator it = this.iterator(); it.hasNext(); ) {
                Index ind = (Index)it.next();
                if (idOfRecoveredIntegrityIndex.equals(ind.getIdOfRecoveredIntegrityIndex())) {
                    return ind;
                }
            }
        }
        return null;
    }
    
    public boolean changeName(String oldName, String newName,
                                 DesignObject o) {
        // Names are keyed in upper case, so renaming to a name that differs only in case still
        // finds the clash.
        DesignObject nameO =
            (DesignObject)this.names.get(newName.toUpperCase());
        // A rename is allowed when the name is free, is already held by the same object, or the
        // two indexes differ in being plain.
        if (nameO == null || nameO == o || checkIndexStates((Index)o, (Index)nameO))
            doRenaming(oldName, newName, o);
        else
            return false;
        return true;
    }
    
    private boolean checkIndexStates(Index ind1, Index ind2) {
        String is1 = ind1.getIndexState();
        String is2 = ind2.getIndexState();
        // Both index states must be non-null, or endsWith throws.
        boolean isPi1 = is1.endsWith("Plain Index");
        boolean isPi2 = is2.endsWith("Plain Index");
        // When either (not both) of the indexes is plain one the state is valid
        return isPi1 != isPi2;
    }
    
    private void doRenaming(String oldName, String newName, DesignObject o) {
        if (oldName != null) {
            String oldUpper = oldName.toUpperCase();
            DesignObject nameO = (DesignObject)this.names.get(oldUpper);
            // The old key is dropped only if it maps to this object, so another index sharing that
            // name keeps its entry.
            if (nameO == o) {
                this.names.remove(oldUpper);
            }
        }
        this.names.put(newName.toUpperCase(), o);
        // NAME_CHANGED is not fired while the design is loading; the name map is still updated.
        if (!o.getDesign().isLoading()) {
            SetEvent.NAME_CHANGED.setAffected(o);
            fireChange(SetEvent.NAME_CHANGED);
        }
    }
    
    
    
    public boolean updateNamesMap(SchemaObject schObjOld, String oldName,
                                  SchemaObject schObjNew, String newName,
                                  DesignObject designObject) {
        // The schema arguments are dropped, so index names are tracked as if all indexes share one
        // schema.
        return super.updateNamesMap(null, oldName, null, newName, designObject);
    }
}
