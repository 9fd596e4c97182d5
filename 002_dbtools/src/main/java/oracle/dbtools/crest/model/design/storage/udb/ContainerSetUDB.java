/*
 * Abstract set of UDB storage containers. It creates containers through the inherited
 * createElement and returns an empty ContainerUDB array as its prototype array. It can also filter
 * its elements down to those assigned to one tablespace.
 */
package oracle.dbtools.crest.model.design.storage.udb;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class ContainerSetUDB extends StorageObjectSet implements
                                                              StorageObjectSetUDB {
    //-------------------------------------------------------------------------
    private static final Object[] PROTO_ARRAY = new ContainerUDB[0];

    //-------------------------------------------------------------------------
    public ContainerUDB createContainer() {
        // A null id is passed straight on; createElement decides what id the new container gets.
        return createContainer(null);
    }
    public ContainerUDB createContainer(String id) {
        return (ContainerUDB)createElement(id);
    }
    public String getDefaultNamePrefix() {
        return "Container";
    }
    public Object[] getProtoTypeArray() {
        return PROTO_ARRAY;
    }
    //-------------------------------------------------------------------------
    public ContainerUDB[] getContainersFor(TableSpaceUDB tablespace) {
        // The cast needs toArray to return an actual ContainerUDB array at runtime; a plain
        // Object[] would throw ClassCastException here.
        ContainerUDB[] elements = (ContainerUDB[])toArray();
        java.util.List list = new ArrayList();

        for(int i=0; i < elements.length; i++) {
            // Containers with no tablespace are skipped before equals is called on their
            // tablespace.
            if ((elements[i].getTableSpace() != null) &&
                (elements[i].getTableSpace().equals(tablespace))) list.add(elements[i]);
        }

        // When nothing matches, the result is an empty array, never null.
        return (ContainerUDB[])list.toArray(new ContainerUDB[0]);
    }
}
