/*
 * Holds the state of a wizard that applies a transformation to columns of a transformation node,
 * either adding new transformed output columns or editing outputs that were already transformed.
 * The constructor stores the context, parent node and selected columns, picks a starting
 * transformation from those columns, merges source attributes and existing outputs into one list,
 * and builds a statistics state over that list. The per-transformation panels are attached through
 * setters so that naming and result building can read them. Once the wizard has set the result
 * transformation, prepareResultColumnsList fills the edited and non-edited column lists, and
 * getAllXformedColumns merges them.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.awt.Component;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import oracle.dmt.dataminer.controls.GraphicalPreferencesSettings;
import oracle.dmt.dataminer.controls.TransformationPreferencesSettings;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.wizard.WizardModel;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.TransformationNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.BinLabels;
import oracle.dmt.dataminer.workflow.xmlschema.MapTransformedSource;
import oracle.dmt.dataminer.workflow.xmlschema.StringCollection;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttributes;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributes;
import oracle.ide.Context;
import oracle.ide.config.Preferences;

public class ApplyTransformWizardModel extends WizardModel
{
  /**
   * Read once when the class loads and shared by every instance; the two settings objects below
   * are looked up from it for each model.
   */
  private static Preferences _p = Preferences.getPreferences();
  private GraphicalPreferencesSettings graphPanelSettings = GraphicalPreferencesSettings.getInstance(_p);
  /**
   * Backs the generate-statistics-on-finish property, so that value lives in these shared settings
   * rather than in a field of this model.
   */
  private TransformationPreferencesSettings transformSettings = TransformationPreferencesSettings.getInstance(_p);

  private Context _context;
  private Component _parent;
  
  //the node being edited by the wizard
  private TransformationNodeType _cachedTransformationNodeType;
  
  //the node in the workflow containing the _cachedTransformationNode as one of its items
  private AbstractDataNode _parentNode;
  
  /**
   * Created at the end of the constructor from the combined attribute list, after
   * prepareCreateModel has filled that list.
   */
  private TransformationStatisticsState _state;

  /**
   * isEditingMode looks only at the first element of this list to decide between adding and
   * editing.
   */
  private List<TransformationSourceAttribute> _selectedSourceColumns; //columns selected in the first browser
  /**
   * Source attributes first, then the output key of every existing transformed column; the naming
   * helpers check against it so a new name does not clash with either group.
   */
  private List<TransformationSourceAttribute> _combinedAttrList = new ArrayList<TransformationSourceAttribute>();
  
  /**
   * Declared volatile so that a value written on one thread is seen by other threads that read the
   * flag.
   */
  private volatile boolean _wizardIsCancelled;
  /**
   * Fires "wizardCancelled" events from setWizardCancelled.
   */
  private final PropertyChangeSupport _changeSupport = new PropertyChangeSupport(this);

  /**
   * Name of the chosen transformation kind; generateUniqueName compares it and takes its
   * abbreviation, so it must be set before names are generated.
   */
  private String _selectedTransformation;
  private BinningPanel binningPanel;
  private MissingValuesPanel missValuesPanel;
  private OutlierPanel outlierPanel;
  private NormalizationPanel normalizationPanel;
  private UseExistingColumnPanel useExistingColumnPanel;

  /**
   * Starts as true but is always overwritten in the constructor.
   */
  private boolean checkBoxVisible = true;

  /**
   * Set by the wizard before prepareResultColumnsList runs, which stamps it on each added output
   * and on each renamed or retyped existing output.
   */
  private TransformationType resultTransformationType;

  // Editing Mode (transform existing) related
  private List<MapTransformedSource> nonEditedXformedColumns = new ArrayList<MapTransformedSource>();
  private List<MapTransformedSource> editedXformedColumns = new  ArrayList <MapTransformedSource> ();

  
  
  /**
   * The order of the steps matters: the selected columns must be stored before
   * determineTansformationCompatibility reads them, and prepareCreateModel must fill
   * _combinedAttrList before that list is handed to the statistics state. nodeType and
   * selectedCols must not be null.
   */
  public ApplyTransformWizardModel(Component parentWindow, Context context,
                                   TransformationNode node,
                                   TransformationNodeType nodeType,
                                   AbstractDataNode parentNode,
                                   List<TransformationSourceAttribute> selectedCols,
                                   boolean useSelectedColsOnly)
  {
    this._context = context;
    this._parent = parentWindow;
    this._parentNode = parentNode;
    _cachedTransformationNodeType = nodeType;

    // When only the selected columns are used, the checkbox is hidden; otherwise it shows only if
    // the node has an input statistic table that has a name.
    if (useSelectedColsOnly)
        checkBoxVisible = false;
    else
      checkBoxVisible = (null != _cachedTransformationNodeType.getInputStatisticTable() && null != _cachedTransformationNodeType.getInputStatisticTable().getName());
    
    _selectedSourceColumns =  selectedCols;
    determineTansformationCompatibility();

    prepareCreateModel();
        // The combined list is passed as a Vector, so the statistics state sees both the source
        // columns and the existing output columns.
        _state = new TransformationStatisticsState(context, graphPanelSettings, node,
            _cachedTransformationNodeType.getTransformedAttributes(),
            AttributeTypeHelper.toVector(this._combinedAttrList));
  }
  
  /**
   * Picks the starting transformation. If any selected column is a plain source column, the method
   * returns early. If all columns are outputs of the same kind, that kind is chosen; otherwise
   * binning is chosen. An empty list also ends with binning. For example, two binned outputs give
   * binning, and a binned column with a normalized one gives a mismatch, which falls back to
   * binning.
   */
  private void determineTansformationCompatibility()
  {
    String prevTransform = null, curTransform = null;
    boolean isTransformationCompatible = true;
    //determine if any of the columns being tranformed are already transformed
    for (TransformationSourceAttribute srcAttr : _selectedSourceColumns)
    {
      if(!(srcAttr instanceof TransformationOutputAttribute))
      {
        // not an already transformed column: leave the selected transformation untouched
        return;
      }
      else
      {
        // The first output column sets the kind that the rest must match.
        if(prevTransform == null)
        {
          curTransform = TransformationTypes.transformationTypeToString(((TransformationOutputAttribute)srcAttr).getTransformationElementType());
          prevTransform = curTransform; 
        }
          
        else
        {
          curTransform = TransformationTypes.transformationTypeToString(((TransformationOutputAttribute)srcAttr).getTransformationElementType());
          // Kinds are compared by their string names; the first difference stops the loop.
          if (prevTransform.equals(curTransform))
          {
            prevTransform = curTransform;
          }
          else
          {
            isTransformationCompatible = false;
            break;
          }
        }
      }
    }
    // Clearing the remembered kind after a mismatch makes the next line fall back to binning.
    if( !isTransformationCompatible)
      prevTransform = null;
    _selectedTransformation = prevTransform != null ? prevTransform : TransformationTypes.getTRANSFORMATION_TYPE_BINNING();
  }

  /**
   * PropertyChangeSupport sends no event when the old and new boolean values are equal, so
   * listeners only hear about real changes.
   */
  public void setWizardCancelled(boolean wizardCancelled)
  {
    boolean oldValue = _wizardIsCancelled;
    _wizardIsCancelled = wizardCancelled;
    _changeSupport.firePropertyChange("wizardCancelled", oldValue, _wizardIsCancelled);
    
  }
  
  /**
   * Rebuilds _combinedAttrList from scratch. A null or empty source collection or transformed
   * collection is skipped, so the list may end up empty.
   */
  private void prepareCreateModel()
  {
    //we should use manually computed list of all attributes,
    //statistics does not provide all needed columns in the new table format
    _combinedAttrList.clear();

    // Existing attributes
    TransformationSourceAttributes existingAttributes = _cachedTransformationNodeType.getTransformationSourceAttributes();
    TransformedAttributes transformedAttributes = _cachedTransformationNodeType.getTransformedAttributes();


    //Preparation
    if(existingAttributes != null)
    {
      List<TransformationSourceAttribute> existAttrList =  existingAttributes.getTransformationSourceAttributeType();
      if(existAttrList != null && !existAttrList.isEmpty())
        _combinedAttrList.addAll(existAttrList);
    }
    
    if(transformedAttributes != null)
    {
      List<MapTransformedSource> transformedList = transformedAttributes.getMapTransformedSourceType();
      if(transformedList != null && !transformedList.isEmpty())
      {
        for(MapTransformedSource tempMapAttr: transformedList)
        {
          // Only the output attribute (the key) is added; the input names of the mapping are not.
          TransformationSourceAttribute tempSrcAttr = tempMapAttr.getKey();
          _combinedAttrList.add(tempSrcAttr);
        }
      }
    }
    
 
    
  }

  @Override
  public Context getContext()
  {
    return this._context;
  }

  public Component getParent()
  {
    return this._parent;
  }


  public TransformationNodeType getNodeType()
  {
    return _cachedTransformationNodeType;
  }

  public void close()
  {
  }

  public void setSelectedSourceColumns(List<TransformationSourceAttribute> selectedSourceColumns)
  {
    this._selectedSourceColumns = selectedSourceColumns;
  }

  public List<TransformationSourceAttribute> getSelectedSourceColumns()
  {
    return _selectedSourceColumns;
  }

  public void setSelectedTransformation(String selectedTransformation)
  {
    this._selectedTransformation = selectedTransformation;
  }

  public String getSelectedTransformation()
  {
    return _selectedTransformation;
  }

  public void setBinningPanel(BinningPanel binningPanel)
  {
    this.binningPanel = binningPanel;
  }

  public BinningPanel getBinningPanel()
  {
    return binningPanel;
  }
  
  public TransformationStatisticsState getState()
  {
    return _state;
  }
  
  public boolean isEditingMode()
  {
    boolean isEditingMode = false;
    // Editing mode means the first selected column is already a transformation output. A null or
    // empty selection counts as add mode, even if later columns are outputs.
    if(getSelectedSourceColumns() != null && !getSelectedSourceColumns().isEmpty() && getSelectedSourceColumns().get(0) instanceof TransformationOutputAttribute)
      isEditingMode = true;
    
    return isEditingMode;
  }
  
  /**
   * Builds the abbreviation that goes into the new name. With the use-existing-column option and a
   * registered panel, the abbreviation comes from the transformation kind of the column chosen in
   * that panel; otherwise it comes from _selectedTransformation. The helper then makes the name
   * unique against the combined list, the node's current outputs and suggestedNames. The node must
   * have transformed attributes.
   */
  public String generateUniqueName(String name, List<String> suggestedNames)
  {
    String selectedName = null;
    if(_selectedTransformation.equals(TransformationTypes.getTRANSFORMATION_TYPE_EXISTNG_COLUMN()) && useExistingColumnPanel != null)
    {
      selectedName = TransformationTypes.getXformAbbreviatedName(
      TransformationTypes.transformationTypeToString(
       useExistingColumnPanel.getSelectedTransformedColumn().getKey().getTransformationElementType()));
    }

    if(selectedName == null)
      selectedName = TransformationTypes.getXformAbbreviatedName(_selectedTransformation);
  
    return AttributeTypeHelper.createUniqueTransformationOutputNameWizard(name, selectedName, _combinedAttrList,
                                   _cachedTransformationNodeType.getTransformedAttributes().getMapTransformedSourceType(), suggestedNames);
  }
  
  public boolean isUniqueTransformationOutputName(String name)
  {
    // The name is checked against both the source and output attributes in the combined list and
    // the node's own transformed output list.
    return AttributeTypeHelper.isUniqueTransformationOutputName(name, _combinedAttrList, _cachedTransformationNodeType.getTransformedAttributes().getMapTransformedSourceType());
  }
  
  /**
   *  "Generate Statistics on Finish" checkbox property
   **/
  public boolean isGenerateStatsOnFinish()
  {
    // Read from the shared transformation preferences, so the value carries over between wizard
    // instances.
    return transformSettings.isGenerateStatsOnFinish();
  }

  public void setGenerateStatsOnFinish(boolean b)
  {
    transformSettings.setGenerateStatsOnFinish(b);
  }

  public void setResultTransformationType(TransformationType resultTransformationType)
  {
    this.resultTransformationType = resultTransformationType;
  }

  public TransformationType getResultTransformationType()
  {
    return resultTransformationType;
  }
  
  /**
   * Returns a new list each call, with edited columns first and unchanged ones after, so callers
   * can change it without touching the model's lists.
   */
  List <MapTransformedSource> getAllXformedColumns()
  {
    List  <MapTransformedSource> allXformedSources = new ArrayList <MapTransformedSource> ();
    if(!editedXformedColumns.isEmpty())
    allXformedSources.addAll(editedXformedColumns);
    
    if(!nonEditedXformedColumns.isEmpty())
      allXformedSources.addAll(nonEditedXformedColumns);
    
    return allXformedSources;
  }

  /*
   * Single call preparation of data needed for add/iset nodes
   */
  void prepareResultColumnsList(AbstractAttributesTableModel attrTableModel)
  {
    // Editing branch: every existing output of the node is copied into a new result and sorted as
    // unchanged or edited, depending on whether the table model gives it a new name. A null model
    // is replaced by an EditAttributesTableModel; a model passed in must be of that type because
    // of the cast below.
    if(isEditingMode())
    {
      if(attrTableModel == null)
        attrTableModel = new EditAttributesTableModel(this);
      
      List <MapTransformedSource> prevColumns = getNodeType().getTransformedAttributes().getMapTransformedSourceType();
      for(MapTransformedSource mapTransSrc: prevColumns)
      {
        String oldOutName = mapTransSrc.getKey().getName();
        String newOutName = ((EditAttributesTableModel)attrTableModel).getNewName(oldOutName);
        // The result gets its own key, transformation type and name collection before
        // copyMapTransformedSource fills it from the existing mapping.
        MapTransformedSource result = new MapTransformedSource();
        result.setKey(new TransformationOutputAttribute());
        result.getKey().setTransformationElementType(new TransformationType());
        result.setStringCollectionNames(new StringCollection());
        AttributeTypeHelper.copyMapTransformedSource(result, mapTransSrc);

        // Columns that don't have changed name have the same data as input
        if(newOutName == null)
        {
          // Outputs with no new name keep their copied data and are left out of the modified-flag
          // and data-type logic.
          nonEditedXformedColumns.add(result);
        }
        else //Modified columns
        {
          // Tracks whether this output was renamed or given a different transformation. For
          // example, renaming "AGE_BIN" to "AGE_BIN2" sets it even when the transformation is
          // unchanged.
          boolean modified = false;
          TransformationOutputAttribute outputAttr = result.getKey();
          // A returned name that equals the old one still puts the column in the edited list, but
          // that alone does not mark it modified.
          if(0 != oldOutName.compareTo(newOutName))
          {
            outputAttr.setName(newOutName);
            modified = true;
          }
          TransformationType resultTrform = getResultTransformationType();
          // The result transformation replaces the copied one only when TransformationTypes
          // reports them as different.
          if(!TransformationTypes.areEqual(resultTrform, outputAttr.getTransformationElementType()))
          {
            outputAttr.setTransformationElementType(resultTrform);
            if(! modified)
              modified = true;
          }
          
          // Only changes the flag while it is false, so an output already marked modified stays
          // marked.
          if(outputAttr.isModified() == false)
            outputAttr.setModified(modified);

          String datatypeStr = outputAttr.getDataType();

          // With binning, a NUMBER output whose bins have range labels becomes VARCHAR2. Other
          // label kinds, and transformations that are not binning, keep NUMBER.
          if (datatypeStr.equals("NUMBER"))
          {
            if(TransformationTypes.isBinning(resultTrform))
            {
              TransformationType.Binning binning = resultTrform.getBinning();
              BinLabels binlabels = null;
              // Only the first binning variant that is present, in the order equal width,
              // quantile, custom numeric, supplies the labels.
              if (null != binning.getEqualWidth())
                binlabels = binning.getEqualWidth().getBinLabels();
              else if  (null != binning.getQuantile())
                binlabels = binning.getQuantile().getBinLabels();
              else if (null != binning.getCustomNumeric())
                binlabels = binning.getCustomNumeric().getBinLabels();
              if (null != binlabels && null != binlabels.getRange())
              {
                datatypeStr = "VARCHAR2";
                outputAttr.setDataType(datatypeStr);
                outputAttr.setModified(true);
              }
            }
          }
          else if (datatypeStr.equals("DATE") || DatabaseMetadataUtils.isTimestamp(datatypeStr) || DatabaseMetadataUtils.isTimestampWithLocalTimeZone(datatypeStr))
          {
            if(TransformationTypes.isBinning(resultTrform))
            {
              TransformationType.Binning binning = resultTrform.getBinning();
              BinLabels binlabels = null;
              if (null != binning.getDateEqualWidth())
                binlabels = binning.getDateEqualWidth().getBinLabels();
              if (null != binlabels)
              {
                String targetDatatypeStr = null;
                if (null != binlabels.getNumberSequence())
                  targetDatatypeStr = "NUMBER";
                else if (null != binlabels.getRange())
                  targetDatatypeStr = "VARCHAR2";
                if (null != targetDatatypeStr)
                {
                  outputAttr.setDataType(targetDatatypeStr);
                  outputAttr.setModified(true);
                }
              }
            }
          }
          else if (DatabaseMetadataUtils.isTimestampWithTimeZone(datatypeStr))
          {
          if(TransformationTypes.isBinning(resultTrform))
            {
              TransformationType.Binning binning = resultTrform.getBinning();
              BinLabels binlabels = null;
              if (null != binning.getTimestampEqualWidth())
                binlabels = binning.getTimestampEqualWidth().getBinLabels();
              else if (null != binning.getCustomTimestamp())
                binlabels = binning.getCustomTimestamp().getBinLabels();
              if (null != binlabels)
              {
                String targetDatatypeStr = null;
                if (null != binlabels.getNumberSequence())
                  targetDatatypeStr = "NUMBER";
                else if (null != binlabels.getRange())
                  targetDatatypeStr = "VARCHAR2";
                if (null != targetDatatypeStr)
                {
                  outputAttr.setDataType(targetDatatypeStr);
                  outputAttr.setModified(true);
                }
              }
            }
          }
          // Every renamed entry ends up here, whether or not anything actually changed.
          editedXformedColumns.add(result);
        }
      }
    }
    else // Add to existing (data)
    {
      // Add branch: one new output column is built for each output name in the table model, and a
      // null model is replaced by an AddAttributesTableModel.
      if(attrTableModel == null)
        attrTableModel = new AddAttributesTableModel(this);

      List <String> outputNames = attrTableModel.getOutputColumns();
      for (String outName: outputNames)
      {
        String inputName = attrTableModel.getInputColumnName(outName);
        TransformationType resultTrform = getResultTransformationType();

        TransformationSourceAttributes srcAttrCollec = getNodeType().getTransformationSourceAttributes();
        List <TransformationSourceAttribute> srCollec = srcAttrCollec.getTransformationSourceAttributeType();
        
        // Linear search for the source attribute with the input name. Each input name must match
        // one of the node's source attributes, or oltAttr stays null and reading its data type
        // throws a NullPointerException.
        TransformationSourceAttribute oltAttr = null;
        for (TransformationSourceAttribute tempAttr: srCollec)
        {
          if(inputName.equals(tempAttr.getName()))
          {
            oltAttr = tempAttr;
            break;
          }
        }
        
        String datatypeStr = oltAttr.getDataType();
        // output keeps the input data type unless binning labels change it
        String outDataType = datatypeStr;

        // Same type rules as in the editing branch; for example, a NUMBER column binned by
        // quantile with range labels produces a VARCHAR2 output.
        if (datatypeStr.equals("NUMBER"))
        {
          if(TransformationTypes.isBinning(resultTrform))
          {
            TransformationType.Binning binning = resultTrform.getBinning();
            BinLabels binlabels = null;
            if (null != binning.getEqualWidth())
              binlabels = binning.getEqualWidth().getBinLabels();
            else if  (null != binning.getQuantile())
              binlabels = binning.getQuantile().getBinLabels();
            else if (null != binning.getCustomNumeric())
              binlabels = binning.getCustomNumeric().getBinLabels();
            if (null != binlabels && null != binlabels.getRange())
              outDataType = "VARCHAR2";
          }
        }
        else if (datatypeStr.equals("DATE") || DatabaseMetadataUtils.isTimestamp(datatypeStr) || DatabaseMetadataUtils.isTimestampWithLocalTimeZone(datatypeStr))
        {
          // When binning a date attribute, the bin labels determine the new data type.
          if(TransformationTypes.isBinning(resultTrform))
          {
            TransformationType.Binning binning = resultTrform.getBinning();
            BinLabels binlabels = null;
            if (null != binning.getDateEqualWidth())
              binlabels = binning.getDateEqualWidth().getBinLabels();

            if (null != binlabels)
            {
              // Here range labels are checked before number-sequence labels when choosing VARCHAR2
              // or NUMBER.
              if (null != binlabels.getRange())
                outDataType = "VARCHAR2";
              else if (null != binlabels.getNumberSequence())
                outDataType = "NUMBER";
            }
          }
        }
        else if (DatabaseMetadataUtils.isTimestampWithTimeZone(datatypeStr))
        {
          // Timestamps with a time zone use timestamp equal-width labels first, then custom
          // timestamp labels.
          if(TransformationTypes.isBinning(resultTrform))
          {
            TransformationType.Binning binning = resultTrform.getBinning();
            BinLabels binlabels = null;
            if (null != binning.getTimestampEqualWidth())
              binlabels = binning.getTimestampEqualWidth().getBinLabels();
            else if (null != binning.getCustomTimestamp())
              binlabels = binning.getCustomTimestamp().getBinLabels();

            if (null != binlabels)
            {
              if (null != binlabels.getRange())
                outDataType = "VARCHAR2";
              else if (null != binlabels.getNumberSequence())
                outDataType = "NUMBER";
            }
          }
        }

        // The new output is marked modified, valid and an output, and carries the result
        // transformation, so later steps treat it as a fresh column.
        MapTransformedSource result = new MapTransformedSource();

        TransformationOutputAttribute outputAttr = null;
        outputAttr = new TransformationOutputAttribute();
        outputAttr.setModified(true);
        outputAttr.setName(outName);
        outputAttr.setDataType(outDataType);
        outputAttr.setIsOutput(true);
        outputAttr.setStatus(AttributeStatus.VALID);
        outputAttr.setTransformationElementType(resultTrform);
        result.setKey(outputAttr);
        StringCollection inputAttr = new StringCollection();
        // Records the single source column the output is computed from, taken from the matched
        // attribute.
        inputAttr.getValue().add(oltAttr.getName());
        result.setStringCollectionNames(inputAttr);

        // Added columns go into the edited list, so getAllXformedColumns puts them before
        // unchanged outputs.
        editedXformedColumns.add(result);
      }
    }
  }
  
  public boolean isCheckBoxVisible()
  {
    return checkBoxVisible;
  }
  
  /**
   * Returns the field itself, so callers see the entries that prepareResultColumnsList adds later.
   */
  public List<MapTransformedSource> getNonEditedXformedColumns()
  {
    return nonEditedXformedColumns;
  }
  
  /**
   * Returns the live list, which holds both edited existing outputs and newly added ones.
   */
  public List<MapTransformedSource> getEditedXformedColumns()
  {
    return editedXformedColumns;
  }

  public void setMissValuesPanel(MissingValuesPanel missValuesPanel)
  {
    this.missValuesPanel = missValuesPanel;
  }

  public MissingValuesPanel getMissValuesPanel()
  {
    return missValuesPanel;
  }

  public void setOutlierPanel(OutlierPanel outlierPanel)
  {
    this.outlierPanel = outlierPanel;
  }

  public OutlierPanel getOutlierPanel()
  {
    return outlierPanel;
  }

  public void setNormalizationPanel(NormalizationPanel normalizationPanel)
  {
    this.normalizationPanel = normalizationPanel;
  }

  public NormalizationPanel getNormalizationPanel()
  {
    return normalizationPanel;
  }

  public void setUseExistingColumnPanel(UseExistingColumnPanel useExistingColumnPanel)
  {
    this.useExistingColumnPanel = useExistingColumnPanel;
  }

  public UseExistingColumnPanel getUseExistingColumnPanel()
  {
    return useExistingColumnPanel;
  }
}
