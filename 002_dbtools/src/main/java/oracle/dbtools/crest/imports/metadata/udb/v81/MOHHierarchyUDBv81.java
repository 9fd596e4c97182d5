/*
 * Rebuilds DB2 type hierarchies as TypeSubstitution links between the container views of subtype
 * and supertype objects. It runs only when the storage design is the UDB v8.1 kind, and it ignores
 * the passed list. For every schema in that design it queries hierarchy rows with metatype U or W
 * whose subtype is in that schema. For W rows, the child and parent are resolved through view
 * proxies; for other rows, through table proxies. A substitution is created only when both objects
 * and both of their top views exist; otherwise the row adds nothing.
 */
package oracle.dbtools.crest.imports.metadata.udb.v81;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.model.TypeSubstitution;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.udb.v81.SchemaUDBv81;
import oracle.dbtools.crest.model.design.storage.udb.v81.StorageDesignUDBv81;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHHierarchyUDBv81 extends AbstractMOHandler {

	private static final Logger LOGGER = new Logger(MOHTableUDBv81.class);

	public MOHHierarchyUDBv81(AbstractDBMExtractionHandler adbmeh, ApplicationView v) {
		super(adbmeh, v);
	}

	@Override
	public String getType() {
		return null;
	}

	@Override
	public void generate(Connection conn, List l, ImportLogger importLogger) throws Exception {
		StorageDesign sd = getStorageDesign();
		if(sd != null && sd instanceof StorageDesignUDBv81){
		StorageDesignUDBv81 sdu = (StorageDesignUDBv81)sd;
		Iterator cidi  = sdu.getSchemaSet().iterator();
		while(cidi.hasNext()){
			StringBuffer sb= new StringBuffer();
			sb.append("select metatype,sub_name,super_schema,super_name ");
			sb.append(" from syscat.hierarchies ");
			sb.append("where metatype in ('U','W') and sub_schema = ?");
			// A new statement is prepared for each schema and closed at the end of that schema's
			// pass.
			PreparedStatement st = conn.prepareStatement(sb.toString());
			SchemaUDBv81 usa = (SchemaUDBv81)cidi.next();
			ResultSet rs = null;
			try {
			   st.setString(1, usa.getName());
			   rs = st.executeQuery();
			}catch(Exception ex){
				LOGGER.error("MOHHierarchyUDBv81.generate(): ", ex);
			}
			if(rs != null){
			while(rs.next()){
				String meta = rs.getString(1);
				String subName = rs.getString(2);
				String superSchema = rs.getString(3);
				String superName = rs.getString(4);
				ContainerObject childCo = null;
				ContainerObject parentCo = null;
				// 'W' marks a view hierarchy, otherwise it is a table hierarchy
				if(meta.equalsIgnoreCase("W")){
					TableViewProxy childTvp = (TableViewProxy)getStorageDesign()
								         .getTableViewProxySet().getBySchemaAndName(
									     usa.getName(), subName);
					if(childTvp != null){
				       childCo = (ContainerObject)childTvp.getObject();
					}
					TableViewProxy parentTvp = (TableViewProxy)getStorageDesign()
							.getTableViewProxySet().getBySchemaAndName(
								     superSchema, superName);
					if(parentTvp != null){
					   parentCo = (ContainerObject)parentTvp.getObject();
					}
				}else{
					TableProxy childTp = (TableProxy)getStorageDesign()
				                 .getTableProxySet().getByUserSchemaAndName(
						          usa.getName(), subName);
					if(childTp != null){
				       childCo = (ContainerObject)childTp.getObject();
					}
					TableProxy parentTp = (TableProxy)getStorageDesign()
			                 .getTableProxySet().getByUserSchemaAndName(
					    		  superSchema, superName);
					if(parentTp != null){
					   parentCo = (ContainerObject)parentTp.getObject();
					}
				}
				if(parentCo != null && childCo != null){
				   ContainerView parentCv =(ContainerView)parentCo.getTopView();
				   ContainerView childCv =(ContainerView)childCo.getTopView();
				   // A substitution needs a top view on both sides, so objects that are not yet
				   // placed on a diagram are skipped.
				   if(parentCv != null && childCv != null){
					  TypeSubstitution ts = getDesign().getRelationalDesign().createTypeSubstitution();
					  ts.setChildCV(childCv);
					  ts.setParentCV(parentCv);
					  // The substitution is registered with the child and parent views set,
					  // through addToAllDPVs.
					  ts.addToAllDPVs();
				   }
				}
			}
			rs.close();
			}
			
		st.close();
		}
	 }
	}
		
}
