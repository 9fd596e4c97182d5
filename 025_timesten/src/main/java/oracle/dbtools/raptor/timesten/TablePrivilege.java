/*
 * Pairs each table privilege case with the SQL privilege text that getPrivilege returns.
 */
package oracle.dbtools.raptor.timesten;

enum TablePrivilege {
	CREATEINSAMESCHEMA("CREATE TABLE"), 
	CREATEINDIFFSCHEMA("CREATE ANY TABLE"), 
	ALTERINDIFFSCHEMA("ALTER ANY TABLE"),  
	DROPINDIFFSCHEMA("DROP ANY TABLE");
	
	private String _priv;
	
	TablePrivilege(String priv){
		_priv = priv;
	}
	
	public String getPrivilege()   {
    return _priv;
	}
}
