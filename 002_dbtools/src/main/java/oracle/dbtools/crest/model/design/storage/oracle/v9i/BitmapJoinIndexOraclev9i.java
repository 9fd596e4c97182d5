/*
 * Gives the Oracle 9i bitmap join index its own property dialog and a copy routine that moves its
 * settings into another storage design. Copying looks the index up by name in the target design's
 * bitmap join index set: a match is reused only when this object is not raw, and a missing index
 * is created. The user and segment are resolved by name in the target, and any that are missing
 * are created there and flagged raw. The index column, hash partition tablespace, dimension key
 * and join column sets are rebuilt in the target from their string forms.
 */
package oracle.dbtools.crest.model.design.storage.oracle.v9i;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.BitmapJoinIndexOracle;
import oracle.dbtools.crest.swingui.editor.storage.oracle.v9i.BitmapJoinIndexPropertyDialogOraclev9i;

public class BitmapJoinIndexOraclev9i extends BitmapJoinIndexOracle
{

    public BitmapJoinIndexOraclev9i()
    {
        super();
    }

    public void showPropertyDialog()
    {
        // A new dialog opens only when isDialogVisible reports that none is showing for this
        // object.
        if (!isDialogVisible())
        {
            new BitmapJoinIndexPropertyDialogOraclev9i(getDesign().getAppView(),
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
        BitmapJoinIndexOraclev9i bitmapjoinindex = null;
        // The target must be a StorageDesignOraclev9i, because any other StorageDesign makes this
        // cast throw ClassCastException.
        StorageObject existing = (StorageObject)((StorageDesignOraclev9i)design).getBitmapJoinIndexSet().getByName(getName());
        if (existing != null)
        {
            // When a same-named index exists and this object is raw, bitmapjoinindex stays null
            // and nothing is copied; a non-raw source overwrites the existing target.
            if (!isRawObject())
            {
                bitmapjoinindex = (BitmapJoinIndexOraclev9i)existing;
            }
        }
        else
        {
            bitmapjoinindex = (BitmapJoinIndexOraclev9i)((StorageDesignOraclev9i)design).getBitmapJoinIndexSet().createBitmapJoinIndex();
        }
        if (bitmapjoinindex != null)
        {
            // Copy the properties.
            bitmapjoinindex.setName(getName());
            // A null user leaves the target's user as it was rather than clearing it.
            if(getUser() != null){
                UserOraclev9i existingUser = (UserOraclev9i) ((StorageDesignOraclev9i)design).getUserSet().getByName(getUser().getName());
                if (existingUser == null)
                {
                    UserOraclev9i newUser = (UserOraclev9i) ((StorageDesignOraclev9i)design).getUserSet().createUser();
                    newUser.setName(getUser().getName());
                    // mark the newly created user as a raw object to indicate this
                    newUser.setRawObject(true);
                    bitmapjoinindex.setUser(newUser);
                }
                else
                {
                    bitmapjoinindex.setUser(existingUser);
                }
            }
            bitmapjoinindex.setLocalPartitioning(getLocalPartitioning());
            // Unlike user and segment, the tablespace value is passed across as is, with no lookup
            // in the target design.
            bitmapjoinindex.setTablespace(getTablespace());
            bitmapjoinindex.setLogging(getLogging());
            if(getSegment() != null){
                SegmentOraclev9i existingSegment = (SegmentOraclev9i) ((StorageDesignOraclev9i)design).getSegmentSet().getByName(getSegment().getName());
                if (existingSegment == null)
                {
                    SegmentOraclev9i newSegment = (SegmentOraclev9i) ((StorageDesignOraclev9i)design).getSegmentSet().createSegment();
                    newSegment.setName(getSegment().getName());
                    // mark the newly created segment as a raw object to indicate this
                    newSegment.setRawObject(true);
                    bitmapjoinindex.setSegment(newSegment);
                }
                else
                {
                    bitmapjoinindex.setSegment(existingSegment);
                }
            }
            bitmapjoinindex.setCompress(getCompress());
            bitmapjoinindex.setParallel(getParallel());
            bitmapjoinindex.setDegree(getDegree());
            bitmapjoinindex.setComputeStatistics(getComputeStatistics());
            bitmapjoinindex.setOnline(getOnline());
            // Each related set goes across through its toString form, from which the target's
            // recreate method rebuilds its own set.
            bitmapjoinindex.recreateIndexColumnSet(getIndexColumnSet().toString());
            bitmapjoinindex.recreateHashSubPartitionsTSSet(getHashPartitionsTableSpacesSet().toString());
            bitmapjoinindex.recreateDimensionKeySet(getDimensionKeySet().toString());
            bitmapjoinindex.recreateJoinColumnSet(getJoinColumnSet().toString());
            bitmapjoinindex.setComment(getComment());
            // The target is marked non-raw, unlike the user and segment created above, so the raw
            // check at the top will not skip it if it is later copied on into another design.
            bitmapjoinindex.setRawObject(false);
        }
    }

}
