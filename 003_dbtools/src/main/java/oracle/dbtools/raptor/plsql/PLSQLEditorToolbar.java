package oracle.dbtools.raptor.plsql;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.KeyStroke;

import oracle.dbtools.parser.plsql.IdentifierDefinitionLookup;
import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.controls.RaptorDnDPlugin;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.navigator.OracleNavigatorResource;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.utils.ConnectionCanceledException;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.ActionMenuToolButton;
import oracle.ide.controls.ToggleToolButton;
import oracle.ide.controls.ToolButton;
import oracle.ide.controls.Toolbar;
import oracle.ide.keyboard.KeyStrokeMap;
import oracle.ide.keyboard.KeyStrokes;
import oracle.ide.model.Node;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.resource.IdeArb;
import oracle.ide.view.View;
import oracle.javatools.db.DBException;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.javatools.icons.OracleIcons;
import oracle.javatools.ui.search.SearchField;

/**
 * Adds standard tool bar buttons: Pinned, Read-only, Run, Debug, Compile, Goto spec/body
 * when the context editor node is a PLSQL object (through PlSqlNode).
 * Also adds the connection chooser combobox.
 * 
 * The {@link #install(BasicEditorPane)} method installs the buttons into
 * the toolbar of the editor owning the given pane.
 * 
 * Regarding read-only: the read-only button is only added for nodes
 * with a DB URL (e.g. not SQL files or PLSQL files on disk).
 * 
 */
public class PLSQLEditorToolbar implements EditorPlugin, Controller, Observer {

	private ToggleToolButton pinToggle;
	private ToggleToolButton roToggle;
	private ToolButton gotoSpecButton;
	private ToolButton gotoBodyButton;
	private IdeAction pinAction;
	private IdeAction roAction;
	private IdeAction gotoSpecAction;
	private IdeAction gotoBodyAction;
	final static int PIN_EDITOR_CMD_ID = Ide.findOrCreateCmdID("VE_Pin_Editor");
    
	final static int RO_EDITOR_CMD_ID = Ide.findOrCreateCmdID("RO_Pin_Editor");
    
	final static int GOTO_SPEC_CMD_ID = Ide.findOrCreateCmdID("GOTO_SPEC");
    
	final static int GOTO_BODY_CMD_ID = Ide.findOrCreateCmdID("GOTO_BODY");
	
	private CodeEditor parent;
	private Toolbar toolbar;
    
    /**
     * Initialize
     */
    public PLSQLEditorToolbar(){
    	//make sure the controller which does the actual work of the toolbar functions exists
    	PLSQLController.getInstance();
    }
    
    /**
     * Install a toolbar and associated commands into the viewer or editor
     * 
     */
    public void install(@SuppressWarnings("restriction") final BasicEditorPane pane) {
        parent = CodeEditor.getCodeEditor(pane);
        toolbar = parent.getToolbar();
        pane.installPlugin(new RaptorDnDPlugin());
        Node node = parent.getContext().getNode();
        
        //let's assume a toolbar is always present
        addPinAction(parent, toolbar);

        // add the additional read-only button only for DB nodes
        if (DBURLFormatHelper.isDBURL(node.getURL())) {
        	addROAction(parent, toolbar);
        }
        
        // add the run actions when the node is one that is valid for running
        addRunActions(parent, toolbar, node);
        
        // add the compile action when the node is one that is valid for compile
        addCompileActions(parent, toolbar, node);
        
        // add the goto spec/body action when the node is one that is valid
        if (node instanceof PlSqlNode) {
            PlSqlNode plSqlNode = (PlSqlNode) node;
            plSqlNode.addListener(this);
            // the run buttons follow the type each background parse finds
            plSqlNode.getParser().addParserEventListener(p -> javax.swing.SwingUtilities.invokeLater(() -> update(plSqlNode, null)));
            addGoToActions(parent, toolbar, plSqlNode);
        }

        // add connection pick list
        final DBConnectionComboBox dbSelector = new DBConnectionComboBox();
       
        //minimum size can only be set on container, not child
    	Component[] components = toolbar.getComponents();
    	for(Component component : components){
        	//finds the search field so we can set its size
        	if(component instanceof SearchField){
        		component.setMinimumSize(new Dimension(225,component.getHeight()));
        		component.setPreferredSize(new Dimension(225, component.getHeight()));
        	}
        }
    	toolbar.add(Box.createHorizontalGlue());
        // add connection pick list to tool bar
    	toolbar.add(dbSelector.getJComboBox());
    	
        // check if property has a connection in case the editor was closed while active
        PlSqlNode sqlNode = (PlSqlNode) node;
        String activeConnectionName = Connections.getActiveConnectionName();    		
		
        if(DBURLFormatHelper.isDBURL(node.getURL())){
        	//use the connection name associated with the node
        	activeConnectionName = sqlNode.getConnectionName();
        }
        
        // With no active connection and no name on a DB node, the combo and the node's connection
        // name stay as they are. Otherwise the node takes the name the combo actually settled on,
        // which can differ from the requested one.
        if (activeConnectionName != null) {
            dbSelector.setCurrentConnection(activeConnectionName);
            sqlNode.setConnectionName(dbSelector.getCurrentConnectionName());
        }

        //add the listener which takes action when the connection pick list changes
        final ItemListener itemListener = new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent itemEvent) {
                switch (itemEvent.getStateChange()) {
                    case ItemEvent.SELECTED:
                        String item = (String) itemEvent.getItem();
                        try {
                            Connections.getInstance().getConnection(item);
                            // m_currConn is recorded only after getConnection succeeds. On failure
                            // the combo reverts to the last name that connected, which is null
                            // until the first successful selection.
                            m_currConn = item;
                            sqlNode.setConnectionName(item);
                        } catch (DBException e) {

                            // Attempts to set the current connection
                            // This may throw ConnectionCanceledException if the user cancels
                            // so on cancellation, set the current connection back to the previous connection name
                            Throwable cause = e.getCause();
                            // A cancelled connect (ConnectionCanceledException as the cause) is
                            // silent. Other Exception causes are reported, and a cause that is not
                            // an Exception, or is null, is dropped. In every failure case the
                            // selection is reverted.
                            if (!(cause instanceof ConnectionCanceledException)) {
                                if (cause instanceof Exception) {
                                    ExceptionHandler.handleException((Exception) cause);
                                }
                            }

                            // setCurrentConnection may raise a new SELECTED event for the previous
                            // name, which runs this listener again for that connection.
                            dbSelector.setCurrentConnection(m_currConn);
                        }

                        View.updateToolbarActions(toolbar);
                        break;
                }

            }

            //Save the current connection name to revert back if another connection is cancelled
            private String m_currConn;

        };       
        
        // Do not allow dynamic reconnects for DB nodes
        if (DBURLFormatHelper.isDBURL(node.getURL())) {
        	// DB nodes keep the connection taken from their URL. The combo is disabled and gets no
        	// listener, so the node's connection name cannot change here.
        	dbSelector.getJComboBox().setEnabled(false);
        	dbSelector.getJComboBox().setFocusable(false);
        } else {
        	dbSelector.getJComboBox().addItemListener(itemListener);
        }
                
        // remember that we have the whole toolbar of functions to be added in code so far
        View.updateToolbarActions(toolbar);
    }    
    
    private void addPinAction(CodeEditor parent, Toolbar toolbar){
        pinAction = IdeAction.get(PIN_EDITOR_CMD_ID, null, IdeArb.getString(28),
                                  null, null, OracleIcons.getIcon(
                                                    "pin.png"), null,true).newLocalAction(parent);
        pinAction.addController(this);
        pinToggle = new ToggleToolButton(pinAction);
        // Index 0 makes the pin toggle the leftmost button. The read-only toggle goes at index 1,
        // right after it.
        toolbar.add(pinToggle, 0);
        Node node = parent.getContext().getNode();
        // Pin state is kept per node in the shared PLSQLAddin.pinned collection, so a reopened
        // editor shows the node's existing state.
        boolean pinned = PLSQLAddin.pinned.contains(node);
        pinAction.setState(pinned);
        if (!pinned) {
            pinToggle.setIcon(OracleIcons.getIcon("pin.png"));
        } else {
            pinToggle.setIcon(RaptorImagesArb.getIcon("PINNED"));
        }        
    }
    
    private void addROAction(CodeEditor parent, Toolbar toolbar){
        roAction = IdeAction.get(RO_EDITOR_CMD_ID, null, Messages.getString("PLSQLEditorToolbar.switchWrite"),
        		null, null, null, null,true).newLocalAction(parent);
        roAction.addController(this);
        roToggle = new ToggleToolButton(roAction);
        toolbar.add(roToggle, 1);
        // Unchecked cast: only called for DB-URL nodes, which are assumed to be PlSqlNode.
        PlSqlNode node = (PlSqlNode) parent.getContext().getNode();
        // The RO action state is taken from the pin set, not from the node's read-only flag. The
        // icon and editability come from isReadOnly in toggleROIcon.
        boolean pinned = PLSQLAddin.pinned.contains(node);
        roAction.setState(pinned);
        toggleROIcon(node);    	        
    }
    
    /**
     * Add the actions for each compile type (debug, not debug, make); the make action
     * is added as a toolbar button with a drop down menu of the compile actions.
     * @param parent the owning editor
     * @param toolbar the toolbar
     * @param node the node - used to determine what to add
     */
    private List<IdeAction> actions = new LinkedList<IdeAction>();
    public static final String ACCEL_FILE = "oracle/dbtools/raptor/plsql/accelerators.xml";
    private void addCompileActions(CodeEditor parent, Toolbar toolbar, Node node) {
    	if (DBURLFormatHelper.isDBURL(node.getURL())) {
            DBObject dbObject = new DBObject(node);
            String objectType = dbObject.getObjectType();
            
            // A DB object with an unknown (null) type, or an XML schema, gets no compile buttons.
            // Non-DB nodes always get them.
            if ( objectType == null || "XML SCHEMA".equals(objectType) ) {
                return;
            }
        }
        
        IdeAction[] actions = new IdeAction[]{
                                          createLocalAction(parent, CompileArb.getIcon("COMPILECODEBUG_ICON"), Messages.getString("CompileForDebug"), PLSQLController.COMPILE_DEBUG_COMMAND),
                                          createLocalAction(parent, CompileArb.getIcon("COMPILECODE_ICON"), Messages.getString("Compile"), PLSQLController.COMPILE_COMMAND),
                                          };
        IdeAction makeAction = createLocalAction(parent, CompileArb.getIcon("MAKE_ICON"), Messages.getString("Make"), PLSQLController.MAKE_COMMAND);
        ActionMenuToolButton button = new ActionMenuToolButton(makeAction);
        button.setMenuActions(actions);

        int idx = searchFieldIndex(toolbar);
        // Inserting right after the search field on each call puts later buttons to the left of
        // earlier ones. Run actions are added before compile, so the final order is Make, Run,
        // Debug. The goto button, added last, sits left of these.
        toolbar.add(button, idx++);
        
    }
    
	private void addRunActions(CodeEditor parent, Toolbar toolbar, Node node) {
        // The object type is computed for every node, but it is only used when the URL is a DB
        // URL.
        DBObject dbObject = new DBObject(node);
        String objectType = dbObject.getObjectType();
        
        if (DBURLFormatHelper.isDBURL(node.getURL())) {
            if ( objectType == null || "XML SCHEMA".equals(objectType) ) {
                return;
            }
            // This check is only reached for DB URLs with a non-null type, so startsWith never
            // sees null. Triggers and TYPE/TYPE BODY objects get no Run/Debug.
            if ("TRIGGER".equals(objectType) || objectType.startsWith("TYPE")) {
                return;
            }
        }

        int idx = searchFieldIndex(toolbar);
        // idx++ keeps Run ahead of Debug inside this group.
        toolbar.add(new ToolButton(createLocalAction(parent,PLSQLController.RUN_COMMAND)), idx++);
        toolbar.add(new ToolButton(createLocalAction(parent, OracleIcons.getIcon("debug.png"), Messages.getString("Debug"), PLSQLController.DEBUG_COMMAND)), idx++);
    }
    
    private void addGoToActions(CodeEditor parent, Toolbar toolbar, PlSqlNode node) {
    	DBObject dbObject = new DBObject(node);
        String objectType = dbObject.getObjectType();
        
        if (DBURLFormatHelper.isDBURL(node.getURL())) {
            Icon icon = OracleNavigatorResource.getIcon("PACKAGE_ICON");
            if ("PACKAGE BODY".equals(objectType)) { 
                gotoSpecAction = IdeAction.get(GOTO_SPEC_CMD_ID, null, Messages.getString("GOTO.spec"), null, null, icon, null, true).newLocalAction(parent);
                gotoSpecAction.addController(this);
                gotoSpecButton = new ToolButton(gotoSpecAction);
                int idx = searchFieldIndex(toolbar);
                toolbar.add(gotoSpecButton, idx++);
            } else if ("PACKAGE".equals(objectType)) {
                gotoBodyAction = IdeAction.get(GOTO_BODY_CMD_ID, null, Messages.getString("GOTO.body"), null, null, icon, null, true).newLocalAction(parent);
                gotoBodyAction.addController(this);
                gotoBodyButton = new ToolButton(gotoBodyAction);
                // Goto body is disabled when the package has no body when installed. Later node
                // updates go through update(Object, UpdateMessage).
                gotoBodyButton.setEnabled(node.hasBody());
                int idx = searchFieldIndex(toolbar);
                toolbar.add(gotoBodyButton, idx++);            
                
            }
        }
    }

	// index just after the search field, or of the last component if there is none
	private int searchFieldIndex(Toolbar toolbar) {
		// Default when no SearchField exists: count - 1, which inserts before the last component,
		// the connection combo. For an empty toolbar this is -1, and Container.add treats -1 as
		// append.
		int idx = toolbar.getComponentCount() - 1;
		for (int i = 0; i < toolbar.getComponentCount(); i++) {
			Component component = toolbar.getComponent(i);
			if (component instanceof SearchField) {
				idx = i+1;
				break;
			}
		}
		return idx;
	}

	/**
     * Deinstall the plugin from the viewer or editor
     * 
     */
    public void deinstall(@SuppressWarnings("restriction") final BasicEditorPane pane) {
        // Uses the editor saved by install, not the pane argument, so install must have run first.
        Node node = parent.getContext().getNode();

        if(node instanceof PlSqlNode){
            ((PlSqlNode)node).removeListener(this);
        }
    }
    
    public void propertyChange(PropertyChangeEvent pce){
    	
    }
    
    /**
     * Create a local action
     */
    private IdeAction createLocalAction(View view, Icon icon, String tip, int command) {
        IdeAction action = createLocalAction(view, command);
        action.putValue(Action.SMALL_ICON, icon);
        action.putValue(Action.SHORT_DESCRIPTION, tip);
        // The tooltip suffix is set twice, once in the overload and once here. Both write the same
        // value, so the repeat is harmless.
        setupAcceleratorToolTip(action, command);
        // Only actions created with an icon and tip are kept in this list. The plain Run action
        // skips it.
        actions.add(action);
        return action;
    }
    private IdeAction createLocalAction(View view, int command) {  
        IdeAction action = IdeAction.newLocalAction(command, view);
        setupAcceleratorToolTip(action, command);
        // Every toolbar action starts disabled. The update callbacks enable it through
        // PLSQLController.updateAction.
        action.setEnabled(false); 
        return action;
    }
    
    private void setupAcceleratorToolTip(IdeAction action, int command) {
    	// Append the first accelerator of the command to the tooltip
    	try {
    		// Accelerators are looked up in the key map registered for ACCEL_FILE. If there is no
    		// map, the tooltip keeps no suffix.
    		KeyStrokeMap ksm = Ide.getSettings().getKeyStrokeOptions().getLocalKeyMap(Ide.getKeyStrokeContextRegistry().getContext(ACCEL_FILE));    	        
    		if(ksm == null) {
    			return;
    		}
    	    List l = ksm.getKeyStrokesFor(command);

    	    if(l != null && l.size() > 0) {
    			// Only the first binding is shown. A multi-stroke binding is concatenated with no
    			// separator, e.g. " (Ctrl+Shift+F10)".
    			KeyStrokes ks = (KeyStrokes) l.get(0);
    			StringBuffer action_tooltip = new StringBuffer(20);
    			action_tooltip.append(" (");
    			for(int i = 0; i < ks.getLength(); i++) {
    				KeyStroke k = ks.getKeyStroke(i);
    				if(k != null) {
    					String mod = KeyEvent.getKeyModifiersText(k.getModifiers());
    					if(mod != null && mod.length() > 0)
    						action_tooltip.append(mod + "+");
    					action_tooltip.append(KeyEvent.getKeyText(k.getKeyCode()));   					
    				}    			
    			}
    			action_tooltip.append(")");
    			action.putValueDirectly("last-tooltip-suffix", action_tooltip.toString());    					
    		}
    	} catch (Exception e) {
    		// Any failure only loses the shortcut suffix; action creation continues.
    		System.out.println("Exception in setupAcceleratorToolTip():" + e.getMessage());
    	}
    }

	/**
     * Handle action events such as pinning the editor, RO toggle, and goto spec/body.
     */
    @Override
    public boolean handleEvent(IdeAction action, Context context) {
        boolean handled = false;
        @SuppressWarnings("restriction")
		int command = action.getCommandId();
        
        if (command == PIN_EDITOR_CMD_ID) {
            Node node = context.getNode();
            if (!PLSQLAddin.pinned.contains(node)) {
                // Pinning toggles membership in the shared set. The icon is swapped before the set
                // changes, so it shows the new state.
                pinToggle.setIcon(RaptorImagesArb.getIcon("PINNED"));
                PLSQLAddin.pinned.add(node);
            } else {
                pinToggle.setIcon(OracleIcons.getIcon("pin.png"));
                PLSQLAddin.pinned.remove(node);
            }
                
            View.updateToolbarActions(toolbar);
            // Goto commands leave handled false, so the event is reported as unhandled after
            // navigation.
            handled = true;
        } else if (command == RO_EDITOR_CMD_ID) {
            PlSqlNode node = (PlSqlNode)context.getNode();
            node.toggleReadOnly();
            
            toggleROIcon(node);
            
            View.updateToolbarActions(toolbar);            
            handled = true;        
        } else if (command == GOTO_SPEC_CMD_ID){
            PlSqlNode node = (PlSqlNode)context.getNode();
            // The spec URL is built with type "PACKAGE" from the node's connection, owner and
            // name. The body branch differs only in "PACKAGE BODY".
            String url = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", node.getConnectionName(), null, node.getOwner(), "PACKAGE"), node.getObjectName()).toString();
            IdentifierDefinitionLookup.goTo(url, false);
        } else if (command == GOTO_BODY_CMD_ID){
            PlSqlNode node = (PlSqlNode)context.getNode();
            String url = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL("sqldev.nav", node.getConnectionName(), null, node.getOwner(), "PACKAGE BODY"), node.getObjectName()).toString();
            IdentifierDefinitionLookup.goTo(url, false);
        }
        
        return handled;
    }

    //set the toggle button icon
	private void toggleROIcon(PlSqlNode node) {
		// Editability always follows isReadOnly. A BLOCK object only gets the broken icon and
		// tooltip here; this line does not stop it from being edited.
		parent.getFocusedEditorPane().setEditable(!((PlSqlNode)node).isReadOnly());
            
		//toggle read-only as only allowable if object is not BLOCK
		if (((PlSqlNode)node).isReadOnly() || "BLOCK".equals(node.getObjectType())) {
		    roToggle.setIcon(RaptorImagesArb.getIcon("EDIT_CODE_BROKEN"));
		    roToggle.setToolTipText(Messages.getString("PLSQLEditorToolbar.switchWrite"));
		} else {
		    roToggle.setIcon(RaptorImagesArb.getIcon("EDIT_CODE_WRITE"));            
		    roToggle.setToolTipText(Messages.getString("PLSQLEditorToolbar.switchReadOnly"));
		}
	}

    /**
     * Handle update events such as ensuring that the PLSQL buttons
     * (debug, run, etc.) are only updated when the node is a PlSqlNode
     */
    @Override
    public boolean update(IdeAction action, Context context) {
        Node node=context.getNode();
		if(node instanceof PlSqlNode) {
		     PLSQLController.updateAction(action, (PlSqlNode)node);
		}	
		// Returns true for all actions. Non-PL/SQL nodes just leave the action state as it is.
		return true;
    }
    
    //need to manage states of the toolbar icons
    @Override
    public void update(Object object, UpdateMessage message){
    	// Fired by the PlSqlNode listener registered in install. It refreshes every
    	// IdeAction-backed button on this toolbar, including ones from other plugins.
    	if(object instanceof PlSqlNode)
    		for (Component comp : toolbar.getComponents()){
            	//check type to find our buttons
            	if(comp instanceof AbstractButton){
            		Action action = ((AbstractButton)comp).getAction();
            		if (action instanceof IdeAction) {
            			PLSQLController.updateAction((IdeAction)action, (PlSqlNode)object);
            		}
    			}
			}
    }
}
