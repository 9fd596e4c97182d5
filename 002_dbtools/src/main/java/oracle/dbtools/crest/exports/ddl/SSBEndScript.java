/*
 * Appends the end-of-object script for tables and views, whether given as relational objects or as
 * storage proxies. Only objects marked for generation are handled. Before the script is appended,
 * both alter-added flags are cleared on the underlying relational container.
 */
package oracle.dbtools.crest.exports.ddl;

import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RelationalObjectProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;

public class SSBEndScript extends SQLStatementBuilder {
	

	@Override
	protected void doAppend(StringBuffer sbuffer, Object paramObject,boolean paramBoolean) {
		// The cast relies on canHandle, which admits only table and view types. Unmarked objects
		// produce no output.
		if(((ModelIDObject)paramObject).isMarkedGenerate())
		{
		    ContainerObject idObj = null;
		    
		    // A proxy is unwrapped, so the flags and the end script apply to the relational
		    // object, not to the proxy.
		    if(paramObject instanceof RelationalObjectProxy)
		    	idObj = (ContainerObject)((RelationalObjectProxy)paramObject).getObject();
		    else
		    	idObj = (ContainerObject)paramObject;
		    
		    // Both flags are reset on each generation pass, before the end script is appended.
		    idObj.setAfterAlterAdded(false);
		    idObj.setBeforeAlterAdded(false);
			appendEndScript(sbuffer, paramBoolean, (ContainerObject)idObj);
		}
	}

	@Override
	public boolean canHandle(Object paramObject)
	{
		// Accepts exactly the four table and view types. Anything else is rejected.
		if (!(paramObject instanceof TableProxy) &&
			!(paramObject instanceof TableViewProxy) &&
			!(paramObject instanceof Table) &&
			!(paramObject instanceof TableView))
			return false;
		else
			return true;
	}
}
