/*
 * Builds DB2 version 7 DDL text into a StringBuffer for a relational table, or for its DB2 table
 * proxy, and then follows it with label, check-constraint, arc-constraint, comment and index
 * statements. doAppend is the entry point. It resolves the table and proxy pair and stores the
 * storage design in myStorageDesign, which most helpers use for name formatting, so they depend on
 * doAppend having run first. It then calls the helpers in a fixed order that mirrors the CREATE
 * TABLE syntax. Index DDL goes to an SSBIndexDB2v70 instance, which also writes indexes for
 * PK/UK/FK constraints when no existing index has the same columns. Problems are written into the
 * script as "--" comment lines and counted with DDLFileMaker.incrementErrors; generation goes on
 * rather than stopping.
 */
package oracle.dbtools.crest.exports.ddl.db2.v70;

import java.util.Iterator;
import java.util.List;

import oracle.dbtools.crest.exports.ddl.AbstractSSBDB2;
import oracle.dbtools.crest.exports.ddl.oracle.SSBArcFK_CheckConstr;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.DesignObjectPlaceHolder;
import oracle.dbtools.crest.model.design.KeyObject;
import oracle.dbtools.crest.model.design.constraint.TableLevelConstraint;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.ColumnProxy;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.db2.AUXTableDB2;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnIdentityDB2;
import oracle.dbtools.crest.model.design.storage.db2.ColumnProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.DataBaseDB2;
import oracle.dbtools.crest.model.design.storage.db2.DistinctTypeDB2;
import oracle.dbtools.crest.model.design.storage.db2.InstanceDescriptorColumnDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableProxyDB2;
import oracle.dbtools.crest.model.design.storage.db2.TableSpaceDB2;
import oracle.dbtools.crest.model.design.storage.db2.v70.ColumnProxyDB2v70;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * SQL script builder for tables supported by DB2 version 7.
 * SSBTableDB2v70 is responsible to build DDL 
 * script and append that DDL script to the source buffer
 *
 */
public class SSBTableDB2v70 extends AbstractSSBDB2{
	
	/**
	 * Index builder shared by every table this instance handles. It writes both the table's own
	 * index proxies and the extra indexes that back constraints.
	 */
	private SSBIndexDB2v70 myIndexSSB = new SSBIndexDB2v70();
	/**
	 * Replaced on each doAppend call with the storage design of the current table or proxy.
	 * Helpers read it for getFormatedName, and getArcConstrHandler builds its handler from it.
	 */
	private AbstractStorageDesignDB2 myStorageDesign;
	/**
	 * Created lazily by getArcConstrHandler from the myStorageDesign value present on that first
	 * call. It is then kept for later calls.
	 */
	private SSBArcFK_CheckConstr arcConstrHandler;
	
	public SSBTableDB2v70() {}

	/**
	 * Can handle <CODE>oracle.dbtools.crest.model.design.relational.Tables</CODE> 
	 * and their proxies.
	 */
	public boolean canHandle(Object design) {
		// A Table qualifies only when it is marked for generation. Any TableProxy qualifies
		// whatever its own flag, because doAppend handles an unmarked proxy by writing only its
		// indexes.
		if((design instanceof Table && ((Table)design).isMarkedGenerate()) ||
				design instanceof TableProxy)
			return true;
		return false;
	}

	/**
	 * Appends DB2 DDL script for a specific table. If generate option is unmarked for specific 
	 * table, only index for that table will be generated.
	 */
	protected void doAppend (StringBuffer targetSQLContext, Object design, boolean isSQL) {
		Table tab = null;
		TableProxyDB2 prx = null;
	
		// A null design appends nothing.
		if (design == null) return;
		// Table path: the storage design is found from the table, and the proxy is looked up in
		// that design's proxy set by the table's object ID. The cast means that set must hold DB2
		// proxies.
		if (design instanceof Table) {
			tab = (Table)design;
			myStorageDesign = (AbstractStorageDesignDB2)getStorageDesign(tab);
			prx = (TableProxyDB2)myStorageDesign.getTableProxySet().getProxy(tab.getObjectID());
		} else if (design instanceof TableProxyDB2) {
			// Proxy path: the table is the model object behind the proxy, and the storage design
			// is taken from the proxy.
			prx = (TableProxyDB2)design;
			tab = (Table)prx.getObject();
			myStorageDesign = (AbstractStorageDesignDB2)getStorageDesign(prx);
		}
		
		//==== check if table should be generated
		if (prx != null && !prx.isMarkedGenerate()) {
			appendIndexes(targetSQLContext, prx, isSQL);
			return;
		}
		
		// When there is no table, nothing is written. A table with zero elements gets a "-- Error
		// - Table <name> has no columns" line, adds one to the error count and is not created.
		if (tab == null || tab.getElementsCollection().size() <= 0) {
			if (tab != null) {
				appendNewLine(targetSQLContext, isSQL, 0);
				targetSQLContext.append("-- Error - Table "); 
				targetSQLContext.append(myStorageDesign.getFormatedName(tab.getName()));
				targetSQLContext.append(" has no columns");
				appendNewLine(targetSQLContext, isSQL, 0);
				DDLFileMaker.incrementErrors();				
			}
			return;
		}
		
		//==== table is marked, proceeed generating
		if (prx != null)
			appendSetCurrentRules (targetSQLContext, prx, isSQL);
		
		// The proxy's comment wins only when it was changed on the proxy. Otherwise the table's
		// own comment is used.
		if (prx != null && prx.isCommentChanged())
            appendComment(targetSQLContext, prx);
        else
        	appendComment(targetSQLContext, tab);
		
		// Compares the raw, unformatted proxy name with the limit. For example, a 20-character
		// name against a limit of 18 writes an error comment and counts one error, and the CREATE
		// TABLE is still written after it.
		if (prx != null && prx.getName().length() > prx.getMaxNameLength()) {
			appendNewLine(targetSQLContext, isSQL, 0);
            appendStringWithSpace(targetSQLContext, "--  ERROR: Table name length exceeds maximum allowed length(" + prx.getMaxNameLength() + ")");
            appendNewLine(targetSQLContext, isSQL, 0);				
			DDLFileMaker.incrementErrors();				
		}
		
		// Any before-create script text is placed ahead of the CREATE keyword.
		appendBeforeCreateScript(targetSQLContext, isSQL, tab);
		appendCreate(targetSQLContext);
		
		// Without a proxy, only the TABLE name and element list are written. Every storage clause
		// below needs proxy data.
		if (prx == null) {
			appendStringWithSpace(targetSQLContext, "TABLE");
			appendStringWithSpace(targetSQLContext, myStorageDesign.getFormatedName(tab.getLongName()));
            appendElementList(targetSQLContext, tab, null, isSQL);
            
		} else {
			appendStringWithSpace(targetSQLContext, "TABLE");
			appendStringWithSpace(targetSQLContext, myStorageDesign.getFormatedName(prx.getLongName()));
            appendElementList(targetSQLContext, tab, prx, isSQL);

            // Storage clauses are written in the order IN, EDITPROC, VALIDPROC, AUDIT, OBID, DATA
            // CAPTURE, WITH RESTRICT ON DROP, CCSID. Each helper writes nothing when its value is
            // not set.
            appendInDb(targetSQLContext, prx, isSQL);
            appendEditProc(targetSQLContext, prx, isSQL);
            appendValidProc(targetSQLContext, prx, isSQL);
            appendAudit(targetSQLContext, prx, isSQL);
            appendObid(targetSQLContext, prx, isSQL);
            appendDataCapture(targetSQLContext, prx, isSQL);
            appendWithRestrict(targetSQLContext, prx, isSQL);
            appendCcid(targetSQLContext, prx, isSQL);
		}
		
		// Ends the CREATE TABLE statement and counts one created table. Everything after this
		// point is a separate statement.
		appendNewLine(targetSQLContext, isSQL, 0);
		appendLineFinisher(targetSQLContext, isSQL); 
		DDLFileMaker.incrementCreateTable();
		
		appendAfterCreateScript(targetSQLContext, isSQL, tab);

		if (prx != null) {
			// LABEL ON statements follow the CREATE TABLE. The cast requires each column proxy to
			// be a ColumnProxyDB2v70.
			appendLabelOn (targetSQLContext, prx, isSQL);
			ColumnProxy[] cols = prx.getColumnProxies();
			for (int i=0; i < cols.length; i++)
				appendLabelOnColumn (targetSQLContext, (ColumnProxyDB2v70)cols[i], isSQL);
		}
		
		//====	append check constraints on columns
		if (prx != null)
			appendColumnCheckConstraints (targetSQLContext, prx, isSQL);
      	
		//==== append arc check and FK constraints
      	if (getArcConstrHandler() != null)
      		getArcConstrHandler().appendArcConstraints(targetSQLContext, prx, isSQL);
      	
		// COMMENT ON statements are written only when the design settings ask for comments in the
		// RDBMS. tab is known to be non-null here because of the earlier return.
		if(tab.getDesign().getAppView().getSettings().isGenerateCommentsInRDBMS()) 
			appendTableCommentOn(targetSQLContext, tab, prx, isSQL);		
        // Indexes come last, after the table and its constraints have been created.
        if (prx != null)
            appendIndexes(targetSQLContext, prx, isSQL);
	}
	
	/**
	 * Appends table indexes to the buffer. These indexes are after CREATE TABLE DDL
	 * definition. Indexes for PK/UK/FK constraints are added only if an equal
	 * index doesn't already exist.  
	 * @param targetSQLContext - buffer to append the DDL text
	 * @param tabPrx - table to create indexes for
	 */
	private void appendIndexes (StringBuffer targetSQLContext, TableProxyDB2 tabPrx, boolean isSQL) {
        // Every index proxy of the table is offered to the index builder, and only those it
        // accepts are written.
        for (Iterator it = tabPrx.getIndexes().iterator(); it.hasNext();) {
            Object indPrx = it.next();
            if (myIndexSSB.canHandle(indPrx))
                myIndexSSB.doAppend(targetSQLContext, indPrx, isSQL);
        }
        
        // After the declared indexes, adds any index that a PK/UK/FK constraint needs but that no
        // declared index matches.
        appendIndexesForConstraints (targetSQLContext, (Table)tabPrx.getObject(), tabPrx);
     }
	
	//==== SET CURRENT RULES = 'DB2';
	private void appendSetCurrentRules (StringBuffer targetSQLContext, TableProxyDB2 tabPrx, boolean isSQL) {
		// Picks 'DB2' when some AUX table in the storage design refers to this table by name,
		// otherwise 'STD'. The result is written as SET CURRENT RULES = '<value>' followed by the
		// line finisher.
		boolean isDB2 = this.hasAUXTables(tabPrx);
		appendStringWithSpace(targetSQLContext, "SET CURRENT RULES");
		appendStringWithSpace(targetSQLContext, '=');
		appendString(targetSQLContext, '\'');
		appendString(targetSQLContext, isDB2 ? "DB2" : "STD");
		appendStringWithSpace(targetSQLContext, '\'');
		appendLineFinisher(targetSQLContext, isSQL);
	}
	
    /**
     * Appends DDL code for the column list.
     */
    private void appendElementList(StringBuffer io_strSourceHeader, Table tab, TableProxyDB2 tabPrx, boolean isSQL) {
        // Every nested element is cast to Column below, so the list must hold only columns.
        List elems = tab.getAllNestedElements();
        TableProxyDB2 prx = null;
        Column col = null;
        ColumnProxyDB2 colPrx = null;
        Object[] instanceCols = null;
        if (tabPrx != null) {
            prx = tabPrx;
            // Instance descriptor columns exist only on the proxy, so without a proxy this array
            // stays null.
            instanceCols = prx.getInstDescriptorCols().toArray();
        }
        appendNewLine(io_strSourceHeader, isSQL, 1);
        // With no columns and no descriptor columns, a "-- No columns" line is written and no
        // parentheses are opened.
        if (elems.size() == 0 && (instanceCols == null || instanceCols.length == 0)) {
        	appendNewLine(io_strSourceHeader, isSQL, 1);
        	appendStringWithSpace(io_strSourceHeader, "-- No columns");
            appendNewLine(io_strSourceHeader, isSQL, 1);
        } else {
            // The first column opens the parenthesis and each later one is preceded by a comma, so
            // the separators stay correct for any count.
            for (int i = 0; i < elems.size(); i++) {
                if (i == 0)
                    appendStringWithSpace(io_strSourceHeader, '('); 
                else
                    appendComma(io_strSourceHeader);
                appendNewLine(io_strSourceHeader, isSQL, 1);
                col = (Column)elems.get(i);
                // Column definitions are written only when a proxy is passed. The column proxy is
                // looked up by object ID and used without a null check, so each column must have
                // one.
                if (prx != null) {
                    colPrx = (ColumnProxyDB2)prx.getColumnProxy(col.getObjectID());
            		// This check measures the formatted column name, while the table name check in
            		// doAppend measures the raw name.
            		if (this.myStorageDesign.getFormatedName(colPrx.getName()).length() > colPrx.getMaxNameLength()) {
            			appendNewLine(io_strSourceHeader, isSQL, 0);
                        appendStringWithSpace(io_strSourceHeader, "--  ERROR: Column name length exceeds maximum allowed length(" + colPrx.getMaxNameLength() + ")");
                        appendNewLine(io_strSourceHeader, isSQL, 0);				
            			DDLFileMaker.incrementErrors();				
            		}            	
                    // Uses the proxy's comment only when it was changed and is non-empty.
                    // Otherwise the model column's comment is used when that is non-empty, and no
                    // comment is written when both are empty.
                    if (colPrx.isCommentChanged() && !"".equalsIgnoreCase(colPrx.getComment()))
                        appendComment(io_strSourceHeader, colPrx);
                    else if (!"".equalsIgnoreCase(colPrx.getObject().getComment()))
                        appendComment(io_strSourceHeader, colPrx.getObject());

                    appendColumnDefinition(io_strSourceHeader, colPrx, isSQL);
                }
            }
            Object obj = null;
            // Descriptor columns follow the ordinary columns. The parenthesis opens here only when
            // there were no ordinary columns. For example, 0 columns and 2 descriptor columns give
            // "(" then ", ", while 3 columns and 2 descriptor columns give two ", " separators.
            for (int i = 0; instanceCols != null && i < instanceCols.length; i++) {
            	obj = instanceCols[i];
                InstanceDescriptorColumnDB2 instCol = (InstanceDescriptorColumnDB2)obj;
                if (elems.size() == 0 && i == 0)
                    appendString(io_strSourceHeader, '(');
                else
                	io_strSourceHeader.append(", ");
                appendNewLine(io_strSourceHeader, isSQL, 1);
                appendStringWithSpace(io_strSourceHeader, myStorageDesign.getFormatedName(instCol.getName()));
                appendStringWithSpace(io_strSourceHeader, instCol.getDataType());
            }
            // Key and table check constraints each add their own leading comma, so they must come
            // after the last column and before the closing parenthesis.
            appendPKDefinition(io_strSourceHeader, tab, tabPrx, isSQL);
            appendTableConstraintsDefinition(io_strSourceHeader, tab, isSQL);
            appendNewLine(io_strSourceHeader, isSQL, 1);
            appendStringWithSpace(io_strSourceHeader, ')');
        }
    }

    /**
     * Appends DDL code for column definition.
     */
    protected void appendColumnDefinition(StringBuffer targetSQLContext, ColumnProxyDB2 colPrx, boolean isSQL) {
        // columnName DATATYPE [FOR BIT DATA] [NOT NULL] [WITH DEFAULT] [GENERATED ...]
        // [CHECK ...] [FIELDPROC ...]
        appendString(targetSQLContext, ' ');
        // Clause order follows the template above: name, type, FOR ... DATA, NOT NULL, WITH
        // DEFAULT, identity, CHECK, FIELDPROC.
        appendStringWithSpace(targetSQLContext, myStorageDesign.getFormatedName(colPrx.getName()));
        
        // A distinct type takes the place of the built-in data type string.
        DistinctTypeDB2 distType = ((ColumnProxyDB2)colPrx).getDistinctType();
        if (distType != null) {
        	appendStringWithSpace(targetSQLContext, distType);
        } else {
            String strDataType = colPrx.getDatatypeString();
            appendStringWithSpace(targetSQLContext, strDataType);
            // An "unknown" type is still written, followed by an error comment and one counted
            // error. The newline with indent 5 lets the remaining clauses continue on the next
            // line, after the comment.
            if (strDataType.equalsIgnoreCase("unknown")) {
                appendNewLine(targetSQLContext, isSQL, 0);
                appendStringWithSpace(targetSQLContext, "--  ERROR: Datatype UNKNOWN is not allowed");
                appendNewLine(targetSQLContext, isSQL, 5);
                DDLFileMaker.incrementErrors();
            }
        }
        
        appendBitDataDefinition(targetSQLContext, colPrx);
        appendNotNullDefinition(targetSQLContext, colPrx);
        appendWithDefaultDefinition(targetSQLContext,colPrx);
        appendIdentityDefinition(targetSQLContext, colPrx, isSQL);
        appendColumnConstraints(targetSQLContext, colPrx.getColumn(), colPrx);
        appendFieldProcDefinition(targetSQLContext, colPrx);
    }


    /**
     * Writes LABEL ON COLUMN <long name> IS '<label>' as its own statement, and skips a column
     * whose label is empty.
     */
    protected void appendLabelOnColumn (StringBuffer targetSQLContext, ColumnProxyDB2 colPrx, boolean isSQL) {
 
        if (!colPrx.getLabel().equalsIgnoreCase("")) {        
            appendStringWithSpace(targetSQLContext, "LABEL");
        	appendStringWithSpace(targetSQLContext, "ON");
        	appendStringWithSpace(targetSQLContext, "COLUMN");
        	appendStringWithSpace(targetSQLContext, myStorageDesign.getFormatedName(colPrx.getLongName()));
        	appendStringWithSpace(targetSQLContext, "IS");
        	appendStringWithSpace(targetSQLContext, "'"+ colPrx.getLabel() + "'");
        	appendLineFinisher(targetSQLContext, isSQL);
        }
    }


    /**
     * Appends FOR ... DATA DDL code for column definition,
     * when the column has a bit data setting.
     */
    protected void appendBitDataDefinition (StringBuffer targetSQLContext, ColumnProxyDB2 colPrx) {
        // A non-empty setting X produces "FOR X DATA"; an empty setting adds nothing.
        String bitData = colPrx.getBitData();
        if (!"".equalsIgnoreCase(bitData)) {
            appendStringWithSpace(targetSQLContext, "FOR");
            appendStringWithSpace(targetSQLContext, bitData);
            appendStringWithSpace(targetSQLContext, "DATA");
        }
    }
    
    /**
     * Appends DDL code for NOT NULL definition.
     */
    protected void appendNotNullDefinition (StringBuffer targetSQLContext, ColumnProxyDB2 colPrx) {
    	// Nullability comes from the model column, not from the proxy.
    	if (!colPrx.getColumn().getNullsAllowed())
        appendStringWithSpace(targetSQLContext, "NOT NULL");
    }


    /**
     * Appends DDL code for WITH DEFAULT definition.
     * When the storage design is not open, the default settings of the column are used.
     */
    private void appendWithDefaultDefinition (StringBuffer targetSQLContext, ColumnProxyDB2 colPrx) {
        
        // WITH DEFAULT NULL / 'Constant/Value' / USER / CURRENT_DATE / CURRENT_TIME / 
        //                  / CURRENT_TIMESTAMP / CURRENT_TIMEZONE
        //                  / TIMESTAMP_WITH_TIMEZONE / generatedFunction 
        String defVal= colPrx.getDefaultValueConstant();
        // Whether the storage design is open decides where the default comes from: the proxy's
        // value when open, or the model column's value and its uses-default flag when closed.
        boolean isOpen = colPrx.getStorageDesign().isOpen();
        String val = "";

        Column col = colPrx.getColumn();
        // Starts from the proxy's flag, which is replaced by the column's flag when the design is
        // closed.
        boolean hasDef = colPrx.getDefault();
        if (!isOpen) {
	        val = col.getDefaultValue();
	        hasDef = col.getUsesDefaultValue();

	       } else {
	        val = colPrx.getDefaultValue();
	       }    	
        // When a default is on but the value is empty, only "WITH DEFAULT" is written.
        if(hasDef) {
        	appendStringWithSpace(targetSQLContext, "WITH");
        	appendStringWithSpace(targetSQLContext, "DEFAULT");
        	if (!"".equalsIgnoreCase(val)) {
		        // Choice 1 writes the proxy's default constant, quoted according to the column's
		        // DB2/390 7 data type, and writes nothing after WITH DEFAULT when that constant is
		        // empty. Choice 4 writes the constant unquoted. Any other value is itself quoted
		        // by data type. The constant is always read from the proxy, even when the design
		        // is closed.
		        if (val.equalsIgnoreCase(ColumnProxyDB2.getDefaultValueChoices()[1])) {

		            if (!"".equalsIgnoreCase(defVal))
		            	appendStringWithSpace(targetSQLContext, addQuotesToDefault(
		            			colPrx.getColumn().getDatatypeString("DB2/390 7"), defVal));
		        } else if (val.equalsIgnoreCase(ColumnProxyDB2.getDefaultValueChoices()[4])) {
		        	appendStringWithSpace(targetSQLContext, defVal);
		        } else
		        	appendStringWithSpace(targetSQLContext, addQuotesToDefault(
	            			colPrx.getColumn().getDatatypeString("DB2/390 7"), val));
        	}
        }
    }

    
    
    /**
     * Appends DDL code for IDENTITY definition.
     */
    protected void appendIdentityDefinition (StringBuffer targetSQLContext, ColumnProxyDB2 colPrx, boolean isSQL) {

//      GENERATED   [BY DEFAULT, ALWAYS]
//      AS IDENTITY  (START WITH x,
//      INCREMENT BY x,
//      [NO] CACHE [x],
//      [NO] CYCLE
//      [, MAXVALUE x]
//      [, MINVALUE x])
        
        ColumnIdentityDB2 identity = colPrx.getColumnIdentity();
        // Without identity settings nothing is written. Otherwise the clause spans several
        // indented lines inside its own parentheses.
        if (identity != null) {
            appendNewLine(targetSQLContext, isSQL, 1);
        	appendStringWithSpace(targetSQLContext, "GENERATED");
        	appendStringWithSpace(targetSQLContext, identity.getGenerate());
        	appendStringWithSpace(targetSQLContext, "AS");
        	appendStringWithSpace(targetSQLContext, "IDENTITY");
        	appendNewLine(targetSQLContext, isSQL, 2);
            appendStringWithSpace(targetSQLContext, '(');
            appendNewLine(targetSQLContext, isSQL, 2);
        	appendStringWithSpace(targetSQLContext, "START");
        	appendStringWithSpace(targetSQLContext, "WITH");
        	appendStringWithSpace(targetSQLContext, identity.getStartWith());
            appendComma(targetSQLContext);
            appendNewLine(targetSQLContext, isSQL, 2);

            appendStringWithSpace(targetSQLContext, "INCREMENT");
        	appendStringWithSpace(targetSQLContext, "BY");
        	appendStringWithSpace(targetSQLContext, identity.getIncrementBy());
            appendComma(targetSQLContext);
            appendNewLine(targetSQLContext, isSQL, 2);

            // A cache of 0 writes NO CACHE, and any other number writes CACHE n.
            if (identity.getCache() == 0) {
                appendStringWithSpace(targetSQLContext, "NO");
            	appendStringWithSpace(targetSQLContext, "CACHE");
            } else {
            	appendStringWithSpace(targetSQLContext, "CACHE");
                appendStringWithSpace(targetSQLContext, identity.getCache());
            }
            appendComma(targetSQLContext);
            appendNewLine(targetSQLContext, isSQL, 2);

        	// CYCLE has no trailing comma, so each optional MAXVALUE or MINVALUE line adds a
        	// leading comma. For example, cache 20, no cycle, max "100" and blank min give START
        	// WITH s, INCREMENT BY i, CACHE 20, NO CYCLE, MAXVALUE 100.
        	if (identity.isCycle())
                appendStringWithSpace(targetSQLContext, "CYCLE");
        	else {
                appendStringWithSpace(targetSQLContext, "NO");
        		appendStringWithSpace(targetSQLContext, "CYCLE");
        	}

            // Blank or whitespace-only limits are left out.
            if (!"".equalsIgnoreCase(identity.getMaxValue().trim())) {
            	appendComma(targetSQLContext);
                appendNewLine(targetSQLContext, isSQL, 2);
            	appendStringWithSpace(targetSQLContext, "MAXVALUE");
            	appendStringWithSpace(targetSQLContext, identity.getMaxValue());
            	
            }
            
            if (!"".equalsIgnoreCase(identity.getMinValue().trim())) {
            	appendComma(targetSQLContext);
                appendNewLine(targetSQLContext, isSQL, 2);
            	appendStringWithSpace(targetSQLContext, "MINVALUE");
            	appendStringWithSpace(targetSQLContext, identity.getMinValue());
            }
            
            appendNewLine(targetSQLContext, isSQL, 2);
            appendStringWithSpace(targetSQLContext, ')');
        }
    }

    /**
     * Appends DDL code for FIELDPROC definition.
     */
    protected void appendFieldProcDefinition (StringBuffer targetSQLContext, ColumnProxyDB2 colPrx) {
                
        // Nothing is written when the proxy's default flag is set, so FIELDPROC never follows a
        // proxy-level default.
        if (colPrx.getDefault()) return;

        String program = colPrx.getProgram();
        // A null, blank or literal "NULL" (in any case) program means there is no field procedure.
        if (program == null || program.trim().equals("") || program.trim().equalsIgnoreCase("NULL")) return;
        
        appendStringWithSpace(targetSQLContext, "FIELDPROC");
        appendStringWithSpace(targetSQLContext, program);

        String constant = colPrx.getConstant();
        // The constant is optional, and the same null, blank or "NULL" rule leaves out its
        // parenthesised part.
        if (constant == null || constant.trim().equals("") || constant.trim().equalsIgnoreCase("NULL")) return;
        appendStringWithSpace(targetSQLContext, '(');
        appendStringWithSpace(targetSQLContext, constant);
        appendStringWithSpace(targetSQLContext, ')');
    }

    private void appendColumnConstraints(StringBuffer targetSQLContext, Column col, ColumnProxyDB2 colPrx) {
        //==== column level check constraints
        if (!col.hasConstraintsDefined()) return;
        
        // The check text is built around the formatted column name, matching the name written in
        // the definition.
        String constraintText = col.getConstraintsText(this.myStorageDesign.getFormatedName(colPrx.getName()));
        if ("".equals(constraintText)) return;
        
        String cstrName = col.getConstraintName();
        
    	//==== name is given and inline generation is on
        if (!cstrName.equals("") && col.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) {
            appendStringWithSpace(targetSQLContext, "CONSTRAINT");
            appendStringWithSpace(targetSQLContext, cstrName);
            appendStringWithSpace(targetSQLContext, "CHECK");
            appendStringWithSpace(targetSQLContext, '(');
            appendStringWithSpace(targetSQLContext, constraintText);
            appendStringWithSpace(targetSQLContext, ')');
        }

        
        // Reached for an unnamed constraint, for a name longer than 18 characters, or whenever
        // inline generation is on. A name of 1 to 18 characters with inline generation off is
        // written instead by appendColumnCheckConstraints as ALTER TABLE.
        if ("".equals(cstrName) || (!"".equals(cstrName)&&cstrName.length() > 18) || col.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) {
        	
            appendStringWithSpace(targetSQLContext, "CHECK");
            appendStringWithSpace(targetSQLContext, '(');
            appendStringWithSpace(targetSQLContext, constraintText);
            appendStringWithSpace(targetSQLContext, ')');
        }
        
    }

    
    /**
     * Appends DDL code for PRIMARY KEY and UNIQUE definitions.
     * Primary and unique keys must be kept in order: PK comes first and then additional
     * uniqye keys.
     */
    private void appendPKDefinition(StringBuffer targetSQLContext, Table tab, TableProxyDB2 prx, boolean isSQL) {
      
        //==== PRIMARY KEY
        KeyObject keyobj = tab.getPK();
        // The PK is written only when it exists and is marked for generation.
        if (keyobj != null && keyobj.isMarkedGenerate()) {
            Column[] cols = (Column[])keyobj.getElements();
            // The CONSTRAINT ... PRIMARY KEY clause is written only when a proxy is given. Each
            // key column sits on its own indented line between the parentheses.
            if (cols.length> 0) {
                appendComma(targetSQLContext);
                appendNewLine(targetSQLContext, isSQL, 1);
                if (prx != null) {
                    appendString(targetSQLContext, ' ');
                    appendStringWithSpace(targetSQLContext, "CONSTRAINT");
                    appendStringWithSpace(targetSQLContext, myStorageDesign.getFormatedName(keyobj.getName()));

                    appendStringWithSpace(targetSQLContext, "PRIMARY KEY");
                    appendNewLine(targetSQLContext, isSQL, 1);
                    appendString(targetSQLContext, '(');
                    
                    for (int j = 0; j < cols.length; j++) {
                        if (j != 0)
                            appendComma(targetSQLContext);
                        appendNewLine(targetSQLContext, isSQL, 1);                        
                        appendString (targetSQLContext, " "+this.myStorageDesign.getFormatedName(cols[j].getName()));
                    }
                    appendNewLine(targetSQLContext, isSQL, 1);                        
                    appendString(targetSQLContext, ')');
                }
       
            }
            else {
                // A marked PK without columns writes an error comment and counts one error instead
                // of a clause.
                appendNewLine(targetSQLContext, isSQL, 0);
                targetSQLContext.append("-- Error - Primary Key "); 
                targetSQLContext.append(myStorageDesign.getFormatedName(keyobj.getName()));
                targetSQLContext.append(" has no columns");                
                DDLFileMaker.incrementErrors();           
            }
        }

        //==== UNIQUE KEYS
        Index[] keyobjs = (Index[])tab.getKeys();
        // Only keys whose index state is "Unique Constraint" and that are marked become UNIQUE
        // clauses. For example, a key on A and B gives CONSTRAINT <name> UNIQUE(A, B) with
        // appendComma separators on one line.
        if(keyobjs.length> 0) {
            for (int i = 0; i < keyobjs.length; i++) {
                Index ind = keyobjs[i];
                if (ind.getIndexState().equalsIgnoreCase("Unique Constraint") && ind.isMarkedGenerate()) {
                    Column[] cols = (Column[])ind.getElements();
                    if (cols.length > 0) {
                        appendComma(targetSQLContext);
                        appendNewLine(targetSQLContext, isSQL, 1);
                        appendStringWithSpace(targetSQLContext, "CONSTRAINT");
                        appendStringWithSpace(targetSQLContext, myStorageDesign.getFormatedName(ind.getName()));

                        appendStringWithSpace(targetSQLContext, "UNIQUE");
                        appendString(targetSQLContext, '(');
                        
                        boolean firstCol = true;
                        for (int j = 0; j < cols.length; j++) {
                            if (!firstCol)
                                appendComma(targetSQLContext);
                            firstCol = false;
                            targetSQLContext.append(myStorageDesign.getFormatedName(cols[j].getName()));     
                        }

                        appendString(targetSQLContext, ')');
                    }
                } 
            }
        } 
    }

    /**
     * Each table-level check constraint becomes CONSTRAINT <name> CHECK(<rule>). The rule is
     * copied unchanged and each clause has its own leading comma.
     */
    private void appendTableConstraintsDefinition(StringBuffer targetSQLContext, Table t, boolean isSQL) {
        List cstrs = t.getCheckConstraints();
        TableLevelConstraint cstr;
        for (Iterator it = cstrs.iterator(); it.hasNext(); ) {
            cstr = (TableLevelConstraint)it.next();
            appendComma(targetSQLContext);
            appendNewLine(targetSQLContext, isSQL, 1);
        	appendString(targetSQLContext, ' ');
            appendStringWithSpace(targetSQLContext, "CONSTRAINT");
            appendStringWithSpace(targetSQLContext, myStorageDesign.getFormatedName(cstr.getName()));
            appendStringWithSpace(targetSQLContext, "CHECK");
            appendString(targetSQLContext, '(');
            appendString(targetSQLContext, cstr.getRule());
            appendString(targetSQLContext, ')');
        }      	
    }

    /**
     * Defines IN DB database_name.tablespace_name definition.
     */
    private void appendInDb(StringBuffer targetSQLContext, TableProxyDB2 prx, boolean isSQL) {
        // With a tablespace, writes IN db.ts, or IN ts when there is no database. With only a
        // database, writes IN db. With neither, writes nothing.
        DataBaseDB2 db = (DataBaseDB2)prx.getDataBase(); 
        TableSpaceDB2 ts = (TableSpaceDB2)prx.getTableSpace();
        if (ts != null) {
        	appendNewLine(targetSQLContext, isSQL, 1);
        	appendStringWithSpace(targetSQLContext, "IN");
            if (db!= null) {
                appendString(targetSQLContext, myStorageDesign.getFormatedName(db.getLongName()));
                appendString(targetSQLContext, '.');
            }
            appendString(targetSQLContext, myStorageDesign.getFormatedName(ts.getLongName()));
        } else if (db!= null) {
        	appendNewLine(targetSQLContext, isSQL, 1);
        	appendStringWithSpace(targetSQLContext, "IN");
            appendString(targetSQLContext, myStorageDesign.getFormatedName(db.getLongName()));
        }
    }

    private void appendEditProc(StringBuffer targetSQLContext, TableProxyDB2 prx, boolean isSQL) {
        // An empty edit procedure name leaves the clause out.
        if (!prx.getEditProc().equalsIgnoreCase("")) {
        	appendNewLine(targetSQLContext, isSQL, 1);
            appendStringWithSpace(targetSQLContext, "EDITPROC");
            appendStringWithSpace(targetSQLContext, prx.getEditProc());
            
        }
    }

    private void appendValidProc(StringBuffer targetSQLContext, TableProxyDB2 prx, boolean isSQL) {
    	// An empty validation procedure name leaves the clause out.
    	if (!prx.getValidProc().equalsIgnoreCase("")) {
        	appendNewLine(targetSQLContext, isSQL, 1);
        	appendStringWithSpace(targetSQLContext, "VALIDPROC");
        	appendStringWithSpace(targetSQLContext, prx.getValidProc());
        }
    }

    private void appendAudit(StringBuffer targetSQLContext, TableProxyDB2 prx, boolean isSQL) {
        // "NONE" in any case writes no AUDIT clause; any other value is written as it is.
        if (!prx.getAudit().equalsIgnoreCase("NONE")) {
        	appendNewLine(targetSQLContext, isSQL, 1);
        	appendStringWithSpace(targetSQLContext, "AUDIT");
        	appendStringWithSpace(targetSQLContext, prx.getAudit());
        }
    }

    private void appendObid(StringBuffer targetSQLContext, TableProxyDB2 prx, boolean isSQL) {
        // Only a positive OBID is written, so 0 or a negative value means none.
        if (prx.getObid() > 0) {
        	appendNewLine(targetSQLContext, isSQL, 1);
        	appendStringWithSpace(targetSQLContext, "OBID");
        	appendStringWithSpace(targetSQLContext, prx.getObid());
        }
    }
    
    private void appendDataCapture(StringBuffer targetSQLContext, TableProxyDB2 prx, boolean isSQL) {
        // When the flag is on, the clause is DATA CAPTURE CHANGES.
        if (prx.getDataCapture()) {
        	appendNewLine(targetSQLContext, isSQL, 1);
        	appendStringWithSpace(targetSQLContext, "DATA CAPTURE");
        	if (prx.getDataCapture())
        		appendStringWithSpace(targetSQLContext, "CHANGES");
        }
    }
    
    private void appendWithRestrict(StringBuffer targetSQLContext, TableProxyDB2 prx, boolean isSQL) {
        // The drop-restrict flag adds WITH RESTRICT ON DROP.
        if (prx.getDropRestrict()) {
        	appendNewLine(targetSQLContext, isSQL, 1);
        	appendStringWithSpace(targetSQLContext, "WITH RESTRICT ON DROP");
        }
    }
    
    private void appendCcid(StringBuffer targetSQLContext, TableProxyDB2 prx, boolean isSQL) {
        // An empty CCSID leaves the clause out.
        if (!prx.getCcsid().equalsIgnoreCase("")) {
        	appendNewLine(targetSQLContext, isSQL, 1);
        	appendStringWithSpace(targetSQLContext, "CCSID");
        	appendStringWithSpace(targetSQLContext, prx.getCcsid());
        }
    }
    
    private void appendLabelOn (StringBuffer targetSQLContext, TableProxyDB2 prx, boolean isSQL) {
    	
    	// LABEL ON TABLE uses the proxy's long name and is skipped when the label is empty.
    	if (!prx.getLabel().equalsIgnoreCase("")) {
        	appendStringWithSpace(targetSQLContext, "LABEL");
        	appendStringWithSpace(targetSQLContext, "ON");
        	appendStringWithSpace(targetSQLContext, "TABLE");
        	appendStringWithSpace(targetSQLContext, myStorageDesign.getFormatedName(prx.getLongName()));
        	appendStringWithSpace(targetSQLContext, "IS");
        	appendStringWithSpace(targetSQLContext, "'"+ prx.getLabel() + "'");
        	appendLineFinisher(targetSQLContext, isSQL);
    	}
    }

    
    /**
     * Only constraints with a non-empty name of at most 18 characters are emitted here, as ALTER
     * TABLE ADD CONSTRAINT. With inline generation on they are skipped, since appendColumnConstraints
     * writes the named form inline.
     */
    private void appendColumnCheckConstraints (StringBuffer targetSQLContext, TableProxy tp, boolean isSQL) {
    	
        //==== named column check constraints are added with ALTER TABLE after the table DDL
        
    	Column col = null;
    	ColumnProxy prx = null;
    	String constraintText = "";
    	String name;
    	// Goes through every column proxy and writes one ALTER TABLE statement for each qualifying
    	// named check constraint.
    	ColumnProxy[] cols = tp.getColumnProxies();
    	for (int i=0; i < cols.length; i++) {
    		prx = cols[i];
    		col = prx.getColumn();
    		if (!col.hasConstraintsDefined()) continue;
        
	        // The text is built the same way as in appendColumnConstraints, so both paths write
	        // identical conditions.
	        constraintText = col.getConstraintsText(this.myStorageDesign.getFormatedName(prx.getName()));
	        if ("".equals(constraintText)) continue;
	        
	        name = col.getConstraintName();
	        // An empty name or a name longer than 18 characters was already written inline as an
	        // unnamed CHECK, so it is skipped here.
	        if ("".equals(constraintText) || name.equals("") || name.length() > 18) continue;
	        if (col.getDesign().getAppView().getSettings().isGenerateInlineColumnCC()) continue;

	        // For example, the name CK_A on table T with inline generation off gives ALTER TABLE T
	        // ADD CONSTRAINT CK_A CHECK ( text ) and the line finisher, set apart by blank lines.
	        appendNewLine(targetSQLContext, isSQL, 0);
        	appendNewLine(targetSQLContext, isSQL, 0);
	        appendStringWithSpace(targetSQLContext, "ALTER");
	        appendStringWithSpace(targetSQLContext, "TABLE");
		    appendStringWithSpace(targetSQLContext, myStorageDesign.getFormatedName(tp.getLongName()));
	        appendNewLine(targetSQLContext, isSQL, 1);
	        appendStringWithSpace(targetSQLContext, "ADD");
	        appendStringWithSpace(targetSQLContext, "CONSTRAINT");
	        appendStringWithSpace(targetSQLContext, this.myStorageDesign.getFormatedName(name));
	        appendNewLine(targetSQLContext, isSQL, 1);
	        appendStringWithSpace(targetSQLContext, "CHECK");
	        appendStringWithSpace(targetSQLContext, '(');
	        appendStringWithSpace(targetSQLContext, constraintText);
	        appendStringWithSpace(targetSQLContext, ')');
	        appendNewLine(targetSQLContext, isSQL, 0);
	        appendLineFinisher(targetSQLContext, isSQL);
        	appendNewLine(targetSQLContext, isSQL, 0);
    	}
    }
    
    /**
     * With a proxy, the table comment goes through appendCommentOn, and each column uses its
     * proxy's RDBMS comment and long name only when that comment is non-null and changed,
     * otherwise the model column's. Without a proxy, the table and column comments come from the
     * model. Single quotes in the text go through replaceSingleQuote.
     */
    protected void appendTableCommentOn (StringBuffer targetSQLContext, Table tab, TableProxyDB2 prx, boolean isSQL) {
        if(prx != null) {
            appendCommentOn(targetSQLContext, prx, isSQL);
            ColumnProxy[] cols = prx.getColumnProxies();
            for(int i=0;i<cols.length;i++){
                ColumnProxy cp = cols[i];
                String cmtComment = "";
                String colName = "";
                if(cp.getCommentInRDBMS() != null && cp.isCommentInRDBMSChanged()) {
                    cmtComment = cp.getCommentInRDBMS();
                    colName = cp.getLongName();
                } else {
                    cmtComment = cp.getObject().getCommentInRDBMS();
                    colName = ((Column)cp.getObject()).getLongName();
                }
                
                // Columns with an empty comment get no COMMENT ON statement.
                if (cmtComment.equalsIgnoreCase("")) 
                	continue;
                
                appendNewLine(targetSQLContext, isSQL, 0);
            	appendStringWithSpace(targetSQLContext, "COMMENT ON");
            	appendStringWithSpace(targetSQLContext, "COLUMN");
            	appendStringWithSpace(targetSQLContext, myStorageDesign.getFormatedName(colName));
            	appendStringWithSpace(targetSQLContext, "IS");
            	appendString(targetSQLContext, '\'');
            	appendString(targetSQLContext, replaceSingleQuote(cmtComment));
            	appendStringWithSpace(targetSQLContext, '\'');
                appendNewLine(targetSQLContext, isSQL, 0);
    	        appendLineFinisher(targetSQLContext, isSQL);
            }
        } else if(tab != null) {
            if (!(tab.getCommentInRDBMS() == null || "".equalsIgnoreCase(tab.getCommentInRDBMS()))) {
                appendNewLine(targetSQLContext, isSQL, 0);
            	appendStringWithSpace(targetSQLContext, "COMMENT ON");
            	appendStringWithSpace(targetSQLContext, "TABLE");
            	appendStringWithSpace(targetSQLContext, myStorageDesign.getFormatedName(tab.getLongName()));
            	appendStringWithSpace(targetSQLContext, "IS");
            	appendString(targetSQLContext, '\'');
            	appendString(targetSQLContext, replaceSingleQuote(tab.getCommentInRDBMS()));
            	appendStringWithSpace(targetSQLContext, '\'');
                appendNewLine(targetSQLContext, isSQL, 0);
    	        appendLineFinisher(targetSQLContext, isSQL);
            }
            // Each element is cast to Column, and null or empty comments are skipped.
            ContainedObject[] cols = tab.getElements();
            for(int i=0;i<cols.length;i++){
                Column col = (Column)cols[i];
                if (!(col.getCommentInRDBMS() == null || "".equalsIgnoreCase(col.getCommentInRDBMS()))) {
                    appendNewLine(targetSQLContext, isSQL, 0);
                	appendStringWithSpace(targetSQLContext, "COMMENT ON");
                	appendStringWithSpace(targetSQLContext, "COLUMN");
                	appendStringWithSpace(targetSQLContext, myStorageDesign.getFormatedName(col.getLongName()));
                	appendStringWithSpace(targetSQLContext, "IS");
                	appendString(targetSQLContext, '\'');
                	appendString(targetSQLContext, replaceSingleQuote(col.getCommentInRDBMS()));
                	appendStringWithSpace(targetSQLContext, '\'');
                    appendNewLine(targetSQLContext, isSQL, 0);
        	        appendLineFinisher(targetSQLContext, isSQL);
                }
            }
        }
    }

    /**
     * Compares the trimmed proxy name, ignoring case, with the table name of each AUX table in the
     * storage design. Any exception gives false, so the caller then writes 'STD' rules.
     */
    private boolean hasAUXTables (TableProxyDB2 tabPrx) {
    	try {
    		AbstractStorageDesignDB2 design = (AbstractStorageDesignDB2)tabPrx.getStorageDesign();
    		for (Iterator it = design.getAUXTableSet().iterator(); it.hasNext();) {
    			AUXTableDB2 aux = (AUXTableDB2)it.next();
    			if (tabPrx.getName().trim().equalsIgnoreCase(aux.getTable().getName())) return true;
    		}
    	} catch (Exception e) {return false;}
    	return false;
    }
 
    /*
     * =====================================================================================
     *   Check if index should be generated for constraints exists or add it, if needed.
     * =====================================================================================
     */
	private void appendIndexesForConstraints (StringBuffer targetSQLContext, Table tab, TableProxy prx) {
		KeyObject[] indexes = tab.getKeys();
		boolean needsCheck;
		// The automatic index settings of the design decide which constraint kinds are checked.
		boolean doPK =  tab.getDesign().getDLSettings().isAutomaticPKGeneration();
		boolean doUK =  tab.getDesign().getDLSettings().isAutomaticUKGeneration();
		boolean doFK =  tab.getDesign().getDLSettings().isAutomaticFKGeneration();
		Index ind;
		for (int i=0; i<indexes.length; i++) {
			ind = (Index)indexes[i];
			// && binds tighter than ||, so each kind is tested with its own setting. For example,
			// an FK with automatic FK generation off is not checked.
			needsCheck = doPK && "Primary Constraint".equals(ind.getIndexState()) 
					|| doUK && "Unique Constraint".equals (ind.getIndexState())
					|| ind.isFK() && doFK;
			if (needsCheck) {
				ContainedObject[] cols = ind.getElements();
				// Keys without columns are skipped. An index is added only when no other index has
				// the same columns in the same order, and sort order is ignored because false is
				// passed.
				if (cols.length > 0 && getIndexForColumns (tab, ind, cols, false) == null)
					myIndexSSB.appendIndexForConstraint(targetSQLContext, ind, prx, true);
			}		
		}
	}

	private Index getIndexForColumns (Table tab, Index index, ContainedObject[] cols, boolean matchColSort) {
		// cols from constraint
		Index ind;
		ContainedObject[] indCols;
		boolean match = true;
		// The table's indexes are placeholders, so each one is unwrapped with getDesignObject.
		Object[] indPlaceholders = tab.getIndexes().toArray();
		for (int i=0; i<indPlaceholders.length; i++) {
			ind = (Index)((DesignObjectPlaceHolder)indPlaceholders[i]).getDesignObject();
			indCols = ind.getElements();
			// Columns are compared by reference, position by position, so the count and order must
			// both match. For example, a constraint on (A,B) matches an index on (A,B) but not one
			// on (B,A) or (A,B,C).
			if (cols.length != indCols.length) continue;
			match = true; // so far
            for (int j = 0; j < cols.length; j++) {
            	if (cols[j] != indCols[j])
            	{match = false; break;}
            	else if (matchColSort) { 
                    // sort order must be ASC or unspecified
                    String sort = ind.getColumnSortOrder(indCols[j]).trim();
                    if (!"ASC".equalsIgnoreCase(sort) && !"".equalsIgnoreCase(sort))
                    {match = false;break;}
            	}
            }
            // The constraint's own index is skipped so that it never counts as its own match. The
            // first other match found is returned.
            if(!match||ind==index)continue;
            return ind;
		}
		return null;
	}
	
	public SSBArcFK_CheckConstr getArcConstrHandler() {
		// Stays null until a storage design has been set. doAppend sets it before calling here, so
		// the handler exists there.
		if (arcConstrHandler == null && myStorageDesign != null)
			arcConstrHandler = new SSBArcFK_CheckConstr(myStorageDesign);
		return arcConstrHandler;
	}
}
