/*
 * Holds a list of mining models for a chooser table, one TableRow per model, in the Vector _data.
 * getDataVector returns that same Vector, so every row operation here and in callers works on one
 * shared list. Rows come from load(), which queries the database dictionary views, or from another
 * instance through getfilteredCopy and addSelection. Rows can also be compared with fresh metadata
 * by their "schema.model" name to mark them VALID or INVALID or to drop them. Methods that change
 * _data follow it with setRowCount and fireTableDataChanged, so the reported row count keeps pace
 * with the list.
 */
package oracle.dmt.dataminer.workflow.dialog.model;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.server.Compatibles;
import oracle.dmt.dataminer.server.model.Classification;
import oracle.dmt.dataminer.server.model.MiningAlgorithms;
import oracle.dmt.dataminer.server.model.MiningFunctionOptions;
import oracle.dmt.dataminer.server.model.MiningFunctions;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.dataminer.workflow.xmlschema.ModelSettingsODM;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelStatusType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.javatools.ui.search.SearchMatcher;

public class EditModelTableModel extends GenericBaseTableModel {
    /**
     * The initial capacity is 1000 and each growth step adds 500. The three-argument constructor
     * replaces this Vector with the caller's own.
     */
    private Vector<TableRow> _data = new Vector<TableRow>(1000, 500);
    /**
     * The connected user's schema, set by load() from the connection metadata.
     * isModelsFromOtherSchemas, getfilteredCopy and the first column of getValueAt all compare
     * rows against it.
     */
    private String _ownerSchema = null;
    private Context _context;
    /**
     * There are seven visible columns, indices 0 to 6, matching _columnNames. SCHEMA (7) and
     * MODEL_NAME (8) are extra indices outside this count.
     */
    private static final int COLUMN_COUNT = 7;
    public static final int SCHEMA_MODEL_NAME = 0;
    public static final int FUNCTION = 1;
    public static final int ALGORITHM = 2;
    public static final int TARGET_ATTRIBUTE = 3;
    public static final int TARGET_DATA_TYPE = 4;
    public static final int CREATION_DATE = 5;
    public static final int COMMENTS = 6;
    public static final int SCHEMA = 7;
    public static final int MODEL_NAME = 8;
    /**
     * Set to true only on copies returned by getfilteredCopy.
     */
    private boolean _filteredTableModel = false;
    /**
     * When true, getValueAt shows a bare model name for the owner's own models.
     * isModelsFromOtherSchemas and setOwnerOnly reset it.
     */
    private boolean _ownerOnly = true;
    private String[] _columnNames =
    { DialogsLrb.get("MODEL_NODE_MODEL_NAME"), DialogsLrb.get("MODEL_NODE_FUNCTION"), DialogsLrb.get("MODEL_NODE_MODEL_ALGORITHM"), DialogsLrb.get("MODEL_NODE_TARGET"),
      DialogsLrb.get("MODEL_NODE_TARGET_DATA_TYPE"), DialogsLrb.get("MODEL_NODE_CREATION_DATE"), DialogsLrb.get("MODEL_NODE_COMMENTS") };

    public EditModelTableModel(String ownerSchema, Context context) {
        assert (ownerSchema != null) : "Can not pass a null ownerSchema in to the constructor";
        assert (context != null) : "Can not pass a null context in to the constructor";
        _ownerSchema = ownerSchema;
        _context = context;
        this.setColumnIdentifiers(_columnNames);
        this.setRowCount(0);
        this.setColumnCount(EditModelTableModel.COLUMN_COUNT);
    }

  /**
   * The given Vector becomes _data itself, so both references share later changes. The call below
   * matters only because it sets _ownerOnly; its return value is ignored.
   */
  public EditModelTableModel(String ownerSchema, Vector<TableRow> data, Context context) {
        assert (ownerSchema != null) : "Can not pass a null ownerSchema in to the constructor";
        _context = context;
        _ownerSchema = ownerSchema;
    this.setColumnIdentifiers(_columnNames);
        _data = data;
    this.setRowCount(data.size());
    this.setColumnCount(EditModelTableModel.COLUMN_COUNT);
    @SuppressWarnings("unused")
	boolean doesContainModelsFromOtherSchemas = isModelsFromOtherSchemas();
    }

    /**
     * _ownerSchema stays null until load() sets it.
     */
    public EditModelTableModel() {
        this.setColumnIdentifiers(_columnNames);
        this.setRowCount(0);
        this.setColumnCount(EditModelTableModel.COLUMN_COUNT);
    }

    /**
     * The result is true as soon as one row's schema differs from the owner's. _ownerOnly becomes
     * its negation. For example, with owner DMUSER and rows from DMUSER and SH, the result is true
     * and _ownerOnly is false. An empty list gives false and _ownerOnly true.
     */
    public boolean isModelsFromOtherSchemas() {
    	boolean doAnyRowsBelongToOtherSchemas = false;
        for (TableRow row : _data) {
        	if (row._schema.compareTo(_ownerSchema) != 0) {
        	  doAnyRowsBelongToOtherSchemas = true;
        	  break;
        	}
        }
        _ownerOnly = !doAnyRowsBelongToOtherSchemas;
        return doAnyRowsBelongToOtherSchemas;
    }

    /**
     * Only an INVALID status fails the check. Rows with a null status, such as the loading and
     * failure placeholders, count as valid, and an empty list gives true.
     */
    public boolean areModelsValid() {
    	boolean valid = true;
    	for (TableRow row : _data) {
    		if (row.getStatus() == RefModelStatusType.INVALID) {
    			valid = false;
    			break;
    		}
    	}
    	return valid;
    }

    public TableRow getRow(int row) {
        return _data.get(row);
    }

    private void clear() {
        _data.clear();
    }

    private void addDataItem(TableRow row) {
        _data.add(row);
    }

    /**
     * This appends to _data without updating the row count or firing an event, so the caller has
     * to do both.
     */
    public void addRows(Vector<TableRow> vector) {
        for (TableRow row : vector) {
            this.getDataVector().add(row);
        }
    }

    /**
     * The rows are collected first and removed afterwards, because removing by index one at a time
     * would shift the later selected indices. TableRow does not override equals, so removeAll
     * matches by identity and removes every occurrence of each chosen instance.
     */
    public void removeSelectedRows(int[] selectedRows) {
        Vector<TableRow> rowsToDeleteFromDataVector = new Vector<TableRow>();
        for (int i = 0; i < selectedRows.length; i++) {
            rowsToDeleteFromDataVector.add((TableRow)_data.elementAt(selectedRows[i]));
        }

        _data.removeAll(rowsToDeleteFromDataVector);
        this.setRowCount(_data.size());
    	this.fireTableDataChanged();
    }

    /**
     * With zero or one selected row the selection is compatible. With more, each row must have the
     * same function as the first. For classification and regression, it must also have the same
     * target name and a data type that isDataTypeCompatible(first, other) accepts. For example,
     * two REGRESSION rows both targeting AGE as NUMBER pass. The loop starts at index 0, so the
     * first row is also compared with itself, which always passes.
     */
    public boolean validateSelectionIsCompatible(int[] selectedRows, Context context, boolean confirmAllRowSelectionTargetValuesMatch) throws MisMatchedTargetValues, Exception {
        boolean isCompatible = true;
        String function = "";
        String target_name = "";
        String target_data_type = "";

        TableRow row = null;
        if (selectedRows.length > 1) {
            //get the first row
            row = _data.elementAt(selectedRows[0]);
            function = row.getFunction();
            target_name = row.getTarget_name();
            target_data_type = row.getTarget_data_type();

            //loop through the rest of the rows and validate
            for (int i = 0; i < selectedRows.length; i++) {
                row = _data.elementAt(selectedRows[i]);
                if (row.getFunction().compareTo(function) != 0) {
                    isCompatible = false;
                    break;
                } else if (MiningFunctions.CLASSIFICATION.toString().compareTo(function) == 0 ||
                           MiningFunctions.REGRESSION.toString().compareTo(function) == 0) {
                    if (row.getTarget_name().compareTo(target_name) != 0 || !isDataTypeCompatible(target_data_type, row.getTarget_data_type())) {
                        isCompatible = false;
                        break;
                    } else {
                        isCompatible = true;
                    }
                }
            }
            // The database check for target values runs only for classification selections when
            // the caller asks for it. It reports a mismatch by throwing, not by returning false.
            if (isCompatible && confirmAllRowSelectionTargetValuesMatch && MiningFunctions.CLASSIFICATION.toString().compareTo(function) == 0) {
              isCompatible = areTargetValuesTheSame(selectedRows, context, null);
            }
        }
        return isCompatible;
    }

    /**
     * Builds a combined name for each selected row and asks Classification, over the context's
     * shared connection, whether all of them have the same target values. specifiedTarget is
     * passed through unchanged, and validateSelectionIsCompatible passes null. A mismatch throws
     * MisMatchedTargetValues, so when this method returns, it returns true.
     */
    public boolean areTargetValuesTheSame(int[] selectedRows, Context context, String specifiedTarget) throws MisMatchedTargetValues, Exception {
      boolean returnVal = true;
      TableRow row = null;
      ArrayList<String> allModelNamesAsSelectedInTheTableModel = new ArrayList<String>();
      Connection conn = Connections.getSharedConnection(context);

      for (int i = 0; i < selectedRows.length; i++) {
        row = _data.elementAt(selectedRows[i]);
        allModelNamesAsSelectedInTheTableModel.add(Model.getCombinedUserNameModelName(row.getSchema(), row.getModelName(), false));
      }

      returnVal = Classification.areTargetValuesTheSame(conn, allModelNamesAsSelectedInTheTableModel, specifiedTarget);
      if (!returnVal) {
        throw new MisMatchedTargetValues("Classification target values do not match across model selections");
      }

      return returnVal;
    }

    /**
     * Equal types match directly. Otherwise the result is true only if dt2 appears in dt1's list
     * in Compatibles._columnDataTypes. The lookup uses dt1's list, so swapping the arguments can
     * change the answer.
     */
    public boolean isDataTypeCompatible(String dt1, String dt2) {
        boolean isCompatible = false;
        if (dt1.compareTo(dt2) == 0) {
            return true;
        } else {
            for (String str : Compatibles._columnDataTypes.get(dt1)) {
                if (str.compareTo(dt2) == 0) {
                    return true;
                }
            }
        }
        return isCompatible;
    }

    /**
     * Indices refer to rows of sourceTable. The same TableRow instances are added to this model,
     * and duplicates are not checked.
     */
    public void addSelection(EditModelTableModel sourceTable, int[] selectedRows) {
        Vector<TableRow> source = sourceTable.getDataVector();
        TableRow row = null;
        for (int i = 0; i < selectedRows.length; i++) {
            row = source.elementAt(selectedRows[i]);
            _data.add(row);
        }
        this.setRowCount(_data.size());
        this.fireTableDataChanged();
    }

    /**
     * Replaces every row with one placeholder whose schema slot holds the failure message. Its
     * status is null, so areModelsValid still treats it as valid.
     */
    public void setFailedStatus() {
    	TableRow row = new TableRow(DialogsLrb.get("MODEL_NODE_CHOOSER_FAILED_TO_LOAD"), "", "", "", "", "", (Date)null, "", (RefModelStatusType)null, "", (ModelSettingsODM)null, false);
    	this.clear();
    	this.addDataItem(row);
        this.setRowCount(1);
        this.fireTableDataChanged();
    }

    /**
     * Same as setFailedStatus, but the placeholder holds the loading message.
     */
    public void setLoadingStatus() {

      TableRow row = new TableRow(DialogsLrb.get("MODEL_NODE_CHOOSER_LOADING"), "", "", "", "", "", (Date)null, "", (RefModelStatusType)null, "", (ModelSettingsODM)null, false);
        this.clear();
        this.addDataItem(row);
        this.setRowCount(1);
        this.fireTableDataChanged();
    }

  /**
   * Returns a new model over a new Vector that holds the same TableRow instances. A row is kept
   * only if it passes all four tests: schema (skipped when allSchemas is set), function (skipped
   * for ALL), target (only when both targetName and targetDataType are non-empty), and name (a
   * substring match on the field chosen by filterBy, skipped when nameFilter is empty).
   */
  public EditModelTableModel getfilteredCopy(String nameFilter, int filterBy, boolean allSchemas, MiningFunctionOptions functionFilter, String targetName,
                                             String targetDataType) throws Exception {
      Vector<TableRow> filteredCopy = null;
  
      assert nameFilter != null : "name filter must be non null";
      assert functionFilter != null : "function option must be non null";
      SearchMatcher matcher = SearchMatcher.getSubstringMatcher(nameFilter, true);
  
      try {
        //access model
        Vector<TableRow> source = getDataVector();
  
        //create filtered copy
        filteredCopy = new Vector<TableRow>(1000, 500);
  
        //filter content
          Iterator iter = source.iterator();
          TableRow row = null;
          boolean matchTargetAttribute = false;
          // For example, targetName "AGE" with an empty targetDataType turns target filtering off
          // completely.
          if ((targetName != null && targetDataType != null) && (targetName.length() > 0 && targetDataType.length() > 0)) {
              matchTargetAttribute = true;
          }
          boolean matchAnyName = (nameFilter.length() > 0) ? false : true;
          boolean matchName = false;
          boolean matchSchema = false;
          boolean matchFunction = false;
          // This flag starts true and changes only when target matching is on, so without target
          // matching every row passes this test.
          boolean matchTargetAtt = true;
  
          while (iter.hasNext()) {
              row = (TableRow)iter.next();
              matchSchema = allSchemas ? true : row.getSchema().equals(_ownerSchema);
  
              if (functionFilter == MiningFunctionOptions.ALL) {
                  matchFunction = true;
              } else {
                  matchFunction = (row.getFunction().compareTo(functionFilter.toString()) == 0) ? true : false;
              }
  
              if (matchTargetAttribute) {
                  // Here the row's type is the first argument, so the lookup uses the row's list
                  // of compatible types.
                  matchTargetAtt = (row.getTarget_name().compareTo(targetName) == 0 && isDataTypeCompatible(row.getTarget_data_type(), targetDataType)) ? true : false;
              }
              if (matchAnyName) {
                  matchName = true;
              } else {
                  String data = null;
          // filterBy indexes the searchable fields, not the table columns
          switch (filterBy) {
              case 0:
          data = row.getSchemaModelName();
          break;
              case 1:
          data = row.getModelName();
          break;
              case 2:
          data = row.getSchema();
          break;
              case 3:
          data = row.getFunction();
          break;
              case 4:
          data = row.getAlgorithm();
          break;
              case 5:
          data = row.getTarget_name();
          break;
              case 6:
          data = row.getTarget_data_type();
          break;
              case 7:
          // Null comments become an empty string so the matcher always gets a non-null value. The
          // target getters already return an empty string for null.
          data = (row.getComments() == null) ? "" : row.getComments();
          break;
              // Any other filterBy value falls back to the schema-qualified name, the same as case
              // 0.
              default:
          data = row.getSchemaModelName();
          break;
          }
          matchName = matcher.matches(data) ? true : false;
              }
              if (matchSchema && matchName && matchFunction && matchTargetAtt) {
                  filteredCopy.add(row);
              }
          }
      } catch (Exception ex) {
        throw ex;
      }
      // The constructor derives _ownerOnly from the rows, and the next line then overrides it
      // according to allSchemas.
      EditModelTableModel filteredTableModel = new EditModelTableModel(_ownerSchema, filteredCopy, _context);
      filteredTableModel.setOwnerOnly(!allSchemas);
      filteredTableModel.setFilteredTableModel(true);
    return filteredTableModel;
  }

/**
 * Indices refer to vModelMetaData, not to _data. Vector.remove(Object) drops only the first
 * occurrence and matches by identity, so a row is removed only if this very instance is in _data,
 * for example after addSelection shared it.
 */
public void removeDuplicateRows(Vector<TableRow> vModelMetaData, int[] selectedRows) {

        TableRow row = null;
        for (int i = 0; i < selectedRows.length; i++) {
            row = vModelMetaData.elementAt(selectedRows[i]);
            _data.remove(row);
        }
        this.setRowCount(_data.size());
        this.fireTableDataChanged();
    }

  /**
   * A row is marked VALID when it matches the metadata entry with the same "schema.model" name on
   * algorithm, function and target, and INVALID otherwise, including when no such entry exists.
   */
  public void refreshModelStatus(Vector<TableRow> vModelMetaData) {

    // If two metadata rows share a "schema.model" name, the later one replaces the earlier one in
    // the map. The statuses change without a table event being fired.
    Map<String, TableRow> mMetaDataWithSchemaModelName = new HashMap<String, TableRow>();

    for (TableRow row : vModelMetaData) {
      mMetaDataWithSchemaModelName.put(row.getSchemaModelName(), row);
    }

    for (TableRow row : _data) {
      if (doModelsMatch(mMetaDataWithSchemaModelName.get(row.getSchemaModelName()), row)) {
        row.setStatus(RefModelStatusType.VALID);
      } else {
        row.setStatus(RefModelStatusType.INVALID);
      }
    }
  }

  /**
   * Returns the rows in availableModels that have no row in _data with the same name and the same
   * algorithm, function, target name and target type. _data itself is not changed. For example, an
   * available DMUSER.M1 classification model counts as missing when _data holds DMUSER.M1 as
   * regression.
   */
  public Vector<TableRow> createMissingRowsBasedOnMatch(Vector<TableRow> availableModels) {

    Map<String, TableRow> alreadyReferenced = new HashMap<String, TableRow>();
    Vector<TableRow> missing = new Vector<TableRow>();
    TableRow tm = null;

    for (TableRow row : _data) {
      alreadyReferenced.put(row.getSchemaModelName(), row);
    }

    for (TableRow row : availableModels) {
      tm = alreadyReferenced.get(row.getSchemaModelName());
      if (!doModelsMatch(row, tm)) {
        missing.add(row);
      }
    }
    return missing;
  }

  /**
   * This is the reverse of refreshModelStatus: rows that would be marked VALID are removed. The
   * iterator's own remove lets rows be deleted during the loop without a
   * ConcurrentModificationException.
   */
  public void removeDuplicateRowsBasedOnMatch(Vector<TableRow> vModelMetaData) {

    Map<String, TableRow> mMetaDataWithSchemaModelName = new HashMap<String, TableRow>();

    for (TableRow row : vModelMetaData) {
      mMetaDataWithSchemaModelName.put(row.getSchemaModelName(), row);
    }

    TableRow next = null;
    for (Iterator<TableRow> iterator = _data.iterator(); iterator.hasNext(); ) {
      next = iterator.next();
      if (doModelsMatch(mMetaDataWithSchemaModelName.get(next.getSchemaModelName()), next)) {
        iterator.remove();
      }
    }
    this.setRowCount(_data.size());
    this.fireTableDataChanged();
  }

  private boolean doTargetValuesMatch() {
    boolean isMatched = true;

    return isMatched;
  }

  /**
   * A null on either side means no match. The target getters turn null into an empty string, so
   * two models without a target still match on that field.
   */
  private boolean doModelsMatch(TableRow tableModelToCopare, TableRow tableModelFromUI) {
    boolean isMatched;

    if (tableModelToCopare != null && tableModelFromUI != null && tableModelToCopare.getAlgorithm().equals(tableModelFromUI.getAlgorithm()) &&
        tableModelToCopare.getFunction().equals(tableModelFromUI.getFunction()) && tableModelToCopare.getTarget_data_type().equals(tableModelFromUI.getTarget_data_type()) &&
        tableModelToCopare.getTarget_name().equals(tableModelFromUI.getTarget_name())) {
      isMatched = true;
    } else {
      isMatched = false;
    }
    return isMatched;
  }

  /**
   * removeAll uses equals, which TableRow leaves as identity, so only instances that are also in
   * vModelMetaData are removed.
   */
  public void removeAvailableDuplicateRows(Vector<TableRow> vModelMetaData) {
    _data.removeAll(vModelMetaData);
    this.setRowCount(_data.size());
    this.fireTableDataChanged();
  }

  /**
   * For the owner schema, a double-quoted user name keeps its case with the quotes removed, and
   * any other name is uppercased, the way Oracle stores unquoted identifiers. For example, scott
   * becomes SCOTT. The row count is set, but no event is fired here.
   */
  public void load(Connection conn) throws Exception {
    this.clear();
    _ownerSchema = conn.getMetaData().getUserName();
    _ownerSchema = (StringUtils.isDoubleQuotedString(_ownerSchema)) ? StringUtils.trimDoubleQuotes(_ownerSchema) : _ownerSchema.toUpperCase();
    //load models
    loadModels(conn);
    assert (_data != null) : "failed to load accessible models, received a null collection";
    this.setRowCount(_data.size());
  }

  private void loadModels(Connection conn) throws Exception {
    ResultSet rs = null;
    PreparedStatement ps = null;

      try {
          // This is a union of three queries. The first returns classification and regression
          // models, except ADAPTIVE_BAYES_NETWORK, together with the attribute flagged TARGET =
          // 'YES'. The second returns clustering, feature extraction and association models with a
          // NULL target. The third returns SVM classification models that have an
          // SVMS_OUTLIER_RATE setting, relabelled as ANOMALY_DETECTION. UNION removes only rows
          // that are fully identical, so one model can appear under two function labels.
          String sql =
              "SELECT A.OWNER             ,\n" + "  A.MODEL_NAME              ,\n" + "  A.MINING_FUNCTION         ,\n" + "  A.ALGORITHM               ,\n" +
              "  A.CREATION_DATE             ,\n" + "  A.COMMENTS                   ,\n" + "  B.ATTRIBUTE_NAME AS TARGET,\n" + "  B.DATA_TYPE      AS TARGET_DATA_TYPE\n" +
              "   FROM ALL_MINING_MODELS A,\n" + "  ALL_MINING_MODEL_ATTRIBUTES B\n" + "  WHERE A.OWNER        = B.OWNER(+)\n" + "AND A.MODEL_NAME       = B.MODEL_NAME(+)\n" +
                "AND A.MINING_FUNCTION IN ('CLASSIFICATION', 'REGRESSION')\n" +
                "AND A.ALGORITHM != 'ADAPTIVE_BAYES_NETWORK' \n" +
              "AND B.TARGET           = 'YES'\n" + "  \n" + "  UNION\n" + " \n" + " SELECT A.OWNER    ,\n" +
              "  A.MODEL_NAME     ,\n" + "  A.MINING_FUNCTION,\n" + "  A.ALGORITHM      ,\n" + " A.CREATION_DATE             ,\n" + " A.COMMENTS                   ,\n" +
              "  NULL AS TARGET   ,\n" + "  NULL AS TARGET_DATA_TYPE\n" + "   FROM ALL_MINING_MODELS A\n" + "  WHERE MINING_FUNCTION IN ('CLUSTERING', 'FEATURE_EXTRACTION', 'ASSOCIATION_RULES')\n" +
              "  \n" + "  UNION\n" + " \n" + " SELECT A.OWNER                           ,\n" + "  A.MODEL_NAME                            ,\n" +
              "  'ANOMALY_DETECTION' AS \"MINING_FUNCTION\",\n" + "  A.ALGORITHM                             ,\n" +
              "  A.CREATION_DATE             ,\n" + "  A.COMMENTS                   ,\n" + "  NULL AS TARGET                          ,\n" +
              "  NULL AS TARGET_DATA_TYPE\n" + "   FROM ALL_MINING_MODELS A,\n" + "  ALL_MINING_MODEL_SETTINGS B\n" +
              "  WHERE A.OWNER       = B.OWNER(+)\n" + "AND A.MODEL_NAME      = B.MODEL_NAME(+)\n" +
              "AND A.MINING_FUNCTION = 'CLASSIFICATION'\n" + "AND A.ALGORITHM       = 'SUPPORT_VECTOR_MACHINES'\n" +
              "AND B.SETTING_NAME    = 'SVMS_OUTLIER_RATE'";
            ps = conn.prepareStatement(sql);
            // A hint to fetch up to 1000 rows per round trip.
            ps.setFetchSize(1000);
            rs = ps.executeQuery();

            TableRow row = null;
            String function_type = null;
            String algorithm = null;
      while (rs.next()) {
                // Server function and algorithm names are translated before they are stored, so
                // rows hold the translated names.
                function_type = MiningFunctionOptions.translateFromODMServerFunction(rs.getString("MINING_FUNCTION"));
        algorithm = MiningAlgorithms.translateFromODMServerAlgorithm(rs.getString("ALGORITHM"));
        // Each loaded row starts VALID, with an empty model id, new default settings and
        // useForOutput set to true.
        row =
                new TableRow(rs.getString("OWNER"), rs.getString("MODEL_NAME"), function_type, algorithm, rs.getString("TARGET"), rs.getString("TARGET_DATA_TYPE"), rs.getDate("CREATION_DATE"), rs.getString("COMMENTS"),
                             RefModelStatusType.VALID, "", new ModelSettingsODM(), true);

                _data.add(row);
            }
      } catch (Exception e) {
      throw e;
    } finally {
      // The result set is closed before the statement on both success and failure. Any exception
      // is rethrown unchanged.
      if (rs != null) {
        rs.close();
        rs = null;
      }
      if (ps != null) {
        ps.close();
        ps = null;
      }
    }
  }

    /**
     * Column 0 depends on _ownerOnly. For example, with owner DMUSER in owner-only mode, (DMUSER,
     * M1) shows "M1" and (SH, M2) shows "SH.M2". Without owner-only mode, both show the qualified
     * name.
     */
    @Override
    public Object getValueAt(int r, int c) {
        assert (c >= 0 && c < this.getColumnCount()) : "column out of bounds!";
        assert (r >= 0 && r < this.getRowCount()) : "row out of bounds!";
        TableRow row = _data.get(r);
    Object value = null;
        switch (c) {
        case SCHEMA_MODEL_NAME:
      if (isOwnerOnly()) {
        if (_ownerSchema != null) {
                        value = (_ownerSchema.compareTo(row._schema) == 0) ? row.getModelName() : row.getSchemaModelName();
        }else {
          value = row.getModelName();
        }
      }else {
        value = row.getSchemaModelName();
      }
         break; 
        case FUNCTION:
                value = (row.getFunction());
            break;
        case ALGORITHM:
            value = (row.getAlgorithm());
            break;
        case TARGET_ATTRIBUTE:
            value = (row.getTarget_name());
            break;
        case TARGET_DATA_TYPE:
            value = (row.getTarget_data_type());
            break;
        case CREATION_DATE:
            value = row.getCreation_date();
            break;
        case COMMENTS:
            value = row.getComments();
            break;
        case SCHEMA:
                value = row.getSchema();
            break;
        case MODEL_NAME:
                value = row.getModelName();
            break;
        default:
          assert (false) : "Out of bounds column when accessing table";
          break;
        }

        return value;
    }

    @Override
	public Vector<TableRow> getDataVector() {
        return _data;
    }

    /**
     * An event fires only when the value actually changes, so column 0 is redrawn with the new
     * naming.
     */
    public void setOwnerOnly(boolean ownerOnly) {
        if (ownerOnly != _ownerOnly) {
            _ownerOnly = ownerOnly;
            this.fireTableDataChanged();
        }
    }

    public boolean isOwnerOnly() {
        return _ownerOnly;
    }

    public boolean isFilteredTableModel() {
        return _filteredTableModel;
    }

    public void setFilteredTableModel(boolean _filteredTableModel) {
        this._filteredTableModel = _filteredTableModel;
    }

    /**
     * A plain holder for one model's metadata. It does not override equals or hashCode, so all
     * Vector removals in the enclosing class match by identity.
     */
    public static class TableRow {
        private String _schema;
        private String _modelName;
        private String _function;
        private String _algorithm;
        private String _target_name;
        private String _target_data_type;
        private String _comments;
        private Date _creation_date;
        private String _modelId;
        private ModelSettingsODM _modelSettingsODM;
        private boolean _useForOutput;
        private RefModelStatusType _status;

        public TableRow(String schema, String modelName, String function, String algorithm, String target_name, String target_data_type, Date creation_date, String comments,
                        RefModelStatusType status, String modelId, ModelSettingsODM modelSettings, boolean useForOutput) {
            this._schema = schema;
            this._modelName = modelName;
            this._function = function;
            this._algorithm = algorithm;
            this._comments = comments;
            this._creation_date = creation_date;
            this._target_name = target_name;
            this._target_data_type = target_data_type;
            this._status = status;
            this._modelId = modelId;
            this._modelSettingsODM = modelSettings;
            this._useForOutput = useForOutput;
        }

        public void setSchema(String schema) {
            this._schema = schema;
        }

        public String getSchema() {
            // A null schema makes this throw NullPointerException, and getSchemaModelName and the
            // filters call it.
            return _schema.toString();
        }
        /**
         * Gives names such as "DMUSER.M1". This is the key the refresh, missing and duplicate
         * methods use to pair rows with metadata.
         */
        public String getSchemaModelName() {
            return this.getSchema() + "." + this.getModelName();
        }

      /**
       * There is no separator here, so DMUSER and M1 give "DMUSERM1".
       */
      public String getMungedSchemaModelName() {
        return this.getSchema() + (this.getModelName());
      }

        public void setModelName(String modelName) {
            this._modelName = modelName;
        }

        public String getModelName() {
            return _modelName;
        }

        public void setFunction(String function) {
            this._function = function;
        }

        public String getFunction() {
            return _function;
        }

        public void setAlgorithm(String algorithm) {
            this._algorithm = algorithm;
        }

        public String getAlgorithm() {
            return _algorithm;
        }

        public void setTarget_name(String target_name) {
            this._target_name = target_name;
        }

        public String getTarget_name() {  	 
      // Models without a target, such as the clustering rows whose TARGET is NULL, return an empty
      // string so comparisons and matching never see null.
      if (_target_name == null) {
        return "";
      }
            return _target_name;
        }

        public void setTarget_data_type(String target_data_type) {
            this._target_data_type = target_data_type;
        }

        public String getTarget_data_type() {
      if (_target_data_type == null) {
        return "";
      }
            return _target_data_type;
        }

        public void setStatus(RefModelStatusType status) {
            this._status = status;
        }

        public RefModelStatusType getStatus() {
            return _status;
        }

        public void setComments(String comments) {
            this._comments = comments;
        }

        public String getComments() {
            return _comments;
        }

        public void setCreation_date(Date creation_date) {
            this._creation_date = creation_date;
        }

        public Date getCreation_date() {
            return _creation_date;
        }

        public void setModelId(String modelId) {
            this._modelId = modelId;
        }

        public String getModelId() {
            return _modelId;
        }

        public void setModelSettingsODM(ModelSettingsODM modelSettingsODM) {
            this._modelSettingsODM = modelSettingsODM;
        }

        public ModelSettingsODM getModelSettingsODM() {
            return _modelSettingsODM;            
        }

        public void setUseForOutput(boolean useForOutput) {
            this._useForOutput = useForOutput;
        }

        public boolean isUseForOutput() {
            return _useForOutput;
        }

    }

    /**
     * This is an inner, non-static class, so each instance is bound to an EditModelTableModel.
     * areTargetValuesTheSame throws it when the target values differ.
     */
    public class MisMatchedTargetValues extends Exception {
        public MisMatchedTargetValues(String msg) {
            super(msg);        
        }
    }

}
