/*
 * Wraps one QueryItem stored in QueryDB under a long primary key and gives read and write access
 * to its SQL, binds, columns, version limits and required objects. Nearly every getter fetches the
 * item afresh through getItem, and every setter fetches it, changes it and writes it back with
 * put, so the Query itself holds only the key plus a few cached values (the version objects, the
 * id and the DBA key). Instances are built from XML through the static getQuery/getQueries helpers
 * and buildQuery, or they wrap an existing key or checksum. Stored bind lists are reconciled with
 * the binds parsed from the SQL text. dbaVersion derives and stores a second item whose ALL_ table
 * references are rewritten to Dba_.
 */
package oracle.dbtools.raptor.query;

import com.sleepycat.je.Transaction;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.plsql.PlsqlCYK;
import oracle.dbtools.raptor.query.db.QueryDB;
import oracle.dbtools.raptor.query.db.QueryItem;
import oracle.dbtools.raptor.utils.XLIFFHelper;
import oracle.dbtools.raptor.utils.XMLHelper;
import oracle.javatools.util.Version;

import org.w3c.dom.Node;

public final class Query implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The unique id used when id is null
	 */
	private static final String NO_ID = "THIS_QUERY_HAS_NO_ID";
	
    /**
     * Cached Version objects, parsed lazily from the item's min/max strings; toXML writes only
     * these cached values, so a limit appears in the XML only after its getter or setter has run.
     */
    private Version m_minversion;
    private Version m_maxversion;
    private String[] m_requiredFeatures;

    /** The query ID */
    private long _itemID = -1;

    /** The query Checksum */
    private String _checksum = null;
    
    /** The query ID*/
    private String _id = null;
	
	/** Equivalent DBA query id */
	private long _dbaID = -1;
	
    /**
     * Build a query from a query node
     * @param queryNode
     * @return the Query
     */
    public static Query getQuery(Node queryNode) {
    	return QueryUtils.getQuery(queryNode, null, null);
    }
    public static Query getQuery(Node queryNode,XLIFFHelper xliffHelper, Transaction txn) {
    	return QueryUtils.getQuery(queryNode,xliffHelper,txn);
    }
    /**
     * Get Queries out of builderNodes
     * @param builderNode
     * @return a List of Queries (should be a single query - may be none)
     */
    public static List<Query> getQueries(Node builderNode) {
    	return QueryUtils.getQueries(builderNode, null);
    }
    public static List<Query> getQueries(Node builderNode, Transaction txn) {
    	return QueryUtils.getQueries(builderNode, txn);
    }
    
    /**
     * Both node constructors reserve a new key with init before buildQuery, so the parsed item is
     * stored under a fresh primary key.
     */
    protected Query(Node queryNode) {
    	init();
        buildQuery(queryNode, null, null);
    }
	
    protected Query(Node queryNode, XLIFFHelper xliffHelper, Transaction txn) {
    	init();
        buildQuery(queryNode,xliffHelper, txn);
	} 
    
    public Query() {
    	init();
    }
    /**
     * Wraps an already stored item; init is not called, so no new key is reserved and reads go to
     * the item stored under itemID, or to a blank item if none is stored.
     */
    public Query(long itemID) {
    	_itemID = itemID;
    }
    
    /**
     * Only the checksum field is set and _itemID stays -1, so getItem looks up key -1 and
     * otherwise falls back to a new item with no primary key; getCheckSum reads the item, not this
     * field.
     */
    public Query(String checksum) {
    	_checksum = checksum;
    }
    
    /**
     * Looks up the item under _itemID in QueryDB on every call; when nothing is stored it returns
     * a new, unsaved QueryItem carrying the key (unless the key is -1), so callers that change it
     * must put it back for the change to last.
     */
    private QueryItem getItem(){
    	QueryItem item;
    	item = QueryDB.getDatabase().get(_itemID);
    	if (item == null){
    		item = new QueryItem();
    		if (_itemID != -1) {
    			item.setPk(_itemID);
    		}
    	}
    	return item;
    }
    
    private void init(){
    	// Reserves the next sequence value from QueryDB as this query's key; nothing is stored
    	// until a setter or buildQuery calls put.
    	_itemID = QueryDB.getDatabase().getNextSeq();
    }
        
    //the query item is stored in the database under this key
    public long getItemPK(){
    	return _itemID;
    }
    
    public Set<String> getRequiredObjects() {
        return getItem().getReqs();
    }
    public String[] getRequiredFeatures() {
        return getItem().getRequiredFeatures();
    }
    public void setRequiredFeatures(String[] requiredFeatures) {
    	getItem().setRequiredFeatures(requiredFeatures);
    }
    /**
     * Stores the canonical string form in the item and refreshes the cached Version; a null
     * version throws NullPointerException before anything is written.
     */
    public void setMinversion(Version version) {
    	QueryItem item = getItem();
        item.setMin(version.toCanonicalString());
        QueryDB.getDatabase().put(item);
        
        m_minversion = version; 
    }
    public Version getMinversion() {
        // On a cache miss the stored string is parsed once; a null stored value leaves the cache
        // null, so the store is read again on the next call.
        if (m_minversion==null) {
        	String raw = getItem().getMin();
        	m_minversion = raw==null ? null : new Version(raw);
        }
        return m_minversion;
    }
    public void setMaxversion(Version version) {
    	QueryItem item = getItem();
        item.setMax(version.toCanonicalString());
        QueryDB.getDatabase().put(item);
        
    	m_maxversion = version;
    }
    public Version getMaxversion() {
        if (m_maxversion==null) {
        	String raw = getItem().getMax();
        	m_maxversion = raw==null?null:new Version(raw);
        }
        return m_maxversion;
    }
    public void setSql(String sql) {
    	QueryItem item = getItem();
        item.setSql(sql);
        QueryDB.getDatabase().put(item);
    } 
    public String getSql() { 
    	return getItem().getSql();
    } 
    //The stored binds, never null
    private List<Bind> getRawBinds(){
    	List<Bind> binds = getItem().getBinds();
    	if (binds == null){
    		binds = new ArrayList<Bind>();
    	}
    	return binds;
    }
    public void setBinds(List<Bind> binds) {
    	QueryItem item = getItem();
    	item.setBinds(binds);
    	QueryDB.getDatabase().put(item);
    }
    /**
     * Name-to-value map built from the stored binds only, without parsing the SQL; when two binds
     * share a name the later one wins.
     */
    public Map<String, Object> getBindMap() {
    	Map<String, Object> bindMap = new HashMap<String, Object>();
    	for (Bind bind : this.getRawBinds()) {
    		bindMap.put(bind.getName(), bind.getValue());
    	}
        return bindMap;
    }
    public List<Bind> getBinds() {
    	// Without SQL there is nothing to reconcile, so the stored binds are returned as they are.
    	if (getItem().getSql() == null){
        	return getRawBinds();
        }
        ArrayList<Bind> nodeBinds = Parser.getInstance().getBinds(getItem().getSql());
        //Get all the binds in the sql
          if (getRawBinds().size() >= nodeBinds.size()){
              ArrayList<Bind> toReturn = new ArrayList<Bind>();
              for (Bind bind : getRawBinds()){
                  for (Bind node : nodeBinds){
                      if (node.getName().equals(bind.getName())){
                          toReturn.add(bind);
                          break;
                      }
                  }
              }
              return toReturn;
          }else{
              return nodeBinds;
          }
    }    
    /**
     * Uses the same size test as getBinds but without name filtering: with stored binds A,B,C and
     * SQL binds A,C, all three stored binds are returned.
     */
    public List<Bind> getReportBinds() {
        ArrayList<Bind> nodeBinds = Parser.getInstance().getBinds(getItem().getSql());
        //Get all the binds in the sql
        if (getRawBinds().size() >= nodeBinds.size()){
            return getRawBinds();
        }else{
            return nodeBinds;
        }
    }  
    /**
     * Appends the bind unless one with the same name is already stored, comparing with
     * Objects.equals so two null names match; the first bind with a given name wins, and the item
     * is written back even when nothing was added.
     */
    public void addBind(Bind bind) {
    	QueryItem item = getItem();
    	if (item.getBinds() == null){
    		item.setBinds(new ArrayList<Bind>());
    	}
    	String bnd = bind.getName();
    	boolean dup = false;
    	for (Bind b  : item.getBinds()) {
    		if (Objects.equals(b.getName(), bnd)) {
    			dup = true;
    			break;
    		}
    	}
    	if (!dup) {
    		item.getBinds().add(bind);
    	}
    	QueryDB.getDatabase().put(item);
    }
    public void setOptionalBinds(List<Bind> optBinds) {
    	QueryItem item = getItem();
    	item.setOptBinds(optBinds);
    	QueryDB.getDatabase().put(item);
    }
    public List<Bind> getOptionalBinds() {
        return getItem().getOptBinds();
    }
    /**
     * Applies the same first-wins name check as addBind to the optional bind list.
     */
    protected void addOptionalBind(Bind bind) {
    	QueryItem item = getItem();
    	if (item.getOptBinds() == null){
    		item.setOptBinds(new ArrayList<Bind>());
    	}
    	String bnd = bind.getName();
    	boolean dup = false;
    	for (Bind b  : item.getOptBinds()) {
    		if (Objects.equals(b.getName(), bnd)) {
    			dup = true;
    			break;
    		}
    	}
    	if (!dup) {
    		item.getOptBinds().add(bind);
    	}
    	QueryDB.getDatabase().put(item);
    }
    
    /**
     * Builds the name-to-value map used when running the query; when no binds are stored, the
     * binds parsed from the SQL are stored first, so this call can write to QueryDB.
     */
    public HashMap<String, Object> getBindValues() {
        HashMap<String, Object> returnvals = new HashMap<String, Object>();
        //Parse the sql to make sure all are in place
        ArrayList<Bind> nodeBinds = Parser.getInstance().getBinds(getItem().getSql());
        //Get all the binds in the sql
        if (getRawBinds().isEmpty()){
        	setBinds(nodeBinds);
        }
        //If still no binds then return
        if (getRawBinds().isEmpty()){
            return returnvals;
        }
        //Collect the bind values
        for(int i=0; i< getRawBinds().size(); i++){
            Object valNoType = null;
            String bindName  = getRawBinds().get(i).getName();
            String bindValue = getRawBinds().get(i).getValue();
            String bindType = getRawBinds().get(i).getType();
            // The literal text NULL_VALUE maps to DBUtil.NULL_VALUE, a name beginning with
            // SQLDEVPREF always gets the value target whatever is stored, and any other bind
            // passes its stored string through, possibly null.
            if (bindValue != null && bindValue.equals("NULL_VALUE")){
                valNoType = oracle.dbtools.db.DBUtil.NULL_VALUE;
            	returnvals.put(bindName, valNoType);
            }else {
            	if (bindName.startsWith("SQLDEVPREF")) {
            		valNoType = "target";
            		returnvals.put(bindName, valNoType);
            	} else {
            		valNoType = bindValue;
            		returnvals.put(bindName, valNoType);
            	}
            	
            }
            //substitution binds are replaced directly in the sql
            if (bindType != null && bindType.equalsIgnoreCase("substitution")){
            	handleSubstitution(bindName, valNoType);
            }
        }
        return returnvals;
    }

   
    /**
     * Substitute the variable in the sql with the value supplied
     */
    private void handleSubstitution(String bindName, Object val) {
    	int index  = -1;
    	String strToReplace = null;
		// Only String values are substituted, and String.replace swaps every occurrence of &name,
		// including one that starts a longer name, so bind A with value 10 turns &AB into 10B;
		// non-String values leave the SQL as it is.
		if ( (index = getItem().getSql().indexOf("&" + bindName)) != -1) {
			if (val instanceof String) {
				strToReplace = "&" + bindName;
				String currSql = null;
				currSql = getItem().getSql().replace(strToReplace, (String)val);
				getItem().setSql(currSql);
			}
			
		}
	}
    
    public void setCols(List<oracle.dbtools.raptor.query.Column> cols) {
    	QueryItem item = getItem();
    	item.setCols(cols);
    	QueryDB.getDatabase().put(item);
	}

	public List<Column> getCols() {
		List<Column> ret = getItem().getCols();
        if (ret==null) {
        	ret = new ArrayList<Column>();
        }
        return ret;
	}

	/**
	 * Skips a column whose non-null ID matches one already stored; a column with a null ID is
	 * always appended. The item is written back either way.
	 */
	protected void addColumn(Column col) {
		QueryItem item = getItem();
    	if (item.getCols() == null){
    		item.setCols(new ArrayList<Column>());
    	}
    	String id = col.getID();
    	boolean dup = false;
    	for (Column b  : item.getCols()) {
    		if (id != null && id.equals(b.getID())) {
    			dup = true;
    			break;
    		}
    	}
    	if (!dup) {
    		item.getCols().add(col);
    	}
    	QueryDB.getDatabase().put(item);
	}
	
    /**
     * Get the columns by name
     * @return a HashMap of column name , column pairs
     */
    public HashMap<String, Object> getColValues() {
        HashMap<String, Object> returnvals = new HashMap<String, Object>();

        if (getCols().isEmpty()){
            return returnvals;
        }
        // The map is keyed by column name, so a later column with the same name replaces an
        // earlier one.
        for(int i=0; i< getCols().size(); i++){
             returnvals.put(getCols().get(i).getName(), getCols().get(i));
        }
        return returnvals;
    }
    
   	/**
   	 * Fills the item from the query element and writes it with a single put at the end; the cached
   	 * version fields are left untouched, so the getters read the new limits lazily.
   	 */
   	public void buildQuery(Node queryNode, XLIFFHelper xliffHelper, Transaction txn) {
   		//setup
   		QueryItem item;
		item = getItem();
		if (item == null){
			item = new QueryItem();
			if (_itemID != -1) {
				item.setPk(_itemID);
			}
		}
		String hide = XMLHelper.getNodeValue(queryNode, "nodisplay");
		if (hide != null) {
			// Names are split on commas with no trimming: nodisplay text A, B yields A and " B".
			String[] hides = hide.split(",");
			List<String> in = new ArrayList<String>();
			for (int i=0;i<hides.length;i++) {
				in.add(hides[i]);
			}
			item.setSkipCols(in);
		}
		item.setCols(QueryUtils.getNodeCols(queryNode));
		item.setOptBinds(QueryUtils.getNodeBinds(queryNode, "optionalBinds", xliffHelper));
		item.setBinds(QueryUtils.getNodeBinds(queryNode, xliffHelper));

        item.setId(XMLHelper.getAttributeNode(queryNode, "id"));
        // _id falls back to NO_ID when the element has no id attribute, while the stored item
        // keeps the null id.
        _id = item.getId();
        if (_id == null){ 
        	_id = NO_ID;
        }
        
        item.setMin(XMLHelper.getAttributeNode(queryNode, "minversion"));
       
        String acc = XMLHelper.getAttributeNode(queryNode, "requiredAccessObjects");
        if (acc != null){
			Set<String> r = new HashSet<String>();
			// Duplicate names in requiredAccessObjects collapse into one because they go into a
			// set.
			Collections.addAll(r,acc.split(","));	
			item.setReqs(r);
        }
        String f = XMLHelper.getAttributeNode(queryNode, "requiredFeatures");
        // A missing requiredFeatures attribute stores null, replacing any features set earlier.
        String[] features = f != null ? f.split(",") : null; 
        item.setRequiredFeatures(features);
        
        item.setMax(XMLHelper.getAttributeNode(queryNode, "maxversion"));
        
        String nodeValue = XMLHelper.getNodeValue(queryNode, "sql");
        // An absent sql child leaves any SQL already in the item in place.
        if (nodeValue != null){ 
        	item.setSql(nodeValue);
	    }
	    // Boolean.parseBoolean yields false for a missing attribute, so constrained defaults to
	    // false.
	    item.setConstrained(Boolean.parseBoolean(XMLHelper.getAttributeNode(XMLHelper.getChildNode(queryNode, "sql"), "constrained")));

	    try {
			// The checksum is the SHA digest of the element's whole text content, turned into a
			// String from the raw digest bytes with the platform charset; if the algorithm is
			// unavailable, the error is logged and the previous checksum stays.
			MessageDigest md = MessageDigest.getInstance("SHA");
			item.setChecksum(new String(md.digest(queryNode.getTextContent().getBytes())));
		} catch (NoSuchAlgorithmException e) {
			Logger.getLogger(Query.class.getName()).log(Level.SEVERE, null, e);
		}
		QueryDB.getDatabase().put(item);
	}
   	
	public void setSkipCols(String skips) {
		// Uses the same untrimmed comma split as the nodisplay handling in buildQuery; a null
		// argument throws NullPointerException.
		String[] hides = skips.split(",");
		List<String> in = new ArrayList<String>();
		for (int i=0;i<hides.length;i++) {
			in.add(hides[i]);
		}
		setSkipCols(in);
	}
   	
   	public void setSkipCols(List<String> skips) {
   		QueryItem item = getItem();
    	item.setSkipCols(skips);
    	
    	QueryDB.getDatabase().put(item);
   	}
   	
   	public List<String> getSkipCols(){
   		return getItem().getSkipCols();
   	}
   	   	
   	public void setCheckSum(String checksum) {
   		QueryItem item = getItem();
    	item.setChecksum(checksum);
    	
    	QueryDB.getDatabase().put(item);
   	}
   	
   	public String getCheckSum() {
   		return getItem().getChecksum();
   	}
   	
   	public boolean isConstrained() {
   		return getItem().isConstrained();
   	}
   		
   	 public void setConstrained(boolean constrained) {
   		 QueryItem item = getItem();
   		 item.setConstrained(constrained);
	     
	     QueryDB.getDatabase().put(item);
    }
   	 
   	public Set<String> getReqs() {
   		return getItem().getReqs();
   	}

   	public void setReqs(Set<String> reqs){
   		QueryItem item = getItem();
   		item.setReqs(reqs);
	     
	    QueryDB.getDatabase().put(item);
   	}
    /**
	 * Indent some whitespace.
	 * @param level
	 *            an <code>int</code> value
	 * @return a <code>String</code> value
	 */
	public String getIndent(int level) {
		// Adds one tab per level; zero or a negative level gives an empty string.
		String indent = "";
		for (int i = 0; i < level; i++) {
			indent = indent + "\t";
		}
		return indent;
	}
	
	public String toXML(int level) {
		StringBuilder xml = new StringBuilder();

		xml.append( getIndent(level) + "<query" );
		// Reads the cached Version fields, not the stored strings, so limits loaded by buildQuery
		// but never read through their getters are left out.
		if (m_minversion != null) {
			xml.append(" minversion=\"" + m_minversion + "\"");
		}
		if (m_maxversion != null) {
			xml.append(" maxversion=\"" + m_maxversion + "\"");
		}
		// Joins the required objects with commas and drops the trailing one; an empty set still
		// writes an empty requiredAccessObjects attribute.
		if (getItem().getReqs() != null){
			StringBuilder sb = new StringBuilder();
			for (String r : getItem().getReqs()){
				sb.append(r + ",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			xml.append( " requiredAccessObjects=\"" + sb + "\"");
		}
		
		xml.append(">\n");
		
		// The SQL goes into CDATA unescaped, and a null SQL is written as the text null.
		xml.append( getIndent(level+1)+"<sql><![CDATA[" + getItem().getSql() + "]]></sql>\n");
		if (getRawBinds() != null && getRawBinds().size() > 0) {
			xml.append( getIndent(level+1) + "<binds>\n" );
			for (Bind bind : getRawBinds()) {
				xml.append(bind.toXML(level+2));
			}
			xml.append( getIndent(level+1) + "</binds>\n" );
		}		
		if (getCols() != null && getCols().size() > 0) {
			xml.append( getIndent(level+1) + "<columns>\n" );
			for (Column col : getCols()) {
				xml.append(col.toXML(level+2));
			}
			xml.append( getIndent(level+1) + "</columns>\n" );
		}		
		
		xml.append( getIndent(level) + "</query>\n" );
		return xml.toString();
	}

    public String getID() {
        // Returns the cached id and loads it from the item only while the field is null; after
        // buildQuery without an id attribute the value is NO_ID.
        if (_id==null && _id != NO_ID){
        	_id = getItem().getId();
        }
        return _id;
    }

    /**
     * Updates both the cached field and the stored item, so getID and the item agree.
     */
    public void setID(String _id) {
        this._id = _id;
        QueryItem item = getItem();
        item.setId(_id);
        QueryDB.getDatabase().put(item);
    }
	
    /*
     * Get the query equivalent for DBA access if it reads any ALL_ views
     */
    public Query dbaVersion() {
        // The rewrite runs only until it succeeds on this instance; once _dbaID is set, later
        // calls wrap the stored DBA item in a new Query by its key. The method returns null when
        // there is no SQL, when there is no ALL_ table reference, or when the rewrite leaves the
        // SQL unchanged, and in those cases _dbaID stays -1, so the work is repeated on the next
        // call.
        Query dbaQ = null;
        if(_dbaID == -1) {
        	QueryItem queryItem = getQueryItem();
        	QueryItem dba_qItem = new QueryItem();
            dba_qItem.setReqs(new HashSet<String>());
            if(queryItem.getReqs()!= null) {
                	dba_qItem.getReqs().addAll(queryItem.getReqs());
            }
            dba_qItem.setSql(queryItem.getSql());
            if (dba_qItem.getSql() == null) return null;
            List<LexerToken> lexerTokens = lex(dba_qItem.getSql());
            ParseNode parsed = parse(lexerTokens);
            Map<Integer, String> tokenPos = getAllTablePos(parsed, lexerTokens);
            if (tokenPos.size() == 0) return null;
            Set<Integer> keys = tokenPos.keySet();
            for (Integer key : keys) {
              // Overwrites the four characters at each token offset with Dba_; because all_ and
              // Dba_ have the same length, the other offsets stay valid and the map's order does
              // not matter. For example, select * from all_tables has its token at offset 14 and
              // becomes select * from Dba_tables, and Dba_tables is added to the required objects.
              dba_qItem.setSql(dba_qItem.getSql().substring(0,key) + "Dba_" + dba_qItem.getSql().substring(key+"Dba_".length()));
              dba_qItem.getReqs().add("Dba_" + tokenPos.get(key).substring("Dba_".length()));
            }
            // The remaining item fields are taken over unchanged from this query's item.
            dba_qItem.setBinds(queryItem.getBinds());
            dba_qItem.setCols(queryItem.getCols());
            dba_qItem.setConstrained(queryItem.isConstrained());
            dba_qItem.setId(queryItem.getId());
            dba_qItem.setMax(queryItem.getMax());
            dba_qItem.setMin(queryItem.getMin());
            dba_qItem.setOptBinds(queryItem.getOptBinds());
            dba_qItem.setSkipCols(queryItem.getSkipCols());
            
            // new Query() reserves a fresh key, which becomes the DBA item's primary key before
            // the item is stored and remembered in _dbaID.
            if(!dba_qItem.getSql().equals(getSql())) { 
            	dbaQ = new Query();
            	dba_qItem.setPk(dbaQ.getItemPK());
            	_dbaID = dba_qItem.getPk();
            	QueryDB.getDatabase().put(dba_qItem);
            }     
        } else {
        	dbaQ = new Query(_dbaID);
        }
        return dbaQ;
    }
    
    /*
     * Return the underlying QueryItem for this Query
     */
    public QueryItem getQueryItem () {
        return getItem();
    }
    
    private static List<LexerToken> lex(String code) {
      List<LexerToken> ar = LexerToken.parse(code);
      return ar;
    }
    
    private static PlsqlCYK getCYK() {
      return PlsqlCYK.getInstance();
    }

    private static ParseNode parse(List<LexerToken> tokens) {
      // Fills the CYK matrix for the tokens, runs closure over the whole range from 0 to size+1,
      // then builds the parse tree from the matrix.
      Matrix berg = getCYK().initArray1(tokens);
      TreeMap jeff = new TreeMap<>();
      getCYK().closure(berg, 0, tokens.size() + 1, jeff, -1);
      ParseNode out = getCYK().forest(tokens, berg);
      return out;
    }
    
    /**
     * Walks the tree depth first. A child that carries the from_table_reference_or_subquery symbol
     * and spans fewer than five tokens is scanned, and the first token in its range whose
     * lowercased text starts with all_ is recorded as begin offset mapped to that lowercased text.
     * Every other child is searched recursively.
     */
    private static Map<Integer,String> getAllTablePos(ParseNode pn, List<LexerToken> lxToks) {
        int tabId = getCYK().getSymbol("from_table_reference_or_subquery");
        Map<Integer, String> out = new HashMap<Integer,String>();
        for (ParseNode tab: pn.children()) {
            if (tab.contains(tabId) && (tab.to-tab.from)<5 ) {                
                int pos = -1;
                for (LexerToken tok: lxToks) {
                    pos++;
                    if ((tab.from <= pos) && (pos < tab.to)){
                        String rawStr = tok.content.toLowerCase();
                        if (rawStr.startsWith("all_")) {
                          out.put(tok.begin, rawStr);
                          break;
                        }
                    }
                }      
            } else {
                out.putAll(getAllTablePos(tab,lxToks));               
            }
        }
        return out;
    }    
    
    @Override
    public String toString() {
    	// Returns the stored SQL, which may be null.
    	return getSql();
    }
    public static void main(String[] args) {
        // Stores the sample SQL under a new key in QueryDB and then sets an empty skip-column
        // list; nothing is printed or returned.
        Query q = new Query();
        q.setSql("select * from (\n" +
                 "SELECT o.OBJECT_NAME, o.OBJECT_ID ,'' short_name, decode(bitand(t.property, 32), 32, 'YES', 'NO') partitioned,\n              decode(bitand(t.property, 64), 64, 'IOT',\n             decode(bitand(t.property, 512), 512, 'IOT_OVERFLOW',\n             decode(bitand(t.flags, 536870912), 536870912, 'IOT_MAPPING', null))) iot_type, \n"+
                 "       o.OWNER OBJECT_OWNER, o.CREATED, o.LAST_DDL_TIME, O.GENERATED, O.TEMPORARY, case when xt.obj# is null then 'N' else 'Y' end EXTERNAL\n" +
                 "  FROM SYS.ALL_OBJECTS O ,sys.tab$ t, sys.external_tab$ xt\n"+
                 "  WHERE O.OWNER = :SCHEMA\n"+
                 "  and   o.object_id = t.obj#(+)\n"+
                 "  and   o.object_id = xt.obj#(+)\n"+
                 "  AND O.OBJECT_TYPE = 'TABLE' \n"+
                 "union all\n"+
                 "SELECT OBJECT_NAME, OBJECT_ID , syn.SYNONYM_NAME short_NAME, decode(bitand(t.property, 32), 32, 'YES', 'NO') partitioned,\n              decode(bitand(t.property, 64), 64, 'IOT',\n             decode(bitand(t.property, 512), 512, 'IOT_OVERFLOW',\n             decode(bitand(t.flags, 536870912), 536870912, 'IOT_MAPPING', null))) iot_type, \n"+
                 "     SYN.TABLE_OWNER OBJECT_OWNER, o.CREATED, o.LAST_DDL_TIME, O.GENERATED, O.TEMPORARY, case when xt.obj# is null then 'N' else 'Y' end EXTERNAL\n" +
                 "            FROM SYS.ALL_OBJECTS O, sys.user_synonyms syn,sys.tab$ t, sys.external_tab$ xt\n"+
                 "            WHERE  syn.table_owner = o.owner\n"+
                 "            and    syn.TABLE_NAME = o.object_NAME\n"+
                 "            and    o.object_id = t.obj#\n"+
                 "                and   o.object_id = xt.obj#(+)\n"+
                 "            and    o.object_type = 'TABLE'\n"+
                 "            and    :INCLUDE_SYNS = 1\n"+
                 "            and    :SCHEMA = USER)");
        q.setSkipCols(new ArrayList<String>());
    }
}
