/*
 * Builds the cache-group tab: a name field, optional global/dynamic checkboxes, and a type combo
 * box whose selection switches a CardLayout between the autorefresh panel, two empty panels and
 * the UMPanel. itemStateChanged is the one listener for both checkboxes and the combo. It records
 * the chosen type code in _cgType and _autorefresh, adjusts which combo entries the renderer
 * allows, and notifies the shared CGCPanel.theDialog. getCGType, isAutorefresh and getSql later
 * read those fields to decide whether the UMPanel or the autorefresh panel answers. initGUI must
 * have run before any combo event or getSql call, since they use the cards and child panels it
 * creates.
 */
package oracle.dbtools.raptor.timesten.dialogs.cache;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.utils.DBObject;

/**
 * Panel for the cache group tab of the CGCPanel.
 * Shows the CGAutorefreshPanel for a read-only cache group, the UMPanel for a user managed one
 * and an empty panel otherwise.
 */
public final class CGCCGPanel extends DialogBase implements ItemListener {
	/**
	 * Codes 1 to 3 come straight from the combo; once a user-managed pick has stored 6, the
	 * UMPanel reports the exact user-managed code instead.
	 */
	public int getCGType () {
		return (_cgType < CG_TYPE_UM_RO ? _cgType : _umPanel.getCGType());
	}
    /**
     * The checkboxes exist only when initGUI found dynamic cache groups allowed; without them the
     * group counts as neither dynamic nor global.
     */
    public boolean isCGTypeDynamic() {
    	if (_dynamicCG == null)
    		return (false);
    	return(_dynamicCG.isSelected());
    }
    public boolean isCGTypeGlobal() {
    	if (_globalCG == null)
    		return (false);
    	return(_globalCG.isSelected());
    }
    public String getCGTypeDynamic() {
    	// The trailing space lets callers concatenate the result directly in front of the next
    	// keyword; an empty string adds nothing.
    	return(isCGTypeDynamic() ? "DYNAMIC " : "");
    }
    public String getCGTypeGlobal() {
    	return(isCGTypeGlobal() ? "GLOBAL " : "");
    }
    
    // Cache group type codes
    final public static int CG_TYPE_RO      = 1;
    final public static int CG_TYPE_AWT     = 2;
    final public static int CG_TYPE_SWT     = 3;
    final public static int CG_TYPE_UM_RO   = 4;
    final public static int CG_TYPE_UM_PA   = 5;
    final public static int CG_TYPE_UM_VAR  = 6;

    /**
     * Each label is both a combo item and the CardLayout card name, so the selected item can be
     * passed straight to cl.show.
     */
    static final String RO   = Messages.getString("CGCCGPanel.RO");
    static final String AWT  = Messages.getString("CGCCGPanel.AWT");
    static final String SWT  = Messages.getString("CGCCGPanel.SWT");
    static final String UM   = Messages.getString("CGCCGPanel.UM");
 
    /**
     * True for a read-only pick, or for a user-managed group whose UMPanel reports autorefresh.
     */
    public boolean isAutorefresh() {
    	boolean hasAutorefreshSql = 
    			_autorefresh || 
    			((_cgType >= CG_TYPE_UM_RO) && _umPanel.isAutorefresh());    	
        return (hasAutorefreshSql);
    }
    
    /**
     * Starts true to match the initial type code 1 (read-only), which is also the first card
     * shown.
     */
    boolean _autorefresh = true;
    
    private int _cgType = 1;

    private JPanel    _cards;
    private CGAutorefreshPanel _afPanel;
    private UMPanel   _umPanel;

    private JFormattedTextField _name;

    private JComboBox<String> _cgTypeMenu;
    /**
     * Kept so itemStateChanged can identify the picked entry with == rather than by label text.
     */
    private Object _menuRO;
    private Object _menuAWT;
    private Object _menuSWT;
    private Object _menuUM;
    private CGTypeMenuRenderer _cgTypeMenuRenderer;
    
    private JCheckBox _globalCG;
    private JCheckBox _dynamicCG;
        
    @Override
    public String getName() {
    	// If reading the field throws, for example because _name is still null before initGUI, the
    	// name is reported as empty.
    	String ret = "";
    	try {
    		ret = _name.getText().trim();
    	}
    	catch (Exception ex) {
    	}
        // For example " myGroup " becomes "MYGROUP".
        return(ret.toUpperCase());
    }
    
    
    public CGCCGPanel(DBObject dbObject, String name, List<JComponent> textValues) {
        super(dbObject,name, "CGCCGPanel", textValues);
        LOUD("tab 0: cg");
    }


    @Override
    protected void initGUI() {
        addOwnerAndName(_dict);
        
        
        // Cache group name row
        _name = new JFormattedTextField(new RegexFormatter("[a-zA-Z][_0-9a-zA-Z]{0,29}"));
        _name.setColumns(30);
        addRow(Messages.getString("TimesTen.common.name")+": ", _name);
        _textValues.add(_name);
        
        _name.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
                JFormattedTextField jformattedtextfield = (JFormattedTextField)e.getSource();
                if (!jformattedtextfield.isEditValid())
                {
                } 
			}
        });
           
        // Readonly, append, writethrough row pane
        GridBagConstraints cc = new GridBagConstraints();
        cc.anchor = GridBagConstraints.FIRST_LINE_START;
        cc.weightx = 1.0;
        cc.weighty = 1.0;
        
        JPanel globalDynamicPanel = null;
        CGCPanel tmp = CGCPanel.theDialog;
        boolean dynamicAllowed = CGCPanel.allowDynamicCG(_dbObject);
        // When this is false the checkboxes stay null, which is why the global/dynamic getters
        // check for null.
        if (dynamicAllowed) {
            globalDynamicPanel = new JPanel(new GridBagLayout());
            _globalCG = new JCheckBox(Messages.getString("CGC.global"), false);
            _dynamicCG = new JCheckBox(Messages.getString("CGC.dynamic"), false);            
            _textValues.add(_globalCG);
            _textValues.add(_dynamicCG);
            _globalCG.addItemListener(this);
            _dynamicCG.addItemListener(this);
            JPanel globalDynamicPanelAux = new JPanel();
            globalDynamicPanelAux.add(_globalCG);
            globalDynamicPanelAux.add(_dynamicCG);
            globalDynamicPanel.add(globalDynamicPanelAux, cc);
        }
        
         
                       
        JPanel cgTypePanel = null;
        cgTypePanel = new JPanel(new GridBagLayout());
        // The array order fixes the indexes 0 to 3 that are read back into _menuRO through _menuUM
        // below.
        String sa[] = { RO, AWT, SWT, UM };
        _cgTypeMenu = new JComboBox<String>(sa);
        _menuRO  = _cgTypeMenu.getItemAt(0);
        _menuAWT = _cgTypeMenu.getItemAt(1);
        _menuSWT = _cgTypeMenu.getItemAt(2);
        _menuUM  = _cgTypeMenu.getItemAt(3);
        _textValues.add(_cgTypeMenu);
        _cgTypeMenu.setEditable(false);
        _cgTypeMenu.addItemListener(this);
        // The renderer receives the same labels so it can grey out entries by label;
        // itemStateChanged asks it whether a pick is allowed.
        _cgTypeMenuRenderer = new CGTypeMenuRenderer(sa);
        _cgTypeMenu.setRenderer(_cgTypeMenuRenderer);
		cgTypePanel.add(_cgTypeMenu, cc);
		 // With the checkboxes present they take the labelled "type" row, and the combo goes on an
		 // unlabelled row beneath it.
		 if (dynamicAllowed) {
			 addRow("" + Messages.getString("CGCCGPanel.type"), globalDynamicPanel); 
			 addRow("", cgTypePanel);
		 }
		 else {
			 addRow("" + Messages.getString("CGCCGPanel.type"), cgTypePanel);
		 }

		
		
		// RO panel
        JPanel autorefreshAttribs = new JPanel();
        _afPanel = new CGAutorefreshPanel(_dbObject, _textValues);
        autorefreshAttribs.add(_afPanel);
        autorefreshAttribs.setBorder(BorderFactory.createTitledBorder(Messages.getString("CGCCGPanel.autorefreshAttributes")));
		
        
        // AWT panel
        JPanel awtAttribs = new JPanel();
        
        // SWT panel
        JPanel swtAttribs = new JPanel();
        
        // UM panel
        _umPanel = new UMPanel(_dbObject, null, _textValues, this);
        TitledBorder bo = BorderFactory.createTitledBorder(Messages.getString("TimesTen.common.tableAttribs"));
        _umPanel.setBorder(bo);

        
        // Now add to cards
        _cards = new JPanel(new CardLayout());
        // CardLayout shows the first card added, so the read-only card is visible at start, in
        // step with _cgType = 1.
        _cards.add(autorefreshAttribs, RO);
        _cards.add(awtAttribs, AWT);
        _cards.add(swtAttribs, SWT);
        _cards.add(_umPanel, UM);
         
        _cards.setAlignmentX(Component.LEFT_ALIGNMENT);
        c.new_row(1);
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets= new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        c.weighty = 1.0;
        gridbag.setConstraints(_cards, c);
        add(_cards);
        

        
        this.setBackground(UIManager.getColor("EWTDialog.background"));
   }
    
    /**
     * The combo item most recently deselected, used to roll back a pick of a disabled entry.
     */
    private Object _curMenuSelection = Integer.valueOf(-1);
    
    /**
     * Set while that rollback runs, so the events the rollback fires are ignored rather than
     * handled again.
     */
    private boolean _byPass = false;
    
    @Override
    public void itemStateChanged(ItemEvent e) {
    	if (_byPass)
    		return;
    	boolean vc = CGCPanel.theDialog.isVanillaCG();
    	CardLayout cl = (CardLayout) _cards.getLayout();
        Object o = e.getItem();
        boolean b = e.getStateChange() == ItemEvent.SELECTED;
        
        if (o.equals(_globalCG)) {
        	if (b) {
        		// When the database does not allow a non-dynamic global group, dynamic is forced
        		// on and locked until global is cleared.
        		if (!CGCPanel.allowNonDynamicGlobalCG(_dbObject)) {
        			_dynamicCG.setSelected(true);
        			_dynamicCG.setEnabled(false);
        		}
            	// This re-enters the listener through the combo branch, which sets _cgType to 2
            	// and shows the AWT card.
            	_cgTypeMenu.setSelectedItem(AWT);
            	// disable all not AWT
            	_cgTypeMenuRenderer.setEnabled(RO, false);
            	_cgTypeMenuRenderer.setEnabled(SWT, false);
            	_cgTypeMenuRenderer.setEnabled(UM, false);
        	}
        	else {
        		_dynamicCG.setEnabled(true);
        		// enable all not AWT
            	_cgTypeMenuRenderer.setEnabled(RO, true);
            	_cgTypeMenuRenderer.setEnabled(SWT, true);
            	_cgTypeMenuRenderer.setEnabled(UM, true);
        	}
        }
        else if (o.equals(_dynamicCG)) {
        	nudgeTheDialog();
        }
        else {
	        // JComboBox reports DESELECTED for the old item before SELECTED for the new one, so
	        // the item stored here is the rollback target.
	        if (!b)
	        	_curMenuSelection = o;
	        else {
	        	// For example, with global checked, picking the read-only entry is refused and the
	        	// combo returns to the previous entry.
	        	if (!_cgTypeMenuRenderer.isEnabled(o.toString())) {
	        		// restore the current selection
	        		_byPass = true;
	        		_cgTypeMenu.setSelectedItem(_curMenuSelection);
	        		_byPass = false;
	        	}
	        	else {
		        	// Cleared first so that only the read-only branch leaves it true.
		        	_autorefresh = false;
		            if (o == _menuRO) {
		                _cgType = 1;
		                _autorefresh = true; // always show autorefresh clauses
		            } else if (o == _menuAWT) {
		                _cgType = 2;
		            } else if (o == _menuSWT) {
		                _cgType = 3;
		            } else {
		                // The user-managed entry stores 6, after which getCGType defers to the
		                // UMPanel.
		                _cgType = 6;
		            }
		            nudgeTheDialog();
		            cl.show(_cards, (String)o);
	        	}
	        }
	        if( vc != CGCPanel.theDialog.isVanillaCG() ) {
	        }
	        // Runs for every combo event, including deselections and refused picks.
	        CGCPanel.theDialog.cgTypeChanged();
        }
    }
 

    /**
     * Asks the dialog to refresh itself.
     */
    void nudgeTheDialog() {
    	CGCPanel.theDialog.nudgeTheDialog();
    }
    
    @Override
    public String getSql() {
    	String sql = "";
    	// No SQL comes from this tab unless autorefresh applies. For example, an AWT pick leaves
    	// _autorefresh false and returns "".
    	if (!isAutorefresh()) {
    	}
    	else if (_cgType >= CG_TYPE_UM_RO) {
            sql = _umPanel.getSql();
    	}
        else {
            sql = _afPanel.getSql();
        }
        return(sql);
    }

   @Override
   public boolean validateValues() {
        boolean ret = true;
        StringBuffer sb = new StringBuffer(128);

        // Only emptiness is checked here; the formatter on the field checks the allowed characters
        // and length.
        if (_name.getText().trim().length() == 0) {
            sb.append(Messages.getString("CGCCGPanel.cacheGroupNameCannotBeempty"));
            ret = false;
        }
        if (!ret) {
            TTDialog.showError(this, sb.toString());
        }
        return ret;
    }
}
