/*
 * Holds the working state of the transformation wizard and writes it back to the build-text node
 * on commit. The constructor deep-copies the node's transformed attributes and each stoplist, so
 * changes can be dropped, and picks edit mode or new-column mode from the selected attributes.
 * Callers add stoplists and new mappings, and generateOutputNames assigns unique output names.
 * updateNode then merges the results and either submits them as properties through the property
 * model or, when there is none, writes them straight into the TextNodeType. Getters expose the
 * live working objects, not copies.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import oracle.bali.inspector.PropertyModel;
import oracle.dmt.dataminer.wizard.WizardModel;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.inspect.buildText.BuildTextNodePropertyModel;
import oracle.dmt.dataminer.workflow.inspect.buildText.BuildTextPIPropertyLrb;
import oracle.dmt.dataminer.workflow.inspect.buildText.WorkflowBuildTextNodePropertyProxyModel;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.MapTextTransformedSourceType;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType;
import oracle.dmt.dataminer.workflow.xmlschema.TextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TextTransformationOutputAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationTokenType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributesType;
import oracle.ide.Context;

public class TransformWizardModel extends WizardModel {

  /**
   * Set by the wizard's cancel listener through setWizardCancelled, which also fires a
   * "wizardCancelled" property change.
   */
  private volatile boolean _wizardIsCancelled;
  private WorkflowBuildTextNodePropertyProxyModel _propertyModel;
  private TextNodeType _textNodeType;
  private TextNodeType.Stoplists _stoplists;
  private TransformedAttributesType _transformedAttributes;
  private List<TransformationSourceAttribute> _selectedAttributes; //attributes related to transformation (can be new or to be edited)
  /**
   * Edit mode only: keys of copied mappings whose name matches a selected attribute. It stays null
   * in new-column mode.
   */
  private List<TransformationSourceAttribute> _editedAttributes;
  /**
   * New-column mode only: starts empty, is handed out live by getNewAttributes, and its entries
   * are appended to the transformed attributes in updateNode. It stays null in edit mode.
   */
  private List<MapTextTransformedSourceType> _mapTextTransformedSources;
  private Context _context;
  private BuildTextPanel _parent;
  private BuildTextNode _node;
  private boolean _isEdit; 
  private final PropertyChangeSupport _changeSupport = new PropertyChangeSupport(this);
  
  /**
   * generateOutputNames compares its argument with the token label. Any other string, including
   * the theme label, gets the theme prefix.
   */
  private static String TRANSFORM_TOKEN = DialogsLrb.get("BUILDTEXT_TRANSFORM_TYPE_TOKEN"); 
  private static String TRANSFORM_THEME = DialogsLrb.get("BUILDTEXT_TRANSFORM_TYPE_THEME"); 
  private static String TRANSFORM_OUTPUT_TOKEN = "TOK"; 
  private static String TRANSFORM_OUTPUT_THEME = "THM"; 

  public TransformWizardModel(BuildTextPanel parent, PropertyModel propertyModel, Context threadContext,
                              BuildTextNode node, TextNodeType textNodeType, List<TransformationSourceAttribute> selectedAttributes) {
    
    _context = threadContext;
    _propertyModel = (WorkflowBuildTextNodePropertyProxyModel)propertyModel;
    _parent = parent;
    _node = node;
    _textNodeType = textNodeType;

    //make a copy of currently configured transformations and stoplists, so that wizard can be canceled
    _transformedAttributes =
        (TransformedAttributesType)MetaDataHelper.copyMetadataObject(_textNodeType.getTransformedAttributes());

    // Only the stoplist entries are copied, into a fresh container, so adding to or removing from
    // this list leaves the node's list untouched.
    _stoplists = new TextNodeType.Stoplists();
    for (StoplistType curr : (List<StoplistType>)(List)_textNodeType.getStoplists().getStoplist()) {
      StoplistType copy = (StoplistType)MetaDataHelper.copyMetadataObject(curr);
      _stoplists.getStoplist().add(copy);
    }

    _selectedAttributes = selectedAttributes;
    // The mode depends only on the first element, and an empty list throws
    // IndexOutOfBoundsException here.
    if (selectedAttributes.get(0) instanceof TextTransformationOutputAttributeType){
        //find corresponding MapTextTransformedSource instances
        _isEdit = true;
        _editedAttributes = new ArrayList<TransformationSourceAttribute>();
        for (TransformationSourceAttribute selected : selectedAttributes){
            // Matching is by name against the copied mapping keys. A selected attribute with no
            // match adds nothing, and two mappings sharing a name are both added, so the list can
            // differ in size from the selection.
            for (MapTextTransformedSourceType trans : (List<MapTextTransformedSourceType>)(List)_transformedAttributes.getMapTextTransformedSource()){
                if (trans.getKey().getName().equals(selected.getName())){
                    _editedAttributes.add(trans.getKey());
                }
            }
        }        
    } else {
        _isEdit = false;
        _mapTextTransformedSources = new ArrayList<MapTextTransformedSourceType>();
    }
  }

  /**
   * Sets the underlying wizard cancelled status.
   * Notifies listeners.
   * @param newWizardCancelled true: wizard cancelled
   *                            false: wizard OKed
   */
  public void setWizardCancelled(boolean newWizardCancelled) {
    boolean old = _wizardIsCancelled;
    _wizardIsCancelled = newWizardCancelled;
    // PropertyChangeSupport does not notify listeners when the old and new values are equal, so
    // setting the same flag twice fires only once.
    _changeSupport.firePropertyChange("wizardCancelled", old, newWizardCancelled);
  }

  @Override
  public Context getContext() {
    return _context;
  }
  
  public JPanel getParent(){
      return _parent;
  }
  
  public void generateOutputNames(String transformation) {
      
      // For example, passing the token display label gives the prefix "TOK", and any other value
      // gives "THM".
      String prefix = transformation.equals(TRANSFORM_TOKEN) ? TRANSFORM_OUTPUT_TOKEN : TRANSFORM_OUTPUT_THEME;
      BuildTextNodeType textNodeData = (BuildTextNodeType)(Object)_node.getData();
      
      // The generator is seeded with the node's source attributes and the working copy's mappings,
      // so generated names are produced against those existing names.
      BuildTextNode.UniqueNameGenerator nameGen = new BuildTextNode.UniqueNameGenerator(textNodeData.getTransformationSourceAttributes().getTransformationSourceAttributeType(), 
                                                                                        _transformedAttributes.getMapTextTransformedSource());
      
      if (_isEdit){
          for (TransformationSourceAttribute attr : _editedAttributes){
              TextTransformationOutputAttributeType outputAttr = (TextTransformationOutputAttributeType)attr;
              // In edit mode the new name goes into the alias, not the name; updateNode moves it
              // across afterwards because the new name may overlap the previous one.
              outputAttr.setAlias(nameGen.generateUniqueName(outputAttr.getSource(), prefix));              
          }
      } else {
          // In new-column mode the pending mappings are passed to the generator before any of them
          // is renamed; each key's name is then replaced by a generated name built from its source
          // and the prefix.
          nameGen.addNames(_mapTextTransformedSources);
          
          for (MapTextTransformedSourceType trans : _mapTextTransformedSources) {
              String newName = nameGen.generateUniqueName(trans.getKey().getSource(), prefix);              
              trans.getKey().setName(newName);
          }
      }
  }
  
  public List<TransformationSourceAttribute> getEditAttributes(){

    return _editedAttributes;
  }
  
  public List<MapTextTransformedSourceType> getNewAttributes(){

    return _mapTextTransformedSources;
  }
  
  public void addDefaultStoplist(StoplistType stoplist){
        
      // The language is read from the first stop token, so a stoplist with no tokens throws here.
      // The stoplist is added only when the node itself has no default stoplist for that language.
      // Stoplists already added to the working list are not checked.
      if (_node.findDefaultStoplist(((StoplistType.StopTokens.Token)stoplist.getStopTokens().getToken().get(0)).getLanguage()) == null){
          this._stoplists.getStoplist().add(stoplist);
      }
  }
 
  public void addStoplist(StoplistType stoplist){
        
      // Added only when the node has no stoplist with the same name. Like addDefaultStoplist, it
      // checks the node, not the working list.
      if (_node.findStoplistWithName(stoplist.getName()) == null){
          this._stoplists.getStoplist().add(stoplist);
      }
  }
  
  /**
   * Merges the wizard's results into the node. In new-column mode the pending mappings are
   * appended to the copied transformed attributes. In edit mode each edited key takes its alias as
   * its name. Then either the property model receives the changes or the node's TextNodeType is
   * overwritten directly.
   */
  public void updateNode(){
     
    BuildTextNode tn = _node;
    BuildTextNodeType ntd = (BuildTextNodeType)(Object)tn.getData();

    //new column
    if (!_isEdit){
        //add MapTextTransformedSource instances to the list of see attributes
        _transformedAttributes.getMapTextTransformedSource().addAll(_mapTextTransformedSources);
    }
    
    if (_isEdit){
        for (TransformationSourceAttribute edited : _editedAttributes) {
            // name overlaps previous name, so this can be settleded after new name has been created 
            edited.setName(edited.getAlias());
            edited.setAlias(null);
        }
    }
                
    // save changes through property model
    if (_propertyModel != null) {
      // Each change is wrapped as a ComplexProperty holding new and old data, under a Property
      // keyed by the string form of a row index, and all of them are submitted together below.
      List<Property> properties = new ArrayList<Property>();
      
      // stoplist
      ComplexProperty listsProperty = new ComplexProperty("editStoplists", _stoplists);
      // @todo: find a way to capture wizard cancellation
      listsProperty.setOldData(ntd.getStoplists()); // otherwise not committed (assumed no change)
      Property stoplistsProperty =
          new Property(String.valueOf(BuildTextNodePropertyModel.RowIndex.EDIT_STOPLISTS), null,
                       listsProperty, null, null);
      properties.add(stoplistsProperty);
      
      // transformations
      ComplexProperty attrProperty = new ComplexProperty("editColumns", _transformedAttributes);      
      attrProperty.setOldData(ntd.getTransformedAttributes()); // otherwise not committed (assumed no change)
      Property columnsProperty =
          new Property(String.valueOf(BuildTextNodePropertyModel.RowIndex.EDIT_COLUMNS), null,
                       attrProperty, null, null);
      properties.add(columnsProperty);
      
      // if editing, outputs already retained
      if (!_isEdit){
          // make source columns non-output columns 
          Map<String, Boolean> oldStatesMap = new HashMap<String, Boolean>();
          // For each mapping's source, the first source attribute with that exact name gets its
          // current output flag in the old map and false in the new map. For example, a source
          // named "TEXT" that was an output column gives old TEXT=true and new TEXT=false. This
          // covers every mapping in the working copy, including ones that existed before the
          // wizard opened.
          Map<String, Boolean> newStatesMap = new HashMap<String, Boolean>();
          
          TransformedAttributesType transAttrType = _transformedAttributes;
          if(transAttrType != null) {
                 List<MapTextTransformedSourceType> transAttrTypes =
                     transAttrType.getMapTextTransformedSource();
                 if(transAttrTypes != null && !transAttrTypes.isEmpty()) {
                     for(MapTextTransformedSourceType currTransAttrType : transAttrTypes) {
                          String source = currTransAttrType.getKey().getSource();                         
                          for(TransformationSourceAttribute sourceAttrType : (List<TransformationSourceAttribute>)(List)ntd.getTransformationSourceAttributes().getTransformationSourceAttributeType()) {
                             if(source.compareTo(sourceAttrType.getName()) == 0) {
                                 oldStatesMap.put(sourceAttrType.getName(), sourceAttrType.isIsOutput());
                                 newStatesMap.put(sourceAttrType.getName(), false);
                                 break;
                             }
                          } 
                 }
              } 
          }
          
          ComplexProperty statesProperty = new ComplexProperty("outputState", newStatesMap);
          // @todo: find a way to capture wizard cancellation
          statesProperty.setOldData(oldStatesMap); // otherwise not committed (assumed no change)

          Property outputStateProperty =
              new Property(String.valueOf(BuildTextNodePropertyModel.RowIndex.OUTPUT_STATE), null,
                           statesProperty, null, null);
          properties.add(outputStateProperty);
          
      }

      // One call submits the stoplists, the transformations and, in new-column mode, the output
      // states together under the given label.
      _propertyModel.setValueAt(BuildTextPIPropertyLrb.get("PI_BUILDTEXT_NODE_EDIT_TRANSFORMATION_ELEMENT"), 
                                 tn, properties);
    } else {   
        //@todo: undo, redo - wrap in X action
        _textNodeType.setStoplists(_stoplists);
        
        //remove outdated stoplist definitions
        Map stoplistIds = new HashMap();
        // Collects the IDs of the stoplists being kept, so token settings that refer to any other
        // stoplist can be detected.
        for (StoplistType stoplist : (List<StoplistType>)(List)_stoplists.getStoplist()) {
            stoplistIds.put(stoplist.getId(), Boolean.TRUE);
        }
        // This loop runs over the attributes currently held by the TextNodeType, before they are
        // replaced by the working copy below, and clears any stoplist ID that names a stoplist no
        // longer in the set.
        TransformedAttributesType transAttrType = _textNodeType.getTransformedAttributes();
        if(transAttrType != null) {
              List<MapTextTransformedSourceType> transAttrTypes =
                  transAttrType.getMapTextTransformedSource();
              if(transAttrTypes != null && !transAttrTypes.isEmpty()) {
                  for(MapTextTransformedSourceType currTransAttrType : transAttrTypes) {
                      // token transformation, otherwise theme transformation
                      Object transf = currTransAttrType.getKey().getTransformationElement().getToken();
                      if (transf == null) {
                          transf = currTransAttrType.getKey().getTransformationElement().getTheme();
                      }
                      
                      // Both token and theme elements are read through TransformationTokenType to
                      // reach their stoplist ID.
                      String stoplistId = ((TransformationTokenType)transf).getToken().getStoplistId();
                      if (stoplistId != null) {
                          if (!stoplistIds.containsKey(stoplistId)) {
                              ((TransformationTokenType)transf).getToken().setStoplistId(null);
                          }
                      }
                  }
              }
        }
        
        // The working copy replaces the node's transformed attributes; it already holds any
        // appended mappings and edited names.
        _textNodeType.setTransformedAttributes(_transformedAttributes);
        TransformedAttributesType transAttrType2 = _transformedAttributes;
        if(transAttrType2 != null) {
              List<MapTextTransformedSourceType> transAttrTypes =
                  transAttrType2.getMapTextTransformedSource();
              if(transAttrTypes != null && !transAttrTypes.isEmpty()) {
                  for(MapTextTransformedSourceType currTransAttrType : transAttrTypes) {
                      String source = currTransAttrType.getKey().getSource();                         
                      for(TransformationSourceAttribute sourceAttrType : 
                                        (List<TransformationSourceAttribute>)(List)_textNodeType.getTransformationSourceAttributes().getTransformationSourceAttributeType()) {
                         // Unlike the property-model path, this loop does not stop at the first
                         // match, so every source attribute with that name is set to non-output.
                         if(source.compareTo(sourceAttrType.getName()) == 0) {
                             sourceAttrType.setIsOutput(false);
                         }
                      } 
             }
          } 
        }
    }
  }

  public WorkflowBuildTextNodePropertyProxyModel getPropertyModel() {
    return _propertyModel;
  }

  public BuildTextNode getNode() {
    return _node;
  }
  
  public boolean isEdit(){
      return _isEdit;
  }
  
  public TransformedAttributesType getTransformedAttributes() {
    return _transformedAttributes;
 }
 
  public List<TransformationSourceAttribute> getSelectedAttributes() {
      return _selectedAttributes;
  }

  public TextNodeType.Stoplists getStoplists() {
    return _stoplists;
  }
  
}
