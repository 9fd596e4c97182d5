/*
 * Represents a collection data type in the storage design and tracks whether its comment differs
 * from the delegate's. getComment returns the proxy's own comment only while the changed flag is
 * set, and otherwise reads the delegate's comment. setComment stores a value and sets the flag
 * only when it differs from the delegate. The proxy has no schema or owner.
 */
package oracle.dbtools.crest.model.design.storage;

import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;

public class CollectionTypeProxy extends RelationalObjectProxy
{

    // =========================================================================
    //
    // constructors
    //
    // =========================================================================
    public CollectionTypeProxy(CollectionType delegate, StorageDesign owner)
    {
        super(delegate, owner);
    }

    public CollectionTypeProxy(Design offlineDesign, String id, String name, StorageDesign owner)
    {
        super(offlineDesign, id, name, owner);
    }

    public void changed(RelationalObjectProxySet set, ModelObjectSetEvent event)
    {
        // no-op
    }
    public static final String TYPE_NAME = "ColType";

    public String getObjectTypeName()
    {
        return TYPE_NAME;
    }
    public String getOldObjectTypeName() 
    {
        return "Collection Type";
    }

    public CollectionType getCollectionType()
    {
        return (CollectionType) getObject();
    }

    public boolean isCommentChanged()
    {
        return commentChanged;
    }

    public void setCommentChanged(boolean changed)
    {
        this.commentChanged = changed;
    }

    public boolean isCommentInRDBMSChanged()
    {
        return commentInRDBMSChanged;
    }

    public void setCommentInRDBMSChanged(boolean changed)
    {
        this.commentInRDBMSChanged = changed;
    }

    public String getComment()
    {
        if (isCommentChanged())
            return super.getComment();
        else
            return getObject().getComment();
    }

    public void setComment(String comment)
    {
        // Compares with the delegate's comment. For example, setting "a" when the delegate has "a"
        // just clears the flag, so the delegate value shows through; a null comment throws
        // NullPointerException.
        if (!comment.equals(getObject().getComment()))
        {
            super.setComment(comment);
            setCommentChanged(true);
        }
        else
            setCommentChanged(false);
    }

    public StorageObject getSchemaOrOwner()
    {
        // Always null, so CollectionTypeProxySet.getByOwnerAndName never matches one of these
        // proxies.
        return null;
    }
    private boolean commentChanged = false;
    private boolean commentInRDBMSChanged = false;
}
