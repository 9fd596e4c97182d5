/*
 * Sets the chain-step editor to the V11_2 editable-column rules.
 */
package oracle.dbtools.scheduler.oviewer.chain;

public class ChainStepCellEditor_V11_2 extends ChainStepCellEditor {
    public ChainStepCellEditor_V11_2() { 
    	_version = ChainStepCellRenderer.Version.V11_2; 
  	}
}
