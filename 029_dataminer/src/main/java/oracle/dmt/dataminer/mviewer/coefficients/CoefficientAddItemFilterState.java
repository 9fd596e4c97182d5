/*
 * Holds the data behind the add-item filter dialog. The constructor copies the viewer's sort specs
 * twice: one copy the dialog can edit and one kept as the original. load turns fetch size, sort
 * specs, target filter and name filter into a CoefficientFilterSetting and asks the viewer state
 * for the matching attributes. Items the user picks collect in _selectedAttributes, which is the
 * dialog's user object. validate rejects an empty pick.
 */
package oracle.dmt.dataminer.mviewer.coefficients;

import java.awt.Component;
import java.util.Vector;

import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.aeditor.dialog.DialogState;
import oracle.dmt.dataminer.server.model.CoefficientBaseData;
import oracle.dmt.dataminer.server.model.CoefficientFilterSetting;
import oracle.dmt.dataminer.server.model.CoefficientSortSpec;
import oracle.dmt.dataminer.server.model.CoefficientWhereSpec;
import oracle.ide.Context;

public class CoefficientAddItemFilterState implements DialogState {

	public CoefficientAddItemFilterState(Context cntx, CoefViewerState state) {
		_context = cntx;
		_state = state;
		// Copying keeps later setSortSpec calls from changing the viewer state's own vector.
		this._sortSpecs = new Vector<CoefficientSortSpec>();
		this._sortSpecs.addAll(_state.getSortSpec());
        // setSortSpec never touches this copy, so it keeps the specs as they were when the dialog
        // opened.
        this._originalSortSpecs = new Vector<CoefficientSortSpec>();
        this._originalSortSpecs.addAll(_state.getSortSpec());

	}

	public Context getContext() {
		return _context;
	}

	/**
	 * Once an error message is stored, every later call throws it until clear resets it. A null or
	 * empty selection stores the empty-set message before throwing.
	 */
	public void validate() throws ValidationException {
		if (this._validationError != null)
			throw new ValidationException(_validationError);
		else if ((this._selectedAttributes == null || this._selectedAttributes.isEmpty() )) {
			_validationError =  CoefficientsLrb.get("ERROR_MSG_EMPTY_SET");
			throw new ValidationException(_validationError);
		}

	}

	public void load() throws Exception {
		CoefficientFilterSetting spec = new CoefficientFilterSetting();
		spec.setUseFilterSpecification(false);
		spec.setFetchSize(_fetchSize);
		spec.setSortSpecification(_sortSpecs);
		// The target filter equal to the single-space marker means no target value is sent.
		if (_targetFilter.equals(_EMPTY_STRING)) spec.setTargetValue(null);
		else 	spec.setTargetValue(_targetFilter);
		if (_nameFilter != null && _nameFilter.length() > 0) {
			Vector<CoefficientWhereSpec> whereSpec = new Vector<CoefficientWhereSpec>();
			// When the sort specs order by name, the filter applies to attribute_name; otherwise
			// it applies to attribute_name_subname.
			String columnName = (this.isNameSortOption() == true) ? "attribute_name" : "attribute_name_subname";
			// operator 1: match names beginning with the filter text
			CoefficientWhereSpec spec1 = new CoefficientWhereSpec(columnName,
					1, _nameFilter,
					true);
			whereSpec.add(spec1);
			spec.setWhereSpecification(whereSpec);
		}
		else {
			// A null or empty name filter sends no where specification.
			spec.setWhereSpecification(null);
		}
		
		_allAttributes = this._state.getAllData(spec);

	}

	/**
	 * Resets the stored validation error and empties the loaded attribute list.
	 */
	public void clear() {
		_validationError = null;
		_allAttributes.clear();

	}

	void setValidationError(String error) {
		this._validationError = error;
	}

	/**
	 * The dialog is always treated as modified, and confirm below always agrees.
	 */
	public boolean isModified() {
		return true;
	}

	public Object getUserObject() {
		return this._selectedAttributes;
	}

	public Vector<? extends CoefficientBaseData> getAllAttributes() {
		return _allAttributes;
	}

	public boolean confirm(Component paramComponent) {
		return true;
	}

	public void finish() {
	}

	// remember the selected attributes chosen by the user so
	// it can be retrieved by the main gui when the wizard completes
	public void addSelectedAttribute(CoefficientBaseData attr) {
		if (_selectedAttributes == null) {
			_selectedAttributes = new Vector<CoefficientBaseData>();
		}
		_selectedAttributes.add(attr);
	}

	/**
	 * Stores a copy of the given vector, replacing any items added earlier.
	 */
	public void setSelectedAttributes(Vector<CoefficientBaseData> v) {
		_selectedAttributes = new Vector<CoefficientBaseData>(v);
	}

	/**
	 * Replaces the contents in place, so the vector returned by getSortSpec stays the same object.
	 */
	public void setSortSpec(Vector<CoefficientSortSpec> sortSpecs) {
		_sortSpecs.clear();
		_sortSpecs.addAll(sortSpecs);
		
	}

	public Vector<CoefficientSortSpec> getSortSpec() {
		return _sortSpecs;
		
	}
	
	Vector<CoefficientSortSpec> getOriginalSortSpec()  {
		return this._originalSortSpecs;
	}

	public boolean isNameSortOption() {
		return CoefViewerState.isNameSortOption(_sortSpecs);
		}

	public boolean isNameSubnameSortOption() {
		return CoefViewerState.isNameSubnameSortOption(_sortSpecs);
		}

	
	public boolean isValueSortOption() {		
		return CoefViewerState.isValueSortOption(_sortSpecs);
	}
	
	
	public Vector<CoefficientBaseData> getSelectedFilterItems() {
		return _state.getSelectedFilterItems();
	}

	public Vector<Object> getTargetPredictions() {
		return _state.getTargetPredictions();
		}
	
	
	public Object getSelectedTargetClass() {
		return _state.getSelectedTargetClass();
	}
	
	
	public void setNameFilter(String filter) {
		this._nameFilter = filter;
	}

	public String getNameFilter() {
		return _nameFilter;
	}

	
	public void setTargetFilter(String filter) {
		this._targetFilter = filter;
	}

	public String getTargetFilter() {
		return _targetFilter;
	}

	
	public void setFetchSize(int size) {
		this._fetchSize = size;
	}

	public int getFetchSize() {
		return _fetchSize;
	}

	private Context _context;
	private String _validationError;
	private CoefViewerState _state;
	private Vector<? extends CoefficientBaseData> _allAttributes;
	private Vector<? super CoefficientBaseData> _selectedAttributes;
	private Vector<CoefficientSortSpec> _sortSpecs;
	private Vector<CoefficientSortSpec> _originalSortSpecs;
	private String _nameFilter;
	/**
	 * Starts as the single-space marker, which load treats as no target.
	 */
	private String _targetFilter = _EMPTY_STRING;
	/**
	 * Row limit passed to the filter setting, 10000 unless set.
	 */
	private int _fetchSize = 10000;
	
	/**
	 * A single space, compared with equals in load to detect an unset target filter.
	 */
	static final String _EMPTY_STRING = " ";
	

}
