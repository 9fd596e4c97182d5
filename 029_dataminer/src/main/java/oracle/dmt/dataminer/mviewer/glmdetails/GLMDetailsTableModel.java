/*
 * Feeds the GLM details table, where each row is a GLMModelDetailsRowData shown as a name column
 * and a value column. Rows live in the _data vector, and getRowCount, getValueAt, getRow and
 * getDataVector all read it. load fetches the global details of a GLM classification or GLM
 * regression model through its own connection and swaps them in as the new vector. getValueAt
 * turns booleans into localized yes/no text and doubles into formatted numbers or percentages.
 */
package oracle.dmt.dataminer.mviewer.glmdetails;

import java.sql.Connection;
import java.text.NumberFormat;
import java.util.Vector;

import oracle.dmt.dataminer.mviewer.ModelViewerPreferenceSettings;
import oracle.dmt.dataminer.mviewer.ModelViewerState1;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.server.model.GLMModelDetailsRowData;
import oracle.dmt.dataminer.server.model.GeneralizedLinearModelC;
import oracle.dmt.dataminer.server.model.GeneralizedLinearModelR;
import oracle.dmt.dataminer.utils.NumericFormat;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.ide.Context;
import oracle.ide.config.Preferences;

public class GLMDetailsTableModel extends GenericBaseTableModel{
    private GeneralizedLinearModelC  _modelGLMClassification = null;
    private GeneralizedLinearModelR  _modelGLMRegression = null;
    private Context _context = null;

    // Rows currently being viewed 
    private Vector<GLMModelDetailsRowData> _data = new Vector<GLMModelDetailsRowData>(30, 10);
    /**
     * Number format with a precision of 8, used for every Double that is not in a percentage row.
     */
    private NumberFormat _nf_wprecision = NumericFormat.getInstance(false, 8); 
    private Preferences  _p = Preferences.getPreferences();
    private ModelViewerPreferenceSettings _prefenceSettings = ModelViewerPreferenceSettings.getInstance(_p);
     
    /**
     * Decimals follow the percentage precision preference. setPercentageFormating later raises the
     * minimum integer digits to 1, so 0.5 percent prints as 0.5% rather than .5%.
     */
    private NumberFormat _percentageFormat = NumericFormat.getInstance(true, 
            _prefenceSettings.getPercentagePrecisionLevel(), // Decimals
            0, // Max integers
            0); // Min integers
     
    private static final int COLUMN_COUNT = 2;
    
    public static final int NAME = 0;
    public static final int VALUE = 1;
    
    private String[] _columnNames = new String[] { GLMDetailsLrb.get("NAME_COLUMN"), GLMDetailsLrb.get("VALUE_COLUMN")};
    
    
    public GLMDetailsTableModel(Context context) {
        _context = context;
        setColumnIdentifiers(_columnNames);
        setRowCount(0);
        setColumnCount(COLUMN_COUNT);
        setPercentageFormating();
    }
    
    /**
     * Uses the caller's vector itself as the row store, so a change made through either side shows
     * in both.
     */
    public GLMDetailsTableModel(Context context, Vector<GLMModelDetailsRowData> data) {
        _context = context;
        setColumnIdentifiers(_columnNames);
        _data = data;
        setRowCount(data.size());
        setColumnCount(COLUMN_COUNT);
        setPercentageFormating();
    }
    
    private void setPercentageFormating() {
        _percentageFormat.setMaximumFractionDigits(_prefenceSettings.getPercentagePrecisionLevel());
        _percentageFormat.setMinimumIntegerDigits(1);
    }
    
    /**
     * Loads the details of the GLM model into the details panel.
     */
    public void load(ModelViewerState1 state) throws Exception
    {
       Vector details = null;
       Connection con = null;
       try
       {
           con = Connections.getUniqueConnection(_context);
           // Checks if it is a classification model
           if(state.getOdmModel().getModelGeneralDescription().isClassificationModel() && state.getOdmModel().getModelGeneralDescription().isGeneralizedLinearModelAlgorithm()) {
               _modelGLMClassification = new GeneralizedLinearModelC();
               details = _modelGLMClassification.getGlobalDetails(con, state.getUserName(), state.getModelName());
           }
           // Checks if it is a regression model
           else if(state.getOdmModel().getModelGeneralDescription().isRegressionModel() && state.getOdmModel().getModelGeneralDescription().isGeneralizedLinearModelAlgorithm()) {
               _modelGLMRegression = new GeneralizedLinearModelR();
               details = _modelGLMRegression.getGlobalDetails(con, state.getUserName(), state.getModelName());
           }
           else {
               throw new Exception(GLMDetailsLrb.get("DETAILS_VIEWER_UNRECOGNIZED_MODEL_TYPE"));
           }
           // clearRows empties the vector that still holds the loading row and notifies the table.
           // Only after that is _data replaced by the fetched details.
           clearRows();
           _data = details;
       }
       catch(Exception exp) {
           throw exp;
       }
       finally
       {
           try
           {
               // Close errors are ignored so they cannot hide an exception from the fetch.
               if(con != null)
               con.close();
           }
           catch(Exception e) {}
       }
    }
   
    /**
     * Adds rows of data to the vector.
     */
    public void addRows(Vector<GLMModelDetailsRowData> data) {
        // Appends through getDataVector, so the rows land in _data; each element is cast to
        // GLMModelDetailsRowData.
        for(Object obj : data) {
            GLMModelDetailsRowData row = (GLMModelDetailsRowData)obj;
            getDataVector().add(row);
        }
    }
    
    /**
     * Returns the row count. For e.g., the number rows in the vector list.
     */
    public int getRowCount() {
        // Counts _data rather than the superclass rows and returns 0 when _data is null.
        if(_data == null)
        return 0;
        else
        return _data.size(); 
    }

    /**
     * Clears the rows in the details viewer.
     */
    public void clearRows() {
        // Also resets the superclass row count and fires a data change so the table redraws empty.
        // _data must be non-null here.
        _data.clear();
        setRowCount(0);
        fireTableDataChanged();
    }

    /**
     * Gets a details row.
     * @param rowNum details row to be obtained.
     */
    public GLMModelDetailsRowData getRow(int rowNum) {
        return _data.get(rowNum);
    }

    /**
     * Gets the vector of data that contains the details.
     */
    public Vector<GLMModelDetailsRowData> getDataVector() {
        return _data;
    }
    
    /**
     * Gets the value at the given cell.
     */
    public Object getValueAt(int row, int column) {
        //Validate the column and row starting points
        assert( column >= 0 && column < getColumnCount() )
              : "column out of bounds!";
        assert( row >= 0 && row < getRowCount() )
              : "row out of bounds!";
        GLMModelDetailsRowData rowDetails = _data.get(row);
        Object detailsObject = null;
        switch(column)
        {
            case NAME : detailsObject = rowDetails.getName(); break;
            case VALUE : detailsObject = rowDetails.getValue(); 
                            // Booleans become the localized YES or NO text. Doubles in rows named
                            // PCT_CORRECT, PCT_INCORRECT or PCT_TIED are scaled to percent: with a
                            // precision of 2, 0.8734 becomes 87.34 and shows as 87.34%. Other
                            // Doubles use the 8-digit format, and values of any other type pass
                            // through as they are.
                            if(detailsObject instanceof Boolean)
                            {
                                if(((Boolean)detailsObject).booleanValue())
                                    detailsObject = GLMDetailsLrb.get("YES");
                                else
                                    detailsObject = GLMDetailsLrb.get("NO");
                            }
                            else if(detailsObject instanceof Double)
                            {
                                if(rowDetails.getName().equals("PCT_CORRECT") || rowDetails.getName().equals("PCT_INCORRECT") || rowDetails.getName().equals("PCT_TIED"))
                                    detailsObject = _percentageFormat.format(100 * ((Double)detailsObject).doubleValue()) + "%";
                                else
                                    detailsObject = _nf_wprecision.format(((Double)detailsObject).doubleValue());
                            }
                            break;
            default: assert(false): "Out of bounds column when accessing global details";
        }
        // A null name or value is shown as the text NULL.
        if(detailsObject == null)
        detailsObject = "NULL";
        return detailsObject;
    }
   
    /**
     * Adds a details row
     */
    public void addRow(GLMModelDetailsRowData row) {
        _data.add(row);
    }

}
