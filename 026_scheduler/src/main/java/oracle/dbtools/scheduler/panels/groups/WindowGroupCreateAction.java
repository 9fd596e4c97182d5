/*
 * Defines the create action for scheduler window groups. It fixes the group type to WINDOW in
 * schema SYS and builds the member query from the GROUP_WINDOW_LIST template for the object's
 * database version. It is enabled only when the connection passes a 10.2 version check and the
 * parent action also allows it.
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

public class WindowGroupCreateAction extends GroupCreateAction{
	  public WindowGroupCreateAction() {
		    super.setScriptEditingEnabled(false);
	}

	protected String getTitle() {
		return SchedulerArb.getString("GROUP_WINDOW_CREATE_LIKE_TITLE");
	}

	@Override
	protected String getType() {
		return "WINDOW";
	}


	@Override
	protected String getObjectType() {
		return "SCHWINDOWGROUP";
	} 
	
	   public boolean isEnabled(Context context)
	   {
	      Version athresholdVersion = new Version("10.2");
	      // The version check runs first, so the parent's check is skipped when the database fails
	      // it.
	      return DBUtil.checkVersion(getDBObject().getConnection(), null, athresholdVersion) && super.isEnabled(context); 
	   }
	   
		protected boolean isSchemaIncluded() { return true; }
		
		protected String  getMemberListQuery() {
			return DBMSSchedulerCodeGenerator.getInstance().generate(this.getDBObject().getDBVersion(), "GROUP_WINDOW_LIST", null);
		}
		
		protected void initializeValues(final JEWTDialog dialog)
		{
		    dialog.setButtonMask(dialog.getButtonMask() | 4);
		    // Binds the dialog content to its help topic so help opens for this dialog.
		    HelpSystem.getHelpSystem().registerTopic((JComponent)dialog.getContent(),  "f1_newWindowGroupDialog_html");
		}
		
		protected String getSchema()
		{
			return "SYS";
		}
}
