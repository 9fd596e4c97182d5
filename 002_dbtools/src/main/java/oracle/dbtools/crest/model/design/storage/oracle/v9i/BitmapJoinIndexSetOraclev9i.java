/*
 * Creates Oracle 9i bitmap join indexes for this set. Each new element gets the set's storage
 * design and design, the given object ID and a name from createName, and is added to the set
 * before it is returned.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.oracle.BitmapJoinIndexSetOracle;

public class BitmapJoinIndexSetOraclev9i extends BitmapJoinIndexSetOracle
{
    public BitmapJoinIndexSetOraclev9i()
    {
        super();
    }


    public ModelIDObject createElement(String objectId)
    {
        BitmapJoinIndexOraclev9i bitmapjoini = new BitmapJoinIndexOraclev9i();
        bitmapjoini.setStorageDesign(getStorageDesign());
        bitmapjoini.setObjectID(objectId);
        bitmapjoini.setName(createName());
        bitmapjoini.setDesign(getDesign());
        add(bitmapjoini);
        return bitmapjoini;
    }

}
