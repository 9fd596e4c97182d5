/*
 * Creates Procedure metadata objects for TimesTen. The superclass is given the caller's type name
 * with Procedure.TYPE, and createObject sets only the name, schema and ID.
 */
package oracle.dbtools.raptor.timesten;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.Procedure;
import oracle.javatools.db.Schema;
import oracle.javatools.db.jdbc.DMDBuilder;

public class TTProcedureBuilder extends DMDBuilder {

		public TTProcedureBuilder(JdbcDatabase inDatabase, String inType) {
			super(inDatabase, inType, Procedure.TYPE);
		}

		public Procedure createObject(String inName, Schema inSchema, DBObjectID inID) {
			Procedure aProcedure = new Procedure(inName, inSchema);
			aProcedure.setID(inID);
			return aProcedure;
		}
	}
