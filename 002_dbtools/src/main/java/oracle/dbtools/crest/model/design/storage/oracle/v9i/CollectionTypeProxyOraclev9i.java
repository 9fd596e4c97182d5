/*
 * Wraps a collection type for an Oracle 9i storage design, and can be built either from a
 * CollectionType or from a design, name and owner. It offers a property dialog and a copy routine.
 * Copying never creates a proxy: it only updates a same-named proxy already in the target, and
 * only when this one is not raw. It then resolves the owner by name and copies the comment.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.storage.CollectionTypeProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.oracle.CollectionTypeProxyOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.CollectionTypePropertyDialogOraclev9i;

public class CollectionTypeProxyOraclev9i extends CollectionTypeProxyOracle
{
    public CollectionTypeProxyOraclev9i(CollectionType parent, StorageDesign storageDesign)
    {
        super(parent, storageDesign);
    }

    public CollectionTypeProxyOraclev9i(Design design, String name, String owner, StorageDesign storageDesign)
    {
        super(design, name, owner, storageDesign);
    }

    /**
     * Brings up the property dialog for this storage object
     */
    public void showPropertyDialog()
    {
        // A new dialog opens only when isDialogVisible reports that none is showing for this
        // object.
        if (!isDialogVisible())
        {
            new CollectionTypePropertyDialogOraclev9i(getDesign().getAppView(),
                                                      getStorageDesign(),
                                                      this).show();
        }
    }

    /**
     * Copies this object into the specified design
     *
     * @param design the design to which the copy should be added
     */
    public void copy(StorageDesign design)
    {
        CollectionTypeProxyOraclev9i colection = null;
        CollectionTypeProxy existing = ((StorageDesignOraclev9i)design).getCollectionTypeProxySet().getByName(getName());

        // If the target holds no proxy of this name, or this one is raw, colection stays null and
        // the method changes nothing.
        if ((existing != null) && !isRawObject())
        {
            colection = (CollectionTypeProxyOraclev9i)existing;
        }

        if (colection != null)
        {
            colection.setName(getName());

            // The owner is matched by name in the target's user set; a missing owner is created
            // there, flagged raw and set on the proxy, and a null owner leaves the target's owner
            // as it was.
            if (getOwner() != null)
            {
                UserOraclev9i existingUser = (UserOraclev9i)((StorageDesignOraclev9i)design).getUserSet().getByName(getOwner().getName());

                if (existingUser == null)
                {
                    UserOraclev9i newUser = (UserOraclev9i)((StorageDesignOraclev9i)design).getUserSet().createUser();
                    newUser.setName(getOwner().getName());
                    newUser.setRawObject(true); // mark the newly created user as a raw object to indicate this
                    colection.setOwner(newUser);
                }
                else
                {
                    colection.setOwner(existingUser);
                }
            }
            colection.setComment(getComment());
            // The updated proxy is marked non-raw whatever its earlier state.
            colection.setRawObject(false);
        }
    }

}
