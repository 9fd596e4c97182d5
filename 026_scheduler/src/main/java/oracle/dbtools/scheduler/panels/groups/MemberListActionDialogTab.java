/*
 * Supplies a dialog tab with two controls: a local-credential checkbox and a member-list control
 * built from the stored member string, member query, connection and external flag.
 */
package oracle.dbtools.scheduler.panels.groups;

import java.sql.Connection;
import java.util.List;
import java.util.Vector;

import oracle.dbtools.raptor.ui.actions.ActionControl;
import oracle.dbtools.raptor.ui.actions.ActionDialogTab;
import oracle.dbtools.raptor.ui.controls.BooleanCheckBoxActionControl;
import oracle.dbtools.scheduler.SchedulerArb;

public class MemberListActionDialogTab extends ActionDialogTab {
	
	String members;
	String memberListQuery;
	MemberListActionControl memberCtl;
	BooleanCheckBoxActionControl memberCredential;
	/**
	 * Passed on unchanged to the member control.
	 */
	boolean external;
    
    public MemberListActionDialogTab(String name, String title, String members, String memberListQuery, boolean external)
    {
      super(name, title);
      this.members = members;
      this.memberListQuery = memberListQuery;
      this.external = external;
      
    }
    
    
    /**
     * The checkbox is created before the member control because the member control is handed it.
     * It starts checked and comes first in the returned list.
     */
    protected List<ActionControl> createControls(Connection conn) {
      List list = new Vector();
      memberCredential = new BooleanCheckBoxActionControl("localcredential", SchedulerArb.get("GROUP_MEMBER_LOCAL_CREDENTIAL_PROMPT"), true);
      memberCtl = new MemberListActionControl(getName(), SchedulerArb.get("GROUP_MEMBER_LIST_DIALOG_PROMPT"), SchedulerArb.getString("GROUP_MEMBER_LIST_DIALOG_FROM_LIST"), SchedulerArb.getString("GROUP_MEMBER_LIST_DIALOG_TO_LIST"), members, memberListQuery, conn, external, memberCredential);
      list.add(memberCredential);
      list.add(memberCtl);
      return list;
    }
 
    
   

	
}
