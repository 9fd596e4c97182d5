/*
 * Fills the base table with the source columns selected in the wizard model, giving each a fresh
 * output name from generateUniqueName, optionally keeping only rows whose name matches a substring
 * filter. Output names sit in column 1, and renames keep the row's source while rekeying the map.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.javatools.ui.search.SearchMatcher;

/**
 * Attribute table model for adding transformations of the selected source columns.
 */
public class AddAttributesTableModel 
  extends AbstractAttributesTableModel 
{
  private Vector<String> _columnNames;
  
  /**
   * A constant expression, so getNewName returns 1 even when the base constructor calls it before
   * subclass fields are set.
   */
  private final int NEW_NAME = 1;
  
  AddAttributesTableModel(ApplyTransformWizardModel model) {
    super(model);
  }

  AddAttributesTableModel(ApplyTransformWizardModel model, String filter, int filterType)
    throws Exception 
  {
    super(model, filter, filterType);
  }

  /**
   * Initializing column names.
   * @return the column names
   */
  protected Vector getColumnNames()
  {
    // Built lazily because the base constructor asks for the names first; since the field has no
    // initializer, the vector made then is not reset afterwards.
    if (_columnNames == null)
    {
      _columnNames = new Vector<String>();
      _columnNames.add(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_SOURCE_COLUMN"));
      _columnNames.add(XformDialogsLrb.get("ADD_TRANSFORMATION_DIALOG_OUTPUT_COLUMN"));
    }
      
    return _columnNames;
  }
  

  protected int getNewName() {
    return NEW_NAME;
  }

  /**
   * Example: row 0 with source AGE and output AGE1 renamed to AGE_X drops the AGE1 key and maps
   * AGE_X to AGE, taken by row from _srcColumns.
   */
  protected void replaceName(String newName, int row) {
    String oldName = _outColumns.get(row);

    _outSrcMap.remove(oldName);

    _outColumns.set(row, newName);

    _outSrcMap.put(newName, _srcColumns.get(row));
  }

  protected void populateColumns() {
    List<TransformationSourceAttribute> sources = _model.getSelectedSourceColumns();

    int size = sources.size();

    // Fresh collections sized to the selection replace the ones created by the base class.
    _srcColumns = new ArrayList<String>(size);
    _outColumns = new ArrayList<String>(size);
    _outSrcMap = new HashMap<String,String>(size);

    for (TransformationSourceAttribute attribute : sources)
    {
      String newName = _model.generateUniqueName(attribute.getName(), null /* no defined deleted */);
      _outSrcMap.put(newName, attribute.getName());
      _srcColumns.add(attribute.getName());
      _outColumns.add(newName);
    }
  }

  protected void populateFilteredColumns(String filter, int filterType) throws Exception {
    SearchMatcher matcher = SearchMatcher.getSubstringMatcher(filter, true);
    // An empty filter matches every source column.
    boolean noFilter = filter.length() > 0 ? false : true;

    int index = 0;
    String filterString = "";
    List<TransformationSourceAttribute> sources = _model.getSelectedSourceColumns();

    int size = sources.size();

    _srcColumns = new ArrayList<String>(size);
    _outColumns = new ArrayList<String>(size);
    _outSrcMap = new HashMap<String,String>(size);

    for (TransformationSourceAttribute attribute : sources)
    {
      // A name is generated for every selected column, even one the filter then drops.
      String newName = _model.generateUniqueName(attribute.getName(), null /* no defined deleted */);
      String inputName = attribute.getName();

      boolean match = false;

      if (noFilter)
        match = true;
      else 
      {
        // There's a filter string. Does it match?
        switch (filterType)
        {
          // Any filter type other than FILTER_NEW_NAME, FILTER_ORIGINAL_NAME included, is matched
          // against the source name.
          case FILTER_SOURCE_NAME:
          default:
            filterString = inputName;
            break;
          case FILTER_NEW_NAME:
            filterString = newName;
            break;
        }

        if (filterString != null && matcher.matches(filterString))
          match = true;
      }

      if (match)
      {
        _outSrcMap.put(newName, attribute.getName());
        _srcColumns.add(attribute.getName());
        _outColumns.add(newName);
      }
    }
  }
}
