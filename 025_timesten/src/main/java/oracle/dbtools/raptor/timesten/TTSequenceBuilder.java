package oracle.dbtools.raptor.timesten;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.JdbcDatabase;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Sequence;
import oracle.javatools.db.jdbc.DMDBuilder;

public class TTSequenceBuilder extends DMDBuilder {

	
		public TTSequenceBuilder(JdbcDatabase inDatabase, String inType) {
			super(inDatabase, inType, Sequence.TYPE);
		}

		public Sequence createObject(String inName, Schema inSchema, DBObjectID inID) {
			Sequence  aSequence = new Sequence(inName, inSchema);
			aSequence.setID(inID);
			return aSequence;
		}
	}
