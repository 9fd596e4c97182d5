/*
 * Abstract set of UDB table spaces. Its factory methods cast the result of the inherited
 * createElement. The initialize helper wires a new table space to this set: it sets the object ID,
 * a generated name and both design links, then adds the table space. The set also supplies the
 * "TS" prefix, a typed prototype array and the tablespace icon.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import javax.swing.Icon;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.swingui.GUIConfiguration;

public abstract class TableSpaceSetUDB extends StorageObjectSet implements StorageObjectSetUDB {

    /**
     * Zero-length array typed as TableSpaceUDB, shared as a constant.
     */
    private static final Object[] PROTO_ARRAY = new TableSpaceUDB[0];

    /**
     * Create an element of this set.
     */
    public TableSpaceUDB createTableSpace() {
        return createTableSpace(null);
    }

    /**
     * Create an element of this set.
     */
    public TableSpaceUDB createTableSpace(String objectID) {
       return (TableSpaceUDB) createElement(objectID);
    }

    public String getDefaultNamePrefix() {
        return "TS";
    }

    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }

    public class WithoutDatabase {

    }

    /**
     * add runs last, after the ID, the name from createName and both design links are set, so the
     * table space is fully set up when it joins the set. The same instance is returned.
     */
    protected TableSpaceUDB initialize(TableSpaceUDB tableSpace, String objectID) {
        tableSpace.setObjectID(objectID);
        tableSpace.setName(createName());

        tableSpace.setStorageDesign(getStorageDesign());
        tableSpace.setDesign(getDesign());

        add(tableSpace);
        return tableSpace;
    }

    public Icon getIcon() {
        return GUIConfiguration.getInstance().getIcon("TABLESPACE_ICON", 16);
    }
}
