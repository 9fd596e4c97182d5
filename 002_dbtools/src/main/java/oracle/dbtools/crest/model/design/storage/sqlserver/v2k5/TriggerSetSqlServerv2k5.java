/*
 * Creates SQL Server 2005 trigger objects for this set, giving each the requested object ID, a
 * generated name and this set's design, then adds it to the set.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver.v2k5;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSetSqlServer;

public class TriggerSetSqlServerv2k5 extends  TriggerSetSqlServer{
	public ModelIDObject createElement( String objectID ){
		TriggerSqlServerv2k5 tsv2k5 = new TriggerSqlServerv2k5(getStorageDesign());
		tsv2k5.setObjectID( objectID );
		tsv2k5.setName(createName());
		tsv2k5.setDesign( getDesign() );

		add( tsv2k5 );
		return tsv2k5;		
	}	
}
