package oracle.dmt.dataminer.workflow.dialog.data;

import java.awt.Component;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.UpdateTableColumnType;
import oracle.ide.Context;

/**
 * Data Source wizard model class
 */
public class UpdateTableWizardModel extends DataSourceWizardModel {
    /**
     * tableExists is kept for this model; the base constructor takes only parent, context and
     * node.
     */
    public UpdateTableWizardModel(Component parent,
                                  Context context,
                                  AbstractDataNode node,
                                  boolean tableExists) {
        super(parent, context, node);
        this.tableExists = tableExists;
    }

    /**
     * This method overrides the default implementation to add the supported columns of the table selected by user
     * to selected columns section, flagging the mandatory ones.
     * Columns with unsupported data types are marked invalid.
     */
    @Override
    public void loadDefaultSelectedColumns() {
        // Add the columns from table(s) selected by user to selected columns.
        _selectedColumns.clear();
        // Keyed and valued by column name; only the presence of a key is tested when flagging
        // columns.
        Map requireColsMap = new HashMap();
        
        Connection connection = null;
        
        // Any failure here leaves the map empty, so no column is flagged required but loading
        // still continues.
        try {
            connection = Connections.getUniqueConnection(getContext());
            // collect mandatory columns from the data dictionary
            for (String colName : DatabaseMetadataUtils.getRequiredColumns(connection, StringUtils.escapeSingleQuotesForSQL(_selectedTable.getSchema()),
                                                  StringUtils.escapeSingleQuotesForSQL(_selectedTable.getTableName()))) {
                requireColsMap.put(colName, colName);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closes the connection even if the lookup failed; a close failure is ignored.
            try {
              if (connection != null) {
                connection.close();
              }
            } catch (SQLException sqle) {
              // Do nothing
            }
        }

        for (AttributeType as : _availableColumns) {
            UpdateTableColumnType ctc = new UpdateTableColumnType();
            // Unsupported columns are not copied; they stay among the available columns, marked
            // INVALID.
            if (DatabaseMetadataUtils.isDataTypeSupported(as.getDataType())) {
                //flag the columns the data dictionary reports as mandatory
                ctc.setRequiredColumn(null != requireColsMap.get(as.getName()));
                ctc.setName(as.getName());
                ctc.setAlias(as.getAlias());
                ctc.setDataType(as.getDataType());
                ctc.setStatus(as.getStatus());
                ctc.setAnnotation(as.getAnnotation());
                _selectedColumns.add(ctc);
            } else {
                as.setStatus(AttributeStatus.INVALID);
            }
        }
        // Drops the copied columns from the available list so none shows in both lists.
        removeSelectedAttrs(_availableColumns, _selectedColumns);
    }
}
