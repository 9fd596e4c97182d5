package oracle.dbtools.crest.exports.reports;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.logging.Logger;

public class SchemaFactory{

	private static final Logger LOGGER = new Logger(SchemaFactory.class);

	/**
	 * Returns the list of views to be created based on the persistence version
	 * 
	 * @param persistenceVersion
	 * @return the view names, empty for an unknown version
	 */

	public static List getViewNames(float persistenceVersion ){
		List viewNames = new ArrayList();

		// Exact float equality is used, so only 1.6f and 1.5f match. Any other value, including
		// one that merely rounds close, yields an empty list.
		if (persistenceVersion == 1.6f){

			// The suffix is always built from 1.0f and not from persistenceVersion. "1.0" becomes
			// "1_0", so both versions list DMRV_REPORTS_VERSION_1_0.
			String suffix = String.valueOf(1.0f).replace('.','_');
			viewNames.add("DMRV_REPORTS_VERSION"+"_" + suffix);
			
			//Designs
			viewNames.add("DMRV_DESIGNS");
			//Models
			viewNames.add("DMRV_MODELS");
			viewNames.add("DMRV_MODEL_SUBVIEWS");
			viewNames.add("DMRV_MODEL_DISPLAYS");

			//Aggregation Functions
			viewNames.add("DMRV_AGGR_FUNC_DIMENSIONS");
			viewNames.add("DMRV_AGGR_FUNC_LEVELS");
			viewNames.add("DMRV_ATTRIBUTES");
			viewNames.add("DMRV_AVT");
			viewNames.add("DMRV_BUSINESS_INFO");
			viewNames.add("DMRV_CHANGE_REQUESTS");
			viewNames.add("DMRV_CHANGE_REQUEST_ELEMENTS");
			viewNames.add("DMRV_CHECK_CONSTRAINTS");
			viewNames.add("DMRV_CLASSIFICATION_TYPES");
			viewNames.add("DMRV_COLLECTION_TYPES");
			viewNames.add("DMRV_COLUMNS");
			viewNames.add("DMRV_COLUMN_UI");
			viewNames.add("DMRV_CONSTR_INDEX_COLUMNS");
			viewNames.add("DMRV_CONTACTS");
			viewNames.add("DMRV_CONTACT_EMAILS");
			viewNames.add("DMRV_CONTACT_LOCATIONS");
			viewNames.add("DMRV_CONTACT_RES_LOCATORS");
			viewNames.add("DMRV_CONTACT_TELEPHONES");
			viewNames.add("DMRV_CUBES");
			viewNames.add("DMRV_CUBE_DIMENSIONS");
			viewNames.add("DMRV_DATA_FLOW_DIAGRAM_INFOS");
			viewNames.add("DMRV_DOCUMENTS");
			viewNames.add("DMRV_DOCUMENT_ELEMENTS");
			viewNames.add("DMRV_DIMENSIONS");
			viewNames.add("DMRV_DIMENSION_CALC_ATTRS");
			viewNames.add("DMRV_DIMENSION_LEVELS");
			viewNames.add("DMRV_DISTINCT_TYPES");
			viewNames.add("DMRV_DOMAINS");
			viewNames.add("DMRV_DOMAIN_AVT");
			viewNames.add("DMRV_DOMAIN_CHECK_CONSTRAINTS");
			viewNames.add("DMRV_DOMAIN_VALUE_RANGES");
			viewNames.add("DMRV_DIAGRAM_ELEMENTS");
			viewNames.add("DMRV_DIAGRAMS");
			viewNames.add("DMRV_EMAILS");
			viewNames.add("DMRV_ENTITIES");
			viewNames.add("DMRV_ENTITYVIEWS");
			viewNames.add("DMRV_EVENTS");
			viewNames.add("DMRV_EXTERNAL_AGENTS");
			viewNames.add("DMRV_EXT_AGENT_FLOWS");
			viewNames.add("DMRV_EXT_AGENT_EXT_DATAS");
			viewNames.add("DMRV_EXTERNAL_DATAS");
			viewNames.add("DMRV_FACT_ENTITIES");
			viewNames.add("DMRV_FACT_ENTITIES_JOINS");
			viewNames.add("DMRV_FLOW_INFO_STRUCTURES");
			viewNames.add("DMRV_FLOWS");
			viewNames.add("DMRV_FOREIGNKEYS");
			viewNames.add("DMRV_HIERARCHIES");
			viewNames.add("DMRV_HIERARCHY_LEVELS");
			viewNames.add("DMRV_HIERARCHY_ROLLUP_LINKS");
			viewNames.add("DMRV_INDEXES");
			viewNames.add("DMRV_INFO_STORES");
			viewNames.add("DMRV_INFO_STRUCTURES");
			viewNames.add("DMRV_KEYS");
			viewNames.add("DMRV_KEY_ATTRIBUTES");
			viewNames.add("DMRV_KEY_ELEMENTS");
			viewNames.add("DMRV_LEVELS");
			viewNames.add("DMRV_LEVEL_ATTRS");
			viewNames.add("DMRV_LOCATIONS");
			viewNames.add("DMRV_LOGICAL_TO_NATIVE");
			viewNames.add("DMRV_LOGICAL_TYPES");
			viewNames.add("DMRV_MAPPINGS");
			viewNames.add("DMRV_MAPPING_TARGETS");
			viewNames.add("DMRV_MAPPING_TARGET_SOURCES");
			viewNames.add("DMRV_MEASURES");
			viewNames.add("DMRV_MEASURE_AGGR_FUNCS");
			viewNames.add("DMRV_MEASURE_FOLDERS");
			viewNames.add("DMRV_MEASURE_FOLDER_MEASURES");
			viewNames.add("DMRV_NATIVE_TO_LOGICAL");
			viewNames.add("DMRV_NOTES");
			viewNames.add("DMRV_PK_OID_COLUMNS");
			viewNames.add("DMRV_PROCESS_ATTRIBUTES");
			viewNames.add("DMRV_PROCESS_ENTITIES");
			viewNames.add("DMRV_PROCESSES");
			viewNames.add("DMRV_RAGGED_HIER_LINKS");
			viewNames.add("DMRV_RAGGED_HIER_LINK_ATTRS");
			viewNames.add("DMRV_RDBMS_SITES");
			viewNames.add("DMRV_RECORD_STRUCTURES");
			viewNames.add("DMRV_RECORD_STRUCT_EXT_DATAS");
			viewNames.add("DMRV_RELATIONSHIPS");
			viewNames.add("DMRV_RESOURCE_LOCATORS");
			viewNames.add("DMRV_RESPONSIBLE_PARTIES");
			viewNames.add("DMRV_RES_PARTY_CONTACTS");
			viewNames.add("DMRV_RES_PARTY_ELEMENTS");
			viewNames.add("DMRV_ROLES");
			viewNames.add("DMRV_ROLE_PROCESSES");
			viewNames.add("DMRV_ROLLUP_LINKS");
			viewNames.add("DMRV_ROLLUP_LINK_ATTRS");
			viewNames.add("DMRV_SLICES");
			viewNames.add("DMRV_SLICE_DIM_HIER_LEVEL");
			viewNames.add("DMRV_SLICE_MEASURES");
			viewNames.add("DMRV_SOURCE_INFO");
			viewNames.add("DMRV_SPATIAL_COLUMN_DEFINITION");
			viewNames.add("DMRV_SPATIAL_DIMENSIONS");
			viewNames.add("DMRV_STRUCTURED_TYPES");
			viewNames.add("DMRV_STRUCT_TYPE_ATTRS");
			viewNames.add("DMRV_STRUCT_TYPE_METHODS");
			viewNames.add("DMRV_STRUCT_TYPE_METHOD_PARS");
			viewNames.add("DMRV_TABLES");
			viewNames.add("DMRV_COLUMN_GROUPS");
			viewNames.add("DMRV_TABLEVIEWS");
			viewNames.add("DMRV_TABLE_CONSTRAINTS");
			viewNames.add("DMRV_TABLE_INCLUDE_SCRIPTS");
			viewNames.add("DMRV_TASK_PARAMS");
			viewNames.add("DMRV_TASK_PARAMS_ITEMS");
			viewNames.add("DMRV_TELEPHONES");
			viewNames.add("DMRV_TRANSFORMATION_PACKAGES");
			viewNames.add("DMRV_TRANSFORMATION_TASKS");
			viewNames.add("DMRV_TRANSFORMATION_TASK_INFOS");
			viewNames.add("DMRV_TRANSFORMATION_FLOWS");
			viewNames.add("DMRV_TRANSFORMATIONS");
			viewNames.add("DMRV_VALUE_RANGES");
			viewNames.add("DMRV_VIEW_COLUMNS");
			viewNames.add("DMRV_VIEW_CONTAINERS");
			viewNames.add("DMRV_VIEW_ORDER_GROUPBY");
			viewNames.add("DMRV_LARGE_TEXT");
			viewNames.add("DMRV_MODEL_NAMING_OPTIONS");
		}
		// This branch is checked independently, but the two versions cannot both match, so at most
		// one list is filled.
		if (persistenceVersion == 1.5f){

			String suffix = String.valueOf(1.0f).replace('.','_');
			viewNames.add("DMRV_REPORTS_VERSION"+"_" + suffix);
			
			viewNames.add("DMRV_DESIGNS");

			viewNames.add("DMRV_MODELS");
			viewNames.add("DMRV_MODEL_SUBVIEWS");
			viewNames.add("DMRV_MODEL_DISPLAYS");
			
			viewNames.add("DMRV_ATTRIBUTES");
			viewNames.add("DMRV_AVT");
			viewNames.add("DMRV_CHECK_CONSTRAINTS");
			viewNames.add("DMRV_CLASSIFICATION_TYPES");
			viewNames.add("DMRV_COLLECTION_TYPES");
			viewNames.add("DMRV_COLUMNS");
			viewNames.add("DMRV_CONSTR_INDEX_COLUMNS");
			viewNames.add("DMRV_COLUMN_UI");
			viewNames.add("DMRV_DATA_FLOW_DIAGRAM_INFOS");
			viewNames.add("DMRV_DISTINCT_TYPES");
			viewNames.add("DMRV_DOMAINS");
			viewNames.add("DMRV_DOMAIN_AVT");
			viewNames.add("DMRV_DOMAIN_CHECK_CONSTRAINTS");
			viewNames.add("DMRV_DOMAIN_VALUE_RANGES");
			viewNames.add("DMRV_DIAGRAM_ELEMENTS");
			viewNames.add("DMRV_DIAGRAMS");
			viewNames.add("DMRV_ENTITIES");
			viewNames.add("DMRV_ENTITYVIEWS");
			viewNames.add("DMRV_EVENTS");
			viewNames.add("DMRV_EXTERNAL_AGENTS");
			viewNames.add("DMRV_EXT_AGENT_FLOWS");
			viewNames.add("DMRV_EXT_AGENT_EXT_DATAS");
			viewNames.add("DMRV_EXTERNAL_DATAS");
			viewNames.add("DMRV_FLOW_INFO_STRUCTURES");
			viewNames.add("DMRV_FLOWS");
			viewNames.add("DMRV_FOREIGNKEYS");
			viewNames.add("DMRV_INDEXES");
			viewNames.add("DMRV_INFO_STORES");
			viewNames.add("DMRV_INFO_STRUCTURES");
			viewNames.add("DMRV_KEYS");
			viewNames.add("DMRV_KEY_ATTRIBUTES");
			viewNames.add("DMRV_KEY_ELEMENTS");
			viewNames.add("DMRV_LOGICAL_TO_NATIVE");
			viewNames.add("DMRV_LOGICAL_TYPES");
			viewNames.add("DMRV_MAPPINGS");
			viewNames.add("DMRV_NATIVE_TO_LOGICAL");
			viewNames.add("DMRV_NOTES");
			viewNames.add("DMRV_PK_OID_COLUMNS");
			viewNames.add("DMRV_PROCESS_ATTRIBUTES");
			viewNames.add("DMRV_PROCESS_ENTITIES");
			viewNames.add("DMRV_PROCESSES");
			viewNames.add("DMRV_RDBMS_SITES");
			viewNames.add("DMRV_RECORD_STRUCTURES");
			viewNames.add("DMRV_RECORD_STRUCT_EXT_DATAS");
			viewNames.add("DMRV_RELATIONSHIPS");
			viewNames.add("DMRV_ROLES");
			viewNames.add("DMRV_ROLE_PROCESSES");
			viewNames.add("DMRV_SPATIAL_COLUMN_DEFINITION");
			viewNames.add("DMRV_SPATIAL_DIMENSIONS");
			viewNames.add("DMRV_STRUCTURED_TYPES");
			viewNames.add("DMRV_STRUCT_TYPE_ATTRS");
			viewNames.add("DMRV_STRUCT_TYPE_METHODS");
			viewNames.add("DMRV_STRUCT_TYPE_METHOD_PARS");
			viewNames.add("DMRV_TABLES");
			viewNames.add("DMRV_COLUMN_GROUPS");
			viewNames.add("DMRV_TABLEVIEWS");
			viewNames.add("DMRV_TABLE_CONSTRAINTS");
			viewNames.add("DMRV_TABLE_INCLUDE_SCRIPTS");
			viewNames.add("DMRV_TASK_PARAMS");
			viewNames.add("DMRV_TASK_PARAMS_ITEMS");
			viewNames.add("DMRV_TRANSFORMATION_PACKAGES");
			viewNames.add("DMRV_TRANSFORMATION_TASKS");
			viewNames.add("DMRV_TRANSFORMATION_TASK_INFOS");
			viewNames.add("DMRV_TRANSFORMATION_FLOWS");
			viewNames.add("DMRV_TRANSFORMATIONS");
			viewNames.add("DMRV_VALUE_RANGES");
			viewNames.add("DMRV_VIEW_COLUMNS");
			viewNames.add("DMRV_VIEW_CONTAINERS");
			viewNames.add("DMRV_VIEW_ORDER_GROUPBY");
			viewNames.add("DMRV_LARGE_TEXT");
			viewNames.add("DMRV_MODEL_NAMING_OPTIONS");
		}
		return viewNames;
	}


	//Creates the glossary tables and views, the diagrams view and the glossary terms index.
	public static boolean createGlossary(Connection con) throws Exception{
		boolean result = false;

		// One statement runs all the DDL in sequence. Any failure throws out of this method, and
		// statements that already ran are not undone here.
		Statement stmt = con.createStatement();
		try{
			// The tables must be created before the views below, which select from them.
			stmt.execute("CREATE TABLE DMRS_GLOSSARIES (Glossary_ID VARCHAR2 (70) NOT NULL, Glossary_OVID VARCHAR2 (36) NOT NULL, Glossary_Name VARCHAR2 (256) NOT NULL, File_Name VARCHAR2 (256), Description VARCHAR2 (4000), Incomplete_Modifiers CHAR(1), Case_Sensitive CHAR(1), Unique_Abbrevs CHAR(1), Separator_Type VARCHAR2(10), Separator_Char CHAR(1), Date_Published TIMESTAMP NOT NULL, Published_By VARCHAR2 (80), Persistence_Version NUMBER (5,2) NOT NULL, Version_Comments VARCHAR2 (4000))");
			stmt.execute("CREATE TABLE DMRS_GLOSSARY_TERMS (Term_ID VARCHAR2 (70) NOT NULL, Term_OVID VARCHAR2 (36) NOT NULL, Term_Name VARCHAR2 (256) NOT NULL, Short_Description VARCHAR2 (4000), Abbrev VARCHAR2 (256), Alt_Abbrev VARCHAR2 (256), Prime_Word CHAR (1), Class_Word CHAR (1), Modifier CHAR (1), Qualifier CHAR (1), Glossary_ID VARCHAR2 (70) NOT NULL, Glossary_OVID VARCHAR2 (36) NOT NULL, Glossary_Name VARCHAR2 (256) NOT NULL, Plural  VARCHAR2 (256))");
			stmt.execute("CREATE VIEW DMRV_GLOSSARIES (Glossary_ID, Glossary_OVID, Glossary_Name, File_Name, Description, Incomplete_Modifiers, Case_Sensitive, Unique_Abbrevs, Separator_Type, Separator_Char, Date_Published, Published_By, Persistence_Version, Version_Comments) AS select  Glossary_ID, Glossary_OVID, Glossary_Name, File_Name, Description, Incomplete_Modifiers, Case_Sensitive, Unique_Abbrevs, Separator_Type, Separator_Char, Date_Published, Published_By, Persistence_Version, Version_Comments from DMRS_GLOSSARIES");
			// This view exposes every term column except Plural.
			stmt.execute("CREATE VIEW DMRV_GLOSSARY_TERMS (Term_ID, Term_OVID, Term_Name, Short_Description, Abbrev, Alt_Abbrev, Prime_Word, Class_Word, Modifier, Qualifier, Glossary_ID, Glossary_OVID, Glossary_Name) AS select  Term_ID, Term_OVID, Term_Name, Short_Description, Abbrev, Alt_Abbrev, Prime_Word, Class_Word, Modifier, Qualifier, Glossary_ID, Glossary_OVID, Glossary_Name from DMRS_GLOSSARY_TERMS");
			// This view reads DMRS_DIAGRAMS, which is not created in this method and must already
			// exist. Pdf_Name is derived by appending '.PDF', so a diagram named "Main" gets
			// "Main.PDF".
			stmt.execute("CREATE VIEW DMRS_VDIAGRAMS (Diagram_Name, Object_Id, Ovid, Diagram_Type, Is_Display, Visible, Master_Diagram_Id, Master_Diagram_Ovid, Model_Id, Model_Ovid, Model_Name, Notation, Show_All_Details, Show_Names_Only, Show_Elements, Show_Datatype, Show_Keys, Autoroute, Box_In_Box, Diagram_Svg, Diagram_Pdf, Design_Ovid, Pdf_Name) As Select Diagram_Name, Object_Id, Ovid, Diagram_Type, Is_Display, Visible, Master_Diagram_Id, Master_Diagram_Ovid, Model_Id, Model_Ovid, Model_Name, Notation, Show_All_Details, Show_Names_Only, Show_Elements, Show_Datatype,Show_Keys, Autoroute, Box_In_Box, Diagram_Svg, Diagram_Pdf,  Design_Ovid, Diagram_Name||'.PDF' from DMRS_DIAGRAMS");
			// The index is on Glossary_OVID of the terms table, the column that refers back to a
			// glossary.
			stmt.execute("CREATE INDEX GLOSSARY_TERMS_FK_IDX ON DMRS_GLOSSARY_TERMS (Glossary_OVID ASC)");
			// This is reached only after every statement succeeds. On failure the exception
			// propagates, so callers see either true or an exception.
			result = true;
		}finally{
			if (null != stmt){
				stmt.close();
			}
		}

		return result;
	}
	
	/**
	 * Runs the package specification script and then the package body script against the
	 * connection. A SQLException is logged and reported in a dialog rather than thrown, while
	 * other exceptions, such as I/O errors, propagate to the caller.
	 */
	public static boolean loadPLSQLStoredProcedures(Connection con) throws Exception{
		boolean result = false;
		
		Statement stmt = con.createStatement();
		StringBuffer buffer;
		try{
			// The TreeMap iterates keys in ascending order, so key 1 (the specification) always
			// runs before key 2 (the body). New scripts must get keys that place them after their
			// dependencies.
			TreeMap filesTreeMap = new TreeMap();
			filesTreeMap.put(1, new File(ApplicationView.basePath, "reports/Pkg_Osdm_Utils.sql")); //This should appear before the pkg body
			filesTreeMap.put(2, new File(ApplicationView.basePath, "reports/Pkg_Osdm_Utils_body.sql"));
			
			Set keys = filesTreeMap.keySet();
			Iterator iter = keys.iterator();
			while( iter.hasNext() ){
				File file = (File)filesTreeMap.get(iter.next());
				// If a later file is missing, the earlier scripts have already been executed, and
				// the method still returns false.
				if (!file.exists()){
					LOGGER.error("File needed for reporting is missing :" + file.getCanonicalPath() );
					return result;
				}
				buffer = new StringBuffer();
				FileInputStream fis = new FileInputStream(file);
				// The reader uses the platform default charset.
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader reader = new BufferedReader( isr );
				while ( reader.ready() ){
					String line = reader.readLine();
					// Each line is prefixed with a newline, so the text starts with "\n" and has
					// no newline after the last line. For example, lines "A" and "B/" become
					// "\nA\nB/".
					buffer.append("\n").append(line); 
				}
				//Remove the last character of the script text before executing it
				buffer.delete(buffer.length()-1, buffer.length());
				// Each file is sent as a single statement, so a script must hold exactly one
				// PL/SQL unit.
				stmt.executeUpdate(buffer.toString());
				reader.close();
				isr.close();
				fis.close();
			}
		}catch(SQLException ex){
			LOGGER.error("SchemaFactory loadPLSQLStoredProcedures : Error = " + ex.getMessage());
			// Only SQL errors reach the user as a dialog. The method then continues to the finally
			// block and returns normally.
			MessageDialogs.showErrorMessage(Messages.getString("SchemaFactory.ErrMsgPSPLogFile"));
		}finally{
			if (null != stmt){
				stmt.close();
			}
		}
		
		return result;
		
	}
}
