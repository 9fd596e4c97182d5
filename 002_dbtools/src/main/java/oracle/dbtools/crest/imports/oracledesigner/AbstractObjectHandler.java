/*
 * Base class for handlers that copy objects from a repository connection into the current design.
 * Each handler keeps the extraction handler, the view and the design taken from that view when it
 * is built. Subclasses supply getType and generate, and may override extract, which by default
 * returns an empty list. Shared helpers read rows of rm_text_lines and append them to an object's
 * notes or comment, join text lines of one type into a string, and create synonyms from
 * ci_database_synonyms. Most helpers that filter by parent ivid, plus the no-parent
 * getFromTextLines, prepare static statements on first use and reuse them for every handler
 * instance. They stay on the connection that first prepared them until clearStatements or
 * closeStatements sets them back to null.
 */
package oracle.dbtools.crest.imports.oracledesigner;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SynonymOracle;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.ImportLogger;
import oracle.dbtools.crest.util.logging.Logger;

public abstract class AbstractObjectHandler implements ODConstants {

    private static final Logger LOGGER = new Logger(AbstractObjectHandler.class);

    protected ODExtractionHandler odExtractionHandler;
    protected ApplicationView view;

    /**
     * Read from the view once, in the constructor, so a handler keeps working on that design even
     * if the view's current design changes later.
     */
    private Design design;

    // Statements shared by all handlers; released via clearStatements()/closeStatements()
    static PreparedStatement do_statement = null, sto_statement = null, dbsyn_statement = null, txt_statement = null;
    /**
     * Used only by the getFromTextLines overload without a parent ivid. Like the statements
     * declared above, it stays null until its helper first runs.
     */
    static PreparedStatement txtnv_statement = null;

    /**
     * Constructor
     * @param odExtractionHandler 
     * @param view 
     */
    public AbstractObjectHandler(ODExtractionHandler odExtractionHandler, ApplicationView view) {
        this.odExtractionHandler = odExtractionHandler;
        this.view = view;
        design = view.getCurrentDesign();
    }


    /**
     * 
     * @return type
     */
    public abstract String getType();

    /**
     * 
     * @param src
     * @param list
     * @throws Exception 
     */
    public abstract void generate(Connection src, List list, ImportLogger importLogger) throws Exception;

    /**
     * 
     * @param src
     * @param list
     * @return list
     * @throws Exception 
     */
    public List extract(Connection src, List list) throws Exception {
        // Default that ignores both arguments and returns a new empty list on each call; handlers
        // that extract data override it.
        return new ArrayList();
    }

    /**
     * @return Design the design being generated
     */
    public Design getDesign() {
        return design;
    }

    /**
     * @return StorageDesign the storage design being generated
     */
    public StorageDesign getStorageDesign() {
        return getDesign().getRelationalDesign().getStorageDesign();
    }

    /**
     * 
     * @return ApplicationView
     */
    public ApplicationView getView() {
        return view;
    }

    /**
     * 
     * @param type
     * @return string
     */
    public String getSQLDataType(short type) {
        // Maps a java.sql.Types code to a type name. Most codes map to their own name, but
        // NVARCHAR gives "VARCHAR", ROWID gives "CHAR", LONGVARCHAR gives "LONG VARCHAR" and
        // LONGVARBINARY gives "IMAGE". ARRAY, NULL and any code not listed give null. For example,
        // Types.NVARCHAR returns "VARCHAR".
        switch (type) {
            case (Types.BIGINT):
                return "BIGINT";
            case (Types.BINARY):
                return "BINARY";
            case (Types.BIT):
                return "BIT";
            case (Types.BLOB):
                return "BLOB";
            case (Types.CHAR):
                return "CHAR";
            case (Types.CLOB):
                return "CLOB";
            case (Types.DATALINK):
                return "DATALINK";
            case (Types.DATE):
                return "DATE";
            case (Types.DECIMAL):
                return "DECIMAL";
            case (Types.DISTINCT):
                return "DISTINCT";
            case (Types.DOUBLE):
                return "DOUBLE";
            case (Types.FLOAT):
                return "FLOAT";
            case (Types.INTEGER):
                return "INTEGER";
            case (Types.LONGVARCHAR):
                return "LONG VARCHAR";
            case (Types.LONGVARBINARY):
                return "IMAGE";
            case (Types.VARBINARY):
                return "VARBINARY";
            case (Types.ARRAY):
                return null;
            case (Types.BOOLEAN):
                return "BOOLEAN";
            case (Types.NUMERIC):
                return "NUMERIC";
            case (Types.STRUCT):
                return "STRUCT";
            case (Types.NVARCHAR):
                return "VARCHAR";
            case (Types.ROWID):
                return "CHAR";
            case (Types.NULL):
                return null;
            case (Types.REAL):
                return "REAL";
            case (Types.TINYINT):
                return "TINYINT";
            case (Types.SMALLINT):
                return "SMALLINT";
            case (Types.VARCHAR):
                return "VARCHAR";
            case (Types.TIME):
                return "TIME";
            case (Types.TIMESTAMP):
                return "TIMESTAMP";
        }
        return null;
    }

    /**
     * 
     * @param rs
     * @param column
     * @return name
     */
    public String getColumn(ResultSet rs, String column) {
        // Returns null when rs is null or when getString throws, for example because the column is
        // absent. The failure goes to standard output, not to LOGGER.
        String s = null;
        if (rs != null) {
            try {
                s = rs.getString(column);
            } catch (Exception e) {
                System.out.println("Column does not exist: " + column);
            }
        }
        return s;
    }

    /**
     * 
     * @param rs
     * @param column
     * @param type
     * @return name
     */
    public boolean getColumn(ResultSet rs, String column, boolean type) {
        // The third argument is the fallback, returned only when rs is null or the read throws. A
        // SQL NULL still reads as false, following JDBC getBoolean.
        boolean b = type;
        if (rs != null) {
            try {
                b = rs.getBoolean(column);
            } catch (Exception e) {
                System.out.println("Column does not exist: " + column);
            }
        }
        return b;
    }

    /**
     * 
     * @param rs
     * @param column
     * @param type
     * @return name
     */
    public int getColumn(ResultSet rs, String column, int type) {
        // Same fallback rule as the boolean overload. A SQL NULL reads as 0 through JDBC getInt,
        // not as the fallback.
        int i = type;
        if (rs != null) {
            try {
                i = rs.getInt(column);
            } catch (Exception e) {
                System.out.println("Column does not exist: " + column);
            }
        }
        return i;
    }

    /**
     * 
     * @param rs
     */
    protected void dumpResultSet(ResultSet rs) {
        // Walks the result set to its end, printing each column's name, type name and value, one
        // separator line per row. The caller cannot read those rows again afterwards. Any
        // exception ends the dump without a message.
        try {
            while (rs.next()) {
                System.out.println("-----------------------------------------------");

                ResultSetMetaData rsmd = rs.getMetaData();
                for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                    System.out.println(rsmd.getColumnName(i) + " : " + rsmd.getColumnTypeName(i) + " = " + rs.getString(i));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 
     * @param sb
     */
    protected void dumpBuffer(StringBuffer sb) {
        System.out.println(sb.toString());
    }


    /**
     * 
     * @return odExtractionHandler
     */
    public ODExtractionHandler getExtractionHandler() {
        return odExtractionHandler;
    }

    /**
     * 
     * @param src
     * @param storageObject
     * @param txtRef
     * @throws Exception 
     */
    protected void setNotesAndComments(Connection src, StorageObject storageObject, String txtRef) throws Exception {
        // Prepares its own statement on each call and closes it at the end, so it does not touch
        // the shared static statements. It reads every text type for txtRef, but only two types
        // are used below.
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {
            StringBuffer statementText = new StringBuffer();
            statementText.append("SELECT").append(' ');
            statementText.append("txt_type").append(',');
            statementText.append("txt_text").append(' ');
            statementText.append("FROM").append(' ');
            statementText.append("rm_text_lines").append(' ');
            statementText.append("WHERE").append(' ');
            statementText.append("TXT_REF").append('=').append(" ? ");
            // Sorting by type and then by sequence makes each type's lines arrive in order, so the
            // appends below rebuild the text in sequence.
            statementText.append(" order by txt_type, txt_seq");

            statement = src.prepareStatement(statementText.toString());
            statement.setString(1, txtRef);
            rs = statement.executeQuery();
        } catch (SQLException e) {
            // If preparing or running the query fails, rs stays null and the object is left
            // unchanged. A statement that was already prepared is still closed below.
            LOGGER.error("AbstractObjectHandler.setNotesAndComments():", e);
        }

        if (rs != null) {
            while (rs.next()) {
                String txt_type = rs.getString("txt_type");
                String txt_text = rs.getString("txt_text");

                // Each "CDINOT" row adds a line to the notes and each "CDIDSC" row adds a line to
                // the comment; rows of other types are skipped. With empty notes and rows "a" then
                // "b", the notes become "a\nb". If the notes already held "x", they become
                // "x\na\nb".
                if ("CDINOT".equalsIgnoreCase(txt_type)) {
                    String notes = storageObject.getNotes();
                    if (notes == null || "".equalsIgnoreCase(notes)) {
                        storageObject.setNotes(txt_text);
                    } else {
                        storageObject.setNotes(notes + "\n" + txt_text);
                    }
                } else if ("CDIDSC".equalsIgnoreCase(txt_type)) {
                    String disc = storageObject.getComment();
                    if (disc == null || "".equalsIgnoreCase(disc)) {
                        storageObject.setComment(txt_text);
                    } else {
                        storageObject.setComment(disc + "\n" + txt_text);
                    }
                }
            }
            // Closing is reached only if the loop finishes. An SQLException from next or getString
            // leaves the method as a thrown exception.
            rs.close();
        }
        if (statement != null) {
            statement.close();
        }
    }

    /**
     * 
     * @param src
     * @param storageObject
     * @param txtRef
     * @param parentIvid
     * @throws Exception 
     */
    protected void setNotesAndComments(Connection src, StorageObject storageObject, String txtRef, String parentIvid) throws Exception {
        // Prepared once on the connection passed in on the first call, then shared by all
        // instances until clearStatements or closeStatements resets it.
        if (sto_statement == null) {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT").append(' ');
            sb.append("txt_type").append(',');
            sb.append("txt_text").append(' ');
            sb.append("FROM").append(' ');
            sb.append("rm_text_lines").append(' ');
            sb.append("WHERE").append(' ');
            sb.append("TXT_REF").append('=').append(" ? ");
            sb.append(" and parent_ivid").append('=').append(" ? ");
            // The query filters the two handled types in SQL, so unlike the single-argument
            // overload no other rows come back.
            sb.append(" and txt_type in ('CDIDSC','CDINOT')");
            sb.append(" order by txt_type, txt_seq");
            sto_statement = src.prepareStatement(sb.toString());
        }

        ResultSet rs = null;

        try {
            // Both parameters are bound again on every call, so values from an earlier call never
            // carry over.
            sto_statement.setString(1, txtRef);
            sto_statement.setString(2, parentIvid);
            rs = sto_statement.executeQuery();
        } catch (SQLException e) {
            LOGGER.error("AbstractObjectHandler.setNotesAndComments():", e);
        }

        if (rs != null) {
            while (rs.next()) {
                String txt_type = rs.getString("txt_type");
                String txt_text = rs.getString("txt_text");

                if ("CDINOT".equalsIgnoreCase(txt_type)) {
                    String notes = storageObject.getNotes();
                    if (notes == null || "".equalsIgnoreCase(notes)) {
                        storageObject.setNotes(txt_text);
                    } else {
                        storageObject.setNotes(notes + "\n" + txt_text);
                    }
                } else if ("CDIDSC".equalsIgnoreCase(txt_type)) {
                    String disc = storageObject.getComment();
                    if (disc == null || "".equalsIgnoreCase(disc)) {
                        storageObject.setComment(txt_text);
                    } else {
                        storageObject.setComment(disc + "\n" + txt_text);
                    }
                }
            }
            // Only the result set is closed here. sto_statement stays open for reuse and is closed
            // by closeStatements.
            rs.close();
        }
    }

    /**
     * 
     * @param src
     * @param storageObject
     * @param txtRef
     * @throws Exception 
     */
    protected void setNotesAndComments(Connection src, DesignObject storageObject, String txtRef) throws Exception {
        // Same flow as the StorageObject overload, with its own statement per call. It checks
        // "CDIDSC" first, which changes nothing because a row has only one type.
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {
            StringBuffer statementText = new StringBuffer();
            statementText.append("SELECT").append(' ');
            statementText.append("txt_type").append(',');
            statementText.append("txt_text").append(' ');
            statementText.append("FROM").append(' ');
            statementText.append("rm_text_lines").append(' ');
            statementText.append("WHERE").append(' ');
            statementText.append("TXT_REF").append('=').append(" ? ");
            statementText.append(" order by txt_type, txt_seq");

            statement = src.prepareStatement(statementText.toString());
            statement.setString(1, txtRef);
            rs = statement.executeQuery();
        } catch (SQLException e) {
            LOGGER.error("AbstractObjectHandler.setNotesAndComments():", e);
        }

        if (rs != null) {
            while (rs.next()) {
                String txt_type = rs.getString("txt_type");
                String txt_text = rs.getString("txt_text");

                if ("CDIDSC".equalsIgnoreCase(txt_type)) {
                    String notes = storageObject.getComment();
                    if (notes == null || "".equalsIgnoreCase(notes)) {
                        storageObject.setComment(txt_text);
                    } else {
                        storageObject.setComment(notes + "\n" + txt_text);
                    }
                } else if ("CDINOT".equalsIgnoreCase(txt_type)) {
                    String notes = storageObject.getNotes();
                    if (notes == null || "".equalsIgnoreCase(notes)) {
                        storageObject.setNotes(txt_text);
                    } else {
                        storageObject.setNotes(notes + "\n" + txt_text);
                    }

                }
            }
            rs.close();
        }
        if (statement != null) {
            statement.close();
        }
    }

    /**
     * 
     * @param src
     * @param storageObject
     * @param txtRef
     * @param parentIvid
     * @throws Exception 
     */
    protected void setNotesAndComments(Connection src, DesignObject storageObject, String txtRef, String parentIvid) throws Exception {
        // Prepared separately from sto_statement even though the SQL text is the same. Each
        // overload prepares and reuses its own statement.
        if (do_statement == null) {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT").append(' ');
            sb.append("txt_type").append(',');
            sb.append("txt_text").append(' ');
            sb.append("FROM").append(' ');
            sb.append("rm_text_lines").append(' ');
            sb.append("WHERE").append(' ');
            sb.append("TXT_REF").append('=').append(" ? ");
            sb.append(" and parent_ivid").append('=').append(" ? ");
            sb.append(" and txt_type in ('CDIDSC','CDINOT')");
            sb.append(" order by txt_type, txt_seq");
            do_statement = src.prepareStatement(sb.toString());
        }

        ResultSet rs = null;

        try {
            do_statement.setString(1, txtRef);
            do_statement.setString(2, parentIvid);
            rs = do_statement.executeQuery();
        } catch (SQLException e) {
            LOGGER.error("AbstractObjectHandler.setNotesAndComments():", e);
        }

        if (rs != null) {
            while (rs.next()) {
                String txt_type = rs.getString("txt_type");
                String txt_text = rs.getString("txt_text");

                if ("CDIDSC".equalsIgnoreCase(txt_type)) {
                    String notes = storageObject.getComment();
                    if (notes == null || "".equalsIgnoreCase(notes)) {
                        storageObject.setComment(txt_text);
                    } else {
                        storageObject.setComment(notes + "\n" + txt_text);
                    }
                } else if ("CDINOT".equalsIgnoreCase(txt_type)) {
                    String notes = storageObject.getNotes();
                    if (notes == null || "".equalsIgnoreCase(notes)) {
                        storageObject.setNotes(txt_text);
                    } else {
                        storageObject.setNotes(notes + "\n" + txt_text);
                    }

                }
            }
            rs.close();
        }
    }

    /**
     * 
     * @param src
     * @param txt_type
     * @param txt_ref
     * @return return
     * @throws Exception 
     */
    protected String getFromTextLines(Connection src, String txt_type, String txt_ref)
            throws Exception {

        // Shared statement for lookups by reference and type without a parent ivid, prepared on
        // the first call's connection.
        if (txtnv_statement == null) {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT").append(' ');
            sb.append("txt_type").append(',');
            sb.append("txt_text").append(' ');
            sb.append("FROM").append(' ');
            sb.append("rm_text_lines").append(' ');
            sb.append("WHERE").append(' ');
            sb.append("TXT_REF").append('=').append(" ? ");
            sb.append(" and txt_type = ? ");
            sb.append(" order by txt_type, txt_seq");
            txtnv_statement = src.prepareStatement(sb.toString());
        }

        ResultSet rs = null;
        // Starts empty, so a query that finds no rows or fails returns "" rather than null.
        String s = "";
        try {
            txtnv_statement.setString(1, txt_ref);
            txtnv_statement.setString(2, txt_type);
            rs = txtnv_statement.executeQuery();
        } catch (SQLException e) {
            LOGGER.error("AbstractObjectHandler.setNotesAndComments():", e);
        }

        if (rs != null) {
            while (rs.next()) {
                String txt_text = rs.getString("txt_text");
                // Lines are joined with no separator: rows "ab" then "cd" give "abcd". The notes
                // helpers instead put "\n" between lines.
                s = s + txt_text;
            }
            rs.close();
        }
        return s;
    }

    /**
     * 
     * @param src
     * @param txt_type
     * @param txt_ref
     * @param parentIvid
     * @return name
     * @throws Exception 
     */
    protected String getFromTextLines(Connection src, String txt_type, String txt_ref, String parentIvid)
            throws Exception {

        // Takes txt_type as its second argument but binds it as the third placeholder, after
        // txt_ref and parentIvid, to match the SQL order.
        if (txt_statement == null) {
            StringBuffer sb = new StringBuffer();
            sb.append("SELECT").append(' ');
            sb.append("txt_type").append(',');
            sb.append("txt_text").append(' ');
            sb.append("FROM").append(' ');
            sb.append("rm_text_lines").append(' ');
            sb.append("WHERE").append(' ');
            sb.append("TXT_REF").append('=').append(" ? ");
            sb.append("and parent_ivid").append('=').append(" ? ");
            sb.append(" and txt_type = ? ");
            sb.append(" order by txt_type, txt_seq");
            txt_statement = src.prepareStatement(sb.toString());
        }

        ResultSet rs = null;
        String s = "";
        try {
            txt_statement.setString(1, txt_ref);
            txt_statement.setString(2, parentIvid);
            txt_statement.setString(3, txt_type);
            rs = txt_statement.executeQuery();
        } catch (SQLException e) {
            LOGGER.error("AbstractObjectHandler.setNotesAndComments():", e);
        }

        if (rs != null) {
            while (rs.next()) {
                String txt_text = rs.getString("txt_text");
                s = s + txt_text;
            }
            rs.close();
        }
        return s;
    }

    /**
     * 
     * Create DBSynonyms
     * 
     * @param src
     * @param storageObject
     * @param parentIvid
     * @throws Exception 
     */
    public void createDBSynonyms(Connection src, String storageObject, String parentIvid) throws Exception {

        // Prepared on the first call's connection and reused afterwards. It returns every synonym
        // row whose parent_ivid matches.
        if (dbsyn_statement == null) {
            dbsyn_statement = src.prepareStatement("" +
                    "select name,id,ivid,scope " +
                    "from ci_database_synonyms where parent_ivid = ?");
        }

        ResultSet rs = null;

        try {
            dbsyn_statement.setString(1, parentIvid);
            rs = dbsyn_statement.executeQuery();
        } catch (SQLException e) {
            LOGGER.error("AbstractObjectHandler.createSynonyms():", e);
        }

        if (rs != null) {

            while (rs.next()) {
                String name = rs.getString("NAME");
                String id = rs.getString("ID");
                // Reads scope by position; 4 matches its place in the select list (name, id, ivid,
                // scope).
                String scope = rs.getString(4);
                // Rows with a null or empty name are skipped, so no nameless synonym is created.
                if (name != null && !"".equals(name)) {
                    // The storage design is cast to StorageDesignOracle; any other implementation
                    // throws ClassCastException here.
                    StorageDesignOracle sdOracle = (StorageDesignOracle) getStorageDesign();
                    SynonymOracle synonim = sdOracle.getSynonymSet().createSynonym();
                    synonim.setName(name);
                    // The target is stored as the name string passed in as storageObject, not as
                    // an object reference.
                    synonim.setObject(storageObject);
                    if ("PUBLIC".equalsIgnoreCase(scope)) {
                        // Only scope "PUBLIC", in any case, sets the flag to "YES"; any other
                        // scope leaves the synonym's default.
                        synonim.setPublic("YES");
                    }

                    // Notes and comments are looked up with the synonym's ID as the text reference
                    // and the same parentIvid.
                    setNotesAndComments(src, synonim, id, parentIvid);
                }
            }
            rs.close();
        }

    }


    /**
     * Drops the references without closing the statements. Each helper's next call prepares a new
     * statement on the connection it is given.
     */
    public static void clearStatements() {
        do_statement = null;
        sto_statement = null;
        dbsyn_statement = null;
        txt_statement = null;
        txtnv_statement = null;
    }
    
    /**
     * Closes each statement that is set and ignores close errors. The field is set to null in
     * finally, so it is reset even when close fails.
     */
    public static void closeStatements() {
        if (do_statement != null) {
            try {
                do_statement.close();
            } catch( SQLException e) {
            	//ignore
            } finally {
                do_statement = null;
            }
        }
        if (sto_statement != null) {
            try {
                sto_statement.close();
            } catch( SQLException e) {
            	//ignore
            } finally {
                sto_statement = null;           
            }
        }
        if (dbsyn_statement != null) {
            try {
                dbsyn_statement.close();
            } catch( SQLException e) {
              	//ignore
            } finally {
                dbsyn_statement = null;
            }
        }
        if (txt_statement != null) {
            try {
                txt_statement.close();
            } catch( SQLException e) {
              	//ignore
            } finally {
                txt_statement = null;                
            }
        }
        if (txtnv_statement != null) {
            try {
                txtnv_statement.close();
            } catch( SQLException e) {
                //ignore
            } finally {
            	txtnv_statement = null;  
            }
        }
    }

}
