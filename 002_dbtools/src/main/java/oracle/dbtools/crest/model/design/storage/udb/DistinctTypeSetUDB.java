/*
 * Set of UDB distinct types. Its createElement builds each new type itself, wiring it to this
 * set's storage design and design, giving it a generated name and then adding it to the set. It
 * can also find the distinct type whose domain name matches a given domain.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import java.util.Iterator;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.Domain;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public class DistinctTypeSetUDB extends StorageObjectSet {
    //-------------------------------------------------------------------------
    public static final Object[] PROTO_ARRAY = new DistinctTypeUDB[0];
    //-------------------------------------------------------------------------
    public DistinctTypeUDB createDistinctType() {
        return createDistinctType(null);
    }
    public DistinctTypeUDB createDistinctType(String id) {
        return (DistinctTypeUDB)createElement(id);
    }
    public ModelIDObject createElement(String id) {
        DistinctTypeUDB distinctType = new DistinctTypeUDB();
        distinctType.setStorageDesign(getStorageDesign());
        // The id may be null when reached through createDistinctType(); it is stored as given.
        distinctType.setObjectID(id);
        // The name comes from createName before the element joins the set.
        distinctType.setName(createName());
        distinctType.setDesign(getDesign());
        // The element is added only after its storage design, id, name and design are set, so
        // anything reacting to the add sees a fully wired object.
        add(distinctType);
        return distinctType;
    }
    public String getDefaultNamePrefix() {
        return "DistinctType";
    }
    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }
    //-------------------------
    public DistinctTypeUDB getDistinctType(Domain domain) {

       // Linear scan where the first match in iteration order wins if several types name the same
       // domain. A null domain argument throws NullPointerException as soon as an element with a
       // domain is compared.
       Iterator iter = iterator();
       while(iter.hasNext()) {
           DistinctTypeUDB dt = (DistinctTypeUDB)iter.next();
           // Match is case-insensitive on the domain name. An element with no domain set is
           // skipped; returns null when nothing matches.
           if (dt.getDomain() != null && dt.getDomain().equalsIgnoreCase(domain.getName())) return dt;
       }
       return null;
    }
}
