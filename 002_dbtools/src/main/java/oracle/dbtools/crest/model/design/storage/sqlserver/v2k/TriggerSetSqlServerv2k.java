/*
 * Creates v2k triggers for the inherited trigger set. createElement builds one for the set's
 * storage design, gives it the passed object ID, a generated name and the set's design, then adds
 * it to the set and returns it.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSetSqlServer;

public class TriggerSetSqlServerv2k extends TriggerSetSqlServer {

	@Override
	public ModelIDObject createElement(String paramString)
    {
        TriggerSqlServerv2k localTriggerSqlServerv2k = new TriggerSqlServerv2k(getStorageDesign());
        localTriggerSqlServerv2k.setObjectID(paramString);
        localTriggerSqlServerv2k.setName(createName());
        localTriggerSqlServerv2k.setDesign(getDesign());
        add(localTriggerSqlServerv2k);
        
        
        return localTriggerSqlServerv2k;
    }
	
}
