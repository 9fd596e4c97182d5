package oracle.dbtools.migration.teradata.parser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;
import java.util.regex.Pattern;

import org.antlr.runtime.Token;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.Tree;
import org.antlr.runtime.tree.TreeAdaptor;
import org.antlr.runtime.tree.TreeIterator;
import org.antlr.stringtemplate.StringTemplate;
import org.antlr.stringtemplate.StringTemplateGroup;

/**
 * Obtained only through getInstance, since the constructor is private; the static initializer
 * fills the type-name and character-set tables once per class load, independent of reset.
 */
public class TDTranslationHelper {

	// / Methods to handle general requirements

	public synchronized static TDTranslationHelper getInstance() {

		if (_instance == null) {
			_instance = new TDTranslationHelper();
			_alias = new AliasGenerator();
		}
		return _instance;
	}

	/**
	 * Drops the static instance and alias generator, so the next getInstance builds a new helper,
	 * reloads the template group and needs its adaptor set again. _parser is static and is not
	 * cleared here, so it survives a reset.
	 */
	public synchronized void reset() {
		_instance = null;
		_alias = null;
	}

	/**
	 * Sets the parser
	 * 
	 * @param parser
	 */
	public synchronized void setParser(TeradataParserMain parser) {
		// _parser is a static field, so the value set through any instance is shared by all of
		// them and stays after reset.
		_parser = parser;
	}

	/**
	 * Sets the tree adapter
	 * 
	 * @param adaptor
	 */
	public void setTreeAdapter(TreeAdaptor adaptor) {
		// Node creation and tree copying in this class go through this adaptor, so it must be set
		// on the current instance before any rewrite runs; unlike setParser it is stored per
		// instance and is not synchronized.
		_adaptor = adaptor;
	}

	/**
	 * Returns false if one of the operands contains a subquery.
	 * 
	 * @param leftOperand
	 * @param rightOperand
	 * @return
	 */
	public boolean isOverlapsIntervalTypeSupported(TDWalkerTree leftOperand,
			TDWalkerTree rightOperand) {

		// With either operand null the check is skipped and true is returned. Otherwise
		// getRootNodeForType searches each operand depth-first for a type-706 node not flagged as
		// ignored; finding one in either operand makes the result false.
		boolean supported = true;

		if (leftOperand != null && rightOperand != null) {
			supported = getRootNodeForType(leftOperand, 706) == null
					&& getRootNodeForType(rightOperand, 706) == null;
		}

		return supported;
	}
	
	/**
	 * True only for a non-null node whose parent exists and has type 988; the -911 sentinel stands
	 * in for a missing parent so the comparison fails. Example: a root node with no parent yields
	 * false, as does a null node.
	 */
	public boolean has_OBJECT_NAME_Parent(TDWalkerTree node){
		
		boolean exists_OBJECT_NAME_Parent = false;
		TDWalkerTree parent = null;
		int parentType = -911;
		
		if(node != null){
			parent = (TDWalkerTree) node.getParent();
			if(parent != null){
				parentType = parent.getType();
			}
			exists_OBJECT_NAME_Parent = parentType == 988;
		}
		
		return exists_OBJECT_NAME_Parent;
	}


	/**
	 * Decodes each template in the list through the private overload, which splits it on the
	 * delimiter and decodes every hex group with the given character set, then concatenates the
	 * pieces in list order and wraps the whole in single quotes as an SQL string literal.
	 */
	public String getJavaStringFromUnicode(
			ArrayList<StringTemplate> hexCharacters, StringTemplate delimiter,
			StringTemplate charSetName) {

		String javaString = null;

		if (hexCharacters != null && delimiter != null && charSetName != null) {
			StringBuilder builder = new StringBuilder();
			String delim = delimiter.toString();

			for (int i = 0; i < hexCharacters.size(); i++) {
				builder.append(getJavaStringFromUnicode(hexCharacters.get(i), delim,
						charSetName));
			}

			javaString = builder.toString();
		}

		return "'" + javaString + "'";
	}

	/**
	 * Returns java encoded string from a given hex representation
	 * 
	 * @param hexRepresentation
	 * @param charSetName
	 * @return
	 */

	public String getJavaStringFromHex(StringTemplate hexRepresentation,
			StringTemplate charSetName) {

		String charSet = null, javaString = null;
		byte[] byteArray = null;

		// Either input null gives null rather than an empty string, and no character-set lookup is
		// attempted.
		if (hexRepresentation == null || charSetName == null) {
			return javaString;
		}

		// The Teradata character-set name is mapped to a Java charset name with any single quotes
		// stripped, and the hex text is read two digits per byte. Example: hex 4142 with LATIN
		// maps to ISO8859_1 and decodes to the bytes 65 and 66, giving AB.
		charSet = getJavaEncodingForTeradataEncoding(charSetName.toString())
				.replaceAll("'", "");
		
		byteArray = hexToBytes(hexRepresentation.toString());

		try {
			// An unsupported charset name prints the stack trace and leaves the result null
			// instead of propagating the exception to the caller.
			javaString = new String(byteArray, charSet);
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

		return javaString;
	}

	/**
	 * Turns a statement whose FROM lists more than one table into one that keeps only the target
	 * table in FROM and moves every other table into an EXISTS subquery in WHERE. Child 0 is the
	 * target when its type is 988 or 944; a type-946 child is the statement alias and a type-394
	 * child is FROM. Type 833 statements also get their SET value checked and possibly rewritten,
	 * which can end in a TDTranslationLimitationException of kind OTHERS after the tree has
	 * already been changed.
	 */
	public void rewriteStatementWithExistsCondition(TDWalkerTree statement)
			throws TDTranslationLimitationException {

		TDWalkerTree updateTarget = null;
		TDWalkerTree fromClause = null;
		TDWalkerTree where = null;
		TDWalkerTree aliasName = null;
		TDWalkerTree fromTarget = null;

		int index = -911 ;

		if (statement == null) {
			return;
		}

		int stmtType = statement.getType();
		// The statement must have at least one child; a first child of any type other than 988 or
		// 944 is treated as having no explicit target.
		updateTarget = (TDWalkerTree) statement.getChild(0);
		int type = updateTarget.getType();
		if (type != 988 && type != 944) {
			updateTarget = null;
		}

		aliasName = (TDWalkerTree) statement.getFirstChildWithType(946);
		fromClause = (TDWalkerTree) statement.getFirstChildWithType(394);

		// A FROM with one entry needs no rewrite; a missing FROM, an empty one or a single-entry
		// one leaves the statement untouched.
		if (fromClause != null && fromClause.getChildCount() > 1) {
			// Without a statement alias the real table is found from the FROM list: the target
			// name (child 1 of a type-988 target, else the node text) is matched against FROM
			// aliases. Example: target a with FROM tab a, other b resolves to tab, and because tab
			// differs from a, a new ALIAS_NAME holding a is built so references through a keep
			// working after the target becomes tab.
			if (aliasName == null) {
				
				String updateTargetName = null;
				if (updateTarget != null) {
					if (type == 988) {
						updateTargetName = updateTarget.getChild(1).getText();
					} else {
						updateTargetName = updateTarget.getText();
					}
				}
				fromTarget = getStatementTargetEntity(fromClause,
						updateTarget != null ? updateTargetName : null);
												
				String targetName = null;
				String updateTargetText = null;
				
                if(fromTarget != null){
                	targetName = fromTarget.getText();
                	updateTargetText = updateTarget != null ? updateTarget.getText() : null;
                    if(updateTargetText != null && !targetName.equalsIgnoreCase(updateTargetText)){
                    	TDWalkerTree aliasIdentifier = (TDWalkerTree)_adaptor.create(944, updateTarget.getText());
                    	aliasName = (TDWalkerTree) _adaptor.create(946, "ALIAS_NAME");
                    	aliasName.addChild(aliasIdentifier);
                    }
            		// From here the resolved FROM entity, not the original name, is what stays in
            		// FROM and what the EXISTS query excludes; when no FROM alias matched, the
            		// original target is kept.
            		updateTarget = fromTarget;
                 }
                
                
                // For type 833 only, child 0 becomes a node holding the resolved target and then
                // its alias, so later stages find both at the first position of the statement.
                if (aliasName != null && stmtType == 833) {
					/***
					 * Replaces the UPDATE target with a node holding the target
					 * and its ALIAS_NAME
					 */
					TDWalkerTree updateTargetInfo = new TDWalkerTree();
					updateTargetInfo.addChild(updateTarget);
					updateTargetInfo.addChild(aliasName);
					statement.replaceChildren(0, 0, updateTargetInfo);
				}
                // For type 320 a leading target child of type 988 or 944 is removed, so only the
                // FROM list names the table afterwards.
                if(statement.getType() == 320){
                	TDWalkerTree deleteTarget = new TDWalkerTree();
                	int delTarInd = statement.getChild(0).getType();
                	if(delTarInd == 988 || delTarInd == 944){
                		statement.deleteChild(0);
                	}
                	
                }
	
			}
			/***
			 * Copy the FROM clause, then remove every entity except the first
			 * match of the target from the original FROM clause
			 */
			
			TDWalkerTree fromNode = (TDWalkerTree) _adaptor.dupTree(fromClause);
			// The copy must be taken before trimming: the original FROM keeps only its first entry
			// matching the target, while the copy, handed to buildExistsQuery, loses that first
			// match and keeps every other table. Example: FROM tab a, other b with target tab
			// leaves FROM tab a on the statement and an EXISTS over FROM other b.
			deleteFromEntity(updateTarget, fromClause, true);
	
			/***
			 * Construct Exists Condition
			 */
			
			where = (TDWalkerTree)statement.getFirstChildWithType(853);
			// -911 marks a missing WHERE, which later makes the new WHERE be appended as the last
			// child instead of replacing an existing one.
			index = where != null?where.getChildIndex():-911;
			
			TDWalkerTree exists = null;
			TDWalkerTree existsQuery = null;
			TDWalkerTree outerUpdateWhere = null;
			TDWalkerTree updateWhereCondList = null;
			
			/**
			 * Build Exists Clause with the FROM and WHERE clauses of the original statement
			 */
			
			existsQuery = buildExistsQuery(updateTarget, fromNode,
					where != null ? (TDWalkerTree)_adaptor.dupTree(where) : null);
			// The WHERE is copied into the subquery, so the outer statement's new WHERE holds only
			// the EXISTS and the original condition moves entirely inside it, as in WHERE EXISTS
			// (SELECT * FROM other b WHERE original condition).
			outerUpdateWhere =   (TDWalkerTree)_adaptor.create(853, "WHERE");
			updateWhereCondList = (TDWalkerTree)_adaptor.create(1001,"CONDITION_LIST");


			exists = (TDWalkerTree) _adaptor.create(87, "EXISTS");
			exists.addChild(existsQuery);

			updateWhereCondList.addChild(exists);
			outerUpdateWhere.addChild(updateWhereCondList);
			
			if(index >= 0){//If there is a where clause replace this where
				statement.replaceChildren(index, index, outerUpdateWhere);
			}
			else{
				statement.addChild(outerUpdateWhere);
			}
			
			// Runs after the new WHERE is in place, because rewriteSetClauseIfNeeded reads the
			// EXISTS query back out of the first condition of that WHERE.
			if(stmtType == 833){
				rewriteSetClauseIfNeeded(statement);
			}
		}
	}

	/**
	 * Returns a copy of the table node for the FROM entry whose alias equals updateTargetAlias,
	 * ignoring case, or null when none does. Each FROM child's first child is the entity; its
	 * type-946 child holds the alias, and the node just before that alias is taken as the table.
	 * With a null name the first entry's first child is copied and returned at once. Entries
	 * without an alias are skipped. Example: FROM tab a, other b with name B returns a copy of
	 * other.
	 */
	public TDWalkerTree getStatementTargetEntity(TDWalkerTree fromClause,String updateTargetAlias) {
		   
		TDWalkerTree updateTarget = null;
		TDWalkerTree targetEntity = null;
		TDWalkerTree targetEntityAlias = null;
		int childIndex             = -911;
		
		if(fromClause != null){
			List<TDWalkerTree> fromEntities =  fromClause.getChildren();
			Iterator<TDWalkerTree> it = fromEntities != null ?
					fromEntities.iterator():null;

			TDWalkerTree tableListItem = null; 
			while(it != null && it.hasNext()){
				tableListItem = it.next();
				targetEntity = (TDWalkerTree)tableListItem.getChild(0);
				targetEntityAlias = (TDWalkerTree)targetEntity.getFirstChildWithType(946);
				if(updateTargetAlias == null){//no target name: take the first entity
					return (TDWalkerTree)_adaptor.dupTree(targetEntity.getChild(0));
				}
								
				if(targetEntityAlias != null){
					
					if(targetEntityAlias.getChild(0).getText().equalsIgnoreCase(updateTargetAlias)){
						    childIndex = targetEntityAlias.getChildIndex();
							updateTarget = (TDWalkerTree)_adaptor.dupTree(targetEntity.getChild(childIndex -1));
							break;
					}
					
				}
			}
		}
		return updateTarget;
	}
	
	/**
	 * Rewrites the query by adding parameters from the WITH parameter clause
	 * @param queryParamClause
	 * @throws TDTranslationLimitationException 
	 */
		
	public void rewriteWithQueryParam(TDWalkerTree queryParamClause) throws TDTranslationLimitationException{
		
		TDWalkerTree query = null;
		TDWalkerTree queryBlock = null;
		TDWalkerTree selectAll = null;
		TDWalkerTree selectList = null;
		TDWalkerTree fromClause = null;
		TDWalkerTree selectListItem = null;

		int queryBlockIndex = -911 ;
		int queryIndex      = -911 ;

		// Builds SELECT params FROM (original query) generated-alias and puts it where the
		// original query sat. Parameter names, the children of the type-948 node, pair by position
		// with select items. Example: parameters p1, p2 over SELECT a AS x, b FROM t give SELECT x
		// AS p1, b p2 FROM (SELECT a AS x, b FROM t) with a generated alias.
		if(queryParamClause != null){

			TDWalkerTree paramList = (TDWalkerTree)queryParamClause.getFirstChildWithType(948);

			// No parameter list means there is nothing to rename, so the clause is left as it is.
			if(paramList == null){
				return;
			}

			List<TDWalkerTree> paramNames            = paramList.getChildren();
			Iterator<TDWalkerTree> queryParamIterator = paramNames != null ? paramNames.iterator() : null;

			queryBlock =(TDWalkerTree) queryParamClause.getFirstChildWithType(157);

			// The query sits either under a type-157 node or directly under the clause; the child
			// index of whichever node holds it is kept so the replacement lands at the same
			// position.
			if(queryBlock != null){
				query = (TDWalkerTree)queryBlock.getFirstChildWithType(706);
				queryBlockIndex = queryBlock.getChildIndex();
			}
			else{
				query = (TDWalkerTree)queryParamClause.getFirstChildWithType(706);
				queryIndex = query.getChildIndex();
			}

			if(query != null){
				selectList = (TDWalkerTree)query.getFirstChildWithType(950);
				// Positional pairing needs one explicit item per parameter, so select items of
				// type 911, 996 or 997 (997 being the SEL_TABLE_ALL type built elsewhere here)
				// stop the rewrite with FATAL limitation exceptions.
				selectAll = (TDWalkerTree)selectList.getFirstChildWithType(911);
				if(selectAll != null){
					throw new TDTranslationLimitationException(Messages.getString("TDTranslationHelper.4"),
							TDTranslationLimitationException.FATAL);
				}

				TDWalkerTree selectAllTableRef = (TDWalkerTree)selectList.getFirstChildWithType(996);

				selectAll =  selectAllTableRef != null? selectAllTableRef : (TDWalkerTree)selectList.getFirstChildWithType(997);

				if(selectAll != null){
					TDWalkerTree selectAllTable =  (TDWalkerTree)selectAll.getChild(0);
					throw new TDTranslationLimitationException(
							MessageFormat.format(Messages.getString("TDTranslationHelper.5"),
									selectAllTable.getText()),
									TDTranslationLimitationException.FATAL);

				}


				TDWalkerTree selectExpr = null;
				int i                   = 0;

				TDWalkerTree selectQueryListItem = null;
				TDWalkerTree selectQuery         = null;

				selectQuery = (TDWalkerTree)_adaptor.create(706,"SELECT");
				selectQueryListItem = (TDWalkerTree)_adaptor.create(950, "SELECT_LIST");

				// Each parameter takes the next select item in order; the i counter walks the
				// select list in step with the parameter iterator, so the list must hold at least
				// as many items as there are parameters.
				while(queryParamIterator != null && queryParamIterator.hasNext()){
					TDWalkerTree queryParamName = null;
					String qParamName = queryParamIterator.next().getText();
					selectExpr = (TDWalkerTree)selectList.getChild(i++);
					TDWalkerTree aliasName = (TDWalkerTree)selectExpr.getFirstChildWithType(946);

					// When the item already has an alias, the outer query refers to the column by
					// that alias name, because the derived table exposes the column under its
					// alias rather than under the expression.
					if(aliasName != null){
						aliasName = (TDWalkerTree)aliasName.getChild(0);		
						queryParamName = (TDWalkerTree)_adaptor.dupTree(aliasName);
					}

					
					TDWalkerTree queryParamptr = (TDWalkerTree)_adaptor.create(946, "ALIAS_NAME");
					queryParamptr.addChild((TDWalkerTree)_adaptor.create(944, qParamName));

					if(queryParamName != null){
						TDWalkerTree compoundExpr = (TDWalkerTree)_adaptor.create(1010,"COMPOUND_EXPR");
						TDWalkerTree subExpr      = (TDWalkerTree)_adaptor.create(1011, "SUB_EXPR");
						
						TDWalkerTree expr =  queryParamName;
						selectListItem = (TDWalkerTree)_adaptor.create(989,"SELECT_ITEM");
						subExpr.addChild(expr);
						compoundExpr.addChild(subExpr);
						selectListItem.addChild(compoundExpr);
						selectListItem.addChild(queryParamptr);

					}
					else{
						selectListItem = (TDWalkerTree)_adaptor.dupTree(selectExpr);
						selectListItem.addChild(queryParamptr);
					}

					selectQueryListItem.addChild(selectListItem);
				}

				fromClause = (TDWalkerTree)_adaptor.create(394, "FROM");
				TDWalkerTree fromItem1            = (TDWalkerTree)_adaptor.create(954, "TABLE_LIST_ITEM");
				TDWalkerTree selectExpr1          = (TDWalkerTree)_adaptor.create(949, "SELECT_EXPR");
				TDWalkerTree aliasName1           = (TDWalkerTree)_adaptor.create(946, "ALIAS_NAME");
				// Each call consumes a new generated alias for the derived table that now wraps
				// the original query.
				TDWalkerTree alias                = (TDWalkerTree)_adaptor.create(944, _alias.getNextAlias());
				aliasName1.addChild(alias);
				selectExpr1.addChild(queryBlock == null ?  (TDWalkerTree)_adaptor.dupTree(query) 
						: (TDWalkerTree)_adaptor.dupTree(queryBlock));
				selectExpr1.addChild(aliasName1);
				fromItem1.addChild(selectExpr1);
				fromClause.addChild(fromItem1);
				selectQuery.addChild(selectQueryListItem);
				selectQuery.addChild(fromClause);

				// The new SELECT replaces the node that held the query, the type-157 block when
				// present, keeping its position among the clause's children.
				if(queryBlock != null)
					queryParamClause.replaceChildren(queryBlockIndex, queryBlockIndex,selectQuery);
				else
					queryParamClause.replaceChildren(queryIndex, queryIndex,selectQuery);           
			}
		}
	}
	
	/**
	 * Rewrites query block with qualify clause.
	 * The original query becomes a derived table and the qualify condition its outer WHERE clause.
	 * @param queryBlock
	 * @return
	 * @throws TDTranslationLimitationException 
	 */
	public TDWalkerTree rewriteQualifyClause(TDWalkerTree queryBlock) throws TDTranslationLimitationException{
		
		
        TDWalkerTree qualifyClause  = null;
        TDWalkerTree selectExprList = null;
        TDWalkerTree selectExprListCopy = null;
        TDWalkerTree selectExpr   = null;
        TDWalkerTree qualifyCondList = null;
        TDWalkerTree qualifyCondCopy = null;
        TDWalkerTree overExpr = null;
        TDWalkerTree analyticFn = null;
        TDWalkerTree aggregateFn = null;
        TDWalkerTree fromClause = null;
        TDWalkerTree alias = null;
        TDWalkerTree whereClause = null;
        TDWalkerTree whereCondList = null;
        
        StringBuilder qualifyBlockSelList = new StringBuilder("");
        TDWalkerTree qualifyBlock = null;

        // clauses removed from the copied query block
        final int clauseArr[] = { 619, 689, 896, 554, 37 };

        qualifyClause = queryBlock != null ?(TDWalkerTree)queryBlock.getFirstChildWithType(619):null;

        // The outer select list is copied before anything is appended, so the outer query returns
        // exactly the original columns. Each type-1026 or 1027 sub-expression found in the copied
        // QUALIFY condition is added to the original select list under a generated alias and
        // replaced by that alias in the condition. Example: SELECT a FROM t QUALIFY f(...) = 1, f
        // being such a sub-expression, becomes SELECT a FROM (SELECT a, f(...) alias1, t.* FROM t)
        // alias2 WHERE alias1 = 1.
        if(qualifyClause != null){
            // A SELECT node directly under the QUALIFY node stops the rewrite with a FATAL
            // limitation exception before anything is changed.
            if((TDWalkerTree)qualifyClause.getFirstChildWithType(706) !=null){
                throw new TDTranslationLimitationException(
                        Messages.getString("TDTranslationHelper.17"),
                        TDTranslationLimitationException.FATAL);

            }
                selectExprList     = (TDWalkerTree)queryBlock.getFirstChildWithType(950);
                selectExprListCopy = (TDWalkerTree)_adaptor.dupTree(selectExprList);
                selectExprListCopy.getChildCount();
                qualifyCondList = (TDWalkerTree)qualifyClause.getFirstChildWithType(1001);

                if(qualifyCondList != null){
                        qualifyCondCopy = (TDWalkerTree)_adaptor.dupTree(qualifyCondList);
                        overExpr = getRootNodeForType(qualifyCondCopy, 1011);
                        
                        // Each visited SUB_EXPR is flagged as ignored before the next search, so
                        // getRootNodeForType moves on to the next one; flagged nodes still have
                        // their children searched, so nested sub-expressions are visited too. The
                        // loop ends when no unflagged SUB_EXPR is left in the copied condition.
                        while(overExpr != null){
                                analyticFn =  (TDWalkerTree)overExpr.getFirstChildWithType(1027);

                                if(analyticFn == null){
                                        aggregateFn = (TDWalkerTree)overExpr.getFirstChildWithType(1026);
                                }


                                if(analyticFn != null || aggregateFn != null){
                                    selectExpr   = (TDWalkerTree)_adaptor.create(989,"SELECT_ITEM");
                                    TDWalkerTree qualifyExpr   = (TDWalkerTree)_adaptor.dupTree(overExpr);
                                    TDWalkerTree selectAlias   = (TDWalkerTree)_adaptor.create(946, "ALIAS_NAME");
                                    
                                    TDWalkerTree iden = (TDWalkerTree)_adaptor.create(944, _alias.getNextAlias());
                                    qualifyBlockSelList.append(iden.getText()).append(",");
                                    selectAlias.addChild(iden);
                                    TDWalkerTree compoundExpr = (TDWalkerTree)_adaptor.create(1010,"COMPOUND_EXPR");
                                    compoundExpr.addChild(qualifyExpr);
                                    selectExpr.addChild(compoundExpr);
                                    selectExpr.addChild(selectAlias);
                                    // Appending to the original select list changes the caller's
                                    // query block as well; the copy of the block taken further
                                    // down includes these new items.
                                    selectExprList.addChild(selectExpr);
                                    //replace within condition expr from select list to an alias expr
                                    overExpr.replaceChildren(0, 0, iden);
                                }

                                overExpr.setIgnoreWhileLookup();
                                overExpr = getRootNodeForType(qualifyCondCopy, 1011);
                        }

                        // Adds one table.* item per FROM entry to the original select list so
                        // every column of the source tables is also available from the derived
                        // table; the returned placeholder text only feeds qualifyBlockSelList.
                        qualifyBlockSelList.append(addFromTableStarForEachTableToSelectList(queryBlock,selectExprList));
                        qualifyBlock  = (TDWalkerTree)_adaptor.create(706,"SELECT");
                        fromClause          = (TDWalkerTree)_adaptor.create(394, "FROM");
                        TDWalkerTree fromItem         = (TDWalkerTree)_adaptor.create(954, "TABLE_LIST_ITEM");
                        TDWalkerTree selectExpr1  = (TDWalkerTree)_adaptor.create(949, "SELECT_EXPR");
                        alias               = (TDWalkerTree)_adaptor.create(946, "ALIAS_NAME");
                        TDWalkerTree alias1 = (TDWalkerTree)_adaptor.create(944, _alias.getNextAlias());
                        alias.addChild(alias1);

                        // From here queryBlock is a copy that already contains the new select
                        // items; each of the five clause types in clauseArr, starting with the
                        // type looked up as the qualify clause, is removed from it by its first
                        // occurrence only.
                        queryBlock = (TDWalkerTree)_adaptor.dupTree(queryBlock);
                       
                        int index           = -911;

                        for(int i = 0; i < clauseArr.length; i++){
                        	TDWalkerTree qualifyClauseToRemove = (TDWalkerTree)queryBlock.getFirstChildWithType(clauseArr[i]);

                            if(qualifyClauseToRemove != null){
                            		 index = qualifyClauseToRemove.getChildIndex();
                                     _adaptor.deleteChild(queryBlock, index); 
                            }

                        }

                        selectExprList          = (TDWalkerTree)queryBlock.getFirstChildWithType(950);

                        if(selectExprList != null){
                                TDWalkerTree selectALL =  (TDWalkerTree)selectExprList.getFirstChildWithType(911);

                                // A plain * in the copied select list is replaced by one table.*
                                // per FROM entry followed by the other items, through
                                // replaceStarSelItemWithListOfFromItemDotStar.
                                if (selectALL != null){
                                	replaceStarSelItemWithListOfFromItemDotStar(queryBlock);
                                }
                        }

                        selectExpr1.addChild(queryBlock);
                        selectExpr1.addChild(alias);
                        fromItem.addChild(selectExpr1);
                        fromClause.addChild(fromItem);
                        whereClause       = (TDWalkerTree)_adaptor.create(853, "WHERE");
                        whereCondList = (TDWalkerTree)_adaptor.create(1001, "CONDITION_LIST");
                        whereCondList.addChild(qualifyCondCopy);
                        whereClause.addChild(whereCondList);
                        qualifyBlock.addChild(selectExprListCopy);           
                        qualifyBlock.addChild(fromClause);
                        qualifyBlock.addChild(whereClause);
                        // Returns a new root; the caller has to put it in place of the original
                        // block, which itself was already changed by the added select items.
                        return    qualifyBlock;
            }
        }

   // Null signals that the block had no qualify clause or no condition list under it, so nothing
   // was rewritten.
   return null;
}

	
	/**
	 * Replaces the select list of queryBlock by a new list: one SEL_TABLE_ALL item for each child
	 * of the first type-954 node under FROM, followed by copies of every original item that is not
	 * a plain *. The new list is built from a childless copy of the old one so its root token is
	 * kept, and it takes the old list's place at the same child index. Nothing happens without a *
	 * item or without a FROM clause.
	 */
	private void replaceStarSelItemWithListOfFromItemDotStar(TDWalkerTree queryBlock) {

		int selListIndex                    = 0; 
		TDWalkerTree qualifyBlockSelList    = null;
		TDWalkerTree fromClause             = null;
		TDWalkerTree starSelItem            = null; 
		TDWalkerTree selItem                = null; 
		TDWalkerTree table                  = null; 
		int childCount                      = -911; 
		
		List<TDWalkerTree> fromItems = null;
		Iterator<TDWalkerTree> it    = null;

		
		if(queryBlock != null){
			qualifyBlockSelList = (TDWalkerTree)queryBlock.getFirstChildWithType(950);
			starSelItem =   (TDWalkerTree)qualifyBlockSelList.getFirstChildWithType(911);
			TDWalkerTree qualifySelectList = (TDWalkerTree)_adaptor.dupTree(qualifyBlockSelList);
			//Delete the copied select list children
			while(qualifySelectList.getChildCount() > 0){
				qualifySelectList.deleteChild(0);
			}
			
			if(starSelItem != null){
				fromClause = (TDWalkerTree)queryBlock.getFirstChildWithType(394);

				if(fromClause != null){
					table = null; 
					TDWalkerTree fromItems1 =  (TDWalkerTree)fromClause.getFirstChildWithType(954);
					fromItems = fromItems1 != null ? fromItems1.getChildren(): null;
					it = fromItems !=null ? fromItems.iterator():null;


					while(it != null && it.hasNext()){
						TDWalkerTree fromItem = it.next();
						int fromItemType      = fromItem.getType();

						// A child with a single child yields that child as the table node; with
						// more children, the first child of its second child is used instead.
						if(fromItem.getChildCount() == 1){
							table = (TDWalkerTree)fromItem.getChild(0);
						}
						else{
							table = (TDWalkerTree)fromItem.getChild(1);
							table = (TDWalkerTree)table.getChild(0);
						}

						TDWalkerTree newSelItem = (TDWalkerTree)_adaptor.create(997,"SEL_TABLE_ALL");
						TDWalkerTree newTable = (TDWalkerTree)_adaptor.dupTree(table);
						
						selItem = (TDWalkerTree)qualifyBlockSelList.getChild(selListIndex);
						newSelItem.addChild(newTable);
						qualifySelectList.addChild(newSelItem);

						childCount = qualifyBlockSelList.getChildCount();

						// The non-star items are copied once, after the last FROM entry.
						for(int i = 0; !it.hasNext() && i < childCount; i++){
							// Only on the final pass, when the iterator has no next element, are
							// the non-* items copied, so they follow all the table.* items.
							// Example: entries t and s with the list *, x produce t.*, s.*, x.
							if(911 != qualifyBlockSelList.getChild(i).getType()){
								qualifySelectList.addChild((Tree)_adaptor.dupTree(qualifyBlockSelList.getChild(i)));
							}
						}
						
					}
                   
					// Swapping whole lists keeps the select list at the same position among the
					// query block's children.
					TDWalkerTree parent = (TDWalkerTree)qualifyBlockSelList.getParent();
					int index = qualifyBlockSelList.getChildIndex();
					parent.replaceChildren(index, index, qualifySelectList);

				}
			}
		}
	}

	/**
	 * Returns the ANSI analytical function for the given node
	 * @param analyticalFunNode
	 * @param op1
	 * @param op2
	 * @param windowClause
	 * @return
	 */
	public String getAnsiAnalyticalFunc(TDWalkerTree analyticalFunNode, StringTemplate op1, StringTemplate op2,StringTemplate windowClause) {

		String ansiAnalyticalFn = null;

		int functionKey               = -911;
		StringTemplate templateDefn   = null;

		if(analyticalFunNode != null){

			functionKey = analyticalFunNode.getType();

			// The node type picks a template: 79 fills csum_expr and 121 quantile_expr, both with
			// expr and order_by, and 136 fills row_number_expr with only the window clause; any
			// other type returns null. getTemplateDefinition returns the group's shared template
			// object on every call, which is why it is reset after rendering so these attributes
			// do not carry over to the next use.
			switch(functionKey){
			   case 79:
				 templateDefn = _templates.getTemplateDefinition("csum_expr");
				 templateDefn.setAttribute("expr", op1);
				 templateDefn.setAttribute("order_by", op2);
				 ansiAnalyticalFn = templateDefn.toString();
			     break;
			   case 121:
				 templateDefn = _templates.getTemplateDefinition("quantile_expr");
				 templateDefn.setAttribute("expr", op1);
				 templateDefn.setAttribute("order_by", op2);
			     ansiAnalyticalFn = templateDefn.toString();
				 break;
			   case 136:
				 templateDefn = _templates.getTemplateDefinition("row_number_expr");
				 templateDefn.setAttribute("windowclause", windowClause);
			     ansiAnalyticalFn = templateDefn.toString();
				 break;
			   default:
				 break;
			}
			
			if(templateDefn != null){
				templateDefn.reset();
			}
		}
		
		return ansiAnalyticalFn;	
	}
	
	/**
	 * Returns the ANSI moving analytical function for the given node
	 * @param analyticalFunNode
	 * @param op1
	 * @param op2
	 * @param op3
	 * @param op4
	 * @return
	 */
	public String getAnsiAnalyticalFunc2(TDWalkerTree analyticalFunNode, StringTemplate op1, StringTemplate op2,StringTemplate op3, StringTemplate op4) {

		String ansiAnalyticalFn = null;

		int functionKey               = -911;
		StringTemplate templateDefn   = null;

		if(analyticalFunNode != null){

			functionKey = analyticalFunNode.getType();

			// Moving-window forms: 103 fills mavg_expr, 106 mdiff_expr and 110 msum_expr, each
			// with expr, width and order_by taken from the first three operands. Unlisted types
			// return null. As in getAnsiAnalyticalFunc, the shared template definition is reset
			// after use.
			switch(functionKey){
			   case 103:
				 templateDefn = _templates.getTemplateDefinition("mavg_expr");
				 templateDefn.setAttribute("expr", op1);
				 templateDefn.setAttribute("width", op2);
				 templateDefn.setAttribute("order_by", op3);
				 ansiAnalyticalFn = templateDefn.toString();
			     break;
			   case 106:
				 templateDefn = _templates.getTemplateDefinition("mdiff_expr");
				 templateDefn.setAttribute("expr", op1);
				 templateDefn.setAttribute("width", op2);
				 templateDefn.setAttribute("order_by", op3);
			     ansiAnalyticalFn = templateDefn.toString();
				 break;
			   case 109:
				 templateDefn = _templates.getTemplateDefinition("mlinreg_expr");
				 break;
			   case 110:
				 templateDefn = _templates.getTemplateDefinition("msum_expr");
				 
				 templateDefn.setAttribute("expr", op1);
				 templateDefn.setAttribute("width", op2);
				 templateDefn.setAttribute("order_by", op3);
				 ansiAnalyticalFn = templateDefn.toString();
			     break;
			   default:
				 break;
			}
			
			if(templateDefn != null)
				templateDefn.reset();
		}
		
		return ansiAnalyticalFn;	
	}
	/**
	 * Replaces positional references in the GROUP BY clause with the select list expressions
	 * @param queryBlock
	 * @return
	 * @throws TDTranslationLimitationException 
	 */
	public TDWalkerTree rewriteGroupBy(TDWalkerTree queryBlock) throws TDTranslationLimitationException{
		
		TDWalkerTree groupByRewritten = null ;
		TDWalkerTree expr           = null;
		int           exprType      = -911;
		TDWalkerTree groupByClause  = null; 
		TDWalkerTree selectExprList = null;
		TDWalkerTree exprResolved   = null;
		TDWalkerTree column         = null;
		int i                       = -911;

		// Returns the same query block after rewriting, or null when GROUP BY has no numeric item
		// and nothing changed. Positions count from 1 into the select list: GROUP BY 2 over SELECT
		// a, b + 1 resolves to item index 1, whose first child b + 1 is copied into GROUP BY. A
		// position pointing at a subquery, or a SELECT directly in GROUP BY, stops with a FATAL
		// limitation exception.
		if(queryBlock != null){

			groupByClause = (TDWalkerTree)queryBlock.getFirstChildWithType(963);
			selectExprList = (TDWalkerTree)queryBlock.getFirstChildWithType(950);

            if(hasNumericClause(groupByClause)){
            	
                List<TDWalkerTree> exprList = groupByClause.getChildren();

                Iterator<TDWalkerTree> it = exprList != null ? exprList.iterator():null;

                int childIndex = -911;

                while(it != null &&  it.hasNext()){

                     expr        = it.next();
                     exprType    = expr.getType();

                     // A type-1025 item is a bare position: its first child's text is parsed as an
                     // integer, so a non-numeric text throws NumberFormatException.
                     if(exprType == 1025){
                         //Replace the line number
                         i = Integer.parseInt(expr.getChild(0).getText());
                         i--; //Indexing starts at 1 in teradata
                         column = (TDWalkerTree)selectExprList.getChild(i);
                         exprResolved = (TDWalkerTree)column.getChild(0);

                         if(column != null && "sel_table_all".equals(column.getText())){

                             throw new TDTranslationLimitationException(
                                                                        MessageFormat.format(Messages.getString("TDTranslationHelper.50"),
                                                                        (i+1) + "", exprResolved.getText()),
                                                                        TDTranslationLimitationException.FATAL);
                         }

                         else if(exprResolved != null && exprResolved.getType() == 706){
                             throw new TDTranslationLimitationException(
                            		 MessageFormat.format(Messages.getString("TDTranslationHelper.53"), Integer.valueOf(i +1)),
                            		 TDTranslationLimitationException.FATAL);
                         }
                         else{
                        	 
                              // The select expression is copied so the select list keeps its own
                              // node; a one-for-one replaceChildren keeps the GROUP BY child count
                              // unchanged, so the iteration over the same child list goes on.
                              exprResolved =  (TDWalkerTree)_adaptor.dupTree(exprResolved);
                              childIndex   =  expr.getChildIndex();
                              groupByClause.replaceChildren(childIndex, childIndex, exprResolved);
                         }
                     }

                     else if(exprType == 1010){

                            List<TDWalkerTree> selList = null;
                            
                            // For a compound item the first unflagged type-1005 node is searched,
                            // and each of its children is checked for a NUMBER_CONSTANT (1039) to
                            // resolve by position in the same way. Flagging the 1005 and 1039
                            // nodes as ignored keeps later getRootNodeForType searches from
                            // returning them again.
                            TDWalkerTree columns  = getRootNodeForType(expr, 1005);

                            if(columns != null){
                            	
                                    columns.setIgnoreWhileLookup();
                                    selList      = columns.getChildren();

                                    Iterator<TDWalkerTree> itList = selList != null ? selList.iterator():null;
                                    childIndex = -911;
                                    
                                    while(itList != null && itList.hasNext()){
                                            column   =  itList.next();
                                            exprResolved =  getRootNodeForType(column,1039);
                                            childIndex   =  column.getChildIndex();

                                            if(exprResolved != null){
                                                    exprResolved.setIgnoreWhileLookup();
                                                    i = Integer.parseInt(exprResolved.getChild(0).getText());
                                                    i--;
                                                    exprResolved = (TDWalkerTree)selectExprList.getChild(i);
                                                    exprResolved  = (TDWalkerTree)exprResolved.getChild(0);

                                                    if(exprResolved.getType() == 706){
                                                            throw new TDTranslationLimitationException(
                                                            MessageFormat.format(Messages.getString("TDTranslationHelper.53"), Integer.valueOf(i +1)),
                                                            TDTranslationLimitationException.FATAL);
                                                    } 
                                                    else{
                                                    	exprResolved =  (TDWalkerTree)_adaptor.dupTree(exprResolved);
                                                    	columns.replaceChildren(childIndex, childIndex, exprResolved);
                                                    }
                                            }
                                    }
                            }
                     }               
                     
                     else if (exprType == 706) {
                   	  	   // A SELECT directly as a GROUP BY item is rejected in every case with a
                   	  	   // FATAL limitation exception.
                   	  	   throw new TDTranslationLimitationException(
                                                             Messages.getString("TDTranslationHelper.56"),
                                                             TDTranslationLimitationException.FATAL);
                     }
                }
            	
                groupByRewritten = queryBlock;
            }
		}

		return  groupByRewritten;
	}
	
	/**
	 * 
	 * @param groupClause
	 * @return
	 */
	public boolean hasNumericClause(TDWalkerTree groupClause){
		
		boolean containsConstant = false;
		if(groupClause != null){
			containsConstant = null != groupClause.getFirstChildWithType(1025);
			
			if(!containsConstant){
				containsConstant = null != getRootNodeForType(groupClause, 1039);
			}
			
			
		}
		
		return containsConstant;
	}
	
	/**
	 * Rewrites a TOP clause (TOP n, TOP n PERCENT, WITH TIES) as a wrapper select with a ROWNUM condition.
	 * @param queryBlock
	 * @return
	 */
	public TDWalkerTree rewriteTopClause(TDWalkerTree queryBlock){
		
		TDWalkerTree topClause = null; 
		TDWalkerTree topCount  = null; 
		String topExpr = null;
		boolean isPercent = false;
		boolean isWithTies = false;
		TDWalkerTree topTies = null;
		int topOption = -911;
		TDWalkerTree orderBy = null;
		TDWalkerTree rewrittenQuery = null;
		
		int PLAIN = 1;
		int PERCENT = 2;
		int WITHTIES = 3;
		int BOTH = 4;

		// The node searched as the TOP clause (type 796) may sit anywhere in the block. Its first
		// child carries the row count as text; the number of children chooses the variant: four
		// mean PERCENT with TIES, two or three mean PERCENT when the second child has type 598 and
		// WITH TIES otherwise, one means a plain row count.
		topClause = queryBlock != null ? getRootNodeForType(queryBlock, 796) : null;
		TDWalkerTree wherePred1 = queryBlock !=null? (TDWalkerTree)queryBlock.getFirstChildWithType(853):null;
			
		
		if(topClause != null){
			
			List<TDWalkerTree> children = topClause.getChildren();
			int childCount = children != null ? children.size() : 0;
			// children.get(0) requires the TOP node to have at least its row-count child.
			topCount = (TDWalkerTree)children.get(0);
			topExpr  = topCount.getText();
			orderBy = (TDWalkerTree)queryBlock.getFirstChildWithType(964);
			
			if(childCount == 4){//Is Percent with ties
				isPercent = true;
				isWithTies = true;
			}
			else if(childCount > 1){
			
				topTies  = (TDWalkerTree)children.get(1);
				if(topTies.getType() == 598){
						isPercent = true;
				}
				else{
					isWithTies = true;
				}
			}
	
			
		// The two flags map to the local codes 1 to 4, which the switch below repeats as literal
		// case labels, so both must stay in step.
		if(!isPercent && !isWithTies){
			topOption = PLAIN;
		}
		else if (isPercent && !isWithTies){
			topOption = PERCENT;
		}
		else if (!isPercent && isWithTies){
			topOption = WITHTIES;
		}
		else if(isPercent && isWithTies){
			topOption = BOTH;
		} 
			
		TDWalkerTree  rewritten = null;
		
		// Each variant builds only a WHERE clause; buildWrapperSelect then wraps the original
		// block as a derived table. Example: SELECT TOP 5 a FROM t ORDER BY a becomes SELECT *
		// FROM (SELECT a FROM t ORDER BY a) generated-alias WHERE rownum <= 5. With no TOP node
		// the method returns null.
		switch(topOption){
		case 1: rewritten = rewriteSimpleTopN(queryBlock, topExpr); 
				if(rewritten != null){
					rewrittenQuery = buildWrapperSelect(queryBlock,rewritten);
				}
				break;
		case 2: rewritten = rewriteSimpleTopNPercent(queryBlock, topExpr); 
				if(rewritten != null){
					rewrittenQuery = buildWrapperSelect(queryBlock,rewritten);
				}
				break;
		case 3: rewritten = rewriteTopNWithTies(queryBlock, topExpr, orderBy); 
				if(rewritten != null){
					rewrittenQuery = buildWrapperSelect(queryBlock,rewritten);
				}
				break;
		case 4: rewritten = rewriteTopNPercentWithTies(queryBlock, topExpr, orderBy); 
				if(rewritten != null){
					rewrittenQuery = buildWrapperSelect(queryBlock,rewritten);
				}
				break;
		default:
				break;
		}
		}
             return rewrittenQuery;
}

	/**
	 * Identifies and absorbs names of entities which are derived by the translator.
	 * @param operand
	 * @param fromEntities
	 * @param parentNodeName
	 */
	
	public void identifyAndAbsorbTableName(TDWalkerTree operand, TreeSet<String> fromEntities, String parentNodeName){

		int operandType = -911 ;
		int childType   = -911 ;
		TDWalkerTree child = null;

		if(operand != null && fromEntities != null){
			
			operandType = operand.getType(); 

			// Only type-988 operands add a name. If its first child is also 988, that inner node's
			// second child supplies the name, or that child's first child's text when it has type
			// 1053; otherwise the first child supplies the name in the same way, unless
			// parentNodeName is TABLE_OR_VIEW. Being a TreeSet, fromEntities keeps one sorted copy
			// of each name, compared case-sensitively.
			if(operandType ==  988){

				child =  (TDWalkerTree)operand.getChild(0); 
				childType = child.getType();

				if(childType == 988){

					child = (TDWalkerTree)child.getChild(1);

					if(child.getType() == 1053){
						fromEntities.add(child.getChild(0).getText());
					}
					else
						fromEntities.add(child.getText());
				}

				else if(!"TABLE_OR_VIEW".equals(parentNodeName)){
					
					if(childType == 1053){
						fromEntities.add(child.getChild(0).getText());
					}

					else
						fromEntities.add(child.getText());
				}}}
	}


    /**
     * Adds the given tables to the FROM clause of the statement, building the FROM clause if needed
     * @param statement
     * @param tableNames
     * @param updateSpoolToBaseTableName
     */

    public void rebuildFromTree(TDWalkerTree statement, TreeSet<String> tableNames, boolean updateSpoolToBaseTableName){

        TreeSet<String> aliases  = new TreeSet<String>();
        boolean rebuildFrom = false;
        String firstArg = null;
        TDWalkerTree localAliases = null;
        List<TDWalkerTree> fromUsedTables = null;
        Iterator<TDWalkerTree> iterateFrom = null;
        TDWalkerTree columnRefNode = null;
        TDWalkerTree target   = null;
        TDWalkerTree nestedTargetTableName = null;
        TDWalkerTree tableName = null;
        TDWalkerTree from = null;


        // When updateSpoolToBaseTableName is true the tree is left unchanged and nothing is
        // collected.
        if(updateSpoolToBaseTableName)
            return;

        if(statement != null){

            // Names already reachable are gathered first: the statement's own alias, then for each
            // FROM entry its alias, or its table name (child 1 of a type-988 name) when it has
            // none. TreeSet lookups are case-sensitive, so T and t count as different names.
            from = (TDWalkerTree)statement.getFirstChildWithType(394);

            localAliases = (TDWalkerTree)statement.getFirstChildWithType(946);

            if(localAliases != null){
                aliases.add(localAliases.getChild(0).getText());
            }

            if(from != null){

                fromUsedTables = from.getChildren();
                iterateFrom     =  fromUsedTables != null ?  fromUsedTables.iterator() : null;

                while(iterateFrom != null && iterateFrom.hasNext()){       
                    TDWalkerTree fromEntity = (TDWalkerTree)iterateFrom.next().getChild(0);
                    columnRefNode  = (TDWalkerTree)fromEntity.getFirstChildWithType(946); 
                    TDWalkerTree entityName = (TDWalkerTree)fromEntity.getChild(0);

                    if(entityName.getType() != 988){
                        firstArg = entityName.getText();  
                    }
                    else{
                        firstArg = entityName.getChild(1).getText();
                    }

                    if(columnRefNode == null){
                        aliases.add(firstArg);
                    }

                    else{
                        aliases.add(columnRefNode.getChild(0).getText());
                    }

                }

                int type = ((TDWalkerTree)statement.getChild(0)).getType();

                if(type != 988){
                    target = (TDWalkerTree)_adaptor.create(944, statement.getChild(0).getText());
                }
                else{
                    target = (TDWalkerTree)_adaptor.create(944, statement.getChild(0).getChild(1).getText());
                }


                // With an existing FROM, a target of type 988 or 944 is appended to it as a new
                // TABLE_LIST_ITEM when its name is not among the gathered names, so the target
                // table appears in FROM.
                if((type == 988 || type ==  944) && !aliases.contains(target.getText())){
                    nestedTargetTableName = (TDWalkerTree)_adaptor.create(954, "TABLE_LIST_ITEM");
                    tableName   = (TDWalkerTree)_adaptor.create(959, "TABLE_OR_VIEW_NAME");
                    tableName.addChild(target);
                    nestedTargetTableName.addChild(tableName);
                    from.addChild(nestedTargetTableName);
                }


            }


            else{

            // Without FROM only the target's name is known; a type-1053 node, or the second child
            // of a type-988 node, provides the text in the same way as for other names.
            TDWalkerTree firstChild = (TDWalkerTree)statement.getChild(0);
            if(firstChild.getType() != 988){
                if(firstChild.getType() == 1053){
                    firstArg = firstChild.getChild(0).getText();
                }
                else{
                    firstArg = firstChild.getText();
                }
            }
            else{

                if(firstChild.getChild(1).getType() ==  1053){
                            firstArg = firstChild.getChild(1).getChild(0).getText();
                 }

                else{
                            firstArg = firstChild.getChild(1).getText();
                }

            }

            aliases.add(firstArg);

            }

            // A FROM built here starts with the target table and is attached to the statement only
            // inside the loop below, when at least one new table is added; otherwise it is
            // dropped.
            if(from == null){
                from  = (TDWalkerTree)_adaptor.create(394,"FROM");
               TDWalkerTree tableListItem =  (TDWalkerTree)_adaptor.create(954, "TABLE_LIST_ITEM");
               tableName   = (TDWalkerTree)_adaptor.create(959, "TABLE_OR_VIEW_NAME");

               TDWalkerTree actualName = (TDWalkerTree)_adaptor.create(944, firstArg);
               rebuildFrom = true;
               tableName.addChild(actualName);
               tableListItem.addChild(tableName);
               from.addChild(tableListItem);
            }

            Iterator<String> itTableNames = tableNames != null ? tableNames.iterator() : null;


            while(itTableNames != null && itTableNames.hasNext()){

            /**
             * Add each table that is not referenced in FROM yet
             */
                String table = itTableNames.next();

                // Example: target t, no FROM, tableNames {s, t}: FROM t is built, s is added to
                // it, and t is skipped because its name was already gathered.
                if(!aliases.contains(table)){
                    TDWalkerTree tableListItem = (TDWalkerTree)_adaptor.create(954,"TABLE_LIST_ITEM");
                    TDWalkerTree tableOrViewNmame  = (TDWalkerTree)_adaptor.create(959,"TABLE_OR_VIEW_NAME");
                    tableOrViewNmame.addChild((TDWalkerTree)_adaptor.create(944, table));
                    tableListItem.addChild(tableOrViewNmame);

                    from.addChild(tableListItem);

                    // A newly built FROM is attached by replacing child 0 with a node that holds
                    // the target and then the FROM clause.
                    if(rebuildFrom){
                            List<TDWalkerTree> updateTarget = new ArrayList<TDWalkerTree>();
                            TDWalkerTree updatStmt = new TDWalkerTree();
                            updateTarget.add((TDWalkerTree)statement.getChild(0));
                            updateTarget.add(from);
                            updatStmt.addChildren(updateTarget);
                            statement.replaceChildren(0, 0, updatStmt);
                           }
                }
                
            }
        }
    }
	
	/**
	 * Prepares the FROM clause text with the given tables added
	 * @param from
	 * @param tables
	 * @param updateSpoolToBaseTableName
	 * @return
	 */
	
	public String rebuildFromClause(StringTemplate from, TreeSet<String> tables,  boolean updateSpoolToBaseTableName ){

		// tables must not be null, since its size is read first. With updateSpoolToBaseTableName
		// true the original FROM text is returned trimmed, or null when there is none.
		int size = tables.size();
		StringBuilder stmtWithTablesPrepended = null;
		Iterator<String> itTableNames  = null;
		Pattern p = null; 
		String table = null; 
		String originalAliasStmt = from != null ?from.toString().trim(): null;

		int j = 0;
		stmtWithTablesPrepended = originalAliasStmt != null ? new StringBuilder(originalAliasStmt) : new StringBuilder();

		if(!updateSpoolToBaseTableName){
			if(from != null){
						
				itTableNames = tables.iterator();

				while( itTableNames != null && itTableNames.hasNext()){
					table = itTableNames.next().trim();

					// Names starting with ${ are skipped. A table is appended as a comma and its
					// name when it does not occur as a whole word in the FROM text, compared in
					// lower case, or when isTableAliasFound matches it. Example: FROM t with
					// tables {t, u} gives FROM t, u.
					if(!table.startsWith("${")){

						p = Pattern.compile("\\b"+Pattern.quote(table.toLowerCase())+"\\b");

						if(!p.matcher(originalAliasStmt.toLowerCase()).find() || isTableAliasFound(originalAliasStmt, table)){
							stmtWithTablesPrepended.append(", ");
							stmtWithTablesPrepended.append(table);
						}
					}
				}
			}
	
			else{     
		
				// Without a FROM the text is built from scratch in TreeSet order, with commas only
				// between names. Example: {b, a} gives FROM a, b; an empty set gives null after
				// trimming.
				itTableNames = tables.iterator();

				while(itTableNames != null && itTableNames.hasNext()){
					if(j == 0){
						stmtWithTablesPrepended.append("FROM ");
					}
					table = itTableNames.next();
					stmtWithTablesPrepended.append(table);
					if(j < size-1){
						stmtWithTablesPrepended.append(", ");
					}
					j++;
				}
			}
		}
		originalAliasStmt = stmtWithTablesPrepended.toString().trim();
		originalAliasStmt = originalAliasStmt.length() > 0 ? originalAliasStmt: null;
		
		return originalAliasStmt;
	}
	
	/**
	 * Expands a predicate with a quantifier over a list or subquery into joined simple comparisons
	 * of translated text. lhsOperandText supplies the quantifier type: 55 and 141 join with OR,
	 * 158 with AND, and a parent of predicate whose text is not, in any case, swaps the two; any
	 * other type returns null. Example: lhs x, rhs list (1, 2), predicate =, type 55 gives x = 1
	 * OR x = 2, each comparison followed by a space.
	 */
	public String getConditionTextOnlyIfQuantifiedLogicalPredicate(TDWalkerTree predicate, TDWalkerTree  lhsOperandText, TDWalkerTree lhs, TDWalkerTree rhs){

        final int expr1 =  1;
        final int list = 2;
        final int subquery = 3;

		String predicateText1 = predicate != null?predicate.getText():"<null>"; 
        int predicateTokenType = predicate != null ? predicate.getType():-911;
        String searchText =  lhsOperandText != null ? lhsOperandText.getText():"<null>";
        boolean isNegated = false; 
        TDWalkerTree tmpParent      = predicate != null ?
                                                                          (TDWalkerTree)predicate.getParent():null;

        // Negation is read only from the immediate parent of the predicate node, compared by text
        // ignoring case.
        if(tmpParent != null && "not".equalsIgnoreCase(tmpParent.getText())){
                isNegated = true;
        }  
        
        String result         = null;
        int operatorType = (lhsOperandText != null) ?
                                      lhsOperandText.getType() : -911;

        Iterator<TDWalkerTree> itLhs        = null;
        Iterator<TDWalkerTree> itRhs      = null;
        StringBuilder condStr = new StringBuilder();
        List<String> lhsOperands = new ArrayList<String>();
        List<String> rhsOperands = new ArrayList<String>();

        String joinOperator;

        switch(operatorType){
            
            case 55:
            case 141:
                    joinOperator =  (isNegated) ?  " AND " : " OR ";
                    break;
            case 158:
                    joinOperator =  (isNegated) ?  " OR " : " AND ";
                    break;
            default:{return null;} 
        }


        //LHS determines the number of candidates, RHS replicates the value to match each operand on lhs
        
            TDWalkerTree lhsArgs = getRootNodeForType(lhs, 1005);

            // A type-1005 node under either side marks it as a list; flagging it as ignored keeps
            // later searches of the same tree from finding it again.
            if(lhsArgs != null){
                lhsArgs.setIgnoreWhileLookup();
                List<TDWalkerTree> lhsNodes = lhsArgs.getChildren();
                itLhs =  lhsNodes != null ?  lhsNodes.iterator() : null; 
            }

            TDWalkerTree rhsArgs = getRootNodeForType(rhs, 1005);

            if(rhsArgs != null){
                  rhsArgs.setIgnoreWhileLookup();
                  List<TDWalkerTree> rhsNodes  = rhsArgs.getChildren();
                  itRhs        = rhsNodes!=null?rhsNodes.iterator():null; 
            }

            // The lhs is either a list or a single expression; the rhs is a list, a subquery whose
            // select items give the candidates, or a single expression, checked in that order.
            int lhsCase;
            if(lhsArgs != null){
                lhsCase = list;
            	while(itLhs != null && itLhs.hasNext())
            		lhsOperands.add(itLhs.next().getTranslatedText());
            }
            else{
                lhsCase = expr1;
                lhsArgs = lhs;
                lhsOperands.add(lhsArgs.getTranslatedText());
            }

            int rhsCase;
            if(rhsArgs == null){

                // A SELECT anywhere under rhs makes it a subquery; the texts of the items of its
                // first select list become the candidates, so each one is later compared through
                // its own generated subquery text.
                if(getRootNodeForType(rhs, 706) != null){
                   rhsCase = subquery;
                   rhsArgs = getRootNodeForType(rhs, 950);
                   List<TDWalkerTree> selectItems = rhsArgs.getChildren();
                   Iterator<TDWalkerTree> itSelectItems = selectItems != null ? selectItems.iterator() : null;
                   while(itSelectItems != null &&  itSelectItems.hasNext()){
                	   rhsOperands.add(itSelectItems.next().getTranslatedText());
                   }
                }

                else{
                    rhsCase = expr1;
                    rhsArgs = rhs;
                    // The rhs text is the value each lhs operand is matched against.
                    rhsOperands.add(rhsArgs.getTranslatedText());
                }
            }

            else{
                rhsCase = list;
            	while(itRhs != null && itRhs.hasNext())
            		rhsOperands.add(itRhs.next().getTranslatedText());
            }

            Iterator<String> itLhsText = lhsOperands.iterator();
            Iterator<String> itRhsText = rhsOperands.iterator();
            int lhsCandidateCount = lhsOperands.size();
            int rhsCandidateCount = rhsOperands.size();
            int i;

            	switch(lhsCase){
            	case expr1:

            		switch(rhsCase){
            		case expr1:
            			
            			condStr.append(lhsArgs.getTranslatedText()).append(' ').append(predicateText1)
            			.append(' ').append(rhsArgs.getTranslatedText()).append(' ');	
            			
            			break;
            		// Single lhs against a list: one comparison per rhs value, with the join
            		// operator between comparisons but not after the last, tracked by the i
            		// counter against rhsCandidateCount.
            		case list: 
            			
            			i = 0;
            			while(itRhsText != null &&  itRhsText.hasNext()){
            				i++;
            				condStr.append(lhsArgs.getTranslatedText()).append(' ').append(predicateText1)
            				.append(' ').append(itRhsText.next()).append(' ');

            				if(i < rhsCandidateCount)
            					condStr.append(joinOperator);
            			}
            			
            			break;
            		// Single lhs against a subquery: one comparison per select item, each against
            		// a subquery selecting only that item when there are several. Predicate types
            		// 916 to 919 also repeat the text of lhsOperandText between the predicate and
            		// the subquery.
            		case subquery: 
            			i = 0;          			
            			while(itRhsText != null &&  itRhsText.hasNext()){
            				i++;
            				condStr.append(lhsArgs.getTranslatedText()).append(' ').append(predicateText1)
            				.append(' ');
            				switch(predicateTokenType){
            				case 916:
            				case 917:
            				case 918:
            				case 919:
            					condStr.append(searchText).append(' ');
            					break;
            				default:
            					break;
            				}
            				condStr.append('(').append(getSqlWithSelItem(rhs,rhs.getChildren(),itRhsText.next(),rhsCandidateCount>1)).append(')');

            				if(i < rhsCandidateCount)
            					condStr.append(joinOperator);
            			}

            			condStr.append(' ');
            			break;
            		default:
            			break;
            		}
            		break;

            	case list:            		
            		switch(rhsCase){
            		case expr1: 
            			i = 0;
            			while(itLhsText != null && itLhsText.hasNext()){
            				i++;
            				// Each lhs value is matched against the single rhs text.
            				condStr.append(itLhsText.next()).append(" LIKE ")
            				.append(rhsOperands.get(0)).append(' '); 
            				if(i < lhsCandidateCount)
            					condStr.append(joinOperator);
            			}
            			
            			break;
            		// List against list: a single lhs value is compared with every rhs value;
            		// otherwise values pair by position, the lhs count driving the loop, so the
            		// rhs needs at least as many values as the lhs.
            		case list: 
            			i = 0;

            			if(lhsCandidateCount == 1 ){
            				String valueExpr = itLhsText.next();
            				while(itRhsText != null && itRhsText.hasNext()){
            					i++;
            					condStr.append(valueExpr).append(" LIKE ").append(itRhsText.next());
            					if(i < rhsCandidateCount)
            						condStr.append(joinOperator);
            				}
            			}
            			else{
            				while(itLhsText != null &&  itLhsText.hasNext()){
            					i++;
            					condStr.append(itLhsText.next()).append(" LIKE ").append(itRhsText.next());
            					if(i < lhsCandidateCount)
            						condStr.append(joinOperator);
            				}
            			}
            			condStr.append(' ');
            			break;
            		// List against subquery follows the same pairing rules, each rhs candidate
            		// wrapped in its own subquery text from getSqlWithSelItem.
            		case subquery:

            			i = 0;
            			if(lhsCandidateCount == 1){

            				String valueExpr = itLhsText.next();

            				while(itRhsText != null &&  itRhsText.hasNext()){
            					i++;
            					condStr.append(valueExpr).append(" LIKE ").append('(');
            					condStr.append(getSqlWithSelItem(rhs,rhs.getChildren(),itRhsText.next(), rhsCandidateCount > 1));
            					condStr.append(')');

            					if(i < rhsCandidateCount){
            						condStr.append(joinOperator);
            					}
            				}}
            			else{
            				while(itLhsText != null && itLhsText.hasNext()){
            					i++;
            					condStr.append(itLhsText.next()).append(" LIKE ").append('(');
            					condStr.append(getSqlWithSelItem(rhs,rhs.getChildren(),itRhsText.next(), rhsCandidateCount > 1));
            					condStr.append(')');

            					if(i < lhsCandidateCount){
            						condStr.append(joinOperator);
            					}
            				}
            			}

            			condStr.append(' ');
            			break;
            		default:
            			System.out.println(Messages.getString("TDTranslationHelper.72"));
            			break;
            		}
            		break;
            	default:
            		break;
            	}
        
        // An empty builder leaves the result null, so callers can tell that no condition text was
        // produced.
        if(condStr.length() > 0){
        	result = condStr.toString();
        }
        
        return result;
	}
	
	
	/**
	 * Returns the text for a quantified comparison whose rhs is a subquery
	 */
	public String getConditionTextOnlyIfSetBasedLogicalPredicate(TDWalkerTree lhs, 
			TDWalkerTree rhs, TDWalkerTree predicate, TDWalkerTree quantifier){
		
		TDWalkerTree lhsOperand = null;
		int argumentType     = -911;
		int refType = -1;
		
		String result = null;
		// quantifier, rhs and lhs are dereferenced before any check, so all three must be
		// non-null; a null predicate returns null. Predicate type 158 joins pieces with AND, any
		// other type with OR.
		argumentType  = quantifier.getType();
		refType  = rhs.getType();
		lhs.getChildren();
		
		String andOperator = null;
		StringBuilder predWithResultValues = new StringBuilder();
		
		
		if(predicate != null){
			
			int predType = predicate.getType();
			if(predType == 158){
				andOperator = " AND ";  
			}
			else{
				andOperator = " OR ";   
			}
			
			String predicateStr = quantifier.getText();
			String predText     = predicate.getText();
			
			switch(argumentType){
			
			case 916:
			case 917:
			case 918:
			case 919:
				// Only quantifier types 916 to 919 with a SELECT (706) as rhs are expanded: the
				// lhs type-1005 list pairs by position with the subquery's select items, stopping
				// at the shorter list, and each pair becomes (lhs) quantifier predicate (subquery
				// of that item). Example: lhs (a, b) against select items x and y gives two pieces
				// joined by the operator, the second subquery selecting y.
				if(refType == 706 ){
					
					lhsOperand = getRootNodeForType(lhs, 1005);
					TDWalkerTree rhsOperand = getRootNodeForType(rhs, 950);
					
					if(lhsOperand != null){
								
						List<TDWalkerTree> lhsValues =  lhsOperand.getChildren();
						List<TDWalkerTree> rhsValues =  rhsOperand.getChildren();
						
						int elemCount = lhsValues!=null?lhsValues.size():0;
						int i = 0;
						Iterator itRhs = null;
						Iterator itLhs = lhsValues.iterator();
						itRhs          = rhsValues.iterator();
						
						while(itLhs.hasNext() && itRhs.hasNext() ){
							i++;
							lhsOperand = (TDWalkerTree)itLhs.next();			
							rhsOperand = (TDWalkerTree) itRhs.next();
							predWithResultValues.append("(").append(lhsOperand.getTranslatedText()).append(")")
							.append(" ").append(predicateStr).append(" ").append(predText).append(" ");
							//Build subquery
							predWithResultValues.append('(').append(getSqlWithSelItem(rhs,rhs.getChildren(),rhsOperand.getTranslatedText(), rhsValues.size() > 1)).append(')').append(" ");
							// The join operator goes only between pieces, while i is below the lhs
							// count, so none trails the last piece.
							if(i < elemCount){
								predWithResultValues.append(andOperator).append(" ");    
							}
						}
						
						result = predWithResultValues.toString();
					}
				}

					break;
				
				default:
					result = null;
					break;
			}
		}
		
		return result;
	}
	
	/**
	 * Get corrected quantifier in case the original expression is negated
	 * @param quantifier
	 * @param predicateOperand
	 * @return
	 */
	
	public String getCorrectQuantifierIfNegatedExpression(TDWalkerTree quantifier, TDWalkerTree predicateOperand){

		String qualifier           = predicateOperand != null ?   predicateOperand.getText() : "";
		TDWalkerTree predicate     = null;

        predicate = quantifier != null ? (TDWalkerTree)quantifier.getParent() : null;

		// Only a type-915 quantifier whose parent's text is not, in any case, flips the operand:
		// ALL becomes ANY and any other text becomes ALL. Otherwise the operand text is returned
		// as is, or an empty string when the operand is null. Example: NOT over x = ALL (subquery)
		// yields ANY.
		if(quantifier != null && quantifier.getType() == 915 &&
		   predicateOperand  != null && predicate != null && ("not".equalsIgnoreCase(predicate.getText()))){

                if("ALL".equalsIgnoreCase(predicateOperand.getText())){
                    qualifier = "ANY";
                }

                else{
                    qualifier = "ALL";
                }
		}	
		return qualifier;
	}
	
	/**
	 * Handles predicate type 922 only, and predicate must be non-null. The first unflagged
	 * type-1007 node under op2 must have two children, whose token texts become cond1_high and
	 * cond2_high, while op1's translated text fills both low slots of range_condition. The 1007
	 * node is then flagged as ignored. Any other case returns null.
	 */
	public String getRangeTranslation(TDWalkerTree predicate, TDWalkerTree op1, TDWalkerTree op2){
		
		TDWalkerTree operand = null;
		String translation = null;
		
		if(predicate.getType() == 922){
			operand = getRootNodeForType(op2,1007);
			if(operand != null){
				TDWalkerTree operand1 = (TDWalkerTree)operand.getChild(0);
				TDWalkerTree operand2 = (TDWalkerTree)operand.getChild(1);

				StringTemplate rangeConditionTemplate = _templates.getTemplateDefinition("range_condition");
				// Reset before filling because the template definition is shared and may still
				// hold attributes from an earlier call.
				rangeConditionTemplate.reset();

				rangeConditionTemplate.setAttribute("cond1_low", op1.getTranslatedText());
				rangeConditionTemplate.setAttribute("cond1_high", operand1.getToken().getText());
				rangeConditionTemplate.setAttribute("cond2_low",  op1.getTranslatedText());
				rangeConditionTemplate.setAttribute("cond2_high", operand2.getToken().getText());
				translation = rangeConditionTemplate.toString();
				operand.setIgnoreWhileLookup();
			
			}
		}
		
		return translation;
	}
	
	
	/**
	 * Builds a derived table, a SELECT_EXPR holding SELECT items FROM (copy of parmIdentifierList)
	 * cast-alias followed by that alias again, which renames the source query's select items to
	 * the names in mappedParmList, paired by position. Returns null when mappedParmList is null.
	 * Example: source SELECT a, b FROM t with names (x, y) gives SELECT a x, b y FROM (SELECT a, b
	 * FROM t) with the cast alias.
	 */
	public TDWalkerTree makeParmColumnAsAlias(TDWalkerTree parmIdentifierList, 
			                                  TDWalkerTree castAliasName, TDWalkerTree mappedParmList) throws TDTranslationLimitationException {
		
		TDWalkerTree derivedTable = null; 
        TDWalkerTree query= null; 
        TDWalkerTree argumentList = null;
        Iterator itParm = null;
        TDWalkerTree selectList = null;
        TDWalkerTree identifier = null;
        TDWalkerTree selItem = null;
        TDWalkerTree selItemCopy = null;
        TDWalkerTree aliasName = null;
        TDWalkerTree aliasNameClone = null;
        TDWalkerTree generatedAlias = null;
        TDWalkerTree castAlias = null;
        boolean preserveAlias    = false;
        
        if(mappedParmList != null){
                derivedTable = (TDWalkerTree)_adaptor.create(949, "SELECT_EXPR");
                query =(TDWalkerTree) _adaptor.create(706,"select");
                selectList = (TDWalkerTree)_adaptor.create(950,"SELECT_LIST");
                argumentList = getRootNodeForType(parmIdentifierList,950);

                if(argumentList != null){
                		// A star as the first item of the source select list stops with a FATAL
                		// exception, since its columns cannot be paired with names.
                		if(argumentList.getChild(0).getType()== 911){
                			throw new TDTranslationLimitationException(
                                    "STAR encountered in a select list of derived table. Enumerate the select list columns explicitly ",
                                    TDTranslationLimitationException.FATAL); 
                		}
                    argumentList.setIgnoreWhileLookup();
                    List<TDWalkerTree> args = argumentList.getChildren();
                    itParm = args != null ? args.iterator() : null;
                }

                // A name list with no children is itself the single name.
                List<TDWalkerTree> parmList = mappedParmList.getChildren();
                if(parmList == null){
                      parmList = new ArrayList<TDWalkerTree>();
                      parmList.add(mappedParmList);
                }
                Iterator itNodes = parmList != null ? parmList.iterator() : null;
                while(itNodes != null && itNodes.hasNext() && itParm != null && itParm.hasNext()){
                        selItem = (TDWalkerTree)itNodes.next();
                        identifier        = (TDWalkerTree)itParm.next();

                        // Source entries that are not SELECT_ITEM nodes are skipped by advancing
                        // the source iterator until the next item.
                        while(identifier.getType() != 989){
                                identifier = (TDWalkerTree)itParm.next();
                        }
                        selItemCopy = (TDWalkerTree)_adaptor.dupTree(identifier);
                        aliasName = null;
                        TDWalkerTree alias = (TDWalkerTree)selItemCopy.getFirstChildWithType(946);
 
                        if(alias != null){
                                // aliasName is cleared for each item, so it holds only this item's alias.
                                aliasName = (TDWalkerTree)alias.getChild(0); 
                                selItemCopy.deleteChild(alias.getChildIndex());
                            } 

                        aliasNameClone   = (TDWalkerTree)_adaptor.create(946, "ALIAS_NAME");
                        aliasNameClone.addChild((TDWalkerTree)_adaptor.dupTree(selItem));
                        selItemCopy.addChild(aliasNameClone);
                        // For an item holding an aggregate or analytic function, the copy's
                        // expression is replaced by a reference to the item's alias: its own alias
                        // if it had one, else a new generated alias that is also added to the
                        // original item in parmIdentifierList. Because that list is copied into
                        // FROM only after this loop, the derived table exposes the generated
                        // alias. Example: SUM(x) mapped to total gives gen total over (SELECT
                        // SUM(x) gen ...).
                        preserveAlias = checkSelectItemIsAggregateOrAnalyticalFn(selItemCopy);

                        if(preserveAlias){
                                if(alias == null){
                                	TDWalkerTree aliasPtr = (TDWalkerTree)_adaptor.create(946, "ALIAS_NAME");
                                	generatedAlias = (TDWalkerTree)_adaptor.create(944, _alias.getNextAlias());
                                	aliasPtr.addChild(generatedAlias);
                                	identifier.addChild(aliasPtr);
                                }
                            
                                if(aliasName != null){
                                        replaceFunctionWithAlias(selItemCopy,aliasName);
                                }
                                else{
                                        replaceFunctionWithAlias(selItemCopy,generatedAlias);
                                }
                        }
                        selectList.addChild(selItemCopy);

                }
                    // castAlias stays null when no cast alias name is given; the FROM entry and
                    // the derived table each get their own copy of it.
                    TDWalkerTree fromClause = (TDWalkerTree)_adaptor.create(394, "from");
                    if(castAliasName != null){
                            castAlias = (TDWalkerTree)_adaptor.create(946, "ALIAS_NAME");
                            castAlias.addChild(castAliasName);
                    }
                    TDWalkerTree fromItem1            = (TDWalkerTree)_adaptor.create(954, "TABLE_LIST_ITEM");
                    TDWalkerTree fromItem            = (TDWalkerTree)_adaptor.create(949, "SELECT_EXPR");
                    fromItem.addChild((Tree)_adaptor.dupTree(parmIdentifierList));
                    fromItem.addChild((Tree)_adaptor.dupTree(castAlias));
                    fromItem1.addChild(fromItem);
                    fromClause.addChild(fromItem1);
                    query.addChild(selectList);
                    query.addChild(fromClause);
                    derivedTable.addChild(query);
                    derivedTable.addChild((Tree)_adaptor.dupTree(castAlias));
            }

            return derivedTable;
}
	
    /**
     * Adds cast function if needed otherwise returns the same child
     * @param expr
     * @return
     */

   public TDWalkerTree replaceWithCastIfNeeded(TDWalkerTree expr){

           TDWalkerTree CASTExpr       = null;
           TDWalkerTree typeDefinition = null;
           TDWalkerTree castFn         = null;
           TDWalkerTree conversionClause  = null;
           TDWalkerTree castClause     = null;
           TDWalkerTree tmp            = null;
           TDWalkerTree typeConversion = null;
           TDWalkerTree charSet        = null;
           TDWalkerTree formatClause   = null;
           TDWalkerTree dataType       = null;
           TDWalkerTree dataTypeCopy   = null;
           
           // Works on two trees: parent is a copy of expr without its type-1009 clause, while the
           // clause itself is dismantled in the original expr. Each recognised part is flagged,
           // copied and then removed from the clause by its child index, so these parts are
           // expected as direct children of the clause. Returns null when expr has no type-1009
           // clause.
           castFn = (TDWalkerTree)_adaptor.create(1037, "CONVERSION_FUNCTION");
           
           TDWalkerTree parent = (TDWalkerTree)_adaptor.dupTree(expr);
           TDWalkerTree exprnoClause =  (TDWalkerTree)parent.getFirstChildWithType(1009);     
           
           if(exprnoClause != null){
                   parent.deleteChild(exprnoClause.getChildIndex());
           }
           
           TDWalkerTree clause = (TDWalkerTree)expr.getFirstChildWithType(1009);


           if(clause != null){
               TDWalkerTree charSetNode = getRootNodeForType(clause,152);

               if(charSetNode != null){
                   charSetNode.setIgnoreWhileLookup();
                   charSet  = (TDWalkerTree)_adaptor.dupTree(charSetNode);
                   _adaptor.deleteChild(clause, charSetNode.getChildIndex());
               }

               TDWalkerTree typeDefinitionNode = getRootNodeForType(clause,521);

               if(typeDefinitionNode != null){

                  typeDefinitionNode.setIgnoreWhileLookup();
                  typeDefinition = (TDWalkerTree)_adaptor.dupTree(typeDefinitionNode);
                  _adaptor.deleteChild(clause, typeDefinitionNode.getChildIndex());            
               }

               TDWalkerTree formatNode = getRootNodeForType(clause,91);

               if(formatNode != null){
                       formatNode.setIgnoreWhileLookup();
                       formatClause = (TDWalkerTree)_adaptor.dupTree(formatNode);
                       _adaptor.deleteChild(clause, formatNode.getChildIndex());
               }


               // A type-1013 part also pulls out a type-228 node, searched in the clause after the
               // 1013 part has been removed.
               TDWalkerTree castClauseNode = getRootNodeForType(clause,1013);

               if(castClauseNode != null){
                       castClauseNode.setIgnoreWhileLookup();
                       castClause = (TDWalkerTree)_adaptor.dupTree(castClauseNode);
                       _adaptor.deleteChild(clause, castClauseNode.getChildIndex());
                       dataType   = getRootNodeForType(clause,228);
                       if(dataType != null){
                               dataType.setIgnoreWhileLookup();
                               dataTypeCopy = (TDWalkerTree)_adaptor.dupTree(dataType);
                               _adaptor.deleteChild(clause, dataType.getChildIndex());
                       }
               }

               TDWalkerTree asInCastClause = getRootNodeForType(clause,1038);

               if(asInCastClause != null){
                  asInCastClause.setIgnoreWhileLookup();
                  _adaptor.deleteChild(clause, asInCastClause.getChildIndex());
               }

               // A clause left without children is removed from expr altogether.
               if(clause.getChildCount() <= 0){

                   tmp = (TDWalkerTree)clause.getParent();
                   _adaptor.deleteChild(tmp, clause.getChildIndex());

               }

               // Any of the format, 1013, 1038 or 228 parts makes a CAST: COMPOUND_EXPR over
               // SUB_EXPR over CONVERSION_FUNCTION over CAST, whose children are the copied
               // expression, then the 1013 part, the one or two children of the 1038 node, the
               // format and the 228 node, in that order.
               if(formatNode != null || castClauseNode != null || asInCastClause != null || dataType != null){
                   typeConversion         = (TDWalkerTree)_adaptor.create(1010, "COMPOUND_EXPR");
                   TDWalkerTree subExpr   = (TDWalkerTree)_adaptor.create(1011, "SUB_EXPR");
                   TDWalkerTree cast      = (TDWalkerTree)_adaptor.create(66, "CAST");
                   cast.addChild(parent);//Operands are first 

                   if(castClause != null){
                       	   cast.addChild(castClause);
                   }

                   if(asInCastClause != null){

                           if(asInCastClause.getChildCount() == 1){
                                   cast.addChild((TDWalkerTree)asInCastClause.getChild(0));
                           }
                           else{

                                   cast.addChild((TDWalkerTree)asInCastClause.getChild(0));
                                   cast.addChild((TDWalkerTree)asInCastClause.getChild(1));
                           }

                   }


                   if(formatClause != null){
                	   	   cast.addChild(formatClause);
                   }


                   if(dataTypeCopy != null){
                	   cast.addChild(dataTypeCopy);
                   }
                   
                   castFn.addChild(cast);
                   subExpr.addChild(castFn);
                   typeConversion.addChild(subExpr);
                   CASTExpr = typeConversion;
           }


       // Types 521 and 152 are not part of the CAST; they go into a new TD_CONVERSION_CLAUSE
       // attached to the CAST's compound expression when one was built, otherwise to the copied
       // expression, which is then the result.
       if(typeDefinition != null){
           
           conversionClause = (TDWalkerTree)_adaptor.create(1009, "TD_CONVERSION_CLAUSE");
           conversionClause.addChild(typeDefinition);
       }
                   

           if(charSet != null){

               if(conversionClause == null){
                       conversionClause = (TDWalkerTree)_adaptor.create(1009, "TD_CONVERSION_CLAUSE");
               }
               
               conversionClause.addChild(charSet);
           }

           if(typeConversion != null){
                   typeConversion.addChild(conversionClause);
           }
           else{
                   parent.addChild(conversionClause);
                   CASTExpr = parent;
           }
       }
    return CASTExpr;   
   }
   
   
   /**
    * Checks whether the cast is applied directly to an unaliased select item, in which case an alias is needed.
    */
   public boolean checkIfAliasNeededForCast(TDWalkerTree castFn){
	   
	   int childCount = 0;
	   TDWalkerTree tmpParent = null;
	   int type = 0;
	   TDWalkerTree parent = null;
	   boolean preserveAlias      = false;
	   boolean selectItemDetected =  false;
	    
	    parent   =  (castFn != null?(TDWalkerTree)_adaptor.getParent(castFn):null);
	    
	    while(parent!= null && childCount < 2){
	            type = parent.getType();         
	            if(1010 == type){
	                    childCount++;
	            }
	            if(989 == type){
	               preserveAlias = parent.getFirstChildWithType(946) != null;
	               selectItemDetected = true;
	            }
	            
	            tmpParent  = (TDWalkerTree)_adaptor.getParent(parent);
	            parent    = (selectItemDetected && 950 != tmpParent.getType() )?null:tmpParent;
	    }
	    
	    return  (childCount < 2 && !preserveAlias && selectItemDetected)?true:false;	   
   }
   
   /**
    * Returns the cast function text for the given type, precision, scale, format and character set
    */
   
   public String getCastFunction( StringTemplate exprTemplate, String type, 
    		StringTemplate precision, StringTemplate scale,
    		 String format, String charSet, boolean preserveAlias){
	   
	    String  expr      = exprTemplate != null ? exprTemplate.toString() : null;
	    String castFn = null;
	    String  functionName = null;
	    String  exprTemp      = null;
	    String  precisionText = precision != null ? precision.toString() : null;
	    String  scaleText     = scale != null ? scale.toString() : null;
	    int index   = -1;
	    int index1  = -1;
	    StringBuilder temp = null;
	    exprTemp = expr;
	    temp = new StringBuilder();


	    if(expr != null){

	            if("NULL".equalsIgnoreCase(expr)){
	                    castFn = "NULL";
	                    return castFn;
	            }


	            index  = expr.indexOf('\'');
	            index1 = expr.lastIndexOf('\'');

	            if(index > 0 && index1 > 0 ){
	                    if(expr.indexOf("TERADATA_UTILITIES") < 0){
	                    if(!expr.startsWith("DATE") && !expr.startsWith("TIME") && 
	                            !expr.startsWith("TIMESTAMP")
	                          ){
	                          expr  = expr.substring(expr.indexOf('\''),(expr.lastIndexOf('\'')) +1 );
	                    }
	                    }
	            }

	            if(type != null){

	                    // For an INTERVAL type a parenthesised precision is cut out of the type
	                    // and used as precision, and the word after the last quote of the original
	                    // expression becomes the fmt literal. Example: type INTERVAL DAY(2) TO
	                    // SECOND with INTERVAL '3' DAY gives type INTERVAL DAY TO SECOND,
	                    // precision 2, fmt 'DAY', expr '3' and function INTERVAL_DAY_TO_SECOND, so
	                    // year_to_month is false.
	                    if(type.startsWith("INTERVAL")){
	                    	int startIndex, endIndex;
	                    	startIndex = type.indexOf('(');
	                    	endIndex = type.indexOf(')');
	                    	
	                    	if(startIndex > 0 && endIndex > startIndex){
	                    		temp.append(type.substring(0, startIndex));
	                    		temp.append(type.substring(endIndex+1));
	                    		precisionText = type.substring(startIndex + 1, endIndex);
	                    		type = temp.toString();
	                    	}
	                    	String raw = exprTemp.trim();
	                    	String rawString = raw.substring(raw.lastIndexOf("'")+1);
	                    	index = rawString.indexOf('(');
	                        if(index > 0){
		                          rawString = rawString.substring(0,index);            
		                        }
	                    	rawString = '\''+rawString.trim()+'\'';
	                        functionName = getTypeFunctionName(type);
	                        StringTemplate rangeConditionTemplate = _templates.getTemplateDefinition("cast_to_interval");
							rangeConditionTemplate.reset();
							rangeConditionTemplate.setAttribute("year_to_month", functionName.equals("INTERVAL_YEAR_TO_MONTH"));
	                        rangeConditionTemplate.setAttribute("expr", expr);
							rangeConditionTemplate.setAttribute("precision", precisionText);
	                        rangeConditionTemplate.setAttribute("fmt", rawString);
	                        rangeConditionTemplate.setAttribute("aliasNeeded", false);
	                        castFn = rangeConditionTemplate.toString();   
	                    }	        
	                    else{

	                            // Other types are looked up in _typeHash: an unknown type or DATE
	                            // uses cast_to_date with the format, any other uses cast_to_type.
	                            // Example: BIGINT maps to INTEGER, which fills func_name.
	                            functionName =    getTypeFunctionName(type);

	                            if(functionName == null || "DATE".equals(functionName.toUpperCase())){
	                                StringTemplate rangeConditionTemplate = _templates.getTemplateDefinition("cast_to_date");
	                                rangeConditionTemplate.reset();
	                                rangeConditionTemplate.setAttribute("source", expr);
	                                rangeConditionTemplate.setAttribute("precision", precisionText);
	                                rangeConditionTemplate.setAttribute("fmt", format);
	                                rangeConditionTemplate.setAttribute("aliasNeeded", false);
	                                castFn   = rangeConditionTemplate.toString();
	                            } else{
	                                    StringTemplate rangeConditionTemplate = _templates.getTemplateDefinition("cast_to_type");
	                                    rangeConditionTemplate.reset();
	                                    rangeConditionTemplate.setAttribute("func_name", functionName);
	                                    rangeConditionTemplate.setAttribute("expr", expr);
	                                    rangeConditionTemplate.setAttribute("precision", precisionText);
	                                    rangeConditionTemplate.setAttribute("scale", scaleText);
	                                    rangeConditionTemplate.setAttribute("fmt", format);
	                                    rangeConditionTemplate.setAttribute("char_set", charSet);
	                                    rangeConditionTemplate.setAttribute("aliasNeeded", false);
	                                    castFn  = rangeConditionTemplate.toString();
	                            }
	                    }
	            }
	            else if( format != null){
	                    StringTemplate rangeConditionTemplate = _templates.getTemplateDefinition("apply_formatting");
	                    rangeConditionTemplate.reset();
	                    rangeConditionTemplate.setAttribute("expr", expr);
	                    rangeConditionTemplate.setAttribute("format", format);
	                    rangeConditionTemplate.setAttribute("aliasNeeded", false);
	                    castFn  = rangeConditionTemplate.toString();
	            }
	            else{
	                   castFn   = expr;
	            }
	    }
	     
	    return castFn;
   }
   
   
   
   /**
    * Reads the character_set entry; the value must be a String, and a null map or a missing key
    * gives null.
    */
   public String getCharSetFromDataAttrib(HashMap attribs) {
	   
	   String charSet = null;
	   
	   if(attribs != null) {
		   charSet = (String)attribs.get("character_set");
	   }

	   return charSet;
   }
   
   /**
    * Reads the format entry; the value must be a String, and a null map or a missing key gives
    * null.
    */
   public String getFormatFromDataAttrib(HashMap attribs) {
	   
	   String format = null;
	   
	   if(attribs != null){
		  format = (String)attribs.get("format");
	   }

	   return format;
   }
   
   /**
    * Moves a type-521 or 152 attribute from inside an unaliased select item's expression up to the
    * select item's compound expression, wrapped in a type-1009 node with text MOVED. The
    * surrounding tree is changed in place, and every return hands back
    * _adaptor.dupTree(resultExpr). It returns early when there are no attributes, no enclosing
    * SELECT_ITEM, resultExpr is that item's own compound expression, the grandparent holds a 1009
    * node with a 521 child, or an alias is present.
    */
   public Object addDataAttributeAsSibling(Object resultExpr, List dataAttributes) {
	   
	   CommonTree parent = null;
	   CommonTree sourceExpr = null;
	   CommonTree newNode = null;
	   Token token = null;
	   CommonTree selectItem;
	   CommonTree attribNode;
	   CommonTree tmp;
	   CommonTree grandTmp;
	   
	   int index;
	   boolean deleteCompoundClause;
	   
	   parent = resultExpr != null ? (CommonTree)_adaptor.getParent(resultExpr):null;
	   selectItem = (CommonTree)resultExpr;
	   		   	   
	   if(dataAttributes == null || dataAttributes.size() == 0){
		   return (CommonTree)_adaptor.dupTree(resultExpr);
	   }
	   
	   while(selectItem != null && selectItem.getType() != 989 ){
			selectItem = (CommonTree)_adaptor.getParent(selectItem);
	   }
	   
	   if(selectItem == null){
		   return (CommonTree)_adaptor.dupTree(resultExpr);
	   }
	   /**
	    * The compound expression of the select item itself is left unchanged
	    */
	   if(resultExpr  == selectItem.getFirstChildWithType(1010)){
		   return (CommonTree)_adaptor.dupTree(resultExpr);
	   }
	  
	   int nodeType = 0;
	   tmp = null;
	   grandTmp = null;
	   
	   if(parent != null && dataAttributes != null){
		   
		   CommonTree compoundClause = (CommonTree)_adaptor.getParent(parent);
		   boolean castFnDetected = false;

		   TDWalkerTree conversionClause = (TDWalkerTree)compoundClause.getFirstChildWithType(1009);
		   if(conversionClause != null){
			   castFnDetected = conversionClause.getFirstChildWithType(521) != null;
		   }
		   
		   if(castFnDetected){
			   return (CommonTree)_adaptor.dupTree(resultExpr);   
		   }
		   
		   // An alias on either the select item or the grandparent node leaves the tree unchanged.
		   boolean isAliasPresent = !((selectItem.getFirstChildWithType(946) == null) && (compoundClause.getFirstChildWithType(946) == null ));
           
		   if(isAliasPresent){
			   return (CommonTree)_adaptor.dupTree(resultExpr);
		   }
		   Iterator itNodes = dataAttributes != null ?dataAttributes.iterator():null;
		   
		   while(itNodes != null && itNodes.hasNext()){
			   attribNode = (CommonTree)itNodes.next();
			   token = attribNode != null ? attribNode.getToken():null;
			   sourceExpr = (CommonTree)_adaptor.getParent(attribNode);
			   grandTmp = (CommonTree)_adaptor.getParent(sourceExpr);
			   
			   if(!isAliasPresent && token != null){
			            
					   nodeType = token.getType();
					   if(nodeType == 521 ||
						  nodeType == 152){
						      tmp =  (CommonTree)_adaptor.dupTree(attribNode);
						      index  = _adaptor.getChildIndex(attribNode);
						      // Removing the attribute may empty its parent, which is then removed
						      // from its own parent so no childless node is left behind.
						      _adaptor.deleteChild(sourceExpr, index);
						      if(_adaptor.getChildCount(sourceExpr) == 0){
						    	  index  = _adaptor.getChildIndex(sourceExpr);
						    	  _adaptor.deleteChild(grandTmp, index);
						      }
					   }		   
				   
				   if(tmp != null){
					   newNode = (CommonTree)_adaptor.create(1009, "MOVED");
					   _adaptor.addChild(newNode, tmp);
				   } 
			   }
		   }
		   
		   deleteCompoundClause   = false;
		   
		   if(selectItem != null){
			   CommonTree compoundClauseExpr  = (CommonTree)selectItem.getFirstChildWithType(1010);
			   
			   deleteCompoundClause = newNode != null;
			   
			    // Earlier MOVED nodes under the item's compound expression are deleted; any other
			    // type-1009 node there cancels adding the new one.
			    for(int k = 0; k < compoundClauseExpr.getChildCount();k++){
			    	
					if(((CommonTree)_adaptor.getChild(compoundClauseExpr, k)).getType() == 1009){  
						if("MOVED".equals(((CommonTree)_adaptor.getChild(compoundClauseExpr, k)).getText())){
							_adaptor.deleteChild(compoundClauseExpr, k);
						}
						else{
							deleteCompoundClause = false;
						}
					}
				}
			    if(deleteCompoundClause){
			    	_adaptor.addChild(compoundClauseExpr, newNode);
			    }
		   }
	  }
	   
	  
	  return (CommonTree)_adaptor.dupTree(resultExpr);
   }
	   
   
   /**
    * Builds an alias for each select item from its conversion clause.
    * @return
    */

   public TDWalkerTree buildAliasForSelectItem(CommonTree resultExpr){

           CommonTree selectList = resultExpr != null ?(CommonTree)resultExpr.getFirstChildWithType(950):null;
           List<CommonTree> children = selectList != null ? 
        		   selectList.getChildren() : null;
           Iterator<CommonTree> itNodes = children != null ? children.iterator() : null;
           CommonTree selItem = null;
           CommonTree selItemExpr = null; 
           boolean aliasNameFound = false;

           CommonTree type = null;
           CommonTree titleClause = null;
           int index = -911;
           TDWalkerTree aliasNode = null;
           

           // For each select item without an ALIAS_NAME, the last type-1009 node among the item's
           // children or its first child's children is handed to createAndInsertAliasNode, which
           // may append an alias built from it. A first child that is a SELECT is processed
           // recursively, changing its items in place. The result is a copy of resultExpr taken
           // after these changes, or null for null input.
           while(itNodes != null && itNodes.hasNext()){
                   aliasNameFound = false;
           		   titleClause = null;
                   selItem  = itNodes.next();
                   List<CommonTree> attribs = selItem.getChildren();
                   Iterator<CommonTree> itAttribs  = attribs != null ? attribs.iterator() : null;
                   CommonTree selectItemNode = null;
                                                
                   while(itAttribs != null && itAttribs.hasNext()){
                           selItemExpr = (CommonTree)itAttribs.next();
                           index = selItemExpr.getType();

                           if(946 == index){
                                   aliasNameFound = true;
                                   break;
                           }

                           if(1009 == index){
                                   titleClause = selItemExpr;
                           }

                   }
                   // The item's first child is its expression; type-1009 nodes found among its
                   // children replace one found directly on the item, since they are scanned
                   // later.
                   selectItemNode = (CommonTree)_adaptor.getChild(selItem, 0);

                   if(selectItemNode != null && selectItemNode.getType() == 706){
                           buildAliasForSelectItem(selectItemNode);
                   }
                   else{
                           List<CommonTree> attribsSelItemExpr = selectItemNode != null ? selectItemNode.getChildren() :null;
                           Iterator<CommonTree> itAttribsSelItemExpr = attribsSelItemExpr != null ? attribsSelItemExpr.iterator(): null;

                         while(itAttribsSelItemExpr != null && itAttribsSelItemExpr.hasNext()){
                           type = (CommonTree)itAttribsSelItemExpr.next();

                           if(1009 == type.getType()){
                                 titleClause = type;
                           }
                         }
                   }
                   
                   aliasNode = createAndInsertAliasNode(selItem,titleClause,aliasNameFound);


                }
           if(resultExpr != null && aliasNode != null){
                   resultExpr = (TDWalkerTree)_adaptor.dupTree(resultExpr);
                   resultExpr.addChild(aliasNode);
           }
           
           return (resultExpr != null?(TDWalkerTree)_adaptor.dupTree(resultExpr):null);
   }

   /**
    * Lookup rewritten alias if needed
    * @param sqlNode
    * @return
    */

   public String replaceIfAliasExpr(TDWalkerTree sqlNode){

       String exprTranslated                    = null;
       HashMap<String,String> aliasToOrigExprMap   = null;

       aliasToOrigExprMap   = getCurrentAliasToSelItemExpressionMap();

       if(sqlNode != null){

           TDWalkerTree parent =  (TDWalkerTree)sqlNode.getParent();
           int parentType      = parent.getType();

           // Nodes directly under ALIAS_NAME are alias definitions and are never replaced; any
           // other node whose text is a key in the current level's map gets the mapped expression
           // text. A non-null node must have a parent. Null tells the caller to keep the node's
           // own text.
           if(parentType != 946 && aliasToOrigExprMap != null){

              String sqlText  = sqlNode.getText();
              String origExpr = aliasToOrigExprMap.get(sqlText);
  
              if(origExpr != null){
                  exprTranslated = origExpr;
              }
          }
       }
      
      return exprTranslated;
   }
   
   
   /**
    * Returns the alias map of the current query level
    * @return
    */

   public HashMap<String, String> getCurrentAliasToSelItemExpressionMap(){

           // Null when no map was pushed yet or all were popped. The map returned is the live one
           // on the stack, so entries a caller puts into it are seen by later lookups at the same
           // level.
           HashMap<String,String> aliasToOrigExprMap  = null;

           if(_aliasToOrigExprMap == null || _aliasToOrigExprMap.isEmpty()){
                   return aliasToOrigExprMap;
           }

           aliasToOrigExprMap = _aliasToOrigExprMap.peek();

           return aliasToOrigExprMap;
   }
   
   
   /**
    * Each query level must push one map on entry and pop it on exit; the stack is created on the
    * first push. add appends to the top of a Stack just as push does.
    */
   public void pushAliasToSelItemExpressionMapForCurrentQueryLevel(){

           if(_aliasToOrigExprMap == null){
                   _aliasToOrigExprMap =  new Stack<HashMap<String,String>>();
           }

           _aliasToOrigExprMap.add(new HashMap<String, String>());
   }

   /**
    * Returns null only when nothing was ever pushed; popping an existing but empty stack throws
    * EmptyStackException.
    */
   public HashMap<String, String> popAliasToSelItemExpressionMapForCurrentQueryLevel(){

           HashMap<String,String> currentMap = null;

           if(_aliasToOrigExprMap !=null){
                   currentMap = _aliasToOrigExprMap.pop();
           }
           return currentMap;
   }
   
   /**
    * Inserts a space before the time zone offset
    * e.g. 2011-07-19 17:41:10.12345-05:25
    * @param ts
    * @return
    */
   public String insertSpaceBeforeTZ(StringTemplate ts){
	   
	   String temp  = ts != null?ts.toString():null;
	   int l = 0 ;
	   int pos = 0;
	   
	   if(ts != null){
		   
		   l =  temp.length();
		   // The offset starts at the last +, or failing that at the last - when it lies after the
		   // first colon, which keeps earlier hyphens from counting. A space is inserted only if a
		   // colon follows that position. Example: 10:00:00-05:30 becomes 10:00:00 -05:30, while
		   // 10:00:00 is returned unchanged; a null template gives null.
		   pos = temp.lastIndexOf("+");
		   
		   if(pos < 0 && temp.lastIndexOf("-") > temp.indexOf(":") ){
			   pos = temp.lastIndexOf("-");
		   }
		   
		   if(pos > 0 && temp.indexOf(":", pos) > 0){
			   temp = temp.substring(0,pos) + " " +temp.substring(pos);
		   }
	   }
	   
	   return temp;
   } 
   
   
   /**
    * Skips the first five characters, the length of FROM plus a space, and splits the rest on
    * commas. For each entry with a space after its first character, the text before that space is
    * compared with table, ignoring case. Entries that begin with a space, as after a comma and
    * space, are not compared. Example: FROM t x with table t gives true.
    */
   private boolean isTableAliasFound(String originalAliasStmt, String table) {

           boolean foundMatch = false;
           String temp       = null;
           int tableLength   = 0;

           if(originalAliasStmt != null && table != null){

               String[] fromList = originalAliasStmt.substring(5).split(",");

               tableLength = fromList.length;

               for(int tables = 0; tables < tableLength; tables++){
                       if(fromList[tables].indexOf(" ") > 0){
                               temp    =   fromList[tables].substring(0,fromList[tables].indexOf(" "));
                               if(temp.equalsIgnoreCase(table)){
                                       foundMatch = true; 
                                       break;
                               }
                       }
               }
       }

       return foundMatch;
}
   
   /**
    * 
    * @param itemNode
    * @param selectListItem
    * @param conflictWithOtherAlias 
    * @return
    */
   private  TDWalkerTree createAndInsertAliasNode(CommonTree itemNode, CommonTree selectListItem, boolean conflictWithOtherAlias){
           
           int index = -911; 
           TDWalkerTree aliasNode   = null;
           CommonTree selectItemExpr = null;
           CommonTree dupTree  = null;

           if(!conflictWithOtherAlias && selectListItem != null){

                       List<CommonTree> subNodes  = selectListItem.getChildren();
                       Iterator<CommonTree> itrNodes =   subNodes != null ?  subNodes.iterator() : null;
                       CommonTree candidate = null;

                       while(itrNodes != null && itrNodes.hasNext()){
                               candidate = itrNodes.next();
                               index  = candidate.getType();

                               if(521 == index){
                                       selectItemExpr = candidate;
                               }

                       }


               //Copy the type as an alias name
               if(selectItemExpr != null){
                   CommonTree aliasName = (CommonTree)_adaptor.create(946, "ALIAS_NAME");
                   dupTree         = (CommonTree)_adaptor.getChild(selectItemExpr, 0);
                   if(dupTree != null){
	                       dupTree  = (CommonTree)_adaptor.dupTree(dupTree);
	                       _adaptor.addChild(aliasName, dupTree);
	                       _adaptor.addChild(itemNode, aliasName);
                       }

               }
           }
           return aliasNode;
   }

   
   private void replaceAliasExprWithSourceSubExpression(TDWalkerTree node,HashMap aliasToOrigExprMap){
   }

   
/**
 * Maps a type name to a function name through _typeHash; null, or a name not in the table, gives
 * null. Example: BYTEINT gives SMALLINT, and DOUBLE PRECISION gives DOUBLE_PRECISION.
 */
private String getTypeFunctionName(String typeDef){

	String  functionName = null; 
	String  key          = null;
	StringBuilder builder  = new StringBuilder();

	if(typeDef != null){

		String tokens[] = typeDef.split("\t ");
		for(int i = 0; tokens != null && i < tokens.length; i++){
			builder.append(tokens[i]).append(' ');
		}

		key = builder.toString().trim();

		functionName =  _typeHash.get(key);
	}
	return functionName;         
}

/***
 * Returns the sql text of a subquery built from the given select items.
 * If more than one column is selected, the subquery is wrapped in a select of the given operand.
 * 
 * @param operator
 * @param selectItems
 * @param operand2
 * @param isSetOperator
 * @return
 */
private String getSqlWithSelItem(TDWalkerTree operator, List<TDWalkerTree> selectItems, String operand2, boolean isSetOperator) {
	StringBuilder builder = new StringBuilder();
	// Two separate tests: the isSetOperator flag wraps the whole text as SELECT operand2 FROM
	// (SELECT ...), picking one column out of the inner query, while the operator node's own type
	// decides whether its text is written once after the first child. Without the flag, SELECT is
	// prefixed unless the first child is itself a SELECT. Example: children q1 and q2 under a
	// type-108 node with text MINUS give q1, newline, MINUS q2, newline.
	boolean insertOperator = isSetOperator(operator.getType());
	boolean complexQuery = false;
	
	if(isSetOperator){
		builder.append("SELECT ").append(operand2).append(" FROM ").append("(SELECT ");
		complexQuery = true;
	}
	else if(selectItems.get(0).getType() != 706){
		builder.append("SELECT ");
	}
	
	Iterator<TDWalkerTree> it1 = selectItems.iterator();
	
	while (it1 != null && it1.hasNext()) {
		builder.append(getTreeText(it1.next())).append("\n");
		if(insertOperator){
		   builder.append(operator.getText()).append(" ");
		   insertOperator = false;
		}
	}
	
	if(complexQuery){
		builder.append(")");
	}
	
	return builder.toString();
}
 
/**
 * Prefers the node's translated text. Otherwise a leaf prints its own toString; an inner node
 * prints its own text, unless it is nil or a type listed in virtualTokens, followed by the text of
 * each child, recursively, separated by single spaces.
 */
private String getTreeText(TDWalkerTree tree){

	String text = null;
	String separator = " ";
	if(tree != null ){
		text = tree.getTranslatedText();
	if(text == null){
		List<TDWalkerTree> children = tree.getChildren();
		int cnt = children != null ? children.size() : 0;
		
		if(children == null 
				|| children.size() == 0){
			  return  tree.toString();
		}
		
		StringBuffer builder = new StringBuffer();
		if(!tree.isNil() && checkIfRealTreeToken(tree.getToken())){
			builder.append(tree.toString());
		    builder.append(' ');
		}
		for(int i = 0; children != null && i < cnt; i++){
			TDWalkerTree ctree = children.get(i);
			if(i > 0){
				builder.append(separator);
			}
			builder.append(getTreeText(ctree));
		}
		
		text = builder.toString();
	  }
	}
	return text;
}

	/**
	 * False for tokens whose type is in virtualTokens, found by a linear scan; token must be
	 * non-null.
	 */
	private boolean checkIfRealTreeToken(Token token){
	
		boolean realTreeToken = true;
		int type = token.getType();
		
		for(int i = 0; i < virtualTokens.length; i++){
			if(type == virtualTokens[i]){
				realTreeToken =  false;
				break;
			}
		}
		
		return realTreeToken;
	}


	/**
	 * Depth-first search for the first node of the given type that is not marked to be ignored
	 * @param node
	 * @param type
	 * @return
	 */
	
	protected TDWalkerTree getRootNodeForType(TDWalkerTree node, int type){
	
		TDWalkerTree requiredNode = null;
		Iterator<TDWalkerTree>  it = null;
		TDWalkerTree child = null;
		List<TDWalkerTree> children = null;
		
		if(node != null){
			// Pre-order search: the node itself, then each child in order, each child's subtree
			// fully before the next child. A flagged node is never returned but its children are
			// still searched, so flagging a match and searching again reaches matches nested
			// inside it and then those after it. Null input or no match gives null.
			if(node.getType() == type && !node.isIgnoreWhileLookup()){
				requiredNode = node;				
			}
			else{	
				
				children = node.getChildren();
				it = children != null?children.iterator():null;
				while(it != null && requiredNode == null && it.hasNext()){
					child = it.next();
					if(child.getType() == type && !child.isIgnoreWhileLookup()){
						requiredNode = child;
						break;
					}
					else{
						requiredNode = getRootNodeForType(child, type);
					}
				}
			}
		}
		return requiredNode;
	}
	
	
	/**
	 * Appends a SEL_TABLE_ALL item, holding a copy of the first child of the entry's first child,
	 * to selectExprList for every FROM child of type 954, changing that list in place. The
	 * returned text is a fixed placeholder when at least one item was added, and empty otherwise.
	 */
	private String addFromTableStarForEachTableToSelectList(
			TDWalkerTree queryBlock, TDWalkerTree selectExprList) {

		TDWalkerTree fromClause = null; 
		fromClause = queryBlock != null ? (TDWalkerTree)queryBlock.getFirstChildWithType(394) : null; 
        List<TDWalkerTree> fromItems = fromClause != null ? fromClause.getChildren() : null;
        StringBuffer builder = new StringBuffer();
        Iterator<TDWalkerTree> itFromItems = fromItems != null ? fromItems.iterator() : null;
        TDWalkerTree fromItem;
        TDWalkerTree table = null;
        int fromItemType = -911;
        TDWalkerTree selItem;
        
        while(itFromItems != null && itFromItems.hasNext()){
        	fromItem = itFromItems.next();
            fromItemType = fromItem.getType();
            if(fromItemType == 954){
                table  =  (TDWalkerTree)fromItem.getChild(0);
                table  =  (TDWalkerTree)table.getChild(0);       
                table = (TDWalkerTree)_adaptor.dupTree(table);
                selItem = (TDWalkerTree)_adaptor.create(997,"SEL_TABLE_ALL");
                selItem.addChild(table);
                selectExprList.addChild(selItem);
            }
         }

        if(table != null){
    	   builder.append("<table_or_view>.*  ");
   }
        
        return builder.toString();
   }
	
    /**
     * Expects the statement as left by rewriteStatementWithExistsCondition: a type-713 child
     * holding a type-1055 node whose second child is the value, and a WHERE whose first condition
     * is an EXISTS over a query. When the value refers to another table of that query's FROM, the
     * SET value becomes a copy of the query selecting the value, and a
     * TDTranslationLimitationException of kind OTHERS carrying the statement is thrown after the
     * change, which stays in place. Example: SET c = s.v gives SET c = (SELECT s.v FROM s WHERE
     * ...).
     */
    private void rewriteSetClauseIfNeeded(TDWalkerTree updateStmt) throws TDTranslationLimitationException{

           	TDWalkerTree subqueryExpr = null;
            TDWalkerTree select = null;
            TDWalkerTree subSelList = null;
            TDWalkerTree newSelectItem = null;
                   
            if(updateStmt == null)
                    return;
       
            TDWalkerTree updateTarget = (TDWalkerTree)updateStmt.getChild(0);
            
            TDWalkerTree setExpr =  (TDWalkerTree)((TDWalkerTree)updateStmt.getFirstChildWithType(713)).getFirstChildWithType(1055);
            TDWalkerTree value  = (TDWalkerTree)setExpr.getChild(1);
            TDWalkerTree predicate    =  (TDWalkerTree)updateStmt.getFirstChildWithType(853);      
            predicate  = (TDWalkerTree)predicate.getFirstChildWithType(1001);
            predicate =  (TDWalkerTree)predicate.getChild(0); //Exists clause
            
            if(predicate.getType() == 87){
                    subqueryExpr = (TDWalkerTree)predicate.getChild(0);//This is the query.
            }

            // The value is checked against the EXISTS query's FROM, from which the target's first
            // entry was removed earlier.
            if(isColumnFromOtherTableInSetExpr(updateTarget, value, (TDWalkerTree)subqueryExpr.getFirstChildWithType(394))){

                    select = (TDWalkerTree)_adaptor.dupTree(subqueryExpr);
                    subSelList = (TDWalkerTree)select.getFirstChildWithType(950);
                    int size = subSelList.getChildCount();

                    // The copied query keeps only one select item, which is then replaced by a new
                    // SELECT_ITEM holding the value itself, moved out of the SET node; the SET
                    // node's second child becomes the copied query.
                    if(size > 1){
                            subSelList.replaceChildren(1, size, null);
                    }

                    newSelectItem = (TDWalkerTree)_adaptor.create(989,"SELECT_ITEM");
                    newSelectItem.addChild(value);
                    subSelList.replaceChildren(0, subSelList.getChildCount() -1 , newSelectItem);
                    setExpr.replaceChildren(1, 1, select);
                    throw new TDTranslationLimitationException(
                    "SET clause rewrite may cause ORA-01427: single-row subquery returns more than one row",
                    TDTranslationLimitationException.OTHERS, updateStmt);
            }
       }
     


    /**
     * Collects the text of the first child of each type-988 node below subExpr, without looking
     * inside those nodes; other nodes are searched recursively. The node passed in is not itself
     * tested. Example: a.x + b.y gives {a, b} when both column references are type-988 nodes with
     * the qualifier first.
     */
    private Set<String> getAllExpressionEntityQualifiers(TDWalkerTree subExpr) {

            List<TDWalkerTree> subExprNodes  = null;
            Iterator<TDWalkerTree> it = null;

            TDWalkerTree expr = null;
            TDWalkerTree table = null;

            Set<String>  tableNameSet = new HashSet<String>();
            Set<String>  childTables = null;
            subExprNodes = subExpr != null ? subExpr.getChildren() : null;
            it           = subExprNodes != null ? subExprNodes.iterator() : null;


            while(it != null && it.hasNext()){
                    expr = it.next();
                    if(expr.getType() == 988){
                            table  = (TDWalkerTree)expr.getChild(0);
                            if(table.getType() == 988){
                                    table =   (TDWalkerTree)expr.getChild(0); 
                            }
                            tableNameSet.add(table.getText());
                    }
                    else{
                            childTables = getAllExpressionEntityQualifiers(expr);

                            if(childTables != null && !childTables.isEmpty()){
                                    tableNameSet.addAll(childTables);
                            }
                    }
            }
            return tableNameSet;
    }

    /**
     * Builds a dotted name from a node: a type-944 node starts it with its own text, and names
     * found in non-988 children are added recursively with dots between the parts. A null node
     * gives an empty string, and a childless type-944 node gives just its text.
     */
    private String getIdentifierName(TDWalkerTree subExpr) {

     List<TDWalkerTree> subExprNodes  = null;
     Iterator<TDWalkerTree> it = null;

     TDWalkerTree expr = null;
     TDWalkerTree table = null;

     String  childTables       = null;
     int    type = -911;
     StringBuilder builder   = new StringBuilder();

     subExprNodes = subExpr != null ? subExpr.getChildren() : null;
     it           = subExprNodes != null ? subExprNodes.iterator() : null;

     if(subExpr != null){
         type = subExpr.getType();
         if(type == 944)
        	 builder.append(subExpr.getText());
     }

     while(it != null && it.hasNext()){
             expr = it.next();
             type = expr.getType();

             if(type == 988){
                     table  = (TDWalkerTree)expr.getChild(0);
                     if(table.getType() == 988){
                             table =   (TDWalkerTree)expr.getChild(0); 
                             builder.append(table.getChild(0)).append('.').append(table.getChild(1).getText()).append('.');
                     }
                     else{
                             builder.append(table.getChild(0)).append('.');
                     }
                     builder.append(expr.getChild(1));
             }
             else {
                     childTables = getIdentifierName(expr);

                 if(childTables != null && !childTables.isEmpty()){
                     if(builder.length() > 0){
                    	 builder.append('.');
                     }
                     builder.append(childTables);
                 }
             }
     }
    return builder.toString();
  }

    /**
     * Checks whether the set expression uses a table of the FROM list other than the update target
     * @param updateTarget
     * @param valueExpr
     * @param fromClause
     * @return
     */

    private boolean isColumnFromOtherTableInSetExpr(TDWalkerTree updateTarget, TDWalkerTree valueExpr,
                                                    TDWalkerTree fromClause) {

        boolean result       = false;
        String  updateTargetName = null;
        Set<String>  tableNamesInSetExpr = null;
        String tableName = null;

        List<TDWalkerTree> fromItems;
        TDWalkerTree table;
        TDWalkerTree alias;
        TDWalkerTree objName;
        String aliasName;
        Iterator<TDWalkerTree> it;
        TDWalkerTree fromItem;
        
        // Every FROM child of type 954 gives a table name and an alias from the first and second
        // children of its first child. Entries whose name or alias equals the target name,
        // ignoring case, are skipped; any other entry whose name or alias is among the qualifiers
        // used in the value, compared exactly, makes the result true. Any null argument gives
        // false.
        if(updateTarget != null && valueExpr != null && fromClause != null){
            updateTargetName = getIdentifierName(updateTarget);      
            tableNamesInSetExpr = getAllExpressionEntityQualifiers(valueExpr);         
            int fromItemCount = fromClause.getChildCount();
            fromItems = fromClause.getChildren();
            it =   fromItems != null ? fromItems.iterator():null;
            while(it != null && it.hasNext()){
                fromItem = it.next();

                if(fromItem.getType() == 954){
                    table = (TDWalkerTree)fromItem.getChild(0);
                    alias   = (TDWalkerTree)table.getChild(1);
                    objName = (TDWalkerTree)table.getChild(0);
                    tableName       = getIdentifierName(objName);
                    aliasName    = getIdentifierName(alias);
                    if(!(tableName.equalsIgnoreCase(updateTargetName) || aliasName.equalsIgnoreCase(updateTargetName))){
                                    if(tableNamesInSetExpr != null && (tableNamesInSetExpr.contains(tableName) ||
                                              tableNamesInSetExpr.contains( aliasName)
                                              )){
                                                    return true;
                                    }
                    }

                }

            }
        }       

        return result;
    }

    /**
     * Wraps the query block as a derived table: SELECT * FROM (queryBlock) alias wrappedClause
     */

    private TDWalkerTree buildWrapperSelect(TDWalkerTree queryBlock,TDWalkerTree wrappedClause) {
           TDWalkerTree querySelectList = null;
           TDWalkerTree select = null;
           TDWalkerTree selectList = null;
           TDWalkerTree star    = null;
           TDWalkerTree fromClause = null;
           TDWalkerTree topLimit = null;
           TDWalkerTree fromItem = null;
           TDWalkerTree fromItem1   = null;
           TDWalkerTree aliasName = null;
           String aliasNameIdentifier = null;
           
           TDWalkerTree rewritten = null;

           // The query block is attached itself, not copied, so it leaves its old parent; a
           // type-796 node directly in its select list is deleted first so that only the wrapped
           // clause limits rows. Each call uses a new generated alias. Null if either argument is
           // null.
           if(queryBlock != null && wrappedClause != null){
                   select    = (TDWalkerTree)_adaptor.create(706, "SELECT");
                   selectList = (TDWalkerTree)_adaptor.create(950,"SELECT_LIST");
                   star = (TDWalkerTree)_adaptor.create(911,"*");
                   fromClause = (TDWalkerTree)_adaptor.create(394,"FROM");
                   fromItem = (TDWalkerTree)_adaptor.create(954 ,"TABLE_LIST_ITEM");
                   fromItem1 = (TDWalkerTree)_adaptor.create(949,"SELECT_EXPR");
                   aliasName = (TDWalkerTree)_adaptor.create(946,"ALIAS_NAME");
                   aliasNameIdentifier = _alias.getNextAlias();
                   querySelectList = (TDWalkerTree)queryBlock.getFirstChildWithType(950);
                   topLimit =  (TDWalkerTree)querySelectList.getFirstChildWithType(796);
                   if(topLimit != null){
                	   querySelectList.deleteChild(topLimit.getChildIndex());
                   }
                   aliasName.addChild((TDWalkerTree)_adaptor.create(944, aliasNameIdentifier));
                   fromItem1.addChild(queryBlock);
                   fromItem1.addChild(aliasName);
                   fromItem.addChild(fromItem1);
                   fromClause.addChild(fromItem);
                   selectList.addChild(star);
                   select.addChild(selectList);
                   select.addChild(fromClause);
                   select.addChild(wrappedClause);
                   rewritten = select;
           }
           
           return rewritten;
    }

    /**
     * Builds WHERE ROWNUM <= n
     */
    private TDWalkerTree rewriteSimpleTopN(TDWalkerTree queryBlock,   String noOfRowsToReturn) {
           TDWalkerTree rewritten   = null;
           TDWalkerTree whereClause   = null;
           TDWalkerTree whereCol  = null;

           // Returns WHERE over CONDITION_LIST over rownum <= n; the count text is used as given
           // and is not parsed.
           if(queryBlock != null){
                 whereClause   = (TDWalkerTree)_adaptor.create(853, "WHERE");
                 whereCol  = (TDWalkerTree)_adaptor.create(1001, "CONDITION_LIST");
                 whereCol.addChild(getSimpleRowNumCondition(noOfRowsToReturn));
                 whereClause.addChild(whereCol);
                 rewritten = whereClause;
           }

           return rewritten;
   }


    /**
     * Builds ROWNUM <= (SELECT CEIL(n / 100 * COUNT(*)) FROM ... WHERE ...)
     */
    private TDWalkerTree getPercentRowNumCondition(TDWalkerTree queryBlock,   String noOfRowsToReturn) {

          TDWalkerTree select = null;
          TDWalkerTree selectList = null;
          TDWalkerTree selectItem = null;
          TDWalkerTree countFnSubExpr   = null;
          TDWalkerTree countFn          = null;
          TDWalkerTree countStar        = null;
          TDWalkerTree aggregateFn      = null;
          TDWalkerTree sysFunction = null;
          TDWalkerTree constExpr        = null;
          TDWalkerTree constant         = null;
          TDWalkerTree divide = null;
          TDWalkerTree DivisionDenom    = null;
          TDWalkerTree DivisionDenom1    = null;
          TDWalkerTree DivisionNum      = null;
          TDWalkerTree Numoperand = null;

          TDWalkerTree function    = null;
          TDWalkerTree ceilSubExpr = null;
          TDWalkerTree outerCompoundExpr = null;
          TDWalkerTree selectCompoundExpr = null;
          TDWalkerTree rownumSubExpr = null;
          TDWalkerTree rownum = null;
          TDWalkerTree multiplication = null;
          
          TDWalkerTree fromClause     = null;
          TDWalkerTree originalWhere = null;
          TDWalkerTree comparisonPred      = null;
          
                     // The count subquery reuses copies of the block's FROM and WHERE, so it
                     // counts the rows the query selects, and the product is built as (n / 100) *
                     // count(*) under CEIL. Example: TOP 10 PERCENT over 35 matching rows gives
                     // CEIL(10 / 100 * 35) = CEIL(3.5) = 4 rows. With a null block the subquery
                     // has no FROM or WHERE.
                     select  = (TDWalkerTree)_adaptor.create(706, "SELECT");
                     selectList  = (TDWalkerTree)_adaptor.create(950, "SELECT_LIST");
                     selectItem  = (TDWalkerTree)_adaptor.create(989, "SELECT_ITEM");
                     countFnSubExpr   = (TDWalkerTree)_adaptor.create(1011, "SUB_EXPR");
                     countFn          = (TDWalkerTree)_adaptor.create(76,    "count");
                     countStar        = (TDWalkerTree)_adaptor.create(911,     "*");
                     aggregateFn      = (TDWalkerTree)_adaptor.create(1026,"AGGREGATE_FUNCTION");
                     sysFunction      =  (TDWalkerTree)_adaptor.create(1036, "SYSTEM_FUNCTION");

                     countFn.addChild(countStar);
                     aggregateFn.addChild(countFn);
                     countFnSubExpr.addChild(aggregateFn);
                     constExpr    = (TDWalkerTree)_adaptor.create(1011, "SUB_EXPR");
                     constant     = (TDWalkerTree)_adaptor.create(1039, "NUMBER_CONSTANT");
                     constant.addChild((TDWalkerTree)_adaptor.create(899,noOfRowsToReturn));

                     divide = (TDWalkerTree)_adaptor.create(913, "/");
                     DivisionDenom     = (TDWalkerTree)_adaptor.create(1011, "SUB_EXPR");
                     DivisionDenom1     = (TDWalkerTree) _adaptor.create(1010,"COMPOUND_EXPR");
                     DivisionNum       =  (TDWalkerTree)_adaptor.create(899, "100");

                     constExpr.addChild(constant);
                     Numoperand   = (TDWalkerTree)_adaptor.create(1039, "NUMBER_CONSTANT");
                     Numoperand.addChild(DivisionNum);
                     DivisionDenom.addChild(Numoperand);
                     function = (TDWalkerTree)_adaptor.create(223,"CEIL");
                     divide.addChild(constExpr);
                     divide.addChild(DivisionDenom);
                     multiplication = (TDWalkerTree)_adaptor.create(911, "*");
                     multiplication.addChild(divide);
                     multiplication.addChild(countFnSubExpr);
                     DivisionDenom1.addChild(multiplication);
                     function.addChild(DivisionDenom1);
                     ceilSubExpr = (TDWalkerTree)_adaptor.create(1011,"SUB_EXPR");
                     sysFunction.addChild(function);
                     ceilSubExpr.addChild(sysFunction);

                     fromClause = queryBlock != null ? (TDWalkerTree)queryBlock.getFirstChildWithType(394) : null;
                     fromClause  = fromClause != null  ? (TDWalkerTree)_adaptor.dupTree(fromClause) : null;
                     originalWhere = queryBlock != null ?
                                     (TDWalkerTree)queryBlock.getFirstChildWithType(853) : null;
                     originalWhere   = originalWhere != null ? (TDWalkerTree)_adaptor.dupTree(originalWhere) : null;
                     
                     outerCompoundExpr = (TDWalkerTree)_adaptor.create(1010,"COMPOUND_EXPR");
                     rownumSubExpr = (TDWalkerTree)_adaptor.create(1011,"SUB_EXPR");
                     rownum = (TDWalkerTree)_adaptor.create(944,"rownum");
                     selectCompoundExpr   = (TDWalkerTree)_adaptor.create(1010,"COMPOUND_EXPR"); 

                     selectCompoundExpr.addChild(ceilSubExpr);
                     selectItem.addChild(selectCompoundExpr);
                     selectList.addChild(selectItem);
                     select.addChild(selectList);
                     select.addChild(fromClause);
                     select.addChild(originalWhere);
                     comparisonPred = (TDWalkerTree)_adaptor.create(917,"<=");
                     rownumSubExpr.addChild(rownum);
                     outerCompoundExpr.addChild(rownumSubExpr);
                     comparisonPred.addChild(outerCompoundExpr);
                     comparisonPred.addChild(select);
              
              return comparisonPred;
    }

    /**
     * Returns ROWNUM <= n
     * @param noOfRowsToReturn
     * @return
     */
    private TDWalkerTree getSimpleRowNumCondition(String noOfRowsToReturn){
                     TDWalkerTree rownum = null;
                     TDWalkerTree outerCompoundExpr1 = null;
                     TDWalkerTree selectSubExpr = null;

                     TDWalkerTree numberConst = null;
                     TDWalkerTree comparison = null;

                     // Both sides use the COMPOUND_EXPR over SUB_EXPR shape this class builds for
                     // operands: rownum on the left, a NUMBER_CONSTANT holding the count text on
                     // the right.
                     TDWalkerTree outerCompoundExpr = (TDWalkerTree)_adaptor.create(1010,"COMPOUND_EXPR");
                     TDWalkerTree rownumSubExpr = (TDWalkerTree)_adaptor.create(1011,"SUB_EXPR");
                     rownum = (TDWalkerTree)_adaptor.create(944,"rownum");
                     outerCompoundExpr1 = (TDWalkerTree)_adaptor.create(1010,"COMPOUND_EXPR");
                     selectSubExpr = (TDWalkerTree)_adaptor.create(1011,"SUB_EXPR");
                     numberConst   = (TDWalkerTree)_adaptor.create(1039, "NUMBER_CONSTANT");
                     numberConst.addChild((TDWalkerTree)_adaptor.create(899,noOfRowsToReturn));
                     comparison = (TDWalkerTree)_adaptor.create(917,"<=");
                     rownumSubExpr.addChild(rownum);
                     outerCompoundExpr.addChild(rownumSubExpr);
                     selectSubExpr.addChild(numberConst);
                     outerCompoundExpr1.addChild(selectSubExpr);
                     comparison.addChild(outerCompoundExpr);
                     comparison.addChild(outerCompoundExpr1);
                     return comparison;
                 }

    /**
     * Builds WHERE with the percent ROWNUM condition
     */
    
    private TDWalkerTree rewriteSimpleTopNPercent(TDWalkerTree queryBlock,
           String noOfRowsToReturn) {
   TDWalkerTree rewritten   = null;
   TDWalkerTree whereClause   = null;
   TDWalkerTree whereCol  = null;

   // Same WHERE wrapper as rewriteSimpleTopN, built around the percent condition from
   // getPercentRowNumCondition.
   if(queryBlock != null){
         whereClause   = (TDWalkerTree)_adaptor.create(853, "WHERE");
         whereCol  = (TDWalkerTree)_adaptor.create(1001, "CONDITION_LIST");
         whereCol.addChild(getPercentRowNumCondition(queryBlock, noOfRowsToReturn));
         whereClause.addChild(whereCol);
         rewritten = whereClause;
   }

   return rewritten;
}

    
    /**
     * Returns copies of the first child of each child of the ORDER BY node, in order; a null or
     * empty clause gives an empty list.
     */
    private ArrayList<TDWalkerTree> getSortKeysFromOrderByClause(TDWalkerTree orderByClause) {

    TDWalkerTree node1 = null;
    Iterator<TDWalkerTree> it  = null;
    List<TDWalkerTree> nodes  = null;
    TDWalkerTree orderByNode = null;
    ArrayList<TDWalkerTree>  orderByColumns = new ArrayList<TDWalkerTree>();       
    nodes = orderByClause != null ? orderByClause.getChildren() : null;

    it    = nodes != null ? nodes.iterator() : null;

    while(it != null && it.hasNext()){
            node1     = it.next();
            orderByNode  = (TDWalkerTree)node1.getChild(0);
            orderByColumns.add((TDWalkerTree)_adaptor.dupTree(orderByNode));

    }

    return orderByColumns;
    }


    /**
     * Builds the ROWNUM condition for TOP n WITH TIES: for each sort key, rows whose key is among
     * the first n rows but not among the first n-1 rows are added with OR.
     */
    private TDWalkerTree getSimpleRowNumConditionWithTies(TDWalkerTree queryBlock,
                                                          TDWalkerTree orderByClause,
                                                          String noOfRowsToReturn,
                                                          boolean isPercent) {       
    	
    TDWalkerTree rewritten = null;

    if(queryBlock != null){
            // Without ORDER BY there is no sort key to compare, so the plain or percent condition
            // is returned alone.
            if(orderByClause != null){

                    TDWalkerTree topClauseRewritten = null;

                    if(!isPercent){
                            topClauseRewritten = getSimpleRowNumCondition(noOfRowsToReturn);
                    }
                    else{
                          topClauseRewritten =  getPercentRowNumCondition(queryBlock, noOfRowsToReturn);
                    }

                    ArrayList<TDWalkerTree> rewrittenQueries  = new ArrayList<TDWalkerTree>();

                    ArrayList<TDWalkerTree> orderByCols = getSortKeysFromOrderByClause(orderByClause);
                    int colsCount = orderByCols.size();         

                    // For each sort key k this builds k IN (SELECT * FROM (SELECT k FROM ...) a
                    // WHERE rownum <= n MINUS SELECT * FROM (SELECT k FROM ...) b WHERE rownum <
                    // n) from two copies of the block. Example: n = 3 keeps the key value found on
                    // row 3 unless it also occurs on rows 1 or 2, and every row carrying that
                    // value passes the IN test.
                    for(int i = 0; i < colsCount; i++){
                        TDWalkerTree queryDup   = (TDWalkerTree)_adaptor.dupTree(queryBlock);      
                        TDWalkerTree selectListClause = (TDWalkerTree)queryDup.getFirstChildWithType(950);
                        TDWalkerTree selItemExpr   = (TDWalkerTree)_adaptor.create(989, "SELECT_ITEM");
                        TDWalkerTree where = (TDWalkerTree)queryBlock.getFirstChildWithType(853);
                        // Clearing the copied select list removes every item, including any
                        // type-796 node, before the sort key is added as the only item.
                        selectListClause.getChildren().clear();
                        TDWalkerTree queryDup1   = (TDWalkerTree)_adaptor.dupTree(queryBlock);      
                        TDWalkerTree selectListClause1 = (TDWalkerTree)queryDup1.getFirstChildWithType(950);
                        TDWalkerTree selItemExpr1   = (TDWalkerTree)_adaptor.create(989, "SELECT_ITEM");
                        selectListClause1.getChildren().clear();
                        TDWalkerTree whereClause1 = where != null?(TDWalkerTree)_adaptor.dupTree(where):null;

                        TDWalkerTree orByNode1 = orderByCols.get(i);
                        TDWalkerTree orByNode2 = (TDWalkerTree)_adaptor.dupTree(orByNode1);
                        TDWalkerTree orByNode3 = (TDWalkerTree)_adaptor.dupTree(orByNode1);
                        TDWalkerTree orByNode4 = (TDWalkerTree)_adaptor.dupTree(orByNode1);

                        TDWalkerTree rowNumWhere  = (TDWalkerTree)_adaptor.create(853, "WHERE");
                        TDWalkerTree rowNumWhere1 = (TDWalkerTree)_adaptor.dupTree(rowNumWhere);
                        TDWalkerTree condList  = (TDWalkerTree)_adaptor.create(1001,"CONDITION_LIST");
                        TDWalkerTree condList1 = (TDWalkerTree)_adaptor.create(1001,"CONDITION_LIST");
                        TDWalkerTree condSubExpr  = (TDWalkerTree)_adaptor.create(1001,"CONDITION_LIST");
                        TDWalkerTree condSubExpr1 = (TDWalkerTree)_adaptor.create(1001,"CONDITION_LIST");
                        TDWalkerTree rowNumexpr         = (TDWalkerTree)_adaptor.create(1010,"COMPOUND_EXPR");
                        TDWalkerTree rowNumExprSubNode  = (TDWalkerTree)_adaptor.create(1011,"SUB_EXPR");
                        TDWalkerTree rowNumexpr1        = (TDWalkerTree)_adaptor.create(1010,"COMPOUND_EXPR");
                        TDWalkerTree rowNumExprSubNode1 = (TDWalkerTree)_adaptor.create(1011,"SUB_EXPR");
                        TDWalkerTree rowNumexpr2        = (TDWalkerTree)_adaptor.create(1010,"COMPOUND_EXPR");
                        TDWalkerTree rowNumExprSubNode2 = (TDWalkerTree)_adaptor.create(1011,"SUB_EXPR");
                        TDWalkerTree rowNumexpr3        = (TDWalkerTree)_adaptor.create(1010,"COMPOUND_EXPR");
                        TDWalkerTree rowNumExprSubNode3 = (TDWalkerTree)_adaptor.create(1011,"SUB_EXPR");
                        TDWalkerTree rowNumFuncSubExpr  = (TDWalkerTree)_adaptor.create(944, "rownum");
                        TDWalkerTree rowNumFuncSubExpr1 = (TDWalkerTree)_adaptor.create(944, "rownum");

                        // ROWNUM <= n
                        rowNumExprSubNode.addChild(rowNumFuncSubExpr);
                        rowNumexpr.addChild(rowNumExprSubNode);
                        TDWalkerTree constant = (TDWalkerTree)_adaptor.create(1039,"NUMBER_CONSTANT");
                        constant.addChild((TDWalkerTree)_adaptor.create(899,noOfRowsToReturn));
                        rowNumExprSubNode1.addChild(constant);
                        rowNumexpr1.addChild(rowNumExprSubNode1);
                        TDWalkerTree rowNumExpr = (TDWalkerTree)_adaptor.create(917,"<=");
                        rowNumExpr.addChild(rowNumexpr);
                        rowNumExpr.addChild(rowNumexpr1);
                        condSubExpr.addChild(rowNumExpr);

                        // ROWNUM < n
                        rowNumExprSubNode2.addChild(rowNumFuncSubExpr1);
                        rowNumexpr2.addChild(rowNumExprSubNode2);
                        TDWalkerTree constant1 = (TDWalkerTree)_adaptor.create(1039,"NUMBER_CONSTANT");
                        constant1.addChild((TDWalkerTree)_adaptor.create(899,noOfRowsToReturn));
                        rowNumExprSubNode3.addChild(constant1);
                        rowNumexpr3.addChild(rowNumExprSubNode3);
                        TDWalkerTree rowNumExpr1 = (TDWalkerTree)_adaptor.create(919,"<");
                        rowNumExpr1.addChild(rowNumexpr2);
                        rowNumExpr1.addChild(rowNumexpr3);
                        condSubExpr1.addChild(rowNumExpr1);

                        condList.addChild(condSubExpr);
                        condList1.addChild(condSubExpr1);
                        rowNumWhere.addChild(condList);
                        rowNumWhere1.addChild(condList1);

                        selItemExpr.addChild(orByNode1);
                        selectListClause.addChild(selItemExpr);
                        selItemExpr1.addChild(orByNode2);
                        selectListClause1.addChild(selItemExpr1);

                        TDWalkerTree minusRewritten = (TDWalkerTree)_adaptor.create(108, "MINUS");
                        // Each wrapper consumes its own generated alias and attaches its query
                        // copy directly.
                        TDWalkerTree selQuery  = buildWrapperSelect(queryDup, rowNumWhere);
                        TDWalkerTree selQuery1 = buildWrapperSelect(queryDup1, rowNumWhere1);
                        minusRewritten.addChild(selQuery);
                        minusRewritten.addChild(selQuery1);

                        // The IN node takes a third copy of the key as its left operand, since the
                        // first two went into the copies' select lists.
                        TDWalkerTree inPred = (TDWalkerTree)_adaptor.create(922, "IN");
                        inPred.addChild(orByNode3);
                        inPred.addChild(minusRewritten);
                        rewrittenQueries.add(inPred);
                    }

                    int size = rewrittenQueries.size();
                    TDWalkerTree orPred = (TDWalkerTree)_adaptor.create(927, "OR");

                    // The IN predicates are chained left-nested with OR, as ((p1 OR p2) OR p3),
                    // and the outermost OR adds the plain or percent row limit as its right
                    // operand.
                    if(size > 0){
                            TDWalkerTree leftNestedPred = rewrittenQueries.get(0);

                            for(int i = 1; i < size; i++){
                                    TDWalkerTree orPred1 = (TDWalkerTree)_adaptor.create(927, "OR");
                                    orPred1.addChild(leftNestedPred);
                                    orPred1.addChild(rewrittenQueries.get(i));
                                    leftNestedPred = orPred1;
                            }

                            orPred.addChild(leftNestedPred);
                            orPred.addChild(topClauseRewritten);
                    }

                    rewritten = orPred;
      }
        else if(!isPercent){
            rewritten = getSimpleRowNumCondition(noOfRowsToReturn);
        }
        else{
            rewritten =  getPercentRowNumCondition(queryBlock, noOfRowsToReturn);
        }
    }

      if(rewritten != null){
    	  System.out.println("simple with ties tree: " + rewritten.toStringTree());
      }

      return rewritten;
       
}

    private TDWalkerTree rewriteTopNWithTies(TDWalkerTree queryBlock,
           String noOfRowsToReturn, TDWalkerTree orderByClause) {
   TDWalkerTree rewritten   = null;
   TDWalkerTree whereClause   = null;
   TDWalkerTree whereCol  = null;

   // Returns WHERE over CONDITION_LIST around the ties condition, with the count taken as a row
   // number.
   if(queryBlock != null){
         whereClause   = (TDWalkerTree)_adaptor.create(853, "WHERE");
         whereCol  = (TDWalkerTree)_adaptor.create(1001, "CONDITION_LIST");
         whereCol.addChild(getSimpleRowNumConditionWithTies(queryBlock, orderByClause, noOfRowsToReturn, false));        
         whereClause.addChild(whereCol);
         rewritten = whereClause;
   }

   return rewritten;
   }
    
    /**
     * 
     * @param queryBlock
     * @param noOfRowsToReturn
     * @param orderByClause
     * @return
     */
    
    private TDWalkerTree rewriteTopNPercentWithTies(TDWalkerTree queryBlock,
           String noOfRowsToReturn, TDWalkerTree orderByClause) {
   TDWalkerTree rewritten   = null;
   TDWalkerTree whereClause   = null;
   TDWalkerTree whereCol  = null;

   // Same as rewriteTopNWithTies, but the base limit comes from getPercentRowNumCondition.
   if(queryBlock != null){
         whereClause   = (TDWalkerTree)_adaptor.create(853, "WHERE");
         whereCol  = (TDWalkerTree)_adaptor.create(1001, "CONDITION_LIST");
         whereCol.addChild(getSimpleRowNumConditionWithTies(queryBlock, orderByClause, noOfRowsToReturn, true));        
         whereClause.addChild(whereCol);
         rewritten = whereClause;
   }

   return rewritten;
   }

    /**
     * True when an unflagged type-1027 node, or failing that a type-1026 AGGREGATE_FUNCTION node,
     * lies anywhere under the item; null gives false.
     */
    private boolean checkSelectItemIsAggregateOrAnalyticalFn(TDWalkerTree selectItem) {

        boolean isFunction = false;
        TDWalkerTree aggregateFn = null;

        if(selectItem != null){
                TDWalkerTree analyticFn = getRootNodeForType(selectItem, 1027);
                if(analyticFn == null){
                        aggregateFn = getRootNodeForType(selectItem, 1026);
                }
                if(analyticFn != null || aggregateFn != null){
                        isFunction = true;
                }
        }

        return isFunction;
    }

    /**
     * Removes entities from the FROM clause: either the first one matching the target,
     * or (deleteAllButFirstMatch) all entities except the first one matching the target.
     */
    private void deleteFromEntity(TDWalkerTree target, TDWalkerTree fromClause, boolean deleteAllButFirstMatch) {

        int targetType = target != null ? target.getType() : -911;
        boolean matchFound = false;
        String targetName = null;

        // The target name is the node text, or its second child's text for a type-988 node; FROM
        // entries are named the same way from their entity's first child. Example: FROM a, b, a, c
        // with target a leaves a when deleteAllButFirstMatch is true and b, a, c when it is false.
        // A null target matches nothing, so the true mode empties the list.
        if(target != null){
                if(targetType != 988){
                        targetName = target.getText();
                }
                else{
                        targetName = target.getChild(1).getText();
                }
        }

        if(fromClause != null){
                List<TDWalkerTree> fromItems = fromClause.getChildren();
                Iterator<TDWalkerTree> it = fromItems != null ? fromItems.iterator() : null;

                while(it != null && it.hasNext()){
                        TDWalkerTree entity = (TDWalkerTree)it.next().getChild(0);
                        TDWalkerTree entityName = (TDWalkerTree)entity.getChild(0);
                        String text;

                        if(entityName.getType() != 988){
                                text = entityName.getText();
                        }
                        else{
                                text = entityName.getChild(1).getText();
                        }

                        if(!deleteAllButFirstMatch && text.equalsIgnoreCase(targetName)){
                                it.remove();
                                break;
                        }

                        if(deleteAllButFirstMatch && (!text.equalsIgnoreCase(targetName) || matchFound)){
                                it.remove();
                        }

                        if(text.equalsIgnoreCase(targetName)){
                                matchFound = true;
                        }
                }

                // Entries are removed through the child list's iterator, bypassing the tree's own
                // bookkeeping, so parent links and child indexes are refreshed afterwards.
                fromClause.freshenParentAndChildIndexes();
        }
    }

    /**
     * Builds SELECT * over the given FROM with its first entry matching target removed, plus the
     * given WHERE; the FROM passed in is changed and attached, so callers pass copies.
     */
    private TDWalkerTree buildExistsQuery(TDWalkerTree target, TDWalkerTree fromClause, TDWalkerTree whereClause) {

        TDWalkerTree select = (TDWalkerTree)_adaptor.create(706, "SELECT");
        TDWalkerTree selectList = (TDWalkerTree)_adaptor.create(950, "SELECT_LIST");
        selectList.addChild((TDWalkerTree)_adaptor.create(911, "*"));
        select.addChild(selectList);
        deleteFromEntity(target, fromClause, false);
        select.addChild(fromClause);
        select.addChild(whereClause);
        return select;
    }

    /**
     * Replaces the item's first child, its expression, with COMPOUND_EXPR over SUB_EXPR over
     * alias; the alias node itself is attached, not a copy.
     */
    private void replaceFunctionWithAlias(TDWalkerTree selectItem, TDWalkerTree alias) {

        if(selectItem != null && alias != null){
                TDWalkerTree compoundExpr = (TDWalkerTree)_adaptor.create(1010, "COMPOUND_EXPR");
                TDWalkerTree subExpr = (TDWalkerTree)_adaptor.create(1011, "SUB_EXPR");
                subExpr.addChild(alias);
                compoundExpr.addChild(subExpr);
                selectItem.replaceChildren(0, 0, compoundExpr);
        }
    }

    /**
     * True for types 86, 98, 108 and 157; 108 is the type built elsewhere here with text MINUS.
     */
    private boolean isSetOperator(int type) {

        boolean setOperator;

        switch(type){
        case 86:
        case 98:
        case 108:
        case 157:
                setOperator = true;
                break;
        default:
                setOperator = false;
                break;
        }

        return setOperator;
    }

    /**
     * Reads two hex digits per byte, high digit first; an odd final digit is ignored. Values above
     * 127 are shifted into the signed byte range. Example: 4A gives 4 * 16 + 10 = 74, and FF gives
     * 255 - 256 = -1.
     */
    private static byte[] hexToBytes(char[] hex) {

        int length = hex.length / 2;
        byte[] raw = new byte[length];

        for(int i = 0; i < length; i++){
                int value = Character.digit(hex[i * 2], 16) << 4 | Character.digit(hex[i * 2 + 1], 16);
                if(value > 127){
                        value -= 256;
                }
                raw[i] = (byte)value;
        }

        return raw;
    }

    private static byte[] hexToBytes(String hex) {
        return hexToBytes(hex.toCharArray());
    }

    /**
     * Looks up the upper-cased name in _td2JavaCharSet, where names are listed with and without a
     * leading underscore. UTF-16 is the result only for a null name; a name missing from the table
     * gives null.
     */
    private String getJavaEncodingForTeradataEncoding(String teradataEncoding) {

        String javaEncoding = "UTF-16";

        if(teradataEncoding != null){
                javaEncoding = _td2JavaCharSet.get(teradataEncoding.toUpperCase());
        }

        return javaEncoding;
    }

    /**
     * Strips single quotes from the hex text and the delimiter, splits on the delimiter taken
     * literally, and decodes each part separately with getJavaStringFromHex. Example: 0041,0042
     * with delimiter comma and UNICODE, which maps to UTF-16, decodes the bytes 00 41 and 00 42
     * into AB.
     */
    private String getJavaStringFromUnicode(StringTemplate hexCharacters, String delimiter, StringTemplate charSetName) {

        String javaString = null;

        if(hexCharacters != null && delimiter != null && charSetName != null){
                StringBuilder builder = new StringBuilder();
                String[] hexParts = hexCharacters.toString().replace("'", "")
                                .split(Pattern.quote(delimiter.replace("'", "")));

                for(int i = 0; i < hexParts.length; i++){
                        builder.append(getJavaStringFromHex(new StringTemplate(hexParts[i]), charSetName));
                }

                javaString = builder.toString();
        }

        return javaString;
    }

    /**
     * Loads the template group from templates/TDBaseTemplate.stg, resolved relative to this
     * class's package. Any failure, including a missing resource, prints a message and leaves
     * _templates unset.
     */
    private TDTranslationHelper() {

        InputStream templateStream = getClass().getResourceAsStream("templates/TDBaseTemplate.stg");

        try {
                InputStreamReader reader = new InputStreamReader(templateStream);
                _templates = new StringTemplateGroup(reader);
                reader.close();
        } catch (Exception e) {
                System.out.println(Messages.getString("TDTranslationHelper.210"));
        }
    }

    // token types of imaginary nodes that are not printed
    private static int[] virtualTokens = {945, 946, 947, 948, 949, 950, 951, 952, 953, 954, 955, 956, 957, 958, 959,
            960, 961, 962, 963, 964, 965, 966, 967, 968, 969, 970, 971, 972, 973, 974, 975, 976, 977, 978, 979, 980,
            981, 982, 983, 984, 985, 986, 987, 988, 989, 990, 991, 992, 993, 994, 995, 996, 997, 998, 999, 1000, 1001,
            1002, 1003, 1004, 1005, 1006, 1007, 1010, 1011, 1012};
    /**
     * Type names mapped to the function names getTypeFunctionName returns; most INTERVAL forms map
     * to the year-to-month or day-to-second names.
     */
    private static HashMap<String, String> _typeHash = new HashMap<String, String>();
    /**
     * Teradata character-set names, with and without a leading underscore, mapped to Java charset
     * names used when decoding hex literals.
     */
    private static HashMap<String, String> _td2JavaCharSet;
    /**
     * One alias map per nested query level with the current level on top; null until the first
     * push.
     */
    private Stack<HashMap<String, String>> _aliasToOrigExprMap;
    private static TDTranslationHelper _instance;
    /**
     * Shared template definitions; a template is reset before or after filling, since the same
     * object is returned on each lookup.
     */
    private StringTemplateGroup _templates;
    private TreeAdaptor _adaptor = null;
    /**
     * Static, so all instances share it, and it is replaced only when getInstance runs after
     * reset; every generated alias in this class comes from it.
     */
    private static AliasGenerator _alias;
    private static TeradataParserMain _parser;

    static {
        _typeHash.put("BIGINT", "INTEGER");
        _typeHash.put("BYTEINT", "SMALLINT");
        _typeHash.put("DECIMAL", "DECIMAL");
        _typeHash.put("NUMERIC", "DECIMAL");
        _typeHash.put("FLOAT", "FLOAT");
        _typeHash.put("INTEGER", "INTEGER");
        _typeHash.put("REAL", "REAL");
        _typeHash.put("DOUBLE PRECISION", "DOUBLE_PRECISION");
        _typeHash.put("SMALLINT", "SMALLINT");
        _typeHash.put("INTEGER", "INTEGER");
        _typeHash.put("DATE", "DATE");
        _typeHash.put("TIME", "TIME");
        _typeHash.put("TIMESTAMP", "TIMESTAMP");
        _typeHash.put("INTERVAL", "INTERVAL_YEAR_TO_MONTH");
        _typeHash.put("INTERVAL YEAR", "INTERVAL_YEAR_TO_MONTH");
        _typeHash.put("INTERVAL YEAR TO MONTH", "INTERVAL_YEAR_TO_MONTH");
        _typeHash.put("INTERVAL MONTH", "INTERVAL_YEAR_TO_MONTH");
        _typeHash.put("INTERVAL DAY", "INTERVAL_DAY_TO_SECOND");
        _typeHash.put("INTERVAL DAY TO HOUR", "INTERVAL_DAY_TO_SECOND");
        _typeHash.put("INTERVAL DAY TO MINUTE", "INTERVAL_DAY_TO_SECOND");
        _typeHash.put("INTERVAL DAY TO SECOND", "INTERVAL_DAY_TO_SECOND");
        _typeHash.put("INTERVAL HOUR", "INTERVAL INTERVAL_DAY_TO_SECOND");
        _typeHash.put("INTERVAL HOUR TO MINUTE", "INTERVAL_DAY_TO_SECOND");
        _typeHash.put("INTERVAL HOUR TO SECOND", "INTERVAL_DAY_TO_SECOND");
        _typeHash.put("INTERVAL MINUTE", "INTERVAL_DAY_TO_SECOND");
        _typeHash.put("INTERVAL MINUTE TO SECOND", "INTERVAL_DAY_TO_SECOND");
        _typeHash.put("INTERVAL SECOND", "INTERVAL_DAY_TO_SECOND");
        _typeHash.put("CHAR", "CHAR");
        _typeHash.put("VARCHAR2", "VARCHAR2");
        _typeHash.put("CLOB", "CLOB");
        _typeHash.put("NCHAR", "NCHAR");
        _typeHash.put("NCLOB", "NCLOB");
        _typeHash.put("BLOB", "BLOB");
        _td2JavaCharSet = new HashMap<String, String>();
        _td2JavaCharSet.put("_LATIN", "ISO8859_1");
        _td2JavaCharSet.put("_KANJISJIS", "JISAutoDetect");
        _td2JavaCharSet.put("_UNICODE", "UTF-16");
        _td2JavaCharSet.put("_GRAPHIC", "UTF-16");
        _td2JavaCharSet.put("_KANJI1", "Cp939");
        _td2JavaCharSet.put("LATIN", "ISO8859_1");
        _td2JavaCharSet.put("KANJISJIS", "JISAutoDetect");
        _td2JavaCharSet.put("UNICODE", "UTF-16");
        _td2JavaCharSet.put("GRAPHIC", "UTF-16");
        _td2JavaCharSet.put("KANJI1", "Cp939");
        _alias = null;
        _parser = null;
    }

    /**
     * Prints every element TreeIterator yields, separated by spaces, on standard output without a
     * trailing newline.
     */
    public void printStreamForTree(Tree tree) {

        TreeIterator iterator = new TreeIterator(tree);

        while(iterator != null && iterator.hasNext()){
                System.out.print(iterator.next() + " ");
        }
    }
}
