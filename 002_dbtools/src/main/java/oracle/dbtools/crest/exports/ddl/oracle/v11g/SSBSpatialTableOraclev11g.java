/*
 * Plugs the 11g index writer into the 10g spatial table writer: getSSBIndex creates one
 * SSBIndexOraclev11g on the first call and reuses it afterwards.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v11g;

import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBIndexOraclev10g;
import oracle.dbtools.crest.exports.ddl.oracle.v10g.SSBSpatialTableOraclev10g;

public class SSBSpatialTableOraclev11g extends SSBSpatialTableOraclev10g {
    private SSBIndexOraclev11g ssbIndex = null;

    @Override
    protected SSBIndexOraclev10g getSSBIndex() {
        return ssbIndex == null ? ssbIndex = new SSBIndexOraclev11g() : ssbIndex;
    }
}
