/*
 * Keeps the values edited in an algorithm settings dialog in a keyed map, compares them with
 * backup values to decide what changed, and writes the changes back into the XML-bound model
 * description of a build node. load reads the current model's settings into a snapshot map and
 * fills the performance, priors and GLM reference-class state. It opens and closes its own
 * database connection for this. finish turns dirty entries into a map of modified settings, and
 * apply then picks the branch for the model's concrete type to copy those values into the
 * algorithm object and the snapshot. Further helpers run queries over the node's input SQL to
 * build default weights, priors, cost matrices and lists of target values.
 */
package oracle.dmt.dataminer.workflow.dialog.build.algorithm;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.controls.CostBenefitsInfo;
import oracle.dmt.dataminer.controls.CostMatrixInfo;
import oracle.dmt.dataminer.controls.NameValuePair;
import oracle.dmt.dataminer.controls.PerformanceInfo;
import oracle.dmt.dataminer.controls.PriorsInfo;
import oracle.dmt.dataminer.navigator.ConnectionFolder;
import oracle.dmt.dataminer.navigator.Connections;
import oracle.dmt.dataminer.repository.StringUtils;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.server.model.Model;
import oracle.dmt.dataminer.utils.SQLHelper;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.dialog.build.AdvancedSettingsPanel;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.xmlschema.AnomalyDetectionAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.AnomalyDetectionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AnomalyDetectionModelType;
import oracle.dmt.dataminer.workflow.xmlschema.AprioriAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.AprioriModelType;
import oracle.dmt.dataminer.workflow.xmlschema.AssociationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.CGeneralizedLinearAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.CGeneralizedLinearModelType;
import oracle.dmt.dataminer.workflow.xmlschema.CSupportVectorMachineAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.CSupportVectorMachineModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClassificationModelType;
import oracle.dmt.dataminer.workflow.xmlschema.ClusteringBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ClusteringModelType;
import oracle.dmt.dataminer.workflow.xmlschema.DecisionTreeAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.DecisionTreeModelType;
import oracle.dmt.dataminer.workflow.xmlschema.FeatureExtractionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.GeneralizedLinearAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.KMeansAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.KMeansModelType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NaiveBayesAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.NaiveBayesModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NonNegativeMatrixFactorAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.NonNegativeMatrixFactorModelType;
import oracle.dmt.dataminer.workflow.xmlschema.OClusterAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.OClusterModelType;
import oracle.dmt.dataminer.workflow.xmlschema.PerformanceType;
import oracle.dmt.dataminer.workflow.xmlschema.PriorType;
import oracle.dmt.dataminer.workflow.xmlschema.RGeneralizedLinearAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.RGeneralizedLinearModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RSupportVectorMachineAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.RSupportVectorMachineModelType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RegressionModelType;
import oracle.dmt.dataminer.workflow.xmlschema.SuperviseBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.SupportVectorMachineAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.WeightsType;
import oracle.ide.Context;

/**
 * Facade for common model build settings UI<br>
 * Following settings are managed:<br>
 * Performance options (for all classification algorithms)<br>
 * Cost Matrix options<br>
 * Cost Benefits options<br>
 * Priors options<br>
 */
public class CommonSettingDataObject {
    /**
     * Only set and read through setLoaded and isLoaded; nothing in this class changes it on its
     * own.
     */
    private boolean loaded = false;

    /**
     * The model the dialog was opened for; getModelType prefers the parent panel's edited copy of
     * it when one exists.
     */
    private ModelType _modelType;
    private Context   _context;
    private Locale    _locale;

    /**
     * Current values by setting key, each wrapped with a dirty flag; a validation error is stored
     * here too, under _VALIDATION_ERROR.
     */
    private HashMap<String, ModifiedObject> _data = new HashMap<String, ModifiedObject>();
    /**
     * Backup values that isModified compares against _data, key by key; a size difference between
     * the two maps counts as a change on its own.
     */
    private HashMap<String, ModifiedObject> _copy = new HashMap<String, ModifiedObject>();

    /**
     * Key under which setValidationError stores its message in _data.
     */
    private static String _VALIDATION_ERROR = "_VALIDATION_ERROR";
    /**
     * Sentinel string stored in place of a value to mean the user cleared the setting; the apply
     * methods turn it into null in the model.
     */
    private static String _NULL_VALUE = "_NULL_VALUE";


    /**
     * Filled by load from getAllModelSettings, updated by each apply method, pruned by
     * cleanUpUnusedSettings, and set to null again if load fails.
     */
    private HashMap<String, Object> _allSetting;  //contains all model settings


    /**
     * Keys for the two client panels; adding a panel under a key that is already used replaces the
     * earlier panel.
     */
    private static final String _ALGORITHM_CONTENT   = "_ALGORITHM_CONTENT";
    private static final String _PERFORMANCE_CONTENT = "_PERFORMANCE_CONTENT";
    /**
     * Synchronized map, so panels can be registered while initializeClients reads the keys.
     */
    private Map<String, AbstractAlgorithmSettingsPanel> clientPanels = Collections.synchronizedMap(new HashMap<String, AbstractAlgorithmSettingsPanel>());

    /**
     * Public defaults for callers; no code in this class reads them.
     */
    public static final Double DEFAULT_WEIGHT = 1.0;
    public static final Double DEFAULT_BENEFIT = 0.0;
    
    /**
     * Localized label used as the displayed GLM reference class when the model names none.
     */
    public static String SYSTEM_DETERMINED = AlgSettingsLrb.get("SYSTEM_DETERMINED");

    private Object    _selectedTargetValue;

    /**
     * Starts true; only stored and returned through the setter and getter below.
     */
    private boolean   _falsePositive = true;

    /**
     * Setting keys that finish skips; the constructor adds the performance key for every
     * non-classification node type.
     */
    private ArrayList<String> _ignoredSettings = new ArrayList<String>();

    /**
     * Original and working performance info: the result is a copy edited by the setters,
     * isModified compares the two, and applyPerformanceInfo resets the original to a copy of the
     * result once it has been written.
     */
    private PerformanceInfo _pOriginalPerfInfo = null;
    private PerformanceInfo _pResultPerfInfo   = null; // The _pOriginalPerfInfo value is copied to _pResultPerfInfo.

    /**
     * Original and edited cost matrix and cost-benefit info, compared by isModified when their
     * setting keys are present in _data.
     */
    private CostMatrixInfo _cOrgCostMatrixInfo = null;
    private CostMatrixInfo _cNewCostMatrixInfo = null;

    private CostBenefitsInfo _cOrgCostBenefitInfo = null;
    private CostBenefitsInfo _cNewCostBenefitInfo = null;

    /**
     * Both start as the shared _NO_PRIOR sentinel, so the priors getters have an object before
     * loadPriorsInfo runs.
     */
    private PriorsInfo _priorsOriginalInfo = PriorsInfo._NO_PRIOR;
    private PriorsInfo _priorsResultInfo = PriorsInfo._NO_PRIOR;

    private Model                    _odmModel;
    private AbstractDataNode         _dataProvider;
    private NodeType                  _nodeType;
    /**
     * Cached distinct target values for the GLM reference class choice; null until
     * getGlmClassRefValues manages to fill it.
     */
    private List<String>  _glmClassRefValues;
    private String _curClassRefValue;

    /**
     * Only used by getModelType to find the model copy being edited.
     */
    private AdvancedSettingsPanel _parentPanel;

    /**
     * Decimal places passed to SQL ROUND in the priors and natural-weight queries; for example 2/3
     * becomes 0.6667.
     */
    public static final int _ROUNDING_PRECISION = 4;

    /**
     * The chosen option decides whether load also reads cost matrix or cost-benefit information.
     */
    public void setCostMatrixOption()    { _option = OPTION.COST_MATRIX; }
    public void setCostBenefitsOption()  { _option = OPTION.COST_BENEFIT; }    
    public void setCurClassRefValue(String curClassRefValue) { _curClassRefValue = curClassRefValue; }
    public String getCurClassRefValue() { return _curClassRefValue; }
    
    public void            setLoaded( boolean b )   { loaded = b; }
    public boolean         isLoaded()               { return loaded; }
    /**
     * Registers a panel under a fixed key, so each call replaces the earlier panel of the same
     * kind.
     */
    public void            addPerformancePanel( AbstractAlgorithmSettingsPanel mp ) { clientPanels.put( _PERFORMANCE_CONTENT, mp ); }
    public void            addAlgorithmPanel( AbstractAlgorithmSettingsPanel ip )   { clientPanels.put( _ALGORITHM_CONTENT, ip ); }

    /**
     * Set Performance options for Supervised models.
     * For Unsupervised models, we ignore this option.
     */
    public void setCommonPerformanceOption()
    {
        // The same five node kinds that the constructor marks as ignored return here, so only the
        // remaining node types get a performance entry.
        if ( _nodeType instanceof RegressionBuildNodeType ) {
            return;
        }
        if ( _nodeType instanceof ClusteringBuildNodeType ) {
            return;
        }
        if ( _nodeType instanceof AssociationBuildNodeType ) {
            return;
        }
        if ( _nodeType instanceof AnomalyDetectionBuildNodeType ) {
            return;
        }
        if ( _nodeType instanceof FeatureExtractionBuildNodeType ) {
            return;
        }
        // if there is no previous one, add it
        if ( null == _data.get( "BUILD_SETTING_PERFORM_OPTION" ) ) {
            // getOriginalPerformanceOption reads the model's performance setting on its first call
            // and seeds the working copy; an existing entry is kept so a choice already made is
            // not overwritten.
            setValue( "BUILD_SETTING_PERFORM_OPTION", getOriginalPerformanceOption() );
        }
    }

    public void initializeClients()
    {
        // Each registered panel reads its initial state from this object, so the panels see
        // whatever load has filled in by the time this runs.
        for ( String id : clientPanels.keySet() ) {
            clientPanels.get( id ).initializeFromState( this );
        }
    }
    
    /**
     * PROPERTIES, the default, makes load read neither the cost matrix nor the cost-benefit
     * information.
     */
    public static enum OPTION {PROPERTIES, COST_MATRIX, COST_BENEFIT};

    private OPTION _option = OPTION.PROPERTIES;
    /**
     * Filled by finish with the dirty values, the performance choice turned into a
     * PerformanceType, and read by apply; callers get the same map through getUserObject.
     */
    private HashMap<String, Object> _modifiedSettings = new HashMap<String, Object>();


    public Model getOdmModel() {
        return _odmModel;
    }

    /**
     * Wraps a value with a dirty flag. A new wrapper starts dirty, so every setValue counts as a
     * change until isModified finds the value equal to its backup and clears the flag.
     */
    class ModifiedObject {
        private Object _content;
        private boolean _modified = true;

        ModifiedObject( Object content ) {
            _content = content;
        }

        Object getContent() { return _content; }
        void clearModifiedFlag() { _modified = false; }
        boolean isDirty() { return _modified; }
    }

    /**
     * Suffix test, so any string ending in the sentinel counts as cleared; the argument must not
     * be null.
     */
    public static boolean isNullValue( String value ) { return value.endsWith( _NULL_VALUE ); }


    private ModelType getModelType() {
        // Reads and writes go to the parent panel's edited copy when it has one, so the dialog
        // never changes the original model until that copy is used.
        ModelType selectedModelType = _parentPanel.findEditedModel(_modelType);
        return (selectedModelType != null) ? selectedModelType : _modelType;
    }

    public String getAlgorithm() {
        // Both algorithm getters return null when the dialog has no model.
        if (_modelType == null)
            return null;
        return MetaDataHelper.getAlgorithmName(_modelType);
    }

    public String getAlgorithmType() {
        if (_modelType == null)
            return null;
        return MetaDataHelper.getAlgorithmType(_modelType);
    }

    public MiningFunctionType getFunction() {
        // Maps the build node's class to a mining function; any other node type gives null.
        if ( _nodeType instanceof ClassificationBuildNodeType  ) {
            return MiningFunctionType.CLASSIFICATION;
        }
        if ( _nodeType instanceof RegressionBuildNodeType ) {
            return MiningFunctionType.REGRESSION;
        }
        if ( _nodeType instanceof ClusteringBuildNodeType ) {
            return MiningFunctionType.CLUSTERING;
        }
        if ( _nodeType instanceof AssociationBuildNodeType ) {
            return MiningFunctionType.ASSOCIATION;
        }
        if ( _nodeType instanceof AnomalyDetectionBuildNodeType ) {
            return MiningFunctionType.ANOMALY_DETECTION;
        }
        if ( _nodeType instanceof FeatureExtractionBuildNodeType ) {
            return MiningFunctionType.FEATURE_EXTRACTION;
        }
        return null;
    }

    //-------------------------------------//------------------//

    public CommonSettingDataObject( Context c, AdvancedSettingsPanel p, ModelType modelType, BuildNodeType nodeType, AbstractDataNode d, Locale locale ) {
        // Stores the collaborators only; no settings are read until load runs.
        _parentPanel = p;
        _nodeType = nodeType;
        _dataProvider = d;
        _modelType = modelType;
        _context = c;
        _locale = locale;

        // The performance setting only applies to classification nodes, so it is excluded for
        // these five kinds and finish never writes it for them.
        if ( _nodeType instanceof RegressionBuildNodeType ) {
            _ignoredSettings.add( "BUILD_SETTING_PERFORM_OPTION" );
        }
        if ( _nodeType instanceof ClusteringBuildNodeType ) {
            _ignoredSettings.add( "BUILD_SETTING_PERFORM_OPTION" );
        }
        if ( _nodeType instanceof AssociationBuildNodeType ) {
            _ignoredSettings.add( "BUILD_SETTING_PERFORM_OPTION" );
        }
        if ( _nodeType instanceof AnomalyDetectionBuildNodeType ) {
            _ignoredSettings.add( "BUILD_SETTING_PERFORM_OPTION" );
        }
        if ( _nodeType instanceof FeatureExtractionBuildNodeType ) {
            _ignoredSettings.add( "BUILD_SETTING_PERFORM_OPTION" );
        }
    }


    public boolean isDataSourcePresent() {
        // A data source counts as present only when the data node exists and its status is
        // COMPLETE.
        return _dataProvider != null
               && _dataProvider.getData().getStatus().equals( NodeStatusType.COMPLETE );
    }

    public boolean isTargetSelected() {
        // True only for supervised nodes whose target attribute exists and has status VALID.
        boolean selected = false;

        if ( _nodeType instanceof SuperviseBuildNodeType )
        {
            AttributeType at = ( (SuperviseBuildNodeType) _nodeType ).getTargetAttribute();
            
            if ( at != null && at.getStatus().equals( AttributeStatus.VALID ) )
                selected = true;
        }

        return selected;
    }


    public List<AttributeType> getAttributes() {
        // Returns null, not an empty list, when there is no data node or it has no attributes.
        if ( _dataProvider == null ) {
            return null;
        }

        Attributes attributes = _dataProvider.getAttributes();

        if ( null == attributes ) {
            return null;
        }

        return attributes.getAttribute();
    }


    /**
     * Returns the input data SQL wrapped in parentheses.
     */
    private String getStackedSQL() {
        // Wrapping the input SQL in parentheses lets the generated queries use it as an inline
        // view after FROM; for example "select * from T" becomes "(select * from T)".
        StringBuilder sbSql = new StringBuilder();

        sbSql.append( "(" );

        sbSql.append( _dataProvider.getInputSQL() );

        sbSql.append( ")" );

        return sbSql.toString();
    }

    //--------------//

    public void setNullValue( String key )      { setValue( key, _NULL_VALUE ); }

    /**
     * Always replaces the entry with a fresh, dirty wrapper, even when the value is unchanged.
     */
    public void setValue( String key, Object value ) { _data.put( key, new ModifiedObject( value ) ); }

    public void setBackupValue( String key, Object value ) { _copy.put( key, new ModifiedObject( value ) ); }

    /**
     * Removes the key from both maps, so their sizes stay aligned for the size test in isModified.
     */
    public void removeValue( String key )                { _data.remove( key ); _copy.remove( key ); }

    /**
     * The key must already have a backup value, since the map entry is dereferenced directly.
     */
    public Object getBackupValue( String key )           { return _copy.get( key ).getContent(); }

    public void setBackupNullValue( String key )    { setBackupValue( key, _NULL_VALUE ); }

    public static boolean isValueNull( Object value )
    {
        if ( value == null ) {
            return true;
        }

        if ( ( value instanceof String ) && ( (String) value ).compareTo( _NULL_VALUE ) == 0 ) {
            return true;
        }

        return false;
    }


    public void setValidationError( String errorMsg )
    {
        // Drops every pending value so that only the error remains; validate then throws it, and
        // isModified reports a change.
        if ( !_data.isEmpty() ) {
            _data.clear();
        }

        _data.put( _VALIDATION_ERROR, new ModifiedObject( errorMsg ) );
    }

    /**
     * Only the error entry goes; other values set since then stay.
     */
    public void clearValidationError() { if ( !_data.isEmpty() ) _data.remove( _VALIDATION_ERROR ); }


    public boolean isModified() throws ValidationException
    {
        // A key added or removed on one side only makes the maps differ in size, which counts as a
        // change without comparing any values.
        if ( _data.size() != _copy.size() ) {
            return true;
        }

        if ( hasValidationError() ) {
            return true;
        }

        boolean bModified = false;

        // The three compound settings are compared through their info objects; all other keys are
        // compared by content against the backup map.
        for ( String entry : _data.keySet() ) {
            if ( isPerformanceSetting( entry ) ) {
                // The performance entry is unchanged only when the working info equals the
                // original; clearing the dirty flag then keeps finish from writing it.
                if ( null != _pResultPerfInfo
                     && _pResultPerfInfo.equals( _pOriginalPerfInfo ) ) {
                    _data.get( entry ).clearModifiedFlag();
                } else {
                    bModified = true;
                }
            } else if ( isCostMatrixSetting( entry ) ) {
                if ( null != _cNewCostMatrixInfo
                     && _cNewCostMatrixInfo.equals( _cOrgCostMatrixInfo ) ) {
                    _data.get( entry ).clearModifiedFlag();
                } else {
                    bModified = true;
                }
            } else if ( isCostBenefitSetting( entry ) ) {
                if ( null != _cNewCostBenefitInfo
                     && _cNewCostBenefitInfo.equals( _cOrgCostBenefitInfo ) ) {
                    _data.get( entry ).clearModifiedFlag();
                } else {
                    bModified = true;
                }
            } else {
                ModifiedObject n1 = _data.get( entry );
                ModifiedObject n2 = _copy.get( entry );

                // Numbers are compared as doubles through NameValuePair.areEqual, so Integer 5 and
                // Double 5.0 count as equal.
                if ( n1.getContent() instanceof Number
                     && n2.getContent() instanceof Number ) {
                    Number nValue1 = (Number) n1.getContent();
                    Number nValue2 = (Number) n2.getContent();

                    if ( NameValuePair.areEqual( nValue1.doubleValue(),
                                  nValue2.doubleValue() ) ) {
                        n1.clearModifiedFlag();
                    } else {
                        bModified = true;
                    }
                } else if ( n1.getContent() == null && n2.getContent() == null ) {
                    n1.clearModifiedFlag();
                } else if ( n1.getContent() != null && n2.getContent() != null ) {
                    // Other non-null values are compared by their text, so the String "10" and the
                    // Integer 10 count as equal.
                    if ( 0 == n1.getContent().toString().compareTo( n2.getContent().toString() ) ) {
                        n1.clearModifiedFlag();
                    } else {
                        bModified = true;
                    }
                } else {
                    // Exactly one side is null, so the value changed.
                    bModified = true;
                }
            }
        }

		//if ridge value is changed, we treat ridge regression as changed too.
		ModifiedObject o = _data.get( "GLMS_RIDGE_REGRESSION" );
		// This runs after the loop so the loop cannot clear the flag again: setValue puts a new
		// dirty wrapper with the enable value, and finish will then write ridge regression along
		// with the changed ridge value.
		if (o != null && !o.isDirty()) {
			o = _data.get( "GLMS_RIDGE_VALUE" );
			if (o != null && o.isDirty()) {
				CommonSettingDataObject.this.setValue( "GLMS_RIDGE_REGRESSION", "GLMS_RIDGE_REG_ENABLE" );
			}
		}
	    return bModified;
    }

    private boolean isPerformanceSetting( String key ) {
        // Setting keys are matched without regard to case.
        return 0 == key.compareToIgnoreCase( "BUILD_SETTING_PERFORM_OPTION" );
    }

    private boolean isCostMatrixSetting( String key ) {
        return 0 == key.compareToIgnoreCase( "BUILD_SETTING_COST_MATRIX_OPTION" );
    }

    private boolean isCostBenefitSetting( String key ) {
        return 0 == key.compareToIgnoreCase( "BUILD_SETTING_COST_BENEFITS_OPTION" );
    }

    public void clear() {
        // An empty map returns at once, leaving nothing to preserve.
        if ( _data.isEmpty() ) {
            return;
        }  //We want to keep the performance options setting intact, even across algorithms
        ModifiedObject performance = _data.get( "BUILD_SETTING_PERFORM_OPTION" );

        // Everything else goes, including any validation error.
        _data.clear();

        if ( performance != null ) {
            _data.put( "BUILD_SETTING_PERFORM_OPTION", performance );
        }
    }

    private String getValidationError() {
        ModifiedObject o = _data.get( _VALIDATION_ERROR );
        // Null means no error is recorded.
        return ( o != null ) ? (String) o.getContent() : null;
    }

    private boolean hasValidationError() {
        return null != getValidationError();
    }

    public Locale getLocale() { return _locale; }

    public void finish() {
        // Only dirty keys that are not ignored are copied; entries left in _modifiedSettings by an
        // earlier call are not removed here.
        for ( String entry : _data.keySet() ) {
            if ( _ignoredSettings.contains( entry ) ) {
                continue;
            }  // ignore

            ModifiedObject o = _data.get( entry );

            if ( o != null && o.isDirty() ) //save modified
            {
                // The performance choice is turned into the XML PerformanceType instead of being
                // copied as a string.
                if ( entry.equals( "BUILD_SETTING_PERFORM_OPTION" ) ) //special handling
                {
                    PerformanceType pto = new PerformanceType();

                    // A custom choice is written only when its weights differ from the original,
                    // so an unchanged custom setting adds nothing.
                    if ( _pResultPerfInfo.isCustom() ) {
                        if ( false == _pResultPerfInfo.equals( _pOriginalPerfInfo ) ) {
                            PerformanceType.Custom customItem = new PerformanceType.Custom();
                            WeightsType weights = new WeightsType();
                            List weiList = weights.getItem();
                            ArrayList<NameValuePair> al = _pResultPerfInfo.getValues();

                            for ( int i = 0; i < al.size(); i++ ) {
                                NameValuePair nv = al.get( i );
                                WeightsType.Item wItem = new WeightsType.Item();
                                
                                wItem.setTargetValue( nv.getName() );
                                // Each weight must be a BigDecimal, as the weight builders in this
                                // class store them.
                                wItem.setWeight( ( (BigDecimal) ( nv.getValue() ) ).doubleValue() );

                                weiList.add( wItem );
                            }

                            customItem.setWeights( weights );
                            pto.setCustom( customItem );

                            _modifiedSettings.put( entry, pto );
                        }
                    } else {
                        // Any option other than custom and OVRL is written as balanced.
                        if ( o.getContent().equals( "BUILD_SETTING_PERFORM_OP_OVRL" ) ) {
                            PerformanceType.Natural  natural = new PerformanceType.Natural();
                            pto.setNatural( natural );
                        } else {
                            PerformanceType.Balanced balanced = new PerformanceType.Balanced();
                            pto.setBalanced( balanced );
                        }

                        _modifiedSettings.put( entry, pto );
                    }
                } else {
                    // Values are copied as they are, including the null sentinel, which the apply
                    // methods translate into null in the model.
                    Object content = o.getContent();
                    _modifiedSettings.put( entry, content );
                }
            }
        }
    }

    private void cleanUpUnusedSettings()
    {
        // Drops snapshot keys that have no current value in _data; for example, with snapshot keys
        // A and B and only A in _data, B is removed. The keys are collected first and removed
        // afterwards so that the key set is not changed during iteration.
        if ( _allSetting.isEmpty() ) {
            return;
        }

        List<String> unusedSettings = new ArrayList<String>();

        for ( Iterator<String> iter = _allSetting.keySet().iterator(); iter.hasNext(); ) {
            String entry = iter.next();

            if ( null == _data.get( entry ) ) {
                unusedSettings.add( entry );
            }
        }

        if ( unusedSettings.isEmpty() ) {
            return;
        }

        for ( String entry : unusedSettings ) {
            _allSetting.remove( entry );
        }
    }

    public void apply()
    {

        // Pruning runs even when nothing changed, so the snapshot reflects the settings currently
        // shown.
        cleanUpUnusedSettings();

        // Nothing else to do when finish recorded no change.
        if ( _modifiedSettings.isEmpty() ) { return; }

        ModelType modelType = getModelType();

        // Regression, clustering and association branches return before applyPerformanceInfo; the
        // classification, anomaly detection and feature extraction branches fall through to it,
        // and it does nothing unless finish recorded a performance entry.
        if ( modelType instanceof NaiveBayesModelType ) //NB
        {
            applyModifiedPropertiesNB();
        } else if ( modelType instanceof DecisionTreeModelType ) //dt
        {
            applyModifiedPropertiesDT();
        } else if ( modelType instanceof CSupportVectorMachineModelType ) //svm
        {
            applyModifiedPropertiesSV();
        } else if ( modelType instanceof CGeneralizedLinearModelType ) //glm
        {
            applyModifiedPropertiesGL();
        } else if ( modelType instanceof RSupportVectorMachineModelType ) //svm
        {
            applyModifiedPropertiesSV();
            return;
        } else if ( modelType instanceof RGeneralizedLinearModelType ) //glm
        {
            applyModifiedPropertiesGL();
            return;
        } else if ( modelType instanceof KMeansModelType ) //KM
        {
            applyModifiedPropertiesKM();
            return;
        } else if ( modelType instanceof OClusterModelType ) //OC
        {
            applyModifiedPropertiesOC();
            return;
        } else if ( modelType instanceof AprioriModelType ) //AR
        {
            applyModifiedPropertiesAR();
            return;
        } else if ( modelType instanceof AnomalyDetectionModelType ) //AD
        {
            applyModifiedPropertiesSVO();
        } else if ( modelType instanceof NonNegativeMatrixFactorModelType ) //NMF
        {
            applyModifiedPropertiesNMF();
        }

        applyPerformanceInfo();
    }

    private void applyPerformanceInfo()
    {
        // After the setting is written, the original is reset to a copy of the working info, so
        // the next isModified sees no change.
        ModelType    mt = getModelType();

        //Performance setting
        PerformanceType pto = (PerformanceType) ( _modifiedSettings.get( "BUILD_SETTING_PERFORM_OPTION" ) );

        if ( pto != null ) {
            ( (ClassificationModelType) mt ).setPerformance( pto );

            _pOriginalPerfInfo = new PerformanceInfo( _pResultPerfInfo );
        }
    }

    //apply option specific settings to GLM
    private void applyModifiedPropertiesGL() {
        // Classification and regression GLM share applyModifiedPropertiesGLM through their common
        // algorithm supertype; other model types do nothing.
        ModelType modelType = getModelType();
        GeneralizedLinearAlgoType glmType = null;

        if ( modelType instanceof ClassificationModelType ) {
            glmType = ( (CGeneralizedLinearModelType) (ClassificationModelType) modelType ).getCGeneralizedLinearAlgo();
            applyModifiedPropertiesGLM( glmType );
        } else if ( modelType instanceof RegressionModelType ) {
            glmType = ( (RGeneralizedLinearModelType) (RegressionModelType) modelType ).getRGeneralizedLinearModelAlgo();
            applyModifiedPropertiesGLM( glmType );
        }
    }

    private void applyModifiedPropertiesGLM( GeneralizedLinearAlgoType glmType ) {
        // A missing entry is handled like the sentinel: the table name becomes null in both the
        // model and the snapshot.
        String dName = (String)_modifiedSettings.get("GLMS_DIAGNOSTICS_TABLE_NAME");
        if(dName != null && !isNullValue(dName)) {
            glmType.setGLMSDIAGNOSTICSTABLENAME(dName.toString());
            _allSetting.put("GLMS_DIAGNOSTICS_TABLE_NAME", dName);
        }
        else {
            glmType.setGLMSDIAGNOSTICSTABLENAME(null);
            _allSetting.put("GLMS_DIAGNOSTICS_TABLE_NAME", null);
        }
        
        Object cLevel = _modifiedSettings.get("GLMS_CONF_LEVEL");
        // The confidence level is written only when the entry is a number; a missing entry or the
        // sentinel leaves the model unchanged.
        if(cLevel != null && cLevel instanceof Number) {
            glmType.setGLMSCONFLEVEL(((Number)cLevel).doubleValue());
            _allSetting.put("GLMS_CONF_LEVEL", ((Number)cLevel).doubleValue());
        }

        // Same rule as the table name: a missing entry or the sentinel sets the reference class to
        // null.
        String cNmae = (String)_modifiedSettings.get("GLMS_REFERENCE_CLASS_NAME");
        if(cNmae != null && !isNullValue(cNmae)) {
            glmType.setGLMSREFERENCECLASSNAME(cNmae);
            _allSetting.put("GLMS_REFERENCE_CLASS_NAME", cNmae);            
        }
        else {
            glmType.setGLMSREFERENCECLASSNAME(null);
            _allSetting.put("GLMS_REFERENCE_CLASS_NAME", null);            
        }

        //fall back to the current ridge regression value if it was not modified
        String ridgeRegChk = (String)_modifiedSettings.get("GLMS_RIDGE_REGRESSION");
        if (ridgeRegChk == null) {
            ModifiedObject o = _data.get( "GLMS_RIDGE_REGRESSION" );
            if ((o != null)&&(o.getContent() != null)) {
                ridgeRegChk = (String)o.getContent();
            }
        }
        // The sentinel, whether it came from the modified map or from _data, clears ridge
        // regression; a missing value in both places leaves the ridge settings as they are.
        if (ridgeRegChk != null) {
            if(!isNullValue(ridgeRegChk)) {
                glmType.setGLMSRIDGEREGRESSION(ridgeRegChk);
                _allSetting.put("GLMS_RIDGE_REGRESSION", ridgeRegChk);            
            }
            else {
                glmType.setGLMSRIDGEREGRESSION(null);
                _allSetting.put("GLMS_RIDGE_REGRESSION", null);            
            }
            
            // A sentinel or missing ridge value clears it; any other string leaves the model's
            // ridge value untouched.
            Object rValue = (Object) _modifiedSettings.get("GLMS_RIDGE_VALUE");
            if(rValue != null && rValue instanceof Number) {
                glmType.setGLMSRIDGEVALUE(((Number)rValue).doubleValue());
                _allSetting.put("GLMS_RIDGE_VALUE", ((Number)rValue).doubleValue());
	            //If ridge value is changed, we treat ridge regression as changed too.
                glmType.setGLMSRIDGEREGRESSION("GLMS_RIDGE_REG_ENABLE");
                _allSetting.put("GLMS_RIDGE_REGRESSION", "GLMS_RIDGE_REG_ENABLE"); 
            }
            else if(rValue != null && rValue instanceof String && isNullValue((String)rValue)) {
                glmType.setGLMSRIDGEVALUE(null);
                _allSetting.put("GLMS_RIDGE_VALUE", null);
            }
            else if(rValue == null) {
                glmType.setGLMSRIDGEVALUE(null);
                _allSetting.put("GLMS_RIDGE_VALUE", null);                
            }        
        }
        
        // Only a real value is written; the sentinel or a missing entry never clears this setting.
        String vRidges = (String)_modifiedSettings.get("GLMS_VIF_FOR_RIDGE");
        if(vRidges != null && !isNullValue(vRidges)) {
            glmType.setGLMSVIFFORRIDGE(vRidges);
            _allSetting.put("GLMS_VIF_FOR_RIDGE", vRidges);
        }
        
        // Written only when the key is present with a non-null value.
        if(_modifiedSettings.containsKey("ODMS_MISSING_VALUE_TREATMENT")) {
            String mTreatment = (String)_modifiedSettings.get("ODMS_MISSING_VALUE_TREATMENT");
            if(mTreatment != null) {
                glmType.setODMSMISSINGVALUETREATMENT(mTreatment);
                _allSetting.put("ODMS_MISSING_VALUE_TREATMENT", mTreatment);
            }
        }
        
        // The sentinel clears the column name in the model, but the snapshot keeps its earlier
        // value.
        if(_modifiedSettings.containsKey("ODMS_ROW_WEIGHT_COLUMN_NAME")) {
            String rCName = (String)_modifiedSettings.get("ODMS_ROW_WEIGHT_COLUMN_NAME");
            if(rCName != null && !isNullValue(rCName)) {
                glmType.setODMSROWWEIGHTCOLUMNNAME(rCName);
                _allSetting.put("ODMS_ROW_WEIGHT_COLUMN_NAME", rCName);
            }
            else {
                glmType.setODMSROWWEIGHTCOLUMNNAME(null);                
            }
        }        
    }
    //apply option specific settings to DT
    private void applyModifiedPropertiesDT() {
        // Each tree setting is written only when present in the modified map; missing keys keep
        // the model's current values.
        DecisionTreeModelType mt  = (DecisionTreeModelType) (ClassificationModelType) getModelType();

        DecisionTreeAlgoType dtType = mt.getDecisionTreeAlgo();

        String        sTemp     = (String) _modifiedSettings.get( "TREE_IMPURITY_METRIC" );

        if ( sTemp != null ) {
            dtType.setTREEIMPURITYMETRIC( sTemp );
           _allSetting.put("TREE_IMPURITY_METRIC", sTemp);
        }

        Number  value = (Number) _modifiedSettings.get( "TREE_TERM_MAX_DEPTH" );

        if ( value != null ) {
            dtType.setTREETERMMAXDEPTH( value.intValue() );
            _allSetting.put("TREE_TERM_MAX_DEPTH", value.intValue());
        }

        value = (Number) _modifiedSettings.get( "TREE_TERM_MINREC_NODE" );

        if ( value != null ) {
            // The model stores record counts as BigInteger while the snapshot keeps an int; for
            // example 10 becomes BigInteger 10 and Integer 10.
            dtType.setTREETERMMINRECNODE( BigInteger.valueOf( value.longValue() ) );
            _allSetting.put("TREE_TERM_MINREC_NODE", value.intValue());
        }

        value = (Number) _modifiedSettings.get( "TREE_TERM_MINPCT_NODE" );

        if ( value != null ) {
            dtType.setTREETERMMINPCTNODE( value.doubleValue() );
            _allSetting.put("TREE_TERM_MINPCT_NODE", value.doubleValue());
        }

        value = (Number) _modifiedSettings.get( "TREE_TERM_MINREC_SPLIT" );

        if ( value != null ) {
            dtType.setTREETERMMINRECSPLIT( BigInteger.valueOf( value.longValue() ) );
            _allSetting.put("TREE_TERM_MINREC_SPLIT", value.intValue());
        }

        value = (Number) _modifiedSettings.get( "TREE_TERM_MINPCT_SPLIT" );

        if ( value != null ) {
            dtType.setTREETERMMINPCTSPLIT( value.doubleValue() );
            _allSetting.put("TREE_TERM_MINPCT_SPLIT", value.doubleValue());
        }
    }

    //apply option specifc settings to NB
    private void applyModifiedPropertiesNB() {
        // Both thresholds must be Double values, since they are cast without conversion.
        NaiveBayesModelType mt  = (NaiveBayesModelType) (ClassificationModelType) getModelType();

        NaiveBayesAlgoType nbType = mt.getNaiveBayesAlgo();

        // A threshold missing from the modified map leaves the model's value as it is.
        Double        dValue    = (Double) _modifiedSettings.get( "NABS_PAIRWISE_THRESHOLD" );

        if ( dValue != null ) {
            nbType.setNABSPAIRWISETHRESHOLD( dValue );
            _allSetting.put("NABS_PAIRWISE_THRESHOLD", dValue);
        }

        dValue = (Double) _modifiedSettings.get( "NABS_SINGLETON_THRESHOLD" );

        if ( dValue != null ) {
            nbType.setNABSSINGLETONTHRESHOLD( dValue );
            _allSetting.put("NABS_SINGLETON_THRESHOLD", dValue);           
        }
    }

    //option specific setting to SVM
    private void applyModifiedPropertiesSV() {
        ModelType mt  = getModelType();
        SupportVectorMachineAlgoType svmType = null;

        if ( mt instanceof ClassificationModelType ) {
            svmType = ( (CSupportVectorMachineModelType) (ClassificationModelType) mt ).getCSupportVectorMachineAlgo();
            applyModifiedPropertiesSVM( svmType );
        } else if ( mt instanceof RegressionModelType ) {
            svmType = ( (RSupportVectorMachineModelType) (RegressionModelType) mt ).getRSupportVectorMachineAlgo();
            applyModifiedPropertiesSVM( svmType );
        }
    }

    private void applyModifiedPropertiesSVM( SupportVectorMachineAlgoType svmType ) {
        // Shared by classification, regression and anomaly detection SVM. containsKey is used, so
        // an entry that is present but null or the sentinel is still applied as a cleared value.
        String sValue = "";
        Object oValue = null;

        if ( _modifiedSettings.containsKey( "SVMS_KERNEL_FUNCTION" ) ) {
            sValue = (String) _modifiedSettings.get( "SVMS_KERNEL_FUNCTION" );
            // The system-determined choice is null in the model but kept as the marker in the
            // snapshot, so it can be shown again.
            if ( sValue!= null && sValue.equals("SVMS_SYSTEM_DETERMINED")) {
                sValue = null;
            }
            svmType.setSVMSKERNELFUNCTION( sValue );
            _allSetting.put( "SVMS_KERNEL_FUNCTION" , sValue!=null? sValue: "SVMS_SYSTEM_DETERMINED");

            // These two are cleared before the later blocks run, so a cache size or standard
            // deviation also present in the modified map is written again afterwards.
            if ( sValue == null || sValue.equals("SVMS_LINEAR")) //clear 2 more svm settings
            {
                svmType.setSVMSKERNELCACHESIZE( null );
                svmType.setSVMSSTDDEV( null );
            }
        }

        if ( _modifiedSettings.containsKey( "SVMS_CONV_TOLERANCE" ) ) {
            Number dValue = null;

            oValue = _modifiedSettings.get( "SVMS_CONV_TOLERANCE" );
            // A string gives no number whatever its text; a cleared tolerance is written as 0.0
            // rather than null.
            if ( oValue instanceof String ) {
                if ( isNullValue( (String) oValue ) ) {
                    dValue = null;
                }
            } else {
                dValue = (Number) oValue;
            }
            svmType.setSVMSCONVTOLERANCE( dValue != null ? dValue.doubleValue() : 0.0 );
            _allSetting.put( "SVMS_CONV_TOLERANCE" , dValue != null? dValue.doubleValue(): 0.0);
        }

        if ( _modifiedSettings.containsKey( "SVMS_COMPLEXITY_FACTOR" ) ) {
            Number dValue = null;

            oValue = _modifiedSettings.get( "SVMS_COMPLEXITY_FACTOR" );
            if ( oValue instanceof String ) {
                if ( isNullValue( (String) oValue ) ) {
                    dValue = null;
                }
            } else {
                dValue = (Number) oValue;
            }
            // Unlike the tolerance, a cleared complexity factor is stored as null.
            svmType.setSVMSCOMPLEXITYFACTOR( dValue != null ? Double.valueOf( dValue.doubleValue() ) : null );
            _allSetting.put( "SVMS_COMPLEXITY_FACTOR", dValue != null ? Double.valueOf( dValue.doubleValue() ) : null );
        }

        if ( _modifiedSettings.containsKey( "SVMS_ACTIVE_LEARNING" ) )
        {
            sValue = (String) _modifiedSettings.get( "SVMS_ACTIVE_LEARNING" );

            if ( sValue != null ) {
                svmType.setSVMSACTIVELEARNING( sValue );
                _allSetting.put( "SVMS_ACTIVE_LEARNING" , sValue );
            }
        }

        if ( _modifiedSettings.containsKey( "SVMS_STD_DEV" ) ) {
            Number dValue = null;

            oValue = _modifiedSettings.get( "SVMS_STD_DEV" );
            if ( oValue instanceof String ) {
                if ( isNullValue( (String) oValue ) ) {
                    dValue = null;
                }
            } else {
                dValue = (Number) oValue;
            }

            // A cleared standard deviation is stored as null in both places.
            svmType.setSVMSSTDDEV( dValue != null ? Double.valueOf( dValue.doubleValue() ) : null );
            _allSetting.put( "SVMS_STD_DEV", dValue!= null ? Double.valueOf( dValue.doubleValue() ): null );


        }

        if ( _modifiedSettings.containsKey( "SVMS_KERNEL_CACHE_SIZE" ) ) {
            Number iValue = null;

            oValue = _modifiedSettings.get( "SVMS_KERNEL_CACHE_SIZE" );
            if ( oValue instanceof String ) {
                if ( isNullValue( (String) oValue ) ) {
                    iValue = null;
                }
            } else {
                iValue = (Number) oValue;
            }

            // A cleared cache size becomes BigInteger.ZERO, not null.
            svmType.setSVMSKERNELCACHESIZE( iValue != null ? BigInteger.valueOf( iValue.longValue() ) : BigInteger.ZERO );
            _allSetting.put("SVMS_KERNEL_CACHE_SIZE", iValue != null ? BigInteger.valueOf( iValue.longValue() ) : BigInteger.ZERO);
            
        }
    }

    /**
     * Anomaly detection reuses the SVM routine on its algorithm object and then handles the
     * outlier rate, which only it has.
     */
    private void applyModifiedPropertiesSVO() {
        //SV+OC

        ModelType mt  = getModelType();

        AnomalyDetectionAlgoType adType = ( (AnomalyDetectionModelType) mt ).getAnomalyDetectionAlgo();

        applyModifiedPropertiesSVM( adType);
        Object oValue = null;

        if ( _modifiedSettings.containsKey( "SVMS_OUTLIER_RATE" ) ) {
            Number dValue = null;

            oValue = _modifiedSettings.get( "SVMS_OUTLIER_RATE" );
            if ( oValue instanceof String ) {
                if ( isNullValue( (String) oValue ) ) {
                    dValue = null;
                }
            } else {
                dValue = (Number) oValue;
            }
            // A cleared outlier rate is stored as null.
            adType.setSVMSOUTLIERRATE( dValue != null ? Double.valueOf( dValue.doubleValue() ) : null );
            _allSetting.put( "SVMS_OUTLIER_RATE"  ,  dValue != null? Double.valueOf( dValue.doubleValue() ):null);


        }

    }

    //option specific setting to KM
    private void applyModifiedPropertiesKM() {
        ModelType mt  = getModelType();
        Number dValue=null;

        // Each k-means setting is written only when present; cluster count and bin count become
        // BigInteger in the model but int in the snapshot.
        KMeansAlgoType kmType = ( (KMeansModelType) mt ).getKMeansAlgo();

        dValue = (Number) _modifiedSettings.get( "CLUS_NUM_CLUSTERS" );

        if ( dValue != null )
        {
            kmType.setCLUSNUMCLUSTERS( BigInteger.valueOf( dValue.longValue() ) );
            _allSetting.put("CLUS_NUM_CLUSTERS", dValue.intValue());
        }

        dValue = (Number) _modifiedSettings.get( "KMNS_BLOCK_GROWTH" );

        if ( dValue != null )
        {
            kmType.setKMNSBLOCKGROWTH( dValue.intValue() );
            _allSetting.put("KMNS_BLOCK_GROWTH"  , dValue.intValue());
        }

        dValue = (Number) _modifiedSettings.get( "KMNS_CONV_TOLERANCE" );

        if ( dValue != null )
        {
            kmType.setKMNSCONVTOLERANCE( dValue.doubleValue() );
            _allSetting.put("KMNS_CONV_TOLERANCE"  , dValue.doubleValue());
        }

        String sValue = (String) _modifiedSettings.get( "KMNS_DISTANCE" );

        if ( sValue != null )
        {
            kmType.setKMNSDISTANCE( sValue );
            _allSetting.put("KMNS_DISTANCE", sValue);
        }

        dValue = (Number) _modifiedSettings.get( "KMNS_ITERATIONS" );

        if ( dValue != null )
        {
            kmType.setKMNSITERATIONS( dValue.intValue() );
            _allSetting.put("KMNS_ITERATIONS"  , dValue.intValue());            
        }

        dValue = (Number) _modifiedSettings.get( "KMNS_MIN_PCT_ATTR_SUPPORT" );

        if ( dValue != null )
        {
            kmType.setKMNSMINPCTATTRSUPPORT( dValue.doubleValue() );
            _allSetting.put("KMNS_MIN_PCT_ATTR_SUPPORT"  , dValue.doubleValue());            
        }

        dValue = (Number) _modifiedSettings.get( "KMNS_NUM_BINS" );

        if ( dValue != null )
        {
            kmType.setKMNSNUMBINS( BigInteger.valueOf( dValue.longValue() ) );
            _allSetting.put("KMNS_NUM_BINS", dValue.intValue());
        }

        sValue = (String) _modifiedSettings.get( "KMNS_SPLIT_CRITERION" );

        if ( sValue != null )
        {
            kmType.setKMNSSPLITCRITERION( sValue );
            _allSetting.put("KMNS_SPLIT_CRITERION"  ,  sValue);
        }
    }

    private void applyModifiedPropertiesOC() {
        ModelType mt  = getModelType();

        Number dValue=null;

        OClusterAlgoType ocType = ( (OClusterModelType) mt ).getOClusterAlgo();

        // Same pattern as k-means: cluster count as BigInteger in the model and int in the
        // snapshot.
        dValue = (Number) _modifiedSettings.get( "CLUS_NUM_CLUSTERS" );

        if ( dValue != null )
        {
            ocType.setCLUSNUMCLUSTERS( BigInteger.valueOf( dValue.longValue() ) );
            _allSetting.put( "CLUS_NUM_CLUSTERS" , dValue.intValue());
        }

        dValue = (Number) _modifiedSettings.get( "OCLT_MAX_BUFFER" );

        if ( dValue != null )
        {
            ocType.setOCLTMAXBUFFER( dValue.doubleValue() );
            _allSetting.put( "OCLT_MAX_BUFFER" , dValue.doubleValue());
        }

        dValue = (Number) _modifiedSettings.get( "OCLT_SENSITIVITY" );

        if ( dValue != null )
        {
            ocType.setOCLTSENSITIVITY( dValue.doubleValue() );
            _allSetting.put( "OCLT_SENSITIVITY", dValue.doubleValue());
        }
    }

    private void applyModifiedPropertiesAR() {
        ModelType mt  = getModelType();

        Number dValue=null;

        AprioriAlgoType arType = ( (AprioriModelType) mt ).getAprioriAlgo();

        dValue = (Number) _modifiedSettings.get( "ASSO_MAX_RULE_LENGTH" );

        if ( dValue != null )
        {
            // The rule length is stored as an int in both places.
            arType.setASSOMAXRULELENGTH( dValue.intValue() );
            _allSetting.put( "ASSO_MAX_RULE_LENGTH", dValue.intValue());

        }

        dValue = (Number) _modifiedSettings.get( "ASSO_MIN_CONFIDENCE" );

        if ( dValue != null ) {
            arType.setASSOMINCONFIDENCE( dValue.doubleValue() /100 ); //the setting value is a percentage
            // The snapshot keeps the percentage, for example 25, while the model gets 0.25;
            // getAssociationModelSettings multiplies by 100 again, so both stay on the same scale.
            _allSetting.put( "ASSO_MIN_CONFIDENCE", dValue.doubleValue());
        }

        dValue = (Number) _modifiedSettings.get( "ASSO_MIN_SUPPORT" );

        if ( dValue != null ) {
            // Support uses the same percentage conversion as confidence.
            arType.setASSOMINSUPPORT( dValue.doubleValue() /100 );
            _allSetting.put( "ASSO_MIN_SUPPORT", dValue.doubleValue());            
        }
    }



	//option specific setting to NMF
	private void applyModifiedPropertiesNMF() {
		ModelType mt  = getModelType();
		
		NonNegativeMatrixFactorAlgoType nmfType = ( (NonNegativeMatrixFactorModelType) mt ).getNonNegativeMatrixFactorAlgo();
		
		// A number sets the feature count, the sentinel clears it, and a missing entry leaves it
		// unchanged.
		Object fValue=(Object)_modifiedSettings.get("FEAT_NUM_FEATURES");
		if(fValue != null && fValue instanceof Number) {
			Number v = (Number)fValue;
			nmfType.setFEATNUMFEATURES(BigInteger.valueOf(v.longValue()));
			_allSetting.put("FEAT_NUM_FEATURES", v.intValue());
		}
		else if(fValue != null && fValue instanceof String && isNullValue((String)fValue)) {
			nmfType.setFEATNUMFEATURES(null);
			_allSetting.put("FEAT_NUM_FEATURES", null);
		}
		
		Number dValue=null;
		
		// The remaining NMF settings are written only when present.
		dValue = (Number) _modifiedSettings.get( "NMFS_CONV_TOLERANCE" );
		
		if ( dValue != null )
		{
			nmfType.setNMFSCONVTOLERANCE( dValue.doubleValue() );
			_allSetting.put( "NMFS_CONV_TOLERANCE" , dValue.doubleValue());
		}
		
		dValue = (Number) _modifiedSettings.get( "NMFS_NUM_ITERATIONS" );
		
		if ( dValue != null )
		{
			nmfType.setNMFSNUMITERATIONS( dValue.intValue() );
			_allSetting.put( "NMFS_NUM_ITERATIONS", dValue.intValue());
			
		}
		
		dValue = (Number) _modifiedSettings.get( "NMFS_RANDOM_SEED" );
		
		if ( dValue != null ) {
			nmfType.setNMFSRANDOMSEED( BigInteger.valueOf(dValue.longValue()));
			// The seed is kept as a long in the snapshot, unlike the int used for other counts.
			_allSetting.put( "NMFS_RANDOM_SEED", dValue.longValue());           
		}  
}

    //returns the settings of the currently selected model
    private HashMap<String, Object> getAllModelSettings() {
        // Null when there is no model or its type matches none of the branches.
        HashMap<String, Object> rd = null;

        ModelType mt = getModelType();

        if ( mt != null ) {
            if ( mt instanceof ClassificationModelType ) {
                rd = getClassificationModelSettings();
            } else if ( mt instanceof RegressionModelType ) {
                rd = getRegressionModelSettings();
            } else if ( mt instanceof ClusteringModelType ) {
                rd = getClusteringModelSettings();
            } else if ( mt instanceof AprioriModelType ) {
                rd = getAssociationModelSettings();
            } else if ( mt instanceof AnomalyDetectionModelType ) {
                rd = getAnomalyDetectionModelSettings();
            } else if ( mt instanceof NonNegativeMatrixFactorModelType ) {
                rd = getFeatureExtractionModelSettings();
            }
        }
        return rd;
    }


    private HashMap<String, Object> getClusteringModelSettings()
    {
        HashMap<String, Object> rd = new HashMap<String, Object>();

        // The map stays empty for clustering models other than k-means and O-Cluster.
        ClusteringModelType mt = (ClusteringModelType)(getModelType());

        if ( mt instanceof KMeansModelType )
        {
            KMeansAlgoType kmType = ( (KMeansModelType) mt ).getKMeansAlgo();

            rd.put( "CLUS_NUM_CLUSTERS", kmType.getCLUSNUMCLUSTERS() );
            rd.put( "KMNS_BLOCK_GROWTH", kmType.getKMNSBLOCKGROWTH() );
            rd.put( "KMNS_CONV_TOLERANCE", kmType.getKMNSCONVTOLERANCE() );
            rd.put( "KMNS_DISTANCE", kmType.getKMNSDISTANCE() );
            rd.put( "KMNS_ITERATIONS", kmType.getKMNSITERATIONS() );
            rd.put( "KMNS_MIN_PCT_ATTR_SUPPORT", kmType.getKMNSMINPCTATTRSUPPORT() );
            rd.put( "KMNS_NUM_BINS", kmType.getKMNSNUMBINS() );
            rd.put( "KMNS_SPLIT_CRITERION", kmType.getKMNSSPLITCRITERION() );
        }
        else if ( mt instanceof OClusterModelType )
        {
            OClusterAlgoType ocType = ( (OClusterModelType) mt ).getOClusterAlgo();

            rd.put( "CLUS_NUM_CLUSTERS", ocType.getCLUSNUMCLUSTERS() );
            rd.put( "OCLT_MAX_BUFFER", ocType.getOCLTMAXBUFFER() );
            rd.put( "OCLT_SENSITIVITY", ocType.getOCLTSENSITIVITY() );
        }

        return rd;
    }

    private HashMap<String, Object> getAssociationModelSettings()
    {
        HashMap<String, Object> rd = new HashMap<String, Object>();

        AprioriAlgoType arType = ( (AprioriModelType) getModelType() ).getAprioriAlgo();

        rd.put( "ASSO_MAX_RULE_LENGTH", arType.getASSOMAXRULELENGTH() );
        // The model keeps fractions and the dialog shows percentages; for example 0.1 becomes
        // 10.0.
        rd.put( "ASSO_MIN_CONFIDENCE", arType.getASSOMINCONFIDENCE() * 100 ); //display as percentage
        rd.put( "ASSO_MIN_SUPPORT", arType.getASSOMINSUPPORT() * 100 );

        return rd;
    }

    private HashMap<String, Object> getRegressionModelSettings()
    {
        HashMap<String, Object> rd = new HashMap<String, Object>();

        RegressionModelType mt = (RegressionModelType) ( getModelType() );

        if ( mt instanceof RSupportVectorMachineModelType )
        {
            RSupportVectorMachineAlgoType svmType =
                ( (RSupportVectorMachineModelType) mt ).getRSupportVectorMachineAlgo();

            rd.put( "SVMS_ACTIVE_LEARNING", svmType.getSVMSACTIVELEARNING() );
            rd.put( "SVMS_COMPLEXITY_FACTOR", svmType.getSVMSCOMPLEXITYFACTOR() );
            rd.put( "SVMS_CONV_TOLERANCE", svmType.getSVMSCONVTOLERANCE() );
            rd.put( "SVMS_KERNEL_FUNCTION", svmType.getSVMSKERNELFUNCTION() );
            rd.put( "SVMS_KERNEL_CACHE_SIZE", svmType.getSVMSKERNELCACHESIZE() );
            rd.put( "SVMS_STD_DEV", svmType.getSVMSSTDDEV() );
        }
        else if ( mt instanceof RGeneralizedLinearModelType )
        {
            RGeneralizedLinearAlgoType glmType =
                ( (RGeneralizedLinearModelType) mt ).getRGeneralizedLinearModelAlgo();
			if (glmType != null) {
				if(glmType.getGLMSDIAGNOSTICSTABLENAME() != null)
					rd.put("GLMS_DIAGNOSTICS_TABLE_NAME", glmType.getGLMSDIAGNOSTICSTABLENAME());
				double glmsConfLevel = glmType.getGLMSCONFLEVEL();
				// A confidence level outside 0 to 1 is replaced by 0.95; for example 1.5 becomes
				// 0.95.
				if (glmsConfLevel<0.0||glmsConfLevel > 1.0){
					glmsConfLevel = 0.95;
				}
				rd.put("GLMS_CONF_LEVEL", glmsConfLevel);
				// With no reference class the localized system-determined label is shown; load
				// uses this to decide whether to fetch target values.
				rd.put("GLMS_REFERENCE_CLASS_NAME", (null != glmType.getGLMSREFERENCECLASSNAME()) ? glmType.getGLMSREFERENCECLASSNAME()
                    : SYSTEM_DETERMINED);
				// Ridge regression defaults to the enable value when unset, while the ridge value
				// is added only when the model has one.
				rd.put("GLMS_RIDGE_REGRESSION", (null != glmType.getGLMSRIDGEREGRESSION()) ? glmType.getGLMSRIDGEREGRESSION()
                    : "GLMS_RIDGE_REG_ENABLE");
				if(glmType.getGLMSRIDGEVALUE() != null)
					rd.put("GLMS_RIDGE_VALUE", glmType.getGLMSRIDGEVALUE());
				rd.put("GLMS_VIF_FOR_RIDGE", (null != glmType.getGLMSVIFFORRIDGE()) ? glmType.getGLMSVIFFORRIDGE()
                    : "GLMS_VIF_RIDGE_DISABLE");
				rd.put("ODMS_MISSING_VALUE_TREATMENT", (glmType.getODMSMISSINGVALUETREATMENT() != null) ? glmType.getODMSMISSINGVALUETREATMENT()
                    : "ODMS_MISSING_VALUE_MEAN_MODE");
				rd.put("ODMS_ROW_WEIGHT_COLUMN_NAME", (glmType.getODMSROWWEIGHTCOLUMNNAME() != null) ? glmType.getODMSROWWEIGHTCOLUMNNAME()
                    : null);
			}
        }
        return rd;
    }

    private HashMap<String, Object> getClassificationModelSettings()
    {
        HashMap<String, Object> rd = new HashMap<String, Object>();

        ClassificationModelType mt = (ClassificationModelType) ( getModelType() );

        // The performance element is dereferenced directly. Later checks overwrite earlier ones,
        // so custom wins over natural and natural over balanced.
        PerformanceType pto = mt.getPerformance();

        if ( pto.getBalanced() != null ) {
            rd.put( "BUILD_SETTING_PERFORM_OPTION", "BUILD_SETTING_PERFORM_OP_AVG" );
        }

        if ( pto.getNatural() != null ) {
            rd.put( "BUILD_SETTING_PERFORM_OPTION", "BUILD_SETTING_PERFORM_OP_OVRL" );
        }

        if ( pto.getCustom() != null ) {
            rd.put( "BUILD_SETTING_PERFORM_OPTION", "BUILD_SETTING_PERFORM_OP_CUST" );
        }

        if ( mt instanceof NaiveBayesModelType ) //NB
        {
            NaiveBayesAlgoType nbType = ( (NaiveBayesModelType) mt ).getNaiveBayesAlgo();

            rd.put( "NABS_PAIRWISE_THRESHOLD", nbType.getNABSPAIRWISETHRESHOLD() );
            // Naive Bayes also seeds the backup map here, so isModified compares the thresholds
            // against these model values.
            setBackupValue( "NABS_PAIRWISE_THRESHOLD", nbType.getNABSPAIRWISETHRESHOLD() );

            rd.put( "NABS_SINGLETON_THRESHOLD", nbType.getNABSSINGLETONTHRESHOLD() );
            setBackupValue( "NABS_SINGLETON_THRESHOLD", nbType.getNABSSINGLETONTHRESHOLD() );
        }
        else if ( mt instanceof CSupportVectorMachineModelType ) //SVM
        {
            CSupportVectorMachineAlgoType svmType =
                ( (CSupportVectorMachineModelType) mt ).getCSupportVectorMachineAlgo();

            rd.put( "SVMS_ACTIVE_LEARNING", svmType.getSVMSACTIVELEARNING() );
            rd.put( "SVMS_COMPLEXITY_FACTOR", svmType.getSVMSCOMPLEXITYFACTOR() );
            rd.put( "SVMS_CONV_TOLERANCE", svmType.getSVMSCONVTOLERANCE() );
            rd.put( "SVMS_KERNEL_FUNCTION", svmType.getSVMSKERNELFUNCTION() );
            rd.put( "SVMS_KERNEL_CACHE_SIZE", svmType.getSVMSKERNELCACHESIZE() );
            rd.put( "SVMS_STD_DEV", svmType.getSVMSSTDDEV() );
        }
        else if ( mt instanceof DecisionTreeModelType ) //dt
        {
            DecisionTreeAlgoType dtType = ( (DecisionTreeModelType) mt ).getDecisionTreeAlgo();

            if ( dtType != null )
            {
                rd.put( "TREE_IMPURITY_METRIC", (null != dtType.getTREEIMPURITYMETRIC()) ? dtType.getTREEIMPURITYMETRIC()
                    : ServerConstants.DTSettings.TREE_IMPURITY.TREE_IMPURITY_GINI );

                // A depth outside 2 to 20, including an unset 0, is shown as 7.
                int int_tmp = dtType.getTREETERMMAXDEPTH();
		if (int_tmp<2 || int_tmp>20)
			int_tmp=7;
		rd.put( "TREE_TERM_MAX_DEPTH", int_tmp);

                // A minimum node percentage outside 0 to 10 is shown as 0.05.
                double double_tmp = dtType.getTREETERMMINPCTNODE();
		if (double_tmp<0.0 || double_tmp>10.0)
			double_tmp=0.05;
                rd.put( "TREE_TERM_MINPCT_NODE", double_tmp);

                // A minimum split percentage outside 0 to 20 is shown as 0.1.
                double_tmp = dtType.getTREETERMMINPCTSPLIT();
		if (double_tmp<0.0 || double_tmp>20.0)
			double_tmp=0.1;

                rd.put( "TREE_TERM_MINPCT_SPLIT", double_tmp);

                // Missing record counts default to Integer 10 and 20; present ones stay
                // BigInteger, and both are Numbers as the apply step expects.
                rd.put( "TREE_TERM_MINREC_NODE", (null != dtType.getTREETERMMINRECNODE()) ? dtType.getTREETERMMINRECNODE()
                    : Integer.valueOf( 10 ));

                rd.put( "TREE_TERM_MINREC_SPLIT", (null != dtType.getTREETERMMINRECSPLIT()) ?  dtType.getTREETERMMINRECSPLIT()
                    : Integer.valueOf(20));
            }
        }
        else if ( mt instanceof CGeneralizedLinearModelType ) //GL
        {
            CGeneralizedLinearAlgoType glmType =
                ( (CGeneralizedLinearModelType) mt ).getCGeneralizedLinearAlgo();

            // Same defaults and range check as the regression GLM branch.
            if ( glmType != null ) {
                if ( glmType.getGLMSDIAGNOSTICSTABLENAME() != null )
                    rd.put( "GLMS_DIAGNOSTICS_TABLE_NAME", glmType.getGLMSDIAGNOSTICSTABLENAME() );
                double glmsConfLevel =  glmType.getGLMSCONFLEVEL();
                if (glmsConfLevel<0.0||glmsConfLevel > 1.0){
                    glmsConfLevel = 0.95;
                }
                rd.put( "GLMS_CONF_LEVEL", glmsConfLevel);
                rd.put( "GLMS_REFERENCE_CLASS_NAME", (null != glmType.getGLMSREFERENCECLASSNAME()) ? glmType.getGLMSREFERENCECLASSNAME()
                    : SYSTEM_DETERMINED);
                rd.put( "GLMS_RIDGE_REGRESSION", (null != glmType.getGLMSRIDGEREGRESSION()) ? glmType.getGLMSRIDGEREGRESSION()
                    : "GLMS_RIDGE_REG_ENABLE");
                if ( glmType.getGLMSRIDGEVALUE() != null )
                    rd.put( "GLMS_RIDGE_VALUE", glmType.getGLMSRIDGEVALUE() );
                rd.put( "GLMS_VIF_FOR_RIDGE", (null != glmType.getGLMSVIFFORRIDGE()) ? glmType.getGLMSVIFFORRIDGE()
                    : "GLMS_VIF_RIDGE_DISABLE");
                rd.put( "ODMS_MISSING_VALUE_TREATMENT", (glmType.getODMSMISSINGVALUETREATMENT() != null) ? glmType.getODMSMISSINGVALUETREATMENT()
                    : "ODMS_MISSING_VALUE_MEAN_MODE");
                rd.put( "ODMS_ROW_WEIGHT_COLUMN_NAME", (glmType.getODMSROWWEIGHTCOLUMNNAME() != null) ? glmType.getODMSROWWEIGHTCOLUMNNAME()
                    : null);
            }
        }

        return rd;
    }



    private HashMap<String, Object> getAnomalyDetectionModelSettings() {
        HashMap<String, Object> rd = new HashMap<String, Object>();

        AnomalyDetectionModelType mt = (AnomalyDetectionModelType) ( getModelType() );
        AnomalyDetectionAlgoType svoType = ( (AnomalyDetectionModelType) mt ).getAnomalyDetectionAlgo();

        // Anomaly detection exposes the SVM settings plus the outlier rate, with no defaults
        // filled in.
        rd.put( "SVMS_ACTIVE_LEARNING", svoType.getSVMSACTIVELEARNING() );
        rd.put( "SVMS_COMPLEXITY_FACTOR", svoType.getSVMSCOMPLEXITYFACTOR() );
        rd.put( "SVMS_CONV_TOLERANCE", svoType.getSVMSCONVTOLERANCE() );
        rd.put( "SVMS_KERNEL_FUNCTION", svoType.getSVMSKERNELFUNCTION() );
        rd.put( "SVMS_KERNEL_CACHE_SIZE", svoType.getSVMSKERNELCACHESIZE() );
        rd.put( "SVMS_STD_DEV", svoType.getSVMSSTDDEV()  );
        rd.put( "SVMS_OUTLIER_RATE", svoType.getSVMSOUTLIERRATE() );

        return rd;
    }

	private HashMap<String, Object> getFeatureExtractionModelSettings() {
		HashMap<String, Object> rd = new HashMap<String, Object>();

		NonNegativeMatrixFactorAlgoType nmfType = ( (NonNegativeMatrixFactorModelType) getModelType() ).getNonNegativeMatrixFactorAlgo();

		// Values are passed through as stored, nulls included.
		rd.put("FEAT_NUM_FEATURES", nmfType.getFEATNUMFEATURES());
		rd.put("NMFS_CONV_TOLERANCE", nmfType.getNMFSCONVTOLERANCE());
		rd.put("NMFS_NUM_ITERATIONS", nmfType.getNMFSNUMITERATIONS());
		rd.put("NMFS_RANDOM_SEED", nmfType.getNMFSRANDOMSEED());
		return rd;	
	}

    public void load() throws Exception
    {
        // Without a model only the cost information is considered, and the settings snapshot stays
        // unset.
        if ( _modelType == null )
        {
            if ( _option.equals( OPTION.COST_MATRIX ) ) {
                loadOriginalCostMatrixInfo();
            } else if ( _option.equals( OPTION.COST_BENEFIT ) ) {
                loadOriginalCostBenefitInfo();
            }
            return;
        }

        Connection         cn = null;
        try {
            // This connection is used only for loading the model description at the end and is
            // always closed in finally.
            cn = Connections.getUniqueConnection( _context );
            ConnectionFolder.setConnectionAlterSessionFixes( cn );

            // The snapshot is built first because the reference class lookup below reads it
            // through getModelSettingStringValue.
            _allSetting = getAllModelSettings();

            //load system defined priors values
            if ( ServerConstants.Algorithm.isNB( getAlgorithm() ) ) {
                // Priors are loaded only for Naive Bayes.
                loadPriorsInfo();
            }

            //load performance options from model setting
            getOriginalPerformanceOption();

            // The option chosen with setCostMatrixOption or setCostBenefitsOption decides which
            // cost information is read.
            if ( _option.equals( OPTION.COST_MATRIX ) ) {
                loadOriginalCostMatrixInfo();
            } else if ( _option.equals( OPTION.COST_BENEFIT ) ) {
                loadOriginalCostBenefitInfo();
            }

            //load reference value for GLM
            _curClassRefValue = getModelSettingStringValue( "GLMS_REFERENCE_CLASS_NAME" );

            // A non-empty reference class triggers fetching the distinct target values; models
            // without the key get the empty string and therefore the system-determined label.
            if ( _curClassRefValue != null && !_curClassRefValue.isEmpty() ) {
                getGlmClassRefValues();
            }
            else {
                _curClassRefValue =  SYSTEM_DETERMINED;
            }

            // The model description is read last, so a failure in any earlier step skips it.
            _odmModel = new Model( _modelType.getName() );
            _odmModel.load( cn );
        } catch ( Exception ex ) {
            // On failure the snapshot is dropped, so the setting getters return empty or null
            // until a later load succeeds.
            _allSetting = null;
            throw ex;
        } finally {
            try {
                if ( cn != null ) {
                    cn.close();
                }
            } catch ( Exception ex ) {
                ex.printStackTrace();
            }
        }
    }
    public boolean isGlmClassRefValuesLoaded(){
        return _glmClassRefValues != null;
    }
    public boolean isModelBuilt(){
    	// Checks the status of the model being edited, or of the original when no copy exists.
    	return (getModelType().getStatus() == ModelStatusType.COMPLETE);
    }

    public List<String> getGlmClassRefValues()
    {
        // Any non-null list is cached, including an empty one from a failed query; null is
        // returned, and the lookup retried on a later call, while the data source or target is
        // missing.
        if(_glmClassRefValues != null)
            return _glmClassRefValues;

        if(isDataSourcePresent() && isTargetSelected()) {

            _glmClassRefValues = getDistinctTargetValues();
        }
        return _glmClassRefValues;
    }

    private List<String> getDistinctTargetValues()
    {
        // Builds a query for the distinct non-null target values over the wrapped input; for
        // target AGE it reads: select distinct "AGE" from (input) where "AGE" is not null.
        String          stackedInputSQL = getStackedSQL();
        AttributeType target = ( (SuperviseBuildNodeType) _nodeType ).getTargetAttribute();

        if ( target == null ) {
            return (List<String>) null;
        }

        String targetAtt = target.getName();

        //get all distinct values using database function
        StringBuffer        sbSql    = new StringBuffer();

        sbSql.append( "select distinct \"" + targetAtt + "\" from " + stackedInputSQL + " " +
                      "where \"" + targetAtt + "\" is not null" );


        List<String>        list     = new ArrayList<String>();

        StringBuffer        sbSqlStack = new StringBuffer();
        
        sbSqlStack.append( sbSql );

        Connection cn = null;
        SQLHelper  h  = new SQLHelper();

        try {
            cn = Connections.getUniqueConnection( _context );
            ConnectionFolder.setConnectionAlterSessionFixes( cn );

            h.stmt = cn.createStatement();
            h.rs = h.stmt.executeQuery( sbSqlStack.toString() );

            // Values are read as strings whatever the column type.
            while ( h.rs.next() ) {
                String value = h.rs.getString( 1 );
                list.add( value );
            }
        } catch ( Exception ex ) {
		ex.printStackTrace();
          // A failed query returns an empty list instead of partial results.
          list.clear();
        } finally {
            try {
                h.close();
                if ( cn != null ) {
                    cn.close();
                }
            } catch ( Exception ex ) {
            }
        }

        return list;
    }


    private void loadOriginalCostMatrixInfo()
    {
        //Only classification nodes have a cost matrix
        if ( !( _nodeType instanceof ClassificationBuildNodeType ) ) {
            return;
        }
    }

    private void loadOriginalCostBenefitInfo()
    {
        //Only classification nodes have cost benefits
        if ( !( _nodeType instanceof ClassificationBuildNodeType ) ) {
            return;
        }
       }

    //////////////////////////
    //
    // Cost Matrix
    public CostMatrixInfo getOriginalCostMatrixInfo()
    {
        // The cost info getters return the stored objects themselves, not copies.
        return _cOrgCostMatrixInfo;
    }

    public CostMatrixInfo getResultCostMatrixInfo() { return _cNewCostMatrixInfo; }

    public CostBenefitsInfo getOriginalCostBenefitInfo()
    {
        return _cOrgCostBenefitInfo;
    }

    public CostBenefitsInfo getResultCostBenefitInfo() {return _cNewCostBenefitInfo;}

    public Object [] getTargetValues() {
        // The cost matrix takes precedence; its target values are returned only when it is marked
        // as in use.
        if ( _cNewCostMatrixInfo != null && _cNewCostMatrixInfo.isCostMatrixTrue() ) {
            return _cNewCostMatrixInfo.getTargetValues();
        }
        if ( _cNewCostBenefitInfo != null && _cNewCostBenefitInfo.isCostBenefitTrue() ) {
            return _cNewCostBenefitInfo.getTargetValues();
        }
        return null;
    }
    //////////////////////////
    //
    // ODM Model Usage
    public boolean isODmModelBuilt()    { assert _odmModel != null;  return _odmModel.getModelGeneralDescription().getCreationDate() != null;  }

    public String  getModelSettingStringValue(String key) {
        // Never returns null: no snapshot, a missing key or a null value all give the empty
        // string.
        String val="";
        if (_allSetting != null) {
            Object o = _allSetting.get(key);
            if (o!=null) {
                val = o.toString();
                return val;
            }
        }
        return val;
    }
    
    public BigDecimal  getModelSettingNumValue(String key) {
        // Parses the value's text, so Integer 7 becomes 7; missing values give null, and a
        // non-numeric string throws NumberFormatException.
        BigDecimal val=null;
        if (_allSetting != null) {
            Object o = _allSetting.get(key);
            if (o!=null) {
                val = new BigDecimal(o.toString());
                return val;
            }
        }
        return val;
    }

    public ArrayList<String> getIgnoredSettings()
    { return _ignoredSettings; }

    //////////////////////////
    //
    // Priors
    //
    public static boolean isPriorsEqual( PriorsInfo o1, PriorsInfo o2 )
    {
        // Two nulls are equal and null versus non-null is not; otherwise the comparison is the
        // first argument's equals.
        if ( o1 == null && o2 == null ) {
            return true;
        }
        if ( o1 == null && o2 != null ) {
            return false;
        }
        return o1.equals( o2 );
    }

    //Priors
    public boolean loadPriorsInfo()
    {
        boolean   ok = true;

        // The working copy is separate from the original, so edits can later be compared against
        // it; the result is true only when the loaded priors have an option name.
        _priorsOriginalInfo = loadPriors();
        _priorsResultInfo = new PriorsInfo( _priorsOriginalInfo );

	ok = _priorsOriginalInfo.getOptionName()!=null;
        return ok;
    }

    /**
     *  load priors
     */
    private PriorsInfo loadPriors()
    {
        //If algorithm is not NB, then no priors
        PriorsInfo info = null;
    	// Only a Naive Bayes model with a prior element gets real priors, one entry per item with
    	// its probability; an empty item list still gives a "Y" info with no values.
    	if ( _modelType == null ) {
        	return info;
        }

        if ( _modelType instanceof NaiveBayesModelType ) {
            PriorType prior_type = ( (NaiveBayesModelType) ( getModelType() ) ).getPrior();

            if ( prior_type != null ) {
                info = new PriorsInfo( "Y" );
                List        priors      = prior_type.getItem();
                if ( ( priors != null ) && ( priors.size() > 0 ) ) {
                    for ( Iterator iter = priors.iterator(); iter.hasNext(); ) {
                        PriorType.Item pu = (PriorType.Item)iter.next();
                        info.put( pu.getTargetValue(), BigDecimal.valueOf( pu.getProb() ) );
                    }
                }
            }
         }

        // Every other case returns the shared no-prior sentinel rather than null.
        if ( info == null ) {
            return PriorsInfo._NO_PRIOR;
        }

        return info;
    }

    public void createCustomPriorsInfo()
    {
        String          source = null;

        source = getStackedSQL();

        // Replaces the working priors with the distribution computed from the input data; it
        // becomes null if the query fails.
        _priorsResultInfo = createDefaultPriors( getContext(), source );
    }

    public CostBenefitsInfo createDefaultCostBenefit()
    {
        String          source = null;

        source = getStackedSQL();

        // Uses the wrapped input SQL and the dialog's context.
        return createDefaultCostBenefit( getContext(), source );
    }

    public CostMatrixInfo createDefaultCostMatrix()
    {
    String          source = null;

    source = getStackedSQL();

    return createDefaultCostMatrix( getContext(), source );
}

 /*
  *  Create Default Cost Matrix: 1 on none-diagonals, 0 on diagonals
  */
 public CostMatrixInfo createDefaultCostMatrix( Context ctx, String source )
 {
        // The node must be supervised with a target attribute, since the target name is read
        // without checks.
        CostMatrixInfo info = new CostMatrixInfo( "BUILD_SETTING_CSTBNF_OP_TRUE" );

        StringBuffer  sbSql = new StringBuffer();
        String        targetAtt =
              ( (SuperviseBuildNodeType) _nodeType ).getTargetAttribute().getName();

        //get all distinct values using database function for target attribute
        StringBuffer  sbSqlTrueValue = new StringBuffer();

        sbSqlTrueValue.append( "select distinct \"" + targetAtt + "\" from " + source + " " +
                               "where \"" + targetAtt + "\" is not null" );

        Vector<String>       targetValueList = new Vector<String>();

        sbSql.append( sbSqlTrueValue );

        Connection            cn = null;
        SQLHelper             h  = new SQLHelper();

        try {
            cn = Connections.getUniqueConnection( ctx );
            ConnectionFolder.setConnectionAlterSessionFixes( cn );

            h.stmt = cn.createStatement();
            h.rs = h.stmt.executeQuery( sbSql.toString() );

            while ( h.rs.next() ) {
                String value = h.rs.getString( 1 );
                targetValueList.add( value );
            }

        } catch ( Exception ex ) {
		ex.printStackTrace();
	  info = null;
        } finally {
            try {
                h.close();
                if ( cn != null ) {
                    cn.close();
                }
            } catch ( Exception ex ) {
            }
        }

        // If there was an exception in the try block, return null here
        if ( info == null )
        {
            // Null is returned when the query failed or the target has no non-null values.
            return null;
        }

	if (targetValueList.isEmpty())
	{
            return null;
        }

	//create default cost matrix
	int size = targetValueList.size();

	for (int i=0;i<size;i++)
	{
		for (int j=0;j<size;j++)
		{
			// Costs are 0 on the diagonal and 1 elsewhere; for values A and B this gives A/A 0,
			// A/B 1, B/A 1 and B/B 0.
			info.put( targetValueList.get(i), targetValueList.get(j), (j!=i)?BigDecimal.valueOf(1):BigDecimal.valueOf(0));
		}
	}
    return info;		
}

    /*
  	*  Create Default Cost Benefits: 0 for every target value
  	*/
 public CostBenefitsInfo createDefaultCostBenefit( Context ctx, String source )
 {
        // Same distinct-value query as the cost matrix; each value then gets a benefit of 0.
        CostBenefitsInfo info = new CostBenefitsInfo( "BUILD_SETTING_COST_BENEFITS_OPTION" );

        StringBuffer  sbSql = new StringBuffer();
        String        targetAtt =
              ( (SuperviseBuildNodeType) _nodeType ).getTargetAttribute().getName();

        //get all distinct values using database function for target attribute
        StringBuffer  sbSqlTrueValue = new StringBuffer();

        sbSqlTrueValue.append( "select distinct \"" + targetAtt + "\" from " + source + " " +
                               "where \"" + targetAtt + "\" is not null" );

        Vector<String>       targetValueList = new Vector<String>();


        sbSql.append( sbSqlTrueValue );

        Connection            cn = null;
        SQLHelper             h  = new SQLHelper();

        try {
            cn = Connections.getUniqueConnection( ctx );
            ConnectionFolder.setConnectionAlterSessionFixes( cn );

            h.stmt = cn.createStatement();
            h.rs = h.stmt.executeQuery( sbSql.toString() );

            while ( h.rs.next() ) {
                String value = h.rs.getString( 1 );
                targetValueList.add( value );
            }

        } catch ( Exception ex ) {
		ex.printStackTrace();
	  info = null;
        } finally {
            try {
                h.close();
                if ( cn != null ) {
                    cn.close();
                }
            } catch ( Exception ex ) {
            }
        }

        // If there was an exception in the try block, return null here
        if ( info == null )
        {
            return null;
        }

	if (targetValueList.isEmpty())
	{
            return null;
        }

	//create default cost benefit
	int size = targetValueList.size();

	for (int i=0;i<size;i++)
	{
		// For values A and B this gives A 0 and B 0.
		info.put( targetValueList.get(i), BigDecimal.valueOf(0));
	}
    return info;		
}


    public boolean hasPriors() {
        // True only when working priors exist and carry values; the no-prior sentinel counts
        // according to its own values.
        return ( _priorsResultInfo != null ) && ( _priorsResultInfo.getValues() != null );
    }

    public void clearPriors() {
        if ( _priorsResultInfo != null ) {
            _priorsResultInfo.clearPriors();
        }

        _priorsResultInfo.setNoPriorsOption();
    }

    public PriorsInfo getResultPriorsInfo() {
        return _priorsResultInfo;
    }

    public PriorsInfo getOriginalPriorsInfo() {
        return _priorsOriginalInfo;
    }

    public void setResultPriorsInfo( PriorsInfo pi ) {
        // Stores a copy, so later changes to the caller's object do not reach this state.
        _priorsResultInfo = new PriorsInfo( pi );
    }

    /*
     *  Create default priors from the distribution of the target attribute values in the data
     */
    private PriorsInfo createDefaultPriors( Context ctx, String source )
    {
        // The query joins the per-value counts with the total non-null count and divides, rounded
        // to _ROUNDING_PRECISION; the row-count view g adds one row and no columns to the result.
        PriorsInfo info = new PriorsInfo( "Y" );
        StringBuffer    sbSql = new StringBuffer();
        String          sSubQuery = null;

        String          target =
              ( (SuperviseBuildNodeType) _nodeType ).getTargetAttribute().getName();

        String sAttributeSelect = "select \"" + target + "\" as VALUE, COUNT(*) as VALUE_COUNT \n" +
                                  " from "      + source +
                                  " group by \"" + target + "\" having \"" + target + "\" is not null";

        String sRowCount = "SELECT COUNT(*) AS total FROM " + source + " WHERE \"" + target + "\" IS NOT NULL";
        String sCaseCount = "select  COUNT(*) as ROWCOUNT from " + source;

        String      sDataDistribution = "select  e.VALUE,  ROUND((e.value_count / total), "+_ROUNDING_PRECISION+") as current_distribution from \n(" +
                  sAttributeSelect + ") e, " + "\n(" + sRowCount + ") f, " + "\n(" + sCaseCount + ") g ";

        if ( sSubQuery != null ) {
            sbSql.append( sSubQuery );
        }

        sbSql.append( sDataDistribution );

        Connection cn = null;
        SQLHelper  h  = new SQLHelper();

        Double countLargest = null;
        double totalProb = 0;
        String keyLargest = null;
        try {
            cn = Connections.getUniqueConnection( ctx );
            ConnectionFolder.setConnectionAlterSessionFixes( cn );

            h.stmt = cn.createStatement();
            h.rs = h.stmt.executeQuery( sbSql.toString() );

            while ( h.rs.next() ) {
                String key = h.rs.getString( 1 );
                double n   = h.rs.getDouble( 2 );

                info.put( key, new BigDecimal( String.valueOf( n )));
                // The largest share is tracked with a strict comparison, so on a tie the first row
                // read keeps it.
                if (countLargest == null) {
                    countLargest = n;
                    keyLargest = key;
                }
                else if (n > countLargest) {
                    countLargest = n;
                    keyLargest = key;
                }

                totalProb+=n;
            }
        } catch ( Exception ex ) {
            ex.printStackTrace();
            // On failure the priors become null and the rounding adjustment below is skipped.
            info = null;
        }
        finally {
            try { h.close(); if ( cn != null ) { cn.close(); } } catch ( Exception ex ) { ex.printStackTrace(); }
        }

        //rounding can make the total differ from 1; put the difference on the largest value
        double diff = 1 - totalProb;
        if(info != null && countLargest != null && (diff > 0 || diff < 0)) { 	

        	// For three values of one third each, the rounded shares are 0.3333 and sum to 0.9999,
        	// so the first value is raised by about 0.0001 to about 0.3334.
        	double adjustedLargest = countLargest + diff;
        	info.put( keyLargest, new BigDecimal( String.valueOf( adjustedLargest ) ) );
        }
        return info;
    }

    //////////////////////////
    //
    // Performance option
    //
    public String getOriginalPerformanceOption()
    {
        if ( _pOriginalPerfInfo != null ) { return _pOriginalPerfInfo.getPerformanceOption(); }

        if ( _pOriginalPerfInfo != null ) { return _pOriginalPerfInfo.getPerformanceOption(); }

        // The first call reads the model's setting and seeds the working copy; a null result, for
        // non-classification models or no performance element, makes later calls read again.
        _pOriginalPerfInfo  = getPerformanceOption();

        if ( _pOriginalPerfInfo != null ) {
            _pResultPerfInfo = new PerformanceInfo( _pOriginalPerfInfo );
        }

        return ( _pOriginalPerfInfo != null ) ? _pOriginalPerfInfo.getPerformanceOption() : null;
    }

    /**
     *  Reads the performance option of the model
     */
    private PerformanceInfo getPerformanceOption()
    {
        PerformanceInfo info =  null;
        if ( _modelType == null ) return info;

        if ( _modelType instanceof ClassificationModelType ) {

            PerformanceType pe              = ( (ClassificationModelType) ( getModelType() ) ).getPerformance();
            PerformanceType.Custom          c = null;

            if ( pe != null ) {
                // Balanced, natural and custom are checked in that order; a performance element
                // with none of them is treated as balanced.
                if ( null != pe.getBalanced() ) //balanced
                {
                    info = new PerformanceInfo( "BUILD_SETTING_PERFORM_OP_AVG" );
                } else if ( null != pe.getNatural() ) //natual
                {
                    info = new PerformanceInfo( "BUILD_SETTING_PERFORM_OP_OVRL" );
                } else if ( null != pe.getCustom() ) //custom
                {
                    c = pe.getCustom();
                    info = new PerformanceInfo( "BUILD_SETTING_PERFORM_OP_CUST" );

                    List        weightlist = c.getWeights().getItem();
                    if ( ( weightlist != null ) && ( weightlist.size() > 0 ) ) {
                        for ( Iterator iter = weightlist.iterator(); iter.hasNext(); ) {
                            WeightsType.Item wtu = (WeightsType.Item)iter.next();
                            // Each stored weight is copied as a BigDecimal under its target value.
                            info.put( wtu.getTargetValue(), BigDecimal.valueOf( wtu.getWeight() ) );
                        }
                    }
                } else {
                    info = new PerformanceInfo( "BUILD_SETTING_PERFORM_OP_AVG" );
                }
            }
         }
        return info;
    }

    public PerformanceInfo getResultPerformanceInfo()
    {
        return _pResultPerfInfo;
    }

    public PerformanceInfo getOriginalPerformanceInfo()
    {
        return _pOriginalPerfInfo;
    }

    public boolean hasWeights()
    {
        // True only when working performance info exists and carries weight values.
        return ( _pResultPerfInfo != null ) && ( _pResultPerfInfo.getValues() != null );
    }

    public void setResultPerformanceInfo(PerformanceInfo pi)
    {
        // Stores a copy, so later changes to the caller's object do not reach this state.
        _pResultPerfInfo = new PerformanceInfo( pi );
    }

    public void setBalancedPerformanceInfo()
    {
        // Changes the working info in place; it must exist, so load or
        // getOriginalPerformanceOption has to have run first.
        setPerformanceOption( _pResultPerfInfo, true );
    }

    public void setNaturalPerformanceInfo()
    {
        setPerformanceOption( _pResultPerfInfo, false );
    }

    private void setPerformanceOption( PerformanceInfo ppi, boolean isBalanced )
    {
        ppi.setPerformanceOption ( isBalanced ? "BUILD_SETTING_PERFORM_OP_AVG" : "BUILD_SETTING_PERFORM_OP_OVRL" );
    }

    public void setPerformanceInfo( boolean isBalanced )
    {
        // Same effect as the two methods above, chosen by a flag.
        _pResultPerfInfo.setPerformanceOption( isBalanced ? "BUILD_SETTING_PERFORM_OP_AVG" :
                                               "BUILD_SETTING_PERFORM_OP_OVRL" );
    }

    public void setCustomPerformanceInfo()
    {
        _pResultPerfInfo.setPerformanceOption( "BUILD_SETTING_PERFORM_OP_CUST" );
    }

    public boolean isCaseIdSelected()
    {
        // Only valid for supervised nodes; returns true when at least one case attribute is
        // selected.
        SuperviseBuildNodeType    sbn        = ( (SuperviseBuildNodeType) _nodeType );
        List                      selectedCases = sbn.getCaseAttributes().getAttribute();

        return ( selectedCases != null ) && !selectedCases.isEmpty();
    }

    // Returned by createCustomPerformanceInfo when no weights could be created.
    public static String _NO_DATA = "_NO_DATA";
    public String createCustomPerformanceInfo( boolean isBalanced )
    {
        String result = null;
        // Only supervised nodes get weights; others return null.
        if ( ! ( _nodeType instanceof SuperviseBuildNodeType ) ) { return result; }

        // The target name is double-quoted here, because the weight queries insert the column text
        // as given.
        String targetAtt = StringUtils.addDoubleQuotes( ( (SuperviseBuildNodeType) _nodeType ).getTargetAttribute().getName() );

        if ( isBalanced ) {
            this.createBalanceWeights( targetAtt );
        } else {
            this.createNaturalWeights( targetAtt );
        }

        // Returns _NO_DATA when the new weights have no values, otherwise null.
        if ( _pResultPerfInfo.getValues() == null ) {
            result = _NO_DATA;
        }

        return result;
    }

    /**
     * create column distribution for given column
     */
    public PerformanceInfo createNaturalWeights( Context ctx, String column, String source )
    {
        StringBuffer   sbSql = new StringBuffer();
        String         sSubQuery = null;

        // Counts each non-null value and divides by the total non-null count; for example 30 of 40
        // rows gives 0.75. The column text must already be quoted when needed.
        String sAttributeSelect = "select  " + column + " as VALUE, " + "COUNT(*) as VALUE_COUNT " + "from " +
                                  source + " group by " + column + " " + "having " + column + " is not null ";

        String          sRowCount = "select  COUNT(*) as total from " + source + " where " + column + " is not null";

        String      sDataDistribution =
            "select  e.VALUE,  ROUND((e.value_count / total), "+_ROUNDING_PRECISION+") as target_distribution from \n(" + sAttributeSelect +
                     ") e, " + "\n(" + sRowCount + ") f " ;

        if ( sSubQuery != null ) {
            sbSql.append( sSubQuery );
        }

        sbSql.append( sDataDistribution );

        PerformanceInfo info = new  PerformanceInfo( "BUILD_SETTING_PERFORM_OP_CUST" );

        Connection cn = null;
        SQLHelper  h  = new SQLHelper();
        int type = -1;

        try {
            cn = Connections.getUniqueConnection( ctx );
            ConnectionFolder.setConnectionAlterSessionFixes( cn );

            h.pstmt = cn.prepareStatement( sbSql.toString() );
            h.rs = h.pstmt.executeQuery();

            // A NUMERIC column uses its BigDecimal text as the key, so the value 1 becomes "1";
            // other types use the string value.
            type = h.rs.getMetaData().getColumnType( 1 );

            // is numeric column
            if ( type == java.sql.Types.NUMERIC ) {
                while ( h.rs.next() ) {
                    BigDecimal key = h.rs.getBigDecimal( 1 );

                    BigDecimal n   = h.rs.getBigDecimal( 2 );

                    info.put( key.toString(), n );
                }
            } else {
                while ( h.rs.next() ) {
                    String key = h.rs.getString( 1 );

                    BigDecimal n   = h.rs.getBigDecimal( 2 );

                    info.put( key, n );
                }
            }

        } catch ( Exception ex ) {
            // A failed query still returns an info object, holding whatever rows were read before
            // the error.
            ex.printStackTrace();
        } finally {
            try {
                h.close();
                if ( cn != null ) {
                    cn.close();
                }
            } catch ( Exception ex ) {
                ex.printStackTrace();
            }
        }

        // Marked as generated natural weights before it is returned.
        info.setCustomGeneratedNatural();

        return info;
    }

    /**
     * Creates balanced weights for the given column from the input data.
     * @param column - target attribute column
     */
    private void createBalanceWeights( String column )
    {
        String        source = getStackedSQL();

        _pResultPerfInfo = createBalanceWeights( getContext(), column, source );
    }

    /**
     * create balance performance info
     * @param ctx - context
     * @param column - column name to balance
     * @param source - data source
     * @return performance info
     */
    private PerformanceInfo createBalanceWeights( Context ctx, String column, String source )
    {
        if (_modelType == null) {
            return null;
        }
        // The weight formula depends on the algorithm type of the original model.
        String        algorithm = MetaDataHelper.getAlgorithmType( _modelType );
        StringBuffer  sbSql = new StringBuffer();
        String        sSubQuery = null; // optional prefix for the query

        //column  distribution of target, under-sampling
        if ( ServerConstants.Algorithm.isDT( algorithm ) ) { // DT
            if ( sSubQuery != null ) {
                sbSql.append( sSubQuery );
            }

            // Each class weight is total over class count; for A with 30 rows and B with 10 rows
            // out of 40, A gets about 1.333 and B gets 4.
            sbSql.append( "select " + column + ", 1 / (count(*) / (select count(*) from " + source + " where " + column + " is not null)) " + " from " + source + " group by " + column + " having " + column + " is not null" );
        } else if ( ServerConstants.Algorithm.isSVM( algorithm ) || ServerConstants.Algorithm.isGLM( algorithm ) ) // SVM, GL
        {
            if ( sSubQuery != null ) {
                sbSql.append( sSubQuery );
            }
            // Normalized inverse frequency class weights
            sbSql.append( "select " + column + ", 1/count(*) / (select sum(1/count(*)) from " + source + " group by " + column + " having " + column + " is not null) " + " from " +
                          source + " group by " + column + " having " + column + " is not null" );

        } else if ( ServerConstants.Algorithm.isNB( algorithm ) ) //NB
        {
            if ( sSubQuery != null ) {
                sbSql.append( sSubQuery );
            }

            // Every distinct value gets the same weight, one over the number of distinct values;
            // four values give 0.25 each.
            sbSql.append( "select distinct " + column + ", 1 / (select count(distinct  " + column + " ) from " + source + " " + "where " + column + " is not null) " + " from " + source + " where " + column + " is not null" );
        }

        if ( sbSql == null ) {
            return null;
        }

        PerformanceInfo    info = new  PerformanceInfo( "BUILD_SETTING_PERFORM_OP_CUST" );

        Connection        cn = null;
        SQLHelper          h  = new SQLHelper();

        int type = -1;

        try {
            cn = Connections.getUniqueConnection( ctx );
            ConnectionFolder.setConnectionAlterSessionFixes( cn );

            h.stmt = cn.createStatement();
            h.rs = h.stmt.executeQuery( sbSql.toString() );

            // Keys are built as in createNaturalWeights: BigDecimal text for NUMERIC columns,
            // strings otherwise.
            type = h.rs.getMetaData().getColumnType( 1 );

            // is numeric column
            if ( type == java.sql.Types.NUMERIC ) {
                while ( h.rs.next() ) {
                    BigDecimal key = h.rs.getBigDecimal( 1 );

                    BigDecimal n = h.rs.getBigDecimal( 2 );

                    info.put( key.toString(), n );
                }
            } else {
                while ( h.rs.next() ) {
                    String key = h.rs.getString( 1 );

                    BigDecimal n   = h.rs.getBigDecimal( 2 );

                    info.put( key, n );
                }
            }

        } catch ( Exception ex ) {
            ex.printStackTrace();
        } finally {
            try {
                h.close(); if ( cn != null ) { cn.close(); } } catch ( Exception ex ) {
                ex.printStackTrace();
            }
        }

        // Marked as generated balanced weights, even when the query returned no rows.
        info.setCustomGeneratedBalanced();

        return info;
    }

    private void createNaturalWeights( String column )
    {
        String        source = getStackedSQL();

        // Replaces the working info, so any weights edited earlier are lost.
        _pResultPerfInfo = createNaturalWeights( getContext(), column, source );
    }

    public void setSelectedTargetValue( Object t )
    {
        _selectedTargetValue = t;
    }

    public Object getSelectedTargetValue()
    {
        return _selectedTargetValue;
    }

    public void setFalsePositive( boolean is )
    {
        _falsePositive = is;
    }

    public boolean isFalsePositive()
    {
        return _falsePositive;
    }

    public Context getContext()
    {
        return _context;
    }

    public void validate() throws ValidationException
    {
        // Throws the message that setValidationError stored, if any; otherwise it returns
        // normally.
        String        sValidationMsg = getValidationError();

        if ( sValidationMsg != null ) {
            throw new ValidationException( sValidationMsg );
        }
    }

    /**
     * Returns the live map of modified settings, not a copy.
     */
    public Object getUserObject() { return _modifiedSettings; }
}
