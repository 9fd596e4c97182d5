/*
 * Sets up the shared group-creation dialog for database destination groups. It supplies the group
 * type DB_DEST and its object type, keeps the schema out of the generated statements, and fills
 * the member list from the GROUP_DB_DESTS_LIST query.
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

public class DBDestinationGroupCreateAction extends GroupCreateAction {


    public DBDestinationGroupCreateAction() {
    	setScriptEditingEnabled(false);
    }

	protected String getTitle(){

	    return SchedulerArb.getString("GROUP_DB_DEST_CREATE_TITLE");
	}

    protected String getType()
    {
        return "DB_DEST";
    }
    
    protected  String getObjectType()
    {
        return "SCHDBDESTGROUP";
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
		HelpSystem.getHelpSystem().registerTopic((JComponent)dialog.getContent(),"f1_newDBDestinationGroupDialog_html");
    }

	protected String getMemberListQuery()
	{
        DBMSSchedulerCodeGenerator generator = DBMSSchedulerCodeGenerator.getInstance();
        return generator.generate(getDBObject().getDBVersion(), "GROUP_DB_DESTS_LIST", null);
	}
}
