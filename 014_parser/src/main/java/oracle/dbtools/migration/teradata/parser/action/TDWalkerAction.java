package oracle.dbtools.migration.teradata.parser.action;

import oracle.dbtools.migration.parser.ext.ExtStringTemplate;

/**
 * 
 * Action invoked from tree grammar when component is found in leaf nodes.
 * 
 */
public class TDWalkerAction {
	
  
	/**
	 * Takes a template but keeps no state, so calling it changes nothing.
	 */
	public void setOutputTemplate(ExtStringTemplate outputDataTypt) {
		
	}

}
