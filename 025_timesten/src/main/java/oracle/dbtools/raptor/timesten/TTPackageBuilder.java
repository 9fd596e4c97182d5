/*
 * Creates Package metadata objects for TimesTen. The superclass is given the caller's type name
 * with Package.TYPE, and createObject sets only the name, schema and ID.
 */
package oracle.dbtools.raptor.timesten;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.Package;
import oracle.javatools.db.Schema;
import oracle.javatools.db.jdbc.DMDBuilder;

public class TTPackageBuilder extends DMDBuilder {

		public TTPackageBuilder(JdbcDatabase inDatabase, String inType) {
			super(inDatabase, inType, Package.TYPE);
		}

		public Package createObject(String inName, Schema inSchema, DBObjectID inID) {
			Package  aPackage = new Package(inName, inSchema);
			aPackage.setID(inID);
			return aPackage;
		}
	}
