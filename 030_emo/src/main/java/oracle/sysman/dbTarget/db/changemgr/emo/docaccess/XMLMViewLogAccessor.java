/*
 * Reads and edits a materialized view log described in a CHANGEMGR_DB_OBJECT_XML subtree, using
 * path expressions relative to the accessor's root. Schema and name come from the master table
 * under ON_TABLE, and the log's own name is built from the master table's name rather than read.
 * Record options such as primary key, rowid, sequence and new values count as set when their
 * element exists. The segment accessor is filled only after initializeAll runs, and until then
 * toString leaves out segment attributes.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import java.util.Arrays;
import java.util.HashMap;

import oracle.xml.parser.v2.XMLNode;

public class XMLMViewLogAccessor extends XMLSchemaObjAccessor
{
    /**
     * Stays null until initializeSegments sets it, so toString checks it before use.
     */
    private XMLSegmentAccessor m_segment = null;

    protected XMLMViewLogAccessor()
    {
        m_segment = null;
    }


    protected  XMLMViewLogAccessor(
                XMLNode           xmlRoot              // DOM node
              , XMLAccessorClient accessorClient       // client notified upon changes
              ) throws XMLAccessorException
    {
        super(xmlRoot, accessorClient);
    }

    public void initializeAll()
                throws XMLAccessorException
    {
        //
        // Segment Atts
        //
        initializeSegments();
    }

    /**
     * Asks the type factory for accessor type 101 on this accessor's root and client; the cast
     * throws ClassCastException if that call returns anything other than an XMLSegmentAccessor.
     */
    private void initializeSegments() throws XMLAccessorException
    {
            // 101: segment attribute collection type
            XMLAccessor seg =
                getXMLAccessorForType(
                          101
                        , getXmlRoot()
                        , getAccessorClient()
                        );

            m_segment = (XMLSegmentAccessor)seg;
    }


    protected String getTypePathElement()
    {
        return "MATERIALIZED_VIEW_LOG";
    }

    protected boolean isDependentType()
    {
        return true;
    }

    /**
     * Runs the inherited mapping first, then remaps the ON_TABLE schema. For example, with the map
     * {A → B}, a log on A.T becomes a log on B.T. A missing schema, or one absent from the map, is
     * left unchanged.
     */
    public void applySchemaMap(HashMap schemaMap, int changeMode)
    {
        super.applySchemaMap(schemaMap, changeMode);
        String onSchema = getOnTableSchema();
        if (onSchema != null &&  schemaMap.containsKey(onSchema))
        {
            setOnTableSchema((String)schemaMap.get(onSchema), changeMode);
        }
    }

    /**
     * The log's schema is the master table's schema, which is why applySchemaMap remaps ON_TABLE.
     */
    public String getSchema()
    {
    	return getOnTableSchema();
    }
    
    public String getName()
    {
        return getMViewLogNameFromMstrTblName(getOnTableName());
    }


    /**
     * Builds the log table name from the master table name, cut to its first 20 characters;
     * e.g. a 28-character master name gives "MLOG$_" plus its first 20 characters.
     */
    public static String getMViewLogNameFromMstrTblName(String mtName)
    {
        String mvlName = "MLOG$_" + mtName;
        // A master name of up to 20 characters fits within 26 and is returned whole; for example,
        // "EMP" gives "MLOG$_EMP".
        if (mvlName.length() > 26)
            mvlName = mvlName.substring(0, 26);
        return mvlName;
    }

    private static final String X_MASTER_NAME   = "sxml:ON_TABLE/sxml:NAME";
    private static final String X_MASTER_SCHEMA = "sxml:ON_TABLE/sxml:SCHEMA";
    private static final String X_PRIMARY_KEY = "sxml:RECORDS/sxml:PRIMARY_KEY";
    private static final String X_ROWID = "sxml:RECORDS/sxml:ROWID";
    private static final String X_SEQUENCE = "sxml:RECORDS/sxml:SEQUENCE";
    private static final String X_PARALLEL    = "sxml:PARALLEL";
    private static final String X_PARALLEL_DEGREE = "sxml:PARALLEL_DEGREE";
    private static final String X_INCLUDE_NEW_VALUES = "sxml:INCLUDING_NEW_VALUES";
    private static final String X_FC_LIST = "sxml:RECORDS/sxml:COL_LIST/sxml:COL_LIST_ITEM/sxml:NAME";


    public String getOnTableSchema()
    {
        return selectTextValue(X_MASTER_SCHEMA);
    }

    public void setOnTableSchema(String schema)
    {
        setTextValue(X_MASTER_SCHEMA, schema);
    }

    /**
     * Private overload used by applySchemaMap so the caller's change mode is passed through.
     */
    private void setOnTableSchema(String schema, int changeMode)
    {
        setTextValue(X_MASTER_SCHEMA, schema, changeMode);
    }

    public String getOnTableName()
    {
        return selectTextValue(X_MASTER_NAME);
    }

    public boolean getUsePrimaryKey()
    {
        return nodeExists(X_PRIMARY_KEY);
    }

    /**
     * Text in PARALLEL takes precedence; otherwise the DEGREE child of PARALLEL_DEGREE is read;
     * with neither element present, the result is null.
     */
    public String getDegreeStr()
    {
        String degree = null;
        if ( nodeExists(X_PARALLEL))
            degree = selectTextValue(X_PARALLEL);
        else if ( nodeExists(X_PARALLEL_DEGREE))
            degree = selectTextValue(X_PARALLEL_DEGREE + "/sxml:DEGREE");
        return degree;
    }

    public boolean getUseRowID()
    {
        return nodeExists(X_ROWID);
    }
    public boolean getUseNewValue()
    {
        return nodeExists(X_INCLUDE_NEW_VALUES);
    }
    public boolean getUseSequenceValue()
    {
        return nodeExists(X_SEQUENCE);
    }
    /**
     * Collects the NAME text of each COL_LIST_ITEM under RECORDS.
     */
    public String [] getFilterColumns()
    {
        return selectTextValues(X_FC_LIST);
    }

    /**
     * The statement names the master table rather than the log, with schema and table
     * double-quoted as stored.
     */
    public String getDropDDL()
    {
        String dropDdl = 
          "DROP" + " MATERIALIZED VIEW LOG" +  
          " ON \"" + getOnTableSchema() + "\".\"" + getOnTableName() + "\";";
    	
        return dropDdl;
    }

    protected String getParallelPath()
    {
        return X_PARALLEL;
    }

    protected String getParallelDegreePath()
    {
        return X_PARALLEL_DEGREE;
    }

    /**
     * The same nested DEGREE path that getDegreeStr reads.
     */
    protected String getParallelDegreeDegreePath()
    {
        return X_PARALLEL_DEGREE + "/sxml:DEGREE";
    }

    public String toString()
    {
        // Stays empty until initializeAll has set the segment accessor.
        String segatts = "";
        if ( m_segment != null )
            segatts = m_segment.toString();
        return super.toString() +
        "  On Table: " + getOnTableSchema() + "." + getOnTableName() + "\n" +
        "  Primary Key: " + YorN(getUsePrimaryKey()) + "\n" +
        "  Degree: " + nin(getDegreeStr()) + "\n" +
        "  RowID: " + YorN(getUseRowID()) + "\n" +
        "  Use New Value: " + YorN(getUseNewValue()) + "\n" +
        "  Use Sequence Value: " + YorN(getUseSequenceValue()) + "\n" +
        "  Filter columns: " + Arrays.toString(getFilterColumns()) + "\n" +
        segatts
        ;

    }

}
