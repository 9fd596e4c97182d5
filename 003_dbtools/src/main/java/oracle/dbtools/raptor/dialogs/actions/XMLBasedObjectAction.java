package oracle.dbtools.raptor.dialogs.actions;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionPrompt;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.FileUtils;
import oracle.dbtools.util.Logger;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;
import oracle.javatools.util.Version;

/**
 * The object actions defined in XML, offered in the menu of the objects they act on. A file holds
 * &lt;item type="TABLE" connType="Oracle" minversion="10.1" maxversion="" className=""
 * reload="true" reloadparent="false" removeFromParent="false" rename="false"
 * connectionRequired="true"&gt; elements, each with a &lt;title&gt;, &lt;prompt type=""
 * required=""&gt;&lt;label/&gt;&lt;default/&gt;&lt;value/&gt;...&lt;/prompt&gt; elements, and
 * &lt;sql type="script"&gt;, &lt;script language="js"&gt;, &lt;args&gt;, &lt;help&gt; and
 * &lt;confirmation&gt;&lt;title/&gt;&lt;prompt/&gt;&lt;sql/&gt;&lt;/confirmation&gt;. The
 * actions run through the object action controller.
 */
public class XMLBasedObjectAction {
    /**
     * The one instance getMenu and checkActionVersions are called on; the registry itself is
     * static and shared.
     */
    private static final XMLBasedObjectAction INSTANCE = new XMLBasedObjectAction();
    private static final List<String> s_packages = new ArrayList<String>();
    /**
     * Actions by DBObject key, e.g. "Oracle#TABLE", in file order.
     */
    private static final Map<String, List<IdeAction>> s_actions = new HashMap<String, List<IdeAction>>();

    private XMLBasedObjectAction() {
    }

    public static XMLBasedObjectAction getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the actions of every XML file in the package; a package is read once.
     */
    public static void registerPackage(String pkg) {
        // A package is marked read before its files are parsed, so a second call returns at once
        // even while the first is still reading, and a failed read is not tried again.
        synchronized (s_packages) {
            if (s_packages.contains(pkg)) {
                return;
            }
            s_packages.add(pkg);
        }
        for (URL url : FileUtils.getFilesInPackage(pkg, ".xml")) { //$NON-NLS-1$
            registerContextMenus(url);
        }
    }

    /**
     * Reads the actions of one XML file.
     */
    public static void registerContextMenus(URL url) {
        if (url == null) {
            return;
        }
        // Any failure here is only logged and ends the rest of this file; items already registered
        // from it stay registered.
        try (InputStream in = url.openStream()) {
            // getElementsByTagName finds item elements at any depth, in document order, which is
            // the order the menu shows them.
            NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getDocumentElement().getElementsByTagName("item"); //$NON-NLS-1$
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                String type = item.getAttribute("type"); //$NON-NLS-1$
                // An item without a type has no key to go under and is skipped.
                if (type.length() == 0) {
                    continue;
                }
                String connType = item.getAttribute("connType"); //$NON-NLS-1$
                // Without a connType the item is taken to be for Oracle connections.
                String key = DBObject.getKey(connType.length() > 0 ? connType : "Oracle", type); //$NON-NLS-1$
                // The action is built outside the lock; only the list update needs it.
                IdeAction action = createAction(key, readAction(item));
                synchronized (s_actions) {
                    List<IdeAction> list = s_actions.get(key);
                    if (list == null) {
                        list = new ArrayList<IdeAction>();
                        s_actions.put(key, list);
                    }
                    list.add(action);
                }
            }
        } catch (Exception e) {
            Logger.warn(XMLBasedObjectAction.class, url + ": " + e.getMessage()); //$NON-NLS-1$
        }
    }

    private static ObjectAction readAction(Element item) {
        ObjectAction oa = new ObjectAction();
        oa.setTitle(text(item, "title")); //$NON-NLS-1$
        oa.setClassName(attribute(item, "className")); //$NON-NLS-1$
        oa.setClassArgs(text(item, "args")); //$NON-NLS-1$
        oa.setHelp(text(item, "help")); //$NON-NLS-1$
        // Boolean.parseBoolean reads an absent attribute as false, so reload, reloadparent,
        // removeFromParent and rename are off unless set to "true" in any case.
        oa.setReload(Boolean.parseBoolean(item.getAttribute("reload"))); //$NON-NLS-1$
        oa.setReloadParent(Boolean.parseBoolean(item.getAttribute("reloadparent"))); //$NON-NLS-1$
        oa.setRemoveFromParent(Boolean.parseBoolean(item.getAttribute("removeFromParent"))); //$NON-NLS-1$
        oa.setRenameAction(Boolean.parseBoolean(item.getAttribute("rename"))); //$NON-NLS-1$
        // This one is on by default: only the exact text "false" turns it off.
        oa.setConnectionRequired(!"false".equals(item.getAttribute("connectionRequired"))); //$NON-NLS-1$ //$NON-NLS-2$
        // attribute maps an empty value to null, so an empty minversion or maxversion means no
        // bound.
        oa.setProperty("minversion", attribute(item, "minversion")); //$NON-NLS-1$ //$NON-NLS-2$
        oa.setProperty("maxversion", attribute(item, "maxversion")); //$NON-NLS-1$ //$NON-NLS-2$
        // Only the first direct child of each name counts; later ones are ignored.
        Element sql = child(item, "sql"); //$NON-NLS-1$
        if (sql != null) {
            oa.setSql(sql.getTextContent().trim());
            oa.setSqlType(attribute(sql, "type")); //$NON-NLS-1$
        }
        Element script = child(item, "script"); //$NON-NLS-1$
        if (script != null) {
            oa.setScript(script.getTextContent().trim());
            oa.setScriptLanguage(attribute(script, "language")); //$NON-NLS-1$
        }
        Element confirm = child(item, "confirmation"); //$NON-NLS-1$
        if (confirm != null) {
            oa.setConfirmTitle(text(confirm, "title")); //$NON-NLS-1$
            oa.setConfirm(text(confirm, "prompt")); //$NON-NLS-1$
            oa.setConfirmSql(text(confirm, "sql")); //$NON-NLS-1$
        }
        // Only direct prompt children count, so a prompt nested inside confirmation is not read as
        // one.
        NodeList prompts = item.getChildNodes();
        for (int i = 0; i < prompts.getLength(); i++) {
            if (prompts.item(i) instanceof Element && "prompt".equals(prompts.item(i).getNodeName())) { //$NON-NLS-1$
                Element p = (Element) prompts.item(i);
                ObjectActionPrompt prompt = new ObjectActionPrompt();
                prompt.setPrompt(text(p, "label")); //$NON-NLS-1$
                // Without a type attribute the prompt keeps the type ObjectActionPrompt starts
                // with.
                if (p.getAttribute("type").length() > 0) { //$NON-NLS-1$
                    prompt.setType(p.getAttribute("type")); //$NON-NLS-1$
                }
                prompt.setRequired(Boolean.parseBoolean(p.getAttribute("required"))); //$NON-NLS-1$
                prompt.setValidator(attribute(p, "validator")); //$NON-NLS-1$
                prompt.setDataType(attribute(p, "datatype")); //$NON-NLS-1$
                prompt.setDefault(text(p, "default")); //$NON-NLS-1$
                // This finds value elements at any depth below the prompt, in document order.
                NodeList values = p.getElementsByTagName("value"); //$NON-NLS-1$
                for (int v = 0; v < values.getLength(); v++) {
                    prompt.getValues().add(values.item(v).getTextContent().trim());
                }
                oa.getPrompts().add(prompt);
            }
        }
        return oa;
    }

    private static IdeAction createAction(String key, ObjectAction oa) {
        // The command id comes from key and title, so two items with the same type, connType and
        // title get the same id.
        int cmdId = Ide.findOrCreateCmdID("ObjectAction." + key + "." + oa.getTitle()); //$NON-NLS-1$ //$NON-NLS-2$
        IdeAction action = IdeAction.get(cmdId, null, oa.getTitle());
        // getMenu and checkActionVersions read the ObjectAction back under this key.
        action.putValue("ObjectAction.KEY", oa); //$NON-NLS-1$
        action.addController(ObjectActionController.getInstance());
        return action;
    }

    private static Element child(Element parent, String name) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element && name.equals(children.item(i).getNodeName())) {
                return (Element) children.item(i);
            }
        }
        return null;
    }

    /**
     * Null when the child is absent; an empty child gives "" after trimming.
     */
    private static String text(Element parent, String name) {
        Element child = child(parent, name);
        return child != null ? child.getTextContent().trim() : null;
    }

    private static String attribute(Element element, String name) {
        String value = element.getAttribute(name);
        return value.length() > 0 ? value : null;
    }

    /**
     * A copy is handed out so callers can iterate while another thread registers; an unknown type
     * gives an empty list.
     */
    private static List<IdeAction> getActions(DBObject dbo) {
        synchronized (s_actions) {
            List<IdeAction> list = s_actions.get(dbo.getKey());
            return list != null ? new ArrayList<IdeAction>(list) : new ArrayList<IdeAction>();
        }
    }

    /**
     * A menu of the actions of the object's type; its items carry the object for the controller.
     */
    public JPopupMenu getMenu(DBObject dbo) {
        JPopupMenu menu = new JPopupMenu();
        for (IdeAction action : getActions(dbo)) {
            // The ObjectAction is shared by every menu of this type, so it keeps only the item of
            // the menu built last.
            JMenuItem item = new JMenuItem(action);
            item.putClientProperty("ObjectAction.DBOBJECT", dbo); //$NON-NLS-1$
            ((ObjectAction) action.getValue("ObjectAction.KEY")).setMenuItem(item); //$NON-NLS-1$
            menu.add(item);
        }
        return menu;
    }

    /**
     * Enables each action of the object's type whose minversion and maxversion admit the
     * database of the object's connection; unless versionsOnly, an action run by a class is
     * further asked by the controller whether it is enabled for the object.
     */
    public void checkActionVersions(DBObject dbo, boolean versionsOnly) {
        String connName = dbo.getConnectionName();
        Context context = Context.newIdeContext();
        context.setProperty("ObjectAction.DBOBJECT", dbo); //$NON-NLS-1$
        for (IdeAction action : getActions(dbo)) {
            ObjectAction oa = (ObjectAction) action.getValue("ObjectAction.KEY"); //$NON-NLS-1$
            String min = (String) oa.getProperty("minversion"); //$NON-NLS-1$
            String max = (String) oa.getProperty("maxversion"); //$NON-NLS-1$
            // With no connection name, or with neither bound set, the action stays enabled.
            boolean enabled = true;
            if (connName != null && (min != null || max != null)) {
                // checkVersion takes the upper bound first, then the lower one.
                enabled = DBUtil.checkVersion(connName, max != null ? new Version(max) : null, min != null ? new Version(min) : null);
            }
            action.setEnabled(enabled);
            // Only an enabled action run by a class is handed to the controller, which may still
            // disable it.
            if (enabled && !versionsOnly && oa.getClassName() != null) {
                ObjectActionController.getInstance().update(action, context);
            }
        }
    }
}
