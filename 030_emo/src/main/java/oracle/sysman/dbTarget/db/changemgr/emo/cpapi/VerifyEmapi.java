/*
 * Rebuilds two fixed Oracle schemas, EMAPI_1 and EMAPI_2, with tables, comments, constraints,
 * procedures and synonyms that are partly identical and partly different. It then runs XMLAccessor
 * comparisons on named objects and prints the verdict and three generated DDL texts for each. main
 * owns the single connection and statement; safeDDL and compare borrow them. getURL turns the
 * first argument into a thin JDBC URL. Both schemas are dropped before setup and again in finally,
 * so each run starts and ends without them.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.cpapi;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.pool.OracleDataSource;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.CMConnection;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessor;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessorClient;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessorException;
import oracle.sysman.dbTarget.db.changemgr.emo.docaccess.XMLAccessorSettings;
import oracle.xml.parser.v2.XMLDocument;

public class VerifyEmapi {

  /**
   * Expects at least five arguments: host:port:sid, two sysman credentials, then the system user
   * and password that are actually used to connect.
   */
  public static void main(String[] args) {
    // Too few arguments prints usage and exits with status 0, not an error status.
    if (args.length < 5) { usage(); System.exit(0); }
    String hps = args[0];                 // host:port:sid
    String sysmanUser = args[1];
    String sysmanPwd = args[2];
    String systemUser = args[3];
    String systemPwd = args[4];
    // getURL returns null for a malformed triplet, which ends the run before any connection is
    // tried.
    String cString = getURL(hps);
    if (cString == null) {
      System.err.println("No URL generated, args[0]: " + args[0]);
      usage(); 
      System.exit(0); 
    }
    CMConnection cmConn = null;
    Statement dmlStmt = null;
    String srcSchema = "EMAPI_1";
    String destSchema = "EMAPI_2";
    try {
      OracleDataSource ods = new OracleDataSource();
      ods.setURL(cString);
      ods.setUser(systemUser);
      ods.setPassword(systemPwd);
      // Every statement below, including the drops in finally, runs through the one Statement made
      // from this connection.
      OracleConnection conn = (OracleConnection)ods.getConnection();
      cmConn = new CMConnection(conn);
      dmlStmt = cmConn.createStatement();
      
      // Drop users
      safeDDL(dmlStmt, "drop user " + srcSchema + " cascade");
      // Drop failures are swallowed so a first run, when neither user exists yet, still proceeds;
      // cascade removes objects left by an earlier run.
      safeDDL(dmlStmt, "drop user " + destSchema + " cascade");
      
      // Create two users
      String ddl = null;
      // ddl always holds the statement being attempted, so the catch can report exactly which one
      // failed.
      try {
        ddl = "create user " + srcSchema + " identified by " + srcSchema;
        dmlStmt.execute(ddl);
        ddl = "grant connect, resource, unlimited tablespace to " + srcSchema;
        dmlStmt.execute(ddl);
        ddl = "create user " + destSchema + " identified by " + destSchema;
        dmlStmt.execute(ddl);
        ddl = "grant connect, resource, unlimited tablespace to " + destSchema;
        dmlStmt.execute(ddl);
        
        // Tables
        ddl = "create table " + srcSchema + ".t (c0 number, c1 number, " +
          "c2 number, " +
          "constraint t_pk primary key (c1, c2), " + 
          "constraint t_uq unique (c0))";
        // Source T has column c2 and a two-column primary key; destination T below has neither,
        // giving the T, T2 and T_PK comparisons a difference to find.
        dmlStmt.execute(ddl);

        ddl = "comment on column " + srcSchema + ".t.c1 is " +
               "'Standalone column comment - " + srcSchema + "'";
        dmlStmt.execute(ddl);

        ddl = "create table " + srcSchema + ".t2 (c1 number, c2 number," +
                "constraint t2_fk foreign key (c1, c2) references " + 
                srcSchema + ".t (c1, c2))";
        dmlStmt.execute(ddl);
        ddl = "comment on table " + srcSchema + ".t2 is " +
               "'Table comment - " + srcSchema + ".'";
        // The source table comment ends with a period that the destination comment lacks.
        dmlStmt.execute(ddl);
        ddl = "comment on column " + srcSchema + ".t2.c1 is " +
               "'Non-standalone column comment - " + srcSchema + "'";
        dmlStmt.execute(ddl);

        ddl = "create table " + srcSchema + ".t_same (c0 number," +
                "constraint t_same_fk foreign key (c0) references " + 
                srcSchema + ".t (c0))";
        // T_SAME and its foreign key are defined the same way in both schemas apart from the
        // schema name.
        dmlStmt.execute(ddl);

        
        ddl = "create table " + destSchema + ".t (c0 number, " +
               " c1 number, " +
               "constraint t_pk primary key (c1), " + 
               "constraint t_uq unique (c0))";
        dmlStmt.execute(ddl);
        ddl = "comment on column " + destSchema + ".t.c1 is " +
               "'Standalone column comment - " + destSchema + "'";
        dmlStmt.execute(ddl);

        ddl = "create table " + destSchema + ".t2 (c1 number, " + 
                "constraint t2_fk foreign key (c1) references " + 
                destSchema + ".t (c1))";
        dmlStmt.execute(ddl);
        ddl = "comment on table " + destSchema + ".t2 is " +
               "'Table comment - " + destSchema + "'";
        dmlStmt.execute(ddl);
        ddl = "comment on column " + destSchema + ".t2.c1 is " +
               "'Non-standalone column comment - " + destSchema + "'";
        dmlStmt.execute(ddl);

        ddl = "create table " + destSchema + ".t_same (c0 number," + 
                "constraint t_same_fk foreign key (c0) references "
                + destSchema + ".t (c0))";
        dmlStmt.execute(ddl);
        
        ddl = "create table " + srcSchema + "." + srcSchema + "_only (c0 number," +
          "constraint " + 
          srcSchema + "_only_fk foreign key (c0) references " + 
          srcSchema + ".t (c0))";
        // Each _only table exists in just one schema and is not passed to compare below.
        dmlStmt.execute(ddl);
        ddl = "create table " + destSchema + "." + destSchema + "_only (c0 number," +
          "constraint " + 
          destSchema + "_only_fk foreign key (c0) references " + 
          destSchema + ".t (c0))";
        dmlStmt.execute(ddl);


        // Procedures
        ddl = "create or replace procedure " + srcSchema + ".proc as \n" +
                " begin \n" +
                "  null; -- Procedure in " + srcSchema + " \n" +
                " end;\n";
        dmlStmt.execute(ddl);
        ddl = "create or replace procedure " + destSchema + ".proc as \n" +
                " begin \n" +
                "  null; -- Procedure in " + destSchema + " \n" +
                " end;\n";
        dmlStmt.execute(ddl);

        ddl = "create or replace procedure " + srcSchema + ".proc_same as \n" +
                " begin \n" +
                "  null; -- Procedure in both\n" +
                " end;\n";
        // proc_same has identical bodies in both schemas, while proc bodies differ only in the
        // schema name inside a comment.
        dmlStmt.execute(ddl);
        ddl = "create or replace procedure " + destSchema + ".proc_same as \n" +
                " begin \n" +
                "  null; -- Procedure in both\n" +
                " end;\n";
        dmlStmt.execute(ddl);

        ddl = "create or replace procedure " + srcSchema + ".proc_" +
                srcSchema + "_only as \n" +
                " begin \n" +
                "  null; -- Procedure in " + srcSchema + " only \n" +
                " end;\n";
        // Each one-sided procedure is later compared with the other schema passed as null.
        dmlStmt.execute(ddl);
        ddl = "create or replace procedure " + destSchema + ".proc_" +
                destSchema + "_only as \n" +
                " begin \n" +
                "  null; -- Procedure in " + destSchema + " only \n" +
                " end;\n";
        dmlStmt.execute(ddl);

        // Synonyms
        ddl = "create or replace synonym " + srcSchema + ".buggy_syn " + 
          "for hr.employees";
        // Both synonyms share a name but point at different tables.
        dmlStmt.execute(ddl);
        ddl = "create or replace synonym " + destSchema + ".buggy_syn " + 
          "for hr.departments";
        dmlStmt.execute(ddl);
      } catch (SQLException se) {
        // Wrapping sends the failing statement text to the outer catch; the finally block still
        // drops both users.
        throw new XMLAccessorException("Error executing DDL: " + ddl, se);
      }

      // Do the comparisons
      XMLAccessorSettings xacImpl = new XMLAccessorSettings();
      // The same settings object is used for every comparison below.
      xacImpl.setIgnoreTablespace(true);
      xacImpl.setIgnorePhysicalAttributes(true);
      HashMap sMap = new HashMap(); 
      // The source schema name is paired with the destination name; compare passes this map to
      // compareDefinition and to the one-sided getDDL calls.
      sMap.put(srcSchema, destSchema);

      // The int is passed unchanged to XMLAccessor.getXMLAccessorForType; names are upper case
      // because Oracle stores unquoted identifiers that way.
      compare(cmConn, xacImpl, 0, 
          srcSchema, destSchema, sMap, "T");
      compare(cmConn, xacImpl, 0, 
          srcSchema, destSchema, sMap, "T2");
      compare(cmConn, xacImpl, 1, 
          srcSchema, destSchema, sMap, "T_PK");
      compare(cmConn, xacImpl, 0, 
          srcSchema, destSchema, sMap, "T_SAME");
      compare(cmConn, xacImpl, 7, 
          srcSchema, destSchema, sMap, "PROC");
      compare(cmConn, xacImpl, 7, 
          srcSchema, destSchema, sMap, "PROC_SAME");
      // The name is built from the schema name, giving PROC_EMAPI_1_ONLY to match the procedure
      // created above.
      compare(cmConn, xacImpl, 7, 
          srcSchema, null, sMap, "PROC_" + srcSchema + "_ONLY");
      compare(cmConn, xacImpl, 7, 
          null, destSchema, sMap, "PROC_" + destSchema + "_ONLY");
      compare(cmConn, xacImpl, 4, 
          srcSchema, destSchema, sMap, "BUGGY_SYN");
    } catch (Exception e) {
      // Any failure is printed only; main still returns normally after the finally block.
      e.printStackTrace(System.err);
    } finally {
      // Runs whether or not setup succeeded; if the connection failed, dmlStmt is null and safeDDL
      // does nothing.
      safeDDL(dmlStmt, "drop user " + srcSchema + " cascade");
      safeDDL(dmlStmt, "drop user " + destSchema + " cascade");
      try {
        if (dmlStmt != null) 
          dmlStmt.close();
        if (cmConn != null)
          cmConn.close();
      } catch (SQLException se) {
      }
    }
  }

  /**
   * Loads objName from each non-null schema, then either compares the two definitions or prints
   * DDL for the single side; at least one schema must be non-null, or oneSideXA is null and getDDL
   * throws NullPointerException.
   */
  private static void compare(
      CMConnection cmConn, 
      XMLAccessorClient xacImpl,
      int objType,
      String srcSchema, 
      String destSchema, 
      HashMap sMap, 
      String objName) 
      throws SQLException, XMLAccessorException {
    XMLAccessor srcXA = null;
    XMLAccessor destXA = null;

    // Retrieve the object from the first schema
    if (srcSchema != null) {
      srcXA = XMLAccessor.getXMLAccessorForType(objType, xacImpl);
      srcXA.initFromDatabase(cmConn, srcSchema, objName, true);
    }
    // Retrieve the second object
    if (destSchema != null) {
      destXA = XMLAccessor.getXMLAccessorForType(objType, xacImpl);
      destXA.initFromDatabase(cmConn, destSchema, objName, true);
    }

    // Only with both sides loaded are srcXA and destXA both non-null here.
    if ((srcSchema != null) && (destSchema != null)) {
      /* Do the compare */
      XMLDocument sourceDoc = srcXA.getDocument();
      // The destination accessor is compared against the source document; a true result is
      // reported as different.
      if (destXA.compareDefinition(sourceDoc, sMap))
        System.out.println("Objects are different");
      else
        System.out.println("Objects are the same");

      // All three DDL texts come from the destination accessor, labelled by the printed headings.
      String testDDL = destXA.getDDL(2);
      System.out.println("Source DDL:\n " + testDDL);
      testDDL = destXA.getDDL(1);
      System.out.println("Destination DDL:\n " + testDDL);
      testDDL = destXA.getDDL(3);
      System.out.println("Alter DDL:\n " + testDDL);
    } else {
      // With one side missing, the loaded accessor is chosen and given the schema map for each DDL
      // kind.
      XMLAccessor oneSideXA = (srcXA != null) ? srcXA : destXA;
      String testDDL = oneSideXA.getDDL(2, sMap);
      System.out.println("Source DDL:\n " + testDDL);
      testDDL = oneSideXA.getDDL(1, sMap);
      System.out.println("Destination DDL:\n " + testDDL);
      testDDL = oneSideXA.getDDL(3, sMap);
      System.out.println("Alter DDL:\n " + testDDL);
    }
    System.out.println("-------------------------------------------");
  }

  /**
   * Executes ddl and ignores any SQLException; a null statement or null text makes it a no-op.
   */
  private static void safeDDL(Statement dmlStmt, String ddl) {
    if ((dmlStmt != null) && (ddl != null)) {
      try {
        dmlStmt.execute(ddl);
      } catch (SQLException se) {
        // Fall through
      }
    }
  }

  /**
   * Returns null unless the argument has a non-empty host before the first colon and a second
   * colon after it; text after a third colon is dropped.
   */
  private static String getURL(String hps) {
    String url = null;
    if (hps != null) {
      // Parse the host:port:sid triplet
      int colon1 = hps.indexOf(":");
      int colon2 = hps.indexOf(":", colon1 + 1);
      int colon3 = hps.indexOf(":", colon2 + 1);
      if ((colon1 > 0) && (colon2 > colon1)) {
        String host = hps.substring(0, colon1);
        String port = hps.substring(colon1 + 1, colon2);
        // For "h1:1521:s1", colon1 is 2 and colon2 is 7; colon3 is -1, so sid is "s1" and the URL
        // is jdbc:oracle:thin:@h1:1521:s1.
        String sid = (colon3 > colon2) ? hps.substring(colon2 + 1, colon3) :
                                       hps.substring(colon2 + 1);
        url = "jdbc:oracle:thin:@" + host + ":" + port + ":" + sid;
      }
    }
    return url;
  }

  private static void usage() {
    System.out.println("Usage: VerifyEmapi host:port:sid sysman sysman-pwd system system-pwd");
  }
}
