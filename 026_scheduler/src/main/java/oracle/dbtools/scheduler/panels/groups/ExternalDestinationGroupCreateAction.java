/*
 * Sets up the shared group-creation dialog for external destination groups. It supplies the group
 * type EXTERNAL_DEST and its object type, keeps the schema out of the statements, and fills the
 * member list from GROUP_EXTERNAL_DESTS_LIST. Because of this type, the base class builds the
 * member tab with its last flag set to true.
 */
package oracle.dbtools.scheduler.panels.groups;

import javax.swing.JComponent;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.generator.DBMSSchedulerCodeGenerator;
import oracle.ide.Context;
import oracle.ide.help.HelpSystem;
import oracle.javatools.util.Version;

public class ExternalDestinationGroupCreateAction extends GroupCreateAction {


    public ExternalDestinationGroupCreateAction() {
    	setScriptEditingEnabled(false);
    }

	protected String getTitle(){

	    return SchedulerArb.getString("GROUP_EXTERNAL_DEST_CREATE_TITLE");
	}

    protected String getType()
    {
        return "EXTERNAL_DEST";
    }
    
    protected  String getObjectType()
    {
        return "SCHEXDESTGROUP";
    }
    
	public boolean isEnabled(Context context) {
		// The action is offered only when DBUtil.checkVersion accepts the connection against
		// version 11.2 and the base class also enables it.
		Version v = new Version("11.2");
		return DBUtil.checkVersion(getDBObject().getConnection() , null, v) && super.isEnabled(context);
	}

    protected boolean isSchemaIncluded() 
    {
    	return false;
    }

	protected void initializeValues(JEWTDialog dialog) {
		// ORs flag 4 into the existing button mask, so the buttons already set are kept, then
		// attaches this dialog's help topic.
		dialog.setButtonMask(dialog.getButtonMask() | 4);
		HelpSystem.getHelpSystem().registerTopic((JComponent)dialog.getContent(),"f1_newExternalDestinationGroupDialog_html");
    }

	protected String getMemberListQuery()
	{
        DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();
        return generator.generate(getDBObject().getDBVersion(), "GROUP_EXTERNAL_DESTS_LIST", null);
	}

}
