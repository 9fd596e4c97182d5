/*
 * Collection for bitmap join indexes. Its creation methods delegate to createElement and cast the
 * result, and new names use the prefix "BJI".
 */
package oracle.dbtools.crest.model.design.storage.oracle;

import oracle.dbtools.crest.model.design.storage.StorageObjectSet;

public abstract class BitmapJoinIndexSetOracle extends StorageObjectSet
{
    /**
     * Empty typed array returned as the set's prototype.
     */
    private static final Object[] PROTO_ARRAY = new BitmapJoinIndexOracle[]
    {};

    @Override
    public Object[] getProtoTypeArray()
    {
        return PROTO_ARRAY;
    }

    public BitmapJoinIndexOracle createBitmapJoinIndex()
    {
        return createBitmapJoinIndex(null);
    }

    public BitmapJoinIndexOracle createBitmapJoinIndex(String id)
    {
        return (BitmapJoinIndexOracle)createElement(id);
    }
    
    @Override
    public String getDefaultNamePrefix()
    {
        return "BJI";
    }
}
