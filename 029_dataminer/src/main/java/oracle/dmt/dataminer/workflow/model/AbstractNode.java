package oracle.dmt.dataminer.workflow.model;

import ilog.views.IlvGraphic;
import ilog.views.sdm.IlvSDMEngine;
import ilog.views.sdm.model.IlvMutableSDMNode;
import ilog.views.sdm.model.IlvSDMNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.math.BigInteger;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;

import oracle.diagram.sdm.undo.SDMUndoFilter;
import oracle.dmt.dataminer.navigator.WorkflowNode;
import oracle.dmt.dataminer.repository.Workflow;
import oracle.dmt.dataminer.workflow.ComplexProperty;
import oracle.dmt.dataminer.workflow.MetaDataHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.WorkflowUtils;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.BuildNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.Icon;
import oracle.dmt.dataminer.workflow.xmlschema.MessageEnumType;
import oracle.dmt.dataminer.workflow.xmlschema.MessageType;
import oracle.dmt.dataminer.workflow.xmlschema.Messages;
import oracle.dmt.dataminer.workflow.xmlschema.ModelType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeStatusType;
import oracle.dmt.dataminer.workflow.xmlschema.NodeType;
import oracle.dmt.dataminer.workflow.xmlschema.ParameterDataType;
import oracle.dmt.dataminer.workflow.xmlschema.RefModelType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.dialogs.ExceptionDialog;

/**
 * Base class for Nodes.
 */
public abstract class AbstractNode extends AbstractObject implements IlvMutableSDMNode,
                                                                     Node, PropertyChangeListener {

  protected NodeType _jaxbData;


  public static final String SQL_PREFIX_FOR_WITH_NAME = "N$";

  public AbstractNode(String initialName, NodeType initialData, Context context)  { 
    super(initialName, context);
     _jaxbData = initialData;
  }

  public WorkflowModel getModel() {
    IlvSDMEngine engine = getEngine();

    if (engine == null) {
      return null;
    }

    SDMUndoFilter model = (SDMUndoFilter)engine.getModel();
    return WorkflowUtils.getFilteredModel(model);
  }
  
  public IlvSDMEngine getEngine() {
    // The context node is assumed to be a WorkflowNode; if its engine cannot be loaded, the error
    // is printed and null is returned.
    WorkflowNode node = (WorkflowNode)getContext().getNode();
    IlvSDMEngine engine = null;

    try {
      engine = node.getEngine();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return engine;
  }

  public SDMUndoFilter getUndoFilter() {
    WorkflowNode node = (WorkflowNode)getContext().getNode();
    IlvSDMEngine engine = null;

    try {
      engine = node.getEngine();
    } catch (IOException e) {
      e.printStackTrace();
    }
    if (engine == null) {
      return null;
    }

    return (SDMUndoFilter)engine.getModel();
  }
  
  /**
   * Validates the node. The default implementation clears the node's
   * messages and reports the node as valid.
   */  
  public boolean validate(boolean isValidatingRunChain) {
    // Subclasses that override this should still clear the old messages before adding new ones.
    clearMessages();
        
    return true;
  }
  
  /**
   * Propagate notification of parent node name change to child nodes.
   */
  public void fireNodeNameChanged(String aOldNodeName) {
    for (AbstractNode child : this.findChildNodes()) {
      child.parentNodeNameChanged(this, aOldNodeName);
    }
  }

  public boolean allowMoreThanOneInputNode() {
    return false;
  }
  

  /**
   * Callback from parent notifying that it has changed the name of itself.
   */
  public void parentNodeNameChanged(Node aParent, String aOldParentNodeName) {
    // default implementation does nothing
  }
  
    
  /**
   * Initiate revalidation of all child nodes.  Each node fires the request
   * to run validating on their children, and so on.  Note: This mehtod
   * ignores the current status of the nodes.
   */   
  public void validateChildren() {         
    List childNodeList = this.findChildNodes();

    for (Iterator it = childNodeList.iterator(); it.hasNext(); ) {            
      AbstractNode child = (AbstractNode)it.next();
      child.validate(true);
    }
  }     
  
  public boolean validateChildrenRunChain(boolean isForRun) {
    boolean isValid = false;
    
    WorkflowModel model = getModel();
    if (null == model) {
      return false;
    }

    isValid = validateChildrenRunChain(model);

    // Note: setChildrenRunChainReady is called once at the end of an
    //       otherwise successful validateChildrenRunChain()
    //       as apposed to being called at each node in the process.
    //       This is done to prevent the resultant ready states
    //       from occurring before it is known that it's valid.
    if (isValid && isForRun) {
      // The chain is marked READY only after the whole walk has validated, so a failure part way
      // does not leave some nodes READY.
      if (!setChildrenRunChainReady(model)) {
        Exception ex = new Exception("Unable to set nodes to ready state after validating that they were valid.");
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, NodeMessagesLrb.get("ERROR_VALIDATING_TITLE"), NodeMessagesLrb.get("ERROR_MODEL_DETAILS_UNEXPECTED"), null);
        isValid = false;
      }
    }
    return isValid;
  }
  
  private boolean setChildrenRunChainReady(final WorkflowModel aModel) {
    // validateChildrenRunChain has already verified this, but better
    // to err on safe side..
    if (getData().getStatus() == NodeStatusType.INVALID) {
      return false;
    }
    boolean result = true;
    List<AbstractNode> children = findChildNodes();
    for (AbstractNode eachChild : children) {
        if (eachChild.getData().getStatus() != NodeStatusType.INVALID) {
            eachChild.setNodeReady();
            // As in setRunChainReady, only the last child's result is returned, so an earlier
            // child's failure can be hidden by a later success.
            result = eachChild.setChildrenRunChainReady(aModel);
        } else {
            return false;
        }
    }
    return result;
  }
  
  private boolean validateChildrenRunChain(final WorkflowModel aModel) {

    // If the current node is already invalid, we can terminate the process of walking the tree.
    if (getData().getStatus() == NodeStatusType.INVALID) {
        return false;
    }
    
    List<AbstractNode> children = findChildNodes();
    boolean result = true;
    for (AbstractNode eachChild : children) {
        if (eachChild.getData().getStatus() == NodeStatusType.INVALID ) {
            return false;
        }
        // Only the last child's subtree decides the result; an INVALID node deeper under an
        // earlier child does not make this return false.
        result = eachChild.validateChildrenRunChain(aModel);
    }
    return result;
  }
    
  
  public boolean validateCompleteChain(boolean isForExport) {
    boolean isValid = true;
    if (isForExport) {
      // For export the node itself must also be COMPLETE; otherwise only its ancestors are
      // checked.
      isValid = getData().getStatus() == NodeStatusType.COMPLETE;
    }
    if (isValid) {
      isValid = validateCompleteChain();
    }
    return isValid;
  }
  
  private boolean validateCompleteChain() {

    boolean result = true;
    List<AbstractNode> parents = findParentNodes();
    for (AbstractNode eachParent : parents) {
         if (eachParent.getData().getStatus() != NodeStatusType.COMPLETE) {
             return false;
         }
        // A parent that is not COMPLETE returns false at once, but the recursive result is
        // overwritten by each later parent.
        result = eachParent.validateCompleteChain();
    }
    return result;
  }  
  
  /**
   * Initiate validation that lineage queries can be generated for the full node
   * lineage chain.   
   */   
  public boolean validateLineageChain() {
    boolean isValid = false;
    WorkflowModel model = getModel();
    if (null == model) {
      return false;
    }

    isValid = validateLineageChain(model);

    return isValid;
  }    
  
  private boolean validateLineageChain(WorkflowModel model) {         
    // Walk up the parents.  If the current node is "okay",
    // continue up the tree to the root.
    boolean isValid = canGenerateLineageSQL();
    if (!isValid) {    
      return false;
    }
    
    List<AbstractNode> parents = this.findParentNodes();

    for (AbstractNode parent : parents) {
      
       isValid = parent.canGenerateLineageSQL();
       if (!isValid) {                
         return false;
            }
            
       // The recursive result of each parent replaces the previous one, so only the last parent's
       // ancestry decides the outcome once the direct checks pass.
       isValid = parent.validateLineageChain(model);
    
       }
            
    return isValid;
   } 
  
    
  /** 
   * Indicates whether the API to generate the lineage statement
   * can be called on this node.  Default implementation returns
   * false only when the node is invalid.
   */
  protected boolean canGenerateLineageSQL() {   
      
        
    if (getData().getStatus() == NodeStatusType.INVALID) {
      return false;
    }
        
    return true;
  }
  
      
  
  /**
   * Run tests to determine if the curr node is valid, and all parent nodes
   * are valid.  Return a true/valse.
   *    
   * It walks the tree from the current node up through its parents.
   *   
   */   
  public boolean validateRunChain(boolean isForRun) {
    boolean isValid = false;
    WorkflowModel model = getModel();
    if (null == model) {
      return false;
    }

    isValid = validateRunChain(model);

    // Note: setRunChainReady is called once at the end of an
    //       otherwise successful validateRunChain()
    //       as apposed to being called at each node in the process.
    //       This is done to prevent the resultant ready states
    //       from occurring before it is known that it's valid.
    if (isValid && isForRun) {
      // This node is set READY before its ancestors; if an ancestor then fails, this node stays
      // READY while an error is reported.
      setNodeReady();
      if (!setRunChainReady(model)) {
        Exception ex = new Exception("Unable to set nodes to ready state after validating that they were valid.");
        ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), ex, NodeMessagesLrb.get("ERROR_VALIDATING_TITLE"), NodeMessagesLrb.get("ERROR_MODEL_DETAILS_UNEXPECTED"), null);
        isValid = false;
      }
    }
    return isValid;
  }
  
  private boolean setRunChainReady(final WorkflowModel aModel) {
    // validateRunChain has already verified this, but better
    // to err on safe side..
    if (getData().getStatus() == NodeStatusType.INVALID) {
      return false;
    }
    boolean result = true;
    List<AbstractNode> parents = findParentNodes();
    for (AbstractNode eachParent : parents) {
      // Each parent is set READY before its own ancestors are visited, so if an INVALID ancestor
      // is found higher up, the nodes below it are already READY.
      if (eachParent.getData().getStatus() != NodeStatusType.INVALID) {
        eachParent.setNodeReady();
        // The result of the last parent overwrites the earlier ones, so a failure in an earlier
        // branch is lost if a later branch succeeds.
        result = eachParent.setRunChainReady(aModel);
      } else {
        return false;
      }
    }
    return result;
  }
  
  private boolean validateRunChain(final WorkflowModel aModel) {

    if (getData().getStatus() == NodeStatusType.INVALID) {
        return false;
    }
    
    List<AbstractNode> parents = findParentNodes();
    boolean result = true;
    for (AbstractNode eachParent : parents) {
        if (eachParent.getData().getStatus() == NodeStatusType.INVALID ) {
            return false;
        }
        // Only the last parent's chain decides the result; a direct INVALID parent returns false
        // at once, but an INVALID deeper ancestor under an earlier parent does not.
        result = eachParent.validateRunChain(aModel);
    }
    return result;
  }

  protected void clearMessages() {    
    Messages messages = getData().getMessages();
    
    if (messages == null) {
      return;
    }
    
    List messageList = messages.getMessage();
    
    // The change goes through the undo filter only when there are messages to clear, so an empty
    // list adds no undo step.
    if (messageList != null && !messageList.isEmpty()) {
      // We don't need to add this operation to the undo queue
      // if there is no message to remove
      
      // Pass in an empty Messages object
        OdmrSDMUndoFilter stuff = (OdmrSDMUndoFilter)getUndoFilter();
        Messages newMessages = new Messages();
        // The JAXB getter creates the list on first call, so the new Messages holds an empty list
        // rather than null.
        newMessages.getMessage();
        
        stuff.prepareUndo(this, getContext(), "messages", newMessages);
    }
  }
   
  public void addMessage(String aId, MessageEnumType aType, String... params) {
   
    // Requires the Messages element to exist; nodes set up by initNewInstance always have one.
    List oldMessages = getData().getMessages().getMessage();
      
    // Not the best way to create a new message to the message list, but it works.
    MessageType message = new MessageType();
    MessageType.Resource res = new MessageType.Resource();
    message.setResource(res);
    message.setType(aType);
    res.setId(aId);
    res.setParameters(new MessageType.Resource.Parameters());
            
    List paramList = res.getParameters().getValue();
        
    for (int i = 0; i < params.length; i++) {
      MessageType.Resource.Parameters.Value param = new MessageType.Resource.Parameters.Value();
      param.setType(ParameterDataType.STRING);
      param.setValue(params[i]);
      paramList.add(param);
        }
        
    Messages newMessages = new Messages();
      List messageList = newMessages.getMessage();

    // Append the new message to the top of the message list
    messageList.add(message);

    // Add the old messages in after the current one
    Iterator it = oldMessages.iterator();
    while (it.hasNext()) {
        MessageType message2 = (MessageType)it.next();
        // Old messages are copied rather than shared, so the undo step keeps the previous list
        // separate from the new one.
        MessageType message3 = (MessageType)MetaDataHelper.copyMetadataObject(message2);
        messageList.add(message3);
    }
        
    OdmrSDMUndoFilter stuff = (OdmrSDMUndoFilter)getUndoFilter();
    // The whole list is replaced through the undo filter, so adding a message can be undone as a
    // single step.
    stuff.prepareUndo(this, getContext(), "messages", newMessages); 
  }
  
  public String getFormattedMessages() {

  	// Messages are built as HTML for the tooltip: one image and description per message, each
  	// followed by a line break.
  	String messages = "";
  	
    List messageList = getData().getMessages().getMessage();
    
    Iterator it = messageList.iterator();
    while (it.hasNext()) {
    	
    	MessageType message = (MessageType)it.next();
        MessageType.Resource res = message.getResource();
        
        // get the message associated with the current message id
        String messageDescription = NodeMessagesLrb.get(res.getId());

        // if parameters are specified, use them for message formatting
        if (res.getParameters() != null && res.getParameters().getValue().size() >  0) {
          List parameters = res.getParameters().getValue();
          String[] params = new String[parameters.size()];
          for (int i = 0; i < parameters.size(); i++) {
           params[i] = ((MessageType.Resource.Parameters.Value)parameters.get(i)).getValue();
          }
          
          // Stored message parameters fill the placeholders of the localized text in order, e.g.
          // "{0}" takes the first parameter.
          messageDescription = MessageFormat.format(messageDescription, params);
        }
    		
		String imgUrl = getTooltipImageName(message.getType());

  		messages += "<img src=" + imgUrl + ">";
  		
  		// append a space to the message for visual formatting
  		messages += " &#xA0; " + messageDescription + "<br>";
  	}

  	// With no messages, a plain status text is shown for READY, COMPLETE, FAILURE and WARNING;
  	// other statuses give an empty tooltip body.
  	if (messageList.size() == 0) {	
  		if (getData().getStatus().equals(NodeStatusType.READY)){
  			messages = NodeMessagesLrb.get("NODE_READY");
  		}else if (getData().getStatus().equals(NodeStatusType.COMPLETE)){
  			messages = NodeMessagesLrb.get("NODE_COMPLETE");
  		}else if (getData().getStatus().equals(NodeStatusType.FAILURE)){
  			messages = NodeMessagesLrb.get("NODE_FAILURE");
        }else if (getData().getStatus().equals(NodeStatusType.WARNING)){
            messages = NodeMessagesLrb.get("NODE_WARNING");
        }
  	}
  	
  	return "<html>" + messages + "</html>";
  }
  
  private String getTooltipImageName(MessageEnumType msgType){
	  	
	  	String imgName = null;
	  	
	    URL urlBlank = null;
	  	// for now just pick up the image and return it
    if (msgType.equals(MessageEnumType.ERROR)){
	    	// error
    	urlBlank = this.getClass().getResource("../res/images/error_status.png");
    }else if (msgType.equals(MessageEnumType.WARNING) || msgType.equals(MessageEnumType.INCOMPLETE)){
	    	// warning or incomplete
    	urlBlank = this.getClass().getResource("../res/images/warning_status.png");

    }else{
	    	// default image - not known
    	urlBlank = this.getClass().getResource("../res/images/warning_status.png");
    }
	    
   	// The image is looked up relative to the runtime class's package; if it is not found, urlBlank
   	// is null and this throws.
   	imgName = urlBlank.toString();

	    return imgName;
	    }
	
  public void setMetadataId(String id) {
    getData().setId(id); 
  }
  
  public String getMetadataId() {
    return getData().getId();
  }
    
  //-------------------------------------------------------------------------
  //---------------------------- METADATA SETTING ---------------------------
  //-------------------------------------------------------------------------
  public String[] getPropertyNames() {
    return new String[] {"metadata"};
  }

  /**
   * Lists the properties the diagram must refresh when the given property changes, e.g. a status
   * change also updates the status icons and the tooltip.
   */
  public String[] getDependentProperties(String property) {
    String[] rep = new String[0];
    Vector vRep = new Vector();

    if (property.equals("status")) {
      vRep.add("show_status");
      vRep.add("show_warning_status");
      vRep.add("tooltip");
    } else if (property.equals("show_status")) {
      vRep.add("status");
      vRep.add("status_file");
    } else if (property.equals("show_warning_status")) {
      vRep.add("warning_file");
    } else if (property.equals("status_file")) {
      vRep.add("status");
      vRep.add("show_status");
    } else if (property.equals("border_width")) {
      vRep.add("status");
      vRep.add("border_color");
    } else if (property.equals("messages")) {
      vRep.add("status");
      vRep.add("tooltip");
    }

    rep = (String[])vRep.toArray(rep);
    return rep;
  }
  

  
  public abstract URL getNodeIcon();

  private String getBorderColor() {
    
    String border;
    String status = (String)getProperty("status");

    // RUNNING and NotRunning come from the run-state adapter rather than NodeStatusType, so they
    // are checked as plain strings before the enum values.
    if (status.equals("RUNNING")) {
      border = "#00FF00";
    } else if (status.equals("NotRunning")) {
      border = "#006600";
    } else if (status.equals(NodeStatusType.INVALID.value())) {
     border = "#FFA800";
    } else if (status.equals(NodeStatusType.FAILURE.value())) {
      border = "#FF0000";
    } else if (status.equals(NodeStatusType.WARNING.value())) {
      border = "#EEEE00";
    } else {
      border = "#AAAAAA";
    }
   
    return border;
  }

  private String getBorderWidth() {
  
          return "1";
    
  }

  private Boolean isShowStateIcon() {

    String status = (String)getProperty("status");

    // A READY node shows no state icon unless it is part of a running chain.
    if (status.equals("NotRunning")) {
       return Boolean.FALSE;
    } else if (status.equals("RUNNING")) {
      return Boolean.TRUE;
    } else if (getState() == NodeStatusType.READY) {
      return Boolean.FALSE;
    } else {
      return Boolean.TRUE;
    }
  }

  private URL getStatusIconResource() {
    
    URL statusIconResource = null;
    ClassLoader imgLoader = this.getClass().getClassLoader();
    String status = (String)getProperty("status");

    if (status.equals("RUNNING")) {
        statusIconResource = imgLoader.getResource("oracle/dmt/dataminer/workflow/res/images/action.png");
    } else if (status.equals("NotRunning")) {
        statusIconResource = imgLoader.getResource("oracle/dmt/dataminer/workflow/res/images/spotlightgreen.png");
    } else if (getState() == NodeStatusType.FAILURE) {
        statusIconResource = imgLoader.getResource("oracle/dmt/dataminer/workflow/res/images/error_status.png");
    } else if (getState() == NodeStatusType.COMPLETE) {
        statusIconResource = imgLoader.getResource("oracle/dmt/dataminer/workflow/res/images/approveaction_status.png");
    } else if (getState() == NodeStatusType.INVALID) {
        statusIconResource = imgLoader.getResource("oracle/dmt/dataminer/workflow/res/images/warning_status.png");
    } else if (getState() == NodeStatusType.WARNING) {
        statusIconResource = imgLoader.getResource("oracle/dmt/dataminer/workflow/res/images/completewithwarning_status.png");
    }

    return statusIconResource;
  }

    
  public abstract Object getProperty(ComplexProperty property);

    public Object getProperty(String property) {

        // For both userObject and CSSclass the node name is returned, before the try block.
        if ((property.equals("userObject")) || (property.equals("CSSclass"))) {
            NodeType nodeMetadata = getData();
            return nodeMetadata.getName();
        }

        Object value = null;
        
        try {
            if ((property.equals("x")) ||
                (property.equals("sdm:x"))) {
                NodeType data = getData();
                // Coordinates are stored as BigInteger but handed to the diagram as Float; a
                // missing Icon throws and yields null.
                value = new Float(data.getIcon().getXCOORD().longValue());
            } else if ((property.equals("y")) ||
                       (property.equals("sdm:y"))) {
                NodeType data = getData();
                value = new Float(data.getIcon().getYCOORD().longValue());
            } else if (property.equals("name")) {
                NodeType data = getData();
                value = data.getName();
            } else if (property.equals("status")) {
                // getModel() may return null when no engine is available; the resulting exception
                // is caught below and the property value becomes null.
                WorkflowRunStateAdapter runStateAdapter =
                    getModel().getRunStateAdapter();

                if (runStateAdapter != null) {
                    Object nodeState =
                        runStateAdapter.getNodeState(getMetadataId());
                    // The run-state adapter reports live states such as RUNNING and NotRunning;
                    // when it has none for this node, the stored status is used.
                    if (nodeState == null) {
                        NodeType data = getData();
                        value = data.getStatus().value();
                    } else {
                        value = nodeState;
                    }
                } else {
                    NodeType data = getData();
                    value = data.getStatus().value();
                }
            } else if (property.equals("comment")) {
                NodeType data = getData();
                value = data.getAnnotation();
                if (value == null) {
                    value = "";
                }
            } else if (property.equals("metadata")) {
                value = metadataToXML();
            } else if (property.equals("tooltip")) {
                value = getFormattedMessages();            
            } else if (property.equals("messages")) {
                NodeType data = getData();
                value = data.getMessages();
            } else if (property.equals("nodetype")) {
                value = getData();
            } else if (property.equals("border_color")) {
                value = getBorderColor();
            } else if (property.equals("border_width")) {
                value = getBorderWidth();
            } else if (property.equals("iconfile")) {
                value = getNodeIcon();
            } else if (property.equals("warning_file")) {
                ClassLoader imgLoader = this.getClass().getClassLoader();
                value = imgLoader.getResource("oracle/dmt/dataminer/workflow/res/images/warning_status.png");
            } else if (property.equals("status_file")) {
                value = getStatusIconResource();
            } else if (property.equals("show_status")) {
                value = isShowStateIcon();
            } else if (property.equals("show_warning_status")) {
                value = Boolean.FALSE;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    } 

  public void setProperty(String name, Object value) {

    // A null value is ignored, so no property can be cleared through this method.
    if (value == null) {
        return;
        }
    
    try {
      if (name.equals("x")) {
        Icon icon = getData().getIcon();
        if (icon != null) {
          icon.setXCOORD(this.convertToCoordinateValue(value));
        }
      } else if (name.equals("y")) {
        Icon icon = getData().getIcon();
        if (icon != null) {
          icon.setYCOORD(this.convertToCoordinateValue(value));
        }
      } else if (name.equals("name")) {
        NodeType type = getData();
        type.setName((String)value);
        this.setNavigatorRefreshPending();
      } else if (name.equals("status")) {
        NodeType type = getData();
        NodeStatusType status = null;
        // Status accepts either the enum or its string value; any other type sets the status to
        // null.
        if (value instanceof NodeStatusType)
            status = (NodeStatusType)value;
        else if (value instanceof String)
            status = NodeStatusType.fromValue((String)value);
        type.setStatus(status);
      } else if (name.equals("comment")) {
        NodeType type = getData();
        type.setAnnotation((String)value);
      } else if (name.equals("metadata")) {
        this.setMetadata(value);     
        this.setNavigatorRefreshPending();
      } else if (name.equals("messages")) {
        NodeType type = getData();
        type.setMessages((Messages)value);
      } else if (name.equals("nodetype")) {
        this.setData((NodeType)value, getData());
        this.setNavigatorRefreshPending();
      }
        
      // Navigator refresh is deferred until after the property is written, so the tree node is
      // redrawn with the new name or metadata.
      applyPendingNavigatorRefresh();

    } catch (Exception e) {
      System.out.println("Property name: " + name + " Value: " + value + "\n");
    e.printStackTrace();
    }
  }

  public void setOldId(String nodeId) {
    this.oldId = nodeId;
  }

  public String getOldId() {
    return this.oldId;
  }
  
  private transient String oldId;
  
  
  protected transient int refactorInvokeCount = 0;

  private void setMetadata(Object anObject) {

    String nodeXML = (String)anObject;

    //save old models ids    
    Map oldIdsMap = new HashMap();
    if (this instanceof ModelProvider) {
        
        ModelProvider mp = (ModelProvider)this;
        List<RefModelType> oldIds = mp.getOutputModels();
       
        for (RefModelType ra : oldIds) 
            oldIdsMap.put(ra.getName(),ra.getModelId());
    }
    
          
    // transform the metadata XML into JAXB data
    NodeType nodeType = metadataFromXML(nodeXML);

    setOldId(nodeType.getId());
    
    // keep the current id and give the node a distinct name
    nodeType.setId(getData().getId());

      String name = nodeType.getName();
      // The name is made unique within the workflow before the data is installed, so a pasted node
      // never shares a name with an existing node.
      name = getModel().generateNextDistinctName(name);
      nodeType.setName(name);
    
    //update refs ids
    if (oldIdsMap.size() !=0) {
        if (this instanceof AbstractBuildNode) {
            //update only ids in output models
            for (ModelType n1 : MetaDataHelper.getModelsCollection((BuildNodeType)getData())) {
                
                // A model whose name was not in the old map gets a null id.
                n1.setId((String)oldIdsMap.get(n1.getName()));
                
            }    
        }  else if (this instanceof ModelProvider) {
            
            ModelProvider mp = (ModelProvider)this;
            List<RefModelType> newIds = mp.getOutputModels();
            
           
            for (RefModelType n1 : newIds) {
                n1.setModelId((String)oldIdsMap.get(n1.getName()));
            }    
        }
    }
    
    // Pasted metadata always starts as READY, whatever status the XML carried.
    nodeType.setStatus(NodeStatusType.READY);


    // Passing the old data lets the model replace its record of the old metadata with the new one.
    setData(nodeType, getData());
    
    // Links hold node ids, so after the id change both the outgoing and the incoming links are
    // pointed at the new id.
    List<GeneralLink> links = getModel().findLinksFromNode(this);
    for (GeneralLink a1 : links) {
        a1.getData().setFrom(nodeType.getId());
    }
    
    links = getModel().findLinksToNode(this);
    for (GeneralLink a1 : links) {
        a1.getData().setTo(nodeType.getId());
    }
     
  }
  
    public void setParent(IlvMutableSDMNode aParent) {
  }

  public void handleNewConnectionFrom(Node aFromNode) {

    /*
     * walk through this node's incoming links and relabel them
     */
    OdmrSDMUndoFilter stuff = (OdmrSDMUndoFilter)getUndoFilter();
    
    List<GeneralLink> links = getModel().findLinksToNode(this);
    for (GeneralLink a1 : links) {
        
        AbstractNode from = (AbstractNode)a1.getFrom();
        // Each incoming link is relabelled from its source and target names, through the undo
        // filter so the relabel can be undone.
        String linkId = GeneralLink.generateLinkName(
                          from.getData().getName(),
                          this.getData().getName());
        stuff.prepareUndo(a1, getContext(),
                            "label", 
                            linkId);
    }
    
    }

    public void handleRemoveConnectionFrom(Node aFromNode) {
    
        OdmrSDMUndoFilter stuff = (OdmrSDMUndoFilter)getUndoFilter();
        
        List<GeneralLink> links = getModel().findLinksToNode(this);
        for (GeneralLink a1 : links) {
            
            String linkId = GeneralLink.generateLinkName(
                              a1.getFrom(),
                              a1.getTo()
                              );
            stuff.prepareUndo(a1, getContext(),
                                "label", 
                                linkId);
        }
    }


  public void addChild(IlvMutableSDMNode aParent, IlvMutableSDMNode aChild) {
  }

  public void removeChild(IlvMutableSDMNode aChild) {
  }

  public Enumeration getChildren() {
    return null;
  }

  public IlvSDMNode getParent() {
    return null;
  }
         
  public final NodeType getData() {
    return _jaxbData;
  }
  
  private static AbstractNode createNode(String aName, Context context, NodeType data) throws Exception {

    AbstractNode node = null;
    
    Class nodeClass = Class.forName(AbstractNode.class.getPackage().getName() + "." + aName);
    
    Constructor constructor = null;
    Constructor[] constructors = nodeClass.getDeclaredConstructors();
    // Takes the first declared constructor with three parameters; if none has three, the last
    // constructor scanned is used, and it fails when invoked with three arguments.
    for (int i = 0; i < constructors.length; i++) {
      constructor = constructors[i];
      if (constructor.getGenericParameterTypes().length == 3) {
        // We can assume that there is one and only one accessible constructor that accepts 3 parameters (String, NodeType, Context)
        break;
      }
    }
              
    // Arguments follow the constructor order (String, NodeType, Context), so every node subclass
    // must declare a constructor with that exact signature.
    node = (AbstractNode)constructor.newInstance((Object[])new Object[] {aName, data, context});
    
    WorkflowModel model = node.getModel();
   
    // Only a node built without metadata gets fresh metadata; during a paste it is not initialised
    // or validated, because the pasted data replaces it.
    if (data == null) {
    	node.createMetadataInstance();

      if (!model.isInPaste()) {
        node.initNewInstance(context);         
      	node.validate(false);        
      }
    }    
    return node;
  }

  /**
   * Factory method Constructor that creates the appropriate node from the
   * given data. 
   * 
   * @param aData - Metadata of the node. 
   * @param context -  The context for this model object.
   * @return - A node 
   */
  public static AbstractNode createNode(NodeType aData, Context context) throws Exception {
    AbstractNode node = null;
    
    Class nodeClass = NodeTypeMappingUtils.getNodeClassForDataClass(aData.getClass());
        
    if (nodeClass != null) {
      node = createNode(nodeClass.getSimpleName(), context, aData);
    } else {
    	throw new Exception("Node class could not be obtained.  Check if mapping is defined");
    }
    
    return node;
  }
  
  public static AbstractNode createNode(String aName, Context context) throws Exception {
      AbstractNode node = null;
      node = createNode(aName, context, null);
      return node;
  }
  
  /**
   * Returns the help topic associated with the node.
   * @return a String representing the node help topic.
   */
  abstract public String getHelpTopic();
  
      
    /*
     * Creates an instance of the metadata associated with this node.
     *  
     */    	
	protected void createMetadataInstance() {
		try {
			// The metadata class name is the node tag followed by "Type" in the NodeType package,
			// so every tag needs a matching JAXB class there.
			Class clazz = Class.forName(NodeType.class.getPackage().getName() + "." + getTag() + "Type");
			Object nodeTypeInstance = clazz.newInstance();	
			setData((NodeType)nodeTypeInstance);
		} catch(Exception ex) {
			ex.printStackTrace();
		} 		
	}

        
    /*
     * Initializes a new instance of the metadata.  
     *  
     */ 
 protected void initNewInstance(Context c) {
     
   
     NodeType data =  getData();     
     // New nodes start INVALID with an empty message list and an icon at 0,0, until validation
     // sets their real state.
     data.setStatus(NodeStatusType.INVALID);
     
     Messages msgs = new Messages();
     msgs.getMessage();
     
     data.setMessages(msgs);
     
     Icon icon = new Icon();
     icon.setXCOORD(BigInteger.valueOf(0));
     icon.setYCOORD(BigInteger.valueOf(0));         
     getData().setIcon(icon);         
 }

  private void setData(NodeType data) {
    setData(data, null);
  }
  
  private void setData(NodeType data, NodeType oldData) {
        // Without old data, as on first creation, the model is not told about a replacement.
        if (oldData!=null)
            getModel().replacedMetaData(data,oldData);
      
      _jaxbData = data; 
}
  


  public void setState(NodeStatusType newState) {
 
    OdmrSDMUndoFilter model = (OdmrSDMUndoFilter)getUndoFilter();
      
    // Status changes go through the undo filter rather than the data, so the diagram is updated
    // and the change can be undone.
    model.prepareUndo(this, getContext(),
                    "status", 
                      newState);
  }

  private boolean navigatorRefreshPending = false;
  
  public void setNavigatorRefreshPending() { 
    navigatorRefreshPending = true;
  }
  
  private void applyPendingNavigatorRefresh() {
    if (navigatorRefreshPending) {
      // Firing a "structure changed" event lets the navigator
      // refresh the displayed tree node.
      UpdateMessage.fireStructureChanged(getContext().getNode());
      // The flag is reset so that one refresh is fired per batch of pending changes.
      navigatorRefreshPending = false;
    }
  }      
  
  protected void  setState(boolean valid)  {
    setState(valid ? NodeStatusType.READY : NodeStatusType.INVALID);
  }
  
   public void setNodeReady() {
      OdmrSDMUndoFilter model = (OdmrSDMUndoFilter)getUndoFilter();
            
      model.prepareUndo(this, getContext(),
                      "status", 
                        NodeStatusType.READY);             
   }  
  
  public NodeStatusType getState() {
    return getData().getStatus();  
  }
  
  
  /**
  * Determines whether a connector can be created from the specified node.
  * If the connector can be created the method returns true;
  *
  *@param aFromNode the link start to check.
  *@return <code>boolean</code> denoting whether the connector can
  * be created or not.
  */  
  public boolean isAllowedConnectionFrom(Node aFromNode) {
	  
	// check for loop before allowing drag to happen
	
  	boolean valid = true;

  	// check the immediate parents
  	List parents = findParentNodes();
  	
  	Iterator parentsIt = parents.iterator();
  	while (parentsIt.hasNext() == true) {
  		AbstractNode parentNode = (AbstractNode)parentsIt.next();
  		if (parentNode == aFromNode) {
  			valid = false;
  			break;
  		}
  	}
  	
  	if (valid == true) {
  		List children = findAllChildNodes();
		// The new link is refused if aFromNode is already a direct parent (a duplicate link) or a
		// descendant of this node (the link would create a cycle).
		if (children.contains(aFromNode)) {
	  		valid = false;
		}
  	}
  	  
  	return valid;
  }
  
  
    public boolean isInRunChain() {
      String status = (String)getProperty("status");
      // A node is in the run chain while the run-state adapter reports it as RUNNING or
      // NotRunning, compared without case.
      if ( status.equalsIgnoreCase("NotRunning")  || status.equalsIgnoreCase("RUNNING")) return true;
      return false;
    }
  
  public abstract String getDefaultName(); 

  /**
   * Derives a node name for use in FROM clause of queries. This is a node name
   * that would be used in generated SQL in the SQL derived by or based on a
   * given node s SQL.
   * 
   * @param isQuoted
   *            One of the spec design parameter.
   * 
   * @return the node name. null if no name is properly derived.
   */
  public String getParentNodeNameForSQLExpression (boolean isQuoted) {
      String result = null;

      // get list of parent node
      List<AbstractNode> parentList = findParentNodes();

      String parentId = "";
      int count = 0;

      // Every DataProvider parent overwrites parentId, so with several data-provider parents the
      // name comes from the last one in link order.
      for (AbstractNode parentNode : parentList) {
          // only parents of DataProvider type are counted
          if (parentNode instanceof DataProvider) {
              count ++;
              parentId = parentNode.getMetadataId();
          }
      }

      // name can be derived only if there is at least one data provider
      if (count == 0) {
          // return null
      } else {
          // name is derived from the last data provider found
          result = getNodeNameForSQLExpressionInternal(isQuoted, parentId);
      }

      return result;
  }

  /**
   * Derives a node name for use in FROM clause of queries. This is a node name
   * that would be used in generated SQL that is derived by or based on a given
   * node s SQL.
   * 
   * @param isQuoted
   *            One of the spec design parameter.
   * 
   * @return the node name. Never null.
   */
  public String getNodeNameForSQLExpression (boolean isQuoted) {
      return getNodeNameForSQLExpressionInternal(isQuoted, getMetadataId());
  }

  /**
   * Computes the node name.
   * 
   * @param isQuoted
   *            One of the spec design parameter.
   * 
   * @param nodeId
   *            Id of the node.
   * 
   * @return the node name.
   */
  private String getNodeNameForSQLExpressionInternal (boolean isQuoted, String nodeId) {
      String QUOTE = "\"";
      // Derived name is the prefix plus the node's metadata id, e.g. id "1234" gives N$1234, or
      // "N$1234" with the quotes when isQuoted is true.
      String result = SQL_PREFIX_FOR_WITH_NAME + nodeId;
      result = isQuoted ? QUOTE + result + QUOTE : result;
      return result;
  }
        
  protected AttributeType findCompatibleAttribute(AttributeType attribute, List<? extends AttributeType> attributeList ) {
  	AttributeType result = null;
  	Iterator iter = attributeList.iterator();
  	while (iter.hasNext()) {
  		AttributeType next = (AttributeType)iter.next();
  		boolean isNameMatch = false;
  		String aliasName = next.getAlias();
  		if (next.getName().equals(attribute.getName())) {
  			isNameMatch = true;
  		} else if ((aliasName != null) && 
  				   (aliasName.equals(attribute.getName()))) {
  			isNameMatch = true;
  		}
  	
  		if (isNameMatch) {
  			// A match needs the same name, or an alias equal to the name, and the same data type;
  			// the first such attribute in list order is returned, or null.
  			if (next.getDataType().equals(attribute.getDataType())) {
  				result = next;
  				break;
  			}
  		}
  	}
  	
  	return result;
  }

  public AbstractNode findParentNode() {
      AbstractNode parent = null;
    
      List<GeneralLink> links = this.getModel().findLinksToNode(this);
      for (GeneralLink a1 : links) {
          
          // findLinksToNode returns links that end at this node, so the first link's source is
          // returned; with several parents, only that first one is returned.
          if (((AbstractNode)a1.getTo()).getID().equals(this.getID())) {
        parent = (AbstractNode)a1.getFrom();
        break;
      }
    }
        
    return parent;
  }

  public List<AbstractNode> findParentNodes() {
      List<AbstractNode> rep = new ArrayList<AbstractNode>();

      List<GeneralLink> links = this.getModel().findLinksToNode(this);
      for (GeneralLink a1 : links) {
          rep.add((AbstractNode)a1.getFrom());
    }

    return rep;
  }

  /**
   * Looks for sll parent node and returns the ones with an incomplete state.
   */
  public List<AbstractNode> findAllIncompleteParentNodes() {
    List<AbstractNode> rep = new ArrayList<AbstractNode>();
        
    List<AbstractNode> allParentNodes = this.findAllParentNodes();
        
    for (AbstractNode node : allParentNodes) {
         
        if (node.getState() != NodeStatusType.COMPLETE) {
            rep.add(node);
        }
    }
   
    return rep;
  }
    
  /**
   * Return ALL ancestor nodes for this node.
   */
  public List<AbstractNode> findAllParentNodes() {
    
    List<AbstractNode> rep = findParentNodes();

        List<AbstractNode> extraNodes = new ArrayList<AbstractNode>();
           
        if (rep.isEmpty()) {
            return rep;
        }
    
        for (AbstractNode node : rep) {
            
      // the result may contain duplicates
            extraNodes.addAll(node.findAllParentNodes());
    }
    
    rep.addAll(extraNodes);
    
    return rep;
  }
         
  /** 
   * Look for all the root node (source) of this node. 
   * @return a List of AbstractNode that represents the root of this( graph for this node. 
   */
  public List<AbstractNode> findRootNodes() {
    List<AbstractNode> roots = new ArrayList<AbstractNode>();
    
    List<AbstractNode> allParents = this.findAllParentNodes();
    
    Iterator<AbstractNode> it = allParents.iterator();

    while (it.hasNext()) {
      AbstractNode next = (AbstractNode)it.next();
          
      // Only ancestors with no incoming links are roots; the contains check removes the duplicates
      // that findAllParentNodes can return.
      if (!(next.hasParentNodes()) && !(roots.contains(next))) {
        roots.add(next);
      }
    }  // Iterate over parents
            
    return roots;
  } // find roots

  /** 
     * Look for all the root nodes (source) of the given nodes.
     * 
     * @param allNodes - The list of nodes to inspect.
     * 
     * @return A List of AbstractNode that represents the root of the given node
     *         graph. 
     */
  public static List<AbstractNode> findAllRootNodes(Collection<AbstractNode> allNodes) {
      List<AbstractNode> roots = new ArrayList<AbstractNode>();
        
        for (AbstractNode node : allNodes) {            
      List<AbstractNode> currentRoots = node.findRootNodes();
            
      for (AbstractNode nodei : currentRoots) {
                
                // Roots shared by several nodes are added only once, in the order first met.
                if (!roots.contains(nodei)) {
                    roots.add(nodei);
        }
      }
     }
    
    return roots;
  } // findAllRoots

  /**
   * Return IMMEDIATELY downstream nodes in graph connected to this node.
   */
  public List<AbstractNode> findChildNodes() {

    ArrayList<AbstractNode> rep = new ArrayList<AbstractNode>();
      
    List<GeneralLink> links = this.getModel().findLinksFromNode(this);
         
    for (GeneralLink a1 : links) {
            
         rep.add((AbstractNode) a1.getTo());
    }
    
    return rep;

  }

  /** 
     * Return ALL child nodes for this node.
     */
  public List<AbstractNode> findAllChildNodes() {

    List<AbstractNode> allNodes = new ArrayList<AbstractNode>();

    List<GeneralLink> links = this.getModel().findLinksFromNode(this);

    for (GeneralLink a1: links) {
              
        AbstractNode child = (AbstractNode) a1.getTo();
      allNodes.add(child);
        // This is a depth-first walk with no visited set, so shared descendants appear more than
        // once and a cycle in the links would recurse without end.
        allNodes.addAll(child.findAllChildNodes());
    }
    
    return allNodes;
  }
  
  public boolean hasParentNodes() {
      return (getModel().findLinksToNode(this).size() > 0);
  }

  public boolean hasChildrenNodes() {
      return (getModel().findLinksFromNode(this).size() > 0);
  }

  
  /**
   * Return the metadata for the corresponding node in a XML format.
   * @return metadata as a XML String.
   */
  public String metadataToXML()  {
    String result = null;
        
    try {
      StringWriter writer = new StringWriter();
      Marshaller m = Workflow.createMarshaller();
      // The metadata is wrapped under a local QName with an empty namespace, because NodeType is
      // marshalled outside its normal parent element.
      JAXBElement<NodeType> e = new JAXBElement<NodeType>(new QName("",
                                                                  "local"),
                                                          NodeType.class,
                                                          this.getData());
      m.marshal(e, writer);
      result = writer.getBuffer().toString();
    } catch (Exception ex) {
        // On failure the exception is only printed and null is returned, so the "metadata"
        // property then reads as null.
        ex.printStackTrace();
    }

    return result;
  }

  /**
   * Creates the corresponding NodeType for the workflow from an XML String
   * representation of that NodeType.
   * 
   * @param anXML - The input metadataXML.
   * 
   * @result - The resulting NodeType. 
   */
  public NodeType metadataFromXML(String anXML) {
        
    StringReader reader = new StringReader(anXML);
        
    JAXBElement<NodeType> rep = null;
    
      try{
        rep = (JAXBElement<NodeType>) Workflow.createUnmarshaller().unmarshal(reader);
          
      }catch (Exception ex) {
          ex.printStackTrace();
      }
    
    // If unmarshalling fails, the exception is only printed and rep stays null, so this line
    // throws NullPointerException.
    return rep.getValue();
      
  }

  // The coordinates may come from the model in Float format (with a decimal point),
  // while JAXB expects a proper Integer format.
  private BigInteger convertToCoordinateValue(Object object) {
    BigInteger rep;
    Long longValue;
        
    if (object instanceof String) { 
        // Coordinates may arrive as decimal text or as a Float; the fraction is dropped, e.g.
        // "12.7" becomes 12.
        longValue = Float.valueOf((String)object).longValue();
    } else {
        // Any value that is not a String is cast to Float, so other numeric types cause a
        // ClassCastException, which setProperty catches and logs.
        longValue = ((Float)object).longValue();  
    }

    rep = BigInteger.valueOf(longValue);
    return rep;
  }  

    public void addPropertyChangeListener(IlvSDMEngine engine) {
        
        IlvGraphic g = engine.getGraphic(this, false);
        // Listeners can be attached only when the diagram graphic is a DataMinerNodeGraphic; any
        // other graphic or none throws.
        if(g!= null && g instanceof DataMinerNodeGraphic){
            ((DataMinerNodeGraphic)g).addParameterChangeListener(this);
        } else {
            throw new RuntimeException("not an instance of DataMinerNodeSymbol");
        }
    }

    public void removePropertyChangeListener(IlvSDMEngine engine) {
        
        IlvGraphic g = engine.getGraphic(this, true);
        if(g!= null && g instanceof DataMinerNodeGraphic){
            ((DataMinerNodeGraphic)g).removeParameterChangeListener(this);
        } else {
            throw new RuntimeException("not an instance of DataMinerNodeSymbol");
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
            
        String property = evt.getPropertyName();
        Object newValue = evt.getNewValue();
        
        SDMUndoFilter undoSupport = getUndoFilter();
        // Parameter changes from the graphic are written back through the undo filter, so they can
        // be undone.
        undoSupport.setObjectProperty(this, property, newValue);
        
    }
    
}
