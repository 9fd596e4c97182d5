/*
 * Describes one graph action read from an XML element: ids, title, icon, a controller class
 * resolved by name, and reload, delete, item and read-only flags. getActionID turns actionIDName
 * into an IDE command id through Ide.findOrCreateCmdID. execute returns null without acting, which
 * the edge type's create and move methods take as the signal to regenerate edges.
 */
package oracle.dbtools.scheduler.editors.graphical.xmlmodel;

import java.util.Map;

import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineAction;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineModel;
import oracle.dbtools.scheduler.editors.graphical.model.GraphEngineType;
import oracle.ide.Ide;

import org.w3c.dom.Node;

public class XMLGraphEngineIdeAction implements GraphEngineAction {
    private GraphEngineType owner;
    private boolean item;
    private boolean reload;
    private boolean delete;
    /**
     * Stays false unless the XML attribute is "true".
     */
    private boolean allowedWhenReadOnly = false;
    private String controllerClassName;
    private Class controllerClass = null;
    private String id;
    private String actionIDName;
    private String icon;
    private String title;

    public XMLGraphEngineIdeAction(GraphEngineType owner) {
        this.owner = owner;
    }

    /**
     * Built by GraphEngineXML from an action element naming this class: its id, actionID (else
     * the owner type's id and the action id), controllerClass, title, icon and flags.
     */
    public XMLGraphEngineIdeAction(GraphEngineType owner, Node node) {
        this(owner);
        setId(XMLHelper.getAttributeNode(node, "id"));
        String actionID = XMLHelper.getAttributeNode(node, "actionID");
        // setId must run first, since the default reads getId; e.g. owner type id "job" and id
        // "run" give "job.run".
        setActionIDName(actionID != null ? actionID : owner.getTypeId() + '.' + getId());
        setControllerClassName(XMLHelper.getAttributeNode(node, "controllerClass"));
        setTitle(XMLHelper.getNodeValue(node, "title"));
        setIcon(XMLHelper.getNodeValue(node, "icon"));
        // Only a case-insensitive "true" sets a flag; a missing or other value gives false.
        setReload("true".equalsIgnoreCase(XMLHelper.getAttributeNode(node, "reload")));
        setDelete("true".equalsIgnoreCase(XMLHelper.getAttributeNode(node, "delete")));
        setAllowedWhenReadOnly("true".equalsIgnoreCase(XMLHelper.getAttributeNode(node, "allowedWhenReadOnly")));
        // The item flag depends on the element name, not on an attribute.
        setItem(node.getNodeName().equalsIgnoreCase("item"));
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setItem(boolean item) {
        this.item = item;
    }

    public boolean isItem() {
        return item;
    }

    public void setReload(boolean reload) {
        this.reload = reload;
    }

    public boolean isReload() {
        return reload;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isDelete() {
        return delete;
    }

    public String execute(Map<String, Object> paramMap) {
        return null;
    }

    public void setControllerClassName(String controllerClassName) {
        this.controllerClassName = controllerClassName;
        try {
            // A null name makes Class.forName throw, and any failed load leaves controllerClass
            // null while the name is still kept.
            this.setControllerClass(Class.forName(this.controllerClassName));
       } catch (Exception e) {
           this.setControllerClass(null);
       }
    }

    public String getControllerClassName() {
        return controllerClassName;
    }

    public void setControllerClass(Class controllerClass) {
        this.controllerClass = controllerClass;
    }

    public Class getControllerClass() {
        return controllerClass;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setActionIDName(String actionIDName) {
        this.actionIDName = actionIDName;
    }

    public String getActionIDName() {
        return actionIDName;
    }
    
    public int getActionID() {
        // Asks the IDE on every call; nothing is cached here.
        return Ide.findOrCreateCmdID(getActionIDName());
    }
    
    public String getConfirmMsg() {
      return null;
    }
    
    public String getHelpId() {
        return null;
    }
    
    public GraphEngineModel getModel() {
        // Goes through the owner's definitions on each call, so the owner must have definitions
        // with a model.
        return owner.getDefinitions().getModel();
    }
    
    public void setAllowedWhenReadOnly(boolean allowedWhenReadOnly) {
        this.allowedWhenReadOnly = allowedWhenReadOnly;
    }

    public boolean isAllowedWhenReadOnly() {
        return allowedWhenReadOnly;
    }
    
}
