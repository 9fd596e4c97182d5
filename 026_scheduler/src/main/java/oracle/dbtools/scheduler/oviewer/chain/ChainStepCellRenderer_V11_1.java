/*
 * Sets the chain-step renderer to the V11_1 editable-column rules.
 */
package oracle.dbtools.scheduler.oviewer.chain;

public class ChainStepCellRenderer_V11_1 extends ChainStepCellRenderer {
    public ChainStepCellRenderer_V11_1() { 
    	_version = Version.V11_1; 
  	}
}
