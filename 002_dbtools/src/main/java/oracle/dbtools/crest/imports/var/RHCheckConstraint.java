/*
 * Turns CHECK_CONSTRAINT rows into check rules on tables or columns created earlier in the import.
 * Rows of this type are kept during reading and processed during handling, while others pass down
 * the handler chain. The rule text comes from a TEXT row found by the id in CHECK_CONSTRAINT_TEXT.
 * A non-zero table id gives a table check constraint; otherwise a non-zero column id has its text
 * parsed into a value list, a range or a general check constraint for the column.
 */
package oracle.dbtools.crest.imports.var;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.StatementsConstants;
import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.constraint.AVT;
import oracle.dbtools.crest.model.design.constraint.CheckConstraint;
import oracle.dbtools.crest.model.design.constraint.ConstraintEnumeration;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.storage.RDBMSType;

/**
 * Handles the file rows type CHECK_CONSTRAINT
 *
 */
public class RHCheckConstraint extends RowHandler implements StatementsConstants {

	public final static String OBJECT_TYPE="CHECK_CONSTRAINT";

	public RHCheckConstraint(Design d,Fields p,List own,Map createObjects,List selectedLines,List all,Map handlers,List badFormat,List msgs) {
		super(d,p,own,createObjects,selectedLines,all,handlers,badFormat,msgs);
	}
	
	/**
	 * Adds line to Selected Lines because of CHECK CONSTRAINT Block follows
	 * @see oracle.dbtools.crest.imports.var.RowHandler#read(oracle.dbtools.crest.imports.var.VarFileLine)
	 */
	public void read(VarFileLine line) {
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			addSelectedLine(line);
		} else {
			nextRead(line);
		}
	}
	
	    public List getAllTypes(){
	        List types=new ArrayList();
	        types.add(OBJECT_TYPE);
	        return types;
	    }

	/**
	 * Creates an Constraint Check either for a Table Object or an Column
	 * Object, dependent on which ForeignKey ID is stored
	 * @see oracle.dbtools.crest.imports.var.RowHandler#handle(oracle.dbtools.crest.imports.var.VarFileLine, boolean)
	 */
	public void handle(VarFileLine line,boolean handleAll) {
		if (line.getType().equalsIgnoreCase(OBJECT_TYPE)) {
			createAlias(line);
		} else {
			nextHandler(line,handleAll);
		}
	}
	/**
	 * The table id is tried before the column id, so a row with both set only adds to the table.
	 * An unknown id, or a missing or empty text, creates nothing.
	 */
	private void createAlias(VarFileLine line) {
		String id = getField(line,"CHECK_CONSTRAINT_TABLE_ID");
		if (!"0".equalsIgnoreCase(id)) {
            Table ta = (Table)getCreatedObject(id);
            if (ta!=null) {                
                String sha = getField(line,"CHECK_CONSTRAINT_NAME");
                String com="";
    			// When no TEXT row is found, com stays empty and no constraint is added.
    			VarFileLine comm = getCommentLine(getField(line,"CHECK_CONSTRAINT_TEXT"),"TEXT");
                if (comm!=null) com=getField(comm,"text_comment");
                if (!"".equalsIgnoreCase(com)) {
                	ta.addCheckConstraint(ta.createCheckConstraint(sha,com));
                }
            }
		} else {
			String colID = getField(line,"CHECK_CONSTRAINT_COLUMN_ID");
			if (!"0".equalsIgnoreCase(colID)) {
				Column co = (Column)getCreatedObject(colID);
				if (co!=null) {
	    			String sha = getField(line,"CHECK_CONSTRAINT_NAME");
	    			String com="";
					VarFileLine comm = getCommentLine(getField(line,"CHECK_CONSTRAINT_TEXT"),"TEXT");
	                if (comm!=null) com=getField(comm,"text_comment");
	                if (!"".equalsIgnoreCase(com)) {
	                	initCheckConstraint (com,sha,co);
	                }
				}
			}
		}
		// Runs on every path, including when no table or column was found or the text was empty.
		removeSelectedLine(line);
	}
	
	/**
	 * The keyword tests run in the order LIKE, IN, BETWEEN, so text holding more than one of them
	 * takes the first matching branch. Every branch turns off domain constraints on the column.
	 */
	private void initCheckConstraint(String ct, String name, Column co) {
		boolean like = Token.hasToken(ct,"LIKE");
		boolean in = Token.hasToken(ct,"IN");
		boolean between = Token.hasToken(ct,"BETWEEN");

		if (like) {
			String likePhrase = Token.getTokenAfter(ct,"LIKE");
			// Drops the first and last character of the pattern token, e.g. 'A%' becomes A%.
			likePhrase = likePhrase.substring(1,likePhrase.length()-1);
			ConstraintEnumeration ce = new ConstraintEnumeration();
			ce.add(likePhrase);
			ce.setName(name);
			co.setUseDomainConstraints(false);
			co.setValueList(ce);
		} else if (in) {
			// Only the text inside the brackets is split on commas, e.g. COL IN ('A', 'B') gives
			// the values A and B.
			String inPhrase = Token.getValBetweenBrackets(ct).trim();
			ConstraintEnumeration ce = new ConstraintEnumeration();
			StringTokenizer stk = new StringTokenizer(inPhrase,",");
			while (stk.hasMoreTokens()) {
				String t = stk.nextToken().trim();
				// Each quoted comma-separated value loses its first and last character, so values holding
				// commas are split wrongly.
				if (t.length()>1 && (t.charAt(0)=='\'' || t.charAt(0)=='"')) {
					t = t.substring(1,t.length()-1);
				}
				ce.add(t);
			}
			ce.setName(name);
			co.setUseDomainConstraints(false);
			co.setValueList(ce);
		} else if (between) {
			// The lower bound is the token after BETWEEN and the upper bound the token after AND,
			// e.g. COL BETWEEN 1 AND 10 gives a range from 1 to 10 with an empty third argument.
			String min = Token.getTokenAfter(ct,"BETWEEN");
			String max = Token.getTokenAfter(ct,"AND");
			AVT avt = new AVT(min,max,"");
			co.addAVT(avt);
			co.setUseDomainConstraints(false);
		} else {
            CheckConstraint checkConstraint = new CheckConstraint();
            // The text is stored only for RDBMS types whose name matches the fixed string; with no
            // such type in the design, the constraint carries a name but no text.
            for (Iterator j=getDesign().getRDBMSTypeSet().iterator();j.hasNext();) {
                RDBMSType site = (RDBMSType)j.next();
                if (site.getName().equalsIgnoreCase("IBM DB2 (7.0)")) {
                	checkConstraint.add(site,ct);
                }
            }
			checkConstraint.setName(name);
			co.setUseDomainConstraints(false);
			co.setCheck(checkConstraint);			
		}
	}
}
