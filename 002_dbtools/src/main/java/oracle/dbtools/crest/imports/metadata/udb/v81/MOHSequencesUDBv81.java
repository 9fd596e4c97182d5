/*
 * Imports sequence definitions from the DB2 catalog into a UDB v81 storage design. generate walks
 * the design's schema set and calls initSequences once per schema. That method queries
 * sysibm.SYSSEQUENCES for the schema's rows with seqtype 'S' and turns each row into a new
 * SequenceUDBv81 created through the design's sequence set. Nothing is imported when the storage
 * design is missing or of another type, and generate does not consult the object list or status
 * logger passed to it.
 */
package oracle.dbtools.crest.imports.metadata.udb.v81;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.v81.SchemaUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.SequenceUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHSequencesUDBv81 extends AbstractMOHandler {

	public static final String OBJECT_TYPE = "SEQUENCES";
	private static final Logger LOGGER = new Logger(MOHSequencesUDBv81.class);
	

	public MOHSequencesUDBv81(AbstractDBMExtractionHandler meh, ApplicationView view) {
		super(meh, view);
	}

	@Override
	public String getType() {
		return OBJECT_TYPE;
	}

	/**
	 * Sequences are gathered for the schemas already in the design's schema set rather than for
	 * selected objects, so an empty schema set imports no sequences.
	 */
	@Override
	public void generate(Connection con, List dbobject, ImportLogger statusBar) throws Exception {

		StorageDesign design = getStorageDesign();
		if (design != null && design instanceof StorageDesignUDBv81) {
			StorageDesignUDBv81 udb = (StorageDesignUDBv81) design;
			for (Iterator it = udb.getSchemaSet().iterator(); it.hasNext();) {
				SchemaUDBv81 schema = (SchemaUDBv81) it.next();
				initSequences(con, udb, schema);
			}
		}
}

	private void initSequences(Connection con, StorageDesignUDBv81 udb,
			SchemaUDBv81 schema) throws SQLException {
		
        PreparedStatement statement = null;
        ResultSet rs = null;
		// A failure to prepare or run the query is logged and swallowed, rs stays null, and this
		// schema simply gets no sequences.
		try {
			StringBuffer sb=new StringBuffer(); 
	        sb.append("SELECT seqname,s.increment, s.start, s.maxvalue,  ");
			sb.append("s.minvalue, s.cycle, s.cache, s.order ");
			sb.append("from  sysibm.SYSSEQUENCES s ");
			sb.append("WHERE seqschema = ?");
			sb.append(" and seqtype = 'S'");
			statement = con.prepareStatement(sb.toString());
			statement.setString(1, schema.getName());
	        rs = statement.executeQuery();        
	        
		} catch (SQLException e) {
			LOGGER.error("MOHSequencesUDBv81.initSequences():", e);
		}
		if (rs != null) {
			String seqname = null;
			int increment = 1;
			int start = 1;
			String maxValue = "0";
			String minValue = "0";
			String cycle = null;
			int cache = 1;
			String order = null;
			SequenceUDBv81 sequence = null;
			
			while (rs.next()) {
				seqname = rs.getString(1);
				increment = rs.getInt(2);
				start = rs.getInt(3);
				// The max and min limits are copied as text, while increment, start and cache pass
				// through getInt.
				maxValue = rs.getString(4);
				minValue = rs.getString(5);
				cycle = rs.getString(6);
				cache = rs.getInt(7);
				order = rs.getString(8);
				
				// Each row creates one more sequence in the design's set, and nothing here checks
				// for an existing sequence of the same name.
				sequence = (SequenceUDBv81) udb.getSequenceSet().createSequence();
				sequence.setName(seqname);
				sequence.setIncrementBy(increment);
				sequence.setStartWith(start);
				sequence.setMaxValue(maxValue);
				sequence.setMinValue(minValue);
				sequence.setCache(cache);
				sequence.setSchema(schema);
				sequence.setOwner(schema.getOwner());
				// Only a catalog value of Y, in any case, sets YES; any other value or null leaves
				// the sequence's own cycle and order settings untouched.
				if ("Y".equalsIgnoreCase(cycle))
					sequence.setCycle("YES");
				if ("Y".equalsIgnoreCase(order))
					sequence.setOrder("YES");				
			}
			rs.close();			
		}
		if (statement != null)
			statement.close();
	}
	
}
