/*
 * Builds the options panel for refreshing optimizer statistics on one table or on every table, and
 * turns those options into a CALL TTOPTUPDATESTATS statement. initGUI adds a checkbox and a combo
 * box whose listeners copy each choice into theInvCmdFlag and theIntervalType. getSql reads those
 * two fields, so the SQL reflects whatever the controls held when it is called. The constructor's
 * forALLTables flag picks between an empty table argument and the owner and name placeholder
 * tokens.
 */
package oracle.dbtools.raptor.timesten.dialogs.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.timesten.Messages;
import oracle.dbtools.raptor.timesten.dialogs.DialogBase;
import oracle.dbtools.raptor.utils.DBObject;

public class UpdateTableStatisticsPanel extends DialogBase
{
  
  private int                       theRow;
 
  //jcheckboxes
  private JCheckBox                 theInvCmdCheckBox;
  //boolean values for those checkboxes
  private boolean                   theInvCmdFlag;
  
  /**
   * Set once by the constructor; when true, getSql passes an empty table name instead of the
   * owner.name placeholders.
   */
  private boolean forALLTables =false;
  
  //Combo box for different interval types.
  private JComboBox                 theIntvlTypeComboBox;
  
  /**
   * Declaration order matters because getSql sends ordinal() rather than the label, so
   * COMPLETE_INTERVAL is sent as 0 and SINGLE_INTERVAL as 1.
   */
  private enum IntervalType{
  	
  	COMPLETE_INTERVAL("Complete interval"),
  	SINGLE_INTERVAL("Single interval");
  	
  	private final String theTag;
  	
  	IntervalType(String ivTp){
  		this.theTag = ivTp;
  	}
  	
  	private String getTheTag() {return this.theTag;}
  	
  	/**
  	 * Returns the labels in declaration order, so combo index i always corresponds to ordinal i.
  	 */
  	private static String[] getTheTags(){
  		IntervalType[] ivTps = IntervalType.values();
  		String[] intvTpstr =new String[ivTps.length];
  		int i = 0;
  		for (IntervalType intvTp : ivTps){
  			intvTpstr[i++] = intvTp.getTheTag();
  			
  		}
  		return intvTpstr;
  	}
  	
  }
  
  //Interval type defaults to  Complete Interval
  private IntervalType theIntervalType = IntervalType.COMPLETE_INTERVAL;
  
  public UpdateTableStatisticsPanel(DBObject aObject, boolean forALLTables){
  	super(aObject, null, "UpdateTableStatisticsPanel"); //NOI18N

	  this.forALLTables = forALLTables;
    }
  @Override
  protected void initGUI()
  {
	  this.setLayout(gridbag);
	  addOwnerAndName(_dict);

	  theInvCmdCheckBox = new JCheckBox();
	  theInvCmdCheckBox.setMnemonic(StringUtils.getMnemonicKeyCode(Messages.getString("UpdateTableStatisticsPanel.invalidateRefCommands")));
	  theInvCmdCheckBox.addItemListener(new ItemListener()
      {
		  @Override
        public void itemStateChanged(ItemEvent aEvent){
		      // Events from another source, or with a state other than selected or deselected,
		      // leave the flag unchanged.
		      if (aEvent.getSource() != theInvCmdCheckBox)
          return;
		      int stateChange = aEvent.getStateChange();
		      
          if ((stateChange != ItemEvent.SELECTED) && (stateChange != ItemEvent.DESELECTED))
		      return;
		    
          theInvCmdFlag = (stateChange == ItemEvent.SELECTED);
        }
      });
	  
	    JPanel chboxApnlPanel = new JPanel();
	    chboxApnlPanel.setLayout(new BoxLayout(chboxApnlPanel, BoxLayout.X_AXIS));
	    chboxApnlPanel.add(new JLabel( StringUtils.stripMnemonic(Messages.getString("UpdateTableStatisticsPanel.invalidateRefCommands"))+" ")); //NOI18N
	    chboxApnlPanel.add(theInvCmdCheckBox);
	    addRow(chboxApnlPanel);

	    
	    theIntvlTypeComboBox = new JComboBox<String> (IntervalType.getTheTags());
	    // Index 0 is the COMPLETE_INTERVAL label, which matches the field's default, so the
	    // control and theIntervalType agree before any action event fires.
	    theIntvlTypeComboBox.setSelectedIndex(0);
	    theIntvlTypeComboBox.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent evt) {
				if (evt.getSource() == theIntvlTypeComboBox) {
					String intervalName = (String) theIntvlTypeComboBox.getSelectedItem();
					String singleIntervalName = IntervalType.SINGLE_INTERVAL.getTheTag();
					// Matches by label text; any label other than the single-interval one falls
					// back to COMPLETE_INTERVAL.
					if (intervalName.equals(singleIntervalName)) {
						theIntervalType = IntervalType.SINGLE_INTERVAL;

					} else { //default value
						theIntervalType = IntervalType.COMPLETE_INTERVAL;

					}
				}

			}
	    	
	    });
	    
	    addRow(Messages.getString("UpdateTableStatisticsPanel.intervalTypeForTableStat"));
	    addRow((Component) null, theIntvlTypeComboBox);
	    
	   _textValues.add(new JTextField());
	    this.setSize(getPreferredSize());
	    this.setBackground(UIManager.getColor("EWTDialog.background")); //NOI18N
  }
  
  //overriding the getValues() in DialogBase
  public List<String> getValues()
  {
    // Returns a one-element list holding a single space no matter what the controls hold; the
    // chosen options reach the statement only through getSql.
    List<String> localList = new ArrayList<String>();
    
    //Populate with String values
    localList.add(new String(" "));
    
    return localList;
  }
  
  @Override
  public String getSql()
  {
    StringBuffer sb = new StringBuffer(256);
    
    final String indent ="                      ";
    
    if (forALLTables){
    	sb.append("CALL TTOPTUPDATESTATS('', \n"); //NOI18N
    }
    else{
    	sb.append("CALL TTOPTUPDATESTATS('#OBJECT_OWNER#.#OBJECT_NAME#', \n"); //NOI18N
    }

    // Worked example: with the checkbox ticked, Single interval chosen and forALLTables true, the
    // result is CALL TTOPTUPDATESTATS('', then 1, then 1), split across three indented lines and
    // ending with the #0# suffix.
    sb.append(indent).append(theInvCmdFlag ? ("1") : ("0")); //NOI18N
    sb.append(",\n");
    sb.append(indent);
    sb.append(theIntervalType.ordinal());
    sb.append(")#0#"); //NOI18N

    return sb.toString();
  }


}
