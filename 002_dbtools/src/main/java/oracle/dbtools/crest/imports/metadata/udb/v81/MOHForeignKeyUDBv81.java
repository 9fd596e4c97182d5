/*
 * Rebuilds foreign keys from the DB2 catalog for every table proxy in the storage design, working
 * from those proxies rather than from the passed list. For each proxy that has a schema, it
 * queries the table's referential constraints joined with their constraint rows (type 'F'). Each
 * row resolves the child table and the referenced table, adds an FK built on the referenced
 * table's named key, and sets its name and delete rule. initFKColumns then pairs child columns
 * with key columns, and the matching FK proxy gets on-delete, on-update, enforcement and
 * query-optimization settings. Rows whose tables, key or storage design cannot be resolved add
 * nothing.
 */
package oracle.dbtools.crest.imports.metadata.udb.v81;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.MOHForeignKey;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.FKIndexAssociation;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.FKProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.SchemaUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.TableProxyUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.FKProxyUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHForeignKeyUDBv81 extends MOHForeignKey{
		
	private static final Logger LOGGER = new Logger(MOHForeignKeyUDBv81.class);

	public MOHForeignKeyUDBv81(AbstractDBMExtractionHandler adbmeh,
			ApplicationView v) {
		super(adbmeh, v);
	}
	
	@Override
	public void generate(Connection conn, List l, ImportLogger importLogger)
			throws Exception {
		StorageDesign sd = getDesign().getRelationalDesign().getStorageDesign();
		// t and tt are reassigned for each result row; they are declared outside the loops only to
		// be shared by the steps inside.
		Table t = null;
		Table tt = null;
		for(Iterator si = sd.getTableProxySet().iterator(); si.hasNext();){
			TableProxyUDB tp = (TableProxyUDB)si.next();
			SchemaUDB scma = (SchemaUDB)tp.getSchema();
			// Table proxies without a schema are skipped, since the schema name is bound into the
			// query.
			if(scma != null){
			StringBuffer sb = new StringBuffer();
			sb.append("select  r.constname,r.refkeyname,r.reftabschema, ");
			sb.append("r.reftabname,r.colcount,r.deleterule, ");
			sb.append("r.updaterule,r.fk_colnames,r.pk_colnames, ");
			sb.append(" t.enforced, t.enablequeryopt ");
			sb.append("from ");
			sb.append("syscat.references r, syscat.TABCONST t ");
			sb.append("WHERE r.tabschema  = ?");
			sb.append(" AND r.tabname  = ?");
			sb.append(" AND  r.tabschema = t.tabschema ");
			sb.append("AND r.tabname = t.tabname ");
			sb.append("AND r.constname = t.constname  ");
			sb.append("AND t.type = 'F' ");
			PreparedStatement st =  conn.prepareStatement(sb.toString());
			ResultSet rs = null;
				try {
				   st.setString(1, scma.getName().trim());
				   st.setString(2, tp.getName());
				   rs = st.executeQuery();
				} catch (SQLException sqlEx) {
					LOGGER.error("MOHForeignKeyUDBv81.generate():", sqlEx);
				}
				if(rs != null){
				while(rs.next()){
					String constName = rs.getString(1);
					String keyName = rs.getString(2);
					String refSchema = rs.getString(3);
					String refName = rs.getString(4);
					String deleteRule = rs.getString(6);
					String updateRule = rs.getString(7);
					String enforced = rs.getString(10);
					String queryOptimization = rs.getString(11);
                      // The child table is the proxy's model object. The referenced table is
                      // looked up by schema and name in this relational design first.
                      t  = (Table)tp.getObject();
						tt = (Table)getDesign().getRelationalDesign().getTableSet().getBySchemaAndName(
								refSchema, refName);
						// fall back to the related sync model when the referenced table is not in this design
						if(tt == null && t != null){
							RelationalDesign rd = (RelationalDesign)t.getDesignPart();
							RelationalDesign prd = rd.getRelatedSyncModel();
							if(prd != null){
							  tt = prd.getTableSet().getBySchemaAndName(refSchema, refName);
							}
						}
					FKIndexAssociation fki = null;
					Column lc = null;
					Column rc = null;
					Index keyIndexCf = null;
					if(t != null && tt != null){
						StorageDesignUDB sdu = null;
						if(sd != null && sd instanceof StorageDesignUDB){
							sdu = (StorageDesignUDB)sd;
							// keyName is the referenced constraint's name and is looked up in the
							// referenced table's key set. If no key has that name, no FK is
							// created for the row.
							keyIndexCf = (Index)tt.getKeySet().getByName(keyName);
							if(keyIndexCf != null){
							fki = t.addFK(keyIndexCf);
							// The FK and its local index take the constraint name only when the
							// catalog gives one. initFKColumns binds this name, so it has to be
							// set before that call.
							if(constName != null){
							   fki.setName(constName);
							   fki.getLocalFKIndex().setName(constName);
							   // Only delete codes R and C are mapped on the model FK. Other codes
							   // leave its delete rule as the model default.
							   if("R".equalsIgnoreCase(deleteRule)){
							      fki.setDeleteRule("NO ACTION");
							   }else if("C".equalsIgnoreCase(deleteRule)){
							      fki.setDeleteRule("CASCADE");
							   }
							}
							// The schema of the child table is passed, as the key columns belong
							// to the child table.
							initFKColumns(conn, fki, keyIndexCf, scma.getName().trim(), tp.getName());
							// Called after initFKColumns so that it sees the local columns just
							// added.
							fki.resetMandatoryUsingColumns();
							// The proxy is found first by the FK that generated it, then by the
							// FK's name. With neither, no storage options are set.
							FKProxyUDBv81 fkpv = (FKProxyUDBv81)sdu.getFKProxySet().getObjectGeneratedBy(fki);
							if(fkpv == null){
								fkpv = (FKProxyUDBv81)sdu.getFKProxySet().getByName(fki.getName());
							}
							if(fkpv != null){
							    // Delete codes R, C and N pick entries 1, 2 and 3 of the on-delete
							    // choices; any other code leaves the proxy's setting as it is.
							    if("R".equalsIgnoreCase(deleteRule)){
								      fkpv.setOnDelete(FKProxyUDB.getOnDeleteChoices()[1]);
								   }else if("C".equalsIgnoreCase(deleteRule)){
									  fkpv.setOnDelete(FKProxyUDB.getOnDeleteChoices()[2]);
								   }else if("N".equalsIgnoreCase(deleteRule)){
								      fkpv.setOnDelete(FKProxyUDB.getOnDeleteChoices()[3]);
								   }
								   // Only update code R is mapped, to on-update choice 1.
								   if("R".equalsIgnoreCase(updateRule)){
									  fkpv.setOnUpdate(FKProxyUDB.getOnUpdateChoices()[1]);
								   }
								   // Only the value "N" changes these two settings; any other
								   // value keeps the proxy defaults.
								   if("N".equalsIgnoreCase(enforced)){
									   fkpv.setValidation("NOT ENFORCED");
								   }
								   if("N".equalsIgnoreCase(queryOptimization)){
									   fkpv.setQueryOptimization("DISABLE");
								   }
								  }
							   }
							}
						}
					}
				rs.close();
				}
			st.close();
			}
		}
	}
		
	/**
	 * Reads the key columns of the child table's constraint named like fki, ordered by COLSEQ.
	 * Each catalog column is paired by position with the referenced key's element. For example
	 * COLSEQ 2 pairs the child column with key element 1, and each pair is registered on the
	 * column and added to the FK's local index.
	 */
	private void initFKColumns(Connection conn, FKIndexAssociation fki, Index keyIndexCf
			, String schmName, String tabName) throws Exception{
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT COLNAME, COLSEQ ");
		sb.append("from syscat.keycoluse ");
		sb.append("WHERE tabschema  = ?");
		sb.append(" AND tabname = ? and ");
		sb.append("constname = ?");
		sb.append(" order by colseq");
		PreparedStatement st = conn.prepareStatement(sb.toString());
		ResultSet rs = null;
		try {
			   st.setString(1, schmName);
			   st.setString(2, tabName);
			   st.setString(3, fki.getName());
			   rs = st.executeQuery();
		} catch (SQLException sqlEx) {
			LOGGER.error("MOHForeignKeyUDBv81.initFKColumns():", sqlEx);
		}
		if(rs != null){
		Table t = (Table)fki.getTable();
		while(rs.next()){
			String name = rs.getString(1);
			int colno = rs.getInt(2);
			// The child column is found by name in the FK's own table. If it is missing, the row
			// is skipped.
			Column tLc = (Column)t.getElementByName(name);
			Column kc = null;
			try{
				// COLSEQ is 1-based, key index elements are 0-based
				kc = (Column)keyIndexCf.getElement(colno - 1);
			}catch(IndexOutOfBoundsException ioobex){			
				kc = null;
			}
			if(tLc != null && kc != null){
				tLc.addFKAssociation(kc, fki);
				fki.getLocalFKIndex().add(tLc);
			}
		}
		rs.close();
		}
	    st.close();
	}
}
