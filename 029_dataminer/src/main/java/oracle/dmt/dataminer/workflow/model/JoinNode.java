/*
 * Models a workflow node that joins the outputs of several parent data nodes and stores the join
 * as metadata: a source-node list, key-column pairs, output columns and an optional filter. Edits
 * reach the metadata through setProperty. validate, refactor and parentNodeNameChanged work on
 * copies instead, then hand the changed copies to the undo filter as ComplexProperty entries,
 * together with a request to regenerate the SQL. Each reference carries a VALID or INVALID status,
 * set by matching node names and attribute name-plus-type keys against the current parents;
 * resolveNodes and removeInvalidNodes later repair or drop INVALID entries. SQL is built only from
 * VALID references, with node names read through an id-to-name cache, and a nested generator keeps
 * output column names unique within a 30-character limit.
 */
package oracle.dmt.dataminer.workflow.model;

import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.Icon;

import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowEditorLrb;
import oracle.dmt.dataminer.workflow.dialog.join.JoinPreferencesPanel;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.Attributes;
import oracle.dmt.dataminer.workflow.xmlschema.AutoSpecType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinKeyColumnsType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinOutputColumnsType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinSourceNodesType;
import oracle.dmt.dataminer.workflow.xmlschema.JoinType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.RefDBColumnType;
import oracle.ide.Context;

public final class JoinNode extends AbstractTransformNode implements ApplyChainNode
{
  /**
   * Property names shared by setProperty, both getProperty overloads and the ComplexProperty
   * entries sent to the undo filter; JOIN_KEY_NODES names the source-node list, not the key
   * columns.
   */
  public static final String JOIN_KEY_NODES = "joinKeyNodes";
  public static final String JOIN_KEY_COLUMNS = "joinKeyColumns";
  public static final String JOIN_OUTPUT_COLUMNS = "joinOutputColumns";
  public static final String JOIN_FILTER = "joinFilter";
  /**
   *  Constructor
   *
   * @param name Node Name
   * @param data The node data
   * @param context Context of the node
   */
  public JoinNode(String name, NodeType data, Context context )
  {
    super(name, data, context );
    //If useCartesian is not set yet, clear the source nodes and set useCartesian to false
    JoinNodeType joinNode = (JoinNodeType)getData();
    // The base constructor has already run, so getData returns this node's metadata. Metadata
    // whose useCartesian flag is unset loses any source-node list and is switched to key-column
    // mode; a flag that is already true or false leaves the data untouched.
    if(joinNode != null){
      if(joinNode.isUseCartesian() == null) {
        joinNode.setSourceNodes(null);
        joinNode.setUseCartesian(false);
      }
    }
  }    
  /**
   *  Method initNewInstance sets up the defaults of a new join node
   * @param context Activated context
   */
  protected void initNewInstance(Context context)
  {
    // A fresh node takes its automatic-output setting from the join preferences, while key columns
    // always start empty with auto-spec off. No source nodes are set and useCartesian is false, so
    // the node starts in key-column mode. Status starts INVALID because there are no inputs yet;
    // validate recomputes it once connections exist.
    super.initNewInstance(context);
    
    boolean outputAuto = JoinPreferencesPanel.JoinPreferenceSettings.getInstance().getAutomaticSettingData();
    JoinNodeType node = (JoinNodeType)getData();

    JoinOutputColumnsType outputColumns = new JoinOutputColumnsType();
    outputColumns.setAutoSpec(outputAuto ? AutoSpecType.YES : AutoSpecType.NO);
    node.setOutputColumns(outputColumns);
    JoinKeyColumnsType joinColumns = new JoinKeyColumnsType();
    joinColumns.setAutoSpec(AutoSpecType.NO);
    node.setKeyColumns(joinColumns);
    node.setSourceNodes(null);
    node.setUseCartesian(false);
    node.setCacheSettings(newCacheSettings());
    node.setStatus(NodeStatusType.INVALID);
  }  
  /**
   * Cache from parent data node metadata id to node name, read by getDataNodeName while emitting
   * SQL. setProperty clears it on key, source or output changes, and parentNodeNameChanged clears
   * it after a rename. getDataNodeName refills it only when it is empty, and validateNode rebuilds
   * it at its end.
   */
  private HashMap<String,String> _nodesLookupMap = new HashMap<String,String>();
  
  private void initDataNodeLookup()
  {
    // Cleared first so that removed or renamed parents do not linger; only the DataProvider
    // parents returned by findJoinDataNode are entered.
    _nodesLookupMap.clear();
    //Load up dataNodes into hashmap
    List<AbstractNode> dataNodes = findJoinDataNode();
    for ( AbstractNode dataNode : dataNodes )
    {
      _nodesLookupMap.put(dataNode.getMetadataId(), dataNode.getData().getName());
    } 
  }
  /**
   * Method getDefaultName
   *
   * @return Default name of the node
   */
  public String getDefaultName()
  {
    return WorkflowEditorLrb.get("DEFAULT_JOIN_NODE_NAME");
  }
  /**
   * Method isAllowedConnectionFrom
   *
   * @param node Node we are connecting from
   * @return true if connection allowed
   */  
  public boolean isAllowedConnectionFrom(Node node)
  {
    // The base check runs first and can veto the link. Only then is the source further limited to
    // data nodes or transform nodes, so any other node kind is refused even when the base allows
    // it.
    boolean allowed = super.isAllowedConnectionFrom(node);
    if(!allowed) return allowed;
    
    allowed = (node instanceof AbstractDataNode) || (node instanceof AbstractTransformNode);                             
    return allowed;
  }
  /**
   * Method allowMoreThanOneInputNode
   *
   * @return true if more than one input node allowed
   */  
  public boolean allowMoreThanOneInputNode()
  {
    // Returns true unconditionally, so a join accepts any number of incoming links; the minimum of
    // two data inputs is checked in validateNode instead.
    return true;
  }  
  /**
   * Method refactor
   *
   * @param node new node instance if metadataId has changed
   * @param isUndo is this refactor for undo/redo work
   * @throws Exception
   */
  public void refactor(Node node, boolean isUndo) throws Exception
  {
    // When the given node's metadata id has changed, the join metadata may still hold its old id.
    // Copies of the source nodes, key columns and output columns are made with every reference to
    // changed.getOldId() switched to the new id and name, and each copy goes to the undo filter
    // under its property name. The live metadata is not edited here. The base refactor runs
    // afterwards in every case, including when node is null.
    OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter) getUndoFilter();

    List list = new ArrayList();
    //The newId has changed in node parameter, the join data may be referencing the old ID
    //save node information for Undo/Redo work
    //pass changes into Undo filters so they can be applied
    if(node != null) {
      node.getModel().findLinksToNode(this);
      AbstractNode changed = (AbstractNode)node;

      NodeType nodeData = (NodeType)node.getData();
      JoinNodeType joinNode = (JoinNodeType)getData();
      JoinSourceNodesType joinSourceNodes = joinNode.getSourceNodes();
      JoinKeyColumnsType joinKeyColumns = joinNode.getKeyColumns();
      JoinOutputColumnsType joinOutputColumns = joinNode.getOutputColumns();
      JoinSourceNodesType saveJoinSourceNodes = null;
      // Source nodes and key columns may be null, so each is copied only when present; the
      // output-column copy further down is taken without such a check, so output columns must
      // exist.
      if(joinSourceNodes != null)
        saveJoinSourceNodes = (JoinSourceNodesType)MetaDataHelper.copyMetadataObject(joinSourceNodes);
      JoinKeyColumnsType saveJoinKeyColumns = null;
      if(joinKeyColumns != null)
        saveJoinKeyColumns = (JoinKeyColumnsType)MetaDataHelper.copyMetadataObject(joinKeyColumns);

      if(saveJoinSourceNodes != null) {           
        List<JoinSourceNodesType.SourceNode> sourceNodeList = saveJoinSourceNodes.getSourceNode();
        for(JoinSourceNodesType.SourceNode joinSourceNode : sourceNodeList) {
                // Matching is by metadata id, and both id and name are rewritten: if a parent's id
                // moved from N1 to N7, every N1 reference becomes N7 with the parent's current
                // name.
                if(joinSourceNode.getNodeId().equals(changed.getOldId())){
                    joinSourceNode.setNodeId(nodeData.getId());
                    joinSourceNode.setNodeName(nodeData.getName());
                }
            }

      }

      if(saveJoinKeyColumns != null) {
        List<JoinKeyColumnsType.JoinColumn> joinColumnList = saveJoinKeyColumns.getJoinColumn();
        for(JoinKeyColumnsType.JoinColumn jc : joinColumnList) {
          RefDBColumnType left = jc.getLeftColumn();
          RefDBColumnType right = jc.getRightColumn();
          // Each side of a pair is checked on its own, because the changed node may sit on the
          // left, the right or both.
          if(left.getNodeId().equals(changed.getOldId())){
            left.setNodeId(nodeData.getId());
            left.setNodeName(nodeData.getName());
          }
          if(right.getNodeId().equals(changed.getOldId())){
            right.setNodeId(nodeData.getId());
            right.setNodeName(nodeData.getName());
          }
        }
      }

      JoinOutputColumnsType saveJoinOutputColumns = (JoinOutputColumnsType)MetaDataHelper.copyMetadataObject(joinOutputColumns);
      List<RefDBColumnType> outputColumnsList = saveJoinOutputColumns.getRefDBColumn();
      for(RefDBColumnType jc : outputColumnsList) {
        if(jc.getNodeId().equals(changed.getOldId())){
          jc.setNodeId(nodeData.getId());
          jc.setNodeName(nodeData.getName());
        }
      }



      // Only lists that exist get an undo entry; the output columns always get one, even when no
      // reference matched the old id.
      if(saveJoinSourceNodes != null)
        undoFilter.prepareUndo(this, getContext(), JOIN_KEY_NODES, saveJoinSourceNodes); 
      if(saveJoinKeyColumns != null)
        undoFilter.prepareUndo(this, getContext(), JOIN_KEY_COLUMNS, saveJoinKeyColumns);
      undoFilter.prepareUndo(this, getContext(), JOIN_OUTPUT_COLUMNS, saveJoinOutputColumns);  
    }  
    super.refactor(node, isUndo);
  }
  //Need for Rename
  public void parentNodeNameChanged(Node node, String oldName)
  {
    //Need to update the joinSourceNodes, JoinKeyColumns, JoinOutputColumns, SQLExpression and
    //mark them accordingly on any change
    boolean updateSourceNodes = false;
    // The renamed parent keeps its metadata id, so references are matched by that id and only
    // their stored names are replaced, in copies of the three join lists. Each flag records
    // whether its list really changed, so only changed lists become a ComplexProperty, each
    // carrying the current live list as old data.
    boolean updateJoinColumns = false;
    boolean updateOutputColumns = false;
    
    JoinNodeType joinNode = (JoinNodeType)getData();
    JoinSourceNodesType joinSourceNodes = joinNode.getSourceNodes();

    JoinKeyColumnsType joinKeyColumns = joinNode.getKeyColumns();
    JoinSourceNodesType updateJoinSourceNodes = null;
    if(joinSourceNodes != null)
      updateJoinSourceNodes = (JoinSourceNodesType)MetaDataHelper.copyMetadataObject(joinSourceNodes);
    JoinKeyColumnsType updateJoinKeyColumns = null;
    if(joinKeyColumns != null)
      updateJoinKeyColumns = (JoinKeyColumnsType)MetaDataHelper.copyMetadataObject(joinKeyColumns);
    JoinOutputColumnsType updateJoinOutputColumns = (JoinOutputColumnsType)MetaDataHelper.copyMetadataObject(joinNode.getOutputColumns());
    
    // Both the id used for matching and the new name are read from the node's data, so the node
    // must already hold its new name when this runs.
    String nodeId = node.getData().getId();
    String newName = node.getData().getName();
            
    if(updateJoinSourceNodes != null) {           
        List<JoinSourceNodesType.SourceNode> sourceNodeList = updateJoinSourceNodes.getSourceNode();
        for(JoinSourceNodesType.SourceNode joinSourceNode : sourceNodeList) {
                if(joinSourceNode.getNodeId().equals(nodeId)){
                    joinSourceNode.setNodeName(newName);
                    updateSourceNodes = true;
                }
            }

    }

    if(updateJoinKeyColumns != null) {
      List<JoinKeyColumnsType.JoinColumn> joinColumnList = updateJoinKeyColumns.getJoinColumn();
      for(JoinKeyColumnsType.JoinColumn jc : joinColumnList) {
        if(jc.getLeftColumn().getNodeId().equals(nodeId)){
          jc.getLeftColumn().setNodeName(newName);
          updateJoinColumns = true;
        }
        if(jc.getRightColumn().getNodeId().equals(nodeId)){
          jc.getRightColumn().setNodeName(newName);
          updateJoinColumns = true;
        }
      }
    }
    
    List<RefDBColumnType> outputColumnList = updateJoinOutputColumns.getRefDBColumn();
    for(RefDBColumnType jc : outputColumnList) {
      if(jc.getNodeId().equals(nodeId)){
        jc.setNodeName(newName);
        updateOutputColumns = true;
      }
    }        
    //Process Key and outputColumns,
    //create composite data item and pass it to the undo filter
    List compositeData = new ArrayList();
    OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter) getUndoFilter();
    if(updateSourceNodes == true){
      ComplexProperty change = new ComplexProperty(JOIN_KEY_NODES, updateJoinSourceNodes);          
      change.setOldData(joinNode.getSourceNodes());
      compositeData.add(change);
    }
    if(updateJoinColumns == true){
      ComplexProperty change = new ComplexProperty(JOIN_KEY_COLUMNS, updateJoinKeyColumns);          
      change.setOldData(joinNode.getKeyColumns());
      compositeData.add(change);
    }
    if(updateOutputColumns == true){
      ComplexProperty change = new ComplexProperty(JOIN_OUTPUT_COLUMNS, updateJoinOutputColumns);          
      change.setOldData(joinNode.getOutputColumns());
      compositeData.add(change);
    }

    // Generated SQL uses node names, so any changed list adds a regenerate request; setProperty
    // recognises the SQL_EXPRESSION_GENERATE marker, and the old data is the current expression.
    if(updateSourceNodes == true || updateJoinColumns == true || updateOutputColumns == true){
      ComplexProperty change = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");          
      change.setOldData(getSQLExpression());
      compositeData.add(change);    
    }
    // The list is handed over even when it is empty. Clearing the id-to-name cache afterwards
    // makes the next getDataNodeName call reload names, so later SQL uses the new name.
    undoFilter.prepareUndoComplexPropertyList(this, getContext(), compositeData);         
    _nodesLookupMap.clear();
  }

  public boolean validate(boolean updateChildren)
  {
    // Runs the base checks, then re-checks every join reference against the current parents. All
    // edits happen on copies. Changed copies, plus a regenerate request for the SQL expression, go
    // to the undo filter as one list. The result is true only if the base checks, every join
    // reference and validateNode all pass.
    boolean valid = super.validate(updateChildren);    
    JoinNodeType joinNode = (JoinNodeType)getData();  
    // The auto-spec decides below whether output columns are rebuilt from the inputs or checked
    // one by one; getOutputColumns and its auto-spec must be non-null here.
    boolean autoOutput = joinNode.getOutputColumns().getAutoSpec().equals(AutoSpecType.YES);
    //Log validation messages only once since we loop through twice below    
    boolean messageJoinInvalidKey = false;
    boolean messageJoinInvalidColumn = false;
    //Will store this new data of JoinNodeType in undo data block and performs 
    //setProperty operation if the changes occur in following properties
    //else these added variables will just be ignored.
    boolean isJoinKeyNodesChanged = false;
    boolean isJoinKeyColumnsChanged = false;
    boolean isJoinOutputColumnsChanged = false;
    //work on copies of the join data
    JoinSourceNodesType joinSourceNodes = null;
    if(joinNode.getSourceNodes() != null)
      joinSourceNodes = (JoinSourceNodesType)MetaDataHelper.copyMetadataObject(joinNode.getSourceNodes());
    JoinKeyColumnsType joinKeyColumns = null;
    if(joinNode.getKeyColumns() != null)
      joinKeyColumns = (JoinKeyColumnsType)MetaDataHelper.copyMetadataObject(joinNode.getKeyColumns());  
    JoinOutputColumnsType joinOutputColumns = (JoinOutputColumnsType)MetaDataHelper.copyMetadataObject(joinNode.getOutputColumns());
    
    // uniqueAttrs keys each parent attribute by node name, attribute name and data type joined
    // with dots: node CUST with attribute AGE of type NUMBER gives CUST.AGE.NUMBER. A reference
    // therefore stays valid only when both name and type still match. inputNodesByName maps parent
    // names to nodes. selectColumnsByName will map each referenced node name to the last
    // source-node or key-column object seen for it.
    List<AbstractNode> inputNodes = findJoinDataNode();
    HashMap<String, AbstractNode> inputNodesByName = new HashMap<String, AbstractNode>();
    HashMap<String, Object> selectColumnsByName = new HashMap<String, Object>();
    HashMap<String, AttributeType> uniqueAttrs = new HashMap<String, AttributeType>();
   
    //build up new list of dataNodes and attributes for use in processing below
    for(AbstractNode inputNode : inputNodes) {
        inputNodesByName.put(inputNode.getData().getName(), inputNode);
        // Only DataProvider parents contribute attributes, and findJoinDataNode already returns
        // only those.
        if(inputNode instanceof DataProvider) {
            List<AttributeType> attributeType = ((DataProvider) inputNode).getAttributes().getAttribute();
            for(AttributeType attr : attributeType) {
                uniqueAttrs.put(inputNode.getData().getName() + "." + attr.getName() + "."
                    + attr.getDataType(), attr);
            }
           }
       }
//--------------------- Validate joinSourceNodes -------------------------      
    if(joinSourceNodes != null){
      // A source node whose name matches no parent becomes INVALID and loses its id. One that was
      // INVALID and now matches is revived with the parent's current id. Entries that are VALID
      // and still match are left alone.
      List<JoinSourceNodesType.SourceNode> sourceNodeList = joinSourceNodes.getSourceNode();
      for(JoinSourceNodesType.SourceNode joinSourceNode : sourceNodeList) {
          //set array list for later operation
          selectColumnsByName.put(joinSourceNode.getNodeName(), joinSourceNode);
          Object selectedArrtNode = null;
          AbstractNode inputAttr = (AbstractNode)inputNodesByName.get(joinSourceNode.getNodeName());
          if(inputAttr == null) {
              joinSourceNode.setStatus(AttributeStatus.INVALID);
              joinSourceNode.setNodeId(null);
              if(!messageJoinInvalidKey) {
                addMessage("JOIN_INVAL_KEY", MessageEnumType.WARNING);
                messageJoinInvalidKey = true;
              }
              valid = false; 
              isJoinKeyNodesChanged = true;

          } else if(joinSourceNode.getStatus() == AttributeStatus.INVALID) {
              joinSourceNode.setStatus(AttributeStatus.VALID);
              joinSourceNode.setNodeId(inputAttr.getMetadataId());
              isJoinKeyNodesChanged = true;

          } 
      }
      // Counts the INVALID entries left after the repairs above; each one fails validation, while
      // the message flag keeps the warning to a single entry.
      sourceNodeList = joinSourceNodes.getSourceNode();
      for(JoinSourceNodesType.SourceNode joinSourceNode : sourceNodeList) {
          if(joinSourceNode.getStatus() == AttributeStatus.INVALID) {
              if(!messageJoinInvalidKey) {
                addMessage("JOIN_INVAL_KEY", MessageEnumType.WARNING);
                messageJoinInvalidKey = true; 
              }
              valid = false;
          }
      }
    }  
//--------------------- Validate joinSourceColumns -------------------------       
      if(joinKeyColumns != null){
        // Each side of a pair is looked up in uniqueAttrs by node name, column name and data type.
        // A miss marks that side INVALID and clears its id. A hit on a side that was INVALID
        // revives it with the id of the parent it names. Both sides also overwrite
        // selectColumnsByName, so a node named in key columns is later judged by its last
        // key-column reference rather than by its source-node entry.
        List<JoinKeyColumnsType.JoinColumn> joinColumnList = joinKeyColumns.getJoinColumn();
        for(JoinKeyColumnsType.JoinColumn jc : joinColumnList) {
          //update names in KeyColumns Map
          selectColumnsByName.put(jc.getLeftColumn().getNodeName(), jc.getLeftColumn());
          selectColumnsByName.put(jc.getRightColumn().getNodeName(), jc.getRightColumn());
          Object selectedArrtNode = null;
          AttributeType inputAttr = uniqueAttrs.get(jc.getLeftColumn().getNodeName() +"."+ jc.getLeftColumn().getName() +"."
            + jc.getLeftColumn().getDataType());
      
          if(inputAttr == null) {
              jc.getLeftColumn().setStatus(AttributeStatus.INVALID);
              jc.getLeftColumn().setNodeId(null);

              if(!messageJoinInvalidKey) {
                  addMessage("JOIN_INVAL_KEY", MessageEnumType.WARNING);
                  messageJoinInvalidKey = true; 
              }
              valid = false; 
              isJoinKeyColumnsChanged = true;

          } else if(jc.getLeftColumn().getStatus() == AttributeStatus.INVALID) {
                 AbstractNode selectedNode = inputNodesByName.get(jc.getLeftColumn().getNodeName());
                 jc.getLeftColumn().setStatus(AttributeStatus.VALID);
                 jc.getLeftColumn().setNodeId(selectedNode.getMetadataId());
                 isJoinKeyColumnsChanged = true;

          }
         inputAttr = uniqueAttrs.get(jc.getRightColumn().getNodeName() +"."+ jc.getRightColumn().getName()+"."
          + jc.getRightColumn().getDataType());
          
          if(inputAttr == null) {
              jc.getRightColumn().setStatus(AttributeStatus.INVALID);
              jc.getRightColumn().setNodeId(null);

              if(!messageJoinInvalidKey) {
                  addMessage("JOIN_INVAL_KEY", MessageEnumType.WARNING);
                  messageJoinInvalidKey = true; 
              }
              valid = false; 
              isJoinKeyColumnsChanged = true;

          } else if(jc.getRightColumn().getStatus() == AttributeStatus.INVALID) {
                 AbstractNode selectedNode = inputNodesByName.get(jc.getRightColumn().getNodeName());
                 jc.getRightColumn().setStatus(AttributeStatus.VALID);
                 jc.getRightColumn().setNodeId(selectedNode.getMetadataId());
                 isJoinKeyColumnsChanged = true;
          }
        }
        // Same recount as for source nodes: any side still INVALID makes the node invalid.
        joinColumnList = joinKeyColumns.getJoinColumn();
        for(JoinKeyColumnsType.JoinColumn jc : joinColumnList) {
          if(jc.getLeftColumn().getStatus() == AttributeStatus.INVALID) {
              if(!messageJoinInvalidKey) {
                  addMessage("JOIN_INVAL_KEY", MessageEnumType.WARNING);
                  messageJoinInvalidKey = true; 
              }
              valid = false;
          }
          if(jc.getRightColumn().getStatus() == AttributeStatus.INVALID) {
              if(!messageJoinInvalidKey) {
                  addMessage("JOIN_INVAL_KEY", MessageEnumType.WARNING);
                  messageJoinInvalidKey = true; 
              }
              valid = false;
          }
        }
      }  
      
//------------------- If auto then build list from all data nodes and
//compare with output column 
//--------------------------------------------------------------------------   
    if(autoOutput) {
        //clear the joinOutputColumn List and start adding - there cannot be any invalids
        joinOutputColumns.getRefDBColumn().clear(); 
        //autoAttrs List contains the attributes of the joined nodes
        List<RefDBColumnType> autoAttrs = new ArrayList<RefDBColumnType>();
        // In auto mode the output list has just been emptied and is rebuilt from every attribute
        // of each parent whose last recorded reference is VALID, tagged with that parent's id and
        // name. Parents with no reference, or with an INVALID one, add nothing. The name generator
        // is built from the emptied list, so clashes are settled only among the rebuilt columns:
        // two parents that each have ID give ID and a second ID aliased ID1.
        for(AbstractNode node : inputNodes) {
            Object chkNode = selectColumnsByName.get(node.getData().getName());
            AttributeStatus status = null;
            if(chkNode instanceof RefDBColumnType) 
                status = ((RefDBColumnType)chkNode).getStatus();
            if(chkNode instanceof JoinSourceNodesType.SourceNode) 
                status = ((JoinSourceNodesType.SourceNode)chkNode).getStatus();

            if(chkNode != null && status == AttributeStatus.VALID && node instanceof DataProvider) {
                List<AttributeType> attrTypes = ((DataProvider)node).getAttributes().getAttribute();
                for(AttributeType attr : attrTypes) {
                    RefDBColumnType newAttr = new RefDBColumnType();
                    newAttr.setAlias(attr.getAlias());
                    newAttr.setDataType(attr.getDataType());
                    newAttr.setName(attr.getName());
                    newAttr.setNodeId(node.getMetadataId());
                    newAttr.setNodeName(node.getData().getName());
                    newAttr.setStatus(attr.getStatus());
                    autoAttrs.add(newAttr); 
                }
            }   
        }
        //update all attrs plus if auto plus overwrite of names from select attr
        if(autoAttrs.size() > 0)
         addOutputAttrs(joinOutputColumns, autoAttrs, new JoinOutputColumnNameGenerator(joinOutputColumns));
        // Auto mode always counts as a change, so the rebuilt list always goes to the undo filter
        // and children are always revalidated.
        updateChildren = true;
        isJoinOutputColumnsChanged = true;

    } else {
      // Each output column is judged by the reference stored under its node name. With no
      // reference it becomes INVALID. A reference that is INVALID turns a VALID column INVALID. A
      // VALID reference revives an INVALID column only if its node, name and data type key is
      // still in uniqueAttrs, taking the reference's node id. Columns whose state already agrees
      // are untouched.
      List<RefDBColumnType> joinColumnList = joinOutputColumns.getRefDBColumn();
      for(RefDBColumnType jc : joinColumnList) {
        
          Object chkNode = selectColumnsByName.get(jc.getNodeName());
          AttributeStatus status = null;
          String nodeId = null;
          if(chkNode instanceof RefDBColumnType) {
              status = ((RefDBColumnType)chkNode).getStatus();
              nodeId = ((RefDBColumnType)chkNode).getNodeId();
          }
          if(chkNode instanceof JoinSourceNodesType.SourceNode) {
              status = ((JoinSourceNodesType.SourceNode)chkNode).getStatus();
              nodeId = ((JoinSourceNodesType.SourceNode)chkNode).getNodeId();
          }
          //If chkNode is null - Then mark all attribute invalid
          if(chkNode == null) {
                jc.setStatus(AttributeStatus.INVALID);  //warning mark as invalid
                jc.setNodeId(null);
                if(!messageJoinInvalidColumn) {
                    addMessage("JOIN_INVAL_COLUMN", MessageEnumType.WARNING);
                    messageJoinInvalidColumn = true;
                }
                valid = false; 
                updateChildren = true;
                isJoinOutputColumnsChanged = true;

          } else if((status == AttributeStatus.INVALID) && 
              (jc.getStatus() == AttributeStatus.VALID)) {
              jc.setStatus(AttributeStatus.INVALID);  //warning mark as invalid
              jc.setNodeId(null);
              if(!messageJoinInvalidColumn) {
                  addMessage("JOIN_INVAL_COLUMN", MessageEnumType.WARNING);
                  messageJoinInvalidColumn = true;
              }
              valid = false; 
              updateChildren = true;
              isJoinOutputColumnsChanged = true;

          } else if((status == AttributeStatus.VALID) && 
              (jc.getStatus() == AttributeStatus.INVALID)) {
              AttributeType inputAttr = uniqueAttrs.get(jc.getNodeName() +"."+ jc.getName() +"." + jc.getDataType());
            
              if(inputAttr != null) {
                  jc.setStatus(AttributeStatus.VALID);  //mark as valid
                  jc.setNodeId(nodeId);
                  updateChildren = true;
                  isJoinOutputColumnsChanged = true;
              }
          }//end else if
      }//end for loop
    }//end else if autoOutput
    
    //Store the data in List and perform the operation
    List joinSetProperties = new ArrayList();
    OdmrSDMUndoFilter undoFilter = (OdmrSDMUndoFilter) getUndoFilter();
    // Only lists flagged as changed are sent, each as a ComplexProperty holding the edited copy
    // with the current live list as old data, under the names that setProperty accepts.
    if(isJoinKeyNodesChanged == true){
      ComplexProperty change = new ComplexProperty(JoinNode.JOIN_KEY_NODES, joinSourceNodes);          
      change.setOldData(joinNode.getSourceNodes());
      joinSetProperties.add(change);
    }
    if(isJoinKeyColumnsChanged == true){
      ComplexProperty change = new ComplexProperty(JoinNode.JOIN_KEY_COLUMNS, joinKeyColumns);          
      change.setOldData(joinNode.getKeyColumns());
      joinSetProperties.add(change);
    }
    if(isJoinOutputColumnsChanged == true){
      ComplexProperty change = new ComplexProperty(JoinNode.JOIN_OUTPUT_COLUMNS, joinOutputColumns);          
      change.setOldData(joinNode.getOutputColumns());
      joinSetProperties.add(change);
    }    
    //SQL Expression is always regenerated and stored in the metadata.
    ComplexProperty change = new ComplexProperty("SQL_EXPRESSION", "SQL_EXPRESSION_GENERATE");          
    change.setOldData(getSQLExpression());
    joinSetProperties.add(change);   
    undoFilter.prepareUndoComplexPropertyList(this, getContext(), joinSetProperties);

    if(valid)     //only run this after above processing
       valid = validateNode();  //perform specific node checks after generic checks finish
       
    // setState records the combined result. Children are revalidated when the caller asked for it
    // or when any output column changed above.
    setState(valid);   
    if(updateChildren)
       validateChildren();
    return valid;    
    
  }
  /**
   * Method findAvailableJoinDataNode  - returns the parent data nodes not yet resolved in the joins
   * @return List of data nodes not yet used in the joins
   */
  public List<AbstractNode> findAvailableJoinDataNode() 
  {
    // Returns the parents whose name is not among the VALID references listed by getResolveNodes,
    // in findJoinDataNode order. Matching is by name, so a parent named only by INVALID references
    // still counts as available.
    List<AbstractNode> inputNodes = findJoinDataNode();
    //Generate a list of resolved nodes that are referenced in the join data
    List<String> resolveNodes = getResolveNodes();    
    HashMap<String, Boolean> resolveNodeHash = new HashMap<String, Boolean>();
    //convert list to hashmap for quick lookup below on input nodes
    for(String str : resolveNodes) {
        resolveNodeHash.put(str, true);
    }
    //Now go through list of input nodes and determine if input node was resolved or not
    ArrayList<AbstractNode> validInputNodes = new ArrayList<AbstractNode>();
    for(AbstractNode inputNode : inputNodes) {
        Object str = resolveNodeHash.get(inputNode.getData().getName());
        if(str == null) {
            validInputNodes.add((AbstractNode)inputNode);
        }
    }
    return validInputNodes;
  }
  /**
   * Method getResolveNodes  - returns the names of nodes with valid references in the joins
   * @return the list
   */
  public List<String> getResolveNodes() 
  {
      // Collects distinct node names, first from VALID source nodes and then from VALID key-column
      // sides, in first-seen order; checkResolve only guards against duplicates. For example,
      // sources A (VALID) and B (INVALID) plus a VALID pair A–C give [A, C].
      JoinNodeType joinNode = (JoinNodeType)getData(); 
      ArrayList<String> resolveNodes = new ArrayList<String>();
      HashMap<String, Boolean> checkResolve = new HashMap<String, Boolean>();
      
      if(joinNode.getSourceNodes() != null){
        List<JoinSourceNodesType.SourceNode> sourceNodeList = joinNode.getSourceNodes().getSourceNode();
        for(JoinSourceNodesType.SourceNode sourceNode : sourceNodeList) {
                String str = sourceNode.getNodeName();
                if(sourceNode.getStatus() == AttributeStatus.VALID) {
                  Object strCheck = checkResolve.get(str);
                  if(strCheck == null) {
                    resolveNodes.add(str);
                    checkResolve.put(str, true);
                  }
                }
            }
      }
      if(joinNode.getKeyColumns() != null){
        List<JoinKeyColumnsType.JoinColumn> columnList = joinNode.getKeyColumns().getJoinColumn();
        for(JoinKeyColumnsType.JoinColumn jc : columnList) {
          String str = jc.getLeftColumn().getNodeName();
          if(jc.getLeftColumn().getStatus() == AttributeStatus.VALID) {
                Object strCheck = checkResolve.get(str);
                if(strCheck == null) {
                  resolveNodes.add(str);
                  checkResolve.put(str, true);
                }
          }
          str = jc.getRightColumn().getNodeName();
          if(jc.getRightColumn().getStatus() == AttributeStatus.VALID) {
                Object strCheck = checkResolve.get(str);
                if(strCheck == null) {
                  resolveNodes.add(str);
                  checkResolve.put(str, true);
                }
          }
        }
      }        
      return resolveNodes;    
  }
  /**
   * Method getUnResolveNodes  - returns the names of nodes with invalid references in the key columns
   * @return List of node names that cannot be resolved
   */
  public static List<String> getUnResolveNodes(JoinKeyColumnsType joinKeyColumns) 
  {      
      // Distinct names of nodes named by an INVALID key-column side; a null argument gives an
      // empty list. The order follows HashMap iteration, not the order of the pairs.
      HashMap<String, String> unresolveNodes = new HashMap<String, String>();
      if(joinKeyColumns != null){
        List<JoinKeyColumnsType.JoinColumn> columnList = joinKeyColumns.getJoinColumn();
        for(JoinKeyColumnsType.JoinColumn jc : columnList) {
          String str = jc.getLeftColumn().getNodeName();
          if(jc.getLeftColumn().getStatus() == AttributeStatus.INVALID) {
                Object strCheck = unresolveNodes.get(str);
                if(strCheck == null) {
                  unresolveNodes.put(str, str);
                }
          }
          str = jc.getRightColumn().getNodeName();
          if(jc.getRightColumn().getStatus() == AttributeStatus.INVALID) {
                Object strCheck = unresolveNodes.get(str);
                if(strCheck == null) {
                  unresolveNodes.put(str, str);
                }
          }
        }
      }  
      List<String> list = new ArrayList<String>(unresolveNodes.values());    
      return list;    
  }
  /**
   * Method getUnResolveNodes  - returns the names of source nodes with invalid status
   * @return List of node names that cannot be resolved
   */
  public static List<String> getUnResolveNodes(JoinSourceNodesType sourceNodes) 
  {      
      // A null argument gives an empty list. Each name appears once however many INVALID entries
      // carry it, and list order is not kept.
      HashMap<String, String> unresolveNodes = new HashMap<String, String>();
      if(sourceNodes != null){
        List<JoinSourceNodesType.SourceNode> sourceNodeList = sourceNodes.getSourceNode();
        for(JoinSourceNodesType.SourceNode joinNode : sourceNodeList) {
          String str = joinNode.getNodeName();
          if(joinNode.getStatus() == AttributeStatus.INVALID) {
                Object strCheck = unresolveNodes.get(str);
                if(strCheck == null) {
                  unresolveNodes.put(str, str);
                }
          }
        }
      }
      List<String> list = new ArrayList<String>(unresolveNodes.values());    
      return list;    
  }
   
  /**
   * Method getUnResolveNodes  - returns the names of nodes with invalid references in the joins
   * @return List of node names that cannot be resolved
   */
  public List<String> getUnResolveNodes() 
  {
      // Same scan as getResolveNodes but for INVALID entries, over the live metadata, so names
      // keep first-seen order with source nodes ahead of key columns. A name can appear both here
      // and in getResolveNodes when its references disagree.
      JoinNodeType joinNode = (JoinNodeType)getData(); 
      ArrayList<String> unresolveNodes = new ArrayList<String>();
      HashMap<String, Boolean> checkResolve = new HashMap<String, Boolean>();
      
      if(joinNode.getSourceNodes() != null){
        List<JoinSourceNodesType.SourceNode> sourceNodeList = joinNode.getSourceNodes().getSourceNode();
        for(JoinSourceNodesType.SourceNode sourceNode : sourceNodeList) {
                String str = sourceNode.getNodeName();
                if(sourceNode.getStatus() == AttributeStatus.INVALID) {
                  Object strCheck = checkResolve.get(str);
                  if(strCheck == null) {
                    unresolveNodes.add(str);
                    checkResolve.put(str, true);
                  }
                }
            }
      }
      if(joinNode.getKeyColumns() != null){
        List<JoinKeyColumnsType.JoinColumn> columnList = joinNode.getKeyColumns().getJoinColumn();
        for(JoinKeyColumnsType.JoinColumn jc : columnList) {
          String str = jc.getLeftColumn().getNodeName();
          if(jc.getLeftColumn().getStatus() == AttributeStatus.INVALID) {
                Object strCheck = checkResolve.get(str);
                if(strCheck == null) {
                  unresolveNodes.add(str);
                  checkResolve.put(str, true);
                }
          }
          str = jc.getRightColumn().getNodeName();
          if(jc.getRightColumn().getStatus() == AttributeStatus.INVALID) {
                Object strCheck = checkResolve.get(str);
                if(strCheck == null) {
                  unresolveNodes.add(str);
                  checkResolve.put(str, true);
                }
          }
        }
      }        
      return unresolveNodes;    
  }  

   /**
   * Method doesColumnExist  - returns true if column referenced is part of node
   * @return boolean
   */
  
  private boolean doesColumnExist(AbstractNode node, RefDBColumnType refDBColumn) 
  {
      // Matches on attribute name plus data type, joined with a dot, and ignores node names and
      // aliases: a column AGE of type NUMBER is looked up as AGE.NUMBER. A node that is not a
      // DataProvider never matches.
      if (node instanceof DataProvider) {
        java.util.List<AttributeType> attrList = ((DataProvider)node).getAttributes().getAttribute();
        for(AttributeType attr : attrList) {
          if((attr.getName()+"."+attr.getDataType()).equals((refDBColumn.getName()+"."+refDBColumn.getDataType())))
              return true;
        }
      }  
    return false;
  }
  
  /**
   * Method resolveNodes  - replaces unresolved node references with the given nodes
   * @return true if nothing is left unresolved
   */
  public boolean resolveNodes(JoinNodeType joinNode, List<String> unresolvePrevNodes, List<AbstractNode> resolveCurrentNodes) 
  {  
    // Old names are paired with new nodes by position: unresolvePrevNodes.get(i) is replaced by
    // resolveCurrentNodes.get(i), so the lists must line up and the second must be at least as
    // long. The given JoinNodeType is edited in place. If either list is null, nothing is replaced
    // and only the final check below runs.
    boolean unresolve = false;
    if((unresolvePrevNodes != null) && (resolveCurrentNodes != null)){    
      HashMap<String, AbstractNode> resolveCurrentNodeHash = new HashMap<String, AbstractNode>();
      HashMap<String, Object> resolveNodeHash = new HashMap<String, Object>();      
      //load up hashmaps with only valid attrs to compare against
      int i = 0;
      for(String str : unresolvePrevNodes) {
          // resolveCurrentNodeHash keeps old name to replacement node for the output-column pass.
          // resolveNodeHash records, for each new node name, the last reference updated for it.
          AbstractNode attrNode = resolveCurrentNodes.get(i);
          resolveCurrentNodeHash.put(str, attrNode);
          //Go through each selectNode and swap out invalid name to one we just validated
          if(joinNode.getSourceNodes() != null){
            // Every INVALID source node carrying the old name takes the new node's name and id and
            // becomes VALID unconditionally.
            List<JoinSourceNodesType.SourceNode> sourceNodeList = joinNode.getSourceNodes().getSourceNode();
            for(JoinSourceNodesType.SourceNode joinSourceNode : sourceNodeList) {
              //swap out unresolved names with newly validated names
              if((joinSourceNode.getStatus() == AttributeStatus.INVALID) &&
                (joinSourceNode.getNodeName().compareTo(str) == 0)) {
                joinSourceNode.setNodeName(attrNode.getData().getName());
                joinSourceNode.setNodeId(attrNode.getMetadataId());
                joinSourceNode.setStatus(AttributeStatus.VALID);
                resolveNodeHash.put(attrNode.getData().getName(), joinSourceNode);
              }            
            }
          }  
          if(joinNode.getKeyColumns() != null){
            List<JoinKeyColumnsType.JoinColumn> joinColumnList = joinNode.getKeyColumns().getJoinColumn();
            for(JoinKeyColumnsType.JoinColumn jc : joinColumnList) {
              // Key-column sides carrying the old name also take the new name and id, but turn
              // VALID only when doesColumnExist finds a column of the same name and type on the
              // new node; otherwise they stay INVALID while pointing at the new node.
              if((jc.getLeftColumn().getStatus() == AttributeStatus.INVALID) && (jc.getLeftColumn().getNodeName().compareTo(str) == 0)){
                jc.getLeftColumn().setNodeName(attrNode.getData().getName());
                jc.getLeftColumn().setNodeId(attrNode.getMetadataId());
                if(doesColumnExist(attrNode, jc.getLeftColumn()) == true)
                  jc.getLeftColumn().setStatus(AttributeStatus.VALID);
                resolveNodeHash.put(attrNode.getData().getName(), jc.getLeftColumn());
              }
              if((jc.getRightColumn().getStatus() == AttributeStatus.INVALID) && (jc.getRightColumn().getNodeName().compareTo(str) == 0)){
                jc.getRightColumn().setNodeName(attrNode.getData().getName());
                jc.getRightColumn().setNodeId(attrNode.getMetadataId());
                if(doesColumnExist(attrNode, jc.getRightColumn()) == true)
                  jc.getRightColumn().setStatus(AttributeStatus.VALID);
                resolveNodeHash.put(attrNode.getData().getName(), jc.getRightColumn());
              }
            }        
          }
          i++; 
      }
    //If auto then must go and build list from all data nodes and compare with
    //output column
     boolean autoOutput = joinNode.getOutputColumns().getAutoSpec().equals(AutoSpecType.YES);
     if(autoOutput) {
        List<AbstractNode> inputNodes = findJoinDataNode();      
        List<RefDBColumnType> autoAttrs = new ArrayList<RefDBColumnType>();
        for(AbstractNode node : inputNodes) {
            Object chkNode = resolveNodeHash.get(node.getData().getName());
            AttributeStatus status = null;
            if(chkNode instanceof RefDBColumnType) 
              status = ((RefDBColumnType)chkNode).getStatus();
            if(chkNode instanceof JoinSourceNodesType.SourceNode) 
              status = ((JoinSourceNodesType.SourceNode)chkNode).getStatus();
              
            if(chkNode != null && status == AttributeStatus.VALID 
               && node instanceof DataProvider) {
                List<AttributeType> attrTypes = ((DataProvider)node).getAttributes().getAttribute();
                for(AttributeType attr : attrTypes) {
                    RefDBColumnType newAttr = new RefDBColumnType();
                    newAttr.setAlias(attr.getAlias());
                    newAttr.setDataType(attr.getDataType());
                    newAttr.setName(attr.getName());
                    newAttr.setNodeId(node.getMetadataId());
                    newAttr.setNodeName(node.getData().getName());
                    newAttr.setStatus(attr.getStatus());
                    autoAttrs.add(newAttr); 
                }
            }       
            
        }
        //update all attrs plus if auto plus overwrite of names from select attr
        if(autoAttrs.size() > 0)
         addOutputAttrs(joinNode.getOutputColumns(), autoAttrs, new JoinOutputColumnNameGenerator(joinNode.getOutputColumns()));
      } else {
        // In manual mode each output column naming an old node is moved to its replacement. It is
        // marked VALID if the replacement has a column with the same name and type, and INVALID
        // otherwise; columns of other nodes are untouched.
        java.util.List<RefDBColumnType> attrList = joinNode.getOutputColumns().getRefDBColumn(); 
        for(RefDBColumnType attr : attrList) {
          AbstractNode resolveReplace = resolveCurrentNodeHash.get(attr.getNodeName());
          if(resolveReplace != null) { 
              attr.setNodeId(resolveReplace.getMetadataId());
              attr.setNodeName(resolveReplace.getData().getName());
              if(doesColumnExist(resolveReplace, attr) == true)
                  attr.setStatus(AttributeStatus.VALID);
              else
                  attr.setStatus(AttributeStatus.INVALID);
          }
        }
      }//end else
    }
    //if anything invalid is left then we are still unresolved
    do {
      // The result is true only when no INVALID entry is found. Any INVALID source node or
      // key-column side makes it false. Output columns are examined only inside the key-columns
      // block, and only while nothing INVALID has been found yet.
      if (joinNode.getSourceNodes() != null){
        List<JoinSourceNodesType.SourceNode> sourceNodeList = joinNode.getSourceNodes().getSourceNode();
        for(JoinSourceNodesType.SourceNode joinSourceNode : sourceNodeList) {
          if (joinSourceNode.getStatus() == AttributeStatus.INVALID) {
            unresolve = true;
            break;
          }
        }
      }
    } while(false);
    if (joinNode.getKeyColumns() != null){
      List<JoinKeyColumnsType.JoinColumn> joinColumnList = joinNode.getKeyColumns().getJoinColumn();
      for(JoinKeyColumnsType.JoinColumn jc : joinColumnList) {
        if(jc.getLeftColumn().getStatus() == AttributeStatus.INVALID) {
          unresolve = true;
          break;
        }
        if(jc.getRightColumn().getStatus() == AttributeStatus.INVALID) {
          unresolve = true;
          break;
        }
      }
      do {
        if (!unresolve) {
          java.util.List<RefDBColumnType> attrList = joinNode.getOutputColumns().getRefDBColumn();
          for(RefDBColumnType attr : attrList) {
              if(attr.getStatus() == AttributeStatus.INVALID) {
                  unresolve = true;
                  break;
              }
          }
        }
      }while(false);
    }
if (unresolve) 
   return false;
  else
  return true;       
}
  /**
   * Method removeInvalidNodes  - removes invalid source nodes, key columns and the output columns
   * of the invalid nodes
   */
  public void removeInvalidNodes(JoinNodeType joinNode) 
  {  
    // Edits the given metadata in place. INVALID source nodes are removed, and a key-column pair
    // is removed whole when either side is INVALID. The node name on each INVALID entry or side
    // goes into invalidNodeHash. Output columns are then removed when they are INVALID themselves
    // or belong to a name in invalidNodeHash.
    HashMap<String, Boolean> invalidNodeHash = new HashMap<String, Boolean>();
    // size ends up as the remaining count of the last list processed: the key columns when
    // present, else the source nodes, else it stays 0. A count of 0 empties the output list. For
    // example, two pairs with one INVALID side leave size 1, so the output columns are only
    // pruned.
    int size = 0;
    do {
    if(joinNode.getSourceNodes() != null){     

      List<JoinSourceNodesType.SourceNode> removeSelectNodes = new ArrayList<JoinSourceNodesType.SourceNode>();      
      List<JoinSourceNodesType.SourceNode> sourceNodeList = joinNode.getSourceNodes().getSourceNode();
      for(JoinSourceNodesType.SourceNode joinSourceNode : sourceNodeList) {
        if((joinSourceNode.getStatus() == AttributeStatus.INVALID)) {
          invalidNodeHash.put(joinSourceNode.getNodeName(), true);
          removeSelectNodes.add(joinSourceNode);
        }
      }
      if(removeSelectNodes.size() > 0)
      joinNode.getSourceNodes().getSourceNode().removeAll(removeSelectNodes);
      
      size = joinNode.getSourceNodes().getSourceNode().size();
    } 
    } while(false);
    do {    
      if(joinNode.getKeyColumns() != null){     
        List<JoinKeyColumnsType.JoinColumn> removeJoinColumns = new ArrayList<JoinKeyColumnsType.JoinColumn>();        
        List<JoinKeyColumnsType.JoinColumn> joinColumnList = joinNode.getKeyColumns().getJoinColumn();
        for(JoinKeyColumnsType.JoinColumn jc : joinColumnList) {
          boolean remove = false;
          if(jc.getLeftColumn().getStatus() == AttributeStatus.INVALID){
              invalidNodeHash.put(jc.getLeftColumn().getNodeName(), true);
              remove = true;
          }
          if(jc.getRightColumn().getStatus() == AttributeStatus.INVALID) {
            invalidNodeHash.put(jc.getRightColumn().getNodeName(), true);
            remove = true;
          }
          if (remove) 
            removeJoinColumns.add(jc);                  
        }
        if(removeJoinColumns.size() > 0)
        joinNode.getKeyColumns().getJoinColumn().removeAll(removeJoinColumns);   
        size = joinNode.getKeyColumns().getJoinColumn().size();
     }         
    } while(false);
      // if the number of source nodes or the number of join columns is 0 then the output attributes should be 0
      // We don't want to have any thing in output node if we are not using any data input nodes
      if(size == 0){
        joinNode.getOutputColumns().getRefDBColumn().clear();
    }else {
          //iterate through the output nodes and remove the ones that were marked invalid
          List<RefDBColumnType> removeOutputColumns = new ArrayList<RefDBColumnType>();      
          java.util.List<RefDBColumnType> attrList = joinNode.getOutputColumns().getRefDBColumn();

          for(RefDBColumnType attr : attrList) {
                //if status is invalid or the node was marked invalid then add to remove list
                if((attr.getStatus() == AttributeStatus.INVALID) ||
                  invalidNodeHash.get(attr.getNodeName()) != null)
                  removeOutputColumns.add(attr);
          }
          if(removeOutputColumns.size() > 0)
          joinNode.getOutputColumns().getRefDBColumn().removeAll(removeOutputColumns);
        }
  }  

  public boolean validateNode()
  {    
    // Every check runs even after one fails, so each broken rule adds its own warning: fewer than
    // two DataProvider parents, no output columns, more than 1000 output columns, or, when key
    // columns exist, a parent not named by any pair. A join with only source nodes skips the last
    // check.
    boolean valid = true;
      
      //Must have two or more Input nodes
      JoinNodeType joinNode = (JoinNodeType)getData(); 
      List<AbstractNode> nodesList = findJoinDataNode();
      if(nodesList.size() < 2 )
      {
          addMessage("JOIN_NO_DATA", MessageEnumType.WARNING);
          valid = false;
      } 
      //Must have one or more Output columns 
      JoinOutputColumnsType outputColumnList = joinNode.getOutputColumns();      
      if(outputColumnList.getRefDBColumn().size() == 0)
      {
          addMessage("JOIN_NO_OUTPUT", MessageEnumType.WARNING);
          valid = false;
      }     
      
      if(outputColumnList.getRefDBColumn().size() > 1000)
      {
          addMessage("JOIN_OUTPUT_EXCEED_LIMIT", MessageEnumType.WARNING);
          valid = false;
      }     
      
      //If an input node is not used in a join, then that is an error.
      JoinKeyColumnsType joinColumnList = joinNode.getKeyColumns(); 
      if(joinColumnList != null){ 
        if(areAllNodesUsedInKeys(this, joinNode.getKeyColumns()) == false)
        {
          addMessage("JOIN_NODE_NOT_USED_IN_KEY", MessageEnumType.WARNING);      
          valid = false;
        }
      }
      
    // The id-to-name cache is rebuilt whatever the outcome, so SQL generated after validation sees
    // the current parents.
    initDataNodeLookup();
    return valid;
  }
  
  public void handleNewConnectionFrom(Node node)
  {
    super.handleNewConnectionFrom(node);
    // A new parent can change which references resolve, so the node is revalidated at once,
    // children included.
    validate(true);
  }  
  public void handleRemoveConnectionFrom(Node node)
  {
    super.handleRemoveConnectionFrom(node);
    validateNodeRemoval(node, true);
  }
  
  public boolean validateNodeRemoval(Node node, boolean updateChildren)
  {
    // Removing a parent goes through the same full validation; references to its name then find no
    // match and are marked INVALID.
    return validate(updateChildren);  
  }  
  
  /**
   * Method getAttributes required in order to validate no two attributes have the same name.
   * The result is built from the output columns of this node.
   * @return Attributes of the output columns
   */   
  public Attributes getAttributes()
  {
    // Builds new AttributeType objects, so changing them does not touch the output columns. Each
    // exposed name is the alias when it has non-blank text, else the column name, and the alias is
    // left null: column AGE aliased CUST_AGE becomes attribute CUST_AGE.
    Attributes tempAttributes = new Attributes();
    List<RefDBColumnType> columns = ((JoinNodeType)getData()).getOutputColumns().getRefDBColumn();    
    for(RefDBColumnType column : columns) {
      AttributeType attribute = new AttributeType();
      String name = column.getAlias()!=null && !column.getAlias().trim().isEmpty() ? column.getAlias() : column.getName();
      attribute.setName(name);
      attribute.setAlias(null);
      attribute.setDataType(column.getDataType());
      attribute.setStatus(column.getStatus());
      tempAttributes.getAttribute().add(attribute);
    }
    return tempAttributes;
  }

  public String generateSQLExpressionOld()
  {
    // Builds the SQL without JOIN keywords. VALID output columns form the select list. Each
    // distinct source from VALID source nodes and fully VALID pairs becomes a comma-separated FROM
    // entry. Each pair becomes an equality in the WHERE clause, joined by AND, with the filter
    // appended last. Outer joins use the (+) marker on the side that may be missing: the right
    // column for left outer, the left for right outer, and both for full outer.
    StringBuffer sb = new StringBuffer(32000);
    StringBuffer selectAttrs = new StringBuffer(32000);
    StringBuffer joinAttrs = new StringBuffer(32000);
    StringBuffer dataNodesAttrs = new StringBuffer(1000);

    JoinNodeType joinNode = (JoinNodeType)getData();

    List<RefDBColumnType> refDBColumnList = joinNode.getOutputColumns().getRefDBColumn();
      for(RefDBColumnType jc : refDBColumnList) {
        if(jc.getStatus() == AttributeStatus.VALID) {
          if(selectAttrs.length() > 0)
            selectAttrs.append(", ");
          selectAttrs.append("\"" +getDataNodeName(jc.getNodeId())+ "\"" +"." +"\""+ jc.getName() + "\"");
          if(jc.getAlias() == null || jc.getAlias().length() == 0)
          {   selectAttrs.append("\n");
          }else {
              selectAttrs.append(" "+"\""  + jc.getAlias()+ "\"" + "\n" );
          }
        }
      }
    
  if(joinNode.getSourceNodes() != null) {
        List<JoinSourceNodesType.SourceNode> sourceNodeList = joinNode.getSourceNodes().getSourceNode();
        for(JoinSourceNodesType.SourceNode jc : sourceNodeList) {
        if(jc.getStatus() == AttributeStatus.VALID) {
        String replaceStr = "{INPUT_SOURCE:" + jc.getNodeId() + "}";
        replaceStr = replaceStr + " \"" +getDataNodeName(jc.getNodeId())+ "\"";
        // indexOf over the text built so far keeps each source to one FROM entry; the entry holds
        // both the id and the quoted name, so a node referenced many times is emitted once.
        if(dataNodesAttrs.indexOf(replaceStr) == -1) {
          if(dataNodesAttrs.length() > 0)
            dataNodesAttrs.append(", ");
          
          dataNodesAttrs.append(replaceStr +"\n");
        }
      }
    }
  }
   
    if(joinNode.getKeyColumns() != null){
        List<JoinKeyColumnsType.JoinColumn> joinColumnList;
        joinColumnList = joinNode.getKeyColumns().getJoinColumn();
           for(JoinKeyColumnsType.JoinColumn jc : joinColumnList) {
               if(jc.getLeftColumn().getStatus() == AttributeStatus.VALID && jc.getRightColumn().getStatus() == AttributeStatus.VALID) {
                String replaceStr = "{INPUT_SOURCE:" + jc.getLeftColumn().getNodeId() + "}";
                replaceStr = replaceStr + " \"" +getDataNodeName(jc.getLeftColumn().getNodeId())+ "\"";
                if(dataNodesAttrs.indexOf(replaceStr) == -1) {
                  if(dataNodesAttrs.length() > 0)
                    dataNodesAttrs.append(", ");
                  
                  dataNodesAttrs.append(replaceStr +"\n");
                }
                replaceStr = "{INPUT_SOURCE:" + jc.getRightColumn().getNodeId() + "}";
                replaceStr = replaceStr + " \"" +getDataNodeName(jc.getRightColumn().getNodeId())+ "\"";
                if(dataNodesAttrs.indexOf(replaceStr) == -1) {
                  if(dataNodesAttrs.length() > 0)
                    dataNodesAttrs.append(", ");
                  
                  dataNodesAttrs.append(replaceStr +"\n");
                }                           
                if(joinAttrs.length() > 0)
                  joinAttrs.append(" AND ");
                if(jc.getType().equals(JoinType.INNER)) {
                    joinAttrs.append("\""+getDataNodeName(jc.getLeftColumn().getNodeId())+ "\"" +"." +"\""+ jc.getLeftColumn().getName() +"\"") ;
                    joinAttrs.append(" = ");
                    joinAttrs.append("\""+getDataNodeName(jc.getRightColumn().getNodeId())+ "\"" +"." +"\""+ jc.getRightColumn().getName() + "\"" + "\n");
                } else if(jc.getType().equals(JoinType.LEFT_OUTER)) {
                    joinAttrs.append("\""+getDataNodeName(jc.getLeftColumn().getNodeId())+ "\"" +"." +"\""+ jc.getLeftColumn().getName()+ "\""); 
                    joinAttrs.append(" = ");
                    joinAttrs.append("\""+getDataNodeName(jc.getRightColumn().getNodeId())+ "\""  +"." +"\"" + jc.getRightColumn().getName() +"\"" + " (+)" + "\n");
                } else if(jc.getType().equals(JoinType.RIGHT_OUTER)) {
                    joinAttrs.append("\""+getDataNodeName(jc.getLeftColumn().getNodeId())+ "\""+"." +"\""+ jc.getLeftColumn().getName() +"\"" + " (+)"); 
                    joinAttrs.append(" = ");
                    joinAttrs.append("\""+getDataNodeName(jc.getRightColumn().getNodeId())+ "\"" + "." +"\"" + jc.getRightColumn().getName() + "\"" + "\n");
                } else if(jc.getType().equals(JoinType.FULL_OUTER)) {
                    joinAttrs.append("\""+getDataNodeName(jc.getLeftColumn().getNodeId())+ "\""+"." +"\""+ jc.getLeftColumn().getName() + "\"" + " (+)"); 
                    joinAttrs.append(" = ");
                    joinAttrs.append("\""+getDataNodeName(jc.getRightColumn().getNodeId())+ "\""  +"." +"\"" + jc.getRightColumn().getName() +"\"" + " (+)" + "\n");
                }
                  
               }
           }
    }
  //Must augment joinAttrs with filter piece if one exists
  if(joinNode.getFilter() != null){
    if( joinNode.getFilter().trim().length() > 0){
      if(joinAttrs.length() > 0)
        joinAttrs.append(" AND ");
        joinAttrs.append(joinNode.getFilter());
    }
  }
  
  sb.append("SELECT " +((generateSQLInlineHint()) ? "/*+ inline */" : "") + "\n");
  sb.append(selectAttrs + "\n");
  sb.append("FROM" + "\n");
  sb.append(dataNodesAttrs + "\n");
          
  if(joinAttrs.length() > 0)
        sb.append("WHERE" + "\n");
        sb.append(joinAttrs);
        
    return  wrapExpressionInWithClause(sb.toString());    
  }

  

  public String getSQLExpressionForValidate(String clause) throws SQLException 
  {
    // Returns the input SQL as it would be with a candidate filter clause, without keeping that
    // filter. The filter on the live metadata is swapped and the expression regenerated,
    // getInputSQL is read, and then the original filter is put back and the expression regenerated
    // again.
    JoinNodeType joinNode = (JoinNodeType)getData(); 
    
    // if there are not keys and not sources there is noting to do here
    if (joinNode.getKeyColumns() == null && joinNode.getSourceNodes() == null)
        return null;
    
    // if there are no output columns there is noting to do here
    if (joinNode.getOutputColumns().getRefDBColumn().size() == 0)
        return null;
    
    String origClause = joinNode.getFilter();
    joinNode.setFilter(clause);          
    String ret = null;
    
    // filter must be generated for getInputSQL to get it
    joinNode.setSQLExpression(generateSQLExpression());
    //Now obtain the sql
    ret = getInputSQL();
    
    //restore filter back to the original
    joinNode.setFilter(origClause);
    // Regenerating after the restore brings the stored expression back in line with the original
    // filter.
    joinNode.setSQLExpression(generateSQLExpression());
    return ret;
  }
 

  //Generates the expression using the given filter clause


public String generateSQLExpression(String joinClause)
  {
    // Builds SELECT, then the select list, then FROM with sources and joins, and uses the given
    // clause as the only WHERE content; a null or blank clause leaves WHERE out. VALID source
    // nodes add comma-separated FROM entries. Fully VALID key pairs become JOIN ... ON clauses
    // chained after the first pair's left source. Each source is written as an {INPUT_SOURCE:id}
    // token followed by the quoted node name.
    StringBuffer sb = new StringBuffer(32000);
    StringBuffer selectAttrs = new StringBuffer(32000);
    StringBuffer joinAttrs = new StringBuffer(32000);
    StringBuffer dataNodesAttrs = new StringBuffer(1000);

    JoinNodeType joinNode = (JoinNodeType)getData();

    List<RefDBColumnType> refDBColumnList = joinNode.getOutputColumns().getRefDBColumn();
      for(RefDBColumnType jc : refDBColumnList) {
        if(jc.getStatus() == AttributeStatus.VALID) {
          if(selectAttrs.length() > 0)
            selectAttrs.append(", ");
          // The node part is looked up by the column's id through getDataNodeName, not taken from
          // its stored name, so node CUST, column AGE, alias A gives "CUST"."AGE" "A".
          selectAttrs.append("\"" +getDataNodeName(jc.getNodeId())+ "\"" +"." +"\""+ jc.getName() + "\"");
          if(jc.getAlias() == null || jc.getAlias().length() == 0)
          {   selectAttrs.append("\n");
          }else {
              selectAttrs.append(" "+"\""  + jc.getAlias()+ "\"" + "\n" );
          }
        }

      } // by this time we have only all the valid components on the select column attribute
    
  if(joinNode.getSourceNodes() != null) {
        List<JoinSourceNodesType.SourceNode> sourceNodeList = joinNode.getSourceNodes().getSourceNode();
        for(JoinSourceNodesType.SourceNode jc : sourceNodeList) {
        if(jc.getStatus() == AttributeStatus.VALID) {
        String replaceStr = "{INPUT_SOURCE:" + jc.getNodeId() + "}";
        replaceStr = replaceStr + " \"" +getDataNodeName(jc.getNodeId())+ "\"";
        // Same text-based duplicate check as the FROM list uses elsewhere, so each source node
        // appears once.
        if(dataNodesAttrs.indexOf(replaceStr) == -1) {
          if(dataNodesAttrs.length() > 0)
            dataNodesAttrs.append(", ");
          
          dataNodesAttrs.append(replaceStr +"\n");
        }
      }
    }
  }

    if(joinNode.getKeyColumns() != null){
        List<JoinKeyColumnsType.JoinColumn> joinColumnList;
        joinColumnList = joinNode.getKeyColumns().getJoinColumn();
        
        // the first valid left source starts the FROM clause, every other source is joined to it
        String dataSource = null;
        // dataSource holds the id of the base source that opens the join chain. tempDataSource
        // holds the id of the source the current pair brings in, the right side unless changed
        // below.
        String tempDataSource = null;
        // join conditions per joined source, kept in key column order
        HashMap<String, String> joinMap = new LinkedHashMap<String, String>();
        
        // Example with pairs A.x = B.y INNER, then C.z = A.w LEFT OUTER. The first pair makes A
        // the base and gives INNER JOIN B ON "A"."x" = "B"."y". The second pair has the base on
        // its right, so C is joined in as RIGHT OUTER JOIN C ON "C"."z" = "A"."w", which still
        // keeps all rows of C. Pairs with an INVALID side are skipped.
        for(JoinKeyColumnsType.JoinColumn jc : joinColumnList) {
        
            if(jc.getLeftColumn().getStatus() == AttributeStatus.VALID && jc.getRightColumn().getStatus() == AttributeStatus.VALID) {
 				String replaceStr = null;
                String joinStr = null;
                String leftStr = null;
                String rightStr = null;
                boolean swapLiterals = false;
                tempDataSource = jc.getRightColumn().getNodeId();
                // The first VALID pair fixes the base: its left node is appended to the FROM list
                // and its right node is joined in.
                if (dataSource == null){
                        dataSource = jc.getLeftColumn().getNodeId();
                        replaceStr = "{INPUT_SOURCE:" + dataSource + "}"+ " \"" +getDataNodeName(jc.getLeftColumn().getNodeId())+ "\"";
                        dataNodesAttrs.append(replaceStr +"\n");
                        leftStr = "\"" + getDataNodeName(jc.getLeftColumn().getNodeId())+ "\"" + "." +
                               "\"" + jc.getLeftColumn().getName() + "\""; 
			            rightStr = "\"" +getDataNodeName(jc.getRightColumn().getNodeId())+ "\"" + "." +
                               "\"" + jc.getRightColumn().getName() + "\"";  
                } else if (dataSource.compareTo(jc.getRightColumn().getNodeId()) == 0) {
                        tempDataSource = jc.getLeftColumn().getNodeId();
 		                leftStr = "\"" + getDataNodeName(jc.getLeftColumn().getNodeId())+ "\"" + "." +
                                "\"" + jc.getLeftColumn().getName() + "\"";  
                		rightStr = "\"" +getDataNodeName(jc.getRightColumn().getNodeId())+ "\""  + "." +
                               "\"" + jc.getRightColumn().getName() + "\"";
						swapLiterals = true;
                } else {
		                leftStr = "\"" +getDataNodeName(jc.getRightColumn().getNodeId())+ "\"" + "." + 
                                    "\"" + jc.getRightColumn().getName() + "\"";
                        rightStr = "\"" + getDataNodeName(jc.getLeftColumn().getNodeId())+ "\"" + "." +
                               "\"" + jc.getLeftColumn().getName() + "\"";
                }
                    
                if(jc.getType().equals(JoinType.INNER)) {
                    joinStr = "INNER JOIN ";
                } else if(jc.getType().equals(JoinType.LEFT_OUTER)) {
					if(swapLiterals == true) 
						joinStr = "RIGHT OUTER JOIN ";	
					else
                    	joinStr = "LEFT OUTER JOIN ";	
                } else if(jc.getType().equals(JoinType.RIGHT_OUTER)) {
					if(swapLiterals == true) 
						joinStr = "LEFT OUTER JOIN ";
					else
                    	joinStr = "RIGHT OUTER JOIN ";	
                } else if(jc.getType().equals(JoinType.FULL_OUTER)) {
                    joinStr = "FULL OUTER JOIN ";	
                }
                          
                replaceStr = "{INPUT_SOURCE:" + tempDataSource + "}"+ " \"" +getDataNodeName(tempDataSource)+ "\"";
                joinStr = joinStr + replaceStr;
                String hashStr = null;
                String hashVal = null;
                // The map key is the join keyword plus the joined source, so pairs that join the
                // same source with the same type share one ON clause, with conditions joined by
                // "AND": two INNER pairs A–B give INNER JOIN B ON a1 = b1 AND a2 = b2. The
                // LinkedHashMap keeps first-seen order for output.
                if (joinMap.containsKey(joinStr)) {
                    hashVal = (String) joinMap.get(joinStr);
                    hashStr = hashVal;
                    hashStr = hashStr + "\nAND " + leftStr + " = " + rightStr;
                } else {
                    hashStr = leftStr + " = " + rightStr;
                }
                joinMap.put(joinStr,hashStr);
              
            }//---end of if valid
    
        }//end of foreach loop
        // Each entry is written as a line with the join keyword and source, followed by an ON line
        // with its conditions, after the base FROM entry.
        Iterator itr = joinMap.keySet().iterator();
        while(itr.hasNext()) {
           Object key = itr.next();
           dataNodesAttrs.append("\n" + key);
           dataSource = (String) key;
           String tempStr = (String) joinMap.get(dataSource);
           dataNodesAttrs.append("\nON " + tempStr);
        }

  }//end of if not null

  //Must augment joinAttrs with filter piece if one exists
  if(joinClause != null){
    if( joinClause.trim().length() > 0){
      if(joinAttrs.length() > 0)
        joinAttrs.append(" AND ");
        joinAttrs.append(joinClause);
    }
  }
  
  // generateSQLInlineHint decides whether the SELECT carries the inline hint comment.
  sb.append("SELECT " +((generateSQLInlineHint()) ? "/*+ inline */" : "") + "\n");
  sb.append(selectAttrs + "\n");
  sb.append("FROM" + "\n");
  sb.append(dataNodesAttrs + "\n");
          
  if(joinAttrs.length() > 0)
        sb.append("WHERE" + "\n");
        sb.append(joinAttrs);

  return  wrapExpressionInWithClause(sb.toString());    
  }

  public String generateSQLExpression()
  {
    JoinNodeType joinNode = (JoinNodeType)getData();
    // Uses the node's stored filter as the WHERE content.
    return generateSQLExpression(joinNode.getFilter());
  }  
  
  public void setProperty(String propertyName, Object value)
  {
    // Applies one named change to the live metadata. Non-null key columns turn useCartesian off
    // and non-null source nodes turn it on, so the latest non-null list decides the mode; a null
    // value leaves the flag as it is. Key, source and output changes clear the id-to-name cache.
    // For SQL_EXPRESSION, the value SQL_EXPRESSION_GENERATE regenerates the expression from
    // current data; any other value, null included, is stored as given.
    JoinNodeType joinNode = (JoinNodeType)getData(); 
    if (propertyName.equals(JOIN_KEY_COLUMNS) ) {  
      JoinKeyColumnsType keyColumns = (JoinKeyColumnsType)value;
      joinNode.setKeyColumns( keyColumns );
      if(keyColumns != null){
        joinNode.setUseCartesian(false);
      }
       _nodesLookupMap.clear(); 
    }  else if (propertyName.equals(JOIN_KEY_NODES) ) {
      JoinSourceNodesType sourceNodes = (JoinSourceNodesType)value;
      joinNode.setSourceNodes(sourceNodes);
      if(sourceNodes != null){
        joinNode.setUseCartesian(true);
      }
      _nodesLookupMap.clear(); 
    }  else if (propertyName.equals(JOIN_OUTPUT_COLUMNS) ) {
      joinNode.setOutputColumns( (JoinOutputColumnsType)value);
      _nodesLookupMap.clear(); 
    } else if (propertyName.equals(JOIN_FILTER) ) {
        joinNode.setFilter((String)value);
    } else if (propertyName.equals("SQL_EXPRESSION") ) {
        if(value != null && value.equals("SQL_EXPRESSION_GENERATE") ) {
          joinNode.setSQLExpression(generateSQLExpression());
        } else {
          joinNode.setSQLExpression((String) value);
        }
    } else {    
      super.setProperty(propertyName, value);
    }    
  }               
    
   public Object getProperty(ComplexProperty complexProperty) 
   {
    // For the four join properties this returns the old data held by the ComplexProperty, not the
    // node's current value. Any other name, SQL_EXPRESSION included, goes to the superclass lookup
    // by name.
    Object obj = null;     
    if ( complexProperty.getPropertyName().equals(JOIN_KEY_COLUMNS) ) {
        obj = complexProperty.getOldData();
    }  else if ( complexProperty.getPropertyName().equals(JOIN_KEY_NODES) ) {
        obj = complexProperty.getOldData();
    }  else if ( complexProperty.getPropertyName().equals(JOIN_OUTPUT_COLUMNS) ) {
        obj = complexProperty.getOldData();
    } else if ( complexProperty.getPropertyName().equals(JOIN_FILTER) ) {
        obj = complexProperty.getOldData();
    } else {
        obj = super.getProperty(complexProperty.getPropertyName());
    }

    return obj;
   }
  
  
  public Object getProperty(String propertyName)
  {
    Object obj = null;
    JoinNodeType joinNode = (JoinNodeType)getData(); 
    if (propertyName.equals(JOIN_KEY_COLUMNS) ) {
        obj = joinNode.getKeyColumns();
    }  else if (propertyName.equals(JOIN_KEY_NODES) ) {
        obj = joinNode.getSourceNodes();
    }  else if (propertyName.equals(JOIN_OUTPUT_COLUMNS) ) {
        obj = joinNode.getOutputColumns();
    } else if (propertyName.equals(JOIN_FILTER) ) {
        obj = joinNode.getFilter();
    } else if (propertyName.equals("SQL_EXPRESSION") ) {
        obj = joinNode.getSQLExpression();
    } else {
        obj = super.getProperty(propertyName);
    }
    return obj;
  }  
  /**
   * Method getDataNodeName  returns the name of a data node
   *
   * @param id MetadataId of Node to search for
   * @return The name of node
   */
  public String getDataNodeName(String id)
  {
    //Load up dataNodes into hashmap
    if(_nodesLookupMap.size() == 0){
        // The cache is filled only when it is empty, so one that holds any entry is used as it is
        // until something clears it. An id that is not a current parent yields null.
        initDataNodeLookup();
    } 
    return _nodesLookupMap.get(id);
  } 
  /**
   * Method findJoinDataNode  returns the data node parents of a JoinNode
   *
   * @return List of AbstractNode
   */
  public List<AbstractNode> findJoinDataNode() 
  {
    // Keeps only parents that are DataProvider instances, in findParentNodes order.
    List<AbstractNode> dataNodes = new ArrayList<AbstractNode>();      
    List<AbstractNode> allParents = findParentNodes();    
    for(AbstractNode node : allParents) {          
      if(node instanceof DataProvider)           
        dataNodes.add(node);
    }     
    return dataNodes;
  }    
 
  public static List<AbstractNode> findDataNodesUsedInJoins(JoinNode joinNode, JoinSourceNodesType sourceNodes) 
  {
    // Returns each parent data node named by id in the given source nodes, once each, whatever the
    // entry's status. Ids that are null or not a current parent are skipped. Order follows HashMap
    // iteration, and sourceNodes must not be null.
    HashMap<String,AbstractNode> dataNodeHash = new HashMap<String, AbstractNode>();
    HashMap<String,AbstractNode> parentDataNodeHash = new HashMap<String, AbstractNode>();
    List<AbstractNode> attrNodes = joinNode.findJoinDataNode();
    //transfer all data nodes from list to hash to be used as reference in below loops
    for(AbstractNode node : attrNodes) {          
      parentDataNodeHash.put(node.getMetadataId(), node);
    }    
    
    //go though list and see if we have a node associated with it
    //add to hash if it is new
    List<JoinSourceNodesType.SourceNode> sourceNodeList = sourceNodes.getSourceNode();
    for(JoinSourceNodesType.SourceNode jc : sourceNodeList) {
       String metadataId = jc.getNodeId();
        if(metadataId != null){
            AbstractNode datanode = parentDataNodeHash.get(metadataId);
              if(datanode != null)  {
                dataNodeHash.put(metadataId, datanode);
            }
        }   
    }        
    return new ArrayList<AbstractNode>(dataNodeHash.values());    
  }
  
  public static List<AbstractNode> findDataNodesUsedInJoins(JoinNode joinNode, JoinKeyColumnsType keyColumns) 
  {
    // Same as the source-node version, but ids are taken from both sides of every pair; a node
    // used in several pairs is returned once.
    HashMap<String,AbstractNode> dataNodeHash = new HashMap<String, AbstractNode>();
    HashMap<String,AbstractNode> parentDataNodeHash = new HashMap<String, AbstractNode>();
    List<AbstractNode> attrNodes = joinNode.findJoinDataNode();
    //transfer all data nodes from list to hash to be used as reference in below loops
    for(AbstractNode node : attrNodes) {          
      parentDataNodeHash.put(node.getMetadataId(), node);
    }    
    
    //go though list and see if we have a node associated with it
    //add to hash if it is new
    List<JoinKeyColumnsType.JoinColumn> columnList = keyColumns.getJoinColumn();
    for(JoinKeyColumnsType.JoinColumn jc : columnList) {
       String metadataId = jc.getLeftColumn().getNodeId();
        if(metadataId != null){
            AbstractNode datanode = parentDataNodeHash.get(metadataId);
              if(datanode != null)  {
                dataNodeHash.put(metadataId, datanode);
            }
        }   
       metadataId = jc.getRightColumn().getNodeId();
        if(metadataId != null){
            AbstractNode datanode = parentDataNodeHash.get(metadataId);
              if(datanode != null)  {
                dataNodeHash.put(metadataId, datanode);
            }
        }   
    }        
    return new ArrayList<AbstractNode>(dataNodeHash.values());    
  }  

  /**
  * Method areAllNodesUsedInKeys  returns true if all the parent nodes of the join node are associated
  * with the key columns of a join
  *
  **/
  public static boolean areAllNodesUsedInKeys(JoinNode joinNode, JoinKeyColumnsType keyColumns) 
  {
    // Starts with all parent data nodes by id and crosses off each id named on either side of any
    // pair, whatever its status; the result is true only if none remain. With parents A, B and C
    // and a single pair A–B, C remains, so the result is false. With no parents the result is
    // true.
    HashMap<String,AbstractNode> parentDataNodeHash = new HashMap<String, AbstractNode>();
    List<AbstractNode> dataNodes = joinNode.findJoinDataNode();
    //transfer all data nodes from list to hash; this will be used to keep tabs on what nodes are used in keys
    for(AbstractNode node : dataNodes )
      parentDataNodeHash.put( node.getMetadataId(), node );
    
    List<JoinKeyColumnsType.JoinColumn> columnList = keyColumns.getJoinColumn();
    for(JoinKeyColumnsType.JoinColumn jc : columnList) {
       String metadataId = jc.getLeftColumn().getNodeId();
        if(metadataId != null && parentDataNodeHash.get(metadataId) != null)  
            parentDataNodeHash.remove(metadataId);
       metadataId = jc.getRightColumn().getNodeId();
        if(metadataId != null && parentDataNodeHash.get(metadataId) != null)  
            parentDataNodeHash.remove(metadataId);
    }        
    
    if (parentDataNodeHash.size() > 0)
       return false;
     else 
       return true;
  }

  public static void addKey(JoinSourceNodesType joinSourceNode, List<AbstractNode> nodes)
  {
      // Appends one VALID entry per node with its current id and name. Entries already present are
      // not checked, so passing the same node twice lists it twice.
      for(AbstractNode node : nodes) {
          JoinSourceNodesType.SourceNode sourceNode = new JoinSourceNodesType.SourceNode();
          sourceNode.setNodeId(node.getMetadataId());
          sourceNode.setNodeName(node.getData().getName());
          sourceNode.setStatus(AttributeStatus.VALID);
          joinSourceNode.getSourceNode().add(sourceNode);
      }    
  }
  
  public static void addKey(JoinKeyColumnsType joinKeyColumns, Node leftNode, AttributeType leftAttr, Node rightNode, AttributeType rightAttr, JoinType joinType)
  {
    // Both sides are flagged as keys with "Yes" and take name, data type and status from the given
    // attributes, plus the owning node's id and name; no alias is set. The pair is appended with
    // the given join type.
    RefDBColumnType refDBColumn1 = new RefDBColumnType();
    refDBColumn1.setDataType(leftAttr.getDataType());
    refDBColumn1.setKey("Yes");    
    refDBColumn1.setName(leftAttr.getName());
    refDBColumn1.setNodeId(leftNode.getMetadataId());
    refDBColumn1.setNodeName(leftNode.getData().getName());                                                       
    refDBColumn1.setStatus(leftAttr.getStatus());
    
    RefDBColumnType refDBColumn2 = new RefDBColumnType();
    refDBColumn2.setDataType(rightAttr.getDataType());
    refDBColumn2.setKey("Yes");    
    refDBColumn2.setName(rightAttr.getName());
    refDBColumn2.setNodeId(rightNode.getMetadataId());
    refDBColumn2.setNodeName(rightNode.getData().getName());                                                       
    refDBColumn2.setStatus(rightAttr.getStatus());

    JoinKeyColumnsType.JoinColumn joinColumn = new JoinKeyColumnsType.JoinColumn();
    joinColumn.setLeftColumn(refDBColumn1);
    joinColumn.setRightColumn(refDBColumn2);
    joinColumn.setType(joinType);
    joinKeyColumns.getJoinColumn().add(joinColumn);
  }
 
    public static void removeKey(JoinKeyColumnsType joinKeyColumns, List<JoinKeyColumnsType.JoinColumn> columnList)
  {
    // Every entry in the key list that equals one in columnList is removed; the output columns are
    // not touched.
    joinKeyColumns.getJoinColumn().removeAll(columnList);
  } 
  
  public static void addOutputAttrs(JoinOutputColumnsType joinOutputColumns, List<RefDBColumnType> colList, JoinOutputColumnNameGenerator colNameGenerator)
  {      
    // An incoming column counts as present when an output column has the same node id and a name
    // equal to the incoming alias, or to its name if the alias is blank. New columns are copies.
    // If that alias-or-name is already used by any output column, the copy gets a generated alias
    // such as ID1; otherwise the name is registered. The name check spans all nodes, while the
    // presence check covers only the same node.
    List<RefDBColumnType> attrCompareList = joinOutputColumns.getRefDBColumn();
    for(RefDBColumnType outAttr : colList) {  
      String selectListName = outAttr.getAlias()!=null && outAttr.getAlias().trim().length() > 0 ? outAttr.getAlias() : outAttr.getName();
      boolean found = false;
      for(RefDBColumnType joinCol : attrCompareList) {              
        if (outAttr.getNodeId().compareTo(joinCol.getNodeId()) == 0 && selectListName.compareTo(joinCol.getName()) == 0) {                
                found = true;
                break;
            }     
      }
      if(!found)  {
        RefDBColumnType newColumn = (RefDBColumnType)MetaDataHelper.copyMetadataObject(outAttr);
        if (colNameGenerator.doesNameExist(selectListName)) {                   
                    String newName = colNameGenerator.GenerateColumnName(selectListName, true);
                    newColumn.setAlias(newName);                                      
        }
        else 
            colNameGenerator.addUniqueName(selectListName);        
        joinOutputColumns.getRefDBColumn().add(newColumn);
      }
    }      
  }
  
  
  public static void removeOutputAttrs(JoinOutputColumnsType joinOutputColumns,List<RefDBColumnType> colList, JoinOutputColumnNameGenerator colNameGenerator)
  { 
    // Names are released from the generator before the columns are removed, so later additions may
    // reuse them; a null generator skips that step.
    if (colNameGenerator != null) {
         for(RefDBColumnType col : colList) {
             colNameGenerator.removeUniqueName(col);
         }
    }            
    joinOutputColumns.getRefDBColumn().removeAll(colList);
  }
  
  
  /**
   * Method addOutputAttrs  adds output columns for the attributes of the valid parent nodes
   * referenced in the join data of the given join node
   * @param joinOutputColumns output columns to add to
   * @param joinNode the join node
   * @return number of attributes found
   */     
  public static int addOutputAttrs(JoinOutputColumnsType joinOutputColumns, JoinNode joinNode)  
  {
    // Collects the attributes of every parent named by a VALID reference in the node's live join
    // data, then adds them through the list version, using a generator built from the target list.
    // Key-column sides are entered after source nodes, so the key-column status decides for a node
    // named in both. The return value counts the attributes collected, including ones skipped as
    // already present.
    List<AbstractNode> nodes = joinNode.findParentNodes();
    List<RefDBColumnType> selectAttrs = new ArrayList<RefDBColumnType>();
    HashMap<String, Object> selectNodesHash = new HashMap<String, Object>();
    
    JoinNodeType joinNodeMod = (JoinNodeType)joinNode.getData();
    JoinSourceNodesType sourceNodes = joinNodeMod.getSourceNodes();
    if(sourceNodes != null) {
      List<JoinSourceNodesType.SourceNode> sourceNodeList = sourceNodes.getSourceNode(); 
      for(JoinSourceNodesType.SourceNode selectNode :sourceNodeList) {
        selectNodesHash.put(selectNode.getNodeName(), selectNode);        
      }
    } 
    
    JoinKeyColumnsType keyColumns = joinNodeMod.getKeyColumns();
    if(keyColumns != null) {      
      List<JoinKeyColumnsType.JoinColumn> joinCols = keyColumns.getJoinColumn(); 
      for(JoinKeyColumnsType.JoinColumn selectNode : joinCols) {               
        selectNodesHash.put(selectNode.getLeftColumn().getNodeName(), selectNode.getLeftColumn());         
        selectNodesHash.put(selectNode.getRightColumn().getNodeName(), selectNode.getRightColumn());           
      }
    }
    
    for(AbstractNode node : nodes) {
      Object obj = selectNodesHash.get(node.getData().getName());
      AttributeStatus status = null;
      if(obj instanceof RefDBColumnType) {
        status = ((RefDBColumnType)obj).getStatus();
      } else if(obj instanceof JoinSourceNodesType.SourceNode) {
        status = ((JoinSourceNodesType.SourceNode)obj).getStatus();
      }
        
       if(obj != null && status == AttributeStatus.VALID && node instanceof DataProvider) {
             List<AttributeType> attrTypes = ((DataProvider)node).getAttributes().getAttribute();
            //Build ArrayList for later lookup of all Valid Nodes
            for(AttributeType attr : attrTypes) {
                RefDBColumnType newAttr = new RefDBColumnType();
                newAttr.setAlias(attr.getAlias());
                newAttr.setDataType(attr.getDataType());
                newAttr.setName(attr.getName());
                newAttr.setNodeId(node.getMetadataId());
                newAttr.setNodeName(node.getData().getName());
                newAttr.setStatus(attr.getStatus());
                selectAttrs.add(newAttr); 
            }
        }          
    }    
    if(selectAttrs.size() > 0)
      addOutputAttrs(joinOutputColumns, selectAttrs, new JoinOutputColumnNameGenerator(joinOutputColumns));
      
    return selectAttrs.size();
  }    
  
  public static void addOutputAttrs(JoinOutputColumnsType joinOutputColumns, Node node, JoinOutputColumnNameGenerator colNameGenerator)      
  {
    // Adds each attribute of one DataProvider node that is not yet present for that node id. The
    // new column's name is the attribute's alias when non-blank, else its name. An alias is set
    // only when that name clashes, so a second AGE gets alias AGE1. A node that is not a
    // DataProvider adds nothing.
    if (node instanceof DataProvider) {
        List<AttributeType> attrTypeList = ((DataProvider)node).getAttributes().getAttribute();
        List<RefDBColumnType> attrCompareList = joinOutputColumns.getRefDBColumn();
        for(AttributeType attr : attrTypeList) {
            String selectListName = attr.getAlias() != null && attr.getAlias().trim().length() > 0 ? attr.getAlias() : attr.getName();
            boolean found = false;
            for(RefDBColumnType colType : attrCompareList) {
                if (node.getMetadataId().compareTo(colType.getNodeId()) == 0 && selectListName.compareTo(colType.getName()) == 0) {                
                    found = true;
                    break;
                }
            }
            if(!found) {
                RefDBColumnType newAttr = new RefDBColumnType();
                
                newAttr.setNodeId(node.getMetadataId());
                newAttr.setNodeName(node.getData().getName());
                newAttr.setName(selectListName);
                if (colNameGenerator.doesNameExist(selectListName)) {                   
                    String newName = colNameGenerator.GenerateColumnName(selectListName, true);
                    newAttr.setAlias(newName);                                      
                }
                else 
                    colNameGenerator.addUniqueName(selectListName);
                
                newAttr.setDataType(attr.getDataType());
                newAttr.setStatus(attr.getStatus());
                joinOutputColumns.getRefDBColumn().add(newAttr);
            }
        }      
    }   
  }  
  
  public static void removeOutputAttrsFromNodes(JoinOutputColumnsType joinOutputColumns,List<String> nodeIDList, JoinOutputColumnNameGenerator colNameGenerator)
  {  
    // A null id list removes every output column and, when a generator is given, forgets all of
    // its names. Otherwise the columns for each listed node id are gathered first and then removed
    // together, so the list is not changed while it is being looped over.
    if(nodeIDList == null) { 
      joinOutputColumns.getRefDBColumn().clear();      
      if (colNameGenerator != null)
        colNameGenerator.removeAllUniqueNames();        
    } else {
      List<RefDBColumnType> deleteList = new ArrayList<RefDBColumnType>();
      List<String> nodeNameList = nodeIDList;
      for(String nodeId : nodeNameList ) {
        List<RefDBColumnType> columnList = joinOutputColumns.getRefDBColumn();
        for(RefDBColumnType refDBColumn : columnList) {
          if(refDBColumn.getNodeId().compareTo(nodeId) == 0) {
            deleteList.add(refDBColumn);
          }
        }
      }
      removeOutputAttrs(joinOutputColumns, deleteList, colNameGenerator);
    }
  }    
  
  /**
   * Method getHelpTopic - returns the help topic of this node
   * @return HelpID
   */
 public String getHelpTopic()
 {
  return "join_node";       
 }  
   /**
   * Method getNodeIcon  returns the icon image of the node
   *
   * @return Url for Joiner icon
   */  
  public URL getNodeIcon()
  {
    // The resource path comes from the bundle key and is resolved through this class's class
    // loader; a missing resource gives null.
    return getClass().getClassLoader().getResource(WorkflowEditorLrb.get("WORKFLOW_JOIN_ICON"));
  }
  /**
   * Method getExplorerIcon
   *
   * @return Icon for LifeCycle Model
   */  
  public Icon getExplorerIcon()
  {
    return UIResourceHelper.getImageIcon(getClass(), WorkflowEditorLrb.get("PALETTE_JOIN_ICON"));     
  }   

  public void refactorForApply() throws Exception
  {
  }
  
  //Instance name generator that is unique for each join node
 public static class JoinOutputColumnNameGenerator
 {
   /**
    * Names already used by output columns. A name counts as used when it is a key; the Boolean
    * values are never read.
    */
   private HashMap<String, Boolean> _columnNames = new HashMap<String, Boolean>();
   /**
    * Length cap applied only when a numeric suffix is added; a free name is returned as it is,
    * even when longer.
    */
   private int MAX_COLUMN_LEN = 30;
   //Preload existing  OutputColumns of the Join Node
   public JoinOutputColumnNameGenerator(JoinOutputColumnsType joinOutputColumns)
   {
    List<RefDBColumnType> attrCompareList = joinOutputColumns.getRefDBColumn();
    //Preload hashmap with names of Output columns - alias if set, else name
    for(RefDBColumnType outAttr : attrCompareList) {  
        // Each existing column contributes its alias when non-null, else its name, which is the
        // same rule removeUniqueName uses to release a column.
        String prevName = outAttr.getAlias() == null ? outAttr.getName() : outAttr.getAlias();
        _columnNames.put(prevName, true);
     }   
   }
   
   public boolean doesNameExist(String name)
     { return _columnNames.get(name) != null; }
     
   public void addUniqueName(String columnName)
   {
     _columnNames.put(columnName, true);
   }
    
   public void removeUniqueName(String columnName)
   {
     _columnNames.remove(columnName); 
   } 
   
   public void removeUniqueName(RefDBColumnType refDBColumn)
   {
     String columnName = refDBColumn.getAlias() == null ? refDBColumn.getName() : refDBColumn.getAlias();
     removeUniqueName(columnName);
   }     
   
   public void removeAllUniqueNames()
    { _columnNames.clear(); } 
    
  private String getUniqueName(String tablAttriName)
    {
            // Tries the name, then name1, name2 and so on until one is unused. When the suffix
            // pushes the length past 30, the base is cut by the overflow: a 30-character base with
            // suffix 1 becomes 29 characters plus 1, and with suffix 10 becomes 28 plus 10. The
            // loop checks each shortened candidate again.
            String tableName = tablAttriName;
            String replName = tableName;
            int inc = 0;
            while (_columnNames.containsKey(replName))
            {                
                inc++;
                replName = tableName + inc;
                int len = replName.length();
                if (len > MAX_COLUMN_LEN) {
                    int diff = len - MAX_COLUMN_LEN;
                    String del = tableName.substring(0, tableName.length() - diff);
                    replName = del + inc;
                }
            } 
            return replName;
        }
         
    public String GenerateColumnName(String tablAttriName, boolean autoAdd)
    {
        // With autoAdd true the returned name is registered at once, so a second call with the
        // same base gets the next suffix; with false the caller has to register it.
        String replName = getUniqueName(tablAttriName);
        if(autoAdd)
          _columnNames.put(replName, true);    
        return replName;
    }    
   
 }      
  
}
