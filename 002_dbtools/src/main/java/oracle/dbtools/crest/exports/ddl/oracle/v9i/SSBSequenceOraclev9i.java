/*
 * Generates Oracle DDL for one sequence model: a CREATE SEQUENCE statement with each optional
 * clause on its own indented line, followed by the GRANT statements recorded for that sequence in
 * the storage design's permission set. doAppend drives the flow. It builds the CREATE text in a
 * local buffer, hands it to appendToBuffer with the header as prefix, and then calls
 * appendPermissions. When the sequence has an owning user, each grant is written as a call to a
 * perm_manager PL/SQL package in that user's schema, which is created before the first call and
 * dropped after the last. Otherwise each grant is written as a plain GRANT ... ON ... TO
 * statement.
 */
package oracle.dbtools.crest.exports.ddl.oracle.v9i;

import java.util.Iterator;

import oracle.dbtools.crest.exports.ddl.oracle.AbstractSSBOracle;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PermissionsOracle;
import oracle.dbtools.crest.model.design.storage.oracle.RoleOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SequenceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.PermissionsOraclev9i;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.SequenceOraclev9i;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

public class SSBSequenceOraclev9i extends AbstractSSBOracle {

  public SSBSequenceOraclev9i() {
    super();
  }

  @SuppressWarnings("unchecked")
  protected void doAppend(StringBuffer buffer, Object model, boolean newLine) {
    StringBuffer createSeq = new StringBuffer();
    String prefix = "";
    final SequenceOraclev9i sequence = (SequenceOraclev9i) model;
    appendComment(buffer, sequence);
    createSeq.append("CREATE SEQUENCE ").append(sequence.getStorageDesign().getFormatedName(sequence.getLongName()));
    // The prefix holds only "CREATE SEQUENCE <name>", captured before any clause is added.
    prefix = createSeq.toString();
    // Clause order is fixed: START WITH, INCREMENT BY, MAXVALUE, MINVALUE, CYCLE, cache, ORDER.
    // Each helper writes nothing when its value is empty, so a sequence with no options gets just
    // the header.
    appendStartWith(createSeq, sequence);
    appendIncrementBy(createSeq, sequence);
    appendMaxValue(createSeq, sequence);
    appendMinValue(createSeq, sequence);
    appendCycle(createSeq, sequence);
    appendCache(createSeq, sequence);
    appendOrder(createSeq, sequence);
    appendToBuffer(buffer, createSeq, prefix);
    // The optional newline goes before the semicolon, so with newLine true the terminator sits on
    // its own line.
    if (newLine) {
      createSeq.append(NEWLINE);
    }
    createSeq.append(';');
    appendToBuffer(buffer, createSeq, prefix);
    // Called once for each sequence written, after its CREATE statement has been appended.
    DDLFileMaker.incrementCreateSequence();
    
    // GRANT statements for this sequence
    appendPermissions(buffer, sequence, newLine);
    buffer.append(NEWLINE);
  }

  /**
   * Only v9i sequence models flagged for generation are accepted; any other object, including
   * null, fails the instanceof test and returns false.
   */
  public boolean canHandle(Object model) {
    return model instanceof SequenceOraclev9i && ((SequenceOraclev9i) model).isMarkedGenerate();
  }

  private void appendStartWith(StringBuffer buffer, SequenceOraclev9i seq) {
    if (isNotEmpty(seq.getStartWith())) {
      // Every clause starts with NEWLINE plus four spaces, so clauses line up one level under the
      // header.
      buffer.append(NEWLINE).append("    ");
      buffer.append("START WITH ").append(seq.getStartWith());
    }
  }

  private void appendIncrementBy(StringBuffer buffer, SequenceOraclev9i seq) {
    if (isNotEmpty(seq.getIncrementBy())) {
      buffer.append(NEWLINE).append("    ");
      buffer.append("INCREMENT BY ").append(seq.getIncrementBy());
    }
  }

  private void appendMaxValue(StringBuffer buffer, SequenceOraclev9i seq) {
    if (isNotEmpty(seq.getMaxValue())) {
      buffer.append(NEWLINE).append("    ");
      buffer.append("MAXVALUE ").append(seq.getMaxValue());
    }
  }

  private void appendMinValue(StringBuffer buffer, SequenceOraclev9i seq) {
    if (isNotEmpty(seq.getMinValue())) {
      buffer.append(NEWLINE).append("    ");
      buffer.append("MINVALUE ").append(seq.getMinValue());
    }
  }

  private void appendCycle(StringBuffer buffer, SequenceOraclev9i seq) {
    // CYCLE, like ORDER below, is written only when the flag equals "YES" in any letter case; any
    // other value, including null, omits the clause.
    if ("YES".equalsIgnoreCase(seq.getCycle())) {
      buffer.append(NEWLINE).append("    ");
      buffer.append("CYCLE");
    }
  }

  private void appendCache(StringBuffer buffer, SequenceOraclev9i seq) {
    // NOCACHE takes precedence over a cache size, and this check is case-sensitive, so only
    // exactly "YES" selects it; otherwise a non-empty cache value gives, for example, "CACHE 20".
    if ("YES".equals(seq.getNoCache())) {
      buffer.append(NEWLINE).append("    ");
      appendStringWithSpace(buffer, "NOCACHE");
    } else if (isNotEmpty(seq.getCache())) {
      buffer.append(NEWLINE).append("    ");
      buffer.append("CACHE ").append(seq.getCache());
    }
  }

  private void appendOrder(StringBuffer buffer, SequenceOraclev9i seq) {
    if ("YES".equalsIgnoreCase(seq.getOrder())) {
      buffer.append(NEWLINE).append("    ");
      buffer.append("ORDER");
    }
  }  

  /**
   * Walks every permission in the storage design and, for each permission whose sequence equals
   * this one, emits up to two grants: one for plain privileges and one for privileges with grant
   * option. Privilege strings are expected to be non-null, and an empty string means that kind of
   * grant is skipped.
   */
  private void appendPermissions(StringBuffer buffer, SequenceOraclev9i sequence, boolean newline )
  {    
    //build grant statements
    StringBuffer grantPermission = new StringBuffer();
    String prefix = "";
    // Stays true until the first perm_manager call is written. Passing it as packageCreated makes
    // only that first call emit the package, and a false value after the loop triggers the DROP.
    boolean isCreated = true;
    for (Iterator iter = ((StorageDesignOracle)sequence.getStorageDesign()).getPermissionsSet().iterator(); iter.hasNext();)
    {
      AbstractStorageObjectOracle grantee = null;
      PermissionsOraclev9i element = (PermissionsOraclev9i) iter.next();
      //for objectType sequence
      if(element.getSequence() != null)
      {
        if (element.getSequence().equals(sequence))
        {
          if(!element.getPrivileges().equalsIgnoreCase(""))
          {    
            // When the sequence has an owner, the grant goes through the package. The grantee is
            // the permission's user when one is set, otherwise its role, which may be null.
            if (sequence.getUser() != null)
            {
              grantee = null;
              // the grantee for the permissions can be a role or user
              if(element.getUser() != null)
              {
                grantee = element.getUser();
              }
              else 
              {
                grantee = element.getRole();
              }
              
              appendExecutePackage(buffer, element.getPrivileges(), element.getSequence(), grantee, isCreated, false);
              isCreated = false;
            }
            else
            {
              // Without an owner, a direct GRANT is written: two line breaks, the permission's
              // comment, then "GRANT <privileges>", the ON and TO parts and the semicolon. The
              // prefix holds "GRANT <privileges>".
              appendNewLine(buffer, newline, 0);
              appendNewLine(buffer, newline, 0);
              appendComment(buffer, element);
              appendStringWithSpace(grantPermission, "GRANT");
              appendStringWithSpace(grantPermission, element.getPrivileges());
              prefix = grantPermission.toString();
              appendObject(grantPermission, element, newline);
              appendTo(grantPermission, element);
              appendToBuffer(buffer, grantPermission, prefix);
              appendNewLine(grantPermission, newline, 0);
              grantPermission.append(';');
              appendNewLine(grantPermission, newline, 0);
              appendToBuffer(buffer, grantPermission, prefix);
              
            }
          }
        }
        // Second pass over the same permission, for privileges with grant option. It uses the same
        // owner/no-owner split, but passes grantOption true and adds WITH GRANT OPTION for
        // grantees that are not roles.
        if (element.getSequence().equals(sequence))
        {
         if(!element.getPrivilegesWithGrantOption().equalsIgnoreCase(""))
         {    
           if ( sequence.getUser() != null)
           {
             grantee = null;
             // the grantee for the permissions can be a role or user
             if(element.getUser() != null)
             {
               grantee = element.getUser();
             }
             else 
             {
               grantee = element.getRole();
             }          
             appendExecutePackage(buffer, element.getPrivilegesWithGrantOption(), element.getSequence(), grantee, isCreated, true);
             isCreated = false;
           }
           else
           {
             appendNewLine(buffer, newline, 0);
             appendNewLine(buffer, newline, 0);
             appendComment(buffer, element);
             appendStringWithSpace(grantPermission, "GRANT");
             appendStringWithSpace(grantPermission, element.getPrivilegesWithGrantOption());
             prefix = grantPermission.toString();
             appendObject(grantPermission, element, newline);
             appendTo(grantPermission, element);
             appendGrantOption(grantPermission, element);
             appendToBuffer(buffer, grantPermission, prefix);
             appendNewLine(grantPermission, newline, 0);
             grantPermission.append(';');
             appendNewLine(grantPermission, newline, 0);
             appendToBuffer(buffer, grantPermission, prefix);            
           }
         }
        }
      }
    }
    // The drop uses the same formatted owner name as the package, so it removes the package that
    // the first call created.
    if (!isCreated)
    {
       // drop the created package
       appendDropPackage(buffer, sequence.getStorageDesign().getFormatedName(sequence.getUser().getName()));
    }
  }

  private void appendObject(StringBuffer b, PermissionsOracle permissions, boolean newline )
  {
    // Writes "ON <sequence name>" on a new line indented one level; without a sequence only "ON"
    // is written.
    appendNewLine(b, newline, 1);
    appendStringWithSpace(b, "ON");
    if(permissions.getSequence()!= null)
       appendStringWithSpace(b, permissions.getStorageDesign().getFormatedName(permissions.getSequence().getLongName()));    
     
  }

  private void appendTo(StringBuffer b, PermissionsOraclev9i permissions )
  {
    appendStringWithSpace(b, "TO");
    // PUBLIC takes precedence when the flag is "YES" in any case. Otherwise the user name is used,
    // else the role name; with neither, "TO" stands alone.
    if ("YES".equalsIgnoreCase(permissions.getPublic()))
    {
      appendStringWithSpace(b, "PUBLIC");
    }
    else 
    {
      if (permissions.getUser() != null)
      { 
        appendStringWithSpace(b, permissions.getStorageDesign().getFormatedName(permissions.getUser().getName()));
      }
      else if (permissions.getRole() != null)
      {
        appendStringWithSpace(b, permissions.getStorageDesign().getFormatedName(permissions.getRole().getName()));
      }
    }
  }
  
  private void appendGrantOption(StringBuffer b, PermissionsOraclev9i permissions)
  {
    // WITH GRANT OPTION is added only when no role is set, matching appendExecutePackage, which
    // passes false for role grantees.
    if (permissions.getRole() == null)
    {
      appendStringWithSpace(b, "WITH GRANT OPTION");
    }
  }
  
  //**********
  //create the package that execute the grant
  // Only for the grant on user schema
  //**********
  private void createPackage(StringBuffer buffer, String userName)
  {
  	// Builds the spec and body of <user>.perm_manager. Its perm_grant procedure concatenates
  	// 'GRANT p_privilege ON p_object TO p_grantee', plus 'WITH GRANT OPTION' when p_option is
  	// true, and runs it with EXECUTE IMMEDIATE. No AUTHID clause is given, so Oracle's default
  	// definer rights apply and the grant runs with the owning schema's privileges.
  	StringBuffer sb = new StringBuffer();
  	String prefix = "";
  	buffer.append(NEWLINE);
  	buffer.append(NEWLINE);
  	sb.append("CREATE OR REPLACE PACKAGE ").append(userName).append(".perm_manager IS");
  	// The prefix is only the first line of the package spec.
  	prefix = sb.toString();
  	sb.append(NEWLINE);
  	sb.append(NEWLINE);
  	sb.append("v_option VARCHAR(20) DEFAULT NULL;");
  	sb.append(NEWLINE);
  	sb.append("v_statement VARCHAR(2000) DEFAULT NULL;");
  	sb.append(NEWLINE);
  	sb.append(NEWLINE);
  	sb.append("procedure perm_grant(p_privilege IN VARCHAR2,");
  	sb.append(NEWLINE).append("    ").append("    ");
  	sb.append("p_object IN VARCHAR2,");
  	sb.append(NEWLINE).append("    ").append("    ");
  	sb.append("p_grantee IN VARCHAR2,");
  	sb.append(NEWLINE).append("    ").append("    ");
  	sb.append("p_option IN BOOLEAN DEFAULT FALSE);");
  	sb.append(NEWLINE);
  	sb.append(NEWLINE);
  	sb.append("END perm_manager;");
  	sb.append(NEWLINE);
  	// The "/" after END terminates each PL/SQL unit in a script, so the spec is compiled before
  	// the body that follows.
  	sb.append("/");
  	sb.append(NEWLINE);
  	sb.append(NEWLINE);
  	sb.append("CREATE OR REPLACE PACKAGE BODY ").append(userName).append(".perm_manager IS");
  	sb.append(NEWLINE);
  	sb.append(NEWLINE);
  	sb.append("procedure perm_grant(p_privilege IN VARCHAR2,");
  	sb.append(NEWLINE).append("    ").append("    ");
  	sb.append("p_object IN VARCHAR2,");
  	sb.append(NEWLINE).append("    ").append("    ");
  	sb.append("p_grantee IN VARCHAR2,");
  	sb.append(NEWLINE).append("    ").append("    ");
  	sb.append("p_option IN BOOLEAN DEFAULT FALSE) IS");
  	sb.append(NEWLINE);
  	sb.append(NEWLINE);
  	sb.append("BEGIN");
  	sb.append(NEWLINE);
  	sb.append("    ").append("IF (NOT p_option)");
  	sb.append(NEWLINE);
  	sb.append("    ").append(" THEN v_option := '';");
  	sb.append(NEWLINE);
  	sb.append("    ").append("ELSE v_option := 'WITH GRANT OPTION';");
  	sb.append(NEWLINE);
  	sb.append("    ").append("END IF;");
  	sb.append(NEWLINE);
  	sb.append("    ").append("v_statement := 'GRANT '||p_privilege||");
  	sb.append(NEWLINE);
  	sb.append("    ").append("    ").append("' ON ' ||p_object||");  
  	sb.append(NEWLINE);
 		sb.append("    ").append("    ").append("' TO ' ||p_grantee||");  
  	sb.append(NEWLINE);
 		sb.append("    ").append("    ").append("' ' ||v_option;");  
  	sb.append(NEWLINE);
    sb.append(NEWLINE);  
  	sb.append("    ").append("EXECUTE IMMEDIATE v_statement;");
  	sb.append(NEWLINE);
  	sb.append("END perm_grant;");  
  	sb.append(NEWLINE);  
  sb.append(NEWLINE);
  	sb.append("END perm_manager;");
  	sb.append(NEWLINE);
  	sb.append("/");
  	appendToBuffer(buffer, sb, prefix);
  }
  
  //**********
  //execute the procedure predefine in another schema and create in the above method
  // Tis procedure can be used only when a grant is done in USER schema on behalf of an USER
  // For the rest we have the classic grant
  //**********
  private void appendExecutePackage(StringBuffer buffer, String privilege, SequenceOracle sequence, StorageObject grantee, boolean packageCreated, boolean grantOption)
  {
  	StringBuffer sb = new StringBuffer();
  	// The owner's formatted name is the schema for both the package and the call, so the sequence
  	// and its user must be non-null here.
  	String user = sequence.getStorageDesign().getFormatedName(sequence.getUser().getName());
  	// True only for the first call made by appendPermissions, so the package is created once, just
  	// before it is first used.
  	if (packageCreated)
    {
    	// Create the package
  		createPackage(buffer, user);
    }
  // execute the previous created package
    buffer.append(NEWLINE);
    buffer.append(NEWLINE);

    // execute package
    appendStringWithSpace(sb, "BEGIN");
    sb.append(NEWLINE);
    // For example, owner HR, privilege SELECT and sequence S1 give "BEGIN", then "
    // HR.perm_manager.perm_grant('SELECT', 'S1', '<grantee>', false);", "END;" and "/". Names
    // appear as formatted by the storage design, and the grantee is written in its string form.
    sb.append("    ").append(user).append(".perm_manager.perm_grant(").append("'").append(privilege).append("', ").append("'");
    if(sequence != null)
    	sb.append(sequence.getStorageDesign().getFormatedName(sequence.getLongName()));
    sb.append("', ").append("'");
    if(grantee != null)
    	sb.append(grantee);
    sb.append("', ");
    // The literal is true only when grant option is requested and the grantee is non-null and not
    // a role; otherwise it is false.
    if(grantOption)
    {
    	if(!(grantee instanceof RoleOracle) && (grantee != null))
    		sb.append("true");
    	else
    	{
    		sb.append("false");
    	}
    }
    else
    {
    	sb.append("false");
    }
    sb.append(");");    
    sb.append(NEWLINE);
    sb.append("END;");
    sb.append(NEWLINE);
    sb.append("/");
    // The whole anonymous block serves as its own prefix.
    appendToBuffer(buffer, sb, sb.toString());
  }
  
  private void appendDropPackage(StringBuffer buffer, String user)
  {
	  StringBuffer sb = new StringBuffer();
	  buffer.append(NEWLINE);
	  buffer.append(NEWLINE);
  	// Written once, after all grants for this sequence, with two line breaks before it.
  	sb.append("DROP PACKAGE ").append(user).append(".perm_manager;");
	  appendToBuffer(buffer, sb, sb.toString());
  }
}
