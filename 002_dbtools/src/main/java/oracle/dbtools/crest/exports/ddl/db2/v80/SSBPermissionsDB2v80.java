/*
 * Writes DB2 GRANT statements for one permission on a table, view or auxiliary table. doAppend
 * writes up to three kinds of statement, one after another: a plain GRANT of the privilege string,
 * a GRANT of the grant-option privilege string followed by WITH GRANT OPTION, and one column-level
 * GRANT for each entry of the column list. Each statement names the first non-null of table, view
 * and aux table after ON, and the permission's user after TO. canHandle accepts any permission
 * with one of those three targets, while doAppend also requires a user before it writes anything.
 */
package oracle.dbtools.crest.exports.ddl.db2.v80;

import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.v80.PermissionsDB2v80;

public class SSBPermissionsDB2v80 extends AbstractSSBDB2{
	/**
	 * Storage design of the permission being written. It is set at the start of each doAppend that
	 * passes the guard and is used to format every object and user name.
	 */
	private AbstractStorageDesignDB2 storageDesign;
	
	@Override
	protected void doAppend(StringBuffer buffer,
			Object object, boolean format) {
		 PermissionsDB2v80 permission = (PermissionsDB2v80) object;
		 // A target object and a user are both needed; a permission lacking either writes no
		 // output, even though canHandle may have accepted it.
		 if((permission.getTable() != null || permission.getView() != null || permission.getAuxTable() != null ) && permission.getUser() != null)
		 {
			 storageDesign = (AbstractStorageDesignDB2) this.getStorageDesign(object);
			   // An empty privilege string skips the plain GRANT; the grant-option and
			   // column-level statements are checked on their own.
			   if(!"".equalsIgnoreCase(permission.getPrivileges()))
			    {
				   appendComment(buffer, permission);
				   appendStringWithSpace(buffer, "GRANT");
				   // When the set includes ALL PRIVILEGES, only that keyword is written and any
				   // other privileges in the string are left out of the statement.
				   if(permission.getPrivilegesSet().contains("ALL PRIVILEGES"))
				      appendString(buffer,  "ALL PRIVILEGES");	      
				   else appendString(buffer,  permission.getPrivileges());
				   appendNewLine(buffer, format, 1);
				   
				   appendStringWithSpace(buffer, "ON");
				   // The object named after ON is the table, view or aux table that passed the guard above.
				   if(permission.getTable() != null)
					   appendStringWithSpace(buffer,  storageDesign.getFormatedName(permission.getTable().getName()));
				   else if(permission.getView()!= null)
					   appendStringWithSpace(buffer,  storageDesign.getFormatedName(permission.getView().getName()));
				   else if(permission.getAuxTable()!= null)
					   appendStringWithSpace(buffer,  storageDesign.getFormatedName(permission.getAuxTable().getName()));
				   
				   appendNewLine(buffer, format, 1);				   
				   appendStringWithSpace(buffer, "TO");
				   appendString(buffer,  storageDesign.getFormatedName(permission.getUser().getName()));
				   appendNewLine(buffer, format, 0);
				   appendLineFinisher(buffer, format);
				   appendNewLine(buffer, format, 1);
			    }
			   
			   // Same shape as the plain GRANT, with WITH GRANT OPTION on its own line before the
			   // finisher.
			   if(!"".equalsIgnoreCase(permission.getPrivilegesWithGrantOption()))
			    {
				   appendComment(buffer, permission);				   
				   appendStringWithSpace(buffer, "GRANT");
				   if(permission.getPrivilegesWithGrantOptionSet().contains("ALL PRIVILEGES"))
					   appendString(buffer,  "ALL PRIVILEGES");
				   else appendString(buffer,  permission.getPrivilegesWithGrantOption());
				   appendNewLine(buffer, format, 1);
				   			  
				   appendStringWithSpace(buffer, "ON");
				   if(permission.getTable() != null)
					   appendStringWithSpace(buffer,  storageDesign.getFormatedName(permission.getTable().getName()));
				   else if(permission.getView()!= null)
					   appendStringWithSpace(buffer,  storageDesign.getFormatedName(permission.getView().getName()));
				   else if(permission.getAuxTable()!= null)
					   appendStringWithSpace(buffer,  storageDesign.getFormatedName(permission.getAuxTable().getName()));
			  
				   appendNewLine(buffer, format, 1);	   	
				   appendStringWithSpace(buffer, "TO");
				   appendString(buffer,  storageDesign.getFormatedName(permission.getUser().getName()));
				   appendNewLine(buffer, format, 1);
				   appendStringWithSpace(buffer,  "WITH GRANT OPTION");				  	  
				   appendNewLine(buffer, format, 0);
				   appendLineFinisher(buffer, format);
				   appendNewLine(buffer, format, 1);
			    }
			   
			   // Column list entries are separated by '|' and each has the form column,privileges;
			   // for example "C1,SELECT|C2, UPDATE" gives GRANT SELECT ( C1 ) ON ... and GRANT
			   // UPDATE ( C2 ) ON ..., each as its own finished statement.
			   if(!"".equalsIgnoreCase(permission.getColumnList()))
				{
					StringTokenizer st = new StringTokenizer(permission.getColumnList(), "|");
					String str = "";
					while (st.hasMoreTokens())
					{
						str = st.nextToken();
						// Tokens without a comma are skipped. Only the first comma splits a token,
						// so the privilege part is trimmed, but the column name is written as
						// given and not passed through getFormatedName.
						if (str.indexOf(',') > -1)
						{
							String privileges = str.substring(str.indexOf(',') + 1).trim();
							String columnName = str.substring(0, str.indexOf(','));
							
							appendComment(buffer, permission);
							appendStringWithSpace(buffer, "GRANT");
							appendString(buffer,  privileges);
							appendNewLine(buffer, format, 1);	
							
							appendStringWithSpace(buffer, '(');
							appendStringWithSpace(buffer, columnName);
							appendStringWithSpace(buffer, ')');	
							
							appendStringWithSpace(buffer, "ON");
							   if(permission.getTable() != null)
								   appendStringWithSpace(buffer,  storageDesign.getFormatedName(permission.getTable().getName()));
							   else if(permission.getView()!= null)
								   appendStringWithSpace(buffer,  storageDesign.getFormatedName(permission.getView().getName()));
							   else if(permission.getAuxTable()!= null)
								   appendStringWithSpace(buffer,  storageDesign.getFormatedName(permission.getAuxTable().getName()));
							   
							   appendNewLine(buffer, format, 1);	   	
							   appendStringWithSpace(buffer, "TO");
							   appendString(buffer,  storageDesign.getFormatedName(permission.getUser().getName()));
							   appendNewLine(buffer, format, 0);
							   appendLineFinisher(buffer, format);
							   appendNewLine(buffer, format, 1);
						}
					}
				}
   		 }

	}

	/**
	 * Accepts only PermissionsDB2v80 objects that point at a table, view or aux table; the user is
	 * not checked here.
	 */
	@Override
	public boolean canHandle(Object object) {
		if(object instanceof PermissionsDB2v80)
		{
			PermissionsDB2v80 permission = (PermissionsDB2v80) object;
			if(permission.getTable() != null)
				return true;			
			else if(permission.getView() != null)
				return true;
			else if(permission.getAuxTable() != null)
				return true;
		}
		return false;
	}

}
