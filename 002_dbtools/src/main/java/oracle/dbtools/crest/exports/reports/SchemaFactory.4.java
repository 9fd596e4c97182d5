package oracle.dbtools.crest.exports.reports;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.exports.Messages;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Maintains the reporting repository schema: drops the glossary and
 * repository objects, rebuilds or disables indexes, and lists index names.
 */
public class SchemaFactory {
	
	
		private static final Logger LOGGER = new Logger(SchemaFactory.class);
	
	    /**
	     * Drop glossary tables and views
	     *
	     * @param connection
	     * @return <code>boolean</code> true if successful
	     */
	    public static boolean dropGlossary(Connection connection) {

	        try {
				
				// One Statement serves every drop below. Only a failure to create or close it
				// reaches the outer catch and returns false.
				Statement stmt = connection.createStatement();
				String script="";

			// Each drop has its own try, so a missing table or view is logged and the next drop
			// still runs. The order of these five drops does not matter.
			try {
				// CASCADE CONSTRAINTS also removes foreign keys in other tables that point here,
				// so the two glossary tables can be dropped in either order.
				stmt.execute("DROP TABLE DMRS_GLOSSARIES CASCADE CONSTRAINTS" );
			}catch (SQLException e) {
				LOGGER.error("SchemaFactory.dropGlossary : Table=DMRS_GLOSSARIES : Error="+
	        		e.getMessage());
			}
			try {
				stmt.execute("DROP TABLE DMRS_GLOSSARY_TERMS CASCADE CONSTRAINTS" );
			}catch (SQLException e) {
				LOGGER.error("SchemaFactory.dropGlossary : Table=DMRS_GLOSSARY_TERMS : Error="+
	        		e.getMessage());
			}
			try {
				stmt.execute("DROP VIEW DMRV_GLOSSARIES" );
			}catch (SQLException e) {
				LOGGER.error("SchemaFactory.dropGlossary : View=DMRV_GLOSSARIES : Error="+
	        		e.getMessage());
			}
			try {
				stmt.execute("DROP VIEW DMRV_GLOSSARY_TERMS" );
			}catch (SQLException e) {
				LOGGER.error("SchemaFactory.dropGlossary : View=DMRV_GLOSSARY_TERMS : Error="+
	        		e.getMessage());
			}
		    // This view is dropped here as well, so callers that only clear the glossary also lose
		    // it. Its log line names dropVDiagrams rather than dropGlossary.
		    try {
				stmt.execute("DROP VIEW DMRS_VDIAGRAMS" );
			}catch (SQLException e) {
				LOGGER.error("SchemaFactory.dropVDiagrams : View=DMRS_VDIAGRAMS : Error="+
	        		e.getMessage());
			}
		    if (stmt != null) {
	        	stmt.close();
	        }

	        // True even when every drop above failed. The result only says that the Statement
	        // could be created and closed, not that the objects are gone.
	        return true;
	        
	        } catch (Exception e) {
				LOGGER.error("SchemaFactory dropGlossary", e);
		    	// The user sees this dialog only when the Statement itself fails. Failures of
		    	// single drops only go to the log.
		    	MessageDialogs.showErrorMessage(Messages
		    			.getString("SchemaFactory.ErrGlosssaryMsg"));
		    	return false;
			}
	        
	    }
	    
	    /**
	     * Drop the whole the repository with all tables, views and glossary if the repository exists.
	     *
	     * @param connection
	     */
	    public static void dropRepository(Connection connection) {
	        try {
	            // A null connection returns quietly, with no dialog and no log entry.
	            if (connection == null) {
	                return;
	            }
	            // Auto-commit is off so that the drops end in the single commit below, or in the
	            // rollback in the catch.
	            connection.setAutoCommit(false);
	            try {
	                // A version of 0 means no repository schema exists. Any other value chooses
	                // which table and view names are dropped.
	                float schemaVersion = SchemaFactory.schemaVersion(connection);
	
	                // If schema does not exist then return
	                if (schemaVersion == 0f) {
	                    MessageDialogs.showMessage(Messages
	                            .getString("SchemaFactory.RepositoryDoesNotExist")); //$NON-NLS-1$
	                    return;
	                } else {
	                    // Drop Tables
	                    List<String> tables = SchemaFactory
	                            .getTableNames(schemaVersion);
	                    // Tables go before views. A failed table drop is logged and the loop moves
	                    // on, so one missing table does not block the others.
	                    for (String table : tables) {
	                    	try {
		                        PreparedStatement statement = connection
		                                .prepareStatement("drop table " //$NON-NLS-1$
		                                        + table + " CASCADE CONSTRAINTS"); //$NON-NLS-1$
		                        statement.execute();
		                        statement.close();
	                    	}catch (SQLException e) {
	                        	LOGGER.error("SchemaFactory.dropRepository : Table="+
	                        		table+" : Error="+e.getMessage());
	                    	}
	                    }
	
	                    // Drop Views
	                    List<String> views = SchemaFactory
	                            .getViewNames(schemaVersion);
	                    // Views are dropped after the tables. A view whose base table is gone can
	                    // still be dropped, and each failure is only logged.
	                    for (String view : views) {
	                    	try {
	                        	PreparedStatement statement = connection
	                                .prepareStatement("drop view " + view); //$NON-NLS-1$
	                        	statement.execute();
	                        	statement.close();
	                    	}catch (SQLException e) {
	                        	LOGGER.error("SchemaFactory.dropRepository : View="+
		                        		view+" : Error="+e.getMessage());
		                    }
	                    }
	                    // Drop Packages
	                    try {
	                    	PreparedStatement statement = connection
                                .prepareStatement("drop package pkg_osdm_utils"); //$NON-NLS-1$
                    	statement.execute();
                    	statement.close();
	                    } catch (SQLException e) {
	                    	LOGGER.error("SchemaFactory.dropRepository : Package=pkg_osdm_utils : Error="+
	                        		e.getMessage());
		            	}
	                    // Drop Types
		                    try {
		                    	PreparedStatement statement = connection
	                                .prepareStatement("drop type report_template"); //$NON-NLS-1$
	                    	statement.execute();
	                    	statement.close();
		                    } catch (SQLException e) {
		                    	LOGGER.error("SchemaFactory.dropRepository : Type=report_template : Error="+
		                        		e.getMessage());
			            	}
	
	                    // The boolean result is ignored. dropGlossary shows its own error dialog
	                    // on failure, and the commit and the "dropped" message still follow.
	                    dropGlossary(connection);
	                    
	                    // Version 0.1 has no DMRS_INSTALLATION view, so the drop is skipped only
	                    // for that exact value. This relies on schemaVersion returning the same
	                    // float literal.
	                    if (schemaVersion != 0.1f) {
	                    	try {
	                            PreparedStatement statement = connection
	                                    .prepareStatement("DROP VIEW DMRS_INSTALLATION"); //$NON-NLS-1$
	                            statement.execute();
	                            statement.close();
	                    	} catch (SQLException e) {
	                        	LOGGER.error("SchemaFactory.dropRepository : View=DMRS_INSTALLATION : Error="+
	                            		e.getMessage());
			            	}
	                    }
	                    
	                    // The commit is reached even after logged drop failures, so the "dropped"
	                    // message does not mean every object was removed.
	                    connection.commit();
	
	                    MessageDialogs
	                            .showMessage(Messages
	                                    .getString("SchemaFactory.RepositoryDropped")); //$NON-NLS-1$
	                }
	            } catch (DifferentVersionException e) {
	                // A version mismatch shows a warning and returns without calling rollback.
	                MessageDialogs
	                        .showWarningMessage(Messages
	                                .getString("SchemaFactory.DBSchemaOutOfDate")); //$NON-NLS-1$
	            } catch (Exception e) {
	                // Rollback runs only for unexpected errors here. If rollback itself throws,
	                // the outer catch logs it and shows the same error dialog.
	                connection.rollback();
	                LOGGER.error("SchemaFactory.dropRepository", e); //$NON-NLS-1$
	                MessageDialogs
	                        .showErrorMessage(Messages
	                                .getString("SchemaFactory.UnableToDropRepository")); //$NON-NLS-1$
	                return;
	            }
	
	        } catch (Exception e) {
	            LOGGER.error("SchemaFactory.dropRepository", e); //$NON-NLS-1$
	            MessageDialogs
	                    .showErrorMessage(Messages
	                            .getString("SchemaFactory.UnableToDropRepository")); //$NON-NLS-1$
	        }
	    }
	
	    /**
	     * Re-builds all the necessary indexes
	     *
	     * @param connection
	     */
	    public static void enableIndexes(Connection connection) {
	
	        if (connection != null) {
	            try {
	                // The version is read only to check that the repository exists. The index list
	                // below does not depend on it.
	                float schemaVersion = SchemaFactory.schemaVersion(connection);
	
	                // If schema does not exist then show a message
	                if (schemaVersion == 0f) {
	                    MessageDialogs.showMessage(Messages
	                            .getString("SchemaFactory.RepositoryDoesNotExist")); //$NON-NLS-1$
	                } else {
	
	                    // The same fixed list as in disableIndexes, so the two methods work as a
	                    // pair. REBUILD makes an index marked UNUSABLE valid again.
	                    List<String> indexes = getIndexNames();
	
	                    for (String index : indexes) {
	                    	// Each index is handled on its own. A name that does not exist in this
	                    	// schema is logged and skipped.
	                    	try {
	                        	PreparedStatement statement = connection
	                                .prepareStatement("ALTER INDEX " //$NON-NLS-1$
	                                        + index + " REBUILD"); //$NON-NLS-1$
	                        	statement.execute();
	                        	statement.close();
	
	                    	} catch (SQLException e) {
	                        	LOGGER.error("SchemaFactory.enableIndexes : Index="+
	                        		index+" : Error="+e.getMessage());
		                    }
	                    }
	                }
	
	                // This message is shown in both branches, including after the "does not exist"
	                // message and after logged per-index failures.
	                MessageDialogs
	                        .showMessage(Messages
	                                .getString("SchemaFactory.IndexesRebuilded")); //$NON-NLS-1$
	
	            } catch (Exception e) {
	                LOGGER.error("SchemaFactory.enableIndexes", e); //$NON-NLS-1$
	                MessageDialogs
	                        .showErrorMessage(Messages
	                                .getString("SchemaFactory.EnableIndexesErr")); //$NON-NLS-1$
	                // Only errors outside the per-index loop end up here, such as a failure while
	                // reading the schema version.
	                return;
	            }
	
	        }
	
	    }
	    
	    /**
	     * Disables all the necessary indexes
	     *
	     * @param connection
	     */
	    public static void disableIndexes(Connection connection) {
	
	    	if (connection != null) {
	            try {
	                // This matches enableIndexes: the version is only used as an existence check.
	                float schemaVersion = SchemaFactory.schemaVersion(connection);
	
	                // If schema does not exist then show a message
	                if (schemaVersion == 0f) {
	                    MessageDialogs.showMessage(Messages
	                            .getString("SchemaFactory.RepositoryDoesNotExist")); //$NON-NLS-1$
	                } else {
						// Marking the indexes UNUSABLE makes Oracle stop maintaining them until
						// enableIndexes rebuilds them.
						List<String> indexes = getIndexNames();

						for (String index : indexes) {
	                    	try {
	                        	PreparedStatement statement = connection
	                                .prepareStatement("ALTER INDEX " //$NON-NLS-1$
	                                        + index + " UNUSABLE"); //$NON-NLS-1$
	                        	statement.execute();
	                        	statement.close();
	
	                    	} catch (SQLException e) {
	                        	LOGGER.error("SchemaFactory.disableIndexes : Index="+
	                        		index+" : Error="+e.getMessage());
		                    }
	                    }
	                }
	
	                // As in enableIndexes, this message appears even when the repository is
	                // missing or some indexes failed.
	                MessageDialogs
	                        .showMessage(Messages
	                                .getString("SchemaFactory.IndexesDisabled")); //$NON-NLS-1$
	
	            } catch (Exception e) {
	                LOGGER.error("SchemaFactory.enableIndexes", e); //$NON-NLS-1$
	                MessageDialogs
	                        .showErrorMessage(Messages
	                                .getString("SchemaFactory.DisableIndexesErr")); //$NON-NLS-1$
	                return;
	            }
	
	        }
	
	    }
	
	    /**
	     * Get all created indexes
	     *
	     * @return <code>List</code> list with index names
	     */
	    public static List getIndexNames() {
	        // The list is fixed and the same for every schema version. Entries that are absent
	        // from a given repository simply fail and are logged by the callers.
	        List<String> list = new ArrayList<String>();
	
	        // Names are unquoted in the SQL, so Oracle folds them to upper case. Mixed-case
	        // entries such as the "v1" and "v2" suffixes therefore match upper-case index names.
	        list.add("ATTRIBUTES_PK_IDX"); //$NON-NLS-1$
	        list.add("BUSINESS_INFO_PK_IDX"); //$NON-NLS-1$
	        list.add("CHANGE_REQUESTS_PK_IDX"); //$NON-NLS-1$
	        list.add("CHANGE_REQ_ELEMENTS_FK1_IDX"); //$NON-NLS-1$
	        list.add("CHANGE_REQ_ELEMENTS_FK2_IDX"); //$NON-NLS-1$
	        list.add("CLASS_TYPES_PK_IDX"); //$NON-NLS-1$
	        list.add("DMRS_COLL_TYPES_PK_IDX"); //$NON-NLS-1$
	        list.add("COLUMNS_PK_IDX"); //$NON-NLS-1$
	        list.add("COLUMNS_FK_IDX"); //$NON-NLS-1$
	        list.add("COLUMN_GROUPS_FK_IDX"); //$NON-NLS-1$
	        list.add("COLUMN_UI_FK_IDX"); //$NON-NLS-1$
	        list.add("CONSTR_INDEX_COLUMNS_FK_IDX"); //$NON-NLS-1$
	        list.add("CONTACTS_PK_IDX"); //$NON-NLS-1$
	        list.add("CONTACT_EMAILS_FK1_IDX"); //$NON-NLS-1$
	        list.add("CONTACT_LOCATIONS_FK1_IDX"); //$NON-NLS-1$
	        list.add("CONTACT_RES_LOCATORS_FK1_IDX"); //$NON-NLS-1$
	        list.add("CONTACT_TELEPHONES_FK1_IDX"); //$NON-NLS-1$
	        list.add("CUBES_PK_IDX"); //$NON-NLS-1$
	        list.add("CUBES_FK_IDX"); //$NON-NLS-1$
	        list.add("CUBE_DIMENSIONS_FK1_IDX"); //$NON-NLS-1$
	        list.add("CUBE_DIMENSIONS_FK2_IDX"); //$NON-NLS-1$
	        list.add("DESIGNS_PK_IDX"); //$NON-NLS-1$
	        list.add("DIAGRAMS_PK_IDX"); //$NON-NLS-1$
	        list.add("DIAGRAMS_FK_IDX"); //$NON-NLS-1$
	        list.add("DIAGRAM_ELEMENTS_PK_IDX"); //$NON-NLS-1$
	        list.add("DIAGRAM_ELEMENTS_FK_IDX"); //$NON-NLS-1$
	        list.add("DFD_INFOS_FK1_IDX"); //$NON-NLS-1$
	        list.add("DFD_INFOS_FK2_IDX"); //$NON-NLS-1$
	        list.add("DIMENSIONS_PK_IDX"); //$NON-NLS-1$
	        list.add("DIMENSIONS_FK_IDX"); //$NON-NLS-1$
	        list.add("DIMENSION_CALC_ATTRS_FK_IDX"); //$NON-NLS-1$
	        list.add("DIMENSION_LEVELS_FK_IDX"); //$NON-NLS-1$
            list.add("DISTINCT_TYPES_PK_IDX"); //$NON-NLS-1$
	        list.add("DOCUMENTS_PK_IDX"); //$NON-NLS-1$
	        list.add("DOCUMENT_ELEMENTS_FK1_IDX"); //$NON-NLS-1$
	        list.add("DOCUMENT_ELEMENTS_FK2_IDX"); //$NON-NLS-1$
	        list.add("DOMAINS_PK_IDX"); //$NON-NLS-1$
	        list.add("DOMAINS_PK1_IDX"); //$NON-NLS-1$
	        // The "v1" entries sit next to the plain names, and both are attempted. Whichever does
	        // not exist in this schema fails and is logged.
	        list.add("DOMAINS_FK_IDXv1"); //$NON-NLS-1$
	        list.add("DOMAIN_AVT_FK_IDX"); //$NON-NLS-1$
	        list.add("DOMAIN_CHECK_CONSTR_FK_IDX"); //$NON-NLS-1$
	        list.add("DOMAIN_VALUE_RANGES_FK_IDX"); //$NON-NLS-1$
	        list.add("EMAILS_PK_IDX"); //$NON-NLS-1$
	        list.add("ENTITIES_PK_IDX"); //$NON-NLS-1$
	        list.add("ENTITIES_FK_IDX"); //$NON-NLS-1$
	        list.add("ENTITIES_FK_IDXv1"); //$NON-NLS-1$
	        list.add("ENTITYVIEWS_PK_IDX"); //$NON-NLS-1$
	        list.add("ENTITYVIEWS_FK_IDX"); //$NON-NLS-1$
	        list.add("EVENTS_PK_IDX"); //$NON-NLS-1$
	        list.add("EVENTS_FK_MODEL_IDX"); //$NON-NLS-1$
	        list.add("EVENTS_FK_FLOW_IDX"); //$NON-NLS-1$
	        list.add("EXT_AGENTS_PK_IDX"); //$NON-NLS-1$
	        list.add("EXT_AGENTS_FK_DIAGRAM_IDX"); //$NON-NLS-1$
	        list.add("EXT_AGENT_EXT_DATAS_FK1_IDX"); //$NON-NLS-1$
	        list.add("EXT_AGENT_EXT_DATAS_FK2_IDX"); //$NON-NLS-1$
	        list.add("EXT_AGENT_FLOWS_FK1_IDX"); //$NON-NLS-1$
	        list.add("EXT_AGENT_FLOWS_FK2_IDX"); //$NON-NLS-1$
	        list.add("EXT_DATAS_PK_IDX"); //$NON-NLS-1$
	        list.add("EXT_DATAS_FK_MODEL_IDX"); //$NON-NLS-1$
	        list.add("FACT_ENTITIES_FK_IDX"); //$NON-NLS-1$
	        list.add("FACT_ENTITIES_JOINS_FK_IDX"); //$NON-NLS-1$
	        list.add("FLOWS_PK_IDX"); //$NON-NLS-1$
	        list.add("FLOWS_FK_DIAGRAM_IDX"); //$NON-NLS-1$
	        list.add("FLOW_INFO_STRUCTS_FK1_IDX"); //$NON-NLS-1$
	        list.add("FLOW_INFO_STRUCTS_FK2_IDX"); //$NON-NLS-1$
	        list.add("FOREIGNKEYS_PK_IDX"); //$NON-NLS-1$
	        list.add("FOREIGNKEYS_FK_IDX"); //$NON-NLS-1$
	        list.add("HIERARCHIES_PK_IDX"); //$NON-NLS-1$
	        list.add("HIERARCHIES_FK_IDX"); //$NON-NLS-1$
	        list.add("HIERARCHY_LEVELS_FK1_IDX"); //$NON-NLS-1$
	        list.add("HIERARCHY_LEVELS_FK2_IDX"); //$NON-NLS-1$
	        list.add("HIERARCHY_ROLLUP_LINKS_FK1_IDX"); //$NON-NLS-1$
	        list.add("HIERARCHY_ROLLUP_LINKS_FK2_IDX"); //$NON-NLS-1$
	        list.add("INDEXES_PK_IDX"); //$NON-NLS-1$
	        list.add("INDEXES_FK_IDX"); //$NON-NLS-1$
	        list.add("INFO_STORES_PK_IDX"); //$NON-NLS-1$
	        list.add("INFO_STORES_FK_MODEL_IDX"); //$NON-NLS-1$
	        list.add("INFO_STRUCTS_PK_IDX"); //$NON-NLS-1$
	        list.add("INFO_STRUCTS_FK_MODEL_IDX"); //$NON-NLS-1$
	        list.add("TASK_PARAMS_PK_IDX"); //$NON-NLS-1$
	        list.add("TASK_PARAMS_FK_TASK_IDX"); //$NON-NLS-1$
	        list.add("TASK_PARAMS_ITEMS_PK_IDX"); //$NON-NLS-1$
	        list.add("TASK_PARAMS_ITEMS_FK_PARS_IDX"); //$NON-NLS-1$
	        list.add("KEYS_PK_IDX"); //$NON-NLS-1$
	        list.add("KEYS_FK_IDX"); //$NON-NLS-1$
	        list.add("KEY_ATTRIBUTES_FK_IDX"); //$NON-NLS-1$
	        list.add("KEY_ELEMENTS_FK_IDX"); //$NON-NLS-1$
	        list.add("LEVELS_PK_IDX"); //$NON-NLS-1$
	        list.add("LEVELS_FK_IDX"); //$NON-NLS-1$
	        list.add("LEVEL_ATTRS_FK_IDX"); //$NON-NLS-1$
	        list.add("LOCATIONS_PK_IDX"); //$NON-NLS-1$
	        list.add("LOGICAL_TO_NATIVE_FK_IDXv1"); //$NON-NLS-1$
	        list.add("LOGICAL_TYPES_PK_IDX"); //$NON-NLS-1$
	        list.add("DMRS_LARGE_TEXT_PK_IDX"); //$NON-NLS-1$
	        list.add("MAPPING_TARGETS_FK1_IDX"); //$NON-NLS-1$
	        list.add("MAPPING_TARGETS_FK2_IDX"); //$NON-NLS-1$
	        list.add("MAPPING_TARGET_SOURCES_FK1_IDX"); //$NON-NLS-1$
	        list.add("MAPPING_TARGET_SOURCES_FK2_IDX"); //$NON-NLS-1$
	        list.add("MAPPING_TARGET_SOURCES_FK3_IDX"); //$NON-NLS-1$
	        list.add("MEASURES_PK_IDX"); //$NON-NLS-1$
	        list.add("MEASURES_FK_IDX"); //$NON-NLS-1$
	        list.add("MEASURE_AGGR_FUNCS_FK_IDX"); //$NON-NLS-1$
	        list.add("AGGR_FUNC_DIMENSIONS_FK_IDX"); //$NON-NLS-1$
	        list.add("AGGR_FUNC_LEVELS_FK_IDX"); //$NON-NLS-1$
	        list.add("MEASURE_FOLDERS_PK_IDX"); //$NON-NLS-1$
	        list.add("MEASURE_FOLDERS_FK_IDX"); //$NON-NLS-1$
	        list.add("MEASURE_FOLDER_MEAS_FK_IDX"); //$NON-NLS-1$
	        list.add("MODELS_PK_IDX"); //$NON-NLS-1$
	        list.add("MODEL_SUBVIEWS_PK_IDX"); //$NON-NLS-1$
	        list.add("MODEL_SUBVIEWS_FK_IDX"); //$NON-NLS-1$
	        list.add("MODEL_DISPLAYS_PK_IDX"); //$NON-NLS-1$
	        list.add("MODEL_DISPLAYS_FK_IDX"); //$NON-NLS-1$
	        list.add("MODEL_NAMING_OPTIONS_FK_IDX"); //$NON-NLS-1$
	        list.add("NATIVE_TO_LOGICAL_FK_IDXv1"); //$NON-NLS-1$
	        list.add("NOTES_PK_IDX"); //$NON-NLS-1$
	        list.add("NOTES_FK_IDX"); //$NON-NLS-1$
	        list.add("PK_OID_COLUMNS_PK_IDX"); //$NON-NLS-1$
	        list.add("PK_OID_COLUMNS_FK_IDX"); //$NON-NLS-1$
	        list.add("PROCESS_ATTRS_PK_IDX"); //$NON-NLS-1$
	        list.add("PROCESS_ENTS_PK_IDX"); //$NON-NLS-1$
	        list.add("PROCESSES_PK_IDX"); //$NON-NLS-1$
	        list.add("PROCESSES_FK_DIAGRAM_IDX"); //$NON-NLS-1$
	        list.add("RAGGED_HIER_LINKS_PK_IDX"); //$NON-NLS-1$
	        list.add("RAGGED_HIER_LINKS_FK_IDX"); //$NON-NLS-1$
	        list.add("RAGGED_HIER_LINK_ATTRS_FK_IDX"); //$NON-NLS-1$
	        list.add("RDBMS_SITES_PK_IDX"); //$NON-NLS-1$
	        list.add("RECORD_STRUCTS_PK_IDX"); //$NON-NLS-1$
	        list.add("RECORD_STRUCTS_FK_MODEL_IDX"); //$NON-NLS-1$
	        list.add("REC_STRUCT_EXT_DATAS_FK1_IDX"); //$NON-NLS-1$
	        list.add("REC_STRUCT_EXT_DATAS_FK2_IDX"); //$NON-NLS-1$
	        list.add("RELATIONSHIPS_PK_IDX"); //$NON-NLS-1$
	        list.add("RELATIONSHIPS_FK_IDX"); //$NON-NLS-1$
	        list.add("RELATIONSHIPS_FK_IDXv1"); //$NON-NLS-1$
	        list.add("RELATIONSHIPS_FK_IDXv2"); //$NON-NLS-1$
	        list.add("RESOURCE_LOCATORS_PK_IDX"); //$NON-NLS-1$
	        list.add("RESPONSIBLE_PARTIES_PK_IDX"); //$NON-NLS-1$
	        list.add("RES_PARTY_CONTACTS_FK1_IDX"); //$NON-NLS-1$
	        list.add("RES_PARTY_CONTACTS_FK2_IDX"); //$NON-NLS-1$
	        list.add("RES_PARTY_ELEMENTS_FK1_IDX"); //$NON-NLS-1$
	        list.add("RES_PARTY_ELEMENTS_FK2_IDX"); //$NON-NLS-1$
	        list.add("ROLES_PK_IDX"); //$NON-NLS-1$
	        list.add("ROLES_FK_MODEL_IDX"); //$NON-NLS-1$
	        list.add("ROLE_PROCESSES_FK1_IDX"); //$NON-NLS-1$
	        list.add("ROLE_PROCESSES_FK2_IDX"); //$NON-NLS-1$
	        list.add("ROLLUP_LINKS_PK_IDX"); //$NON-NLS-1$
	        list.add("ROLLUP_LINKS_FK_IDX"); //$NON-NLS-1$
	        list.add("ROLLUP_LINK_ATTRS_FK_IDX"); //$NON-NLS-1$
	        list.add("SLICES_PK_IDX"); //$NON-NLS-1$
	        list.add("SLICES_FK_IDX"); //$NON-NLS-1$
	        list.add("SLICE_DIM_HIER_LEVEL_FK_IDX"); //$NON-NLS-1$
	        list.add("SLICE_MEASURES_FK_IDX"); //$NON-NLS-1$
	        list.add("SPATIAL_COL_DEFINITION_PK_IDX"); //$NON-NLS-1$
	        list.add("SPATIAL_COL_DEFINITION_FK_IDX"); //$NON-NLS-1$
	        list.add("SPATIAL_DIMENSIONS_FK_IDX"); //$NON-NLS-1$
	        list.add("STRUCTURED_TYPES_PK_IDX"); //$NON-NLS-1$
	        list.add("STRUCT_TYPE_ATTRS_FK_IDX"); //$NON-NLS-1$
	        list.add("STRUCT_TYPE_METHODS_FK_IDX"); //$NON-NLS-1$
	        list.add("STRUCT_TYPE_METHOD_PARS_FK_IDX"); //$NON-NLS-1$
	        list.add("TABLES_PK_IDX"); //$NON-NLS-1$
	        list.add("TABLES_FK_IDX"); //$NON-NLS-1$
	        list.add("TABLES_FK_IDXv1"); //$NON-NLS-1$
	        list.add("TABLEVIEWS_PK_IDX"); //$NON-NLS-1$
	        list.add("TABLEVIEWS_FK_IDX"); //$NON-NLS-1$
	        list.add("TABLE_CONSTRAINTS_FK_IDX"); //$NON-NLS-1$
	        list.add("TABLE_INCLUDE_SCRIPTS_FK_IDX"); //$NON-NLS-1$
	        list.add("TELEPHONES_PK_IDX"); //$NON-NLS-1$
	        list.add("TRANSFORM_PACKS_PK_IDX"); //$NON-NLS-1$
	        list.add("TRANSFORM_PACKS_FK_MODEL_IDX"); //$NON-NLS-1$
	        list.add("TRANSFORM_TASKS_PK_IDX"); //$NON-NLS-1$
	        list.add("TRANSFORM_TASKS_FK_PACK_IDX"); //$NON-NLS-1$
	        list.add("TRANSFORM_TASK_INFOS_FK1_IDX"); //$NON-NLS-1$
	        list.add("TRANSFORM_TASK_INFOS_FK2_IDX"); //$NON-NLS-1$
	        list.add("TRANSFORM_FLOWS_PK_IDX"); //$NON-NLS-1$
	        list.add("TRANSFORM_FLOWS_FK_TASK_IDX"); //$NON-NLS-1$
	        list.add("TRANSFORMS_PK_IDX"); //$NON-NLS-1$
	        list.add("TRANSFORMS_FK_TASK_IDX"); //$NON-NLS-1$
	        list.add("VIEW_COLUMNS_FK_IDX"); //$NON-NLS-1$
	        list.add("VIEW_CONTAINERS_FK_IDX"); //$NON-NLS-1$
	        list.add("VIEW_ORDER_GROUPBY_FK_IDX"); //$NON-NLS-1$
	        list.add("ATTRIBUTES_CONTAINER_OVID_IDX"); //$NON-NLS-1$
	        list.add("MAPPINGS_REL_OBJ_OVID_IDX"); //$NON-NLS-1$
	        list.add("MAPPINGS_LOG_OBJ_OVID_IDX"); //$NON-NLS-1$
	        list.add("VL_DATAELEMENT_OVID_IDX"); //$NON-NLS-1$
	        list.add("AVT_DATAELEMENT_OVID_IDX"); //$NON-NLS-1$
	        // This name is used exactly as written. It must match the index name in the schema
	        // character for character, apart from letter case, or the rebuild or disable fails and
	        // is logged.
	        list.add("CC_DATAELEMENT_OVID_DX"); //$NON-NLS-1$
	        list.add("PROCESS_ENTS_ENT_IDX"); //$NON-NLS-1$
	        list.add("TABLES_NAME_IDX"); //$NON-NLS-1$
	        list.add("MODELS_NAME_IDX"); //$NON-NLS-1$
	        list.add("GLOSSARIES_OVID_IDX"); //$NON-NLS-1$
	        
	        // A new list is built on every call, so callers may change it without affecting later
	        // calls.
	        return list;
	    }
	
	}
