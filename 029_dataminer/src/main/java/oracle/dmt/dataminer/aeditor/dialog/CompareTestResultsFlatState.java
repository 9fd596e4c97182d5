/*
 * Holds the state of a dialog that compares test results, and implements DialogState for it. The
 * constructor records the results checked beforehand and marks each one selected in a map keyed by
 * result name. Callers then toggle entries with selectTestResult and hand back the chosen list
 * through setSelectedTestResults, which getUserObject returns. The target column name and result
 * name both come from the first checked result. The list of latest compatible results keeps only
 * the activity's latest results whose column matches that target. Validation fails only when an
 * error message has been set, and clear resets that message and empties the chosen list.
 */
package oracle.dmt.dataminer.aeditor.dialog;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.repository.Activity;
import oracle.dmt.dataminer.repository.TestResult;
import oracle.dmt.dataminer.tviewer.SharedTestEditorState;
import oracle.ide.Context;

public class CompareTestResultsFlatState implements DialogState
{
  private Activity _activity;
  private Context _context;
  private String _validationError;
  private boolean _bLoaded;
  
  private SharedTestEditorState _parentTestViewerState;

  // states
  /**
   * True when more than one test result was checked at construction time.
   */
  private final boolean _initialMultipleSelection;
  /**
   * Stored as passed in, not copied. Index 0 supplies the target column and the result name, so
   * the list must be non-empty before either getter is called.
   */
  private List<TestResult> _checkedTestResults; // test results selected as a prerequisite for the operation.
  private List<TestResult> _selectedTestResults; // test results selected as a result of the operation.
  private List<TestResult> _allComaptibleTestResults;
  private List<TestResult> _latestComaptibleTestResults; // lazy loaded
  /**
   * Keyed by result name, so two results that share a name share one entry. A name absent from the
   * map reads as unselected.
   */
  private Hashtable<String, Boolean> _selectedMap;
  private String _selectedTargetName = null;

  // construction
  public CompareTestResultsFlatState(SharedTestEditorState parentTestViewerState,
    Context context, Activity activity, List<TestResult> allComaptibleTestResults,
    List<TestResult> checkedTestResults)
  {
    super();
    _parentTestViewerState = parentTestViewerState;
    _context = context;
    _activity = activity;
    _checkedTestResults = checkedTestResults;
    // populate selection map
    _selectedMap = new Hashtable<String, Boolean>();
    for (TestResult tr : _checkedTestResults)
    {
      _selectedMap.put(tr.getResultName(), Boolean.TRUE);
    }
    // For example, two checked results give true and one gives false.
    _initialMultipleSelection = _checkedTestResults.size() > 1;
    _allComaptibleTestResults = allComaptibleTestResults;
    _latestComaptibleTestResults = _allComaptibleTestResults;
  }
  
  // accessors and mutators
  void selectTestResult(TestResult tr, boolean selected)
  {
    _selectedMap.put(tr.getResultName(), selected);
  }

  boolean isSelected(TestResult tr)
  {
    final Boolean selected = _selectedMap.get(tr.getResultName());
    return selected != null ? selected : false;
  }

  void setSelectedTestResults(List<TestResult> selectedTestResults)
  {
    _selectedTestResults = selectedTestResults;
  }
  
  String getSelectedTargetName()
  {
    // Computed once from the first checked result and then cached. An empty checked list throws
    // IndexOutOfBoundsException at get(0), and a null first element yields the empty string.
    if (_selectedTargetName == null)
      _selectedTargetName = _checkedTestResults.get(0) != null ? 
        _checkedTestResults.get(0).getColumnName() : "";
    return _selectedTargetName;
  }
  
  String getSelectedResultName()
  {
    return _checkedTestResults.get(0) != null ?
      _checkedTestResults.get(0).getResultName() : "";
  }

  // DialogState implementation:
  @Override
  public Context getContext()
  {
    return _context;
  }
  
  @Override
  public void validate() throws ValidationException
  {
    if (_validationError != null)
      throw new ValidationException(_validationError);
  }
    
  @Override
  public void clear()
  {
    _validationError = null;
    // The list given to setSelectedTestResults is emptied in place, so a caller holding that same
    // list sees it cleared.
    if (_selectedTestResults != null)
      _selectedTestResults.clear();
  }
  
  void setValidationError(String validationError)
  {
    _validationError = validationError;
  }

  @Override
  public boolean isModified()
  {
    // The state is always reported as modified.
    return true;
  }

  @Override
  public Object getUserObject()
  {
    return _selectedTestResults;
  }
    
  @Override
  public void finish()
  {
  }
  
  @Override
  public boolean confirm(Component parent)
  {
    return true;
  }

 // Other Public Accessors
  List<TestResult> getArchievedTestResults()
  {
    // Checked only when assertions are enabled, and then requires _bLoaded to be true.
    assert _bLoaded == true : "Accesing state prior to loading.";
    return _allComaptibleTestResults;
  }

  @Override
  public void load() throws Exception
  {
  }
  
  boolean isInitialMultipleSelection()
  {
    return _initialMultipleSelection;
  }
  
  List<TestResult> getLatestCompatiableTestResults()
  {
    // The constructor sets this field to the full compatible list, so the activity is queried here
    // only when that list was passed as null. The filtered result is then cached.
    if (_latestComaptibleTestResults == null)
    {
      _latestComaptibleTestResults = new ArrayList<TestResult>();
      for (TestResult tr : this._activity.getLatestTestResults())
      {
        // compareTo returns 0 only for equal strings, so this keeps results whose column matches
        // exactly. For example, AGE matches AGE but not age.
        if (0 == tr.getColumnName().compareTo(getSelectedTargetName()))
          _latestComaptibleTestResults.add(tr);
      }
    }
    return _latestComaptibleTestResults;
  }

  public SharedTestEditorState getParentTestViewerState() {
    return _parentTestViewerState;
  }
}
