/*
 * Imports Oracle Designer sequences into the Oracle storage design. extract lists the sequences in
 * each selected folder, through the workarea context for unbranched folders or as the latest
 * branch version otherwise, and only the branched query also carries the sequence REMARK as the
 * object's description. generate issues no sequence query of its own; it builds each
 * SequenceOracle from the extracted object's name, description, irid and ivid, and adds synonyms
 * and notes.
 */
package oracle.dbtools.crest.imports.oracledesigner.physical;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.imports.oracledesigner.AbstractObjectHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODExtractionHandler;
import oracle.dbtools.crest.imports.oracledesigner.ODObject;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class ODOSequence extends AbstractObjectHandler {
    private static final Logger LOGGER = new Logger(ODOSequence.class);

    public ODOSequence(ODExtractionHandler eh, ApplicationView rep_eh)
    {
        super(eh,rep_eh);
    }
//------------------------------------------------------------------
	public static final String OBJECT_TYPE = "SEQUENCE";
	public String getType(){
		return OBJECT_TYPE;
	}
//------------------------------------------------------------------
public List extract(Connection connection, List objects) throws Exception {
	// ps only points at whichever of the two cached statements the current folder needs; the other
	// two variables own the statements and are what gets closed.
	PreparedStatement ps = null;
	PreparedStatement psUnbranched = null, psBranched = null;
	List<ODObject> tEmpExtracted = new ArrayList();
	ODObject tEmpObject;

	for (Object o : objects) {
		ODObject tObj = (ODObject)o;
		ResultSet rs = null;
	if (!tObj.isSelected()) continue;
	//------ version independent ---------------------------------------
		if (tObj.branches.size() == 0) {
		// Each path keeps its own prepared statement, which is reused for every folder of that kind.
		ps = psUnbranched;
		// On the first unbranched folder the query is built and stored in psUnbranched so later
		// unbranched folders skip this step.
		if (ps == null) {
			StringBuffer sSql = new StringBuffer();
		sSql.append("select  a.NAME,a.ID,a.ivid    ");
			sSql.append("from CI_SEQUENCES a,sdd_folder_members b , i$sdd_wa_context cc ");
			sSql.append("where ");
			sSql.append(" a.ID = b.member_object and b.folder_reference = ? ");
			sSql.append(" and b.PARENT_IVID = ? ");
			// Only the version visible in the workarea and not in its wastebasket is listed.
			sSql.append("and cc.workarea_irid = ?  and a.ivid = cc.object_ivid and cc.wastebasket ='N' ");
			sSql.append(" order by name ");
			ps = connection.prepareStatement(sSql.toString());
			psUnbranched = ps;
	}
		try {
			ps.setString(1, tObj.getIrid());
			ps.setString(2,tObj.ivid);
			ps.setString(3,tObj.wa_irid);
			rs = ps.executeQuery();
}	catch (SQLException se) {
			// The error is only logged; rs stays null and the folder yields no sequences.
			LOGGER.error("ODOSequence.extract(): " + se.getMessage());
}
		if (rs != null) {
			while (rs.next()) {
    			String name = rs.getString(1);
				String irid = rs.getString(2);
				String ivid= rs.getString(3);
                // Unbranched results get no description, so generate later writes whatever
                // description the ODObject holds by default.
                tEmpObject = new ODObject(false,name, OBJECT_TYPE, irid);
    	  		tEmpObject.ivid = ivid;
    	  		tEmpObject.setParentName(tObj.getName());
    	  		tEmpObject.setParentID(tObj.getIrid());
    	  		tEmpExtracted.add(tEmpObject);
    		}
			rs.close();
	}
		continue;
	}
	//------ version specific --------------------------------
		if (tObj.branch == null) continue;
		// Folders with branches but no current branch were skipped just above, so tObj.branch is
		// non-null from here on.
		ps = psBranched;
		if (ps == null) {
			StringBuffer sSql = new StringBuffer();
		// REMARK is the fourth column and becomes the extracted object's description.
		sSql.append("select  a.NAME,a.ID,a.ivid, a.REMARK ");
			sSql.append("from CI_SEQUENCES a,sdd_folder_members b ");
			sSql.append("where ");
			sSql.append(" a.ID = b.member_object and b.folder_reference = ? ");
			sSql.append(" and b.PARENT_IVID = ? ");

			sSql.append("AND EXISTS \n");
		    sSql.append("(SELECT 1 \n");
			sSql.append("FROM CI_SEQUENCES F, \n");
			sSql.append("  I$sdd_Wa_Context C \n");
		    sSql.append("WHERE a.Irid        = F.Irid \n");
			sSql.append("AND F.Ivid          = C.Object_Ivid \n");
		   	sSql.append("AND C.Workarea_Irid = ? \n");
			sSql.append(")");

			// Chooses the non-deleted version with the largest sequence_in_branch on the branch;
			// sequences 1 and 4 with neither deleted give the version at 4.
			sSql.append(" and a.ivid = ");
			sSql.append(" (select ivid from i$sdd_object_versions v ");
			sSql.append("  where ");
			sSql.append("  a.id = v.irid and ");
			sSql.append("  branch_id = ? ");
			sSql.append("  and sequence_in_branch  is not null");
			sSql.append("  and wastebasket='N' ");
			sSql.append("  and sequence_in_branch = ");
			sSql.append("   ( ");
			sSql.append("   select max(sequence_in_branch) from i$sdd_object_versions v2 ");
			sSql.append("     where ");
			sSql.append("     v2.irid = a.id");
			sSql.append("     and branch_id = ? ");
			sSql.append("     and sequence_in_branch  is not null ");
			sSql.append("     and wastebasket='N' ");
			sSql.append("   ) ");
			sSql.append("  )");

			sSql.append(" order by name ");
			ps = connection.prepareStatement(sSql.toString());
			psBranched = ps;
	}
		try {
			ps.setString(1, tObj.getIrid());
			ps.setString(2,tObj.ivid);
			ps.setString(3,tObj.wa_irid);
			// The branch ID is bound twice, for the version lookup and its max subquery.
			ps.setString(4,tObj.branch.getId());
			ps.setString(5,tObj.branch.getId());
			rs = ps.executeQuery();
	}	catch (SQLException se) {
			LOGGER.error("ODOSequence.extract(): " + se.getMessage());
	}
		if (rs != null) {
			while (rs.next()) {
				String name = rs.getString(1);
				String irid = rs.getString(2);
				String ivid= rs.getString(3);
				// Only this path sets a description on the extracted sequence.
				String description = rs.getString(4);
				tEmpObject = new ODObject(false,name, OBJECT_TYPE, irid);
				tEmpObject.ivid = ivid;
			  	tEmpObject.branch = tObj.branch;
				tEmpObject.setParentName(tObj.getName());
				tEmpObject.setParentID(tObj.getIrid());
				tEmpObject.setDescription(description);
				tEmpObject.branch = tObj.branch;
				tEmpExtracted.add(tEmpObject);
	}
			rs.close();
	}
}
	// Each cached statement is closed once after all folders are read.
	if (psUnbranched != null)
		psUnbranched.close();
	if (psBranched != null)
		psBranched.close();
		return tEmpExtracted;
}
//------------------------------------------------------------------
public void generate(Connection connection, List objects, ImportLogger logger) throws Exception {

	// Every SEQUENCE object gets exactly one new sequence and one counted statement; objects of
	// other types are skipped.
	for (Object o : objects) {
		ODObject tObj = (ODObject)o;
	if (!OBJECT_TYPE.equalsIgnoreCase(tObj.getType())) continue;

	StorageDesignOracle storage = (StorageDesignOracle)getStorageDesign();

	SequenceOracle seq = storage.getSequenceSet().createSequence();
	seq.setName(tObj.getName());
	// The RDBMS comment is the description from the branched extract query.
	seq.setCommentInRDBMS(tObj.getDescription());
	// Create Synonyms
	createDBSynonyms(connection, tObj.getName(), tObj.ivid);
	// Notes are looked up by irid and ivid before the sequence is registered under its irid.
	setNotesAndComments(connection, seq, tObj.getIrid(), tObj.ivid);
	getExtractionHandler().addToImportedObjects(tObj.getIrid(), seq);
	// Counted once per sequence object, since nothing in this loop skips an object after the type
	// check.
	logger.incrementImportedStatements();
	}
}

}
