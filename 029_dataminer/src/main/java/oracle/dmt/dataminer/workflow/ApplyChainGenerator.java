/*
 * Turns the selected part of a workflow diagram into a new apply chain placed next to it.
 * generateApplyChain first checks the selection with validateSelectionChain, then works inside one
 * command-processor transaction with the diagram engine locked. A selected BuildTextNode becomes
 * an ApplyTextNode fed by a new BuildTextNodeRef; any other selected node is cloned. Each selected
 * link is rebuilt between the matching clones, and all new nodes and links are added through
 * undoable commands. The new nodes are then refactored for apply, validated and moved into place.
 * The fields set in the constructor are shared by every step.
 */
package oracle.dmt.dataminer.workflow;

import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.model.IlvSDMNode;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.diagram.core.context.IdeContextPlugin;
import oracle.diagram.core.editor.Diagram;
import oracle.diagram.sdm.context.SDMDiagramContextUtil;
import oracle.diagram.sdm.palette.interactor.MakeSDMNodeInteractor;
import oracle.diagram.sdm.undo.SDMAddObjectCommand;
import oracle.diagram.sdm.undo.SDMEngineAdjustingCommand;
import oracle.diagram.sdm.undo.SDMEngineCommand;
import oracle.diagram.sdm.undo.SDMUndoFilter;
import oracle.dmt.dataminer.navigator.ProjectFolder;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.workflow.model.AbstractNode;
import oracle.dmt.dataminer.workflow.model.ApplyChainNode;
import oracle.dmt.dataminer.workflow.model.ApplyTextNode;
import oracle.dmt.dataminer.workflow.model.BuildTextNode;
import oracle.dmt.dataminer.workflow.model.BuildTextNodeRef;
import oracle.dmt.dataminer.workflow.model.GeneralLink;
import oracle.dmt.dataminer.workflow.model.WorkflowModel;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeRefType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildTextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.DataNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeReference;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.StoplistType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.dmt.dataminer.workflow.xmlschema.TransformedAttributesType;
import oracle.ide.Ide;
import oracle.ide.controller.Command;
import oracle.ide.controller.CommandProcessor;
import oracle.javatools.dialogs.ExceptionDialog;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.Pair;

/**
 * This utility class generates an Apply chain from a Build chain.
 */
public class ApplyChainGenerator {

  private WorkflowEditor view;
  private Diagram diagram;
  private IlvManagerView mgrView;
  private IlvSDMEngine engine;
  private SDMUndoFilter filterModel;
  private WorkflowModel wfModel;
  
  /**
   * Derives everything else from the editor's active manager view: its SDM engine, the engine's
   * model (cast to an undo filter) and the workflow model filtered from it. The editor must
   * already have an active manager view.
   */
  public ApplyChainGenerator (WorkflowEditor view, Diagram diagram) {
    this.view = view;
    this.diagram = diagram;
    this.mgrView = view.getActiveManagerView();
    this.engine = SDMDiagramContextUtil.getSDMEngine(mgrView);
    this.filterModel = (SDMUndoFilter)engine.getModel();
    this.wfModel = WorkflowUtils.getFilteredModel(filterModel);
  }
  
  
  /**
   * Reads the engine's current selection and returns without changes if it fails validation.
   * nodeMap maps each new node to its target position and, for cloned nodes, the copied metadata
   * to install. oldNew_nodeMap maps each selected node to its replacement so that links can be
   * rewired. If the engine is null, a RuntimeException is thrown instead.
   */
  public void generateApplyChain() throws Exception {
    List<AbstractNode> selectedNodes = new ArrayList<AbstractNode>();
    List<GeneralLink> selectedLinks = new ArrayList<GeneralLink>();
    Map nodeMap = new HashMap();
    List linkMap = new ArrayList();
    List addedObjects = new ArrayList();
    Map oldNew_nodeMap = new HashMap();
    Map textPairMap = new HashMap();

    if (engine != null){
      Enumeration selected = engine.getSelectedObjects();
      while (selected.hasMoreElements()){
        Object eachObj = selected.nextElement();
        if (eachObj instanceof AbstractNode){
          selectedNodes.add((AbstractNode)eachObj);
        }
        else 
          if (eachObj instanceof GeneralLink){
          selectedLinks.add((GeneralLink)eachObj);
        }
      }

      //validate selected nodes/links
      boolean valid = validateSelectionChain (wfModel, selectedNodes, selectedLinks); 
      // An invalid selection has already been reported to the user in a dialog, so the method only
      // returns here.
      if (!valid)
        return;

      // Every add, property change and move that follows is grouped under one transaction, so the
      // whole generation is a single step that can be aborted.
      CommandProcessor.getInstance().beginTrans(WorkflowEditorLrb.get("GENERATE_APPLY_CHAIN"));
      // Locks the engine while objects are added; the matching unlock is in the finally block, so
      // it runs even when generation fails.
      SDMEngineAdjustingCommand lockCommand = new SDMEngineAdjustingCommand(engine,true);
      invokeCommand(lockCommand);
        try {
            for (int i=0; i<selectedNodes.size(); i++){
              Object nodeFromSelection = selectedNodes.get(i);
              // A build text node is not cloned. It is replaced by a pair of nodes, and the apply
              // node of the pair stands in for it when selected links are rewired.
              if (nodeFromSelection instanceof BuildTextNode){
                //clone the buildtext node into apply text node and build text node ref.
                Pair<AbstractNode, AbstractNode> applyTextPair = generateApplyTextPair((BuildTextNode)nodeFromSelection, filterModel);
                //Get position for the current selected BuildTextNode from the model
                IlvPoint anchorPoint = WorkflowUtils.getViewPoint((AbstractNode)nodeFromSelection, mgrView);
                //get the postion the new two pair
                IlvPoint applyNodePos = new IlvPoint(anchorPoint);
                // Offsets from the original node's view point: the apply node goes 20 right and 20
                // down, and the reference node goes 100 further down. For example, an anchor at
                // (100, 50) gives (120, 70) and (120, 170).
                applyNodePos.translate(20, 20);
                IlvPoint buildTextRefNodePos = new IlvPoint(anchorPoint);
                buildTextRefNodePos.translate(20, 120); //this should make the build textRef to be just below the apply node
                // A null second element means there is no copied metadata to set later; these
                // nodes already hold their data from generateApplyTextPair.
                nodeMap.put(applyTextPair.getFirst(), new Pair<IlvPoint, NodeType>(applyNodePos, null));
                nodeMap.put(applyTextPair.getSecond(), new Pair<IlvPoint, NodeType>(buildTextRefNodePos, null));
                // This link joins the two new nodes of the pair and is added together with the
                // rebuilt selected links.
                GeneralLink newLink = generateApplyTextLink(applyTextPair, filterModel);
                linkMap.add(newLink);
                textPairMap.put((BuildTextNode)nodeFromSelection, applyTextPair);
                oldNew_nodeMap.put(nodeFromSelection, applyTextPair.getFirst());
              }
            else {
                // Clone the node.
                IlvPoint anchorPoint = WorkflowUtils.getViewPoint((AbstractNode)nodeFromSelection, mgrView);
                
                // A cloned node is placed 20 right and 20 down from the original.
                IlvPoint chainNodePoint = new IlvPoint(anchorPoint.x + 20, anchorPoint.y + 20);
                //add to nodeMap, the newly to be generated map
                AbstractNode anewChainNode = (AbstractNode) filterModel.createNode(((AbstractNode)nodeFromSelection).getTag());
                // The clone gets a deep copy of the original's metadata, but keeps the id and name
                // of the freshly created node, so the two nodes do not share an identity.
                NodeType newNodeData = (NodeType)MetaDataHelper.copyMetadataObject((NodeType)((AbstractNode)nodeFromSelection).getData());
                newNodeData.setId(anewChainNode.getData().getId());
                newNodeData.setName(anewChainNode.getData().getName());
                if (newNodeData instanceof DataNodeType){
                  DataNodeType dataNode = (DataNodeType) newNodeData;
                  // The copy of a data node drops its SQL expression.
                  dataNode.setSQLExpression(null); // clear the SQLExpression, for data Node we should use CaseName.
                }
                //Add the node to List
                nodeMap.put(anewChainNode, new Pair<IlvPoint, NodeType>(chainNodePoint, newNodeData));
                oldNew_nodeMap.put(nodeFromSelection, anewChainNode);
              }
            }//end for
            //below: covers case: build chain with link, but no top node selected.
            for (int i=0; i<selectedLinks.size(); i++){
              GeneralLink link = selectedLinks.get(i);
              // Each selected link is recreated with the same tag between the replacements of its
              // endpoints. Validation has already checked that both endpoints are selected, so
              // both lookups find a new node.
              GeneralLink newLink = (GeneralLink)filterModel.createLink (link.getTag());
              newLink.setFrom((IlvSDMNode)oldNew_nodeMap.get(link.getFrom()));
              newLink.setTo((IlvSDMNode)oldNew_nodeMap.get(link.getTo()));
              //Add the link to list
              linkMap.add(newLink);
            }//end for

          //Now build them all
          List keyNodeList = new ArrayList(nodeMap.keySet());
            // Nodes are added to the model before any link, because the new links point at these
            // nodes.
            for (int i=0; i<keyNodeList.size(); i++){
              AbstractNode oAbsNode = (AbstractNode)keyNodeList.get(i);
              //Add the final objects
              SDMAddObjectCommand addObjectCmd = new SDMAddObjectCommand(filterModel, oAbsNode, null, null);
              invokeCommand(addObjectCmd);
              // The copied metadata is stored as the "nodetype" property only after the add
              // command has put the node into the model.
              NodeType newNode = ((Pair<IlvPoint, NodeType>)nodeMap.get(oAbsNode)).getSecond();
              // set the copied node type on the new node
              if (newNode != null){
                oAbsNode.setProperty("nodetype", newNode);
              } // end if
            }//end for

          //adding the links
          for (int i=0; i<linkMap.size(); i++){
            //Add the final objects
            SDMAddObjectCommand addObjectCmd = new SDMAddObjectCommand(filterModel, (Object)linkMap.get(i), null, null);
              invokeCommand(addObjectCmd);
          }//end for ------
          
          //Refactor the new nodes for apply.
          
          for (int i=0; i<keyNodeList.size(); i++){
            AbstractNode oAbsNode = (AbstractNode)keyNodeList.get(i);
            // Only apply-chain nodes are refactored; the nodes of a text pair are left as they
            // are, and any other node type aborts the transaction through the catch below.
            if (oAbsNode instanceof ApplyChainNode) {
              ((ApplyChainNode)oAbsNode).refactorForApply();
            }
            else if (oAbsNode instanceof ApplyTextNode) {
              //do nothing.
            }
            else if (oAbsNode instanceof BuildTextNodeRef){
              //do nothing.
            }
           else {
             throw new RuntimeException("Invalid node type selected");
            }
          }
          
          
          //validate all the nodes
          List nodeList = new ArrayList(nodeMap.keySet());
          // Validation runs after every node and link has been added, so each node sees its final
          // connections.
          for (int i=0; i<nodeList.size(); i++){
            AbstractNode oAbsNode = (AbstractNode)nodeList.get(i);
              //validate it 
              oAbsNode.validate(false);
          }//end for

          //now position them, after the nodes have been validated.
          List oNodes = new ArrayList(nodeMap.keySet());
          for (int i=0; i<oNodes.size(); i++){
            AbstractNode oAbsNode = (AbstractNode)oNodes.get(i);
            Pair<IlvPoint, NodeType> axPairNodePos = (Pair<IlvPoint, NodeType>)nodeMap.get(oAbsNode);
            if (axPairNodePos != null){
              IlvPoint oPoint = axPairNodePos.getFirst();
              // The stored point is where the node's center goes, because the move centers the
              // object on the given point.
              invokeMoveObjectTo(oAbsNode, oPoint, engine);
            }//end for node != null
          }//end for nodeMap
        
        } catch (Exception ex){
          // Any failure rolls back the whole transaction and shows the exception. The return still
          // lets the finally block unlock the engine.
          CommandProcessor.getInstance().abortTrans();
          ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex);
          return;
        } finally {
          // Unlocks the engine on both the success and the failure path.
          SDMEngineAdjustingCommand unlockCommand = new SDMEngineAdjustingCommand(engine,false);
          invokeCommand(unlockCommand);
          // The transaction is committed, and the new objects selected, only while it is still
          // active, so after an abort the selection is left as it is.
          if (CommandProcessor.getInstance().isTransactionActive()){
            CommandProcessor.getInstance().endTrans();
            //now select the objects
            engine.deselectAllObjects();
            // Selects exactly the nodes and links this call created, then clears all working
            // collections.
            addedObjects.addAll(nodeMap.keySet());
            addedObjects.addAll(linkMap);
            engine.setSelected(addedObjects.toArray(new Object[0]), true);
            addedObjects.clear();
            linkMap.clear();
            nodeMap.clear();
            selectedLinks.clear();
            selectedNodes.clear();
            oldNew_nodeMap.clear();
            textPairMap.clear();
          }//end if isTransActive
        }//end finally
    }//end if engine not null
    else 
        throw new RuntimeException("Unexpected state encountered");
  }

  /**
   * Creates the ApplyTextNode and BuildTextNodeRef from the model by their class names. Case
   * attributes, stoplists and transformations are copied from the build node into the reference
   * node only; the apply node is returned as created. The first element of the pair is the apply
   * node and the second is the reference.
   */
  private Pair<AbstractNode, AbstractNode> generateApplyTextPair(BuildTextNode buildTextNode, SDMUndoFilter filterModel) {
    ApplyTextNode applyTextNode = (ApplyTextNode)filterModel.createNode(ApplyTextNode.class.getSimpleName());
    BuildTextNodeRef buildTextNodeRef = (BuildTextNodeRef)filterModel.createNode(BuildTextNodeRef.class.getSimpleName());
    Pair<AbstractNode, AbstractNode> pairToReturn = new Pair<AbstractNode, AbstractNode>(applyTextNode, buildTextNodeRef);
    copyTextNodeAttrs((BuildTextNodeType)buildTextNode.getData(), (BuildTextNodeRefType)buildTextNodeRef.getData());
    //Copy node reference
    setReferenceNode ((BuildTextNodeType)buildTextNode.getData(), (BuildTextNodeRefType)buildTextNodeRef.getData());
    return pairToReturn;
    
  }

  /**
   * Replaces the target's case attributes, stoplists and transformation source attributes with
   * deep copies of the source's. Each list is cleared first, so no entries from the freshly
   * created node are left in it, and the transformed-attributes object is replaced as a whole.
   */
  private void copyTextNodeAttrs(BuildTextNodeType oSourceNode, BuildTextNodeRefType oTargetNode) {

    //copy case attributes
    oTargetNode.getCaseAttributes().getAttribute().clear();
    for (int k=0; k<oSourceNode.getCaseAttributes().getAttribute().size(); k++){
      AttributeType oTargetAttribute = (AttributeType)MetaDataHelper.copyMetadataObject(oSourceNode.getCaseAttributes().getAttribute().get(k));
      oTargetNode.getCaseAttributes().getAttribute().add(oTargetAttribute);
    }

    //copy stoplist
    oTargetNode.getStoplists().getStoplist().clear();
    for (int k=0; k<oSourceNode.getStoplists().getStoplist().size(); k++){
      StoplistType oTargetAttribute= (StoplistType)MetaDataHelper.copyMetadataObject(oSourceNode.getStoplists().getStoplist().get(k));
      oTargetNode.getStoplists().getStoplist().add(oTargetAttribute);
    }

    //copy the transformation source attr    
    oTargetNode.getTransformationSourceAttributes().getTransformationSourceAttributeType().clear();
    for (int k=0; k<oSourceNode.getTransformationSourceAttributes().getTransformationSourceAttributeType().size(); k++){
      TransformationSourceAttribute oneSourceAttribute = (TransformationSourceAttribute)oSourceNode.getTransformationSourceAttributes().getTransformationSourceAttributeType().get(k);
      TransformationSourceAttribute oTargetAttribute= (TransformationSourceAttribute)MetaDataHelper.copyMetadataObject(oneSourceAttribute);
      oTargetNode.getTransformationSourceAttributes().getTransformationSourceAttributeType().add(oTargetAttribute);
    }
    
    // copy transformedattributes
    oTargetNode.getTransformedAttributes().getMapTextTransformedSource().clear();
    oTargetNode.setTransformedAttributes((TransformedAttributesType)MetaDataHelper.copyMetadataObject(oSourceNode.getTransformedAttributes()));
    
    
  }
  
  /**
   * Points the reference node at the source build node by its id and name, and by the project and
   * workflow of the current editor. An existing NodeReference is reused and overwritten; otherwise
   * a new one is made.
   */
  private void setReferenceNode(BuildTextNodeType  oSourceNode, BuildTextNodeRefType oTargetNode) {
    NodeReference oNodeReference = oTargetNode.getNodeReference();
    if (oNodeReference == null) {
      oNodeReference = new NodeReference();
    } // end if

    WorkflowNode workflowNode = view.getWorkflowNode();
    ProjectFolder projectNode = ProjectFolder.getProjectFolder(view.getContext());
    oNodeReference.setNodeId(BigInteger.valueOf(Long.valueOf(oSourceNode.getId())));
    oNodeReference.setNodeName(oSourceNode.getName());
    oNodeReference.setProjectId(BigInteger.valueOf(projectNode.getId().longValue()));
    oNodeReference.setProjectName(projectNode.getLabel());
    oNodeReference.setWorkflowId(BigInteger.valueOf(workflowNode.getId().longValue()));
    oNodeReference.setWorkflowName(workflowNode.getLabel());
    oTargetNode.setNodeReference(oNodeReference);
    // The reference node is marked complete as soon as it is created.
    oTargetNode.setStatus(NodeStatusType.COMPLETE);


  }

  /**
   * The link goes from the reference node (second element) to the apply node (first element).
   */
  private GeneralLink generateApplyTextLink (Pair<AbstractNode, AbstractNode> scApplyTextPair, SDMUndoFilter filterModel){
    GeneralLink refLink = (GeneralLink)filterModel.createLink(GeneralLink.class.getSimpleName());
    refLink.setTo((IlvSDMNode) scApplyTextPair.getFirst());
    refLink.setFrom((IlvSDMNode) scApplyTextPair.getSecond());
    return refLink;
}

  /**
   * Wraps the move in an engine command so it runs through invokeCommand with the diagram's
   * context.
   */
  private void invokeMoveObjectTo(final AbstractNode node, final IlvPoint o, final IlvSDMEngine _engine){
    SDMEngineCommand oCommand = new SDMEngineCommand(Ide.findOrCreateCmdID(MakeSDMNodeInteractor.class.getName() +"." + "moveObject"), 0/*flags*/, ""/*engineName*/,  _engine){

        protected int doitImpl() throws Exception {
          // Moves only the given node, not the selection, and centers it on (o.x, o.y).
          _engine.moveObject( node, mgrView,  o.x, o.y, false /*SelectedObjectsReferenceObject*/,
                              16/*orientation*/, true/*centerGivenObjectAtGivenPointXY*/);
              return 0;
           }

            protected int undoImpl() throws Exception {
                return 0;
            }
         };
       invokeCommand(oCommand);
  }

  /**
   * Returns false after showing an error dialog on the first rule the selection breaks, and true
   * only if it passes them all. The rules: a single node may not come with links, several nodes
   * need at least one link, every node must be an apply-chain node not in the FAILURE, READY or
   * INVALID state, every link must join two selected nodes, and the selection must form unbroken
   * chains under each root. With no nodes and no links, the size checks and the per-node and
   * per-link loops all pass.
   */
  private boolean validateSelectionChain(WorkflowModel wfModel, List<AbstractNode> nodes, List<GeneralLink> links){
    // valid cases
    /*
    (0) only one node selected, without any link.
    (1) multiple nodes which having link among them
    (2) chain without top node selected, but link.
    */


    /*
    (0) Validation - if only one node selected, no link selection
    allowed.
     */
    if (nodes.size()==1){
      // One node with any link is rejected.
      if (links.size() > 0){
          //error
          MessageDialog.error(Ide.getMainWindow(),
                  WorkflowEditorLrb.get("GENERATE_CODE_VALIDATION_MESG_1"),
                  WorkflowEditorLrb.get("GENERATE_CODE_VALIDATION_TITLE"), "generateApplyChainHelp");
          return false;
      }
    }
    /*
    (1) validate if > 1 nodes selected, but no links connecting those nodes are selected.
    */
    else if (nodes.size() > 1){
      // Several nodes without any link cannot form a chain.
      if (links.size() == 0){
          //error
          MessageDialog.error(Ide.getMainWindow(),
                  WorkflowEditorLrb.get("GENERATE_CODE_VALIDATION_MESG_1"),
                  WorkflowEditorLrb.get("GENERATE_CODE_VALIDATION_TITLE"), "generateApplyChainHelp");
          return false;
      }
    }
    /*
       (4) validate that only apply chain nodes in a usable state are selected.
    */
    for (int i=0; i < nodes.size(); i++){
      AbstractNode eachNode = (AbstractNode)nodes.get(i);
      if (!(eachNode instanceof ApplyChainNode)){
          MessageDialog.error(Ide.getMainWindow(),
                  WorkflowEditorLrb.get("GENERATE_CODE_VALIDATION_MESG_2"),
                  WorkflowEditorLrb.get("GENERATE_CODE_VALIDATION_TITLE"), "generateApplyChainHelp");
          return false;
      }
      else {
        // The node state is read three times, once for each status that rejects the node.
        if (eachNode.getState() == NodeStatusType.FAILURE 
        || eachNode.getState() == NodeStatusType.READY
        || eachNode.getState() == NodeStatusType.INVALID){
          MessageDialog.error(Ide.getMainWindow(),
                  WorkflowEditorLrb.get("GENERATE_CODE_VALIDATION_MESG_3"),
                  WorkflowEditorLrb.get("GENERATE_CODE_VALIDATION_TITLE"), "generateApplyChainHelp");
          return false;
        }
      }
    }
    /*
    (3) validate that all link belong to the nodes selected
     */
    for (int k=0; k < links.size(); k++){
      GeneralLink eachLink = (GeneralLink)links.get(k);
      // A link is rejected if either of its endpoints is missing from the selected nodes.
      if (!(nodes.contains(eachLink.getFrom())) || !(nodes.contains(eachLink.getTo()))){
          //Error
          MessageDialog.error(Ide.getMainWindow(),
                  WorkflowEditorLrb.get("GENERATE_CODE_VALIDATION_MESG_1"),
                  WorkflowEditorLrb.get("GENERATE_CODE_VALIDATION_TITLE"), "generateApplyChainHelp");
          return false;
      }
    }

    //Continuous path validation
    // run the test against all root node found in selection

    List rNodes = AbstractNode.findAllRootNodes(nodes);
    // Roots are found among the selected nodes, and each one is checked downstream with
    // validateChain.
    for (int k=0; k<rNodes.size(); k++){
        AbstractNode rootNode = (AbstractNode)rNodes.get(k);
        if (!validateChain(wfModel, rootNode, nodes.contains(rootNode), nodes, links)){
          MessageDialog.error(Ide.getMainWindow(),
                  WorkflowEditorLrb.get("GENERATE_CODE_VALIDATION_MESG_1"),
                  WorkflowEditorLrb.get("GENERATE_CODE_VALIDATION_TITLE"), "generateApplyChainHelp");
          return false;
        }
    }

    return true;
  }

  /*
   * Validate recursively whether the link starting from selected roots to its down stream are also
   * being selected.
   */
  private boolean validateChain(WorkflowModel wfModel, AbstractNode node, boolean aSelected, List<AbstractNode> selectedNodes, List<GeneralLink> links ){
    // Walks the children of node. Parent and child both selected need their link selected as well.
    // A selected parent with an unselected child fails if any descendant of that child is
    // selected: for A→B→C with A and C selected, B's descendants include C, so the check returns
    // false. In every other case it recurses into the child with the child's own selected flag.
    List children = node.findChildNodes();

        for (int i=0 ; i < children.size(); i++){
          boolean cSelected = selectedNodes.contains((AbstractNode)children.get(i));
          //First case both parent and child being selected.
          //if ch & parent both selected but the link is not selected, means that chain is invalid.
          if (aSelected && cSelected && !isLinkSelected(node, (AbstractNode)children.get(i), links, wfModel)){
              return false;
          }
          //Second case: parent selected, child not selected, then none of the child's descendants may be selected
          else if (aSelected && !cSelected) {
             //A selected descendant below an unselected child breaks the chain.
             List grands = ((AbstractNode)children.get(i)).findAllChildNodes();
              // findAllChildNodes is used here, so a selected node anywhere below the gap fails,
              // not only a grandchild.
              for (int k=0; k<grands.size(); k++) {
                  AbstractNode nextNode =  (AbstractNode)grands.get(k);
                  if (selectedNodes.contains(nextNode)){
                    return false;
                  }
                  
              }//end for
          }//end else if
          else {
            // This branch also covers an unselected parent, so the walk goes on through unselected
            // parts of the graph to find any selected chain below them.
            boolean valid = validateChain (wfModel, (AbstractNode)children.get(i), selectedNodes.contains((AbstractNode)children.get(i)), selectedNodes, links );
            if (!valid)
              return false;
          }//end else
       }//end for children
       return true;
  }
  
  /**
   * Returns true if any link that leaves nodeFrom in the model and ends at nodeTo is among the
   * selected links. The endpoint is compared by reference.
   */
  private boolean isLinkSelected(AbstractNode nodeFrom, AbstractNode nodeTo, List<GeneralLink> links, WorkflowModel wfModel){
    List outboundLinks = wfModel.findLinksFromNode(nodeFrom);
    for (int  i=0; i<outboundLinks.size(); i++){
      GeneralLink link = (GeneralLink)outboundLinks.get(i);
      if (link.getTo() == nodeTo){
        if (links.contains(link))
            return true;
      }
    }
    return false;
  }

  private void invokeCommand(Command command){
      IdeContextPlugin contextPlugin = (IdeContextPlugin)diagram.getDiagramContext().getPlugin(IdeContextPlugin.class);
      command.setContext(contextPlugin.getContext());
      try {
        // Exceptions from the command processor are printed and not rethrown, so the caller goes
        // on to its next step.
        CommandProcessor.getInstance().invoke(command);
      }
      catch (Exception e){
        e.printStackTrace();
      }
    }

}
