/*
 * Maintains an association build node in a workflow: it creates the node's single Apriori model,
 * checks its case id, item id and item value attributes against the attributes of the connected
 * build data source, and serves the property reads and writes that undo and redo use. Connecting
 * or disconnecting an upstream node re-runs validateImpl through validate(false). There, each
 * attribute check records any status change as a ComplexProperty through the undo filter.
 * getProperty(ComplexProperty) captures the current values that become the old data of a change,
 * and setProperty writes such values back. All methods share the node's data object from
 * getData(), cast to AssociationBuildNodeType.
 */
package oracle.dmt.dataminer.workflow.model;

import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.preferences.AssociationModelBuildPreferencesPanelSettings;
import oracle.dmt.dataminer.workflow.xmlschema.AprioriAlgoType;
import oracle.dmt.dataminer.workflow.xmlschema.AprioriModelType;
import oracle.dmt.dataminer.workflow.xmlschema.AssociationBuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildDataSource;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.InputMiningData;
import oracle.dmt.dataminer.workflow.xmlschema.InputMiningDataType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.MiningFunctionType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.ide.Context;
import oracle.ide.config.Preferences;
import oracle.javatools.util.Pair;

/**
 * Association build node whose models are Apriori models held in AssociationBuildNodeType.Models;
 * it has no target attribute.
 */
public final class AssociationBuildNode extends UnsupervisedBuildNode {
    /** Property name for the Apriori algorithm settings. undo */
    public static final String SETTINGS = "settings";

    /**
     * Maximum number of items in an association rule. undo
     */
    public static final String ASSO_MAX_RULE_LENGTH =
        "ASSO_MAX_RULE_LENGTH";
    /**
     * Minimum confidence of an association rule. undo
     */
    public static final String ASSO_MIN_CONFIDENCE =
        "ASSO_MIN_CONFIDENCE";

    /**
     * Minimum support of an association rule. undo
     */
    public static final String ASSO_MIN_SUPPORT =
        "ASSO_MIN_SUPPORT";

    /**
     * AttributeType, item_id for association model building. undo
     */
    public static final String ITEM_ID = "ITEM_ID";

    /**
     * AttributeType, item_value for association model building. undo
     */
    public static final String ITEM_VALUE = "ITEM_VALUE";
    /**
     * Private property names used only for validation-driven status changes; validators record
     * them as ComplexProperty, getProperty(ComplexProperty) returns their stored old data and
     * setProperty writes them back.
     */
    private static final String CASE_ID_ATTRIBUTES = "CASE_ID_ATTRIBUTES";
    private static final String ITEM_ID_INVALID = "ITEM_ID_INVALID";
    private static final String ITEM_VALUE_INVALID = "ITEM_VALUE_INVALID";
    /**
     * Preferences are fetched once when the class loads and are shared by every instance.
     */
    private static Preferences _p = Preferences.getPreferences();
    /**
     * Per-instance view of the association build preferences; initNewInstance reads only its
     * maximum distinct item value from it.
     */
    private AssociationModelBuildPreferencesPanelSettings AssocBuildPref = AssociationModelBuildPreferencesPanelSettings.getInstance(_p);

    public AssociationBuildNode(String id, NodeType data, Context context) {
        super(id, data, context);    
    }
    

    /**
     * Initialize a build node to make it usable
     * 
     * @param context
     */
    public void initNewInstance(Context context) {
        // Base initialization runs first; the models container is then replaced, so the node
        // starts with exactly the one Apriori model added below.
        super.initNewInstance(context);
        AssociationBuildNodeType assob =
            (AssociationBuildNodeType)getData();
        assob.setModels(new AssociationBuildNodeType.Models());       
        // Only one algorithm is requested, so getNewModelNames is expected to return at least one
        // name, and index 0 below reads it.
        List<String> algoNames = new ArrayList<String>();
        algoNames.add("ALGO_APRIORI_ASSOCIATION_RULES");
        List<String> modelNames = 
            WorkflowUtils.getNewModelNames(context, 
                                  "ASSOCIATION",
                                  algoNames);
        // The empty prefix and the fixed index 0 mean the model is created from the first
        // generated name and the first algorithm name unchanged.
        String modelNamePrefix = "";
        String modelName = null;
        int i = 0;
        String algoName = null;
        modelName = modelNames.get(i);
        algoName = algoNames.get(i);
        ModelType mod0 = createNewAprioriModel(modelName,
                                               modelNamePrefix, algoName);

        // The only model of a new node is marked for output.
        mod0.setUseForOutput(true);
        addModel((AprioriModelType)mod0);

        // The preference value is widened to BigInteger for the schema field; the status starts
        // INVALID because no case id or item id has been chosen yet.
        assob.setMaxDistinctItemValue(BigInteger.valueOf(AssocBuildPref.getMaxDistinctItemValue()));        
        assob.setStatus(NodeStatusType.INVALID);
    }

   /**
    * Appends to the live Apriori model list with no duplicate check; duplicate filtering happens
    * only in setProperty's "modelAdded" branch.
    */
   public void addModel(AprioriModelType Model) {
      ((AssociationBuildNodeType)getData()).getModels().
      getAprioriModel().add(Model);
   }

    /**
     * Builds a model through the base class for the ASSOCIATION function, then sets both data
     * usage and mining usage of its input data to MANUAL before returning it.
     */
    public ModelType createNewAprioriModel(String name, 
                                           String prefix, 
                                               String algoName) {
        ModelType mod = super.createNewModel(name, prefix, 
                                                   "ASSOCIATION", 
                                                   algoName);
        InputMiningData inputMiningData = mod.getInputMiningData();
        inputMiningData.setDataUsage(InputMiningDataType.MANUAL);
        inputMiningData.setMiningUsage(InputMiningDataType.MANUAL);
        return mod;
    }


    public String getDefaultName() {
        return WorkflowEditorLrb.get("DEFAULT_ASSOC_BUILD_NODE_NAME");
    }


    /**
     * Called when a build node is connected to from a data node.
     * 
     * @param dataNode
     */
    private void handleBuildDataSourceConnected(Node dataNode) {
        BuildNodeType buildNodeData = (BuildNodeType)getData();
        if (buildNodeData.getBuildDataSource() == null) {
            BuildDataSource buildDataSource = new BuildDataSource();
            buildDataSource.setSourceId(dataNode.getMetadataId());
            OdmrSDMUndoFilter undoFilter =
                (OdmrSDMUndoFilter)getUndoFilter();
            undoFilter.prepareUndo(this, getContext(), "buildDataSource", 
                                   buildDataSource);
        }
    }

    /**
     * Relabels the incoming links, records the build data source and
     * revalidates the node.
     * 
     * @param fromNode The new incoming node.
     */
    public void handleNewConnectionFrom(Node fromNode) {
        OdmrSDMUndoFilter undoFilter =
            (OdmrSDMUndoFilter)getUndoFilter();
        WorkflowModel model = getModel();
        List<GeneralLink> links = model.findLinksToNode(this);
        for (GeneralLink link : links) {
            String linkName =
                GeneralLink.generateLinkName(link.getFrom(), link.getTo());
            undoFilter.prepareUndo(link, getContext(), "label", linkName);
        }

        handleBuildDataSourceConnected(fromNode);
        validate(false);
    }

    /**
     * {@inheritDoc}
     */
    public void handleRemoveConnectionFrom(Node dataSrcNode) {
        // After the base class detaches the source, the node is revalidated so missing attributes
        // show up as invalid.
        super.handleRemoveConnectionFrom(dataSrcNode);
        validate(false);
    }

    /**
     * Checks the case id attributes on copies, not on the live list. A change is recorded only
     * when the overall result differs from whether any attribute was INVALID before. Example: two
     * attributes, both VALID, and the source now lacks one, so retVal is false and isCurrVal true,
     * and CASE_ID_ATTRIBUTES is recorded with the new list (one INVALID) and the old list. A
     * change between attributes that leaves the overall result the same is not recorded.
     */
    private boolean validateCaseAttributes(List<AttributeType> srcAttributes) {

        boolean retVal = true;
        boolean isCurrVal = true;

        List<AttributeType> caseAttributes =
                ((BuildNodeType)getData()).getCaseAttributes().getAttribute();

        // No case id attributes at all: a single warning is added and nothing is recorded.
        if (caseAttributes.size() == 0) {
            addMessage("BUILD_NO_TRANSACTION_ID", MessageEnumType.WARNING);
            return false;
        }
        List<AttributeType> newAttributes =
            new ArrayList<AttributeType>(caseAttributes.size());
        List<AttributeType> oldAttributes = new ArrayList<AttributeType>(caseAttributes.size());
        for (AttributeType attr : caseAttributes) {
            // Two independent copies are made: newAttributes receive the fresh statuses, and
            // oldAttributes keep the prior state as undo data. The live list is changed only
            // through the recorded property, whose setProperty branch replaces its contents.
            newAttributes.add((AttributeType)MetaDataHelper.copyMetadataObject(attr));
            AttributeType oldAttr = (AttributeType)MetaDataHelper.copyMetadataObject(attr);
            oldAttributes.add(oldAttr);
            if (oldAttr.getStatus().equals(AttributeStatus.INVALID)) {
                isCurrVal = false;
            }
        }
        for (AttributeType attr : newAttributes) {
            AttributeType attrMatch = null;
            // With no source attributes (no connected data node), every case attribute is
            // unmatched and becomes INVALID.
            if (srcAttributes != null) {
                attrMatch = findCompatibleAttribute(attr, srcAttributes);
            } 
            if (null == attrMatch) {
                // the start node is gone, or the attribute is gone or the compatible type is gone
                attr.setStatus(AttributeStatus.INVALID);
                // The message is added once for each unmatched attribute, not once per check.
                addMessage("BUILD_INVALID_CASEIDS", 
                           MessageEnumType.INCOMPLETE);
                retVal = false;
            } else {
                attr.setStatus(AttributeStatus.VALID);
            }
        }
        if (retVal != isCurrVal){
           ComplexProperty prop = new ComplexProperty(CASE_ID_ATTRIBUTES, newAttributes);
           prop.setOldData(oldAttributes);
           // Forcing the update makes the property apply even when the undo filter would otherwise
           // treat the values as unchanged.
           prop.setForceUpdate(true);
           ((OdmrSDMUndoFilter)getUndoFilter()).prepareUndo(this, getContext(), prop);
        }
        return retVal;
    }

    /**
     * The item id is required. Unlike the case attributes, its status is set directly on the live
     * attribute, and the previous status is recorded as old data when it changed. A missing item
     * id adds an INCOMPLETE message, returns false and records nothing.
     */
    protected boolean validateItemId(List<AttributeType> srcAttributes) {
        boolean retVal = true;
        AttributeType itemId =
            ((AssociationBuildNodeType)getData()).getItemID();
        // The prior status must be read before the match below overwrites it, since it becomes the
        // undo data.
        AttributeStatus oldStatus = null;
        if (itemId != null) {
             oldStatus = itemId.getStatus();
        }

        if (itemId != null) {
            AttributeType attrMatch = null;
            // if dataTypes have to match
            if (srcAttributes != null) {
                attrMatch =
                        findCompatibleAttribute(itemId, srcAttributes);
            }
            if (null == attrMatch) {
                // the start node is gone, or the attribute is gone or the compatible type is gone
                itemId.setStatus(AttributeStatus.INVALID);
                // A present but unmatched item id is only a WARNING, while a missing one is
                // INCOMPLETE.
                addMessage("BUILD_INVALID_ITEM_ID", 
                           MessageEnumType.WARNING);
                retVal = false;
            } else {
                itemId.setStatus(AttributeStatus.VALID);
            }
        } else {
            addMessage("BUILD_NO_ITEM_ID", MessageEnumType.INCOMPLETE);
            retVal = false;
        }
        // If the previous status was null, any non-null new status counts as a change and is
        // recorded.
        if (null != itemId && !itemId.getStatus().equals(oldStatus)){
           ComplexProperty prop = new ComplexProperty(ITEM_ID_INVALID, itemId.getStatus());
           prop.setOldData(oldStatus);
           prop.setForceUpdate(true);
           ((OdmrSDMUndoFilter)getUndoFilter()).prepareUndo(this, getContext(), prop);
        }
        return retVal;
    }

    // item Value Id may be there or not, if there then it has to be valid.
    protected boolean validateItemValue(List<AttributeType> srcAttributes) {
        // An absent item value is valid, so this returns true with no message; only a present
        // value is matched against the source.
        boolean retVal = true;
        AttributeType itemValue =
            ((AssociationBuildNodeType)getData()).getItemValue();
        AttributeStatus oldStatus = null;
        if (itemValue != null){
            oldStatus = itemValue.getStatus();
        }

        if (itemValue != null) {
            AttributeType attrMatch = null;
            // if dataTypes have to match
            if (srcAttributes != null) {
                attrMatch =
                        findCompatibleAttribute(itemValue, srcAttributes);
            }
            if (null == attrMatch) {
                // the start node is gone, or the attribute is gone or the compatible type is gone
                itemValue.setStatus(AttributeStatus.INVALID);
                addMessage("BUILD_INVALID_ITEM_VALUE", 
                           MessageEnumType.WARNING);
                retVal = false;
            } else {
                itemValue.setStatus(AttributeStatus.VALID);
            }
        }
        // The change is recorded the same way as for the item id, under ITEM_VALUE_INVALID.
        if (null != itemValue && !itemValue.getStatus().equals(oldStatus)){
            ComplexProperty prop = 
                new ComplexProperty(ITEM_VALUE_INVALID, itemValue.getStatus());
            prop.setOldData(oldStatus);
            prop.setForceUpdate(true);
            ((OdmrSDMUndoFilter)getUndoFilter()).prepareUndo(this, getContext(), prop);
        }
        return retVal;
    }

    /**
     * Attempt to validate an Association Build node. The models, case id
     * attributes, item id and item value are checked. If there are changes
     * to validation states, they are saved against the undo filter.
     * 
     * @return True if successful
     */
    protected boolean validateImpl(boolean recurse, 
                                   boolean propagate) {
        // Messages are cleared first so each run reports only what it finds now.
        super.clearMessages();
        boolean retval = true;
        AbstractDataNode dataNode = findBuildDataNode(getModel());
                
        AssociationBuildNodeType abnt =
            (AssociationBuildNodeType)getData();

        // Without models, the attribute checks are skipped entirely, and the node fails with only
        // the missing-models message.
        if (abnt.getModels().getAprioriModel().isEmpty()) {
            addMessage("BUILD_MISSING_MODELS", MessageEnumType.INCOMPLETE);
            retval = false;
        } else {
            // setNodeReady runs before the checks whenever models exist, whatever the checks
            // decide afterwards.
            if (propagate) {
                setNodeReady();
            }
            List<AttributeType> srcAttributes = null;
            if (dataNode != null) {
                // The build data node is cast to DataProvider to read its attribute list; without
                // a data node srcAttributes stays null, and the checks treat it as a vanished
                // source.
                DataProvider dataObj = (DataProvider)dataNode;
                srcAttributes = dataObj.getAttributes().getAttribute();
            }
            // Each check sits in its own if and is never skipped after an earlier failure, so
            // every problem adds its message in one run.
            if (!validateCaseAttributes(srcAttributes)) {
                retval = false;
            }
            if (!validateItemId(srcAttributes)) {
                retval = false;
            }
            if (!validateItemValue(srcAttributes)) {
                retval = false;
            }

            // On any failure, each Apriori model also gets a BUILD_INVALID_MODEL warning naming
            // it.
            if (!retval) {
                List<AprioriModelType> theiOnModels = abnt.getModels().getAprioriModel();
                Iterator<AprioriModelType> modIter = theiOnModels.iterator();
                while (modIter.hasNext()) {
                    ModelType model = modIter.next();
                    addMessage("BUILD_INVALID_MODEL", 
                               MessageEnumType.WARNING, model.getName());

                }
            }
        }        
        // The node state is set from the combined result before children are optionally
        // revalidated.
        setState(retval);
        if (recurse) {
            validateChildren();
        }
        return retval;
    }


    /**
     * {@inheritDoc}
     */
    public boolean validate(boolean recurse) {
        // Public validation always propagates readiness; only the recursion into children is left
        // to the caller.
        boolean retval = validateImpl(recurse, true);
        return retval;
    }

    /**
     * Applies a named property, including old values from undo. Two separate if-chains run: the
     * first sets ITEM_ID or ITEM_VALUE, and since neither name matches the second chain, both also
     * reach super.setProperty.
     */
    public void setProperty(String name, Object value) {
        AssociationBuildNodeType buildNodeData =
            (AssociationBuildNodeType)getData();
        if (name.equals(ITEM_ID)) {
            buildNodeData.setItemID(((AttributeType)value));
        } else if (name.equals(ITEM_VALUE)) {
            buildNodeData.setItemValue(((AttributeType)value));
       }

       //undo for advanced setting panel aka setting
       if (name.equals(SETTINGS)){
              List<AprioriModelType> models = 
                  buildNodeData.getModels().getAprioriModel();
              if (value == null || !(value instanceof List)) 
                 return;
              List<Property> oldValues = (List<Property>)value;
              if (oldValues.isEmpty()) return;
              // Example: a list holding one Property with id M1, description ASSO_MIN_SUPPORT and
              // value 0.1 sets model M1's minimum support to 0.1; the value must be a Double here,
              // and an Integer for the rule length.
              String modelId = oldValues.get(0).getId();
              boolean find = false;
              AprioriAlgoType aaa = null;
              for (AprioriModelType m: models){
                   if (m.getId().equals(modelId)){
                       find = true;
                       aaa = m.getAprioriAlgo();
                       break;
                   }
              }
              if (!find) return;
              for (Property op: oldValues){
                   // If the matched model has no Apriori settings object, every entry is skipped.
                   if (aaa == null) continue;
                   String opName = op.getDescription();
                   if (opName.equals(ASSO_MAX_RULE_LENGTH))
                        aaa.setASSOMAXRULELENGTH((Integer)op.getValue());
                   else if (opName.equals(ASSO_MIN_CONFIDENCE))
                        aaa.setASSOMINCONFIDENCE((Double)op.getValue());
                   else if (opName.equals(ASSO_MIN_SUPPORT))
                        aaa.setASSOMINSUPPORT((Double)op.getValue());
              }                                                 
               // undo for models
       } else if (name.equals("modelAdded")) {
                if (!(value instanceof List)) {
                    return;
                }
                // Each model is added only if the helper's collection for its type does not
                // already contain it, so replaying the same list is harmless; the navigator is
                // flagged for refresh afterwards.
                List<ModelType> modsAdded = (List<ModelType>)value;
                for (ModelType mod : modsAdded) {
                    AssociationBuildNodeType buildData = 
                        (AssociationBuildNodeType)getData();
                    List<ModelType> models =
                        MetaDataHelper.getModelsCollectionForType(buildData, 
                                                                  mod);
                    if (!models.contains(mod)) {
                        MetaDataHelper.addModel(buildData, mod);
                    }
                }
                setNavigatorRefreshPending();
        } else if (name.equals("modelRemoved")) {
                if (!(value instanceof List)) {
                    return;
                }
                // Mirror of "modelAdded": only models currently present are removed, then a
                // navigator refresh is flagged.
                List<ModelType> modsRemoved = (List<ModelType>)value;
                for (ModelType mod : modsRemoved) {
                    AssociationBuildNodeType buildData = 
                        (AssociationBuildNodeType)getData();
                    List<ModelType> models =
                        MetaDataHelper.getModelsCollectionForType(buildData, 
                                                                  mod);
                    if (models.contains(mod)) {
                        MetaDataHelper.removeModel(buildData, mod);
                    }
                }
                setNavigatorRefreshPending();
        } else if (name.equals("modelsRerun")) {
                // The map goes from model id to status; each id is looked up and its status
                // restored, so every id must still name a model of this node.
                Map<String, ModelStatusType> oldModelReruns = 
                    (Map<String, ModelStatusType>)value;
                Iterator modIter = oldModelReruns.keySet().iterator();
                ModelType modTemp = null;
                AssociationBuildNodeType buildData = 
                    (AssociationBuildNodeType)getData();
                while (modIter.hasNext()) {
                    String modelId = (String)modIter.next();
                    modTemp = MetaDataHelper.findModelById(buildData, modelId);
                    modTemp.setStatus(oldModelReruns.get(modelId));
                }       
        } else if (name.equals("modelUseForOutput")){
            // The value must be an ArrayList, not just any List, or nothing happens; each pair
            // holds a model id and its use-for-output flag.
            if (value == null || !(value instanceof ArrayList)) return;
            List<Pair<String, Boolean>> oldValues = (List<Pair<String,Boolean>>)value;
            AssociationBuildNodeType buildData = 
                (AssociationBuildNodeType)getData();
            Iterator mdIter = oldValues.iterator();
            while (mdIter.hasNext()){
                Pair<String, Boolean> md = (Pair<String, Boolean>) mdIter.next();
                ModelType mod = MetaDataHelper.findModelById(buildData, md.getFirst());
                mod.setUseForOutput(md.getSecond());
            }             
       } else         if (name.equals(CASE_ID_ATTRIBUTES)) {
            // The live case attribute list is cleared and refilled in place, so the list object
            // itself stays the same.
            List<AttributeType> oldAttrs =
                (List<AttributeType>)value;
            List<AttributeType> attrsToSet =
                ((BuildNodeType)getData()).getCaseAttributes().getAttribute();
            attrsToSet.clear();
            attrsToSet.addAll(oldAttrs);
        } else if (name.equals(ITEM_ID_INVALID)) {
            // Restores only the status of the item id, and does nothing if the item id has since
            // been removed.
            AttributeType item_id =
                ((AssociationBuildNodeType)getData()).getItemID();
            if (item_id != null)
                item_id.setStatus((AttributeStatus)value);
        } else if (name.equals(ITEM_VALUE_INVALID)) {
            AttributeType item_value =
                    ((AssociationBuildNodeType)getData()).getItemValue();
            if (item_value != null)
                item_value.setStatus((AttributeStatus)value);
        } else {
            // Any name matched by neither chain, including ITEM_ID and ITEM_VALUE, is handled by
            // the base class.
            super.setProperty(name, value);
        }
    }
    

    /**
     * Supplies the old data for a ComplexProperty. For the three validation keys, the validators
     * already stored it, so it is returned as is. For SETTINGS, "modelsRerun" and
     * "modelUseForOutput" it is read from the models now, in the same shape that setProperty's
     * matching branch consumes.
     */
    public Object getProperty(ComplexProperty prop) {
        if (prop.getPropertyName().equals(CASE_ID_ATTRIBUTES)) {
            return prop.getOldData();
        } else if (prop.getPropertyName().equals(ITEM_ID_INVALID)) {
            return prop.getOldData();
        } else if (prop.getPropertyName().equals(ITEM_VALUE_INVALID)) {
                return prop.getOldData();
        } else if (prop.getPropertyName().equals(SETTINGS)){
           List<Property> oldValues = 
               (List<Property>)prop.getData();
           List<Property> oldProperties = new ArrayList<Property>(oldValues.size());
           Iterator<Property> optIter= oldValues.iterator();
           while(optIter.hasNext()){
                  Property p = optIter.next();
                  String modelId = p.getId();
                  String pd = p.getDescription();
                  Object retObj = getOldPropertyValue(modelId, pd);
                  // Each entry keeps the incoming entry's model id and setting description
                  // together with the value that setting holds now, the three parts setProperty's
                  // SETTINGS branch reads back.
                  oldProperties.add(new Property(modelId, null, retObj, pd, null));
           }
           return oldProperties;          
        } else if (prop.getPropertyName().equals("modelsRerun")) {
            Map<String, ModelStatusType> modelsRerunFlags = (Map<String, ModelStatusType>)prop.getData();
            // The current status of each model named in the new data is captured by id, so
            // setProperty's "modelsRerun" branch can restore it.
            Map<String, ModelStatusType> oldValues = new HashMap<String, ModelStatusType>(modelsRerunFlags.size());
            Iterator mdIter = modelsRerunFlags.keySet().iterator();
            AssociationBuildNodeType abnt = (AssociationBuildNodeType)getData();
            while (mdIter.hasNext()){
                String modelId = (String)mdIter.next();
                ModelType mdt = MetaDataHelper.findModelById(abnt, modelId);
                oldValues.put(modelId, mdt.getStatus());
            }
            return oldValues;
         } else if (prop.getPropertyName().equals("modelUseForOutput")){
             List<Pair<String, Boolean>> modelsUseFlags = (List<Pair<String, Boolean>>)prop.getData();
             // Captures each listed model's current use-for-output flag as an id and flag pair for
             // undo.
             List<Pair<String, Boolean>> oldValues = new ArrayList<Pair<String, Boolean>>();
             for (Pair<String, Boolean> pair: modelsUseFlags){
                       String modelId = pair.getFirst();
                       ModelType mdt = MetaDataHelper.findModelById((AssociationBuildNodeType)getData(), modelId);
                       Boolean bl = mdt.isUseForOutput();
                       oldValues.add(new Pair<String, Boolean>(modelId, bl));
              }
              return oldValues;
         }
        
        return super.getProperty(prop);
    }
    
    /**
     * Returns the current value of one Apriori setting, or null when the model is missing, is not
     * an Apriori model, or the description names none of the three settings.
     */
    private Object getOldPropertyValue(String modelId, String pd){
        ModelType amt = MetaDataHelper.findModelById((AssociationBuildNodeType)getData(), modelId);
        if (amt == null) return null;
        if (amt instanceof AprioriModelType){
            AprioriModelType aaa = (AprioriModelType)amt;
            AprioriAlgoType settings = aaa.getAprioriAlgo();
            if (pd.equals(ASSO_MAX_RULE_LENGTH))
                return settings.getASSOMAXRULELENGTH();
            if (pd.equals(ASSO_MIN_CONFIDENCE))
                return settings.getASSOMINCONFIDENCE();
            if (pd.equals(ASSO_MIN_SUPPORT))
                return settings.getASSOMINSUPPORT();
        }
        return null;
    }    

    /**
     * ITEM_ID_INVALID and ITEM_VALUE_INVALID return only the attribute's status, or null when the
     * attribute is absent; other names fall through to the base class.
     */
    public Object getProperty(String propertyName) {
        AssociationBuildNodeType buildNodeData =
            (AssociationBuildNodeType)getData();
        if (propertyName.equals(ITEM_ID)) {
            return buildNodeData.getItemID();
        } else if (propertyName.equals(ITEM_VALUE)) {
            return buildNodeData.getItemValue();
        } else if (propertyName.equals(ITEM_ID_INVALID)) {
                AttributeType item_id =
                ((AssociationBuildNodeType)getData()).getItemID();
                return (item_id == null) ? null : item_id.getStatus();
            } else if (propertyName.equals(ITEM_VALUE_INVALID)) {
                AttributeType item_value =
                        ((AssociationBuildNodeType)getData()).getItemValue();
                return (item_value == null) ? null : item_value.getStatus();
            }
       return super.getProperty(propertyName);
    }

    /**
     * Both the supported and the actual mining function are ASSOCIATION.
     */
    public MiningFunctionType getMiningFunctionTypeSupported() {
        return MiningFunctionType.ASSOCIATION;
    }

    public MiningFunctionType getMiningFunctionType() {
        return MiningFunctionType.ASSOCIATION;
    }

    /**
     * Association building has no target attribute, so null is returned.
     */
    public AttributeType getTargetAttribute() {
        return null;
    }
    
    /**
     * Returns null rather than an empty list, so callers must handle null.
     */
    public List<RefModelType> getSVMLinearModels() throws Exception {
        return null;
    }
    
    /**
     * Return the help topic
     * @return helpTopic The help topic
     */
    public String getHelpTopic() {
        // Fixed help topic key for this node type.
        return "association_node";
      }
    
    /** 
     * Returns the URL for the generalNode icon
     * @return URL for the generalNode
     */
    public URL getNodeIcon() {
        // The icon path comes from the resource bundle and is resolved by the class loader, which
        // returns null if no such resource exists.
        return this.getClass().getClassLoader().getResource(WorkflowEditorLrb.get("WORKFLOW_ASSOCIATION_ICON"));
    }

    /** 
     * Returns the Explorer icon
     * @return Explorer icon
     */
    public Icon getExplorerIcon() {
      // The palette icon is loaded relative to this class from a path taken from the resource
      // bundle.
      return UIResourceHelper.getImageIcon(this.getClass(), WorkflowEditorLrb.get("PALETTE_ASSOCIATION_ICON"));
    }

   
}
