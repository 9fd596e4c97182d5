/*
 * Writes the spatial index of a spatial column by handing it to a lazily created
 * SSBIndexOraclev10g; nothing is appended when that builder's canHandle refuses the index.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v10g;

import oracle.dbtools.crest.exports.ddl.oracle.v9i.SSBSpatialTableOraclev9i;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.SpatialColumnDefObject;

public class SSBSpatialTableOraclev10g extends SSBSpatialTableOraclev9i
{
    private SSBIndexOraclev10g ssbIndex = null;

    @Override
	protected void appendSpatialIndex(StringBuffer buffer, SpatialColumnDefObject spatialColumnDefObject, boolean diffscript)
	{
        final Index spatialIndex = spatialColumnDefObject.getSpatialIndex();
        final SSBIndexOraclev10g ssbIndex = getSSBIndex();
        if (ssbIndex.canHandle(spatialIndex))
        {
            ssbIndex.doAppend(buffer, spatialIndex,diffscript);
        }
    }
    
    /**
     * Creates the index builder on first use and reuses it for later columns; being protected, it
     * can be overridden to supply another builder.
     */
    protected SSBIndexOraclev10g getSSBIndex()
    {
        if (ssbIndex == null)
        {
                ssbIndex = new SSBIndexOraclev10g();
        }
        return ssbIndex;
    }
}
