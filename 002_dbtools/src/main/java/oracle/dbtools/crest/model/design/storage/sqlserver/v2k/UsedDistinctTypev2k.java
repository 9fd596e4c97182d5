/*
 * Adds nothing to UsedUserDefinedData; UsedDistinctTypeSetv2k creates its instances.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.design.storage.sqlserver.UsedUserDefinedData;

public class UsedDistinctTypev2k extends UsedUserDefinedData {

}
