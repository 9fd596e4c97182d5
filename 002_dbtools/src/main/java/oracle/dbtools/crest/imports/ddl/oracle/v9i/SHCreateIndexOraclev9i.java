package oracle.dbtools.crest.imports.ddl.oracle.v9i;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.imports.ddl.DDLStatementHandler;
import oracle.dbtools.crest.imports.ddl.ObjectDoesNotExistException;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.RelationalDesign;
import oracle.dbtools.crest.model.design.relational.SchemaObject;
import oracle.dbtools.crest.model.design.relational.SchemaObjectSet;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.oracle.AbstractStorageObjectOracle;
import oracle.dbtools.crest.model.design.storage.oracle.BitmapJoinIndexOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterIndexOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ClusterOracle;
import oracle.dbtools.crest.model.design.storage.oracle.ColumnProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.HashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexGlobalPartitionsListOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexHashPartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.IndexProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LobStorageOracle;
import oracle.dbtools.crest.model.design.storage.oracle.LocalIndexProperties;
import oracle.dbtools.crest.model.design.storage.oracle.PKProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.PartitionOracle;
import oracle.dbtools.crest.model.design.storage.oracle.SegmentOracle;
import oracle.dbtools.crest.model.design.storage.oracle.StorageDesignOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxyOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableProxySetOracle;
import oracle.dbtools.crest.model.design.storage.oracle.TableSpaceOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UniqueOracle;
import oracle.dbtools.crest.model.design.storage.oracle.UserOracle;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexGlobalPartitionsListOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.IndexProxyOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v10g.StorageDesignOraclev10g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.ListPartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v11g.PartitionOraclev11g;
import oracle.dbtools.crest.model.design.storage.oracle.v9i.IndexProxyOraclev9i;
import oracle.dbtools.crest.util.logging.Logger;

/** Manages all CREATE INDEX statements for Oracle.
 * 
 * CREATE [UNIQUE] [BITMAP | CLUSTER] INDEX [user.]index
ON {{[user.]table (column [,column]...) | user.cluster
{INDEXTYPE IS [user.]indextype
[PARAMETERS ('parameters')]
/
CREATE [UNIQUE] [BITMAP] INDEX [user.]index
ON {{[user.]table (column [ASC|DESC]... , column2 
[ASC| DESC]...) |user.cluster}
[INDEXTYPE IS [user.]indextype
[PARAMETERS ('parameters')]
[[NO]SORT | REVERSE]
[[NO]LOGGING]
[[NO]ONLINE]
[PCTFREE integer]
[INITRANS integer]
[MAXTRANS integer]
[TABLESPACE tablespace]
[STORAGE (INITIAL integer[k|m] |NEXT integer [k|m] |MINEXTENTS
integer |MAXEXTENTS integer |PCTINCREASE integer)]
[COMPUTE STATISTICS]
[[NO]COMPRESS {integer}]
[PARALLEL [integer] ])
/
 * The structure of such a statement can be described as follows
 * - The parameter with its arguments can be either unique or bitmap or Cluster is mutual exclusive
 * - the index name is always directly followed after the 'index' keyword
 * - the next keyword after the name of the index is always 'on' 
 */
public class SHCreateIndexOraclev9i extends DDLStatementHandler {
		/**
		 * Model index of the current statement; reset to null before and after each handled
		 * statement so no state leaks into the next one.
		 */
		private Index index;
		private Table table;
		private ClusterIndexOracle clusterIndex;
		private BitmapJoinIndexOracle bitmapIndex;
		private String indexName = "";
		private StorageDesignOracle stoDesign;
		private String userName;
		private IndexProxyOracle indexProxy = null;
		/**
		 * Set by createTableIndex when the referenced table is missing; it decides whether handle
		 * logs the statement as failed or as imported.
		 */
		private boolean failed = false;
		private final static Logger LOGGER = new Logger(SHCreateIndexOraclev9i.class);
		public SHCreateIndexOraclev9i(Design design) {
			super(design);
		}
		/**
		 * Handles CREATE INDEX statements; any other statement is passed to the next handler.
		 */
		@Override
		public void handle(String statement) {
			//The parameter statement may contain comments at position 0, so that the
			//toLowerCase().startWith() does not catch the CREATE INDEX statement.
			//That's why we need to clear the statement first.
			String cleanStmnt = clearCR(statement);
			// Only these three prefixes are claimed. Statements such as "create cluster index" or
			// "create unique bitmap index" fall through to the next handler.
			if(Token.startsWithString(cleanStmnt, "create index")
					|| Token.startsWithString(cleanStmnt, "create unique index")
					|| Token.startsWithString(cleanStmnt, "create bitmap index")) {
				try {
					// Handler instances are reused across statements, so the failure flag and the
					// index must be cleared before parsing.
					failed = false;
					index = null;
					createIndex(cleanStmnt);
					
					// The storage design is fetched again here because the cluster and bitmap
					// paths may leave stoDesign null, and the PK and unique lookup below needs it.
					RDBMSSite site = design.getSelectedRDBMSSite();
					stoDesign = (StorageDesignOracle) design.getStorageDesign(site);	
					
					List<String>		indexColumnNames = new ArrayList<String>();
					// Only a plain table index sets index. Cluster and bitmap join indexes skip
					// the PK and unique matching.
					if(index != null) {
						// first we must get the index column names so that we can search for a suitable existing index (if any)
						Collection<Column> indexColumns = (Collection<Column>) index.getElementsCollection();
						for (Column c : indexColumns) {
							indexColumnNames.add(c.getName());
						}
						// then we must search for a suitable existing index (if any)
						Index existingIndex = getUniqueIndexForColumnNames(table, indexColumnNames);			
						if(existingIndex!=null) {
							// we found a suitable index/constraint
							PKProxyOracle pkProxy = (PKProxyOracle) stoDesign.getPKProxySet().getObjectGeneratedBy(existingIndex);
							if(pkProxy!=null) {
								// let the primary key use the imported index
								pkProxy.setUsingIndex("BY INDEX NAME");
								// indexProxy can still be null here if no storage design or proxy
								// was found. In that case the constraint gets a null existing
								// index.
								pkProxy.setExistingIndex(indexProxy);
							}
							else {
								// maybe this index is in fact the basis for a UNIQUE constraint rather than a PK constraint
								UniqueOracle unique = (UniqueOracle) stoDesign.getUniqueSet().getObjectGeneratedBy(existingIndex);
								if(unique!=null) {
									unique.setUsingIndex("BY INDEX NAME");
									unique.setExistingIndex(indexProxy);
								}
							}
						}
					}
					if(failed) {
						importLog.addFailedStatement(FormatCR(statement,"\n"));
					}
					else {
						importLog.incrementImportedStatements();
					}
				} catch(Exception e) {		
					LOGGER.error(" Parsing " + cleanStmnt + " for Oracle failed!", e);
					importLog.addFailedStatement(FormatCR(statement,"\n"));
				}
				
				// All per-statement fields are cleared whether parsing succeeded or not, so a
				// later statement cannot pick up this one's table, user or proxy.
				index = null;
				table = null;
				clusterIndex = null;
				bitmapIndex = null;
				indexName = "";
				stoDesign = null;
				userName = null;
				indexProxy = null;
			} else {
				nextHandler(statement);
			}
		}
		/** Try to create an index.
		 */
		private void createIndex(String statement) {
			this.statement = statement;
			// This must run first. It also sets userName as a side effect, and every later
			// initUser call depends on that.
			indexName = initIndexName();
			
			// The cluster check has priority. A statement like "create bitmap index ... on cluster
			// c" is treated as a cluster index, not a bitmap join index.
			if(isClusterIndex()) {
				createClusterIndex();
			} else if(isBitmapJoinIndex()) {
				createBitmapJoinIndex();
			} else {
				createTableIndex();
			}
		}
		
		private boolean isClusterIndex() {
			// A cluster index is recognised only when the word right after ON is CLUSTER, as in
			// "ON CLUSTER c".
			String clusterIndex = Token.getTokenAfter(statement,"ON").trim();
				
			return "CLUSTER".equalsIgnoreCase(clusterIndex);
		}
		private boolean isBitmapJoinIndex() {
			// A bitmap join index needs all three parts: the bitmap prefix, a FROM clause and a
			// WHERE clause. A plain bitmap index lacks FROM and WHERE and goes to
			// createTableIndex.
			if((statement.toLowerCase().indexOf("create bitmap index") > - 1)
					&&(Token.hasToken(statement, "WHERE"))
					&&(Token.hasToken(statement, "FROM")) ) {
				return true;
			}
			
			return false;
		}
		private void createClusterIndex() {
			RDBMSSite site = design.getSelectedRDBMSSite();
			stoDesign = (StorageDesignOracle)design.getStorageDesign(site);
			
			if(stoDesign != null) {
				clusterIndex  = stoDesign.getClusterIndexSet().createClusterIndex();
			    
			    // initIndexName is called a second time. It sets userName again to the same value,
			    // which is harmless.
			    clusterIndex.setName(initIndexName());

			    design.getRelationalDesign().stampModelObjectDDL(clusterIndex);
			    
			    UserOracle user = initUser();
			    
			    clusterIndex.setUser(user);
			    
			    // getCluster can return null when the cluster is not in the model. The index is
			    // then kept without a cluster.
			    clusterIndex.setCluster(getCluster());
			    
			    // A cluster index has no separate attribute section, so the whole statement is
			    // scanned for TABLESPACE, PCTFREE and the other options.
			    initAttributes(null, clusterIndex, statement);
			}
		}
		private void createBitmapJoinIndex() {
			RDBMSSite site = design.getSelectedRDBMSSite();
			stoDesign = (StorageDesignOracle)design.getStorageDesign(site);
			
			if(stoDesign != null) {
				bitmapIndex  = stoDesign.getBitmapJoinIndexSet().createBitmapJoinIndex();
			    
			    bitmapIndex.setName(initIndexName());

			    design.getRelationalDesign().stampModelObjectDDL(bitmapIndex);
			    
			    UserOracle user = initUser();
			    
			    bitmapIndex.setUser(user);
			    
			    // Order matters here. The base table has to be set before dimension tables,
			    // because initDimensionTables skips the base table. Both must be set before the
			    // column lookups, which search those tables.
			    initBaseTable(bitmapIndex);
			    initDimensionTables(bitmapIndex);
			    initIndexColumns(bitmapIndex);
			    initJoinColumns(bitmapIndex);
			    
			    // initBitmapPartitioning returns the text left after the partition clause. Only
			    // that remainder is scanned for attributes, so keywords inside partition
			    // definitions do not leak into the index settings.
			    String attributes = initBitmapPartitioning();
			    
			    initAttributesBitmap(bitmapIndex, attributes);
			}
		}
		
		/**
		 * For a normal index on a table.
		 */
		private void createTableIndex() {
			try {
				// This throws ObjectDoesNotExistException when the table is missing. The catch
				// below marks the statement as failed instead of aborting the import.
				constructIndex();
		
				if(index != null) {
					initUnique();
					
					// Columns are attached before the proxy lookup. The caller later reads
					// index.getElementsCollection() to find a matching PK or unique constraint.
					setColumnForIndex();	// tries to add the Columns associated with the Index
					
					RDBMSSite Site = design.getSelectedRDBMSSite();
					stoDesign = (StorageDesignOracle)design.getStorageDesign(Site);
					
					if(stoDesign != null) {
						// The proxy is keyed by the model index's object ID. Without a proxy, none
						// of the storage attributes are recorded.
						indexProxy = (IndexProxyOracle) stoDesign.getIndexProxySet().getProxy(index.getObjectID());
						if(indexProxy != null) {
							UserOracle user = initUser();
							
							if(user != null) {
								String nameUser = user.getName();
								SchemaObjectSet schemaSet = ((RelationalDesign)index.getDesignPart()).getSchemaObjectSet();
								SchemaObject so = (SchemaObject)schemaSet.getByName(nameUser);
								// A schema is created only for a non-empty user name that is not
								// yet in the relational design.
								if((so == null)&&(!nameUser.trim().equalsIgnoreCase(""))) {
									so = schemaSet.createSchemaObject(null);
									so.setName(nameUser);
									design.getRelationalDesign().stampModelObjectDDL(so);
								}
								if(user.getSchemaObject()==null) user.setSchemaObject(so);
								// The user is set on the proxy only when the user is already bound
								// to a different schema than the one looked up by name.
								if(user.getSchemaObject() != so) indexProxy.setUser(user);
								index.setSchemaObject(so);
							}
							initBitmapIndex();
							initIndextype();
							
							// The result is the statement text after any partition clause.
							// Physical attributes are read from this remainder only.
							String attributes = initPartitioned();
							
							initAttributes(indexProxy, null, attributes);
						}
					}
				}
			} catch(ObjectDoesNotExistException e) {
				StringBuffer buff = new StringBuffer(e.getMessage());
				buff.append(" in SHCreateIndex.createIndex");
				LOGGER.error(buff.toString());
				importLog.addError("Creating index for statement " + statement + " for Oracle failed");
				failed = true;
			}
		}
		
		private String initIndexName() {
			// Both "user.index" and a quoted name are accepted. A leading dot (position 0) does
			// not count as a qualifier.
			String indName = Token.getNameAfterToken(statement,"INDEX",'"','"').trim();
			
			// For example, "scott.emp_ix" gives userName "scott" and index name "emp_ix". An
			// unqualified name leaves userName as it was, which handle resets to null.
			if(indName.indexOf('.') > 0) {
				userName = Token.getValBeforeCharacter(indName,'.');
				indName  = Token.getValAfterCharacter(indName,'.');
			}
			
			return indName;
		}
		private UserOracle initUser() {
			// This returns null when the index name had no user qualifier. Otherwise it finds the
			// user by name or creates a new one.
			if(userName != null) {
				UserOracle user = (UserOracle) stoDesign.getUserSet().getByName(userName);
				
				if(user==null) {
					user  = stoDesign.getUserSet().createUser();
					user.setName(userName);
					design.getRelationalDesign().stampModelObjectDDL(user);
				}
				
				return user;
			}
			
			return null;
		}
		private void initBaseTable(BitmapJoinIndexOracle bitmapIndex) {
			String tb = Token.getQuotedNameAfterToken(statement,"ON");
				
			String schemaName = null;
			// lastIndexOf is used so the table name is whatever follows the final dot. For
			// example, "s.t" gives schema "s" and table "t".
			int indexPos = tb.lastIndexOf('.');
			
			if(indexPos > -1) {
				schemaName = tb.substring(0,indexPos).trim();
				tb = tb.substring(indexPos + 1).trim();
			}
		
			TableProxyOracle tp = ((TableProxySetOracle)stoDesign.getTableProxySet()).getByLongName(tb, schemaName);
			
			// An unknown base table leaves the index without a table. Unqualified column lookups
			// then search only the dimension tables.
			if(tp != null) bitmapIndex.setTable(tp);
		}
		
		/** Deal with the ON ( cols......A,C,G) syntax: each column is stored with its sort order.
		 * 
		 * @param bitmapIndex the bitmap join index being imported
		 */
		private void initIndexColumns(BitmapJoinIndexOracle bitmapIndex) {
			// This is the bracketed list between ON and FROM. For example, "ON sales(c.cust_name
			// DESC) FROM ..." yields "c.cust_name DESC".
			String indexColText = Token.getValBetweenBrackets(Token.getStringBefore(Token.getStringAfterToken(statement, "ON"), "FROM") );
			StringTokenizer tokens = new StringTokenizer(indexColText, ",");
			while(tokens.hasMoreTokens()) {
				String columnName = tokens.nextToken();	
				// The default is ASC. A trailing ASC or DESC keyword is removed from the name
				// before the lookup.
				String order = "ASC";
				String lastIndexWord = Token.getLastToken(columnName);
				
				if(lastIndexWord.equalsIgnoreCase("ASC")) columnName = Token.getStringBefore(columnName, " ASC");
				else if(lastIndexWord.equalsIgnoreCase("DESC")) {
					columnName = Token.getStringBefore(columnName, " DESC");
					order = "DESC";
				}
				
				// The name could have the form tablename.columnname
				ColumnProxyOracle cp = getColumnProxy(columnName, bitmapIndex);
				if (cp != null ) {
					// Index columns are stored as pairs of entries: the column ID first, then its
					// order. Readers of the vector rely on this alternation.
					bitmapIndex.setIndexColumns(cp.getObjectID());
					bitmapIndex.setIndexColumns(order);
				}
			}
			
		}
		
		/** Finds the column proxy for a column name, qualified as [schema.]table.column or unqualified.
		 * Unqualified names are searched in the dimension tables first, then in the base table.
		 * 
		 * @param colName the column name as written in the statement
		 * @param bitmapIndex the bitmap join index being imported
		 * @return the column proxy or null if not found
		 */
		private ColumnProxyOracle getColumnProxy(String colName, BitmapJoinIndexOracle bitmapIndex) {
			ColumnProxyOracle cp = null;
			
			int dotIx = colName.lastIndexOf('.');
			// "s.t.c" splits at the last dot into table "s.t" and column "c". The table part is
			// then split again at its last dot into schema "s" and table "t".
			if(dotIx > -1) {
				String columnName = colName.substring(dotIx + 1);
				String tableName = colName.substring(0, dotIx);
				String schemaName = null;
				
				int outletIx = tableName.lastIndexOf('.');
				if(outletIx > -1) {
					schemaName = tableName.substring(0, outletIx).trim();
					tableName = tableName.substring(outletIx + 1);
				}
				
				
				// search in table model if contain that column
				TableProxyOracle tp = ((TableProxySetOracle)stoDesign.getTableProxySet()).getByLongName(tableName.trim(), schemaName);
			
				if(tp != null) { // table existing in model
					cp = (ColumnProxyOracle)tp.getColumnProxyByName(columnName.trim());
					if(cp != null) {
						return cp;
					}
				} 
			} else {
				colName = colName.trim();
				
				// look in dimension table Keys
				Vector keys = bitmapIndex.getDimensionKeySet();
					
				// The dimension key vector holds pairs of table ID and placeholder, so only the
				// even positions are table IDs.
				for(int i = 0; i < keys.size(); i+=2) {
					String key = (String) keys.get(i);
					TableProxyOracle tp = (TableProxyOracle)stoDesign.getTableProxySet().getProxy(key);
						
					if(tp != null) {
						cp = (ColumnProxyOracle)tp.getColumnProxyByName(colName);
						if(cp != null) return cp;
					}
				}
				
				// look in base table
				TableProxyOracle base = bitmapIndex.getTable();
				if(base != null) {
					cp = (ColumnProxyOracle)base.getColumnProxyByName(colName);
					if(cp != null) return cp;
				}
			}
			
			return null;
		}
		
		/** Reads the dimension tables from the FROM clause.
		 * 
		 * @param bitmapIndex the bitmap join index being imported
		 */
		private void initDimensionTables(BitmapJoinIndexOracle bitmapIndex) {
			// This is the comma-separated table list between FROM and WHERE. Aliases are not split
			// off, so "customers c" is looked up under that full text.
			String indexColText = Token.getStringBefore(Token.getStringAfterToken(statement, "FROM"), "WHERE");
			StringTokenizer tokens = new StringTokenizer(indexColText, ",");
			while(tokens.hasMoreTokens()) {
				String tabName = tokens.nextToken();	
				
				String schemaName = null;
				int dotIx = tabName.lastIndexOf('.');
				if(dotIx > -1) {
					schemaName = tabName.substring(0, dotIx).trim();
					tabName = tabName.substring(dotIx + 1);
				}
				tabName = tabName.trim();
				
				// The name could have the form schemaname.tablename
				TableProxyOracle tp = ((TableProxySetOracle)stoDesign.getTableProxySet()).getByLongName(tabName, schemaName);
				// The base table is left out of the dimension keys even though it usually appears
				// in FROM.
				if((tp != null) && (!tp.equals(bitmapIndex.getTable()))) {
					bitmapIndex.setDimensionKeys(tp.getObjectID());
					// An empty string is added after each table ID to keep the pair layout that
					// getColumnProxy steps through by two.
					bitmapIndex.setDimensionKeys("");
				}
			}				
		}
		
		/** Reads the join conditions from the WHERE clause.
		 * 
		 * @param bitmapIndex the bitmap join index being imported
		 */
		private void initJoinColumns(BitmapJoinIndexOracle bitmapIndex) {
			String indexColText = Token.getStringAfterToken(statement, "WHERE");
			// Everything after the last '=' is trimmed down to its first token. This drops
			// trailing clauses such as LOCAL, TABLESPACE or PARALLEL after the last join
			// condition.
			int eqIx = indexColText.lastIndexOf('=');
			String afterEq = indexColText.substring(eqIx + 1).trim();
			String lastToken = Token.getFirstToken(afterEq);
			
			// For example, "a.x = b.y AND a.z = c.w LOCAL" becomes "a.x = b.y AND a.z = c.w".
			String allconditions = indexColText.substring(0, eqIx + 1).trim() + ' ' + lastToken;
			
			// The split is case-sensitive and needs single spaces around it. A lowercase "and" is
			// not split, and that condition pair resolves to no columns.
			String[] conditions = allconditions.split(" AND ");

			for(int i = 0; i < conditions.length; i++)
			{
				String colCond = conditions[i];
				
				eqIx = colCond.indexOf('=');
				if(eqIx > -1) {
					String colName = colCond.substring(0, eqIx).trim();
					String condition = colCond.substring(eqIx + 1).trim();
					
					ColumnProxyOracle cp = getColumnProxy(colName, bitmapIndex);
					ColumnProxyOracle cp2 = getColumnProxy(condition, bitmapIndex);
					
					if((cp != null)&&(cp2 != null)) {
						// Join columns are stored as pairs of entries with the dimension column
						// first and the base table column second, whichever side of '=' each stood
						// on.
						if(((TableProxyOracle)cp.getTableProxy()).getObjectID().equals(((TableProxyOracle)bitmapIndex.getTable()).getObjectID())) {
							// base table column
							bitmapIndex.setJoinColumns(cp2.getObjectID());
							bitmapIndex.setJoinColumns(cp.getObjectID());
						} else {
							// dimension table column
							bitmapIndex.setJoinColumns(cp.getObjectID());
							bitmapIndex.setJoinColumns(cp2.getObjectID());
						}
					}
				}
			}
			
		}
		
		private void constructIndex() throws ObjectDoesNotExistException {
			// The name token after ON may carry the column list, as in "emp(ename)". Everything
			// from '(' onwards is cut off.
			String tableName = Token.getQuotedNameAfterToken(statement,"ON");
			
			int openIndex = tableName.indexOf('(');
			if(openIndex > -1) {
				tableName = tableName.substring(0, openIndex).trim();
			}
			
			// a qualified name is looked up by schema and table name first, then by table name only
			String schema;
			int dotIndex = tableName.indexOf('.');
			if (dotIndex > -1) {
				schema = tableName.substring(0, dotIndex);
				tableName = tableName.substring(dotIndex + 1);
				// If the schema-qualified lookup fails, the bare name is tried next. A matching
				// table in another schema can then be picked.
				table = (Table) design.getRelationalDesign().getTableSet().getBySchemaAndName(schema, tableName);
			} 
			if (table==null) {
				table = (Table) design.getRelationalDesign().getTableSet().getByName(tableName);
			}
			if(table != null) { // table must already exist in model
				// see if there is an index with the same name as the one being constructed already
				Index[] indices = (Index[]) table.getKeys();
				// A key with the same name (ignoring case) is reused, so importing the same index
				// twice does not create a duplicate.
				for(int ind=0; ind<indices.length; ind++) {
					Index ind1 = indices[ind];
					if(ind1.getName().equalsIgnoreCase(indexName)) {
						index = ind1;
						break;			
					}
				}
				// The second condition is redundant after the loop, but it keeps the invariant
				// that index now has exactly indexName.
				if(index==null || !index.getName().equalsIgnoreCase(indexName)) {
					index = table.createIndex();
					index.setName(indexName);
				    design.getRelationalDesign().stampModelObjectDDL(index);
				}
			} else { // table does not exist in model
				importLog.addError("Reference table " + tableName + " does not exist");
				throw new ObjectDoesNotExistException("Table");
			}
		}	
		
		private void initUnique() {
			// A primary key keeps its own state. Only a non-PK index is marked as a unique plain
			// index, and only when UNIQUE follows CREATE right away.
			if(!index.isPK()) {
				String stmnt = Token.getTokenAfter(statement,"CREATE").trim();
				
				if(stmnt.equalsIgnoreCase("UNIQUE")) index.setIndexState("Unique Plain Index");
			}
		}
		private void initBitmapIndex() {
			String stmnt = Token.getTokenAfter(statement,"CREATE").trim();
			
			// Only the word right after CREATE is checked. "CREATE UNIQUE BITMAP INDEX" is not
			// flagged as bitmap here.
			if(stmnt.equalsIgnoreCase("BITMAP")) {
				indexProxy.setBitmapIndex(true);
			}
		}
		
		/** Check if is a domain index and get the indextype and its parameters.
		 * 
		 * CREATE [UNIQUE] [BITMAP] INDEX [user.]index
			ON {
			{ [user.] table (column [ASC | DESC]...
			| [user.] cluster
			}
			{INDEXTYPE IS [user.]indextype
			[PARAMETERS ('parameters')]
			|[PARTITION [partition]]
			[[NO]SORT | REVERSE]
			[[NO]LOGGING]
			[[NO]ONLINE]
			[PCTFREE integer]
			[INITRANS integer]
			[MAXTRANS integer]
			[TABLESPACE tablespace]
			[STORAGE (INITIAL integer[k|m] |NEXT integer [k|m] |MINEXTENTS
			integer |MAXEXTENTS {integer | UNLIMITED} |PCTINCREASE
			integer)]
			[COMPUTE STATISTICS]
			[[NO]COMPRESS {integer} ]
			[PARALLEL [integer] ]
			};

		 */
		private void initIndextype() {
			int ntIndex = statement.toUpperCase().indexOf(" INDEXTYPE IS ");
			
			if(ntIndex > -1) {
				// The offset of 14 is the length of " INDEXTYPE IS ", so portion starts at the
				// indextype name.
				String portion = statement.substring(ntIndex + 14);
				indexProxy.setIndexType(Token.getFirstName(portion, '"', '"'));
				
				// Only the first quoted string after PARAMETERS is stored as the domain
				// parameters.
				String paramClause = Token.getStringAfterToken(portion,"PARAMETERS");
				indexProxy.setIndexDomainParameters(Token.getValBetweenQuotes(paramClause));
			}
		}
		
		/**
		 * sets the columns for an index; if a column cannot be found, the column list
		 * is kept as index expression
		 */
		private void setColumnForIndex() throws ObjectDoesNotExistException {
			// This takes the first bracketed group in the statement, which is the column list
			// after the table name.
			String columnNames = Token.getValBetweenBrackets(statement,1).trim();
			
			// function based index: keep the whole expression
			if(Token.hasCloseAndOpenBrackets(columnNames)) {
				index.setIndexExpression(columnNames);
				return;
			}
			

			Map columns = getColumnsForTable();
			StringTokenizer tokenizer = new StringTokenizer(columnNames, ",");
			String sortOrder;
			while (tokenizer.hasMoreTokens()) {
				String colName = tokenizer.nextToken().trim();
				sortOrder = "ASC";
				if (	(Token.getLastToken(colName).equalsIgnoreCase("ASC")) || 
						(Token.getLastToken(colName).equalsIgnoreCase("DESC")) ) {
					if (Token.getLastToken(colName).equalsIgnoreCase("DESC")) {
						sortOrder = "DESC";
					}
					// This removes the trailing sort keyword together with the last space. For
					// example, "ename DESC" becomes "ename".
					colName = colName.substring(0, colName.lastIndexOf(' '));
				}
				colName = colName.trim().startsWith("\"")?Token.removeQuotes(colName):colName;
				Column column = (Column)columns.get(colName);
				// Unquoted names are tried a second time in upper case, since the column map is
				// keyed both ways.
				if(column == null) {
					column = (Column)columns.get(colName.toUpperCase());
				}
				if (column != null) {
					index.add(column);
					index.setColumnSortOrder(column, sortOrder);
				} else { // invalid column definition
					// need to erase all associations before removing
					Iterator iter = index.getElementsCollection().iterator();
					while(iter.hasNext()) {
						index.remove((ContainedObject)iter.next());
					}
					// The loop keeps going after this. A later valid column is added again on top
					// of the expression.
					index.setIndexExpression(columnNames);
				}
			}
		}
		
		/** Return a map of the columns of the table that should've been created previously,
		 * keyed by name and by upper case name.
		 * 
		 * @return Map The columns of the table.
		 */
		private Map getColumnsForTable() {
			Map result = new HashMap();
			
			if (table != null) {
				Column[] tableColumns = (Column[]) table.getElements();
				
				for (int i = 0; i < tableColumns.length; i++) {
					// Each column is stored under its name and its upper-case name. This lets
					// unquoted lower-case names in DDL match upper-case model names.
					result.put(tableColumns[i].getName(), tableColumns[i]);
					result.put(tableColumns[i].getName().toUpperCase(), tableColumns[i]);
				}
			}
			
			return result;
		}
		
		/**
		 * 
		 * @return ClusterOracle The Cluster associated with the index
		 */
		private ClusterOracle getCluster() {
			String clusterName = Token.getQuotedNameAfterToken(statement,"CLUSTER");
			
			// The schema part of "schema.cluster" is dropped. Clusters are looked up by bare name
			// only.
			if(clusterName.indexOf('.') > 0) clusterName = Token.getValAfterCharacter(clusterName,'.');
				
			if(!"".equalsIgnoreCase(clusterName)) {
				return (ClusterOracle)stoDesign.getClusterSet().getByName(clusterName);
			}
			
			return null;
		}
		
		
		
		private String initPartitioned() {
			String upStmnt = this.statement;
			
			// GLOBAL is checked before LOCAL. A statement with both is handled as global only.
			if(Token.hasToken(this.statement, "GLOBAL")) {
				// statement contains global partition clause
				String globalPartClause	= Token.getStringAfter(this.statement,	"PARTITION BY");
				String indPartType 		= Token.getFirstToken(globalPartClause);
				String colNameScheme 	= Token.getValBetweenBrackets(globalPartClause,1).trim();
				String postScheme 		= Token.getValAfterBrackets(globalPartClause,1);
				
				// the index proxy may be a 9i or a 10g one
				if(indPartType.equalsIgnoreCase("RANGE")) {
					// A 9i proxy stores only "GLOBAL". Later versions use the more specific
					// "GLOBAL BY RANGE" value.
					if(indexProxy instanceof IndexProxyOraclev9i) {
						indexProxy.setIndexPartitioned("GLOBAL");
					} else indexProxy.setIndexPartitioned("GLOBAL BY RANGE");
				} else if(indPartType.equalsIgnoreCase("HASH")) {
					// 10gOnly
					if(indexProxy instanceof IndexProxyOraclev10g) {
						
						// "PARTITIONS n" means a hash partition count. Otherwise the partitions
						// are listed by name.
						if(Token.getFirstToken(postScheme).equalsIgnoreCase("PARTITIONS")) {
							indexProxy.setIndexPartitioned("GLOBAL HASH PARTITIONED BY QUANTITY");
						} else indexProxy.setIndexPartitioned("GLOBAL HASH PARTITIONED BY LIST");
					}
				}
				
				IndexGlobalPartitionsListOracle indGblPartList = ((StorageDesignOracle)stoDesign).getIndexGlobalPartitionsListSet().createIndexGlobalPartitionsList();
				design.getRelationalDesign().stampModelObjectDDL(indGblPartList);
				
				indexProxy.setIndexGlobalPartitionsList(indGblPartList);
				indGblPartList.setIndex(indexProxy);
				
				indGblPartList.setGlobalPartColumns(indGblPartList.columnNamesToColumnIDs(colNameScheme));
				
				// This assumes getIndexPartitioned returns non-null once the branch above has run
				// or a default exists. The cast to the v10g list is valid only because this value
				// is set for v10g proxies alone.
				if(indexProxy.getIndexPartitioned().equals("GLOBAL HASH PARTITIONED BY QUANTITY")) {
					IndexGlobalPartitionsListOraclev10g indGblPartListV10g = (IndexGlobalPartitionsListOraclev10g) indGblPartList;
					
					// now get the hashQuantity and tablespaces if there are any
					String hashQuantity = Token.cutTokenFromFront(postScheme, "PARTITIONS");
					String quantity = Token.getFirstToken(hashQuantity);
					hashQuantity = Token.cutTokenFromFront(hashQuantity, quantity);
					
					try {
						int quantIntValue = Integer.parseInt(quantity);
						indGblPartListV10g.setHashPQuantity(quantIntValue);
					}
					catch (NumberFormatException e) {
						// A count that is not a number is logged and reported as a warning, but
						// the tablespace parsing below still runs.
						LOGGER.error("wrong format in SHCreateIndexOraclev9i.initPartitioned : " + e.getMessage());	
						importLog.addWarning("Wrong PARTITIONS format in statement " + this.statement);
					}

					String tablespaces = null;
					
					if(Token.startsWithString(hashQuantity, "STORE IN")) {
						tablespaces = Token.getValBetweenBrackets(hashQuantity, 1);
						hashQuantity = Token.getValAfterBrackets(hashQuantity, 1);
						StringTokenizer tokens = new StringTokenizer(tablespaces, ",");

						while(tokens.hasMoreTokens()) {
							TableSpaceOracle ts;
							String tableSpace = Token.getName(tokens.nextToken().trim());
							ts = (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(tableSpace);
							// A SYSTEM tablespace is never created in the model. If it is not
							// already there, it is left out.
							if((ts == null) && (!"SYSTEM".equalsIgnoreCase(tableSpace))){
								// tableSpace does not exist in model, create it
								ts = stoDesign.getTableSpaceSet().createTableSpace();
								ts.setName(tableSpace);
						        design.getRelationalDesign().stampModelObjectDDL(ts);
							}
							if(ts != null) {
								indGblPartListV10g.setHashPTableSpaces(ts.getObjectID());
							}

						}
					}
					
					// also load the Overflow setting
					if(Token.hasToken(hashQuantity, "OVERFLOW")) {

						// OVERFLOW tablespaces are stored separately from the normal hash
						// partition tablespaces.
						hashQuantity = Token.getStringAfterToken(hashQuantity, "OVERFLOW");

						if(Token.startsWithString(hashQuantity, "STORE IN")) {
							tablespaces = Token.getValBetweenBrackets(hashQuantity, 1);
							hashQuantity = Token.getValAfterBrackets(hashQuantity, 1);
							StringTokenizer tokens = new StringTokenizer(tablespaces, ",");

							while(tokens.hasMoreTokens()) {
								TableSpaceOracle ts;
								String tableSpace = Token.getName(tokens.nextToken().trim());
								ts = (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(tableSpace);
								if((ts == null) && (!"SYSTEM".equalsIgnoreCase(tableSpace))){
									// tableSpace does not exist in model, create it
									ts = stoDesign.getTableSpaceSet().createTableSpace();
									ts.setName(tableSpace);
							        design.getRelationalDesign().stampModelObjectDDL(ts);
								}
								if(ts != null) {
									indGblPartListV10g.setIOTOverflowHashPTSSet(ts.getObjectID());
								}

							}
						}
					}
					
					// Only text after the hash and overflow clauses is passed on for attribute
					// parsing.
					upStmnt = hashQuantity;
					
				} else {
					// Range or list global partitions: the first bracket group after the column
					// list holds the partition definitions.
					String globalPartDefs	= Token.getValBetweenBrackets(postScheme,1).trim();
					upStmnt = Token.getValAfterBrackets(postScheme, 1);
					StringTokenizer defs = new StringTokenizer(globalPartDefs, ",");
					int partPos = 0;
					while(defs.hasMoreTokens()) {
						partPos++;
						String partDef = defs.nextToken();
						// Commas inside a definition's own brackets, such as "VALUES LESS THAN
						// (10, 20)", split one definition into several tokens. Tokens are joined
						// back together until the brackets close.
						while(Token.hasOpenBracket(partDef)&&(defs.hasMoreTokens())) {
							partDef += ", " + defs.nextToken();
						}
						// iterate through all the partitions
						String partName = Token.getQuotedNameAfterToken(partDef, "PARTITION");
						
						// check if this is 10g index with List clause
						if(indexProxy.getIndexPartitioned().equals("GLOBAL HASH PARTITIONED BY LIST")) {
							IndexHashPartitionOracle indHashPart = ((StorageDesignOraclev10g)stoDesign).getIndexHashPartitionSet().createIndexHashPartition();
							// For an unnamed partition, the token after PARTITION is a keyword
							// such as TABLESPACE. Keywords like that are not used as the partition
							// name.
							if((!partName.equalsIgnoreCase("TABLESPACE"))
									&&(!partName.equalsIgnoreCase("OVERFLOW"))
									&&(!partName.equalsIgnoreCase("COMPRESS"))
									&&(!partName.equalsIgnoreCase("NOCOMPRESS"))
									&&(!partName.equalsIgnoreCase("LOB"))
									&&(!partName.equalsIgnoreCase("VARRAY"))) {
								indHashPart.setName(partName);
							}
							design.getRelationalDesign().stampModelObjectDDL(indHashPart);
							indHashPart.setIndexGlobalPartList(indGblPartList);
							
							TableSpaceOracle tableSpace;
							String indHashPartDef = partDef;
							
							// check for "normal" and overflow tablespace
							while(Token.hasToken(indHashPartDef, "TABLESPACE")) {
								// A TABLESPACE inside an unclosed bracket belongs to a nested
								// clause. That bracketed part is skipped instead of being read as
								// this partition's tablespace.
								if(Token.hasOpenBracketNoClose(Token.getStringBeforeToken(indHashPartDef, "TABLESPACE"))) {
									indHashPartDef = Token.getValAfterBrackets(indHashPartDef, 1);
									
								} else { // the next token is a name of a tablespace
									String tableSpaceName = Token.getQuotedNameAfterToken(indHashPartDef, "TABLESPACE");
									if(!tableSpaceName.equals("")) {
										tableSpace = (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(tableSpaceName);
										if((tableSpace == null) && (!"SYSTEM".equalsIgnoreCase(tableSpaceName))){
											// tableSpace does not exist in model, create it
											tableSpace = stoDesign.getTableSpaceSet().createTableSpace();
											tableSpace.setName(tableSpaceName);
									        design.getRelationalDesign().stampModelObjectDDL(tableSpace);
										}
										if(tableSpace != null) {
											// A TABLESPACE right after OVERFLOW is the overflow
											// tablespace. Any other TABLESPACE is the normal one.
											if(Token.getTokenBefore(indHashPartDef, "TABLESPACE").equalsIgnoreCase("OVERFLOW")) {
												indHashPart.setOverflowTableSpace(tableSpace);
											} else indHashPart.setTableSpace(tableSpace);
										}
									}
									// The text moves past this TABLESPACE keyword so the loop goes
									// on to the next one and ends when none are left.
									indHashPartDef = Token.getStringAfterToken(indHashPartDef, "TABLESPACE");
								}							
							}

						} else {
							IndexGlobalPartitionOracle indGblPart = stoDesign.getIndexGlobalPartitionSet().createIndexGlobalPartition();
							// "PARTITION VALUES LESS THAN ..." has no name, so VALUES would
							// otherwise become the name.
							if(!partName.equalsIgnoreCase("VALUES")) indGblPart.setName(partName);
							
							design.getRelationalDesign().stampModelObjectDDL(indGblPart);
							
							indGblPart.setIndexGlobalPartList(indGblPartList);
							// Positions are 1-based and follow the order of the definitions in the
							// statement.
							indGblPart.setPosition(partPos);
							
							// The value list is the first bracket group after LESS THAN. Segment,
							// tablespace and logging are read from the same remainder.
							partDef = Token.getStringAfter(partDef,"LESS THAN").trim();
							
							indGblPart.setValueList(Token.getValBetweenBrackets(partDef, 1).trim());
							
							// segmentInfo
							initPartSegment(partDef, indGblPart);
							
							// tablespace
							if(Token.hasToken(partDef, "TABLESPACE")) {
								TableSpaceOracle tableSpace;
								String tableSpaceName = Token.getQuotedNameAfterToken(partDef, "TABLESPACE");
								
								tableSpace = (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(tableSpaceName);
								if((tableSpace == null) && (!"SYSTEM".equalsIgnoreCase(tableSpaceName))){
									// tableSpace does not exist in model, create it
									tableSpace = stoDesign.getTableSpaceSet().createTableSpace();
									tableSpace.setName(tableSpaceName);
							        design.getRelationalDesign().stampModelObjectDDL(tableSpace);
								}
								if(tableSpace != null) {
									indGblPart.setTableSpace(tableSpace);
								}
							}
							
							// now check logging clause
							if(Token.hasToken(partDef, "LOGGING"))
							{
								indGblPart.setLogging("YES");
							} else if(Token.hasToken(partDef, "NOLOGGING")) {
								indGblPart.setLogging("NO");
							} else indGblPart.setLogging("");		// because default is inherited logging
						}
					}
				}
			} else if(Token.hasToken(this.statement, "LOCAL")) { // statement contains local partition clause
				indexProxy.setIndexPartitioned("LOCAL");
				// The local partition text is everything after LOCAL. Its own remainder, after the
				// partition list, replaces the attribute text.
				upStmnt = Token.getStringAfterToken(this.statement, "LOCAL");

				return initLocalPartitioning(upStmnt);
			}
								
			
			return upStmnt;
		}
		private String initLocalPartitioning(String postPartKeyword) {
			String upStmnt = postPartKeyword;
			
			// Local partitions are stored as LocalIndexProperties of the table partitions
			TableProxyOracle tabProxy = (TableProxyOracle) stoDesign.getTableProxySet().getProxy(table.getObjectID());
			
			// A table without a storage proxy keeps all text after LOCAL for attribute parsing.
			if(tabProxy == null) return upStmnt;
			
			if(tabProxy.getPartitioned().equalsIgnoreCase("YES")) {
				String partType = tabProxy.getPartitionList().getPartitionType();
				String subPartType = tabProxy.getPartitionList().getSubpartitionType();
				
				if(Token.startsWithString(postPartKeyword, "STORE IN")) {
					String tabspace;
					// STORE IN tablespaces apply only when the table uses hash partitions or hash
					// subpartitions. In every case the bracket is skipped so attribute parsing
					// starts after it.
					if((partType.equalsIgnoreCase("HASH BY QUANTITY")) || (partType.equalsIgnoreCase("HASH BY LIST OF PARTITIONS")) || (subPartType.equalsIgnoreCase("HASH"))) {
						tabspace = Token.getValBetweenBrackets(postPartKeyword, 1);
						
						// The tokenizer splits on whitespace only, so "ts1, ts2" gives "ts1," as a
						// token. Recognising the name relies on Token.getName.
						StringTokenizer tokenizer = new StringTokenizer(tabspace);
						while (tokenizer.hasMoreTokens()) {
							TableSpaceOracle hashSubTabSpace;
							String tabspaceName = Token.getName(tokenizer.nextToken());
							hashSubTabSpace = (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(tabspaceName);
							// Unknown tablespaces named in STORE IN are ignored here, not created.
							if(hashSubTabSpace != null) {
								indexProxy.setHashSubPartitionsTableSpaces(hashSubTabSpace.getObjectID());
							}
						}
					}
					
					postPartKeyword = Token.getValAfterBrackets(postPartKeyword, 1);
					upStmnt = postPartKeyword;
				}
				
				if(partType.equalsIgnoreCase("RANGE") 
						|| partType.equalsIgnoreCase("LIST") 
						|| partType.equalsIgnoreCase("COMPOSITE BY HASH") 
						|| partType.equalsIgnoreCase("COMPOSITE BY LIST")) {
					if(Token.hasToken(postPartKeyword, "PARTITION")) {
						// if there is a statement like: 
						// ( PARTITION p11  
						// (      SUBPARTITION sp1111 TABLESPACE usr 
						// ,      SUBPARTITION sp1112 
						// 	    ))
							
						upStmnt = Token.getValAfterBrackets(postPartKeyword, 1);
						
						String allPartitions = Token.getValBetweenBrackets(postPartKeyword, 1);
						
						StringTokenizer partDe = new StringTokenizer(allPartitions, ",");
						
						int partCount = 0;
						while (partDe.hasMoreTokens()) {
							partCount ++;
							String partDef = partDe.nextToken();
							while(Token.hasOpenBracket(partDef)&&(partDe.hasMoreTokens())) {
								partDef += ", " + partDe.nextToken();
							}
							String partName = Token.getQuotedNameAfterToken(partDef, "PARTITION").trim();
							
							if(!"".equalsIgnoreCase(partName)) {
								// match the index partition with the table partition at the same position
								StorageObjectCollection tabPartitions = (StorageObjectCollection) tabProxy.getPartitions();
								
								// Index partitions are matched to table partitions by position:
								// the nth index partition goes to the nth table partition. Extra
								// index partitions beyond the table's count are ignored.
								if(partCount <= tabPartitions.size()) {
									// partCount is 1-based and the collection is 0-based, hence
									// the minus one.
									AbstractStorageObjectOracle tabPart = (AbstractStorageObjectOracle)tabPartitions.getElement(partCount - 1);
									
									initPartitionAttr(partDef, indexProxy, tabPart, partName, subPartType);
								}
							}
						}
					}
				} else if(partType.equalsIgnoreCase("HASH BY LIST OF PARTITIONS")) {
					// now check if there are partitions with attributes	
					if(Token.hasToken(postPartKeyword, "PARTITION")) {	// if there is a statement like: ( PARTITION p11 TABLESPACE usr , PARTITION p12 ))
						
						upStmnt = Token.getValAfterBrackets(postPartKeyword, 1);
						
						String allPartitions = Token.getValBetweenBrackets(postPartKeyword, 1);
						
						StringTokenizer partDe = new StringTokenizer(allPartitions, ",");
						
						int partCount = 0;
						while (partDe.hasMoreTokens()) {
							partCount ++;
							String partDef = partDe.nextToken();
							while(Token.hasOpenBracket(partDef)&&(partDe.hasMoreTokens())) {
								partDef += ", " + partDe.nextToken();
							}
							String partName = Token.getQuotedNameAfterToken(partDef, "PARTITION").trim();
							
							if(!"".equalsIgnoreCase(partName)) {
								// now set the name of the partition to the defined Partition names of the table
								StorageObjectCollection hashPartitions = (StorageObjectCollection) tabProxy.getPartitions();
								
								if(partCount <= hashPartitions.size()) {
									HashPartitionOracle hPart = (HashPartitionOracle)hashPartitions.getElement(partCount - 1);
									
									//get the tab space of the Index partition, if any
									TableSpaceOracle IndPartTabSpace = null;
									if(Token.hasToken(partDef, "TABLESPACE")) {
										String tabspaceName = Token.getQuotedNameAfterToken(partDef, "TABLESPACE");
										IndPartTabSpace = (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(tabspaceName);
										
										if((IndPartTabSpace == null) && (!"SYSTEM".equalsIgnoreCase(tabspaceName)))
										{	// Tablespace not known --> create an empty tabspace
											IndPartTabSpace = stoDesign.getTableSpaceSet().createTableSpace();
											IndPartTabSpace.setName(tabspaceName);
									        design.getRelationalDesign().stampModelObjectDDL(IndPartTabSpace);									
										}
									}
									// Properties are created only when they carry information: an
									// explicit tablespace, or a name that differs from the table
									// partition's name.
									if(IndPartTabSpace != null	//if a tablespace is defined in the index or name is different
											|| !partName.equals(hPart.getName())) {
										LocalIndexProperties local = stoDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(hPart, indexProxy);
										if(local != null) {
											local.setIndex(indexProxy);
											// "PARTITION TABLESPACE x" has no partition name, so
											// TABLESPACE is not stored as the name.
											if(!partName.equals("TABLESPACE")) {
												local.setPartitionName(partName);
											}
											if(IndPartTabSpace != null) {
												local.setTableSpace(IndPartTabSpace);
											}
										}
									}
								}
							}
						}
					}
				}
			}
			
			return upStmnt;
		}
		private void setLocalIndexProperties(StorageObject storageObject, AbstractStorageObjectOracle partition, 
				TableSpaceOracle indPartTabSpace, String logging, SegmentOracle segment, String hashListSubPart, String partName) {
			
			// This is shared by the plain and bitmap join index paths. storageObject is either the
			// index proxy or the bitmap join index.
			LocalIndexProperties local = stoDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(partition, storageObject);
			
			if(local != null) {
				local.setIndex(storageObject);
				local.setPartitionName(partName);
				if(indPartTabSpace != null) {
					local.setTableSpace(indPartTabSpace);
				}
				local.setLogging(logging);
				local.setSegment(segment);
				
				// hashListSubPart is the text inside STORE IN (...) or a single space, and a
				// single space yields no tokens.
				StringTokenizer tokenizer = new StringTokenizer(hashListSubPart);
				while (tokenizer.hasMoreTokens()) {
					TableSpaceOracle hashSubTabSpace;
					String tabspaceName = Token.getName(tokenizer.nextToken());
					hashSubTabSpace = (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(tabspaceName);
					if(hashSubTabSpace != null) {
						local.setHashSubPartitionsTableSpaces(hashSubTabSpace.getObjectID());
					}
				}
			}
		}
		
		/** Returns the first comma separated part of the given text, trimmed.
		 *  
		 * @param partDef the text to split
		 * @return the first part or an empty string
		 */
		public static String getFirstToken(String partDef) {
			StringTokenizer tokens = new StringTokenizer(partDef, ",");		
			// A single space is returned when the text has no tokens. The final trim turns it into
			// an empty string.
			String firstToken = " ";
			
			if(tokens.hasMoreTokens()) 	firstToken = tokens.nextToken().trim();

			return firstToken.trim();
		}
		private void initPartitionAttr(String partDef, StorageObject indexProxyBitmap,	AbstractStorageObjectOracle partition, String partName, String compositeType) {
			String upStmnt = partDef;
			String hashListSubPart = " ";
			
			//if composite partitioning check if there exist a subpartition clause and parse it
			if(Token.hasToken(upStmnt, "SUBPARTITION")) {

				// Attributes before SUBPARTITION belong to the partition. The subpartition list is
				// handed on separately.
				upStmnt = Token.getStringBefore(upStmnt, "SUBPARTITION");
				// The slice starts two characters before SUBPARTITION to take in the opening
				// bracket, so that getValBetweenBrackets finds the list. This assumes the text
				// looks like "( SUBPARTITION".
				String subPartClause = partDef.substring(partDef.toUpperCase().indexOf("SUBPARTITION") - 2);
				
				initIndexSubpartitionClause(subPartClause, indexProxyBitmap, partition, compositeType);
				
			} else if(Token.hasToken(upStmnt, "STORE")) {
				
				upStmnt = Token.getStringBefore(upStmnt, "STORE");
				String hashPartQuantity = Token.getStringAfter(partDef, "STORE");
				
				hashListSubPart = Token.getValBetweenBrackets(hashPartQuantity);
				
				// STORE IN (DEFAULT) is treated as no subpartition tablespaces.
				if(hashListSubPart.equalsIgnoreCase("DEFAULT")) {
					hashListSubPart = " ";
				}
			}
			
			TableSpaceOracle indPartTabSpace = null;
			String partLogging = "";
			SegmentOracle segment = null;
			
			// A segment is created only when a physical attribute is present. Partitions with only
			// TABLESPACE or LOGGING get a null segment.
			if(Token.hasToken(upStmnt, "PCTFREE")
					|| Token.hasToken(upStmnt,"PCTUSED")
					|| Token.hasToken(upStmnt,"INITRANS")
					|| Token.hasToken(upStmnt,"MAXTRANS")
					|| Token.hasToken(upStmnt,"STORAGE")) {
				segment = stoDesign.getSegmentSet().createSegment();
				
				if(segment != null) {
					initPctFree(upStmnt, segment);
					
					initInitrans(upStmnt, segment);

					initMaxtrans(upStmnt, segment);
				    
				    initStorage(upStmnt,segment);
				    
				    design.getRelationalDesign().stampModelObjectDDL(segment);
					// findEqual replaces the new segment with an equal existing one, if there is
					// one, so identical settings share a single segment.
					segment = stoDesign.getSegmentSet().findEqual(segment);
				}
			}
			
			if(Token.hasToken(upStmnt, "TABLESPACE"))
			{
				String tabspaceName = Token.getQuotedNameAfterToken(upStmnt, "TABLESPACE");
				indPartTabSpace = (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(tabspaceName);
				
				if((indPartTabSpace == null) && (!"SYSTEM".equalsIgnoreCase(tabspaceName)))
				{	// Tablespace not known --> create an empty tabspace
					indPartTabSpace = stoDesign.getTableSpaceSet().createTableSpace();
					indPartTabSpace.setName(tabspaceName);
			        design.getRelationalDesign().stampModelObjectDDL(indPartTabSpace);
				}
			}
			
			// NOLOGGING is checked first. A plain "LOGGING" match must not win for text that
			// contains NOLOGGING.
			if(Token.hasToken(upStmnt, "NOLOGGING"))
			{
				partLogging = "NO";
			} else if(Token.hasToken(upStmnt, "LOGGING")) {
				partLogging = "YES";
			}

			setLocalIndexProperties(indexProxyBitmap, partition, indPartTabSpace, partLogging, segment, hashListSubPart, partName);
		}
		private void initIndexSubpartitionClause(String partDef, StorageObject indexProxyBitmap, 
				AbstractStorageObjectOracle partition, String compositeType) {
			// subpartitions might be: ... ( SUBPARTITION sp1111v TABLESPACE p_sub1_com STORAGE (INITIAL 10M NEXT 35M), SUBPARTITION sp1112
			String subparts = Token.getValBetweenBrackets(partDef, 1);
			
			// Subpartitions are split on commas without joining bracket groups. A STORAGE clause
			// with commas inside it would break one subpartition into several tokens.
			StringTokenizer subparTokens = new StringTokenizer(subparts, ",");
			
			int subPartCount = 0;
			while (subparTokens.hasMoreTokens()) {
				subPartCount ++;
				String subPart = subparTokens.nextToken();
				
				String subPartName = Token.getQuotedNameAfterToken(subPart, "SUBPARTITION").trim();
				
				if(!"".equalsIgnoreCase(subPartName)) {
					
					// the subpartitions to match depend on the kind of the table partition and the composite type
					StorageObjectCollection subPartitions = null;
					
					// Which subpartition collection applies depends on both the table partition's
					// class and the composite type. RANGE subpartitions exist only on 11g
					// partition classes.
					if(partition instanceof PartitionOracle) {
						if(compositeType.equalsIgnoreCase("HASH")) {
							subPartitions = (StorageObjectCollection) ((PartitionOracle)partition).getPartitions();
							
						} else if(compositeType.equalsIgnoreCase("LIST")) {
							subPartitions = (StorageObjectCollection) ((PartitionOracle)partition).getListPartitions();
							
						} else if(compositeType.equalsIgnoreCase("RANGE") 
								&& partition instanceof PartitionOraclev11g) {
							subPartitions = (StorageObjectCollection) ((PartitionOraclev11g)partition).getRangeSubpartitions();
						}
					} else if (partition instanceof ListPartitionOraclev11g) {
						if(compositeType.equalsIgnoreCase("HASH")) {
							subPartitions = (StorageObjectCollection) ((ListPartitionOraclev11g)partition).getHashSubpartitions();
							
						} else if(compositeType.equalsIgnoreCase("LIST")) {
							subPartitions = (StorageObjectCollection) ((ListPartitionOraclev11g)partition).getListSubpartitions();
							
						} else if(compositeType.equalsIgnoreCase("RANGE")) {
							subPartitions = (StorageObjectCollection) ((ListPartitionOraclev11g)partition).getRangeSubpartitions();
						}
					}
					
					// now set the name of the partition to the defined Partition names of the table
					if(subPartitions != null) {
						// Subpartitions are matched by position within their parent partition,
						// just like partitions.
						if(subPartCount <= subPartitions.size()) {
							AbstractStorageObjectOracle aSOraclePart = (AbstractStorageObjectOracle)subPartitions.getElement(subPartCount - 1);
							
							//get the tab space of the Index partition, if any
							TableSpaceOracle IndPartTabSpace = null;
							if(Token.hasToken(subPart, "TABLESPACE")) {
								String tabspaceName = Token.getQuotedNameAfterToken(subPart, "TABLESPACE");
								IndPartTabSpace = (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(tabspaceName);
								
								if((IndPartTabSpace == null) && (!"SYSTEM".equalsIgnoreCase(tabspaceName)))
								{	// Tablespace not known --> create an empty tabspace
									IndPartTabSpace = stoDesign.getTableSpaceSet().createTableSpace();
									IndPartTabSpace.setName(tabspaceName);
							        design.getRelationalDesign().stampModelObjectDDL(IndPartTabSpace);									
								}
							}
							
							if(IndPartTabSpace != null	//if a tablespace is defined in the Index or name is different
								|| !subPartName.equals(aSOraclePart.getName())) {
								LocalIndexProperties local = stoDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(aSOraclePart, indexProxyBitmap);
								
								if(local != null) {
									local.setIndex(indexProxyBitmap);
									// "SUBPARTITION TABLESPACE x" is unnamed. TABLESPACE is not
									// stored as the name.
									if(!subPartName.equals("TABLESPACE")) {
										local.setPartitionName(subPartName);
									}
									if(IndPartTabSpace != null) {
										local.setTableSpace(IndPartTabSpace);
									}
								}
							}
						}
					}
				}
			}
			
		}
		
		private void initPartSegment(String partDef, IndexGlobalPartitionOracle indGblPart) {
			SegmentOracle segment = null;
			
			// A global partition gets a segment only when PCTFREE is present. INITRANS or STORAGE
			// alone are ignored here.
			if(Token.hasToken(partDef, "PCTFREE")) {
				segment = stoDesign.getSegmentSet().createSegment();
				
				if(segment != null) {
					initPctFree(partDef, segment);
					
					initInitrans(partDef, segment);

					initMaxtrans(partDef, segment);
				    
				    initStorage(partDef,segment);
				    
				    design.getRelationalDesign().stampModelObjectDDL(segment);
					segment = stoDesign.getSegmentSet().findEqual(segment);
					indGblPart.setSegment(segment);
				}
			}
		}
		
		/** Calls several functions that set the index attributes.
		 * 
		 * @param indexProxy the index proxy, or null for a cluster index
		 * @param clusterIndex the cluster index, used when indexProxy is null
		 * @param attributes the attribute part of the statement
		 */
		private void initAttributes(IndexProxyOracle indexProxy, ClusterIndexOracle clusterIndex, String attributes) {
			
			// attributes is the text after any partition clause, or the whole statement for a
			// cluster index.
			if(Token.hasToken(attributes, "TABLESPACE")) {
				String tabspaceName = Token.getQuotedNameAfterToken(attributes, "TABLESPACE");
				TableSpaceOracle tabspace = (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(tabspaceName);
				
				if((tabspace == null) && (!"SYSTEM".equalsIgnoreCase(tabspaceName))){
					// tablespace does not exist in model, create it
					tabspace = stoDesign.getTableSpaceSet().createTableSpace();
					tabspace.setName(tabspaceName);
			        design.getRelationalDesign().stampModelObjectDDL(tabspace);
				}
				if(tabspace != null) {
					// Exactly one of indexProxy and clusterIndex is expected to be non-null.
					if(indexProxy != null) indexProxy.setTableSpace(tabspace);
					else clusterIndex.setTableSpace(tabspace);
				}
			}
			
			initSegment(indexProxy, clusterIndex, attributes);
			
			initLogging(indexProxy, clusterIndex, attributes);
						
			initOnline(indexProxy, clusterIndex, attributes);
			
			initComputeStatistics(indexProxy, clusterIndex, attributes);
			
			initCompress(indexProxy, clusterIndex, attributes);
				
			initSortedRows(indexProxy, clusterIndex, attributes);
			
			initParallel(indexProxy, clusterIndex, attributes);
		}
		private void initAttributesBitmap(BitmapJoinIndexOracle bitmapIndex, String attributes) {
			
			if(Token.hasToken(attributes, "TABLESPACE")) {
				String tabspaceName = Token.getQuotedNameAfterToken(attributes, "TABLESPACE");
				TableSpaceOracle tabspace = (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(tabspaceName);
				
				if((tabspace == null) && (!"SYSTEM".equalsIgnoreCase(tabspaceName))){
					// tablespace does not exist in model, create it
					tabspace = stoDesign.getTableSpaceSet().createTableSpace();
					tabspace.setName(tabspaceName);
			        design.getRelationalDesign().stampModelObjectDDL(tabspace);
				}
				if((tabspace != null) && (bitmapIndex != null)) {
					bitmapIndex.setTablespace(tabspace.getName());
				}
			}
			
			initSegment(bitmapIndex, attributes);
			
			initLogging(bitmapIndex, attributes);
						
			initOnline(bitmapIndex, attributes);
			
			initComputeStatistics(bitmapIndex, attributes);
			
			initCompress(bitmapIndex, attributes);
				
			initSortedRows(bitmapIndex, attributes);
			
			initParallel(bitmapIndex, attributes);
		}
		
		private void initSegment(IndexProxyOracle indexProxy, ClusterIndexOracle clusterIndex, String attributes) {
			SegmentOracle segment = null;
			
			// As with global partitions, PCTFREE alone triggers segment creation. The other
			// segment options are read only when it is present.
			if(Token.hasToken(attributes, "PCTFREE")) {
				segment = stoDesign.getSegmentSet().createSegment();
				
				if(segment != null) {
					initPctFree(attributes, segment);
					
					initInitrans(attributes, segment);

					initMaxtrans(attributes, segment);
				    
				    initStorage(attributes,segment);
				    
				    design.getRelationalDesign().stampModelObjectDDL(segment);
					segment = stoDesign.getSegmentSet().findEqual(segment);
					if(indexProxy != null) indexProxy.setSegment(segment);
					else clusterIndex.setSegment(segment);
				}
			}
		}
		private void initSegment(BitmapJoinIndexOracle bitmapIndex, String attributes) {
			SegmentOracle segment = null;
			
			if(Token.hasToken(attributes, "PCTFREE")) {
				segment = stoDesign.getSegmentSet().createSegment();
				
				if(segment != null) {
					initPctFree(attributes, segment);
					
					initInitrans(attributes, segment);

					initMaxtrans(attributes, segment);
				    
				    initStorage(attributes,segment);
				    
				    design.getRelationalDesign().stampModelObjectDDL(segment);
					segment = stoDesign.getSegmentSet().findEqual(segment);
					bitmapIndex.setSegment(segment);
				}
			}
		}
		
		private void initPctFree(String attributes, SegmentOracle segment) {
			// A missing or non-numeric value is logged as a warning and the segment keeps its
			// default PCTFREE.
			String pctFrVal = Token.getTokenAfter(attributes, "PCTFREE").trim();
			
			try {
			    int pct = Integer.parseInt(pctFrVal);
			    segment.setPCTFree(pct);
			} catch (NumberFormatException nfe) {
				importLog.addWarning("Wrong PCTFREE format in statement " + statement);
				LOGGER.error("wrong format in SHCreateIndexOracle.initPctFree : " + nfe.getMessage());
			}
		}
		private void initInitrans(String attributes, SegmentOracle segment) {
			if(Token.hasToken(attributes, "INITRANS")) {
				String initransVal = Token.getTokenAfter(attributes, "INITRANS").trim();
				
				try {
				    int initrans = Integer.parseInt(initransVal);
				    segment.setInitrans(initrans);
				} catch (NumberFormatException nfe) {
					importLog.addWarning("Wrong INITRANS format in statement " + statement);
					LOGGER.error("wrong format in SHCreateIndexOracle.initInitrans : " + nfe.getMessage());
				}
			}
		}
		private void initMaxtrans(String attributes, SegmentOracle segment) {
			if(Token.hasToken(attributes, "MAXTRANS")) {
				String maxtransVal = Token.getTokenAfter(attributes, "MAXTRANS").trim();
				
				try {
				    int maxt = Integer.parseInt(maxtransVal);
				    segment.setMaxTrans(maxt);
				} catch (NumberFormatException nfe) {
					importLog.addWarning("Wrong MAXTRANS format in statement " + statement);
					LOGGER.error("wrong format in SHCreateIndexOracle.initMaxtrans : " + nfe.getMessage());
				}
			}
		}
		private void initStorage(String attributes, SegmentOracle segment) {
			if(Token.hasToken(attributes, "STORAGE")) {
				String storageClause = Token.getStringAfter(attributes, "STORAGE");
				String openBkt = Token.getFirstToken(storageClause);
				
				// This relies on Token.getFirstToken returning "(" as its own token. Without an
				// opening bracket the whole STORAGE clause is ignored.
				if(openBkt.equalsIgnoreCase("(")) {
					storageClause = Token.getValBetweenBrackets(storageClause,1).trim();
					
					initInitial(storageClause, segment, null);
					initNext(storageClause, segment, null);
					initPCtIncrease(storageClause, segment, null);		
					initMinExtents(storageClause, segment, null);
					initMaxExtents(storageClause, segment, null);
					initFreeLists(storageClause, segment, null);
					initFreeListGroups(storageClause, segment, null);
					initSegBufferPool(storageClause, segment, null);
				}
			}
		}
		/**
		 * Converts sizes to kilobytes. For example, "64K" gives "64" and "5M" or "5 M" gives
		 * "5120". A bare number is treated as already in kilobytes and left unchanged.
		 */
		private String getNumberOnly(String aValue) {
			if(aValue.toUpperCase().endsWith("K")) {
				aValue = aValue.substring(0, aValue.length() - 1);	// in K
			} else if(aValue.toUpperCase().endsWith("M")) {
				aValue = aValue.substring(0, aValue.length() - 1).trim(); // could be '5 M' with spaces
				try {
				    int abValValue = Integer.parseInt(aValue);
				    // Megabytes above about two million overflow int and wrap around.
				    abValValue = abValValue * 1024;
				    aValue = String.valueOf(abValValue);
			    } 
				catch (NumberFormatException e) {
			    	// An unparsable M value is returned with its suffix removed. The caller's own
			    	// parse then fails and records a warning.
			    	LOGGER.error("SHCreateIndexOracle.getNumberOnly - Unable to parse value: " + aValue, e);
			    }
			}
			return aValue;
		}
		private void initInitial(String storageClause, SegmentOracle segment, LobStorageOracle lobstorage) {
			if(Token.hasToken(storageClause, "INITIAL")) {
				
				String startBufValue = Token.getTokenAfter(storageClause, "INITIAL").trim();
				
				startBufValue = getNumberOnly(startBufValue);
				
				try {
				    long startBufPoolBCache = Long.parseLong(startBufValue);
				    
				    if(segment != null) segment.setSCInitialExtent(startBufPoolBCache);	// segment and lob storage have this in common
				    else if(lobstorage != null) lobstorage.setSCInitialExtent(startBufPoolBCache);
				}
				catch (NumberFormatException nfe) {
					importLog.addWarning("Wrong INITIAL format in statement " + statement);
					LOGGER.error("wrong format in SHCreateIndexOracle.initInitial : " + nfe.getMessage());
				}
			}
		}
		private void initNext(String storageClause, SegmentOracle segment, LobStorageOracle lobstorage) {
			if(Token.hasToken(storageClause, "NEXT")) {
				String nextExtentValue = Token.getTokenAfter(storageClause, "NEXT").trim();
				
				nextExtentValue = getNumberOnly(nextExtentValue);
				
				try {
				    long nextExtent = Long.parseLong(nextExtentValue);
				    
				    if(segment != null) segment.setSCNextExtent(nextExtent);
				    else if(lobstorage != null) lobstorage.setSCNextExtent(nextExtent);
				}
				catch (NumberFormatException nfe) {
					importLog.addWarning("Wrong NEXT format in statement " + statement);
					LOGGER.error("wrong format in SHCreateIndexOracle.initNext : " + nfe.getMessage());
				}
			}
		}
		private void initPCtIncrease(String storageClause, SegmentOracle segment, LobStorageOracle lobstorage) {
			if(Token.hasToken(storageClause, "PCTINCREASE")) {
				String pctIncreaseValue = Token.getTokenAfter(storageClause, "PCTINCREASE").trim();
				
				pctIncreaseValue = getNumberOnly(pctIncreaseValue);
				
				try {
				    int pctInc = Integer.parseInt(pctIncreaseValue);
				    
					if(segment != null) segment.setSCPctIncrease(pctInc);
					else if(lobstorage != null) lobstorage.setSCPctIncrease(pctInc);
				}
				catch (NumberFormatException nfe) {
					importLog.addWarning("Wrong PCTINCREASE format in statement " + statement);
					LOGGER.error("wrong format in SHCreateIndexOracle.initPCtIncrease : " + nfe.getMessage());
				}
			}
		}
		private void initMinExtents(String storageClause, SegmentOracle segment, LobStorageOracle lobstorage) {
			if(Token.hasToken(storageClause, "MINEXTENTS")) {
				String minExtValue = Token.getTokenAfter(storageClause, "MINEXTENTS").trim();
				
				minExtValue = getNumberOnly(minExtValue);
				
				try {
				    int minExt = Integer.parseInt(minExtValue);
				    
				    if(segment != null) segment.setSCMinExtents(minExt);
				    else if(lobstorage != null) lobstorage.setSCMinExtents(minExt);
				}
				catch (NumberFormatException nfe) {
					importLog.addWarning("Wrong MINEXTENTS format in statement " + statement);
					LOGGER.error("wrong format in SHCreateIndexOracle.initMinExtents : " + nfe.getMessage());
				}
			}
		}
		private void initMaxExtents(String storageClause, SegmentOracle segment, LobStorageOracle lobstorage) {
			if(Token.hasToken(storageClause, "MAXEXTENTS")) {
				String maxExtValue = Token.getTokenAfter(storageClause, "MAXEXTENTS").trim();
				
				maxExtValue = getNumberOnly(maxExtValue);
				
				// MAXEXTENTS is kept as text so that UNLIMITED survives. No numeric parse is done.
				if(segment != null) segment.setSCMaxExtents(maxExtValue);
				else lobstorage.setSCMaxExtents(maxExtValue);
			}
		}
		private void initFreeLists(String storageClause, SegmentOracle segment, LobStorageOracle lobstorage) {
			if(Token.hasToken(storageClause, "FREELISTS")) {
				String freeListValue = Token.getTokenAfter(storageClause, "FREELISTS").trim();
				
				freeListValue = getNumberOnly(freeListValue);
				
				try {
				    int freeLists = Integer.parseInt(freeListValue);

				    if(segment != null) segment.setSCFreeLists(freeLists);
				    else if(lobstorage != null) lobstorage.setSCFreeLists(freeLists);
				}
				catch (NumberFormatException nfe) {
					importLog.addWarning("Wrong FREELISTS format in statement " + statement);
					LOGGER.error("wrong format in SHCreateIndexOracle.initFreeLists : " + nfe.getMessage());
				}
			}
		}
		private void initFreeListGroups(String storageClause, SegmentOracle segment, LobStorageOracle lobstorage) {
			// "FREELIST GROUPS n" is found through its GROUPS keyword. FREELISTS is matched as a
			// separate whole word.
			if(Token.hasToken(storageClause, "GROUPS")) {
				String freeListGroupAttr = Token.getTokenAfter(storageClause, "GROUPS").trim();
				
				freeListGroupAttr = getNumberOnly(freeListGroupAttr);
				
				try {
				    int freeListGroups = Integer.parseInt(freeListGroupAttr);
				    
				    if(segment != null) segment.setSCFreelistGroups(freeListGroups);
				    else if(lobstorage != null) lobstorage.setSCFreelistGroups(freeListGroups);
				}
				catch (NumberFormatException nfe) {
					importLog.addWarning("Wrong GROUPS format in statement " + statement);
					LOGGER.error("wrong format in SHCreateIndexOracle.initFreeListGroups : " + nfe.getMessage());
				}
			}
		}
		private void initSegBufferPool(String storageClause, SegmentOracle segment, LobStorageOracle lobstorage) {
			if(Token.hasToken(storageClause, "BUFFER_POOL")) {
				String bufferPoolAttr = Token.getQuotedNameAfterToken(storageClause, "BUFFER_POOL").trim();
				
				if(segment != null) segment.setSCBufferPool(bufferPoolAttr);
				else if(lobstorage != null) lobstorage.setSCBufferPool(bufferPoolAttr);
			}
		}

		/**
		 * Initialize the LOGGING attribute
		 * 
		 * @param indexProxy the index proxy, or null for a cluster index
		 * @param clusterIndex the cluster index, used when indexProxy is null
		 * @param attributes the attribute part of the statement
		 */
		private void initLogging(IndexProxyOracle indexProxy, ClusterIndexOracle clusterIndex, String attributes) {
			String logging;
			
			if(Token.hasToken(attributes, "NOLOGGING"))
			{
				logging ="NO";
			} else if(Token.hasToken(attributes, "LOGGING")) {
				logging ="YES";
			} else {
				// An empty string means no explicit setting, so logging is inherited.
				logging ="";
			}
			
			if(indexProxy != null) indexProxy.setLogging(logging);
			else clusterIndex.setLogging(logging);
		}
		private void initLogging(BitmapJoinIndexOracle bitmapIndex, String attributes) {
			
			if(Token.hasToken(attributes, "NOLOGGING")) {
				bitmapIndex.setLogging("NO");
			} else if(Token.hasToken(attributes, "LOGGING")) {
				bitmapIndex.setLogging("YES");
			} else {
				bitmapIndex.setLogging("");
			}
		}
		
		/**
		 * Initialize the ONLINE attribute
		 * 
		 * @param indexProxy the index proxy, or null for a cluster index
		 * @param clusterIndex the cluster index, used when indexProxy is null
		 * @param attributes the attribute part of the statement
		 */
		private void initOnline(IndexProxyOracle indexProxy, ClusterIndexOracle clusterIndex, String attributes) {
			if(Token.hasToken(attributes, "ONLINE")) {
				if(indexProxy != null) indexProxy.setOnline("YES");
				else clusterIndex.setOnline("YES");
			}
		}
		private void initOnline(BitmapJoinIndexOracle bitmapIndex, String attributes) {
			if(Token.hasToken(attributes, "ONLINE")) {
				bitmapIndex.setOnline("YES");
			}
		}
		
		/**
		 * Initialize the ComputeStatistics property
		 * 
		 * @param indexProxy the index proxy, or null for a cluster index
		 * @param clusterIndex the cluster index, used when indexProxy is null
		 * @param attributes the attribute part of the statement
		 */
		private void initComputeStatistics(IndexProxyOracle indexProxy, ClusterIndexOracle clusterIndex, String attributes) {
			if(Token.hasString(attributes, "COMPUTE STATISTICS")) {
				if(indexProxy != null) indexProxy.setComputeStatistics("YES");
				else clusterIndex.setComputeStatistics("YES");
			}
		}
		private void initComputeStatistics(BitmapJoinIndexOracle bitmapIndex, String attributes) {
			if(Token.hasString(attributes, "COMPUTE STATISTICS")) {
				bitmapIndex.setComputeStatistics("YES");
			}
		}
		
		/**
		 * Initialize the Compress property
		 * 
		 * @param indexProxy the index proxy, or null for a cluster index
		 * @param clusterIndex the cluster index, used when indexProxy is null
		 * @param attributes the attribute part of the statement
		 */
		private void initCompress(IndexProxyOracle indexProxy, ClusterIndexOracle clusterIndex, String attributes) {
			String compressVal;
			if(Token.hasToken(attributes, "COMPRESS")) {
				compressVal = Token.getTokenAfter(attributes, "COMPRESS").trim();
				try {
				    int compress = Integer.parseInt(compressVal);
				    if(indexProxy != null) indexProxy.setCompress(compress);
				    else clusterIndex.setCompress(compress);
				}
				catch (NumberFormatException nfe) {
					importLog.addWarning("Wrong COMPRESS format in statement " + statement);
					LOGGER.error("wrong format in SHCreateIndexOracle.initCompress : " + nfe.getMessage());
				}
			}
		}
		private void initCompress(BitmapJoinIndexOracle bitmapIndex, String attributes) {
			String compressVal;
			if(Token.hasToken(attributes, "COMPRESS")) {
				compressVal = Token.getTokenAfter(attributes, "COMPRESS").trim();
				try {
					bitmapIndex.setCompress(Integer.parseInt(compressVal));
				}
				catch (NumberFormatException nfe) {
					importLog.addWarning("Wrong COMPRESS format in statement " + statement);
					LOGGER.error("wrong format in SHCreateIndexOracle.initCompress : " + nfe.getMessage());
				}
			}
		}
		
		/**
		 * Initialize the Sorted Rows property
		 * 
		 * @param indexProxy the index proxy, or null for a cluster index
		 * @param clusterIndex the cluster index, used when indexProxy is null
		 * @param attributes the attribute part of the statement
		 */
		private void initSortedRows(IndexProxyOracle indexProxy, ClusterIndexOracle clusterIndex, String attributes) {
			// NOSORT comes before REVERSE and SORT. A cluster index records only REVERSE, not sort
			// settings.
			if(Token.hasToken(attributes, "NOSORT")) {
				if(indexProxy != null) indexProxy.setSortedRows("NO");
			} else if(Token.hasToken(attributes, "REVERSE")) {
				if(indexProxy != null) indexProxy.setSortedRows("REVERSE");
				else clusterIndex.setReverse("YES");
			} else if(Token.hasToken(attributes, "SORT")) {
				if(indexProxy != null) indexProxy.setSortedRows("SORTED");
			}
		}
		private void initSortedRows(BitmapJoinIndexOracle bitmapIndex, String attributes) {
			if(Token.hasToken(attributes, "NOSORT")) {
				bitmapIndex.setSortedRows("NO");
			} else if(Token.hasToken(attributes, "REVERSE")) {
				bitmapIndex.setSortedRows("REVERSE");
			} else if(Token.hasToken(attributes, "SORT")) {
				bitmapIndex.setSortedRows("SORTED");
			}
		}
		
		/**
		 * Initialize the Parallel property
		 * 
		 * @param indexProxy the index proxy, or null for a cluster index
		 * @param clusterIndex the cluster index, used when indexProxy is null
		 * @param attributes the attribute part of the statement
		 */
		private void initParallel(IndexProxyOracle indexProxy, ClusterIndexOracle clusterIndex, String attributes) {
			String parallelVal;
			
			if(Token.hasToken(attributes, "PARALLEL")) {
				parallelVal = Token.getTokenAfter(attributes, "PARALLEL").trim();
				// PARALLEL on its own is enabled without a degree. A degree is stored only when
				// the next token parses as an integer.
				if(indexProxy != null) {
					indexProxy.setParallel("YES");
					try {
					    Integer.parseInt(parallelVal);
					    indexProxy.setDegree(parallelVal);
					}
					catch (NumberFormatException nfe) {/* DO NOTHING */}
				} else {
					clusterIndex.setParallel("YES");
					try {
					    Integer.parseInt(parallelVal);
					    clusterIndex.setDegree(parallelVal);
					}
					catch (NumberFormatException nfe) {/* DO NOTHING */}
				}
			}
		}
		private void initParallel(BitmapJoinIndexOracle bitmapIndex, String attributes) {
			String parallelVal;
			
			if(Token.hasToken(attributes, "PARALLEL")) {
				bitmapIndex.setParallel("YES");
				parallelVal = Token.getTokenAfter(attributes, "PARALLEL").trim();
				try {
					Integer.parseInt(parallelVal);
					bitmapIndex.setDegree(parallelVal);
				}
				catch (NumberFormatException nfe) {/* DO NOTHING */}
			}
		}
		private String initBitmapPartitioning() {
			String upStmnt = this.statement;
			
			// Bitmap join indexes are checked for LOCAL only. Global partitioning is not parsed
			// for them.
			if(Token.hasToken(this.statement, "LOCAL")) { // check for local partitioning
				bitmapIndex.setLocalPartitioning("YES");
				
				String postLocal = Token.getStringAfterToken(this.statement, "LOCAL");
				
				TableProxyOracle tabProxy = bitmapIndex.getTable();
				// A missing or unpartitioned base table skips the local partition clause. The
				// whole statement is then used as attribute text.
				if((tabProxy == null) || (!tabProxy.getPartitioned().equalsIgnoreCase("YES"))) {
					// table not existing as Proxy in model or not partitioned
					return upStmnt;
				}
				
				String partType = tabProxy.getPartitionList().getPartitionType();
				String subPartType = tabProxy.getPartitionList().getSubpartitionType();
				
				if(Token.startsWithString(postLocal, "STORE IN")) {
					String tabspace;
					if((partType.equalsIgnoreCase("HASH BY QUANTITY")) || (partType.equalsIgnoreCase("HASH BY LIST OF PARTITIONS")) || (subPartType.equalsIgnoreCase("HASH"))) {
						tabspace = Token.getValBetweenBrackets(postLocal, 1);
						
						StringTokenizer tokenizer = new StringTokenizer(tabspace);
						while (tokenizer.hasMoreTokens()) {
							TableSpaceOracle hashSubTabSpace;
							String tabspaceName = Token.getName(tokenizer.nextToken());
							hashSubTabSpace = (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(tabspaceName);
							if(hashSubTabSpace != null) {
								bitmapIndex.setHashSubPartitionsTableSpaces(hashSubTabSpace.getObjectID());
							}
						}
					}
					
					postLocal = Token.getValAfterBrackets(postLocal, 1);
					upStmnt = postLocal;
				}
				
				if(partType.equalsIgnoreCase("RANGE") 
						|| partType.equalsIgnoreCase("LIST") 
						|| partType.equalsIgnoreCase("COMPOSITE BY HASH") 
						|| partType.equalsIgnoreCase("COMPOSITE BY LIST")) {
				
					if(Token.hasToken(postLocal, "PARTITION")) {
						// if there is a statement like: 
						// ( PARTITION p11  
						// (      SUBPARTITION sp1111 TABLESPACE usr 
						// ,      SUBPARTITION sp1112 
						// 	    ))
							
						upStmnt = Token.getValAfterBrackets(postLocal, 1);
						
						String allPartitions = Token.getValBetweenBrackets(postLocal, 1);
						
						StringTokenizer partDe = new StringTokenizer(allPartitions, ",");
						
						int partCount = 0;
						while (partDe.hasMoreTokens()) {
							partCount ++;
							String partDef = partDe.nextToken();
							while(Token.hasOpenBracket(partDef)&&(partDe.hasMoreTokens())) {
								partDef += ", " + partDe.nextToken();
							}
							String partName = Token.getQuotedNameAfterToken(partDef, "PARTITION").trim();
							
							if(!"".equalsIgnoreCase(partName)) {
								// match the index partition with the table partition at the same position
								StorageObjectCollection tabPartitions = (StorageObjectCollection) tabProxy.getPartitions();
								
								// As with table indexes, the nth local partition is matched to the
								// table's nth partition, and surplus entries are ignored.
								if(partCount <= tabPartitions.size()) {
									AbstractStorageObjectOracle tabPart = (AbstractStorageObjectOracle)tabPartitions.getElement(partCount - 1);
									
									initPartitionAttr(partDef, bitmapIndex, tabPart, partName, subPartType);
								}
							}
						}
					}
				} else if(partType.equalsIgnoreCase("HASH BY LIST OF PARTITIONS")) {
					if(Token.hasToken(postLocal, "PARTITION")) {	// if there is a statement like: ( PARTITION p11 TABLESPACE usr , PARTITION p12 ))

						upStmnt = Token.getValAfterBrackets(postLocal, 1);
						
						String allPartitions = Token.getValBetweenBrackets(postLocal, 1);
						
						StringTokenizer partDe = new StringTokenizer(allPartitions, ",");
						
						int partCount = 0;
						while (partDe.hasMoreTokens()) {
							partCount ++;
							String partDef = partDe.nextToken();
							while(Token.hasOpenBracket(partDef)&&(partDe.hasMoreTokens())) {
								partDef += ", " + partDe.nextToken();
							}
							String partName = Token.getQuotedNameAfterToken(partDef, "PARTITION").trim();
							
							if(!"".equalsIgnoreCase(partName)) {
								// now set the name of the partition to the defined Partition names of the table
								StorageObjectCollection hashPartitions = (StorageObjectCollection) tabProxy.getPartitions();
								
								if(partCount <= hashPartitions.size()) {
									HashPartitionOracle hPart = (HashPartitionOracle)hashPartitions.getElement(partCount - 1);
									
									//get the tab space of the Index partition, if any
									TableSpaceOracle IndPartTabSpace = null;
									if(Token.hasToken(partDef, "TABLESPACE")) {
										String tabspaceName = Token.getQuotedNameAfterToken(partDef, "TABLESPACE");
										IndPartTabSpace = (TableSpaceOracle) stoDesign.getTableSpaceSet().getByName(tabspaceName);
										
										if((IndPartTabSpace == null) && (!"SYSTEM".equalsIgnoreCase(tabspaceName)))
										{	// Tablespace not known --> create an empty tabspace
											IndPartTabSpace = stoDesign.getTableSpaceSet().createTableSpace();
											IndPartTabSpace.setName(tabspaceName);
									        design.getRelationalDesign().stampModelObjectDDL(IndPartTabSpace);									
										}
									}
									if(IndPartTabSpace != null	//if a tablespace is defined in the index or name is different
											|| !partName.equals(hPart.getName())) {

										LocalIndexProperties local = stoDesign.getLocalIndexPropertiesSet().getOrCreateLocalIndexPropertiesFor(hPart, bitmapIndex);
										if(local != null) {
											local.setIndex(bitmapIndex);
											if(!partName.equals("TABLESPACE")) {
												local.setPartitionName(partName);
											}
											if(IndPartTabSpace != null) {
												local.setTableSpace(IndPartTabSpace);
											}
										}
									}
								}
							}
						}
					}
				}
			}
			
			return upStmnt;
		}
		
		/** Returns true if the index is exactly for the columns specified in the list of column names - uses the index order
		 * 
		 * @param index the index to check
		 * @param columnNames the column names in index order
		 * @return true if the index columns match the names
		 */
		private boolean isIndexForColumnNames(Index index, List columnNames) {
			Column[] indexColumns = (Column[]) index.getElements();
			// The lengths must match, so a key on (A, B) does not match an index on (A) or on (A,
			// B, C).
			if(indexColumns.length!=columnNames.size()) return false;
			for(int i=0; i<indexColumns.length; i++) {
				// Names are compared by position and ignoring case, so the column order must be
				// the same.
				if(!indexColumns[i].getName().equalsIgnoreCase((String)columnNames.get(i)))
					return false;
			}
			
			return true;
		}
		/** Find the primary key or a unique constraint of the table on exactly the columns in the list, using the same order
		 * 
		 * @param table the table to search
		 * @param columnNames the column names in index order
		 * @return the matching key or null
		 */
		private Index getUniqueIndexForColumnNames(Table table, List columnNames) {
			// The primary key is preferred over unique constraints when both cover the same
			// columns.
			Index pk = (Index)table.getPK();
			if(pk!=null && isIndexForColumnNames(pk, columnNames)) {
				return pk;
			}
			Index[] keys = (Index[])table.getKeys();
			for(int i=0; i<keys.length; i++) {
				// Only keys in the "Unique Constraint" state are considered. Plain indexes, even
				// unique ones, are never returned.
				if(keys[i].getIndexState().equalsIgnoreCase("Unique Constraint") && isIndexForColumnNames(keys[i], columnNames))
					return keys[i];
			}
			return null;
		}
	}
