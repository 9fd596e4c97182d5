/*
 * Overrides two method-clause hooks of SHCreateTypeUDB for UDB 8.1: the SQL access level and the
 * fenced/thread-safe setting, both read from the statement text.
 */
package oracle.dbtools.crest.imports.ddl.udb.v81;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.udb.SHCreateTypeUDB;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.storage.udb.MethodProxyUDB;

/**
 * This class parses a create type statement
 * for an UDB platform v. 8.1
 * 
 *
 */

public class SHCreateTypeUDBv81 extends SHCreateTypeUDB {
	
	public SHCreateTypeUDBv81(Design design)
    {
        super(design);
    }
	
	@Override
	protected void initSqlStatementType(MethodProxyUDB method) {
		// First match wins in this order; NO SQL is ignored for SQL-language methods, and no match
		// leaves the type unset.
		if(Token.hasString(this.statement, "READS SQL DATA")){
			method.setSqlStatementType("READS SQL DATA");
		} else 	if(Token.hasString(this.statement, "CONTAINS SQL")){
			method.setSqlStatementType("CONTAINS SQL");
		} else 	if(Token.hasString(this.statement, "NO SQL")&&!method.getLanguage().equalsIgnoreCase("SQL")){
			method.setSqlStatementType("NO SQL");
		}

		
		}
		
	@Override
	protected void initFenced(MethodProxyUDB method) {
		// "NOT FENCED THREAD SAFE" skips both phrase branches because NOT precedes FENCED, and
		// falls through to set "NOT FENCED".
		if(Token.hasString(this.statement, "FENCED THREAD SAFE")
				&& !Token.getTokenBefore(statement, "FENCED").trim().equalsIgnoreCase("NOT")){
			method.setExt_R_Safeness("FENCED THREAD SAFE");
		} else 	if(Token.hasString(this.statement, "FENCED NOT THREAD SAFE")){
			method.setExt_R_Safeness("FENCED NOT THREAD SAFE");
		}else if (Token.hasToken(this.statement,"FENCED")){
			String token = Token.getTokenBefore(statement, "FENCED").trim();
			if(token.equalsIgnoreCase("NOT")){
				method.setExt_R_Safeness("NOT FENCED");
			}else{
				method.setExt_R_Safeness("FENCED");
			}
		}	
	}

}
