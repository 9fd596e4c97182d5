/*
 * Panel that collects time-based aging settings and builds the matching SQL: a timestamp column, a
 * lifetime and a cycle with their units, and an on/off state. In mode "none" it works inside a
 * larger cache-group dialog reached through CGCPanel.theDialog. There the owner and name row is
 * left out, getSql emits only an AGING clause, and validateValues also checks the column against
 * that dialog's root table. In other modes getSql returns a full alter table statement for the
 * root table.
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.text.NumberFormatter;

import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.timesten.dialogs.TTDialog;
import oracle.dbtools.raptor.timesten.dialogs.cache.CGCColInfo;
import oracle.dbtools.raptor.timesten.dialogs.cache.CGCPanel;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.javatools.dialogs.MessageDialog;

public final class AddAgingTBPanel extends DialogBase
{
    private JComboBox gui_column;
    private JFormattedTextField gui_lt, gui_cy;
    private JTextField gui_aging_state;
    private JComboBox gui_lt_unit, gui_cy_unit;

    /**
     * Checks dialog applicability which depends on server capabilities, database info, currently selected table, etc.
     * @param cn
     * @return true if applicable
     */
    public boolean applicable(DBObject cn)
    {
        if (_model != null)
        {
        
        	// Any TYPE entry in the model rejects the object with the only-applies-to error.
        	if (_model.get("TYPE") != null)
            { 	
        		TTDialog.showError( MessageFormat.format(Messages.getString("AddAgingTBPanel.thisCommandOnlyAppliesTo"),THING));
        		return false;
            }
            // At least one timestamp column is required, and the column keys always start at
            // suffix 0.
            if (_model.get("ALL TIMESTAMP COLS0")==null) 
            {
            	TTDialog.showError( MessageFormat.format(Messages.getString("AddAgingTBPanel.thisCommandReuqiresThatThe"),ROOT));
        		return false;
            }
        }
        return true;
    }

    public AddAgingTBPanel(DBObject cn,String mode)
    {
        super(cn,mode,"AddAgingTBPanel","aging");
    }   
     public AddAgingTBPanel(DBObject cn,String mode,String prefix)
    {
        super(cn,mode,"AddAgingTBPanel",prefix);
    }   
  

    protected void initGUI()
    {
        setLayout(gridbag);
		// This is an exact match, while the aging state rows below use a prefix test, so a mode
		// such as "noneX" keeps the owner and name row yet still places the state row last.
		if (!_mode.equals("none"))
		{
			addOwnerAndName(_dict);
		}
		String[] array;
		String tmp;

		// Unshown field whose text getSql appends as the final clause. It starts as "ON", and the
		// radio buttons set it to "on" or "off".
		gui_aging_state = new JTextField("ON");
		_textValues.add(gui_aging_state);

		String[] CHOICES = {
				Messages.getString("AgingInfo.on"), 
				Messages.getString("AgingInfo.off")};
		Container a_state = TTDialog.createRadioButtonGroup(CHOICES, 0,
				new ActionListener[] {
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						gui_aging_state.setText("on");
					}
				},
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						gui_aging_state.setText("off");
					}
				}
				});

		// Placeholder used only when there is no model; with a model the list is rebuilt from the
		// keys and may end up empty.
		array = new String[] {Messages.getString("AddAgingTBPanel.noTimestampColumnsFound")}; 
		if (_model != null)
		{
			int i = 0;
			List<String> list = new ArrayList<String>();
			// Reads ALL TIMESTAMP COLS0, 1, 2 and so on, stopping at the first missing index.
			while((tmp=_model.get("ALL TIMESTAMP COLS" + i))!=null)
			{
				list.add(tmp);
				i++;
			}
			array = list.toArray(new String[list.size()]);
		}
		gui_column = TTDialog.createMenu(array);
		_textValues.add(gui_column);
		List<String> list = new ArrayList<String>();
		// The seconds entry is optional; getSql shifts the selected index by one when it is
		// absent, so the index still lines up with its fixed units array.
		if (CGCPanel.allowSecondsLevelTBAging(_dbObject))list.add(Messages.getString("TimesTen.common.seconds")); //$NON-NLS-1$
		list.add(Messages.getString("TimesTen.common.minutes")); //$NON-NLS-1$
		list.add(Messages.getString("TimesTen.common.hours")); //$NON-NLS-1$
		list.add(Messages.getString("TimesTen.common.days")); //$NON-NLS-1$

		array = list.toArray(new String[list.size()]);

		JPanel lt_panel = new JPanel(new GridLayout(1,2,1,0));
		String lt = null;
		if (_model != null) lt = _model.get("LIFETIME");
		DecimalFormat decimalFormat = new DecimalFormat("#0"); 
		gui_lt = new JFormattedTextField(new NumberFormatter(decimalFormat));
		if (lt!=null) gui_lt.setValue(Integer.parseInt(lt));
		lt_panel.add(gui_lt);
		_textValues.add(gui_lt);
		
		tmp = Messages.getString("TimesTen.common.minutes");
		if (_model != null ) tmp = (String)_model.get("LIFETIME UNIT");
		gui_lt_unit = TTDialog.createMenu(array, tmp);
		lt_panel.add(gui_lt_unit);
		_textValues.add(gui_lt_unit);

		JPanel cy_panel = new JPanel(new GridLayout(1,2,1,0));
		DecimalFormat decimalFormat1 = new DecimalFormat("#0");
		gui_cy = new JFormattedTextField(new NumberFormatter(decimalFormat1));
		// The cycle always starts at 5; unlike the lifetime, it is not loaded from the model.
		gui_cy.setValue(5);
		cy_panel.add(gui_cy);
		_textValues.add(gui_cy);
		
		tmp = Messages.getString("TimesTen.common.minutes");
		if (_model != null ) tmp = (String)_model.get("CYCLE UNIT"); 
		gui_cy_unit = TTDialog.createMenu(array, tmp);
		cy_panel.add(gui_cy_unit);
		
		// Outside the "none" modes the state row is labelled and comes first; inside them it is
		// appended unlabelled after the cycle row.
		if (!_mode.startsWith("none")) addRow(Messages.getString("AgingInfo.timeBasedAging"), a_state); //$NON-NLS-1$
		addRow(Messages.getString("AgingInfo.column"), gui_column); //$NON-NLS-1$
		addRow(Messages.getString("AgingInfo.lifeTime"), lt_panel); //$NON-NLS-1$
		addRow(Messages.getString("AgingInfo.cycle"), cy_panel); //$NON-NLS-1$
		if (_mode.startsWith("none")) addRow(a_state);
		
		setSize(getPreferredSize());
		setMaximumSize(getPreferredSize());
		setBackground(UIManager.getColor("EWTDialog.background"));  //$NON-NLS-1$
    }
    
    public void fixMenuAgingTB()
    {
    	// Only the embedded create mode refills the column menu, taking the timestamp columns from
    	// the cache-group dialog.
    	if (_mode != "none")
    		return;

    	gui_column.removeAllItems();
    	for(Iterator i = CGCPanel.theDialog.getTimestampCols();
		i.hasNext();)
    	{
    		String qcol = i.next().toString();
    		gui_column.addItem(qcol);
    	}

    }

    public String getSql()
    {
        boolean create = (_mode == "none");

        String[] units = {"seconds", "minutes", "hours", "days"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        Object selected = gui_column.getSelectedItem();
        String column = selected == null ? "" : selected.toString();
        String lt = gui_lt.getText().trim();
		String ltx = "";
        int i = gui_lt_unit.getSelectedIndex();
        // Example: without seconds the menu is minutes, hours, days, so choosing hours gives index
        // 1, which is bumped to 2, the "hours" entry in units.
        if (!(CGCPanel.allowSecondsLevelTBAging(_dbObject))) i++;
        String lt_unit = units[i];
        
        String cy = gui_cy.getText().trim();
        String cyx = "";
        i = gui_cy_unit.getSelectedIndex();
        if (!(CGCPanel.allowSecondsLevelTBAging(_dbObject))) i++;
        String cy_unit = units[i];
        String asNeeded = gui_aging_state.getText().trim();
        // Create mode returns just a clause such as "AGING USE col LIFETIME 10 hours CYCLE 5
        // minutes on". Other modes return an alter table statement on the root table that adds the
        // same settings.
        String frm =
            create
			  ? "\n  AGING USE %s LIFETIME %s %s CYCLE %s %s %s" //$NON-NLS-1$
			  : "alter table " + this._rootTableFullname + "\n" + //$NON-NLS-1$ //$NON-NLS-2$
                "    add aging use %s lifetime %s %s\n" + //$NON-NLS-1$ 
                "    cycle %s %s\n" + //$NON-NLS-1$
                "    %s" ; //$NON-NLS-1$
      return String.format(frm,column,lt,lt_unit+ltx,cy,cy_unit+cyx,asNeeded);
    }

    public boolean validateValues()
    {
        StringBuffer buf = new StringBuffer(128);
        boolean create = (_mode == "none");

        // A blank lifetime stops here, so the column checks run only when a lifetime is given.
        if (gui_lt.getText().trim().length() == 0)
        {
            buf.append(Messages.getString("AddAgingTBPanel.lifeTimeCannotBeBlankForTimebasedAging")); //$NON-NLS-1$
        } else if (create)
        {
			Object selected = gui_column.getSelectedItem();
			String columnString = selected == null ? null : selected.toString();
			
			// In create mode the column must exist in the cache-group dialog's root table, be
			// cached and not be nullable. The first failing check supplies the message.
			CGCColInfo qcol = columnString == null ? null : CGCPanel.theDialog.getRootTable().getCol(columnString);
			 
			String message = "Time-based aging column " + columnString ; //$NON-NLS-1$
			
			if (columnString == null || qcol == null )
			{
				buf.append(message + " must be specified."); //$NON-NLS-1$
			}
			else if (!qcol.getCached()) 
			{
				buf.append(message + " must be selected for caching. \n\n(Check box for the column must indicate that the column is cached.)");
			}
			else if (qcol.getNullable())
			{
				buf.append(message + " cannot be nullable. \n\n(Check box for the column must not indicate that the column allows null.)");
			}
		}
        if (buf.length() > 0)
        {
        	MessageDialog.error(this, buf.toString(), Messages.getString("TimesTen.common.error"), null); //$NON-NLS-1$
        	return false;
        }

        // Reached only after the error checks pass. A blank cycle becomes 5 of the first menu
        // unit, which is seconds when allowed and otherwise minutes.
        if (gui_cy.getText().trim().length() == 0)
        {
            gui_cy.setText("5"); //$NON-NLS-1$
            gui_cy_unit.setSelectedIndex(0);
        }

        return true;
    }
}
