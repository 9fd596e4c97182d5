/*
 * Reads the Oracle data dictionary to import tables and their columns into the design model, using
 * DBA_ views when dbaUser is set and ALL_ views otherwise. extract turns each selected schema into
 * a list of table descriptors, leaving out IOT overflow segments, nested tables, queue tables and
 * external tables. initColumns then creates the columns on each descriptor's Table, resolving each
 * distinct data type name once per call through a TypeHolder cache. For tables with an XMLTYPE
 * column it calls initXMLTypeColumns, which copies XML storage details onto the column proxies.
 * initXMLTypeColumns lazily prepares the shared xmlTypeCols_st statement, which initColumns resets
 * at its start and closes at its end.
 */
package oracle.dbtools.crest.imports.metadata.oracle.v9i;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.crest.imports.MappingDatatypeNameLogicalDataType;
import oracle.dbtools.crest.imports.metadata.AbstractDBMExtractionHandler;
import oracle.dbtools.crest.imports.metadata.DBObject;
import oracle.dbtools.crest.imports.metadata.oracle.MOHTableOracle;
import oracle.dbtools.crest.model.datatype.NativeDBType;
import oracle.dbtools.crest.model.datatype.StandardDatatypeNames;
import oracle.dbtools.crest.model.design.LogicalDatatype;
import oracle.dbtools.crest.model.design.datatypes.CollectionType;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSType;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ColumnProxyOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.StorageDesignOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.ColumnProxyOraclev9i;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.logging.Logger;

public class MOHTableOraclev9i extends MOHTableOracle {

    private static final Logger LOGGER = new Logger(MOHTableOraclev9i.class);

    /**
     * Prepared lazily by initXMLTypeColumns and reused for every table in one initColumns call;
     * initColumns sets it to null before its loop and closes it after, so it never outlives that
     * call.
     */
    private PreparedStatement xmlTypeCols_st = null;

    /**
     * Caches the result of resolving one bare data type name, so later columns of the same type
     * skip the lookup chain in initColumns. Exactly one flag ends up true, and only the matching
     * field beside it is filled.
     */
    class TypeHolder {
        // a column only uses one of 'logicalDT', 'strdt', 'colDT' or 'unknown'.
        boolean logicalDT = false;
        boolean strDT = false;
        boolean colDT = false;
        boolean unknownDT = false;
        LogicalDatatype ldt;
        LogicalDatatype ukndt;
        StructuredType strdt;
        CollectionType coldt;
    }

    public MOHTableOraclev9i(AbstractDBMExtractionHandler dbmeHandler, ApplicationView applicationView) {
        super(dbmeHandler, applicationView);
    }

    /**
     * The dbaUser flag passed up here decides, in every query of this class, whether the DBA_ or
     * the ALL_ dictionary views are read.
     */
    public MOHTableOraclev9i (AbstractDBMExtractionHandler dbmeHandler, ApplicationView applicationView, boolean dbaUser) {
        super(dbmeHandler, applicationView, dbaUser);
    }

    /**
     * Builds one unselected-or-selected DBObject per table for each selected schema and returns
     * them all in one list, in schema order and then by table name. Both statements are prepared
     * on the first schema that needs them, reused for the rest, and closed before returning.
     */
    public List extract(Connection connection, List schemaNames) throws Exception {
        List result = new ArrayList();

        PreparedStatement pstmt_table = null;
        PreparedStatement pstmt_external = null;

        Iterator iter = schemaNames.iterator();
        while (iter.hasNext()) {
            DBObject dbObject = (DBObject)iter.next();
            // Unselected schemas add nothing to the result and run no query.
            if (!dbObject.isSelected()) {
                continue;
            }
            String schema = dbObject.getName();
            List tables = new ArrayList();

            // Skip IOT overflow segments, nested tables and queue tables.
            ResultSet table_rs = null;
            ResultSet external_rs = null;
            try {
                if (pstmt_table == null) {
                    StringBuffer sql = new StringBuffer();
                    sql.append("SELECT").append(' ');
                    sql.append("TABLE_NAME").append(' ').append(',');
                    sql.append("TABLE_TYPE").append(' ').append(',');
                    sql.append("TABLE_TYPE_OWNER").append(',');
                    sql.append("TYPECODE").append(' ').append(',');
                    sql.append("SUPERTYPE_OWNER").append(' ').append(',');
                    sql.append("SUPERTYPE_NAME").append(' ');
                    sql.append("FROM").append(' ');
                    // Tables are outer joined to the types view, so plain relational tables (no
                    // table type) still come back, with null type, typecode and supertype values.
                    sql.append(dbaUser ? "dba_all_tables" : "all_all_tables").append(' ').append("a").append(',').append(' ');
                    sql.append(dbaUser ? "dba_types" : "all_types").append(' ').append("b").append(' ');
                    sql.append("WHERE").append(' ').append("IOT_NAME").append(' ').append("IS").append(' ').append("NULL").append(' ');
                    sql.append("AND").append(' ').append('(');
                    sql.append("IOT_TYPE").append(' ').append("IS").append(' ').append("NULL").append(' ');
                    sql.append("OR").append(' ').append("IOT_TYPE").append(' ').append('=').append(' ').append("'IOT'");
                    sql.append(')').append(' ');
                    sql.append("AND").append(' ').append("NESTED").append('=').append('\'').append("NO").append('\'').append(' ');
                    sql.append("AND").append(' ').append("a.").append("OWNER").append('=').append('?').append(' ');
                    // The secondary-table filter is only decided when the statement is first
                    // prepared, so the handler setting in force on the first selected schema
                    // applies to every schema in this call.
                    if (!getDbmeHandler().isSecondaryTables()) {
                        sql.append("AND").append(' ');
                        sql.append("SECONDARY").append('=').append('\'').append("N").append('\'').append(' ');
                    }
                    sql.append("AND").append(' ').append("NOT").append(' ').append("EXISTS").append(' ').append('(');
                    sql.append("SELECT").append(' ').append('1').append(' ');
                    sql.append("FROM").append(' ');
                    sql.append(dbaUser ? "dba_queue_tables" : "all_queue_tables").append(' ').append("c").append(' ');
                    sql.append("WHERE").append(' ').append("OWNER").append('=').append('?').append(' ');
                    sql.append("AND").append(' ').append("c.").append("QUEUE_TABLE").append(' ').append('=').append(' ').append("a.").append("TABLE_NAME").append(')').append(' ');
                    sql.append("AND").append(' ').append("a.").append("TABLE_TYPE_OWNER").append(' ').append('=').append(' ').append("b.").append("OWNER").append(' ').append("(+)").append(' ');
                    sql.append("AND").append(' ').append("a.").append("TABLE_TYPE").append(' ').append('=').append(' ').append("b.").append("TYPE_NAME").append(' ').append("(+)").append(' ');
                    sql.append("ORDER BY").append(' ').append("TABLE_NAME");
                    
                    pstmt_table = connection.prepareStatement(sql.toString());
                }
    
                // Parameter 1 is the table owner and parameter 2 the owner in the queue-table
                // subquery; both get the same schema so a queue table is only matched within its
                // own schema.
                pstmt_table.setString(1, schema);
                pstmt_table.setString(2, schema);

                // If preparing or running the query throws, the error is logged and table_rs stays
                // null, so this schema contributes no tables but the loop goes on with the next
                // one.
                table_rs = pstmt_table.executeQuery();
            } catch (Exception e) {
                System.out.println("MOHTableOraclev9i.extract(): " + e.getMessage());
                LOGGER.error("MOHTableOraclev9i.extract():", e);
            }

            if (table_rs != null) {
                while (table_rs.next()) {
                    String name = table_rs.getString("TABLE_NAME");
                    String typeOwner = table_rs.getString("TABLE_TYPE_OWNER");
                    String typeName = table_rs.getString("TABLE_TYPE");
                    String typeCode = table_rs.getString("TYPECODE");
                    String superTypeOwner = table_rs.getString("SUPERTYPE_OWNER");
                    String superTypeName = table_rs.getString("SUPERTYPE_NAME");
                    // The new descriptor's selection state comes from the handler-wide
                    // isAllSelected flag, not from the schema's own selection.
                    DBObject to = new DBObject(AbstractDBMExtractionHandler.isAllSelected(), name, "TABLE", schema);
                    to.setTypeName(typeName);
                    to.setTypeOwner(typeOwner);
                    to.setTypeCode(typeCode);
                    to.setSuperTypeOwner(superTypeOwner);
                    to.setSuperTypeName(superTypeName);
                    tables.add(to);
                }

                table_rs.close();
            }

            // Extract and remove external tables.
            try {
                if (pstmt_external == null) {
                    StringBuffer sql = new StringBuffer();
                    sql.append("SELECT").append(' ');
                    sql.append("TABLE_NAME").append(' ');
                    sql.append("FROM").append(' ');
                    sql.append(dbaUser ? "dba_external_tables" : "all_external_tables").append(' ').append("a").append(' ');
                    sql.append("WHERE").append(' ');
                    sql.append("OWNER").append('=').append('?');

                    pstmt_external = connection.prepareStatement(sql.toString());
                }
    
                pstmt_external.setString(1, schema);

                external_rs = pstmt_external.executeQuery();
            } catch (Exception e) {
                System.out.println("MOHTableOraclev9i.extract() external tables: " + e.getMessage());
                LOGGER.error("MOHTableOraclev9i.extract() external tables:", e);
            }

            // External tables also appear in the all-tables view, so they are taken back out of
            // the list built above by name.
            if (external_rs != null) {

                // Iterating over an array snapshot lets entries be removed from tables without
                // disturbing the loop; names are compared with exact case.
                Object[] objects = tables.toArray();
                while (external_rs.next()) {
                    String externalTable = external_rs.getString("TABLE_NAME");
                    for (int i = 0; i < objects.length; i++) {
                        DBObject dbo = (DBObject) objects[i];
                        if (dbo.getName().equals(externalTable)) {
                            tables.remove(dbo);
                            // Only the first descriptor with that name is removed for each
                            // external table row.
                            break;
                        }
                    }
                }

                external_rs.close();
            }

            // Merge new list with old list in this function.
            result.addAll(tables);
        }

        if (pstmt_external != null) {
            pstmt_external.close();
        }
        if (pstmt_table != null) {
            pstmt_table.close();
        }

        return result;
    }

    /**
     * Creates the columns of every descriptor's Table from the column and comment views, ordered
     * by COLUMN_ID so columns are created in table order. Each descriptor must already have a
     * Table from getTable(). Type lookups are cached per bare type name in tdtMap for the whole
     * call, and tables with XMLTYPE columns get a second query through initXMLTypeColumns.
     */
    protected void initColumns(Connection connection, List tables) throws Exception {
        // Drops any earlier statement reference so this call prepares its own XML statement on the
        // connection it was given.
        xmlTypeCols_st = null;
        // With an 11g storage design the query reads the tab_cols views and also selects
        // VIRTUAL_COLUMN; the read of that column later is guarded by the same flag, so the select
        // list and the reads stay in step.
        boolean v11g = (getStorageDesign() instanceof StorageDesignOraclev11g);

        // Keyed by the type name after removeBrackets, case as reported by the dictionary, e.g.
        // both VARCHAR2(20) and VARCHAR2(40) columns share the key VARCHAR2.
        Map tdtMap = new TreeMap();  // table data type
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT").append(' ');
        sql.append("a.").append("COLUMN_NAME").append(',');
        sql.append("DATA_TYPE").append(',');
        sql.append("DATA_TYPE_MOD").append(',');
        sql.append("DATA_TYPE_OWNER").append(',');
        sql.append("DATA_LENGTH").append(',');
        sql.append("DATA_PRECISION").append(',');
        sql.append("DATA_SCALE").append(',');
        sql.append("CHAR_USED").append(',');
        sql.append("CHAR_LENGTH").append(',');
        sql.append("NULLABLE").append(',');
        if (v11g) {
            sql.append("VIRTUAL_COLUMN").append(',');
        }
        sql.append("DEFAULT_LENGTH").append(',');
        sql.append("DATA_DEFAULT").append(',');
        sql.append("COMMENTS").append(' ');
        sql.append("FROM").append(' ');
        if (v11g) {
            sql.append(dbaUser ? "dba_tab_cols" : "all_tab_cols").append(' ').append("a").append(',');
        } else {
            sql.append(dbaUser ? "dba_tab_columns" : "all_tab_columns").append(' ').append("a").append(',');
        }
        sql.append(dbaUser ? "dba_col_comments" : "all_col_comments").append(' ').append("b").append(' ');
        sql.append("WHERE").append(' ');
        sql.append("a.").append("OWNER").append("=").append(' ').append('?').append(' ');
        sql.append("AND").append(' ');
        sql.append("a.").append("TABLE_NAME").append('=').append(' ').append('?').append(' ');
        sql.append("AND").append(' ');
        sql.append("a.").append("OWNER").append('=');
        sql.append("b.").append("OWNER").append(' ');
        sql.append("AND").append(' ');
        sql.append("a.").append("TABLE_NAME").append('=');
        sql.append("b.").append("TABLE_NAME").append(' ');
        sql.append("AND").append(' ');
        // Comments are joined on owner, table and column name, so each column row carries its own
        // comment, which may be null.
        sql.append("a.").append("COLUMN_NAME").append('=');
        sql.append("b.").append("COLUMN_NAME").append(' ');
        sql.append("ORDER BY").append(' ');
        sql.append("COLUMN_ID");

        PreparedStatement pstmt_col = connection.prepareStatement(sql.toString());

        Iterator iter = tables.iterator();
        while (iter.hasNext()) {
            DBObject to = (DBObject)iter.next();
            Table table = to.getTable();
            // Tables for which isBST() returns true get no columns from this query.
            if (table.isBST()) {
                continue;
            }

            ResultSet col_rs = null;
            try {
                pstmt_col.setString(1, to.getSchema());
                pstmt_col.setString(2, to.getName());

                col_rs = pstmt_col.executeQuery();
            } catch (Exception e) {
                LOGGER.error("MOHTableOraclev9i.initColumns():", e);
            }

            RDBMSType rdbmsType = getStorageDesign().getRDBMSType();
            if (col_rs != null) {
                boolean xmlType = false;
                while (col_rs.next()) {
                    String name = col_rs.getString("COLUMN_NAME");
                    String type = col_rs.getString("DATA_TYPE");
                    String typeMod = col_rs.getString("DATA_TYPE_MOD");
                    String typeOwner = col_rs.getString("DATA_TYPE_OWNER");
                    // Precision is read as a string because getInt turns SQL NULL into 0; keeping
                    // the null lets the code below tell a plain NUMBER from NUMBER(p,s). An
                    // unparsable value leaves precision at 0.
                    String strPrecision = col_rs.getString("DATA_PRECISION");
                    int length = col_rs.getInt("DATA_LENGTH");
                    int precision = 0;
                    if (strPrecision != null) {
                        try {
                            precision = Integer.valueOf(strPrecision);
                        } catch (Exception e) {}
                    }
                    int scale = col_rs.getInt("DATA_SCALE");
                    String charUsed = col_rs.getString("CHAR_USED");
                    String charSize = "";
                    // CHAR_USED C or B appends " CHAR" or " BYTE" to the size of CHAR and VARCHAR
                    // types, e.g. CHAR_LENGTH 20 with C gives size "20 CHAR"; any other or null
                    // value adds nothing.
                    if (charUsed == null) {
                        // Leave empty
                    } else if (charUsed.equalsIgnoreCase("C")) {
                        charSize = " CHAR";
                    } else if (charUsed.equalsIgnoreCase("B")) {
                        charSize = " BYTE";
                    }
                    int charLength = col_rs.getInt("CHAR_LENGTH");
                    String mandatory = col_rs.getString("NULLABLE");
                    String virtual = "";
                    if (v11g) {
                        virtual = col_rs.getString("VIRTUAL_COLUMN");
                    }
                    String defaultVal = col_rs.getString("DATA_DEFAULT");
                    String comment = col_rs.getString("COMMENTS");

                    // Create and configure column.
                    Column column = table.createColumn(name);

                    // Registers the new column against its table and column name through the
                    // inherited stampModelObject before its type is set.
                    stampModelObject(column, table.getName(), name);

                    // Bracketed sizes are stripped so that every size of a type maps to one cache
                    // entry and one lookup, e.g. TIMESTAMP(6) becomes TIMESTAMP.
                    type = removeBrackets(type).trim();
                    TypeHolder tdt = (TypeHolder)tdtMap.get(type);
                    if (tdt == null) {
                        // The first column of this type.
                        tdt = new TypeHolder();
                        tdtMap.put(type, tdt);

                        // Resolution chain: the standard name's mapped logical type, then a native
                        // type by that name, then one qualified by the type owner, then the
                        // design's logical type set looked up by native name for the site's RDBMS.
                        // The first non-null result wins.
                        String genericDatatypeName = StandardDatatypeNames.getUsedDatatypeName(type);
                        LogicalDatatype ldt = MappingDatatypeNameLogicalDataType.getLogicalDatatype(rdbmsType, genericDatatypeName);
                        NativeDBType ndt = null;
                        if (ldt == null) {
                            ndt = StandardDatatypeNames.getNativeDBType(rdbmsType, genericDatatypeName);
                            if (ndt == null && typeOwner != null) {
                                ndt = StandardDatatypeNames.getNativeDBType(rdbmsType, typeOwner + "." + genericDatatypeName);
                            }
                            if (ndt != null) {
                                ldt = ndt.getLogicalDatatype();
                            }
                        }
                        if (ldt == null) {
                            ldt = getDesign().getLogicalDatatypeSet().getLogTypeByNativeType(type, getDbmeHandler().getRDBMSSite().getType().getName());
                        }

                        boolean nonStandardDT = false;
                        // Structured and collection types are tried when no logical type was
                        // found, when the standard name is UNKNOWN, or when the native type has a
                        // non-empty type kind.
                        if (ldt == null || // UDT
                            (ldt != null && "UNKNOWN".equalsIgnoreCase(genericDatatypeName)) || // UDT
                           (ndt != null && !"".equals(ndt.getTypeKind()))) {  // Oracle nested tables
                            // Mediate structured type
                            StructuredType type_obj = (StructuredType)getDesign().getDataTypesDesign().getStructuredTypeSet().getByName(type);
                            if (type_obj != null) {
                                column.setUse((short) 3);
                                // DATA_TYPE_MOD REF marks a column that holds a reference to the
                                // object type rather than the object itself.
                                if (typeMod != null && "REF".equalsIgnoreCase(typeMod)) {
                                    column.setReference(true);
                                }
                                column.setStructuredType(type_obj);
                                tdt.strDT = true;
                                tdt.strdt = type_obj;
                                nonStandardDT = true;
                            } else {
                                // Mediate collection type
                                CollectionType coltype_obj = (CollectionType)getDesign().getDataTypesDesign().getCollectionTypeSet().getByName(type);
                                if (coltype_obj != null) {
                                    column.setUse((short) 4);
                                    column.setCollectionType(coltype_obj);
                                    tdt.colDT = true;
                                    tdt.coldt = coltype_obj;
                                    nonStandardDT = true;
                                }
                            }
                        }

                        // When neither a structured nor a collection type matched, the column
                        // falls back to the resolved logical type or, failing that, to the
                        // design's UNKNOWN logical type.
                        if (!nonStandardDT) {
                            if (ldt != null && !"UNKNOWN".equalsIgnoreCase(genericDatatypeName)) {
                                // Upper-casing makes the case-sensitive TIMESTAMP indexOf tests
                                // below match whatever case the dictionary reported.
                                type = type.toUpperCase();
                                column.setUse((short) 1);
                                column.setLogicalDatatype(ldt);
                                tdt.ldt = ldt;
                                tdt.logicalDT = true;
                                if (type.equalsIgnoreCase("CHAR") || type.equalsIgnoreCase("VARCHAR2") || type.equalsIgnoreCase("VARCHAR")) {
                                    setParameter(column, "size", Integer.toString(charLength) + charSize);
                                } else if (type.equalsIgnoreCase("NCHAR") || type.equalsIgnoreCase("NVARCHAR2") || type.equalsIgnoreCase("NVARCHAR")) {
                                    setParameter(column, "size", Integer.toString(charLength));
                                } else if (type.indexOf("TIMESTAMP".trim()) < 0) {  // Timestamp columns do not have a size.
                                    setParameter(column, "size", length);
                                }
                                // For TIMESTAMP types DATA_SCALE holds the fractional-second
                                // digits, so TIMESTAMP(6) gets precision 6; other types get
                                // precision and scale only when DATA_PRECISION was not null, e.g.
                                // NUMBER(10,2) gives precision 10, scale 2 and no size.
                                if (type.indexOf("TIMESTAMP".trim()) > -1) {
                                    setParameter(column, "precision", scale);
                                } else if (strPrecision != null) {
                                    setParameter(column, "precision", precision);
                                    setParameter(column, "scale", scale);

                                    // Types with precision and scale keep no size.
                                    column.setDataTypeSize(null);
                                }
                            } else {
                                ldt = getDesign().getLogicalDatatypeSet().getLogTypeByName("UNKNOWN");
                                column.setUse((short) 1);
                                column.setLogicalDatatype(ldt);
                                tdt.ukndt = ldt;
                                tdt.unknownDT = true;
                            }
                        }
                    } else {
                        // Cached types repeat the first column's choice but still set size,
                        // precision and scale from this column's own dictionary values, since
                        // those differ per column.
                        if (tdt.logicalDT) {
                            type = type.toUpperCase();
                            column.setUse((short) 1);
                            column.setLogicalDatatype(tdt.ldt);
                            if (type.equalsIgnoreCase("CHAR") || type.equalsIgnoreCase("VARCHAR2") || type.equalsIgnoreCase("VARCHAR")) {
                                setParameter(column, "size", Integer.toString(charLength) + charSize);
                            } else if (type.equalsIgnoreCase("NCHAR") || type.equalsIgnoreCase("NVARCHAR2") || type.equalsIgnoreCase("NVARCHAR")) {
                                setParameter(column, "size", Integer.toString(charLength));
                            } else if (type.indexOf("TIMESTAMP".trim()) < 0) {  // Timestamp columns do not have a size.
                                setParameter(column, "size", length);
                            }
                            if (type.indexOf("TIMESTAMP".trim()) > -1) {
                                setParameter(column, "precision", scale);
                            } else if (strPrecision != null) {
                                setParameter(column, "precision", precision);
                                setParameter(column, "scale", scale);

                                // Types with precision and scale keep no size.
                                column.setDataTypeSize(null);
                            }
                        } else if (tdt.strDT) {
                            column.setUse((short) 3);
                            column.setStructuredType(tdt.strdt);
                            if (typeMod != null && "REF".equalsIgnoreCase(typeMod)) {
                                column.setReference(true);
                            }
                        } else if (tdt.colDT) {
                            column.setUse((short) 4);
                            column.setCollectionType(tdt.coldt);
                        } else {
                            column.setUse((short) 1);
                            column.setLogicalDatatype(tdt.ukndt);
                        }
                    }

                    // NULLABLE Y means nulls are allowed; N or a null value makes the column
                    // mandatory.
                    column.setNullsAllowed("Y".equalsIgnoreCase(mandatory));

                    // Only an 11g VIRTUAL_COLUMN value of YES marks the column computed; on older
                    // designs virtual stays empty and is never YES.
                    column.setComputed("YES".equalsIgnoreCase(virtual));

                    if (defaultVal != null) {
                        defaultVal = defaultVal.trim();
                        // For a computed column DATA_DEFAULT holds its expression, so it is stored
                        // as the formula instead of as a default value.
                        if (column.isComputed()) {
                            column.setFormulaDesc(defaultVal);
                        } else {
                            column.setDefaultValue(defaultVal);
                        }
                    }

                    if (comment != null) {
                        column.setCommentInRDBMS(comment);
                    }

                    // LOB columns and columns whose use code matches the structured-type branch
                    // flag the descriptor as having LOBs; an XMLTYPE column only triggers the XML
                    // query after all columns of this table are read.
                    if (type.equalsIgnoreCase("BLOB") || type.equalsIgnoreCase("CLOB") || type.equalsIgnoreCase("NCLOB")) {
                        to.hasLOBs = true;
                    } else if (column.getUse() == 3) {
                        // Structured type columns are treated like LOBs.
                        to.hasLOBs = true;
                    } else if (type.equalsIgnoreCase("XMLTYPE")) {
                        xmlType = true;
                    }
                }

                col_rs.close();

                // Runs after col_rs is closed and after every column of the table has been
                // created, so the XML details land on columns that already exist.
                if (xmlType) {
                    initXMLTypeColumns(connection, to);
                }
            }
        }

        // Closes the XML statement shared by all tables of this call and clears the field so no
        // later call reuses a closed statement.
        if (xmlTypeCols_st != null) {
            xmlTypeCols_st.close();
            xmlTypeCols_st = null;
        }
        pstmt_col.close();
    }

    /**
     * Reads XML schema, element and storage settings for the XMLTYPE columns of one table and
     * copies them onto the matching column proxies of the table's proxy, which is found by the
     * table's object ID. It is called from initColumns, which owns and closes xmlTypeCols_st.
     */
    protected void initXMLTypeColumns(Connection connection, DBObject to) throws Exception {
        boolean v11g = (getStorageDesign() instanceof StorageDesignOraclev11g);

        Table table = to.getTable();
        // The select list depends on the 11g check, so it is fixed by whichever call prepares the
        // statement first within one initColumns call.
        if (xmlTypeCols_st == null) {
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT").append(' ');
            sql.append("COLUMN_NAME").append(',');
            sql.append("XMLSCHEMA").append(',');
            sql.append("ELEMENT_NAME").append(',');
            sql.append("STORAGE_TYPE");
            if (v11g) {
                sql.append(',');
                sql.append("ANYSCHEMA").append(',');
                sql.append("NONSCHEMA");
            }
            sql.append(' ');
            sql.append("FROM").append(' ');
            sql.append(dbaUser ? "dba_xml_tab_cols" : "all_xml_tab_cols").append(' ').append("a").append(' ');
            sql.append("WHERE").append(' ');
            sql.append("a.").append("OWNER").append("=").append(' ').append('?').append(' ');
            sql.append("AND").append(' ');
            sql.append("a.").append("TABLE_NAME").append('=').append(' ').append('?').append(' ');

            xmlTypeCols_st = connection.prepareStatement(sql.toString());
        }

        ResultSet xt_rs = null;
        try {
            xmlTypeCols_st.setString(1, to.getSchema());
            xmlTypeCols_st.setString(2, table.getName());

            xt_rs = xmlTypeCols_st.executeQuery();
        } catch (Exception e) {
            LOGGER.error("MOHTableOraclev9i.initXMLTypeColumns():", e);
        }

        // A failed query is only logged, leaving this table's XML settings unset.
        if (xt_rs != null) {
            TableProxyOracle tp = (TableProxyOracle)getStorageDesign().getTableProxySet().getProxy(table.getObjectID());
            while (xt_rs.next()) {
                String name = xt_rs.getString("COLUMN_NAME");
                String schemaUrl = xt_rs.getString("XMLSCHEMA");
                String element = xt_rs.getString("ELEMENT_NAME");
                String type = xt_rs.getString("STORAGE_TYPE");
                String any = null;
                String non = null;
                if (v11g) {
                    any = xt_rs.getString("ANYSCHEMA");
                    non = xt_rs.getString("NONSCHEMA");
                }

                // Columns without a proxy of that name are skipped.
                ColumnProxyOraclev9i cp = (ColumnProxyOraclev9i)tp.getColumnProxyByName(name);
                if (cp != null) {
                    if (schemaUrl != null) {
                        cp.setXmlSchemaUrl(schemaUrl);
                    }
                    if (element != null) {
                        cp.setXmlSchemaElement(element);
                    }
                    if (type != null) {
                        // Dictionary storage names are rewritten to their spaced forms, BINARY to
                        // BINARY XML and OBJECT-RELATIONAL to OBJECT RELATIONAL; other values are
                        // stored unchanged.
                        if (type.equals("BINARY")) {
                            type = "BINARY XML";
                        } else if (type.equals("OBJECT-RELATIONAL")) {
                            type = "OBJECT RELATIONAL";
                        }
                        cp.setStoreAs(type);
                    }
                    // any and non are only read when v11g is true and otherwise stay null, so the
                    // cast to the 11g proxy happens only for an 11g storage design.
                    if (any != null) {
                        ((ColumnProxyOraclev11g)cp).setAllowAnySchema(any);
                    }
                    if (non != null) {
                        ((ColumnProxyOraclev11g)cp).setAllowNonSchema(non);
                    }
                }
            }

            xt_rs.close();
        }
    }

    /**
     * Removes each bracketed part of a type name and joins the pieces with single spaces. A
     * bracket at index 0 is left untouched, and text after the first closing bracket is handled by
     * recursion. Example: INTERVAL DAY(2) TO SECOND(6) gives INTERVAL DAY plus the result for " TO
     * SECOND(6)", which is TO SECOND, so the whole becomes INTERVAL DAY TO SECOND.
     */
    protected String removeBrackets(String type) {
        int length = type.length();
        String newType;
        int leftBracketIndex = type.indexOf('(');
        if (leftBracketIndex > 0) {
            newType = type.substring(0, leftBracketIndex);
            // Recurse on the text after the closing bracket, e.g. INTERVAL DAY(2) TO SECOND(6)
            int rightBracketIndex = type.indexOf(')');
            // Recursion only happens when something follows the closing bracket, e.g. TIMESTAMP(6)
            // WITH TIME ZONE becomes TIMESTAMP WITH TIME ZONE, while VARCHAR2(20) just becomes
            // VARCHAR2.
            if (rightBracketIndex > 0 && rightBracketIndex < length - 1) {
                String tail = type.substring(rightBracketIndex + 1, length);
                newType = newType.trim() + " " + removeBrackets(tail).trim();
            }
        } else {
            newType = type;
        }

        return newType;
    }

    /**
     * Stores a text parameter on the column's data type as given, e.g. size "20 CHAR" from
     * initColumns.
     */
    protected void setParameter(Column column, String paramName, String value) {
        column.setDataTypeParameter(paramName, value);
    }
}
