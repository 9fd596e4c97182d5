/*
 * Implements the shared work of the add/edit panels: getTransformedAttribute reads the choices
 * that subclasses expose through the abstract getters and returns the mapping of an output column
 * to its source column names. In editing mode it updates the output attribute of the existing
 * mapping in place: name, transformation type, modified flag, then a data type derived from the
 * source column's type and the kind of bin labels. In creation mode it derives the data type first
 * and then builds a fresh mapping. notifyPeer lets another panel trigger the subclass's
 * selectionChanged.
 */
package oracle.dmt.dataminer.workflow.dialog.transformations;

import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.repository.DatabaseMetadataUtils;
import oracle.dmt.dataminer.utils.AttributeTypeHelper;
import oracle.dmt.dataminer.workflow.dialog.data.DataConsumerPanel;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.BinLabels;
import oracle.dmt.dataminer.workflow.xmlschema.MapTransformedSource;
import oracle.dmt.dataminer.workflow.xmlschema.StringCollection;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationOutputAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationType;
import oracle.ide.Context;

/**
 * This is a base abstract class for Add/Edit Transformation panel. This class is specified for Transformations node since
 * it operates with Source and Output column types. For this reason, some CRUD methods deal with source and output columns.
 *
 * There are some methods that deal with source/output columns which declared here but which implementation is done in
 * inheriting class.
 *
 * The main common method is getTransformedAttribute() that constructs new or update existing output column based on source
 * attribute and selected transformation type. This method consumes some abstract methods to return merged dependency with
 * inheriting classes.
 */
abstract public class AddEditTransformsPanelAbstract extends JPanel implements DataminerGUIPanel, DataConsumerPanel 
{
  protected Context _context;
  protected TransformationNodeType _nodeData;
  protected Map<String, TransformationSourceAttribute> _xformationSourceAttrMap;
  protected List<TransformationSourceAttribute> _xformationSourceAttrList;
  protected List<TransformationSourceAttribute> _selectedSourceColumns;
  protected TransformationStatisticsState _state;


  public AddEditTransformsPanelAbstract(
    Context context, 
    TransformationStatisticsState state,
    TransformationNodeType nodeData, 
    Map<String, TransformationSourceAttribute> attrMap,
    List<TransformationSourceAttribute> attrList,
    List<TransformationSourceAttribute> selectedSourceColumns) {
    super();
    _context = context;
    _state = state;
    _nodeData = nodeData;
    _xformationSourceAttrMap = attrMap;
    _xformationSourceAttrList = attrList; 
    _selectedSourceColumns = selectedSourceColumns;
  }

  public abstract boolean isEditingMode();
  
  protected abstract String getCustomDataType();

  protected abstract TransformationType getResultTransformationType();

  protected abstract TransformationOutputAttribute getEditedColumn();

  public abstract String getNewColumnName();

  /**
   * Requires getSelectedSourceColumn to return a non-null value, since its attribute is
   * dereferenced before the try block. Any failure inside the try block is printed and ends the
   * method with whatever ret holds at that point.
   */
  public MapTransformedSource getTransformedAttribute() {
    MapTransformedSource ret = null;
    
    TransformationSourceAttribute srcAttr =
      getSelectedSourceColumn().getTransformationSourceAttribute();
    
    // Both modes decide the output data type from the source column's type, never from the current
    // output type.
    String dataType = srcAttr.getDataType();
    
    try {
      
      if (isEditingMode()) {  // editing mode
        
        // If the lookup yields null, the getKey call below throws, the catch block handles it, and
        // the method returns null.
        ret = 
          AttributeTypeHelper.findMapTransformedSource(
            _nodeData.getTransformedAttributes(), getEditedColumn());
          
        TransformationOutputAttribute outputAttribute = ret.getKey();
        
        boolean fWasChanged = false;
        String outCurName = outputAttribute.getName();
        String outNewName = getNewColumnName();
  
        // set new column name
        if (0 != outCurName.compareTo(outNewName)) { 
          outputAttribute.setName(outNewName);
          fWasChanged = true;
        }
          
        // set new transformation type
        TransformationType outNextTransformationType = getResultTransformationType();
        if (!TransformationTypes.areEqual(outNextTransformationType, outputAttribute.getTransformationElementType())) {
          outputAttribute.setTransformationElementType(outNextTransformationType);
          if (!fWasChanged)
            fWasChanged = true;
        }
        
        // A flag that is already true is never cleared here. A column modified in an earlier edit
        // stays modified even when this edit changes nothing.
        if (false == outputAttribute.isModified())
          outputAttribute.setModified(fWasChanged);
  
        // Set output data type 
          
        // if Custom transform then pick custom data type from panel
        if (TransformationTypes.isCustomXform(outNextTransformationType)) {
          // A custom transform always takes the panel's data type and sets the modified flag, even
          // when the type is unchanged.
          outputAttribute.setDataType(getCustomDataType());
          outputAttribute.setModified(true);
        }
        // Numeric
        else if (DatabaseMetadataUtils.isNumericTypeSupported(_context, dataType)) {
          if (TransformationTypes.isBinning(outNextTransformationType)) {
            TransformationType.Binning binning = outNextTransformationType.getBinning();
            
            BinLabels binLabels = null;
            // The first non-null bin kind wins, checked in this order: equal width, quantile,
            // custom numeric.
            if (null != binning.getEqualWidth())
              binLabels = binning.getEqualWidth().getBinLabels();
            else if (null != binning.getQuantile())
              binLabels = binning.getQuantile().getBinLabels();
            else if (null != binning.getCustomNumeric())
              binLabels = binning.getCustomNumeric().getBinLabels();
            
            // Range labels make the output VARCHAR2. A number sequence makes it NUMBER, and the
            // flag is set only if the type differs. With no labels the type is left alone.
            // Example: a NUMBER source binned by quantile with range labels becomes VARCHAR2.
            if (null != binLabels) {
              if (null != binLabels.getRange()) {
                outputAttribute.setDataType("VARCHAR2");
                outputAttribute.setModified(true);
              }
              else if (null != binLabels.getNumberSequence()) {
                String curDt = "NUMBER"; // TODO: Adjust to the base type output
                if (!curDt.equals(outputAttribute.getDataType())) {
                  outputAttribute.setDataType(curDt);
                  outputAttribute.setModified(true);
                }
              }
            }
          }
          else {
            // A numeric transform that is not binning uses the mapped numeric type and is flagged
            // only when that type changes.
            String mappedDt = DatabaseMetadataUtils.mapNumericSupportedType(_context, dataType);
            if (!mappedDt.equals(outputAttribute.getDataType())) {
              outputAttribute.setDataType(mappedDt);
              outputAttribute.setModified(true);
            }
          }
          
        }
        // Varchar
        else if (dataType.equals("VARCHAR2")) {
          // For a VARCHAR2 source, only binning changes the output type. Any other transform keeps
          // the current output type.
          if (TransformationTypes.isBinning(outNextTransformationType)) {
            TransformationType.Binning binning = outNextTransformationType.getBinning();
            
            BinLabels binLabels = null;
            if (null != binning.getEqualWidth())
              binLabels = binning.getEqualWidth().getBinLabels();
            else if (null != binning.getQuantile())
              binLabels = binning.getQuantile().getBinLabels();
            else if (null != binning.getCustomNumeric())
              binLabels = binning.getCustomNumeric().getBinLabels();

            if (null != binLabels) {
              // In this branch a number sequence is checked before a range, the reverse of the
              // numeric branch, so labels with both set give NUMBER here.
              if (null != binLabels.getNumberSequence()) {
                outputAttribute.setDataType("NUMBER");
                outputAttribute.setModified(true);
              }
              else if (null != binLabels.getRange()) {
                String dt = "VARCHAR2"; // TODO: Adjust to the base type output
                if (!dt.equals(outputAttribute.getDataType())) {
                  outputAttribute.setDataType(dt);
                  outputAttribute.setModified(true);
                }
              }
            }
          }  
        }
        // Date
        else if (dataType.equals("DATE") || 
                 DatabaseMetadataUtils.isTimestamp(dataType) ||
                 DatabaseMetadataUtils.isTimestampWithLocalTimeZone(dataType))
        {
          // DATE, TIMESTAMP and TIMESTAMP WITH LOCAL TIME ZONE sources use the date bin kinds. A
          // number sequence gives NUMBER, a range gives VARCHAR2, and either case sets the flag
          // even when the type is unchanged.
          if (TransformationTypes.isBinning(outNextTransformationType)) {
            TransformationType.Binning binning = outNextTransformationType.getBinning();
            
            BinLabels binLabels = null;
            if (null != binning.getDateEqualWidth())
              binLabels = binning.getDateEqualWidth().getBinLabels();
            else if (null != binning.getCustomDate())
              binLabels = binning.getCustomDate().getBinLabels();
            
            if (null != binLabels) {
              String dt = null;
              if (null != binLabels.getNumberSequence())
                dt = "NUMBER";
              else if (null != binLabels.getRange())
                dt = "VARCHAR2";
              
              if (null != dt) {
                outputAttribute.setDataType(dt);
                outputAttribute.setModified(true);
              }
            }
          }
        }
        else if (DatabaseMetadataUtils.isTimestampWithTimeZone(dataType)) {
          // TIMESTAMP WITH TIME ZONE sources read their labels from the timestamp bin kinds
          // instead of the date ones.
          if (TransformationTypes.isBinning(outNextTransformationType)) {
            TransformationType.Binning binning = outNextTransformationType.getBinning();
            
            BinLabels binLabels = null;
            if (null != binning.getTimestampEqualWidth())
              binLabels = binning.getTimestampEqualWidth().getBinLabels();
            else if (null != binning.getCustomTimestamp())
              binLabels = binning.getCustomTimestamp().getBinLabels();

            if (null != binLabels) {
              String dt = null;
              if (null != binLabels.getNumberSequence())
                dt = "NUMBER";
              else if (null != binLabels.getRange())
                dt = "VARCHAR2";
              if (null != dt) {
                outputAttribute.setDataType(dt);
                outputAttribute.setModified(true);
              }
            }
          }
        }
      }
      else { // creation mode

        // In creation mode dataType starts as the source type and is overwritten as needed before
        // the new attribute is built. There is no VARCHAR2 branch here, so a VARCHAR2 source keeps
        // VARCHAR2.
        TransformationType outputTransformationType = getResultTransformationType();

        // if Custom transform then pick custom data type from panel
        if (TransformationTypes.isCustomXform(outputTransformationType)) {
          dataType = getCustomDataType();
        }
        // Numeric
        else if (DatabaseMetadataUtils.isNumericTypeSupported(_context, dataType)) {

          if (TransformationTypes.isBinning(outputTransformationType)) {
            TransformationType.Binning binning = outputTransformationType.getBinning();
            
            BinLabels binLabels = null;
            if (null != binning.getEqualWidth())
              binLabels = binning.getEqualWidth().getBinLabels();
            else if (null != binning.getQuantile())
              binLabels = binning.getQuantile().getBinLabels();
            else if (null != binning.getCustomNumeric())
              binLabels = binning.getCustomNumeric().getBinLabels();

            // Only range labels change a numeric source's type here. A number sequence leaves the
            // numeric type to be mapped below.
            if (null != binLabels) {
              if (null != binLabels.getRange()) {
                dataType = "VARCHAR2";
              }
            }
          }
          
          // This re-check matters because dataType may have just become VARCHAR2. Only a type
          // still accepted as numeric is mapped.
          if (DatabaseMetadataUtils.isNumericTypeSupported(_context, dataType))
            dataType = DatabaseMetadataUtils.mapNumericSupportedType(_context, dataType);
        }
        else if (dataType.equals("DATE") || DatabaseMetadataUtils.isTimestampWithLocalTimeZone(dataType) ||
                 DatabaseMetadataUtils.isTimestamp(dataType)) 
        {
          if (TransformationTypes.isBinning(outputTransformationType)) {
            TransformationType.Binning binning = outputTransformationType.getBinning();
            
            BinLabels binLabels = null;
            if (null != binning.getDateEqualWidth())
              binLabels = binning.getDateEqualWidth().getBinLabels();
            else if (null != binning.getCustomDate())
              binLabels = binning.getCustomDate().getBinLabels();
            
            if (null != binLabels) {
              // Here a range is checked before a number sequence, the reverse of the editing-mode
              // date branch.
              if (null != binLabels.getRange())
                dataType = "VARCHAR2";
              else if (null != binLabels.getNumberSequence()) {
                dataType = "NUMBER";
              }
            }
          }
          
        } 
        else if (DatabaseMetadataUtils.isTimestampWithTimeZone(dataType)) {
          if (TransformationTypes.isBinning(outputTransformationType)) {
            TransformationType.Binning binning = outputTransformationType.getBinning();
            
            BinLabels binLabels = null;
            if (null != binning.getTimestampEqualWidth())
              binLabels = binning.getTimestampEqualWidth().getBinLabels();
            else if (null != binning.getCustomTimestamp())
              binLabels = binning.getCustomTimestamp().getBinLabels();

            if (null != binLabels) {
              if (null != binLabels.getRange()) {
                dataType = "VARCHAR2";
              }
              else if (null != binLabels.getNumberSequence()) {
                dataType = "NUMBER";
              }
            }
          }
        }
        
        ret = new MapTransformedSource();
        
        TransformationOutputAttribute newOutputAttribute = new TransformationOutputAttribute();
        // A new output column is always marked modified, output and VALID, and carries the chosen
        // transformation type.
        newOutputAttribute.setModified(true);
        newOutputAttribute.setName(getNewColumnName());
        newOutputAttribute.setDataType(dataType);
        newOutputAttribute.setIsOutput(true);
        newOutputAttribute.setStatus(AttributeStatus.VALID);
        newOutputAttribute.setTransformationElementType(outputTransformationType);
  
        ret.setKey(newOutputAttribute);
  
        StringCollection scol = new StringCollection();
        // The source name is the only entry. The statistics panel later reads entry 0 of this
        // collection as the source column of an output column.
        scol.getValue().add(srcAttr.getName()); // add source column name
        ret.setStringCollectionNames(scol);
      }
    }
    catch (Exception ex) {
      // The exception is only printed. Callers receive null, or in editing mode the mapping found
      // so far, possibly only partly updated.
      ex.printStackTrace();
    }
    
    return ret;
  }
  
  public abstract AttributeTypeHelper.ExTransformationSourceAttribute getSelectedSourceColumn();
  
  protected abstract void selectionChanged();

  protected void notifyPeer() {
    selectionChanged();
  }
}
