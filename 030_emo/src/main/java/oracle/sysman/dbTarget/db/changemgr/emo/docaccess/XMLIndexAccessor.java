package oracle.sysman.dbTarget.db.changemgr.emo.docaccess;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Accessor class for an index XML document.
 */
public class XMLIndexAccessor extends XMLSchemaObjAccessor
{
	
	// Possible values for any of the XML-version of an index:
	protected static String INDEX = "INDEX";
	private static String TABLE_INDEX = "TABLE_INDEX";
	private static String BITMAP_JOIN_INDEX = "BITMAP_JOIN_INDEX";
	private static String CLUSTER_INDEX = "CLUSTER_INDEX";
	private static String DOMAIN_IDX = "DOMAIN_INDEX";
	public static final int DOMAIN_INDEX = 102;

	// The following are created by initializeAll():.
	private Vector m_columns = null;
	private XMLSegmentAccessor m_segment = null;
	private XMLPartitionsAccessor m_partitions = null;

	// Connection used to generate text index scripts
	private CMConnection m_dbConn = null;
	
	
	protected XMLIndexAccessor()
	{
	}	
	
 	protected XMLIndexAccessor(XMLNode xmlNode, XMLAccessorClient client)
 		throws XMLAccessorException
 	{
 		super(xmlNode, client);
 	}
 	
	protected String getTypePathElement()
	{
		return INDEX;
	}
	
	public void setXmlDoc(XMLNode xmlDoc) throws XMLAccessorException
	{
		// The xmlDoc argument is not read; the lookup uses the current root. If no index subnode
		// is found, a message is printed and the node is left unchanged.
		XMLNode node = getNode(getXmlRoot(), X_TABLE_INDEX);
		if (node == null)
			node = getNode(getXmlRoot(), X_BITMAP_JOIN_INDEX);
		if (node == null)
			node = getNode(getXmlRoot(), X_CLUSTER_INDEX);
		if (node != null)
			setXmlNode(node);
		else
			System.out.println("Unable to find INDEX subnode!");
	}
	
	// Initializes from the database and keeps the connection
	public void initFromDatabase(CMConnection dbConn, String objSchema, String objName)
			throws SQLException, XMLAccessorException
	{
		super.initFromDatabase(dbConn, objSchema, objName);
		m_dbConn= dbConn;
	}

	// Initializes from the database and keeps the connection
	public void initFromDatabase(CMConnection dbConn, String objSchema, String objName, boolean forDiffing)
			throws SQLException, XMLAccessorException
	{
		super.initFromDatabase(dbConn, objSchema, objName, forDiffing);
		m_dbConn= dbConn;
	}

	/**
	 * The order is columns, then segment, then partitions. The partitions accessor is created only
	 * for partitioned indexes, so getPartitions may return null.
	 */
	public void initializeAll()
		throws XMLAccessorException
	{		
		initializeColumns();
		initializeSegments();
		initializePartitions();
	}

	public XMLSegmentAccessor getSegment()
	{
		return m_segment;
	}

	private void initializeColumns() throws XMLAccessorException
	{
		m_columns = new Vector();
		NodeList cols = selectNodes(XMLIndexColumnsAccessor.getColumnItemsPath());
		int len = 0;
		// An empty or missing column list leaves m_columns as an empty Vector.
		if (cols == null || ((len = cols.getLength()) <= 0))
			System.out.println("No column list found.");
		else
		{
			for (int i = 0; i < len; i++)
			{
				XMLNode colNode = (XMLNode) cols.item(i);
				XMLAccessor accessor = getXMLAccessorForType(300,
						colNode, getAccessorClient());
				m_columns.add(accessor);				
			}
		}
	}

	private void initializeSegments() throws XMLAccessorException
	{
		m_segment = (XMLSegmentAccessor) getXMLAccessorForType(301,
				getXmlRoot(), getAccessorClient());		
	}

	private void initializePartitions() throws XMLAccessorException
	{
		if (getIsPartition())
		{
			m_partitions = (XMLPartitionsAccessor) getXMLAccessorForType(200, 
					getXmlRoot(), getAccessorClient());
		}
	}

	// Replaces any instances of DBObjects in the XMLDoc with a new name, given a full map
	// of all changes.
	public void applySchemaMap(HashMap schemaMap, int changeMode)
	{
		// Global replace first:
		super.applySchemaMap(schemaMap, changeMode);

		// ...then resolve the 'ON' schemas...
		String onSchema = getOnSchemaName();
		if (onSchema != null && schemaMap.containsKey(onSchema))
		{
			String newName = (String)schemaMap.get(onSchema);
			setOnSchemaName(newName, changeMode);
		}
		onSchema = getClusterSchemaName();
		if (onSchema != null && schemaMap.containsKey(onSchema))
		{
			String newName = (String)schemaMap.get(onSchema);
			setClusterSchemaName(newName, changeMode);
		}
	}

	public String getSchemaPath()
	{
		return X_INDEX_SCHEMA_PATH;
	}
	
	protected String getNamePath()
	{
		return X_INDEX_NAME_PATH;
	}
	
	// Tests to see what type of index this doc is
	public int getIndexType()
	{
		int iType = -1;
		if (nodeExists(X_DOMAIN_INDEX_PROPERTIES))
			iType = DOMAIN_INDEX;
		else if (nodeExists(X_TABLE_INDEX))
			iType = 19;
		else if (nodeExists(X_BITMAP_JOIN_INDEX))
			iType = 21;
		else if (nodeExists(X_CLUSTER_INDEX))
			iType = 20;
		return iType;
	}
	
	/**
	 * m_columns is set only by initializeAll; calling this before it throws a
	 * NullPointerException.
	 */
	public String[] getColumns()
	{
		final int numCols = m_columns.size();
		String[] cols = new String[numCols];
		
		for (int i = 0; i < m_columns.size(); i++)
		{
			XMLIndexColumnsAccessor ca = (XMLIndexColumnsAccessor) m_columns.elementAt(i);
			cols[i] = ca.getColumnName();
		}

		return cols;
	}
	
	public String getOnSchemaName()
	{
		return selectTextValue(X_ON_TABLE_SCHEMA);
	}

	public void setOnSchemaName(String schemaName)
	{
		setTextValue(X_ON_TABLE_SCHEMA, schemaName);
	}	

	private void setOnSchemaName(String schemaName, int changeMode)
	{
		setTextValue(X_ON_TABLE_SCHEMA, schemaName, changeMode);
	}
	/**
	 * Gets base table name of this index accessor
	 * 
	 * @return	DB object name
	 */
	public String getOnObjectName()
	{
		return selectTextValue(X_ON_TABLE_NAME);
	}
	
	
	public String getOnObject()
	{
		return getOnObjectName();
	}	
	
	
	/**
	 * Sets base table name of this index accessor
	 * 
	 * @param name	DB object name
	 */
	public void setOnObjectName(String name)
	{
		setTextValue(X_ON_TABLE_NAME, name);
	}	
	

	// returns null if no cluster
	public String getClusterSchemaName()
	{
		return selectTextValue(X_CLUSTER_SCHEMA);
	}

	public void setClusterSchemaName(String name)
	{
		setTextValue(X_CLUSTER_SCHEMA, name);
	}

	private void setClusterSchemaName(String name, int changeMode)
	{
		setTextValue(X_CLUSTER_SCHEMA, name, changeMode);
	}


	/**
	 * Gets name of the cluster holding this index. Null if no cluster.
	 * 
	 * @return	the cluster name. (null if no cluster).
	 */
	public String getClusterObjectName()
	{
		return selectTextValue(X_CLUSTER_NAME);
	}	

	
	/**
	 * Determine if the index accessor holds the information of an index who's 
	 * base table is a cluster or an actual table.
	 * 
	 * @return true if base table is a cluster. false if base table is an actual table.
	 */
	
	public boolean getIsOnCluster()
	{
		return nodeExists(X_ON_CLUSTER);
	}
	
	
	/**
	 * Determine if the index is created as a unique index
	 * 
	 * @return true for unique index
	 */
	public boolean getIsUnique()
	{
		return nodeExists(X_UNIQUE);
	}
	
	
	/**
	 * Determine if the index is created as a bitmap index
	 * 
	 * @return true for bitmap index
	 */
		public boolean getIsBitmap()
	{
		return nodeExists(X_BITMAP);
	}
	
	
	/**
	 * Determine if index is valid based on the UNUSABLE node.
	 * 
	 * @return	Returns "INVALID" if node exists. Else returns "VALID"
	 */
	public String getStatus()
	{
		String status = nodeExists(X_UNUSABLE) ? "INVALID" : "VALID";
		return status;
	}
	
	public boolean getIsBitmapJoin()
	{
		// Compares the node name with the bare element name, so it is true only when setXmlDoc
		// chose the BITMAP_JOIN_INDEX subnode.
		return getXmlNode().getNodeName().equals(BITMAP_JOIN_INDEX);
	}
	
	
	/**
	 * Determine if index is compressed
	 * 
	 * @return	true if node KEYCOMPRESS has a text other than "N"
	 */
	public boolean getIsCompress()
	{
		// A KEYCOMPRESS value that is absent or "N" means the index is not compressed; any other
		// text means it is.
		String compress = selectTextValue(X_KEYCOMPRESS);
		if (compress != null && ! "N".equals(compress))
			return true;
		
		return false;		
	}
	
	
	/**
	 * Determine if index is a functional index.
	 * 
	 * @return true if functional. false if not functional.
	 */
	public boolean getIsFunctional()
	{
		return nodeExists(X_COLUMN_EXPRESSION);
	}
	
	public boolean getIsFunctionalEnabled()
	{
		return true;
	}
	
	/**
	 *  Determine if index is a partitioned index.
	 * @return 	True if an index partition exists
	 */
	public boolean getIsPartition()
	{
		return nodeExists(X_GLOBAL_PARTITIONING) || nodeExists(X_LOCAL_PARTITIONING);
	}

	/** 
	 * Determine if index is a partitioned index. Implements base class method.
	 */
	public boolean getPartitioned()
	{
		return getIsPartition();
	}
	
	public XMLPartitionsAccessor getPartitions()
	{
		return m_partitions;
	}
	
	public boolean getIsReverse()
	{
		return nodeExists(X_REVERSE);
	}
	
	public String getKeyCompress()
	{
		if (getIsCompress())
		{
			return selectTextValue(X_KEYCOMPRESS);
		}
		return null;		
	}
	
	// Renames the given table wherever it is referenced by this index
	public void setOuterJoinTableName(String owner, String origName, String newName)
	{
		changeTableName(X_ON_TABLE, owner, origName, newName);
		
		changeTableName(X_BJI_JOIN_TABLE_LIST_ITEM, owner, origName, newName);
		changeTableName(X_BJI_COL_LIST_ITEM, owner, origName, newName);
		changeTableName(X_BJI_JOIN_LIST_ITEM, owner, origName, newName);		
	}

	// Change the values of any and all text nodes for the element referred by xPath which have a schema name of owner
	// and a text within the name element matching origName, to the new name of newName.
	private void changeTableName(String path, String owner, String origName, String newName)
	{
		NodeList items = selectNodes(path);
		if (items != null)
		{
			for (int i = 0; i < items.getLength(); i++)
			{
				XMLNode item = (XMLNode) items.item(i);
				
				String itemOwner = selectTextValue(item, X_SCHEMA);
				String itemName = selectTextValue(item, X_NAME);
				// owner and origName must be non-null. A null item owner or name just fails to
				// match.
				if (owner.equals(itemOwner) && origName.equals(itemName))
					setTextValue(item, X_NAME, newName, getChangeMode());
			}
		}		
	}
	
	public void setOnlineEnabled(boolean onlineEnabled)
	{
	}
	
	public String getLastAnalyzed()
	{
		return XMLTableAccessor.getSafeString(getXmlNode(), X_STATS_LASTANALYZED);	
	}
	
	public String getBlevel()
	{
		return XMLTableAccessor.getSafeString(getXmlNode(), X_STATS_BLEVEL);	
	}
	
	public String getDistinctKeys()
	{
		return XMLTableAccessor.getSafeString(getXmlNode(), X_STATS_DISTKEY);	
	}
	
	public String getClusteringFactor()
	{
		return XMLTableAccessor.getSafeString(getXmlNode(), X_STATS_CLUFAC);	
	}
	
	public String getLeafBlocks()
	{
		return XMLTableAccessor.getSafeString(getXmlNode(), X_STATS_LEAFCNT);	
	}
	
	public String getAvgLeafBlocksPerKey()
	{
		return XMLTableAccessor.getSafeString(getXmlNode(), X_STATS_LBLKKEY);	
	}
	
	public String getAvgDataBlocksPerKey()
	{
		return XMLTableAccessor.getSafeString(getXmlNode(), X_STATS_DBLKKEY);	
	}
	
	public String getNumRows()
	{
		return XMLTableAccessor.getSafeString(getXmlNode(), X_STATS_ROWCNT);	
	}
	
	public String getSampleSize()
	{
		return XMLTableAccessor.getSafeString(getXmlNode(), X_STATS_SAMPLESIZE);	
	}

	
	public static Node getPartitionsTreeNode(Node xml)
	{
		// The partitioning element may be at any depth. Global partitioning is preferred when both
		// are present.
		Node node = getNode((XMLNode) xml, "//" + X_GLOBAL_PARTITIONING);
		if (node == null)
			node = getNode((XMLNode) xml, "//" + X_LOCAL_PARTITIONING);
		return node;
	}
	
	public String generateDDL(int transform, int transformParams)
	{
		// Only text indexes with transform 4 go through ctx_report; all others use the generic DDL
		// generation.
		if (transform == 4 && isTextIndex())
			return generateTextIndexScript();
		else
		return super.generateDDL(transform, transformParams);
	}
	
	/**
	 * Asks the database for the text index creation script. It needs m_dbConn, which is set only
	 * by initFromDatabase, and returns null if the query fails or returns no row.
	 */
	private String generateTextIndexScript()
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String script = null;
		String sql = "select ctx_report.create_index_script( ? ) as idxscript from dual";
		
		try {			

			stmt = m_dbConn.prepareStatement(sql);
			// Both parts are double-quoted, so case-sensitive schema and index names are passed as
			// they are.
			String idxName = "\"" + getSchema() + "\"" + "." + "\"" + getName() + "\"";
			stmt.setString(1, idxName);
			rs = stmt.executeQuery();
			if (rs != null && rs.next())
				script = processText(rs.getString("idxscript"));
			
		}
		catch (SQLException e) {
			e.printStackTrace();
		}
		finally
		{
			CMConnection.close(stmt, rs);
		}
		return script;
	}
	
	
	// Apply various String fixes to the generated text index script,
	// eg preference name escaping, string lengths breakup etc.
	private String processText(String output)
	{		
		String regexp;
		// 1-Add exceptions to all the drop statements.
		output = output.replaceAll( "end;\n", "exception when others then null;\nend;\n");
		
		try
		{		
			// 2-Add schema to the default preference names.
			regexp = "(ctx_ddl[^\\(]*\\()('\"" + Pattern.quote(getName()) + "[^\"]*\"')([^;]*)";
			Pattern cr_pref = Pattern.compile(regexp);
			Matcher m_ind = cr_pref.matcher(output);
			String match = "";
			while(m_ind.find())
			{	
				match = m_ind.group(2);   
				output = output.replace(match, "'\"" + getSchema() + "\"." 
						+ match.substring(1, match.length()-1) + "'");
			}
			
						
			// 3-Wrap the statement with execute immediate.
			Pattern p = Pattern.compile("(create index[^/]*)");
			Matcher m = p.matcher(output);
			String idxSQL = "";
			// Only the first create index statement is wrapped and replaced; any later ones are
			// left as they are.
			if(m.find())
			{					
				idxSQL = m.group(1);
				idxSQL = addEscapeChars(idxSQL, false, false);
				// Now wrap as execute immediate string
				idxSQL = "begin\n execute immediate '\n"+idxSQL+"';\nend;\n";
				// Add back into output
				output = m.replaceFirst(Matcher.quoteReplacement(idxSQL));
			}
			else
			{
				System.out.println("Parsing error: 'create index' statement is not found in generated script");
			}		
		}
		catch(Exception e){e.printStackTrace();}
		
		// Remove the / terminators
		output = output.replaceAll( "/\n", "");
		
		// Wraps the whole script in an outer anonymous block.
		output = "begin\n"+output+"\n"+"end;\n";
	
		return output;
	}
	
	/**
	 * Turns SQL text into the body of a single-quoted PL/SQL literal. It doubles single quotes and
	 * splits long lines into concatenated literals.
	 */
	private static String addEscapeChars(String text, boolean checkDouble, boolean skipFirstQuote)
	{
    	String escapedText = text;
    	// Double single quotes and break up lines of 2400 chars or more into
    	// concatenated string literals
    	int minLen = text.length();
    	StringBuffer buf = new StringBuffer(minLen);
    	boolean charInserted = false;
    	int textIndex = 0;
 		int lineLength = 0;
 		int bufIndex = 0;
 		int lastSpacePos = -1;
    	
 		// Flags to indicate whether current scan is within single and double quoted strings
 		boolean inDQuotedString = false;
 		boolean inSQuotedString = false;
 		
    	for (int i=0; i < minLen; i++)
    	{
    		char ch = text.charAt(i);
    		
    		// Process single quotes:
    		if (ch == '\'')		 
    		{				
    			// With checkDouble, a quote pair that is already doubled is skipped entirely, so
    			// neither quote is copied to the output.
    			if (checkDouble && i < minLen - 1 && text.charAt(i+1) == '\'')
    			{
    				i++;
    				continue;
    			}
    			// Writes an extra quote so that each single quote comes out doubled. With
    			// skipFirstQuote, the opening quote of each literal is left undoubled and only
    			// quotes inside a literal are doubled.
    			if (!skipFirstQuote || inSQuotedString)
    			{
    				buf.append("'");
    				bufIndex++;
    				lineLength++;
        			charInserted = true;
        			inSQuotedString = !inSQuotedString;
    			}
    		}
	    		
			if (ch == '"')
			{
				inDQuotedString = ! inDQuotedString;			
			}
	    	
			if (ch == ' ')
				lastSpacePos = bufIndex;

    		// Adding new char, process regardless if the char is normal or has been escaped:
			buf.append(ch);
			lineLength++;
			bufIndex++;
			textIndex++;
			
			if (ch == '\n')
				lineLength = 0;
			
			// Splits a physical line once it reaches 2400 characters by closing the literal,
			// concatenating with || and reopening it. Example: for 2500 chars with a space written
			// to buf at 2300, the split goes at that space and lineLength restarts at bufIndex -
			// lastSpacePos.
			if (lineLength >= 2400)
			{
				// Be sure space is within range of limit, else perform hard-insert (no space first)
				if (lastSpacePos >= 0 && text.lastIndexOf(' ', i) >= i - 2400)
				{
					buf.insert(lastSpacePos, "'||\n'");
					charInserted = true;
					lineLength = bufIndex - lastSpacePos;
					bufIndex += 5;
					lastSpacePos = -1;
				}
				else if (text.lastIndexOf(' ', i) < i - 2400)
				{
					// A hard split at the current end of buf, used when no space lies within the
					// last 2400 characters.
					buf.insert(bufIndex, "'||\n'");
					charInserted = true;
					lineLength = 0;
					bufIndex += 5;
					lastSpacePos = -1;
				}
			}	    	
    	}
    	
    	// The buffer is used only when something was inserted; otherwise the input string is
    	// returned as it is.
    	if (charInserted)
    	{
    		escapedText = new String(buf);
    	}
    	
    	return escapedText;		
	}

	
	protected boolean canHaveStats()
	{
		return true;
	}
		
	private boolean isTextIndex()
	{
		boolean isText = false;
		if (getIndexType() == DOMAIN_INDEX)
		{
			// A domain index with no INDEXTYPE name gives null here, and the equals call would
			// then throw.
			String iTypeName = selectTextValue(X_DOMAIN_INDEXTYPE_NAME);
			isText = (iTypeName.equals("CONTEXT") || iTypeName.equals("CTXCAT") || iTypeName.equals("CTXRULE") || iTypeName.equals("CTXPATH"));			
		}
		return isText;	
	}

	
	// Paths for determining specific info about the index:
	private static String X_INDEX_SCHEMA_PATH = "/sxml:" + INDEX + "/sxml:SCHEMA";
	private static String X_INDEX_NAME_PATH = "/sxml:" + INDEX + "/sxml:NAME";
	
	private static String X_TABLE_INDEX = "/sxml:" + INDEX + "/sxml:" + TABLE_INDEX;	
	private static String X_BITMAP_JOIN_INDEX = "/sxml:" + INDEX + "/sxml:" + BITMAP_JOIN_INDEX;
	private static String X_CLUSTER_INDEX = "/sxml:" + INDEX + "/sxml:" + CLUSTER_INDEX;
	private static String X_DOMAIN_INDEX_PROPERTIES = X_TABLE_INDEX + "/sxml:DOMAIN_INDEX_PROPERTIES";
	private static String X_DOMAIN_INDEXTYPE = X_DOMAIN_INDEX_PROPERTIES + "/sxml:INDEXTYPE";
	private static String X_DOMAIN_INDEXTYPE_SCHEMA = X_DOMAIN_INDEXTYPE + "/sxml:SCHEMA";
	private static String X_DOMAIN_INDEXTYPE_NAME = X_DOMAIN_INDEXTYPE + "/sxml:NAME";
	
		
	private static final String X_INDEX_ATTRIBUTES = "sxml:INDEX_ATTRIBUTES";
	private static final String X_ON_TABLE = "sxml:ON_TABLE";
	private static final String X_ON_TABLE_SCHEMA = "sxml:ON_TABLE/sxml:SCHEMA";
	private static final String X_ON_TABLE_NAME = "sxml:ON_TABLE/sxml:NAME";
	private static final String X_ON_CLUSTER = "sxml:ON_CLUSTER";	
	private static final String X_CLUSTER_SCHEMA = "sxml:ON_CLUSTER/sxml:SCHEMA";	
	private static final String X_CLUSTER_NAME = "sxml:ON_CLUSTER/sxml:NAME";
	
	/**
	 * These paths are relative to the index subnode; UNIQUE and BITMAP sit on its parent INDEX
	 * element.
	 */
	private static final String X_UNIQUE = "../sxml:UNIQUE";
	private static final String X_BITMAP = "../sxml:BITMAP";
	private static final String X_UNUSABLE = "sxml:UNUSABLE";
	private static final String X_KEYCOMPRESS = X_INDEX_ATTRIBUTES + "/sxml:KEYCOMPRESS";
	private static final String X_COLUMN_EXPRESSION = "sxml:COL_LIST/sxml:COL_LIST_ITEM/sxml:COLUMN_EXPRESSION";
	private static final String X_GLOBAL_PARTITIONING = "sxml:GLOBAL_PARTITIONING";
	private static final String X_LOCAL_PARTITIONING = "sxml:LOCAL_PARTITIONING";
	private static final String X_REVERSE = X_INDEX_ATTRIBUTES + "/sxml:REVERSE";
	private static final String X_PARALLEL_DEGREE = X_INDEX_ATTRIBUTES + "/sxml:PARALLEL_DEGREE";
	private static final String X_PARALLEL = X_INDEX_ATTRIBUTES + "/sxml:PARALLEL";
	
	// Paths used when renaming referenced tables
	private static final String X_BJI_JOIN_TABLE_LIST_ITEM = "sxml:JOIN_TABLE_LIST/sxml:JOIN_TABLE_LIST_ITEM";
	private static final String X_BJI_COL_LIST_ITEM = "sxml:COL_LIST/sxml:COL_LIST_ITEM";
	private static final String X_BJI_JOIN_LIST_ITEM = "sxml:WHERE_LIST/sxml:WHERE_LIST_ITEM/sxml:JOIN_LIST/sxml:JOIN_LIST_ITEM";

	protected String getParallelDegreePath()
	{
		return X_PARALLEL_DEGREE;
	}
	
	protected String getParallelDegreeDegreePath()
	{
		return X_PARALLEL_DEGREE + "/sxml:DEGREE";
	}
		
	protected String getParallelPath()
	{
		return X_PARALLEL;
	}
	
	private static final String X_STATS = "/sxml:" + INDEX + "/sxml:STATISTICS";
	private static final String X_STATS_LASTANALYZED = X_STATS + "/sxml:ANALYZETIME";
	private static final String X_STATS_ROWCNT = X_STATS + "/sxml:ROWCNT";
	private static final String X_STATS_BLEVEL = X_STATS + "/sxml:BLEVEL";
	private static final String X_STATS_LEAFCNT = X_STATS + "/sxml:LEAFCNT";
	private static final String X_STATS_CLUFAC = X_STATS + "/sxml:CLUFAC";
	private static final String X_STATS_DISTKEY = X_STATS + "/sxml:DISTKEY";
	private static final String X_STATS_LBLKKEY = X_STATS + "/sxml:LBLKKEY";
	private static final String X_STATS_DBLKKEY = X_STATS + "/sxml:DBLKKEY";
	private static final String X_STATS_SAMPLESIZE = X_STATS + "/sxml:SAMPLESIZE";
	
	public String toString()
	{
		int it = getIndexType();
		String iType = null;
		switch(it)
		{
		case 19:
			iType = TABLE_INDEX;
			break;
		case 20:
			iType = CLUSTER_INDEX;
			break;
		case 21:
			iType = BITMAP_JOIN_INDEX;
			break;
		case DOMAIN_INDEX:
			iType = DOMAIN_IDX;
			break;
		default:
			break;
		}
	
		String isText = "";
		// If getIndexType returns -1, iType stays null and this call throws.
		if (iType.equals(DOMAIN_IDX))
		{
			isText = "   Text index: " + YorN(isTextIndex()) + "\n";
		}
		
		String onObject = "";
		if (iType.equals(TABLE_INDEX) || iType.equals(BITMAP_JOIN_INDEX) || iType.equals(DOMAIN_IDX))
			onObject = "  On table: " + getOnSchemaName() + "." + getOnObjectName() + "\n";
		else if (iType.equals(CLUSTER_INDEX))
			onObject = "  On cluster: " + getClusterSchemaName() + "." + getClusterObjectName() + "\n";
		
		String columns = "None\n";
		if (m_columns != null && m_columns.size() > 0)
		{
			columns = "\n";
			for (int i=0; i<m_columns.size(); i++)
			{
				XMLIndexColumnsAccessor ca = (XMLIndexColumnsAccessor) m_columns.elementAt(i);
				columns += ca.toString();
			}
		}
		
		String segment = "No index attributes found\n";
		if (m_segment != null)
			segment = m_segment.toString();

		String partitions = "";
		if (m_partitions != null)
			partitions = "  Partitioning: " + m_partitions.toString();
		
		return super.toString() + 
			"  Index type: " + iType + "\n" +
			isText +
			onObject +
			"  Unique: " + YorN(getIsUnique()) + "\n" +
			"  Bitmap: " + YorN(getIsBitmap()) + "\n" +
			"  Status: " + getStatus() + "\n" +
			"  Columns: " + columns +
			segment + 
			partitions
			;
	}


}
