/*
 * Dialog panel for setting a table's aging lifetime and aging cycle. It reads the current values
 * from the aging model supplied through DialogBase and shows each one as a whole-number field
 * beside a unit menu. getSql emits two ALTER TABLE ... SET AGING statements, one per setting, with
 * the unit spelled out. CGCPanel.allowSecondsLevelTBAging decides whether the menus include
 * seconds, and getSql consults the same check so that menu indexes map to the right unit word.
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import java.awt.GridLayout;
import java.text.DecimalFormat;
import java.text.MessageFormat;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.text.NumberFormatter;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.timesten.dialogs.cache.CGCPanel;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.dialogs.MessageDialog;

public final class ChangeLTCyclePanel extends DialogBase {

	/**
	 * Passes when there is no model or the model has a LIFETIME entry; otherwise it shows an error
	 * naming THING and refuses.
	 */
	@Override
	public boolean applicable(final DBObject object) {
		if ((_model == null)
				|| (_model.get("LIFETIME") != null))
			return true;
		TTDialog.showError(MessageFormat.format(Messages.getString("ChangeLTCyclePanel.thisCommandOnlyApplies"),THING));
		return false;
	}
	
	/**
	 * Kept as fields because getSql and validateValues read them later; the cycle number field is
	 * local to initGUI.
	 */
	private JFormattedTextField gui_lt;
	private JComboBox gui_lt_unit;
	private JComboBox gui_cy_unit;

	public ChangeLTCyclePanel(DBObject dbObject, String arg) {
		super(dbObject,arg,"ChangeLTCyclePanel","aging");		
	}
	
	@Override
	protected void initGUI() {		
		setLayout(this.gridbag);
		
		addOwnerAndName(_dict);
		// Pattern "#0" gives digits only, with no grouping or decimals, so 1500 displays as 1500.
		DecimalFormat format = new DecimalFormat("#0"); //$NON-NLS-1$

        JPanel lifePanel = new JPanel(new GridLayout(1, 2, 1, 0));
        this.gui_lt = new JFormattedTextField(new NumberFormatter(format));
        // new Integer throws NumberFormatException when LIFETIME is not an integer string;
        // applicable checks only that the entry exists.
        this.gui_lt.setValue(new Integer(_model.get("LIFETIME")));
        lifePanel.add(this.gui_lt);
        _textValues.add(gui_lt);

        // The model's current unit text is passed to createMenu along with the choices.
        String lt_unit = _model.get("LIFETIME UNIT");
        // The menu lists minutes, hours and days, with seconds first only when seconds-level aging
        // is allowed.
        if (!CGCPanel.allowSecondsLevelTBAging(_dbObject)) {
        	this.gui_lt_unit = TTDialog.createMenu(new String[] { 
        			Messages.getString("TimesTen.common.minutes"), 
        			Messages.getString("TimesTen.common.hours"), 
        			Messages.getString("TimesTen.common.days") }, lt_unit);
        } else {
        	 this.gui_lt_unit = TTDialog.createMenu(new String[] { 
        			 Messages.getString("TimesTen.common.seconds"), 
        			 Messages.getString("TimesTen.common.minutes"), 
        			 Messages.getString("TimesTen.common.hours"), 
        			 Messages.getString("TimesTen.common.days") }, lt_unit);
        }

        lifePanel.add(this.gui_lt_unit);
        _textValues.add(gui_lt_unit);
        
        addRow("Life-time", lifePanel);
        
        JPanel cyclePanel = new JPanel(new GridLayout(1, 2, 1, 0));
        JFormattedTextField gui_cy = new JFormattedTextField(
                new NumberFormatter(format));
        // Same parsing rule as the lifetime: CYCLE must be an integer string.
        gui_cy.setValue(new Integer(_model.get("CYCLE")));
        cyclePanel.add(gui_cy);
        _textValues.add(gui_cy);
        String cy_unit = _model.get("CYCLE UNIT");
        if (!CGCPanel.allowSecondsLevelTBAging(_dbObject)) {
        	 this.gui_cy_unit = TTDialog.createMenu(new String[] {
        			 Messages.getString("TimesTen.common.minutes"), 
        			 Messages.getString("TimesTen.common.hours"), 
        			 Messages.getString("TimesTen.common.days") }, cy_unit);
        } else {
            this.gui_cy_unit = TTDialog.createMenu(new String[] { 
            			Messages.getString("TimesTen.common.seconds"), 
            			Messages.getString("TimesTen.common.minutes"), 
            			Messages.getString("TimesTen.common.hours"),
            			Messages.getString("TimesTen.common.days") }, cy_unit);
        }
        cyclePanel.add(this.gui_cy_unit);
        _textValues.add(gui_cy_unit);
        addRow("Cycle", cyclePanel);

		setSize(this.getPreferredSize());
		this.setBackground(UIManager.getColor ("EWTDialog.background")); //$NON-NLS-1$
		
	}
	
	@Override
	public String getSql() {
		// Hours is index 1 in the short menu, and 1+1 gives units[2] = "hours"; in the full menu
		// hours is index 2 directly.
		boolean sec = CGCPanel.allowSecondsLevelTBAging(_dbObject);
		StringBuilder sb = new StringBuilder();
		String[] units=new String[]{"seconds","minutes","hours","days"};
		
		// Without seconds-level aging the menus start at "minutes"
		String lt_unit="";
		if(!sec){
			lt_unit=units[gui_lt_unit.getSelectedIndex()+1];
		}else{
			lt_unit=units[gui_lt_unit.getSelectedIndex()];
		}		
		String cy_unit="";
		if(!sec){
			cy_unit=units[gui_cy_unit.getSelectedIndex()+1];
		}else{
			cy_unit=units[gui_cy_unit.getSelectedIndex()];
		}
		
		
		sb.append("alter table ");
		sb.append(_rootTableFullname);
		sb.append("\n");
		// The numbers are not read from the fields here; the #1# and #3# markers stay in the text.
		// Only the first statement ends with a semicolon.
		sb.append("    set aging lifetime #1# ").append(lt_unit).append(";\n");
		sb.append("alter table ");
		sb.append(_rootTableFullname);
		sb.append("\n");
		sb.append("    set aging cycle #3# ");
		sb.append(cy_unit);
		return sb.toString();
	}

	/**
	 * Only the lifetime field is checked for blank text; any message is shown in one error dialog.
	 */
	@Override
	public boolean validateValues() {
		StringBuffer errorString = new StringBuffer(128); 
		if (gui_lt.getText().trim().length()==0)
			errorString.append(Messages.getString("ChangeLTCyclePanel.lifeTimeCannotBeBlank"));
		if (errorString.length() > 0) {
			MessageDialog.error(this, errorString.toString(),
					Messages.getString("TimesTen.common.error"), null);
			return false;
		}
		return true;
	}	

}
