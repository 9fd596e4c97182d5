/*
 * Reads data file details from an Oracle database into the storage design, but only when the
 * handler was built with the DBA flag set; otherwise generate only writes its two timing log
 * entries. generate collects every standard, temporary and undo tablespace already present in the
 * storage design and queries dba_temp_files or dba_data_files once per tablespace. Each query uses
 * one of two prepared statements, which are created on first need and reused with a new tablespace
 * name. Each returned row becomes a DataFileOracle, with its size, maximum size, autoextend and
 * next block size converted from the row. assignToTablespace then links it to the tablespace in
 * the way the design's version requires.
 */
package oracle.dbtools.crest.imports.metadata.oracle;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.AbstractMOHandler;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.DataFileOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TemporaryTablespaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UndoTablespaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.DataFileOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.TemporaryTablespaceOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.DataFileOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.StorageDesignOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.TemporaryTablespaceOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.TimeLog;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Import handler for data files; the tablespaces must already be in the storage design when
 * generate runs, since only those are queried.
 */
public class MOHDatafileOracle extends AbstractMOHandler {

	/**
	 * Returned by getType as the object type this handler imports.
	 */
	public static final String OBJECT_TYPE = "DATAFILE";

	private static final Logger LOGGER = new Logger(MOHDatafileOracle.class);
    
	// if true - DBA, else non-DBA privilege
	protected boolean dbaUser;
					
	/**
	 * Defaults to a non-DBA user, so generate creates no data files.
	 */
	public MOHDatafileOracle(AbstractDBMExtractionHandler extractor, ApplicationView app) {
        super(extractor, app);
        this.dbaUser = false;
    }

    /**
     * The dba flag alone decides whether generate queries the dba_ views.
     */
    public MOHDatafileOracle(AbstractDBMExtractionHandler extractor, ApplicationView app, boolean dba) {
        super(extractor, app);
        this.dbaUser = dba;
    }
    
	@Override
	public String getType() {
		return OBJECT_TYPE;
	}

	/**
	 * Neither selected nor importLogger is read here; which tablespaces are processed comes only
	 * from the storage design.
	 */
	@Override
	public void generate(Connection conn, List selected, ImportLogger importLogger) throws Exception {
        TimeLog.log("Data File begin");
        // Without DBA access the whole import is skipped and only the timing entries are logged.
        if (dbaUser) {
			/*
			 * For each table space one of the following queries is run:
			 *
			 *  - temporary table spaces are read from dba_temp_files
			 *  - standard and undo table spaces are read from dba_data_files
			 *
			 *  SELECT FILE_NAME, TABLESPACE_NAME, BYTES,
			 *         AUTOEXTENSIBLE, MAXBYTES, INCREMENT_BY
			 *  FROM dba_data_files | dba_temp_files
			 *  WHERE TABLESPACE_NAME = ?
			 *  ORDER BY relative_fno, TABLESPACE_NAME
			 */
            PreparedStatement preLoadDtFiles = null;
            // Both statements start null and are prepared only when a tablespace of that kind
            // first appears, so a view that no tablespace needs is never queried.
            PreparedStatement preLoadTempDtFiles = null;
			// Standard tablespaces come first, then temporary, then undo, so results are processed
			// in that order.
			List tablespaces = getTablespaces();
            // for each tablespace DBA has read access:
			for (Iterator iterator = tablespaces.iterator(); iterator.hasNext();) {
				StorageObject tablespace = (StorageObject) iterator.next();
				StringBuffer stringBuffer;
				// run query on  "dba_temp_files"
                ResultSet dt_file_names = null;
				// Temporary tablespaces read dba_temp_files; standard and undo tablespaces both
				// fall through to dba_data_files.
				if (tablespace instanceof TemporaryTablespaceOracle) {
					// Prepared once and reused for every later temporary tablespace; only the
					// bound name changes.
					if (preLoadTempDtFiles == null) {
						stringBuffer = new StringBuffer();
						stringBuffer.append("SELECT").append(' ');
						stringBuffer.append("FILE_NAME").append(',');
						stringBuffer.append("TABLESPACE_NAME").append(',');
						stringBuffer.append("BYTES").append(',');
						stringBuffer.append("AUTOEXTENSIBLE").append(',');
						stringBuffer.append("MAXBYTES").append(',');
						stringBuffer.append("INCREMENT_BY").append(' ');
						stringBuffer.append("FROM").append(' ');
						stringBuffer.append("dba_temp_files").append(' ');
						stringBuffer.append("WHERE").append(' ').append("TABLESPACE_NAME").append(' ');
						stringBuffer.append('=').append(' ').append('?').append(' ');
						stringBuffer.append("ORDER BY").append(' ');
						stringBuffer.append("relative_fno").append(',');
						stringBuffer.append("TABLESPACE_NAME");
						preLoadTempDtFiles = conn.prepareStatement(stringBuffer.toString());
					}
					try {
						// The tablespace name is bound as the single WHERE parameter.
						preLoadTempDtFiles.setString(1, tablespace.getName());
						dt_file_names = preLoadTempDtFiles.executeQuery();
					} catch (Exception e) {
                        // A failed query leaves dt_file_names null, so the row loop is skipped and
                        // the next tablespace is still processed.
                        System.out.println("MOHDatafileOracle.generate(): " + e.getMessage());
                        // An ORA-00942 prefix is reported as a missing SELECT privilege; any other
                        // failure is logged with its exception.
                        if (e.getMessage().startsWith("ORA-00942")) {
                            // table or view does not exist
                            LOGGER.error("MOHDatafileOracle.generate(): current connection user has no SELECT privilege on dba_temp_files");
                        } else {
                            LOGGER.error("MOHDatafileOracle.generate():", e);
                        }
					}
				}
				// run query on "dba_data_files"
				else {
					// Same lazy preparation as the temporary statement, against dba_data_files.
					if (preLoadDtFiles == null) {
						stringBuffer = new StringBuffer();
						stringBuffer.append("SELECT").append(' ');
						stringBuffer.append("FILE_NAME").append(',');
						stringBuffer.append("TABLESPACE_NAME").append(',');
						stringBuffer.append("BYTES").append(',');
						stringBuffer.append("AUTOEXTENSIBLE").append(',');
						stringBuffer.append("MAXBYTES").append(',');
						stringBuffer.append("INCREMENT_BY").append(' ');
						stringBuffer.append("FROM").append(' ');
						stringBuffer.append("dba_data_files").append(' ');
						stringBuffer.append("WHERE").append(' ').append("TABLESPACE_NAME").append(' ');
						stringBuffer.append('=').append(' ').append('?').append(' ');
						stringBuffer.append("ORDER BY").append(' ');
						stringBuffer.append("relative_fno").append(',');
						stringBuffer.append("TABLESPACE_NAME");
						preLoadDtFiles = conn.prepareStatement(stringBuffer.toString());
					}
					try {
						preLoadDtFiles.setString(1, tablespace.getName());
						dt_file_names = preLoadDtFiles.executeQuery();
					} catch (Exception e) {
                        // As above, a failure here skips only this tablespace.
                        System.out.println("MOHDatafileOracle.generate(): " + e.getMessage());
                        if (e.getMessage().startsWith("ORA-00942")) {
                            // table or view does not exist
                            LOGGER.error("MOHDatafileOracle.generate(): current connection user has no SELECT privilege on dba_data_files");
                        } else {
                            LOGGER.error("MOHDatafileOracle.generate():", e);
                        }
					}
				}
				// assign result of "dba_XYZ_files" query
                // to the relevant tablespace
				StorageDesignOracle storageDesign = (StorageDesignOracle) getStorageDesign();
                // Null when the query failed for this tablespace.
                if (dt_file_names != null) {
                    while ( dt_file_names.next() ) {
                        String file_name = dt_file_names.getString("FILE_NAME");
                        // BYTES is read as text and parsed so that a NULL or non-numeric value
                        // falls back to 1024 instead of stopping the import.
                        String tmp = dt_file_names.getString("BYTES");
                        long bytes = 0l;
                        try {
                            bytes = Long.parseLong(tmp);
                        } catch (Exception e) {
                            LOGGER.error("MOHDatafileOracle.generate(): Error parsing \"BYTES\" - " + tmp);
                            bytes = 1024; // 1K minimal size for Data File
                        }
                        // NULL is possible
                        String autoextensible = dt_file_names.getString("AUTOEXTENSIBLE");
                        // NULL is possible
                        String maxBytes = dt_file_names.getString("MAXBYTES");
                        // getInt yields 0 for a NULL INCREMENT_BY, which gives a next block size
                        // of 0.
                        int increment_by = dt_file_names.getInt("INCREMENT_BY");
                        String tablespaceName = dt_file_names.getString("TABLESPACE_NAME");
                        // The data file is created in the design's data file set before it is
                        // linked to any tablespace.
                        DataFileOracle dataFile = storageDesign.getDataFileSet().createDataFile();
                        dataFile.setFileName(file_name);
                        stampModelObject(dataFile, "", file_name);
                        // Whole kilobytes are stored in K: 10485760 bytes gives size 10240 with
                        // unit "K"; 1000 bytes has a remainder, so size stays 1000 with an empty
                        // unit.
                        if (( bytes % 1024) == 0) {
                            // no remainder => there is no fractional part, xKB
                            dataFile.setSize(( bytes / 1024));
                            dataFile.setMeasureUnit("K");
                        } else {
                            // remainder !0 => there is fractional part
                            // do not set any measure unit
                            dataFile.setSize(bytes);
                            dataFile.setMeasureUnit("");
                        }
                        // A NULL MAXBYTES is recorded as "-1".
                        if (maxBytes == null) {
                            dataFile.setMaxSize("-1");
                        } else if (maxBytes.equalsIgnoreCase("34359721984")) {
                            // maximum size value is left unset
                        } else {
                            // Bytes are divided by 1024 as a double, so "2097152" is stored as
                            // "2048.0"; an unparsable value leaves the maximum size unset.
                            try {
                                // bytes converted to KB
                                dataFile.setMaxSize(String.valueOf(Double.parseDouble(maxBytes) / 1024));
                            } catch (Exception e) {
                                // NOP
                            }
                        }
                        // Only YES or NO, in any case, set autoextend; a NULL or other value
                        // leaves it as created.
                        if ("YES".equalsIgnoreCase(autoextensible)) {
                            dataFile.setAutoextend("ON");
                        } else if ("NO".equalsIgnoreCase(autoextensible)) {
                            dataFile.setAutoextend("OFF");
                        }
                        // INCREMENT_BY is multiplied by 8, so 128 gives a next block size of 1024.
                        dataFile.setNextBlockSize(increment_by * 8);
                        // The tablespace object from the loop decides the link, not the name read
                        // from the row.
                        assignToTablespace(dataFile, tablespaceName, tablespace);
                    }
                    // Each result set is closed before the next tablespace is queried; the
                    // statements stay open for reuse.
                    dt_file_names.close();
                }
			}
			// Closed after all tablespaces; a null statement means that view was never needed.
			if (preLoadDtFiles != null) preLoadDtFiles.close();
			if (preLoadTempDtFiles != null) preLoadTempDtFiles.close();
		}
        TimeLog.log("Data File end");
	}
	
	/**
	 * Standard tablespaces are linked directly whatever the design version. Otherwise the design
	 * is checked for v9i first, then v10g, and the data file is cast to the matching version
	 * class; for any other design a temporary or undo file is left unlinked.
	 */
	private void assignToTablespace(DataFileOracle dataFile, String tablespaceName, StorageObject tablespace) {
		StorageDesignOracle storageDesign = (StorageDesignOracle) getStorageDesign();
		if (tablespace instanceof TableSpaceOracle) {
			dataFile.setTableSpace((TableSpaceOracle) tablespace);
		} else if (storageDesign instanceof StorageDesignOraclev9i) {
			// For v9i the temporary tablespace holds the file details itself, so they are copied
			// onto it and the data file is removed; with several files, each row overwrites the
			// last, and the highest relative_fno wins.
			if (tablespace instanceof TemporaryTablespaceOracle) {
                ((DataFileOraclev9i) dataFile).setTemporaryTablespace((TemporaryTablespaceOraclev9i) tablespace);
                // copy the file properties to the temporary table space
                TemporaryTablespaceOraclev9i tts = (TemporaryTablespaceOraclev9i) tablespace;
                tts.setFilename(dataFile.getFileName());
                tts.setSize(dataFile.getSize());
                tts.setNextBlockSize(dataFile.getNextBlockSize());
                tts.setMaxSize(dataFile.getMaxSize());
                tts.setAutoextend(dataFile.getAutoextend());
                // the separate data file is not kept
                dataFile.remove();
			} else if (tablespace instanceof UndoTablespaceOracle) {
				((DataFileOraclev9i) dataFile).setUndoTablespace((UndoTablespaceOracle) tablespace);
			}
		} else if (storageDesign instanceof StorageDesignOraclev10g) {
			// For v10g the data file is kept and linked to its temporary or undo tablespace.
			if (tablespace instanceof TemporaryTablespaceOracle) {
				((DataFileOraclev10g) dataFile).setTemporaryTablespace((TemporaryTablespaceOraclev10g) tablespace);
			} else if (tablespace instanceof UndoTablespaceOracle) {
				((DataFileOraclev10g) dataFile).setUndoTablespace((UndoTablespaceOracle) tablespace);
			}
		}
	}
				
	/**
	 * Builds a new list on each call, in the order standard, temporary, undo, and generate walks
	 * it in that order.
	 */
	private List getTablespaces() {
		List tablespaces = new ArrayList();
		StorageDesignOracle sd = (StorageDesignOracle) getStorageDesign();
		sd.getTableSpaceSet().addAllElementsTo(tablespaces);
		sd.getTemporaryTablespaceSet().addAllElementsTo(tablespaces);
		sd.getUndoTablespaceSet().addAllElementsTo(tablespaces);
		return tablespaces;
	}

}
