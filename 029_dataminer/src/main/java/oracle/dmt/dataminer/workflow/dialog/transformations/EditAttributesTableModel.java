package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.workflow.xmlschema.MapTransformedSource;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.javatools.ui.search.SearchMatcher;

/**
 * Table model for editing output names of the selected source columns: column 0 is the source
 * column, 1 the original attribute name, 2 the editable output name.
 */
@SuppressWarnings("serial")
public class EditAttributesTableModel extends AbstractAttributesTableModel {
    
    /**
     * Column index of the original attribute name; also the filter field value that matches on
     * that name.
     */
    private final int ORIGINAL_NAME = 1;
    
    /**
     * Column index of the editable output name; returned by getNewName() so the base class knows
     * which column is editable.
     */
    private final int NEW_NAME = 2;
    
    /**
     * Parallel to _outColumns: row i holds the original attribute name for output name i, and is
     * the key used for both name maps.
     */
    protected List<String> _orgColumns;
    
    // map <original name (can be same as FIELD_NAME), new name: edit-modified,
    // default or auto-generated>
    protected Map<String, String> _outNewMap;
    
    /**
     * Built lazily on first call and reused afterwards.
     */
    private Vector<String> _columnNames;
    
    
    EditAttributesTableModel(ApplyTransformWizardModel model) {
        super(model);
    }
    
    
    EditAttributesTableModel(ApplyTransformWizardModel model, String filterText, int filterField)
        throws Exception {
        super(model, filterText, filterField);
    }
    
    
    // get original unmodified field names for all elements in _outColumns
    
    List<String> getOriginalColumns() {
        return _orgColumns;
    }
    
    
    // retrieve the actual output name for original name of a field value
    
    String getNewName(String originalName) {
        // Returns null for a name not in the current rows, including rows dropped by the filter.
        return _outNewMap.get(originalName);
    }
    
    
    @Override
    protected Vector getColumnNames() {
        if (_columnNames == null) {
            _columnNames = new Vector<String>();
            _columnNames.add(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_SOURCE_COLUMN"));
            _columnNames.add(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_ORIGINAL_COLUMN"));
            _columnNames.add(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_OUTPUT_COLUMN"));
        }
        return _columnNames;
    }


    @Override
    protected int getNewName() {
        return NEW_NAME;
    }

    
    // Entry point to populate or renew the contents of the grid model.
    
    @Override
    protected void populateColumns() {
        // Rebuilds every list and map from scratch, so names edited earlier are lost and output
        // names are regenerated.
        List selectedColumns = _model.getSelectedSourceColumns();
        int size = selectedColumns.size();
        _srcColumns = new ArrayList<String>(size);
        _orgColumns = new ArrayList<String>(size);
        _outColumns = new ArrayList<String>(size);
        _outSrcMap = new HashMap<String, String>(size);
        _outNewMap = new HashMap<String, String>(size);
        
        for (final Iterator it = selectedColumns.iterator(); it.hasNext();) {
            final TransformationSourceAttribute tmp = (TransformationSourceAttribute) it.next();
            // Every selected source column must be an output attribute; the cast below fails
            // otherwise.
            assert (tmp instanceof TransformationOutputAttribute);
            final TransformationOutputAttribute sourceOutAttr = (TransformationOutputAttribute) tmp;
            final MapTransformedSource msource = AttributeTypeHelper.findMapTransformedSource(
                _model.getNodeType().getTransformedAttributes(),
                sourceOutAttr.getName());
            // The first collection name is taken as the full source name; an empty collection
            // throws here.
            final String fullname = (String) msource.getStringCollectionNames().getValue().get(0);
            _srcColumns.add(fullname);
            final String attrName = msource.getKey().getName();
            _orgColumns.add(attrName);
            String outAttrName;
            
            // if editing a transformation, we need to reuse existing output
            // names instead of generating new names
            final String curXform = _model.getSelectedTransformation();
            // Compared by string so an attribute produced by the transformation being edited keeps
            // its name.
            final String sourceOutAttrXform = TransformationTypes
                .transformationTypeToString(sourceOutAttr.getTransformationElementType());
            
            if (sourceOutAttrXform.equals(curXform)) {
                // if current transformation is the one for the outputattribute
                // currently edited, simply take the existing name
                outAttrName = attrName;
            }
            else {
                // generate a new name based on existing names and source
                // columns, needs to be unique and is the default output name
                outAttrName = _model.generateUniqueName(fullname, _outColumns);
            }
            // Added before the next row so later generated names avoid this one.
            _outColumns.add(outAttrName);
            // put it into the map for fast retrieval
            _outSrcMap.put(attrName, fullname);
            // Keyed by original name; if two rows share an original name the later row's values
            // win in both maps.
            _outNewMap.put(attrName, outAttrName);
        }
    }
    

    // Entry point to retrieve filtered columns: adjusts the model contents
    // according to the filter criteria.
    
    @Override
    protected void populateFilteredColumns(String filterText, int filterField) throws Exception {
        // "" will match anything
        final SearchMatcher matcher = SearchMatcher.getSubstringMatcher(filterText, true);
        // An empty filter accepts every row without consulting the matcher.
        final boolean matchShortcut = (filterText.length() > 0) ? false : true;
        String value = "";
        boolean match = false;
        
        // Same row construction as populateColumns, but only matching rows are kept.
        List selectedColumns = _model.getSelectedSourceColumns();
        int size = selectedColumns.size();
        _srcColumns = new ArrayList<String>(size);
        _orgColumns = new ArrayList<String>(size);
        _outColumns = new ArrayList<String>(size);
        _outSrcMap = new HashMap<String, String>(size);
        _outNewMap = new HashMap<String, String>(size);
        
        for (final Iterator it = selectedColumns.iterator(); it.hasNext();) {
            final TransformationSourceAttribute tmp = (TransformationSourceAttribute) it.next();
            assert (tmp instanceof TransformationOutputAttribute);
            final TransformationOutputAttribute sourceOutAttr = (TransformationOutputAttribute) tmp;
            final MapTransformedSource msource = AttributeTypeHelper.findMapTransformedSource(
                _model.getNodeType().getTransformedAttributes(),
                sourceOutAttr.getName());
            final String fullname = (String) msource.getStringCollectionNames().getValue().get(0);
            final String attrName = msource.getKey().getName();
            String outAttrName;
            final String curXform = _model.getSelectedTransformation();
            final String sourceOutAttrXform = TransformationTypes
                .transformationTypeToString(sourceOutAttr.getTransformationElementType());

            if (sourceOutAttrXform.equals(curXform)) {
                outAttrName = attrName;
            }
            else {
                // Non-matching rows are never added to _outColumns, so generated names can differ
                // from an unfiltered populate.
                outAttrName = _model.generateUniqueName(fullname, _outColumns);
            }
            
            // Don't do work if this is a shortcut request:
            // the filter string is "" and there is nothing to be matched,
            // so every row is accepted regardless of the content
            if (matchShortcut) {
                match = true;
            }
            else {
                switch (filterField) {
                // Source column; unknown filter fields fall back to this too.
                case 0:
                    value = fullname;
                    break;
                case ORIGINAL_NAME:
                    value = attrName;
                    break;
                case NEW_NAME:
                    value = outAttrName;
                    break;
                default:
                    value = fullname;
                } // switch (filterField)
                
                // A null field never matches a non-empty filter.
                if (value == null) {
                    match = false;
                }
                else if (matcher.matches(value)) {
                    match = true;
                }
                else {
                    match = false;
                }
            }
            if (match) {
                _srcColumns.add(fullname);
                _orgColumns.add(attrName);
                _outColumns.add(outAttrName);
                // put it into the map for fast retrieval - also other non-key
                // values available from callers
                _outSrcMap.put(attrName, fullname);
                _outNewMap.put(attrName, outAttrName);
            }
        }
    }
    
    
    @Override
    public void clearRows() {
        super.clearRows();
        // The maps and lists must be cleared together, or getValueAt would index stale rows.
        _outNewMap.clear();
        _orgColumns.clear();
    }
    
    
    @Override
    public Object getValueAt(int row, int col) {
        assert (col >= 0 && col < getColumnCount()) : "column out of bounds!";
        assert (row >= 0 && row < getRowCount()) : "row out of bounds!";
        
        // An empty model returns "" instead of indexing the empty lists.
        if (_outColumns.isEmpty()) {
            return "";
        }
        
        // Every column is looked up through the original name of the row, not the row index.
        String attrName = _orgColumns.get(row);
        Object value = null;
        
        if (col == 0) {
            value = _outSrcMap.get(attrName);
        }
        else if (col == getNewName()) {
            value = _outNewMap.get(attrName); // custom target name, possibly
                                              // changed by an edit
        }
        else if (col == ORIGINAL_NAME) {
            value = attrName; // there is no others to edit except for the
                              // output name
        }
        else {
            assert (false) : "Out of bounds column when accessing items";
        }
        // Missing values show as an empty cell rather than null.
        return (value != null) ? value : "";
    }
    
    
    @Override
    protected void replaceName(String newName, int row) {
        // Keeps the output list and the map in step so both views show the edited name.
        String attrName = _orgColumns.get(row);
        _outColumns.set(row, newName);
        _outNewMap.put(attrName, newName);
    }
    
    
    /**
     * Resets every output name to its original attribute name, undoing both edits and generated
     * defaults.
     */
    public void revertNames() {
        _outColumns.clear();
        for (String name : _orgColumns) {
            _outColumns.add(name);
            _outNewMap.put(name, name);
        }
    }
}
