/*
 * Builds and runs an export of database objects or query data to a target such as a file,
 * worksheet or clipboard. Callers first configure it through setExtractListModel, setQuickDDL or
 * setDeploy, and then setTargetFormat, before calling writeExportWithDialog. That call creates a
 * fresh ExportGenerationOutputStream and a background DatabaseQueryTask. The task sends DB-object
 * exports through writeExportDBObjects and data exports through writeExportJTable; both emit
 * through the shared stream and a lazily created ResultsFormatter. The _cancel flag is checked
 * between objects, and _rsw plus the formatter are closed after each data write.
 */
package oracle.dbtools.raptor.export;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.db.ResultSetWrapper;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskProgressUpdater;
import oracle.dbtools.raptor.backgroundTask.IRaptorTaskRunMode;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskAdapter;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskEvent;
import oracle.dbtools.raptor.backgroundTask.RaptorTaskManager;
import oracle.dbtools.raptor.backgroundTask.utils.DatabaseQueryTask;
import oracle.dbtools.raptor.controls.grid.IResultSetTableModel;
import oracle.dbtools.raptor.controls.grid.ResultSetTable;
import oracle.dbtools.raptor.controls.grid.ResultSetTableModel;
import oracle.dbtools.raptor.datatools.core.BaseDataFormat;
import oracle.dbtools.raptor.ddl.DDLFormat;
import oracle.dbtools.raptor.ddl.DDLGenerator;
import oracle.dbtools.raptor.ddl.DDLResources;
import oracle.dbtools.raptor.ddl.DDLTypes;
import oracle.dbtools.raptor.ddl.TargetFormat;
import oracle.dbtools.raptor.export.pdf.PDFConfig;
import oracle.dbtools.raptor.export.wizard.ExportWizArb;
import oracle.dbtools.raptor.extract.models.ExtractDataFormat;
import oracle.dbtools.raptor.extract.models.ExtractListModel;
import oracle.dbtools.raptor.extract.models.ExtractObject;
import oracle.dbtools.raptor.format.FormatRegistry;
import oracle.dbtools.raptor.format.PDFFormatOptions;
import oracle.dbtools.raptor.format.PDFFormatter;
import oracle.dbtools.raptor.format.ResultSetFormatterWrapper;
import oracle.dbtools.raptor.format.ResultsFormatter;
import oracle.dbtools.raptor.format.ResultsFormatterWrapper;
import oracle.dbtools.raptor.format.SQLFormatterWrapper;
import oracle.dbtools.raptor.format.ui.TableFormatterWrapper;
import oracle.dbtools.raptor.sftp.SftpUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.TableSorter;

/**
 * Export public API
 * 
 */
public class ExportAPI
{
		private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = Logger.getLogger(ExportAPI.class.getName());
    public static final int TYPE_DB_OBJECTS  = 0;
    public static final int TYPE_QUERY  = 1;

    /**
     * Gives fourteen digits from year down to seconds, which are appended to the control prefix in
     * the preamble; the instance is static and shared by every export.
     */
    private static final SimpleDateFormat S_DATEFORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Assigned in writeExportWithDialog and reset to null when the task finishes;
     * writeDataUsingFormatter prints rows only while it is non-null.
     */
    private DatabaseQueryTask _task = null;


    /**
     * Connection to use to fetch necessary data 
     */
    private Connection _conn;
    /**
     * Connection Name to the database
     */
    private String _connName;

		/**
		 * Format of the DDLs
		 */
		private DDLFormat _ddlFormat;
		/**
		 * Format of the data
		 */
		private ExtractDataFormat _dataFormat;
		/**
		 * Where to save the Extract
		 */
		private TargetFormat _targetFormat;
		/**
		 * Type of DDL to export 
		 * @see DDLTypes#getTypes()
		 */
		private DDLTypes _ddlType;
	
		/**
		 * list of object to export with all the pertaining information 
		 */
		private ExtractListModel _listModel;
		
		/**
		 * for cancelling in middle of parsing
		 */
		private boolean _cancel;

    /**
     * Holds the messages from the last checkSetup call, one per line, which the task writes into
     * the output when the setup is incomplete.
     */
    private String badSetup;
	
	  /**
	   * to write to
	   */
	  ResultsFormatter _formatter = null;
	  /**
	   * Result set opened by getDataProvider when the grid has not fetched all its rows; it is
	   * closed after each data write and again in the task's finally block.
	   */
	  ResultSetWrapper _rsw;
	  /**
	   * True when the export built its own data provider rather than reusing grid rows, so the
	   * formatter must be closed afterwards.
	   */
	  private boolean _isExportOwnedResultSet;
    private boolean _isGridResultSet;
    /**
     * setDeploy clears this, which makes writeExportDBObjects call startProcessReconcileObjects
     * instead of startProcess.
     */
    private boolean _isReconcileTypesAndObjects = true;

  	
    /**
     * Replaced on every writeExportWithDialog call; all writes and section starts go through it,
     * so no export method can run before that call.
     */
    private ExportGenerationOutputStream _genOutputStream;

    /**
     * Caches the model's connection, DDL format, data format and DDL types as they are at call
     * time, so formats set on the model afterwards are not seen here unless this is called again.
     */
    public void setExtractListModel(ExtractListModel model) {
    	_listModel = model;
      setConnection(_listModel.getSourceConn());    	
    	_ddlFormat = _listModel.getDDLFormat();
    	_dataFormat = _listModel.getDataFormat();
    	_ddlType = _listModel.getDDLTypes();
    }
    
    /**
     * Resolves the display name through the Connections registry; the task and openTargetInUI
     * identify the connection by that name.
     */
    private void setConnection(Connection connection) {
    	_conn = connection;
      _connName = Connections.getInstance().getConnectionName(_conn);
    }

    public void setTargetFormat(TargetFormat format) {
    	_targetFormat = format;
    }

	/**
	 * Sets the DDL format and types on the model before calling setExtractListModel, so the cached
	 * fields pick up the new extract-enabled format. Any exception is logged and leaves the
	 * configuration partly applied.
	 */
	public void setQuickDDL(ExtractListModel model, int saveAsType, String fileName) {
		try {
			_listModel = model;
			DDLFormat ddlFormat = new DDLFormat();
			ddlFormat.isExtractEnabled(true);
			_listModel.setDDLFormat(ddlFormat);
			DDLTypes ddlTypes = _listModel.getDDLTypes();
	    // Narrows the DDL types to the list that the model builds for the argument 107.
	    ddlTypes.setTypes(_listModel.getList(0, new int[] {107}));
	    _listModel.setDDLTypes(ddlTypes);
	    setExtractListModel(model);
			// Deselects data extraction, so this quick path exports DDL only.
			model.clearSelectExtractData();
			TargetFormat target = new TargetFormat(1, 1);
			target.setSaveAsType(saveAsType);
			// Save types 4 and 5 get the worksheet and clipboard resource labels as their target,
			// and fileName is ignored; for example, saveAsType 5 saves to the SAVE_AS_CLIPBOARD
			// label. Any other type saves to fileName.
			if (saveAsType == 4) {
				target.setSaveAs(DDLResources.getString("SAVE_AS_WORKSHEET"));
			} else if (saveAsType == 5) {
				target.setSaveAs(DDLResources.getString("SAVE_AS_CLIPBOARD"));
			} else {
				target.setSaveAs(fileName);
			}
	    setTargetFormat(target);
		} catch (Exception e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
	}

    /**
     * Only DB Cart should call this API
     * 
     * @param dbCartDeployopt
     */
  public void setDeploy(DbCartDeployOptions dbCartDeployopt) {
    // Builds a new model from the deploy options' objects instead of reusing one.
    _listModel = new ExtractListModel();
    _listModel.setSelectedExtractObjects(dbCartDeployopt.getExtractObjectList());
    _listModel.setSchemas();//handles multiple schemas in the deploy operation
    setExtractListModel(_listModel);
    // Runs after setExtractListModel, so the DDL format from the deploy options replaces the one
    // cached from the model.
    _ddlFormat = dbCartDeployopt.getDDLFormat();
    _listModel.setDDLFormat(_ddlFormat);
    DDLTypes ddlTypes = _listModel.getDDLTypes();
    ddlTypes.setTypes(_listModel.getList(0, new int[] {107}));
    // Forces constraint and referential-constraint output on and takes their values from the
    // deploy DDL format.
    ddlTypes.setShowConstraint(true);
    ddlTypes.setShowRefConstraint(true);
    ddlTypes.setConstraint(_ddlFormat.getConstraint());
    ddlTypes.setRefConstraint(_ddlFormat.getRefConstraint());
    _listModel.setDDLTypes(ddlTypes);
    // Points each deployed object back at the new model so that its DDL and data lookups use these
    // settings.
    for(ExtractObject eo :dbCartDeployopt.getExtractObjectList()) {
      eo.setListModel(_listModel);
    }
    // Starts from an INSERT format and then overwrites it with the deploy options' format,
    // enabling data export.
    _dataFormat = new ExtractDataFormat(BaseDataFormat.EXPORT_WIZARD, "INSERT");
    _dataFormat.setFormat(dbCartDeployopt.getDataFormat());
    _dataFormat.isTruncate(dbCartDeployopt.isDataTruncate());
    _dataFormat.isDisableConstraints(dbCartDeployopt.isDisableConstraints());
    _dataFormat.isExportEnabled(true);
    _listModel.setDataFormat(_dataFormat);
    setTargetFormat(dbCartDeployopt.getTargetFormat());
    _isReconcileTypesAndObjects = false;
  }

    
    /**
     * Returns true if export DBObjects
     * Else false if export DataObjects
     * 
     * @return true if export DBObjects
     *         Else false if export DataObjects
     */
    private boolean isExportDBObjects()
    {
        return _listModel.isTypeDBO();
    }
    
    /**
     * Collects every missing setting instead of stopping at the first. For example, a DB-object
     * export with no save-as target and no DDL types yields two lines, NO_FILE then NO_TYPE. It
     * needs _targetFormat and _listModel to be set, because both are dereferenced before the null
     * checks.
     */
    private boolean checkSetup()
    {
        StringBuilder sb = new StringBuilder();
        boolean good = true;
        if (_targetFormat.getSaveAs() == null)
        {
            sb.append(ExportWizArb.getString("NO_FILE")+getTerm());
            good = false;
        }
        if (isExportDBObjects())
        {
            if (_ddlFormat == null)
            {
                sb.append(ExportWizArb.getString("NO_FORMAT") + getTerm());
                good = false;
            }
            if (_ddlType == null)
            {
                // DDL is only done if they have chosen some to export.
                sb.append(ExportWizArb.getString("NO_TYPE") + getTerm());
                good = false;
            }
        }
        else
        {
            // A data export needs a first data object that is backed by a grid table.
            if (_listModel == null || _listModel.getFirstDataObject() == null || _listModel.getFirstDataObject().getTable() == null) {
  		        sb.append(ExportWizArb.getString("NO_DATA") + getTerm());
              good = false;
            }
        }
        badSetup = sb.toString();
        
        return good;
    }
 
    /**
     * A single newline used as the separator for all generated text.
     */
    private String getTerm()
    {
    		return "\n";
    }
    
    /**
     * Uses println, so each call adds a line terminator after s.
     */
    private void write(String s) throws IOException {
    	_genOutputStream.println(s);
    }

    /**
     * cancel current parse and close out of thread
     */
    public void cancelExport() {
    	_cancel = true;
    }

	//
	// Write the all the DDLs specified in the list
	//
	private void exportMetaListAppend(int extractType) {
        ArrayList l = _listModel.getList(extractType);
        ExtractObject eo;

        try {
        	for (Iterator i= l.iterator(); i.hasNext();) {
        		eo = (ExtractObject)i.next();
            if (_cancel) break;
            write(eo.getDDL(extractType));
        	}

        } catch (IOException e) {
					Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				}
	}
	
	/**
	 * Opens a section for each object, named by its DB object, and then writes the DDL with an
	 * extra newline, so with println a blank line follows each statement.
	 */
	private void exportMetaList(int extractType) {
    ArrayList l = _listModel.getList(extractType);
    ExtractObject eo;

    try {
    	for (Iterator i = l.iterator(); i.hasNext();) {
    		eo = (ExtractObject)i.next();
        if (_cancel) break;
        // write out the object type and object name
    		DBObject dbo = eo.getDBObject();
    		_genOutputStream.startObject(dbo.getObjectName(), dbo.getObjectType());
        write(eo.getDDL(extractType) + getTerm());
    	}
    	
    } catch (IOException e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
	}

	//
	// Write the all data from the selected tables
	//
	private void exportDataList(int extractType) {
    ArrayList l = _listModel.getList(extractType);
    ExtractObject eo;
    DBObject dbo;
    
    try {
    	for (Iterator i= l.iterator(); i.hasNext();)  {
    		eo = (ExtractObject)i.next();
        if (_cancel) break;
    		dbo = eo.getDBObject();
        initDataExport();
        _genOutputStream.startObject(dbo.getObjectName(), "DATA_"+dbo.getObjectType());
        if (!eo.isEmptySelect()) {
        	writeDataUsingFormatter(eo);
        }
    	}
    	
    } catch (IOException e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		}
	}
	
	/**
	 * Writes the file referenced by each object's URL into the stream, checking cancel before each
	 * one.
	 */
	private void exportScript(int extractType) {
		for (ExtractObject eo : _listModel.getList(extractType)) {
			if (_cancel) break;
			_genOutputStream.writeFileEntry(eo.getUrl());
		}
	}
	

	/**
	 * Write to output the selected connection objects specified in the model
	 */
	private void writeExportDBObjects() throws Exception {
		
		//-- initialize the DDLGenerator
		DDLGenerator ddlG = DDLGenerator.getInstance();
		
    ddlG.setWriter(_genOutputStream.getWriter());
    ddlG.setFormating(_ddlFormat);
    
    // Output Date
        DateFormat dateFormat = new SimpleDateFormat("EEEE-MMMM-dd-yyyy");
        Date date = new Date();
        String extractDate = "--------------------------------------------------------" + getTerm()
                             + Messages.getString("ExportAPI.157") + dateFormat.format(date) + "   "
                             + getTerm()
                             + "--------------------------------------------------------" + getTerm();
        // For save type 0, the date banner is written inline, and only when DDL extraction or
        // INSERT data is enabled; other types hand it to the stream as the controlling file
        // header.
        if (_targetFormat.getSaveAsType() == 0)
          {
            if (_ddlFormat.isExtractEnabled() || _dataFormat.isInsert())
                write(extractDate);
          }
        else
        {
        	_genOutputStream.setControllingFileHeader(extractDate);
        }

    if (_isReconcileTypesAndObjects) {
    	_listModel.startProcess();
    } else {
    	_listModel.startProcessReconcileObjects();
    }

    // scripts to run before the export
    exportScript(9);     
    
    // The DROP section is written only when DDL extraction is enabled and drop was chosen.
    if (!_cancel && 
    		(_ddlFormat.isExtractEnabled() && _ddlFormat.getDrop()) ) 
    	{
    	_genOutputStream.startObject("DROP", "DROP");
      exportMetaListAppend(4);
    	} 

      // When dependencies are requested, the DDL types list is replaced by the one the model
      // builds for 100; this check runs even after a cancel.
      if (_ddlFormat.getDep()) 
      {
			_ddlType.setTypes(_listModel.getList(0, new int[] {100}));
      }

	  if (!_cancel) 
	  {
        exportMetaList(2);
	  }
	  // Lists 7 and 6 bracket the data, with 7 before the truncate and data steps and 6 after list
	  // 3. Both run only when data export is enabled, constraint disabling is chosen and drop is
	  // not.
	  if (!_cancel && _dataFormat != null && _dataFormat.isExportEnabled() && _dataFormat.isDisableConstraints() && !_ddlFormat.getDrop()) 	{
			exportMetaList(7);
		}
	  
    // Truncate statements go into one shared TRUNCATE section ahead of the data.
    if (!_cancel && _dataFormat != null && _dataFormat.isExportEnabled() && _dataFormat.isTruncate()) {
    	_genOutputStream.startObject("TRUNCATE", "TRUNCATE");
        exportMetaListAppend(5);
    }
    
    // Data 
    if (!_cancel) {
        exportDataList(8);
    }

    if (!_cancel) {
        exportMetaList(3);
    }

        if (!_cancel && 
        		_dataFormat != null && 
        		_dataFormat.isExportEnabled() && 
        		_dataFormat.isDisableConstraints() && 
        		!_ddlFormat.getDrop()) {
        	exportMetaList(6);
        }

        // scripts to run after the export
        if (!_cancel)
        	exportScript(10);     
	}

	/**
	 * Builds the formatter once per ExportAPI instance, so its settings come from the data and
	 * target formats at the first call, and later tables and later runs reuse it unchanged.
	 */
	private void initDataExport() {
		if (_formatter == null) {

			// tell the Data format what extension to use (ro, csv, xml, json etc - from the wizard export/extract) 
  		_formatter = (ResultsFormatter)FormatRegistry.getFormatter(_dataFormat.getFormat());
  		
  		_formatter.isHeader(_dataFormat.isHeader());
  		_formatter.setDelimiter(_dataFormat.getDelimiterValue());
  		_formatter.setEnclosures(_dataFormat.getEnclosures(), _dataFormat.getEnclosureLeftValue(), _dataFormat.getEnclosureRightValue(), _dataFormat.isEnclosureRightDouble());
  		_formatter.setLineTerminator(_dataFormat.getRecordTerminatorValue());
  		_formatter.setLineTerminatorString(BaseDataFormat.getRecordTerminatorString(_dataFormat.getRecordTerminatorValue()));
  		_formatter.setEncode(_targetFormat.getEncoding());       
  		_dataFormat.setEncoding(_targetFormat.getEncoding());   //set so the header has the correct encoding.
 		_formatter.setDataName(_dataFormat.getDataName());
 		_formatter.isQuerySaved(_dataFormat.isQuerySaved());
 		_formatter.setQueryName(_dataFormat.getQueryName());
 		// Passes the formatter's extension back to the target so that output naming matches the
 		// chosen data format.
 		_targetFormat.setDataFormatExtension(_formatter.getExt());
  		
  		_genOutputStream.setFormatter(_formatter);
  		
  		// If the model has no report options, PDF settings come from the preferences. Otherwise
  		// the model's options are kept, but font locations and the external library still come
  		// from the preferences.
  		if (_formatter instanceof PDFFormatter) {
  			PDFFormatOptions pdfOption = (PDFFormatOptions)_listModel.getPropertyValue("REPORT_OPTIONS");
  			if (pdfOption==null) {
  				// something may have gone wrong, create default
  				PDFConfig pdf = new PDFConfig();
	  			pdfOption = pdf.getPDFPreferences();
  	  		} else {
  	  			//fetch the fonts locations  and external library if available
  	  			//as the dataextractobject model has these values just default from preference.
  	  			PDFConfig pdfpreference = new PDFConfig();
  	  			PDFFormatOptions defaultPdfOption=pdfpreference.getPDFPreferences();
  	  			pdfOption.setFontLocations(defaultPdfOption.getFontLocations());
  	  			pdfOption.setExternalLibrary(defaultPdfOption.getExternalLibrary());
  	  		}
  			((PDFFormatter)_formatter).setTempTitle(_dataFormat.getTitle());
  			((PDFFormatter)_formatter).setTempSubject(_dataFormat.getSubject());
  			((PDFFormatter)_formatter).setTempKeywords(_dataFormat.getKeywords());
  			((PDFFormatter)_formatter).setPDFFormatOptions(pdfOption);

  		}
		}


	}
	
	
	/**
	 * Uncompressed targets get the stream's writer and output stream, while compressed targets get
	 * its zipper instead.
	 */
	private void writeDataUsingFormatter(ExtractObject extractObject) throws FileNotFoundException {
  		if (!_targetFormat.isCompressed()) {
  			_formatter.setOutWriter(_genOutputStream.getWriter());	
  	    	_formatter.setOutputStream(_genOutputStream.getOutputStream());
  		} else {
  			_formatter.setZipper(_genOutputStream.getZipper());
  		}
  		
    	JTable t = null;

        t = extractObject.getTable();
        
        try {
        	_isExportOwnedResultSet = false;
        	// Grid rows are reused only when the table exists, is not dirty and has no excluded
        	// columns. Otherwise, unless the source connection is TimesTen, the export runs its
        	// own SQL and owns the result.
        	if (t != null && !extractObject.isTableDirty() && !extractObject.isExcludedColumns()) {
            	_formatter.setDataProvider(getDataProvider(t));        		
        	} else if (!extractObject.getListModel().isSourceConnTimesTen()) {
                	// the bind process will append to end, so Cartesian product not needed here
                	_isExportOwnedResultSet = true;
        			// Extendable objects run the visible-column SQL plus the final WHERE with
        			// their bind map; the rest run the full SQL plus the final WHERE with no
        			// binds.
        			if (extractObject.isSqlExtendable())
        	        	_formatter.setDataProvider(new SQLFormatterWrapper(extractObject.getDBObject().getConnectionName(), extractObject.getSqlForVisibleCols() + extractObject.getFinalWhere(), extractObject.getBindMap()));
        			else
        	    		_formatter.setDataProvider(new SQLFormatterWrapper(extractObject.getDBObject().getConnectionName(), extractObject.getSql() + extractObject.getFinalWhere()));
        	}
        	_formatter.setDbObject(extractObject.getDBObject());
        	_formatter.setTableName(extractObject.getTableName());
        	_formatter.setFileName(_genOutputStream.getCurrentFileName());
        	// Rows are printed only when this runs inside the task from writeExportWithDialog,
        	// which supplies its progress updater.
        	if (_task != null)
        		_formatter.doPrint(_task.getRaptorTaskProgressUpdater());
        	} catch (Exception e) {
        	Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        } finally {
        	try {
          	// The formatter is closed only when this export owns its data source; a grid's own
          	// rows are left open.
          	if ((_isExportOwnedResultSet||_isGridResultSet)&&_formatter!=null)_formatter.close();
          	if (_rsw != null) _rsw.close();
        	} catch (Exception e) {
	        	Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		      }
        }
	}

	/*
	 * This fetches a ResultSet to drive the formatter - the formatter calls the close when done.
	 * However if the table model has already done the fetch we can just use it as is.
	 */
	private ResultsFormatterWrapper getDataProvider(JTable t) throws Exception {
  		boolean allRowsFetched = false;
  		if (t instanceof ResultSetTable) {
  			allRowsFetched = ((ResultSetTable)t).allRowsFetched();
  		} 
  		
    	if (!allRowsFetched) {
    		Connection conn = Connections.getInstance().getConnection(((ResultSetTableModel)t.getModel()).getConnectionName());
    		String sql = ((ResultSetTableModel)t.getModel()).getModifiedSql();
    		_rsw = getClonedResultSetForTableSql(conn, sql, ((ResultSetTableModel)t.getModel()).getBindMap(), ((ResultSetTableModel)t.getModel()).getBindList());
    		TableModel model = t.getModel();
    		TableColumnModel columnModel = t.getColumnModel();

    		TableFormatterWrapper tableFormatter = new TableFormatterWrapper(t);
    		ArrayList<Integer> columnViewOrder = new ArrayList<Integer>();
    		int i; for (i = 0; i < tableFormatter.getColumnCount(); i++)
    		{
    			columnViewOrder.add(columnModel.getColumn(i).getModelIndex());
    		}
    		int[] columnSizes = new int[tableFormatter.getColumnCount()];
    		int[] columnTypes = new int[tableFormatter.getColumnCount()];
    		IResultSetTableModel baseModel = getBaseModel(model);
    		List<String> columnNames = new ArrayList<String>();
    		for (i = 0; i < tableFormatter.getColumnCount(); i++)
    		{
    			columnSizes[i] = tableFormatter.getColumnSize(i);
    			columnNames.add(tableFormatter.getColumnName(i));
    			if (baseModel != null)
    				columnTypes[i] = baseModel.getColumnSqlType(columnViewOrder.get(i));
    			else
    				columnTypes[i] = 0;
    		}
      	_isExportOwnedResultSet = true;

    		// _rsw is null when the connection lock was refused or the query failed, and the
    		// wrapper then receives a null result set.
    		return new ResultSetFormatterWrapper(_rsw!=null?_rsw.getResultSet():null,columnViewOrder,columnNames, columnSizes, columnTypes, sql);
    		}
    	return new TableFormatterWrapper(t);
	}

	/**
	 * Unwraps a single TableSorter layer; if the model beneath is not an IResultSetTableModel, the
	 * result is null and the column types fall back to 0.
	 */
	private static IResultSetTableModel getBaseModel(TableModel model) {
		TableModel baseModel = model;
		if (baseModel instanceof TableSorter)
		{
			baseModel = ((TableSorter)baseModel).getTableModel();
		}

		return (IResultSetTableModel)(baseModel instanceof IResultSetTableModel ? baseModel : null);
	}
	
	/**
	 * Runs the query only while it holds the connection lock, and prefers the bind map over the
	 * bind list. It returns null if the connection is null, the lock is refused or the query
	 * throws, and it releases the lock only if it was acquired.
	 */
	private ResultSetWrapper getClonedResultSetForTableSql(Connection conn, String sql, Map<String,?> bindMap, List<?> bindList) {
		ResultSetWrapper rsw = null;
		boolean locked = false;
	    try {
      	if (conn != null && (locked = Connections.getInstance().lock(conn))) {
      		if (bindMap != null)
      			rsw = DBUtil.getInstance(conn).executeQuery(sql, bindMap);
      		else
      			rsw = DBUtil.getInstance(conn).executeQuery(sql, bindList);
      	}
        } catch (Exception e) {
        	Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        } finally {
      	if (conn != null && locked) {
          Connections.getInstance().unlock(conn);
        }
      }
	    return rsw;
	}

	/**
	 * DB-object exports run as MODAL_OPTIONAL. A data export to save type 0 from a grid that has
	 * not fetched every row runs as IDE_STATUSBAR, and every other data export runs as MODAL.
	 */
	public void writeExportWithDialog() {
		boolean allRowsFetched = false;
		ExtractObject firstData = _listModel.getFirstDataObject();
		if (firstData != null && firstData.getTable() != null && firstData.getTable() instanceof ResultSetTable) {
			allRowsFetched = ((ResultSetTable)firstData.getTable()).allRowsFetched();
		} 
		IRaptorTaskRunMode taskMode = IRaptorTaskRunMode.MODAL_OPTIONAL;
    	if (! isExportDBObjects()) {
    		taskMode = (_targetFormat.getSaveAsType() == 0 && !allRowsFetched) ? IRaptorTaskRunMode.IDE_STATUSBAR : IRaptorTaskRunMode.MODAL;
    	}

    	_genOutputStream = new ExportGenerationOutputStream(_targetFormat);
		// The task label shows the save-as type string for types 4 and above, and the target path
		// otherwise.
		String extractAs = (_targetFormat.getSaveAsType() >= 4) ? _targetFormat.getSaveAsTypeString() : _targetFormat.getSaveAs();
        _task = new DatabaseQueryTask(ExportWizArb.format("UNLOADING", extractAs), taskMode, false, true) {
        	public Void doWork() {
        		try {
        			_genOutputStream.startPreamble(ExportWizArb.getString("CONTROL_PREFIX") + S_DATEFORMAT.format(Calendar.getInstance().getTime()));
        			_genOutputStream.endPreamble();
        			// A failed setup writes its messages into the output but does not stop the
        			// run.
        			if (!checkSetup()) {
        				write(badSetup);
        			}
                    // Cleared here so that a cancelExport from before this run does not skip the
                    // work.
                    _cancel=false;
                    if (!_targetFormat.getSaveAs().equals(""))
                    {
                        if (ExportAPI.this.isExportDBObjects())
                        {
                            writeExportDBObjects();
                        }
                        else
                        {
                            writeExportJTable(getRaptorTaskProgressUpdater());
                        }
        
                    }
        		} catch (Exception e) {
        			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
				} finally {
                    try {
                        // The result set is closed and the stream finished even after an
                        // exception; errors during this cleanup are discarded.
                        if (_rsw != null) _rsw.close();
                        _genOutputStream.finished();
                    } catch (Exception e) {
                    }
				}
                return null;
        	}

        	// Only sets the flag, so the object being written finishes and the loops stop before
        	// the next one.
        	public boolean cancel() {
        		_cancel = true;
                return true;
            }

			public String getConnectionName() {return _connName;}
			public String getQuery() { return "";}
		};
        _task.setCancellable(true);
        // Once the task is done, the output is uploaded over SFTP when the target asks for it, and
        // opened in the UI otherwise; _task is then cleared.
        _task.getDescriptor().addListener(new RaptorTaskAdapter()
        {
        	@Override
        	public void taskFinished(RaptorTaskEvent arg0) {
        		try {
        			if (_targetFormat.isSftp()) {
        				SftpUtil sftpUtil = new SftpUtil();

        				sftpUtil.SftpPut(_targetFormat.getSftpParms());
        			} else if (_genOutputStream != null) {
        				_genOutputStream.openTargetInUI(_connName);
        			}
        		} catch (Exception e) {
        			LOGGER.log(Level.WARNING, e.getStackTrace()[0].toString(), e);
       			} finally {
        			_task = null;
        		}
        	}
        });
        RaptorTaskManager.getInstance().addTask(_task);
        
	}

	/**
	 * Exports only the model's first data object, in a section of type DATA, and uses the data
	 * format's table name when that is marked visible.
	 */
	private void writeExportJTable(IRaptorTaskProgressUpdater aUpdater) throws Exception
	{
		Boolean proceed=true;
		try {
			ExtractObject firstData = _listModel.getFirstDataObject();
  		JTable t =null;
  		//Not passed view to avoid getting the view column defination instead of model
    	if (!firstData.isSqlExtendable()) {
    		t=firstData.getTable();
    	} else {
    		t=firstData.getTable();
    	}
    	
  		if (!proceed){
  			return;
  		}

  		initDataExport();
  		_genOutputStream.startObject(firstData.getTableName(), "DATA");
  		
  		if (!firstData.isEmptySelect()) {
        	_formatter.setOutWriter(_genOutputStream.getWriter());	
        	_formatter.setOutputStream(_genOutputStream.getOutputStream());
          	_formatter.setDbObject(firstData.getDBObject());
          	_formatter.setTableName(_dataFormat.isTableNameVisible() ? _dataFormat.getTableName() : firstData.getTableName());
      		// SQL from the source connection is used when there is no grid or some columns are
      		// excluded; otherwise getDataProvider chooses between the grid rows and a re-run
      		// query.
      		if (t == null || firstData.isExcludedColumns()) {
          		_formatter.setDataProvider(new SQLFormatterWrapper(_listModel.getSourceConnName(), firstData.getSql()));
      		} else {
                _formatter.setDataProvider(getDataProvider(t));
      		}
        	
          	_formatter.setFileName(_genOutputStream.getCurrentFileName());
            _formatter.doPrint(aUpdater);
  		}
		} catch (Exception e) {
			Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
		} finally {
			try {
		  	// The same cleanup as the per-table path: the formatter is closed only if the export
		  	// owns its source, and then any cloned result set is closed.
		  	if ((_isExportOwnedResultSet||_isGridResultSet)&&_formatter!=null)_formatter.close();
		  	if (_rsw != null) _rsw.close();
  			} catch (Exception e) {
    	  	Logger.getLogger(getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
        }
		}
	}
	
}
