/*
 * Writes an Oracle DROP VIEW ... CASCADE CONSTRAINT statement for a view chosen in a model
 * comparison. canHandle accepts nodes whose correspondent object is a TableView. doAppend resolves
 * the view's Oracle storage design into a field that apppendDropView then uses to find the view's
 * proxy and format its name.
 */
package oracle.dbtools.crest.model.design.compare.ddl.oracle;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.compare.CompareObjectSelection;
import oracle.dbtools.crest.model.design.compare.ddl.AbstractCSSBOracle;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableViewProxyOracle;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public class CSSBDropTableView extends AbstractCSSBOracle {
	private StorageDesignOracle storageDesign;

	@Override
	protected void doAppend(StringBuffer script,Object selectionObject,boolean isPretty) {
		CompareObjectSelection selection = (CompareObjectSelection)selectionObject;
		// The cast relies on canHandle having accepted this node; any other object throws
		// ClassCastException.
		TableView tableView = (TableView)selection.getCorrespondentNode().getObject();
		storageDesign = (StorageDesignOracle) tableView.getDesign().getStorageDesign(tableView.getSelectedRDBMSSite());
		apppendDropView(script,tableView,isPretty);

	}

	@Override
	public boolean canHandle(Object selection) {
		CompareObjectSelection compareSelection = (CompareObjectSelection)selection;
		ModelIDObject modelObject = compareSelection.getCorrespondentNode().getObject();
		if(modelObject instanceof TableView){			
			return true;
		}
		return false;
	}
	
	
	private void apppendDropView(StringBuffer outerBuffer , TableView tableView , boolean isPretty){
		StringBuffer buffer = new StringBuffer();
		// Without an Oracle proxy for the view's object ID, nothing is written and the drop-view
		// counter is left unchanged.
		TableViewProxyOracle tableViewProxy = (TableViewProxyOracle) storageDesign.getTableViewProxySet().getProxy(tableView.getObjectID());
			if(tableViewProxy != null){
				appendNewLine(buffer,isPretty,0);
				appendStringWithSpace(buffer,"DROP"); //$NON-NLS-1$
				appendStringWithSpace(buffer,"VIEW"); //$NON-NLS-1$
				appendStringWithSpace(buffer,storageDesign.getFormatedName(tableViewProxy.getLongName()));	
				// Captured before CASCADE CONSTRAINT, so the prefix holds the leading line break,
				// DROP VIEW and the formatted name.
				String commentPrefix = buffer.toString();
				appendStringWithSpace(buffer,"CASCADE"); //$NON-NLS-1$
				appendStringWithSpace(buffer,"CONSTRAINT"); //$NON-NLS-1$
				appendToBuffer(outerBuffer,buffer,commentPrefix);	
				appendNewLine(buffer,isPretty,0);	
				appendLineFinisher(buffer,isPretty);
				appendNewLine(buffer,isPretty,0);
				appendToBuffer(outerBuffer,buffer,commentPrefix);
				CDDLFileMaker.incrementDropView();
			}
	}
}
