/*
 * Sets the chain-step editor to the V11_1 editable-column rules.
 */
package oracle.dbtools.scheduler.oviewer.chain;

public class ChainStepCellEditor_V11_1 extends ChainStepCellEditor {
    public ChainStepCellEditor_V11_1() { 
    	_version = ChainStepCellRenderer.Version.V11_1; 
  	}
}
