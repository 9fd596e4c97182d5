/*
 * Parses SQL Server EXEC sp_addextendedproperty statements from an imported DDL script and applies
 * them to the design model, passing every other statement to the next handler in the chain. handle
 * strips carriage returns. createExtProperties then splits the argument list on commas outside
 * single quotes and routes on the first argument. An MS_Description property becomes an RDBMS
 * comment on a table, view, column, index, constraint, trigger, procedure, default or rule. Any
 * other property is handed as name and value to setProps on a table, view, column, index or index
 * on view. The parsed texts and the objects found are kept in instance fields that each statement
 * overwrites, and any exception raised while parsing is caught in handle and the statement is
 * recorded as failed.
 */
package oracle.dbtools.crest.imports.ddl.sqlserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.storage.StorageObjectPlaceHolder;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.ColumnProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.DefaultSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexOnViewSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.IndexProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.PKProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.RuleSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StorageDesignSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.StoredProcedureSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySetSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TableViewProxySqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.TriggerSqlServer;
import oracle.dbtools.crest.model.design.storage.sqlserver.UniqueProxySqlServer;
import oracle.dbtools.crest.util.logging.Logger;

/**
 * Handles statements like<br>
 * <code>EXEC sp_addextendedproperty @Name, @Value, @Level0Type, @Level0Name, @Level1Type, @Level1Name, @Level2Type, @Level2Name
 * -- adds an extended property to a database object
 * </code><br>
 */
public class SHExtendedPropertiesSqlServer extends DDLStatementHandlerSqlServer {

	/**
	 * The remaining fields hold the parsed argument texts and the model objects found for the
	 * statement being handled; each handled statement reassigns the ones it uses, so nothing
	 * carries meaning between statements.
	 */
	private static final Logger LOGGER = new Logger(SHExtendedPropertiesSqlServer.class);
	private String propertyName;
	private String propertyValue;
	/**
	 * Type texts such as object and object2 keep their single quotes and are compared with
	 * literals like 'table'; the name fields are unquoted where the code passes them through
	 * Token.getValBetweenQuotationMarks.
	 */
	private String object;
	private String objectName;
	private Table table;
    private TableProxySqlServer tableProxy;
	private TableView view;
	private TableViewProxySqlServer viewProxy;
	private ColumnProxySqlServer columnProxy;
	private IndexProxySqlServer indexProxy;
	private IndexOnViewSqlServer indexOnView;
	private String object2;
	private String objectName2;

	public SHExtendedPropertiesSqlServer(Design design) {
		super(design);
	}

    @Override
    public void handle(String s) {
        // Only the cleared text is tested and parsed; the failure log and nextHandler both receive
        // the original text.
        String cleared = clearCR(s);
        if (Token.startsWithString(cleared, "EXEC sp_addextendedproperty")) {
            try {
				createExtProperties(cleared);

                // Reached even when createExtProperties changed nothing, for example when there is
                // no storage design or the argument count matches no branch.
                importLog.incrementImportedStatements();
            } catch (Exception e) {
                // Exception is caught, so a NullPointerException from a failed lookup or a
                // NoSuchElementException from too few arguments ends up here rather than stopping
                // the import.
                LOGGER.error(" Parsing " + cleared + " for SQL Server failed!", e);
				importLog.addFailedStatement(FormatCR(s, "\n"));
            }
        } else {
            // Chain of responsibility: statements this handler does not recognise go on to the
            // next handler unchanged.
            nextHandler(s);
        }
    }

	private void createExtProperties(String s) {
		// Every double quote is removed, so double-quoted identifiers become bare names; single
		// quotes are kept because the argument split and all type comparisons depend on them.
		statement = s.replaceAll("\"", "");

		RDBMSSite selectedRDBMSSite = design.getSelectedRDBMSSite();
		StorageDesignSqlServer storageDesign = (StorageDesignSqlServer) design.getStorageDesign(selectedRDBMSSite);
		// With no storage design for the selected site the statement is silently skipped, yet
		// handle still counts it as imported.
		if (storageDesign != null) {
			String args = markArgumentBreaks(Token.getStringAfter(statement, "sp_addextendedproperty").trim());
			StringTokenizer tokenizer = new StringTokenizer(args, "\0");
			// Taken before the first token is consumed, so it is the full argument count including
			// the property name.
			int argCount = tokenizer.countTokens();
			// Everything after the procedure name is split on commas outside single-quoted text,
			// so a description or object name that contains a comma stays one argument. The first
			// token is consumed by this test, so initComments sees one token fewer than the
			// argument count, while the other branches get a fresh tokenizer.
			if (tokenizer.nextToken().trim().equalsIgnoreCase("'MS_Description'")){
				initComments(tokenizer, storageDesign);
			} else if(argCount==6){
				initWithoutColumn(new StringTokenizer(args, "\0"), storageDesign);
			} else if(argCount==8){
				initWithColumn(new StringTokenizer(args, "\0"), storageDesign);
			}
		}
	}

	/**
	 * Sets a description comment; the tokenizer arrives with the property name already consumed,
	 * and the remaining argument pairs are read as level type and level name.
	 */
	private void initComments(StringTokenizer tokenizer, StorageDesignSqlServer storageDesign) {
		// Adds back the consumed name token, so nrTokens equals the full argument count; for
		// 'MS_Description','text','user','dbo','table','T' countTokens gives 5 and nrTokens is 6.
		int nrTokens = tokenizer.countTokens()+1;
		// The second argument is the comment text itself.
		String comment = Token.getValBetweenQuotationMarks(Token.cutN(tokenizer.nextToken().trim()));
		// Four arguments mean a single type/name pair naming the object directly.
		if(nrTokens==4){
			object = tokenizer.nextToken().trim();
			object = Token.cutN(object);
			objectName = tokenizer.nextToken().trim();
			objectName = Token.cutN(objectName);
			objectName = Token.getValBetweenQuotationMarks(objectName);
			if(object.equalsIgnoreCase("'table'")){
				// The storage proxy is preferred and is also flagged as having a changed comment;
				// the relational table is used only when no proxy has that name, and gets the
				// comment without a flag.
				tableProxy = ((TableProxySetSqlServer) storageDesign.getTableProxySet()).getByName(objectName);
				if(tableProxy!=null){
					tableProxy.setCommentInRDBMS(comment);
					tableProxy.setCommentInRDBMSChanged(true);
				} else {
					table = (Table) design.getDesign().getRelationalDesign().getTableSet().getByName(objectName);
					if(table!=null){
						table.setCommentInRDBMS(comment);
					}
				}
			} else if (object.equalsIgnoreCase("'view'")){
				viewProxy = ((TableViewProxySetSqlServer) storageDesign.getTableViewProxySet()).getByName(objectName);
				if(viewProxy!=null){
					viewProxy.setCommentInRDBMS(comment);
					viewProxy.setCommentInRDBMSChanged(true);
				} else {
					view = (TableView) design.getDesign().getRelationalDesign().getTableViewSet().getByName(objectName);
					if(view!=null){
						view.setCommentInRDBMS(comment);
					}
				}
			} else if (object.equalsIgnoreCase("'procedure'")){
				// Procedures, defaults and rules exist only in the storage design, so there is no
				// relational fallback and no changed flag for them.
				StoredProcedureSqlServer storedProc = (StoredProcedureSqlServer) storageDesign.getStoredProcedureSet().getByName(objectName);
				if(storedProc!=null){
					storedProc.setCommentInRDBMS(comment);
				}
			} else if (object.equalsIgnoreCase("'default'")){
				DefaultSqlServer defaultSql = (DefaultSqlServer) storageDesign.getDefaultSet().getByName(objectName);
				if(defaultSql!=null){
					defaultSql.setCommentInRDBMS(comment);
				}
			} else if (object.equalsIgnoreCase("'rule'")){
				RuleSqlServer rule = (RuleSqlServer) storageDesign.getRuleSet().getByName(objectName);
				if(rule!=null){
					rule.setCommentInRDBMS(comment);
				}
			}
		} else if(nrTokens==6){
			object = tokenizer.nextToken().trim();
			object = Token.cutN(object);
			objectName = tokenizer.nextToken().trim();
			objectName = Token.cutN(objectName);
			objectName = Token.getValBetweenQuotationMarks(objectName);
			object2 = tokenizer.nextToken().trim();
			object2 = Token.cutN(object2);
			objectName2 = tokenizer.nextToken().trim();
			objectName2 = Token.cutN(objectName2);
			objectName2 = Token.getValBetweenQuotationMarks(objectName2);
			// When the first level is 'user', the second pair names the object itself and is
			// dispatched exactly as in the four-argument case, but with object2 and objectName2.
			if(object.equalsIgnoreCase("'user'")) {
				if(object2.equalsIgnoreCase("'table'")){
					tableProxy = ((TableProxySetSqlServer) storageDesign.getTableProxySet()).getByName(objectName2);
					if(tableProxy!=null){
						tableProxy.setCommentInRDBMS(comment);
						tableProxy.setCommentInRDBMSChanged(true);
					} else {
						table = (Table) design.getDesign().getRelationalDesign().getTableSet().getByName(objectName2);
						if(table!=null){
							table.setCommentInRDBMS(comment);
						}
					}
				} else if (object2.equalsIgnoreCase("'view'")){
					viewProxy = ((TableViewProxySetSqlServer) storageDesign.getTableViewProxySet()).getByName(objectName2);
					if(viewProxy!=null){
						viewProxy.setCommentInRDBMS(comment);
						viewProxy.setCommentInRDBMSChanged(true);
					} else {
						view = (TableView) design.getDesign().getRelationalDesign().getTableViewSet().getByName(objectName2);
						if(view!=null){
							view.setCommentInRDBMS(comment);
						}
					}
				} else if (object2.equalsIgnoreCase("'procedure'")){
					StoredProcedureSqlServer storedProc = (StoredProcedureSqlServer) storageDesign.getStoredProcedureSet().getByName(objectName2);
					if(storedProc!=null){
						storedProc.setCommentInRDBMS(comment);
					}
				} else if (object2.equalsIgnoreCase("'default'")){
					DefaultSqlServer defaultSql = (DefaultSqlServer) storageDesign.getDefaultSet().getByName(objectName2);
					if(defaultSql!=null){
						defaultSql.setCommentInRDBMS(comment);
					}
				} else if (object2.equalsIgnoreCase("'rule'")){
					RuleSqlServer rule = (RuleSqlServer) storageDesign.getRuleSet().getByName(objectName2);
					if(rule!=null){
						rule.setCommentInRDBMS(comment);
					}
				}
			} else if (object.equalsIgnoreCase("'table'")){
				tableProxy = ((TableProxySetSqlServer) storageDesign.getTableProxySet()).getByName(objectName);
				// Both the proxy and the relational table are looked up at once because every
				// fallback below needs the relational table.
				table = (Table) design.getDesign().getRelationalDesign().getTableSet().getByName(objectName);
				if(object2.equalsIgnoreCase("'column'")){
					if(tableProxy!=null){
						// This local shadows the columnProxy field, which stays untouched here.
						ColumnProxy columnProxy = tableProxy.getColumnProxyByName(objectName2);
						if(columnProxy!=null){
							columnProxy.setCommentInRDBMS(comment);
							columnProxy.setCommentInRDBMSChanged(true);
						} else {
							if(table!=null){
								// Fallback scan over the table's elements by case-insensitive
								// name; only the first match gets the comment.
								ContainedObject[] elements = table.getElements();
								for (int i = 0; i < elements.length; i++) {
									ContainedObject containedObject = elements[i];
									if(containedObject.getName().equalsIgnoreCase(objectName2)){
										containedObject.setCommentInRDBMS(comment);
										break;
									}
								}
							}
						}
					} else {
						if(table!=null){
							ContainedObject[] elements = table.getElements();
							for (int i = 0; i < elements.length; i++) {
								ContainedObject containedObject = elements[i];
								if(containedObject.getName().equalsIgnoreCase(objectName2)){
									containedObject.setCommentInRDBMS(comment);
									break;
								}
							}						
						}
					}
				} else if(object2.equalsIgnoreCase("'index'")){
					if(tableProxy!=null){
						IndexProxy[] indexProxies = tableProxy.getIndexProxies();
						boolean found = false;
						for (int i = 0; i < indexProxies.length; i++) {
							if(indexProxies[i].getName().equalsIgnoreCase(objectName2)){
								indexProxies[i].setCommentInRDBMS(comment);
								indexProxies[i].setCommentInRDBMSChanged(true);
								found = true;
								break;
							}
						}
						if(!found){
							if(table!=null){
								@SuppressWarnings("unchecked")
								ArrayList<Index> indexes = elementsOf(table.getIndexes());
								for (Index index : indexes) {
									if(index.getName().equalsIgnoreCase(objectName2)){
										index.setCommentInRDBMS(comment);
										break;
									}
								}
							}
						}
					} else {
						if(table!=null){
							@SuppressWarnings("unchecked")
							ArrayList<Index> indexes = elementsOf(table.getIndexes());
							for (Index index : indexes) {
								if(index.getName().equalsIgnoreCase(objectName2)){
									index.setCommentInRDBMS(comment);
									break;
								}
							}
						}
					}
				} else if(object2.equalsIgnoreCase("'constraint'")){
					if(tableProxy!=null){
						boolean found = false;
						@SuppressWarnings("unchecked")
						ArrayList<PKProxySqlServer> pks = elementsOf(tableProxy.getPkeys());
						for (PKProxySqlServer pkProxy : pks) {
							if(pkProxy.getName().equalsIgnoreCase(objectName2)){
								pkProxy.setCommentInRDBMS(comment);
								pkProxy.setCommentInRDBMSChanged(true);
								found = true;
								break;
							}
						}
						if(!found){
							@SuppressWarnings("unchecked")
							ArrayList<UniqueProxySqlServer> uks = elementsOf(tableProxy.getUkeys());
							for (UniqueProxySqlServer ukProxy : uks) {
								if(ukProxy.getName().equalsIgnoreCase(objectName2)){
									ukProxy.setCommentInRDBMS(comment);
									ukProxy.setCommentInRDBMSChanged(true);
									found = true;
									break;
								}
							}							
						}
						// found is set only by the proxy loops, so when neither proxy list
						// matched, both relational lists are searched in turn.
						if(!found){
							if(table!=null){
								@SuppressWarnings("unchecked")
								ArrayList<Index> indexes = elementsOf(table.getPKeys());
								for (Index index : indexes) {
									if(index.getName().equalsIgnoreCase(objectName2)){
										index.setCommentInRDBMS(comment);
										break;
									}
								}
							}
						}
						if(!found){
							if(table!=null){
								@SuppressWarnings("unchecked")
								ArrayList<Index> indexes = elementsOf(table.getUKeys());
								for (Index index : indexes) {
									if(index.getName().equalsIgnoreCase(objectName2)){
										index.setCommentInRDBMS(comment);
										break;
									}
								}
							}
						}
					} else {
						// Without a table proxy only the relational primary keys are searched.
						if(table!=null){
							@SuppressWarnings("unchecked")
							ArrayList<Index> indexes = elementsOf(table.getPKeys());
							for (Index index : indexes) {
								if(index.getName().equalsIgnoreCase(objectName2)){
									index.setCommentInRDBMS(comment);
									break;
								}
							}
						}
					}
				} else if(object2.equalsIgnoreCase("'trigger'")){
					if(tableProxy!=null){
						ArrayList<TriggerSqlServer> triggers = elementsOf(tableProxy.getTriggers());
						for (TriggerSqlServer triggerProxy : triggers) {
							if(triggerProxy.getName().equalsIgnoreCase(objectName2)){
								triggerProxy.setCommentInRDBMS(comment);
								break;
							}
						}
					}
				}
				
			} else if (object.equalsIgnoreCase("'view'")){
				viewProxy = ((TableViewProxySetSqlServer) storageDesign.getTableViewProxySet()).getByName(objectName);
				if(viewProxy!=null && object2.equalsIgnoreCase("'index'")){
					ArrayList<IndexOnViewSqlServer> indexesOnView = elementsOf(viewProxy.getIndexesOnView());
					for (IndexOnViewSqlServer indexOnViewProxy : indexesOnView) {
						if(indexOnViewProxy.getName().equalsIgnoreCase(objectName2)){
							indexOnViewProxy.setCommentInRDBMS(comment);
							break;
						}
					}
				} else if(viewProxy!=null && object2.equalsIgnoreCase("'trigger'")){
					if(viewProxy!=null){
						ArrayList<TriggerSqlServer> triggers = elementsOf(viewProxy.getTriggers());
						for (TriggerSqlServer triggerProxy : triggers) {
							if(triggerProxy.getName().equalsIgnoreCase(objectName2)){
								triggerProxy.setCommentInRDBMS(comment);
								break;
							}
						}
					}

				}
			}
		} else if(nrTokens==8){
			// Values are discarded; these calls only advance past the level-0 type and name.
			tokenizer.nextToken().trim();//level0.type
			tokenizer.nextToken().trim();//level0.name
			object = tokenizer.nextToken().trim();
			object = Token.cutN(object);
			objectName = tokenizer.nextToken().trim();
			objectName = Token.cutN(objectName);
			objectName = Token.getValBetweenQuotationMarks(objectName);
			object2 = tokenizer.nextToken().trim();
			object2 = Token.cutN(object2);
			objectName2 = tokenizer.nextToken().trim();
			objectName2 = Token.cutN(objectName2);
			objectName2 = Token.getValBetweenQuotationMarks(objectName2);
			if(object.equalsIgnoreCase("'table'")) {
				tableProxy = ((TableProxySetSqlServer) storageDesign.getTableProxySet()).getByName(objectName);
				table = (Table) design.getDesign().getRelationalDesign().getTableSet().getByName(objectName);
				if(object2.equalsIgnoreCase("'column'")){
					if(tableProxy!=null){
						ColumnProxy columnProxy = tableProxy.getColumnProxyByName(objectName2);
						if(columnProxy!=null){
							columnProxy.setCommentInRDBMS(comment);
							columnProxy.setCommentInRDBMSChanged(true);
						} else {
							if(table!=null){
								ContainedObject[] elements = table.getElements();
								for (int i = 0; i < elements.length; i++) {
									ContainedObject containedObject = elements[i];
									if(containedObject.getName().equalsIgnoreCase(objectName2)){
										containedObject.setCommentInRDBMS(comment);
										break;
									}
								}							
							}
						}
					} else {
						if(table!=null){
							ContainedObject[] elements = table.getElements();
							for (int i = 0; i < elements.length; i++) {
								ContainedObject containedObject = elements[i];
								if(containedObject.getName().equalsIgnoreCase(objectName2)){
									containedObject.setCommentInRDBMS(comment);
									break;
								}
							}						
						}
					}
				} else if(object2.equalsIgnoreCase("'index'")){
					if(tableProxy!=null){
						IndexProxy[] indexProxies = tableProxy.getIndexProxies();
						boolean found = false;
						for (int i = 0; i < indexProxies.length; i++) {
							if(indexProxies[i].getName().equalsIgnoreCase(objectName2)){
								indexProxies[i].setCommentInRDBMS(comment);
								indexProxies[i].setCommentInRDBMSChanged(true);
								found = true;
								break;
							}
						}
						if(!found){
							if(table!=null){
								@SuppressWarnings("unchecked")
								ArrayList<Index> indexes = elementsOf(table.getIndexes());
								for (Index index : indexes) {
									if(index.getName().equalsIgnoreCase(objectName2)){
										index.setCommentInRDBMS(comment);
										break;
									}
								}
							}
						}
					} else {
						if(table!=null){
							@SuppressWarnings("unchecked")
							ArrayList<Index> indexes = elementsOf(table.getIndexes());
							for (Index index : indexes) {
								if(index.getName().equalsIgnoreCase(objectName2)){
									index.setCommentInRDBMS(comment);
									break;
								}
							}
						}
					}
				} else if(object2.equalsIgnoreCase("'constraint'")){
					if(tableProxy!=null){
						boolean found = false;
						@SuppressWarnings("unchecked")
						ArrayList<PKProxySqlServer> pks = elementsOf(tableProxy.getPkeys());
						for (PKProxySqlServer pkProxy : pks) {
							if(pkProxy.getName().equalsIgnoreCase(objectName2)){
								pkProxy.setCommentInRDBMS(comment);
								pkProxy.setCommentInRDBMSChanged(true);
								found = true;
								break;
							}
						}
						if(!found){
							@SuppressWarnings("unchecked")
							ArrayList<UniqueProxySqlServer> uks = elementsOf(tableProxy.getUkeys());
							for (UniqueProxySqlServer ukProxy : uks) {
								if(ukProxy.getName().equalsIgnoreCase(objectName2)){
									ukProxy.setCommentInRDBMS(comment);
									ukProxy.setCommentInRDBMSChanged(true);
									found = true;
									break;
								}
							}							
						}
						if(!found){
							if(table!=null){
								@SuppressWarnings("unchecked")
								ArrayList<Index> indexes = elementsOf(table.getPKeys());
								for (Index index : indexes) {
									if(index.getName().equalsIgnoreCase(objectName2)){
										index.setCommentInRDBMS(comment);
										break;
									}
								}
							}
						}
						if(!found){
							if(table!=null){
								@SuppressWarnings("unchecked")
								ArrayList<Index> indexes = elementsOf(table.getUKeys());
								for (Index index : indexes) {
									if(index.getName().equalsIgnoreCase(objectName2)){
										index.setCommentInRDBMS(comment);
										break;
									}
								}
							}
						}
					} else {
						if(table!=null){
							@SuppressWarnings("unchecked")
							ArrayList<Index> indexes = elementsOf(table.getPKeys());
							for (Index index : indexes) {
								if(index.getName().equalsIgnoreCase(objectName2)){
									index.setCommentInRDBMS(comment);
									break;
								}
							}
						}
					}
				} else if(object2.equalsIgnoreCase("'trigger'")){
					if(tableProxy!=null){
						ArrayList<TriggerSqlServer> triggers = elementsOf(tableProxy.getTriggers());
						for (TriggerSqlServer triggerProxy : triggers) {
							if(triggerProxy.getName().equalsIgnoreCase(objectName2)){
								triggerProxy.setCommentInRDBMS(comment);
								break;
							}
						}
					}
				} 
				
			} else if (object.equalsIgnoreCase("'view'")){
				viewProxy = ((TableViewProxySetSqlServer) storageDesign.getTableViewProxySet()).getByName(objectName);
				if(viewProxy!=null && object2.equalsIgnoreCase("'index'")){
					ArrayList<IndexOnViewSqlServer> indexesOnView = elementsOf(viewProxy.getIndexesOnView());
					for (IndexOnViewSqlServer indexOnViewProxy : indexesOnView) {
						if(indexOnViewProxy.getName().equalsIgnoreCase(objectName2)){
							indexOnViewProxy.setCommentInRDBMS(comment);
							break;
						}
					}
				} else if(viewProxy!=null && object2.equalsIgnoreCase("'trigger'")){
					if(viewProxy!=null){
						ArrayList<TriggerSqlServer> triggers = elementsOf(viewProxy.getTriggers());
						for (TriggerSqlServer triggerProxy : triggers) {
							if(triggerProxy.getName().equalsIgnoreCase(objectName2)){
								triggerProxy.setCommentInRDBMS(comment);
								break;
							}
						}
					}

				}
			}
		}
	}

	/**
	 * Reads a six-argument non-description property: name, value, a skipped level-0 pair, then the
	 * level-1 type and name that select the table or view.
	 */
	private void initWithoutColumn(StringTokenizer tokenizer, StorageDesignSqlServer storageDesign) {
		propertyName = tokenizer.nextToken().trim();
		propertyName = Token.cutN(propertyName);
		propertyName = Token.getValBetweenQuotationMarks(propertyName);
		propertyValue = tokenizer.nextToken().trim();
		propertyValue = Token.cutN(propertyValue);
		propertyValue = Token.getValBetweenQuotationMarks(propertyValue);
		
		// Skips the level-0 type and name.
		tokenizer.nextToken();
		tokenizer.nextToken();
		object = tokenizer.nextToken().trim();
		objectName = tokenizer.nextToken().trim();
		object = Token.cutN(object);
		// objectName goes through Token.cutN only, not Token.getValBetweenQuotationMarks, and is
		// upper-cased at the call below.
		objectName = Token.cutN(objectName);
		// Types other than 'table' and 'view' are ignored.
		if(object.equalsIgnoreCase("'table'")){
			setTableProps(propertyName, propertyValue, objectName.toUpperCase(), storageDesign);
		} else if (object.equalsIgnoreCase("'view'")){
			setViewProps(propertyName, propertyValue, objectName.toUpperCase(), storageDesign);
		}
	}

	/**
	 * Looks the index up by name across the whole index-on-view set, without the view name; a
	 * missing name throws NullPointerException, which handle records as a failed statement.
	 */
	private void setIndexOnView(String name, String value, String objectName2, StorageDesignSqlServer storageDesign) {
		indexOnView = (IndexOnViewSqlServer) storageDesign.getIndexOnViewSet().getByName(objectName2);
		// Name and value reach the object through two separate setProps calls, name first.
		indexOnView.setProps(name);
		indexOnView.setProps(value);
	}

	/**
	 * Two-step lookup: the relational table by name, then its storage proxy by object ID; if
	 * either is missing a NullPointerException follows and handle marks the statement failed.
	 */
	private void setTableProps(String name, String value, String objectName2, StorageDesignSqlServer storageDesign) {
		table = (Table) design.getDesign().getRelationalDesign().getTableSet().getByName(objectName2);
        tableProxy = (TableProxySqlServer) storageDesign.getTableProxySet().getProxy(table.getObjectID());
		tableProxy.setProps(name);
		tableProxy.setProps(value);
	}

	/**
	 * Same two-step lookup as setTableProps, applied to views.
	 */
	private void setViewProps(String name, String value, String objectName2, StorageDesignSqlServer storageDesign) {
		view = (TableView) design.getDesign().getRelationalDesign().getTableViewSet().getByName(objectName2);
        viewProxy = (TableViewProxySqlServer) storageDesign.getTableViewProxySet().getProxy(view.getObjectID());
		viewProxy.setProps(name);
		viewProxy.setProps(value);
	}

	/**
	 * Reads an eight-argument non-description property: name, value, a skipped level-0 pair, then
	 * the level-1 and level-2 type/name pairs.
	 */
	private void initWithColumn(StringTokenizer tokenizer, StorageDesignSqlServer storageDesign) {
		propertyName = tokenizer.nextToken().trim();
		propertyName = Token.cutN(propertyName);
		propertyName = Token.getValBetweenQuotationMarks(propertyName);
		propertyValue = tokenizer.nextToken().trim();
		propertyValue = Token.cutN(propertyValue);
		propertyValue = Token.getValBetweenQuotationMarks(propertyValue);

		tokenizer.nextToken();
		tokenizer.nextToken();
		object = tokenizer.nextToken().trim();
		objectName = tokenizer.nextToken().trim();
		object2 = tokenizer.nextToken().trim();
		objectName2 = tokenizer.nextToken().trim();

		object = Token.cutN(object);
		objectName = Token.cutN(objectName);
		object2 = Token.cutN(object2);
		objectName2 = Token.cutN(objectName2);
		objectName = Token.getValBetweenQuotationMarks(objectName);
		objectName2 = Token.getValBetweenQuotationMarks(objectName2);
	
		// The level-1 type is tested first, so a 'Schema-bound View' statement always goes to the
		// index on view whatever its level-2 type is.
		if(object.equalsIgnoreCase("'Schema-bound View'")){
			setIndexOnView(propertyName, propertyValue, objectName2.toUpperCase(), storageDesign);
		} else if(object2.equalsIgnoreCase("'column'")){
			setColumnProps(propertyName, propertyValue, objectName2.toUpperCase(), storageDesign);
		} else if(object2.equalsIgnoreCase("'index'")){
			setTableIndexProps(propertyName, propertyValue, objectName2.toUpperCase(), storageDesign);
		}
	}

	/**
	 * Finds the index proxy by name across the whole storage design; a missing name throws
	 * NullPointerException, which handle catches.
	 */
	private void setTableIndexProps(String name, String value, String objectName2, StorageDesignSqlServer storageDesign) {
		indexProxy = (IndexProxySqlServer) storageDesign.getIndexProxySet().getByName(objectName2);
		indexProxy.setProps(name);
		indexProxy.setProps(value);
	}

	/**
	 * Finds the column proxy by column name alone across the whole column proxy set, then passes
	 * name and value through setProps.
	 */
	private void setColumnProps(String name, String value, String objectName2, StorageDesignSqlServer storageDesign) {
		columnProxy = ((ColumnProxySetSqlServer) storageDesign.getColumnProxySet()).getByName(objectName2);
		columnProxy.setProps(name);
		columnProxy.setProps(value);
	}

	/**
	 * The arguments with each comma outside single-quoted text replaced by a NUL separator.
	 */
	private static String markArgumentBreaks(String args) {
		// Sized to the input because every character maps to exactly one output character.
		StringBuilder sb = new StringBuilder(args.length());
		boolean inQuotes = false;
		for (char c : args.toCharArray()) {
			// Each single quote flips the state, so a doubled quote inside text flips twice and
			// leaves it unchanged: in 'it''s, ok' the comma stays in the text.
			if (c == '\'') {
				inQuotes = !inQuotes;
			}
			// Example: 'Note', 'a, b' becomes 'Note'␀ 'a, b', so StringTokenizer yields two
			// tokens. StringTokenizer also drops empty tokens, so a,,b counts as two arguments,
			// not three.
			sb.append(c == ',' && !inQuotes ? '\0' : c);
		}
		return sb.toString();
	}

	/**
	 * The objects of a collection, with each placeholder replaced by the object it stands for.
	 */
	private static ArrayList elementsOf(ModelObjectSet collection) {
		// A raw list is returned and callers assign it to typed lists unchecked, so an element of
		// the wrong type would only surface as a ClassCastException inside the caller's for-each
		// loop.
		ArrayList elements = new ArrayList();
		for (Iterator it = collection.iterator(); it.hasNext();) {
			Object element = it.next();
			if (element instanceof DesignObjectPlaceHolder) {
				element = ((DesignObjectPlaceHolder) element).getObject();
			} else if (element instanceof StorageObjectPlaceHolder) {
				element = ((StorageObjectPlaceHolder) element).getObject();
			}
			elements.add(element);
		}
		return elements;
	}
}
