package oracle.dmt.dataminer.workflow.dialog.modeldetails;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.server.model.MiningAlgorithmOptions;
import oracle.dmt.dataminer.server.model.MiningDetailsOutputType;
import oracle.dmt.dataminer.server.model.MiningFunctions;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.inspect.PropertyLrb;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.ModelDetailsDataNode;
import oracle.dmt.dataminer.workflow.model.ModelProvider;
import oracle.dmt.dataminer.workflow.xmlschema.MiningAlgorithmType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelDetailsOutputType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.dmt.javatools.ui.table.table.GenericBaseTableModel;
import oracle.javatools.ui.search.SearchMatcher;

/**
 * Table model for generating available reference models for details node  
 *
 */
public class ModelsTableModel extends GenericBaseTableModel {

    /**
     * Row store for the table. Every row read and filter works on this vector, and getDataVector
     * returns it directly, so a caller that changes it changes the rows without any table event.
     */
    private Vector<AvailableRefModelType> _srcData = new Vector<AvailableRefModelType>();
    /**
     * Keyed by "schema.name", for example "SCOTT.M1". It is filled only by the parent-node
     * constructor and is read only by the SVM coefficients check in getfilteredCopy.
     */
    private HashMap<String, AvailableRefModelType> _svmLinearModels = new HashMap<String, AvailableRefModelType>();
    
    /**
     * Controls whether the model column shows only the name or "schema.name".
     * isModelsFromOtherSchemas recomputes it after every change to the row set.
     */
    private boolean _ownerOnly = true; // Flag if table contains only user owned models
    private String _ownerName;  // Owner name
    private boolean _filteredTableModel = false; // flag if table model is a filtered copy of another table model

    private ModelDetailsDataNode _nodeData = null;
    
    // names of all table columns
    private static String[] _columnNames = new String[]{PropertyLrb.get("PI_MODEL_DETAILS_MODEL_COLUMN_MODEL"), 
                                                                 PropertyLrb.get("PI_MODEL_DETAILS_MODEL_COLUMN_NODE"),
                                                                 PropertyLrb.get("PI_MODEL_DETAILS_MODEL_COLUMN_ALGORITHM")};

    // column contants
    public static final int MODEL_NAME = 0;
    public static final int NODE_NAME = 1;
    public static final int ALGORITHM = 2;
    public static final int COLUMN_COUNT = 3;
    /**
     * Filter types start at 1 and do not line up with the column indices above. For example,
     * FILTER_NODE_NAME is 2 while NODE_NAME is 1. An unknown filter type matches on the model
     * name.
     */
    public static final int FILTER_MODEL_NAME = 1;
    public static final int FILTER_NODE_NAME = 2;
    public static final int FILTER_MODEL_ALGORITHM = 3;
    
    /**
     * Initial constructor for empty models table model
     */
    public ModelsTableModel() {
        this.setColumnIdentifiers(_columnNames);
        // The row count follows the vector, so a new empty table has zero rows.
        this.setRowCount(_srcData.size());
        this.setColumnCount(COLUMN_COUNT);
    }

    /**
     * Constructor for generating models table model from parent nodes of 
     * details node
     * @param ownerName
     * @param nodeData
     */
    public ModelsTableModel(String ownerName, ModelDetailsDataNode nodeData) throws Exception {
        _nodeData = nodeData;
        
        // load available reference models from parent nodes of details node
        addParentRefModels(nodeData);
        
        // The owner name must be set before isModelsFromOtherSchemas runs, because that method
        // compares each model's schema against it. A null owner with any rows throws.
        _ownerName = ownerName;
        this.setColumnIdentifiers(_columnNames);
        this.setRowCount(_srcData.size());
        this.setColumnCount(COLUMN_COUNT);
        // This call is made only to set _ownerOnly; its return value is not needed here.
        isModelsFromOtherSchemas();
    }

    /**
     * 
     * Constructor used to load existing list of selected models
     * 
     * @param refModels
     * @param ownerName
     * @param parentNode
     */
    public ModelsTableModel(List<RefModelType> refModels, String ownerName, ModelDetailsDataNode parentNode) {

        // add available reference models
        addRefModels(true, refModels);
        
        _nodeData = parentNode;

        _ownerName = ownerName;
        this.setColumnIdentifiers(_columnNames);
        this.setRowCount(_srcData.size());
        this.setColumnCount(COLUMN_COUNT);
        isModelsFromOtherSchemas();
    }

    /**
     * Constructor used in loading matching parent nodes models
     * into the Models table
     * @param refModels
     * @param ownerName
     * @param parentNode
     * @param parentLevelOnly
     */
    public ModelsTableModel(List<AvailableRefModelType> refModels, String ownerName, ModelDetailsDataNode parentNode, boolean parentLevelOnly) {
        super();
        
        _nodeData = parentNode;
        // The rows are the same objects as in the source list, not copies. Status changes made
        // through either table show in both.
        _srcData.addAll(refModels);
        _ownerName = ownerName;
        this.setColumnIdentifiers(_columnNames);
        this.setRowCount(_srcData.size());
        this.setColumnCount(COLUMN_COUNT);
        isModelsFromOtherSchemas();
    }

    /**
     * Adds the output models and the SVM linear models of all parent nodes
     * @param nodeData
     * @throws Exception
     */
    private void addParentRefModels(ModelDetailsDataNode nodeData) throws Exception {
        // Every parent node is cast to ModelProvider below, so a parent of any other type throws
        // ClassCastException.
        List modelProvider = nodeData.findParentNodes();

        // add parent reference models
        Iterator it = modelProvider.iterator();
        while (it.hasNext()) {
            
            AbstractNode node = (AbstractNode) it.next();
            
            // process output models                
            List<RefModelType> outputRefModels = ((ModelProvider)node).getOutputModels();
            // getOutputModels is iterated without a null check, unlike getSVMLinearModels below.
            for (RefModelType model: outputRefModels) {
                AvailableRefModelType refModel = new AvailableRefModelType();
                refModel.setRefModelType(model, null);
                _srcData.add(refModel);
            }
       }
        
        // add available SVM linear models
        it = modelProvider.iterator();
        while (it.hasNext()) {
            
            AbstractNode node = (AbstractNode) it.next();
                        
            //process SVM models
            List<RefModelType> svmLinearModels = ((ModelProvider)node).getSVMLinearModels();
            if (svmLinearModels != null) {
                for (RefModelType model: svmLinearModels) {
                    AvailableRefModelType refModel = new AvailableRefModelType();
                    refModel.setRefModelType(model, null);
                    // A later model with the same "schema.name" replaces the earlier entry. Rows
                    // built here carry a null second argument to setRefModelType.
                    _svmLinearModels.put(model.getSchema() + "." + model.getName(), refModel);
                }
            }
        }


    }

    /**
     * Reload table model with a new set of refModels
     * @param refModels
     */
    public void reload(List<RefModelType> refModels) {
        // No setRowCount call is needed here because getRowCount reads the vector size directly.
        _srcData.clear();

        addRefModels(true, refModels);
        this.fireTableDataChanged();
    }
    
    private void addRefModels(boolean selectModel, List<RefModelType> refModels) {
        
        // add reference models
        for (RefModelType refModel: refModels) {
            AvailableRefModelType model = new AvailableRefModelType();
            model.setRefModelType(refModel, null);
            
            _srcData.add(model);
        }
        
    }
    
    /**
     * It checks if the Models table contains models with given mining algorithm type
     * @param algorithmType - algorithm type
     * @return true, if there are some models with given mining algorithm
     */
    public boolean containsModelsWithAlgorithm(MiningAlgorithmType algorithmType) {
        boolean found = false;
        for(AvailableRefModelType refModel: _srcData) {
            // An empty table returns false. A model with a null algorithm throws here.
            if (refModel.getMiningAlgorithm().equals(algorithmType)) {
                found = true;
                break;
            }
        }
        return found;
    }
    
    
    /**
     * It checks if the Models table contains models with different mining algorithm types
     * @return true, if there are models with more than 1 mining algorithm
     */
    public boolean containsModelsWithMortThanOneAlgorithm() {
        boolean found = false;
        MiningAlgorithmType commonAlgorithm = null;
        
        for(AvailableRefModelType refModel: _srcData) {
            // The first row seeds the comparison, so an empty table or a single-algorithm table
            // returns false.
            if (commonAlgorithm == null)
                commonAlgorithm  = refModel.getMiningAlgorithm();
            
            if (!refModel.getMiningAlgorithm().equals(commonAlgorithm)) {
                found = true;
                break;
            }
        }
        return found;
    }
    
    /**
     * It returns common mining algorithm in models table or null, if there are models
     * with different mining algorithms
     * @return mining algorithms for all models ot null, if there are different models
     */
    public MiningAlgorithmType getCommonAlgorithm() {
        MiningAlgorithmType commonAlgorithm = null;
        boolean success = true;
        
        for(AvailableRefModelType refModel: _srcData) {
            if (commonAlgorithm == null)
                commonAlgorithm  = refModel.getMiningAlgorithm();
            
            if (!refModel.getMiningAlgorithm().equals(commonAlgorithm)) {
                success = false;
                break;
            }
        }
        // An empty table also returns null, the same as a table with mixed algorithms.
        return  (success) ? commonAlgorithm : null;
    }
    
    /**
     * It refreshes model status based on the given 'refreshedRefModel'
     * collections and models table
     * @param refreshedRefModels
     */
    public void refreshModelStatus(Vector<AvailableRefModelType> refreshedRefModels) {
        
        // iterate over refreshed ref models and put to a map
        Map<String, AvailableRefModelType> refreshedRefModelsMap = new HashMap<String, AvailableRefModelType>();
        for (AvailableRefModelType refreshedModel: refreshedRefModels) {
            // When two refreshed models share a full name, the later one wins.
            refreshedRefModelsMap.put(refreshedModel.getFullModelName(), refreshedModel);
        }

        // iterate over current models and try to find match
        for (AvailableRefModelType srcModel: _srcData) {
            AvailableRefModelType possibleModelMatch = refreshedRefModelsMap.get(srcModel.getFullModelName());
            // A row is set to INVALID when a refreshed model with the same full name has the same
            // algorithm and function. Every other row is set to VALID, including rows with no
            // counterpart.
            if (doModelsMatch(possibleModelMatch, srcModel))
                srcModel.setStatus(RefModelStatusType.INVALID);
            else 
                srcModel.setStatus(RefModelStatusType.VALID);
        }
    }
    
    /**
     * It removes from Models table all models which have full models name with matching algorithm
     * and function to any models from 'newModels' collections
     * @param newModels
     */
    public void removeDuplicateRowsBasedOnMatch(Vector<AvailableRefModelType> newModels) {
        
        // iterate over newModels and put to a map
        Map<String, AvailableRefModelType> newModelsMap = new HashMap<String, AvailableRefModelType>();
        for (AvailableRefModelType newModel: newModels) {
           newModelsMap.put(newModel.getFullModelName(), newModel);
        }
        
        // iterate over existing models and try to find match
        Iterator<AvailableRefModelType> it = _srcData.iterator();
        // Rows are removed through the iterator, so the vector can shrink during the walk without
        // a ConcurrentModificationException.
        while (it.hasNext()) {
            AvailableRefModelType currentModel = it.next();
            AvailableRefModelType possibleModelMatch = newModelsMap.get(currentModel.getFullModelName());
            if (doModelsMatch(possibleModelMatch, currentModel)) {
                // found match, let's remove currentModel from Models table
                it.remove();
            }
        }
        // The row count is resynced before the event so listeners see the new size.
        setRowCount(_srcData.size());
        fireTableDataChanged();
    }
    
    /**
     * It finds all models from 'newModels' collections which are missing in models table
     * and returns the missing ones as a new collections
     * 
     * @param newModels
     * @return missing models as a new collections
     */
    public Vector<AvailableRefModelType> createMissingRowsBasedOnMatch(Vector<AvailableRefModelType> newModels) {
        Map<String, AvailableRefModelType> currentModelsMap = new HashMap<String, AvailableRefModelType>();
        Vector<AvailableRefModelType> newlyAddedModels = new Vector<AvailableRefModelType>();

        // iterate over current models and create a map
        for (AvailableRefModelType refModel: _srcData) {
            currentModelsMap.put(refModel.getFullModelName(), refModel);
        }
        
        // iterate over new models and try to find match
        for (AvailableRefModelType refModel: newModels) {
            AvailableRefModelType possibleModelMatch = currentModelsMap.get(refModel.getFullModelName());
            // A new model counts as missing when no current row has its full name, or when that
            // row differs in algorithm or function. doModelsMatch returns false for a null
            // argument.
            if (!doModelsMatch(refModel, possibleModelMatch)) {
                // found missing row, let's add currentModel to newly added models
                newlyAddedModels.add(refModel);
            }
        }
        return newlyAddedModels;
    }
    
    /**
     * It checks if two models have the same algorithm and function type
     * @param model1
     * @param model2
     * @return true if both models are present and have the same algorithm and function type
     */
    private boolean doModelsMatch(AvailableRefModelType model1, AvailableRefModelType model2) {
        // A null on either side means no match. The algorithm and function of both models must be
        // non-null, or equals throws.
        if (model1!= null && model2 != null) {
            if (!model1.getMiningAlgorithm().equals(model2.getMiningAlgorithm()) ||
                !model1.getMiningFunction().equals(model2.getMiningFunction()))
                return false;
            return true;
        }        
        return false;
    }
    
    /**
     * It returns common mining function in models table or null, if there are models
     * with different mining functions
     * @return mining function for all models or null, if there are different models
     */
    public MiningFunctionType getCommonFunction() {
        MiningFunctionType commonFunction = null;
        boolean success = true;
        
        for(AvailableRefModelType refModel: _srcData) {
            if (commonFunction == null)
                commonFunction  = refModel.getMiningFunction();
            
            if (!refModel.getMiningFunction().equals(commonFunction)) {
                success = false;
                break;
            }
        }
        return  (success) ? commonFunction : null;
    }
    
    public int getRowCount() {        
        // The null guard covers calls that arrive before field initializers run, such as from the
        // superclass constructor.
        return (_srcData != null) ? _srcData.size() : 0;
    }
    
    public Vector<AvailableRefModelType> getDataVector() {
        return _srcData;
    }
    
    /**
     * Override this method and return appropriate column classes
     * @param columnIndex index of the column
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        // let's use string as the most generic type
        return String.class;
    }
    
    public boolean isModelBuilt(int rowIndex) {
        return (_srcData.get(rowIndex)).isIsModelBuilt();    
    }    

    public Object getValueAt(int row, int col) {
        assert(row >= 0 && row < getRowCount()) :  "row out of bounds!";
        assert(col >= 0 && col < getColumnCount()) :  "column out of bounds";

        AvailableRefModelType model = _srcData.get(row);
        String value = null;
        switch (col) {
            case MODEL_NAME:
                // With owner-only rows, the schema prefix is dropped. For example, "M1" is shown
                // instead of "SCOTT.M1".
                value = (_ownerOnly) ? model.getName() : model.getSchema() + "." + model.getName();
                break;
            case NODE_NAME: 
                value = getNodeName(model.getNodeId());
                break;
            case ALGORITHM:
                value = MetaDataHelper.getAlgorithmName(model.getMiningAlgorithm());
                break;
            default:
                assert(false) : "Out of bounds column";
        }
        return value;
    }

    /**
     * Returns null for a null id or when no parent matches. This requires _nodeData to be set.
     */
    public String getNodeName(String nodeId) {
        if (nodeId == null)
            return null;
        
        String modelNode = null;
        // match node name to node id
        List parentNodes = _nodeData.findParentNodes();
        Iterator it = parentNodes.iterator();
        while (it.hasNext()) {
            AbstractNode currentNode = (AbstractNode) it.next();
            // The scan does not stop at the first match, so when ids repeat the last matching
            // parent's name is used.
            if (currentNode.getMetadataId().compareTo(nodeId) == 0) {
                modelNode = currentNode.getData().getName();
            }
        }
        return modelNode;
    }
    
    /**
     * 
     * Called from details properties dialog for getting a new models table that
     * contains a filtered set of the original model
     * 
     * @param filter the filter to be applied to the model
     * @param filterType the type of filter
     * @return a new models table containing the matching models
     * @throws Exception 
     */
    public ModelsTableModel getfilteredCopy(String filter, int filterType, MiningFunctions miningFunction, 
                                            MiningAlgorithmOptions algorithmOption, MiningDetailsOutputType outputType) throws Exception {
        
        Vector matchedVector = null;
        Vector<AvailableRefModelType> v = null;
        assert(filter != null) :  "name filter must be non null";       
        // The matcher is built even for an empty filter. In that case noFilter bypasses it.
        SearchMatcher matcher = SearchMatcher.getSubstringMatcher(filter, true);
        
        try {
             v = getDataVector();

            // collect all matching models to a new vector
            matchedVector = new Vector(1000,500);
            Iterator it = v.iterator();
            String toMatch = null; // multipurpose match field
            boolean matchFlag = false;
            boolean noFilter = false;
            boolean nameMatch = false; //match status based on names filter
            boolean functionMatch = false;
            boolean algorithmMatch = false;
            boolean correctAlgorithm = true;
            
            // set flag if no filter applied
            noFilter = filter.length() > 0 ? false : true;
            boolean algQuery = false;
            
            // set flag is detail query algorithm specific
            algQuery = algorithmOption != null && outputType != null 
                                               && algorithmOption.equals(MiningAlgorithmOptions.SUPPORT_VECTOR_MACHINE)
                                               && outputType.equals(MiningDetailsOutputType.COEFFICIENTS) ? true : false;
            
            // loop through each model and return all models that pass filter tests
            while (it.hasNext()) { // for each model in models collection
                
                // function and algorithm test
                AvailableRefModelType model = (AvailableRefModelType) it.next();
                
                // check if model matches mining function
                if (miningFunction != null) {
                    // compare mining function type with model function for match
                    MiningFunctionType modelFunction = model.getMiningFunction();
                    // The model's function must be non-null, or equals throws.
                    if (modelFunction.equals(MiningFunctions.getMiningFunctionType(miningFunction)))
                        functionMatch = true;
                    else
                        functionMatch = false;
                    
                }
                else
                    functionMatch = true;

                // if algorithm is present attempt match
                if (algorithmOption != null) {
                    // add all models to filter list if ALl is selected as algorithm
                    if (algorithmOption == MiningAlgorithmOptions.ALL) {
                        algorithmMatch = true;
                    }
                    else {
                        // if mining algorithm matches then add model.
                        if (model.getMiningAlgorithm().equals(MiningAlgorithmOptions.getMiningAlgorithmType(algorithmOption))) {
                            
                             //algorithmType matches selected algorithm Type, but for SVM we
                            // need to also check if coeffients was selected. If so, this means
                            // we should get coeffients for 'SVM Linear' models only
                             if (algQuery) {
                                // The key has the same "schema.name" form used when
                                // _svmLinearModels was filled.
                                if (_svmLinearModels.get(model.getSchema() + "." + model.getName()) != null)
                                    correctAlgorithm = true;
                                else
                                    correctAlgorithm = false;
                            }
                            else
                                correctAlgorithm = true;
                            algorithmMatch = true;
                        }
                        else 
                                algorithmMatch = false;
                    }
                }
                else // no algorithm criteria, so it's ok to add this model
                    algorithmMatch = true;
                
                // check if attribute matches
                if (!noFilter) {
                    switch (filterType) {
                        case ModelsTableModel.FILTER_MODEL_NAME:
                            toMatch = model.getName();
                            break;
                        case ModelsTableModel.FILTER_NODE_NAME:
                            toMatch = getNodeName(model.getNodeId());
                            break;
                        case ModelsTableModel.FILTER_MODEL_ALGORITHM:
                            toMatch = MetaDataHelper.getAlgorithmName(model.getMiningAlgorithm());
                            break;
                        default:
                            toMatch = model.getName();
                            break;
                    }
                    
                    // match the selected attribute against the filter
                    matchFlag = matcher.matches(toMatch);
                    if (matchFlag)
                        nameMatch = true;
                    else
                        nameMatch = false;
                }
                else
                    // no filter applied, so it's ok to proceed
                    nameMatch = true;
                
                // insert all models that matches name, mining function, and algorithm
                if (nameMatch && functionMatch && algorithmMatch && correctAlgorithm)
                    matchedVector.add(model);
            }
        }
        catch (Exception ex) {
            throw ex;
        }

        // create new models table with filtered models
        ModelsTableModel filteredCopy = new ModelsTableModel(matchedVector, _ownerName , _nodeData, true);
        filteredCopy.setFilteredTableModel(true);
        
        return filteredCopy;
    }
    
    /**
     * Removes the models at the given indices of 'selectedModels' from the models table
     * 
     * @param selectedModels
     * @param indices
     */
    public void removeDuplicateRows(Vector<AvailableRefModelType> selectedModels, int[] indices) {
        AvailableRefModelType selectedModel = null;
        for (int i = 0; i < indices.length; i++) {
            // The indices refer to positions in selectedModels, not in this table. Vector.remove
            // drops only the first equal element.
            selectedModel = (AvailableRefModelType) selectedModels.elementAt(indices[i]);
            _srcData.remove(selectedModel);
        }
        setRowCount(_srcData.size());
        isModelsFromOtherSchemas();
        this.fireTableDataChanged();
    }

    /**
     * 
     * Determines if the table model contains models from other schemas
     * @return true if source data model vector contains models not from schema
     */
    public boolean isModelsFromOtherSchemas() {
        
        // test if models come from a different schema other than owner
        boolean fromOtherSchemas = false;
        Iterator it = _srcData.iterator();
        while (it.hasNext()) {
            AvailableRefModelType model = (AvailableRefModelType) it.next();
            // Each model's schema must be non-null. A single foreign schema is enough to switch
            // display to "schema.name".
            if (model.getSchema().compareTo(_ownerName) != 0){
                fromOtherSchemas = true;
                break;
            }
        }
        _ownerOnly = (!fromOtherSchemas) ? true : false;
        return fromOtherSchemas;
    }
    
    public boolean isCellEditable(int row, int column) {
        return false;
    }
    
    public void addSelection(ModelsTableModel selectedTableModel, int[] indices) {
        Vector<AvailableRefModelType> selectedModels = selectedTableModel.getDataVector();
        AvailableRefModelType selectedModel = null;
        for (int i = 0; i < indices.length; i++) {
            selectedModel = (AvailableRefModelType) selectedModels.elementAt(indices[i]);
            _srcData.add(selectedModel);
        }
        setRowCount(_srcData.size());
        isModelsFromOtherSchemas();
        this.fireTableDataChanged();
    }
    
    public boolean isFilteredTableModel() {
        return _filteredTableModel;
    }

    public void setFilteredTableModel(boolean filteredTableModel) {
        this._filteredTableModel = filteredTableModel;
    }

    public void setOwnerOnly(boolean ownerOnly) {
        // An event fires only on an actual change, because the value changes the model column
        // text.
        if (ownerOnly != this._ownerOnly) {
            this._ownerOnly = ownerOnly;
            this.fireTableDataChanged();
        }
    }
    
    /**
     * It removes all models from models table specified as indices array
     * @param indices which model to be removed from models table
     */
    public void removeSelectedRows(int[] indices) {
        Vector<AvailableRefModelType> modelsToBeRemoved = new Vector<AvailableRefModelType>();
        AvailableRefModelType modelToBeRemoved = null;
       
        // create a collection of models to be removed
        for (int i = 0; i < indices.length; i++) {
            // Rows are collected first and removed afterwards, so earlier removals cannot shift
            // later indices. removeAll also drops any other entries equal to a collected row.
            modelToBeRemoved = (AvailableRefModelType) _srcData.elementAt(indices[i]);
            modelsToBeRemoved.add(modelToBeRemoved);
        }
        
        // iterate over models to be removed the remove it from Models table
        _srcData.removeAll(modelsToBeRemoved);
        
        setRowCount(_srcData.size());
        isModelsFromOtherSchemas();
        this.fireTableDataChanged();        
    }

    public boolean isModelInvalid(int row) {
        AvailableRefModelType refModel = _srcData.get(row);
        if (refModel.getStatus().equals(RefModelStatusType.INVALID))
            return true;
        else return false;
    }
    
    public String getInvalidMessage(int row) {
        AvailableRefModelType refModel = _srcData.get(row);
        // error is reported only for INVALID models
        if (refModel.getStatus().equals(RefModelStatusType.INVALID)) {
            if (refModel.getError() != null) {
                return refModel.getError().toString();
            }
            else
                return "Unknown Error Type";
        }
        return "";
    }

    /**
     * It generates models collection from the Models table based on
     * ModelDetailsOutputType schema 
     * @return the generated models collection
     */
    public ModelDetailsOutputType.Models generateModelsCollection() {

                // Builds fresh RefModelType objects, so later edits to the table rows do not reach
                // the returned collection.
                ModelDetailsOutputType.Models refModels = new ModelDetailsOutputType.Models();

                // get reference to list of refModels defined in Models schema for this property
                List refModelList = refModels.getModel();
                refModelList.clear();
                for (Iterator iter = getDataVector().iterator(); iter.hasNext();) {
                    AvailableRefModelType srcModel = (AvailableRefModelType) iter.next();
                    RefModelType destModel = new RefModelType();
                    destModel.setSchema(srcModel.getSchema());
                    destModel.setName(srcModel.getName());
                    destModel.setMiningAlgorithm(srcModel.getMiningAlgorithm());
                    destModel.setMiningFunction(srcModel.getMiningFunction());
                    destModel.setModelId(srcModel.getModelId());
                    destModel.setNodeId(srcModel.getNodeId());
                    destModel.setStatus(srcModel.getStatus());
                    destModel.setIsModelBuilt(srcModel.isIsModelBuilt());
                    destModel.setUseForOutput(srcModel.isUseForOutput());
                    refModelList.add(destModel);
                }
        return refModels;
    }
    
}
