/*
 * Shared helpers for Oracle DDL produced by a model comparison: object comments are wrapped into
 * "--" lines, COMMENT ON TABLE statements are emitted, Oracle date and user defaults are left
 * unquoted, and generated statement text is moved into a script buffer. When CDDLFileMaker reports
 * an advanced generator, the append methods wrap output in numbered "-- Step" markers and PL/SQL
 * blocks that ask adv_scripting for the start and stop steps. Each emitted step advances
 * CDDLFileMaker's shared step counter, so step numbers follow the order in which these methods are
 * called. Options are read from CompareModelsDialog's static settings.
 */
package oracle.dbtools.crest.model.design.compare.ddl;

import java.util.StringTokenizer;

import oracle.dbtools.crest.exports.ddl.SQLStatementBuilder;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.swingui.compare.CompareModelsDialog;
import oracle.dbtools.crest.swingui.compare.ddl.CDDLFileMaker;

public abstract class AbstractCSSBOracle extends SQLStatementBuilder
{
    public static final String PREFIX = "bcp_";
    public static final String EXT_PREFIX = "EXT_"; 
    
	/**
	 * Writes only when the dialog's include-comments option is on. The comment is split on "\n",
	 * and StringTokenizer merges consecutive delimiters, so blank lines are dropped. Each
	 * remaining line is written as "--  " lines of at most 76 characters.
	 */
	protected void appendComment(StringBuffer buffer,
            ModelIDObject modelIDObject)
    {
        if (CompareModelsDialog.isIncludeComments())
        {
            StringTokenizer stringTokenizer = new StringTokenizer(modelIDObject
                    .getComment(), "\n");
            buffer.append(NEWLINE);
            String token;
            int iMax = 76;

            while (stringTokenizer.hasMoreTokens()) {
				token = stringTokenizer.nextToken();
				// Wraps a long line by cutting at the last space, tab or newline before index 76.
				// Example: a 100-character line with a space at index 60 and a letter at index 76
				// emits characters 0 to 59, then continues from index 61, so the space is
				// consumed.
				while (token.length() > iMax) {
					int irichiesto = iMax;
					// 32, 9 and 10 are the character codes of space, tab and newline. When the
					// character at 76 is itself whitespace, the cut is made exactly there.
					if (token.charAt(iMax) != 32 && token.charAt(iMax) != 9 && token.charAt(iMax) != 10) {
						// trovo l'ultimo spazio oppure tab
						irichiesto = token.substring(0, iMax).lastIndexOf(32);
						int ilast1 = token.substring(0, iMax).lastIndexOf(9);
						int ilast2 = token.substring(0, iMax).lastIndexOf(10);
						if (ilast1 > irichiesto) {
							irichiesto = ilast1;
						}
						if (ilast2 > irichiesto) {
							irichiesto = ilast2;
						}
						// With no whitespace in the first 76 characters, the line is cut hard at
						// 76.
						if (irichiesto == -1) {
							irichiesto = 76;
						}
					}
					buffer.append("--  ").append(token.substring(0, irichiesto)).append(NEWLINE);
					token = token.substring(irichiesto + 1);
                }
                buffer.append("--  ").append(token).append(NEWLINE);
            }
        }
    }
	
	/**
	 * Picks the table comment as it exists in the database. For table and view proxies, the
	 * proxy's own value is used if it was changed; otherwise the value of the underlying table or
	 * view is used. Snapshots use their own value, and any other storage object yields the empty
	 * string. In every case a trailing NEWLINE is appended, even when no statement is written.
	 */
	protected void appendCommentOn(StringBuffer brf, StorageObject son,
			boolean newLine)
	{
		String test = "";
		if (son instanceof TableProxy)
		{
			TableProxy tProxy = (TableProxy) son;
			if (tProxy.isCommentInRDBMSChanged())
				test = tProxy.getCommentInRDBMS();
			else
				test = ((Table) tProxy.getObject()).getCommentInRDBMS();
		} else if (son instanceof TableViewProxy)
		{
			TableViewProxy tProxy = (TableViewProxy) son;
			if (tProxy.isCommentInRDBMSChanged())
				test = tProxy.getCommentInRDBMS();
			else
				test = ((TableView) tProxy.getObject()).getCommentInRDBMS();
		} else if (son instanceof SnapshotOracle)
		{
			test = son.getCommentInRDBMS();
		}

		if (isNotEmpty(test))
		{
			// newLine inserts a blank line to separate this statement from the preceding output.
			if (newLine)
			{
				brf.append(NEWLINE);
				brf.append(NEWLINE);
			}
			// Single quotes inside the comment go through replaceSingleQuote before the text is
			// placed inside the quoted literal. The terminating ';' lands on its own line after
			// NEWLINE.
			brf.append("COMMENT ON TABLE ").append(
					son.getStorageDesign().getFormatedName(son.getLongName()))
					.append(" IS '").append(replaceSingleQuote(test)).append(
							'\'').append(NEWLINE).append(';');
		}
		brf.append(NEWLINE);
	}	
	
	/**
	 * Returns Oracle keyword defaults unquoted and trimmed, for example "  sysdate " becomes
	 * "sysdate". TRUE or FALSE on a DECIMAL column becomes 1 or 0. Everything else, including TRUE
	 * on a non-DECIMAL column, is delegated to the base class with the untrimmed value.
	 */
	protected String addQuotesToDefault(String dataType, String defaultValue) {
		String trimmedValue = defaultValue.trim();
		if (("TRUE".equalsIgnoreCase(trimmedValue))|| ("FALSE".equalsIgnoreCase(trimmedValue))) {
			if ("DECIMAL".equalsIgnoreCase(dataType)) {
				return "TRUE".equalsIgnoreCase(trimmedValue)?"1":"0";
			}
		}
		if ("CURRENT_DATE".equalsIgnoreCase(trimmedValue)) {
			return trimmedValue;
		}
		if ("CURRENT_TIMESTAMP".equalsIgnoreCase(trimmedValue)) {
			return trimmedValue;
		}
		if ("DBTIMEZONE".equalsIgnoreCase(trimmedValue)) {
			return trimmedValue;
		}
		if ("LOCALTIMESTAMP".equalsIgnoreCase(trimmedValue)) {
			return trimmedValue;
		}
		if ("SESSIONTIMEZONE".equalsIgnoreCase(trimmedValue)) {
			return trimmedValue;
		}
		if ("SYSDATE".equalsIgnoreCase(trimmedValue)) {
			return trimmedValue;
		}
		if ("SYSTIMESTAMP".equalsIgnoreCase(trimmedValue)) {
			return trimmedValue;
		}
		if ("USER".equalsIgnoreCase(trimmedValue)) {
			return trimmedValue;
		}
		
		return super.addQuotesToDefault(dataType, defaultValue);
	}	
	
	/**
	 * Moves buffer into scriptBuffer, then empties buffer, but only when canAppendBuffer accepts
	 * it. In advanced mode, a buffer that fails isNotLineFinisher is cleared without being copied.
	 * Otherwise the buffer is written as a numbered step, and the counter is incremented after the
	 * step has been formatted with its number.
	 */
	protected void appendToBuffer(StringBuffer scriptBuffer, StringBuffer buffer, String changeScriptName) {
		if (canAppendBuffer(buffer)) {
	        if (CDDLFileMaker.getddlAdvancedGenenerator() != null) {

		        if (isNotLineFinisher(buffer.toString())) {
		        	
		            scriptBuffer.append("-- Step").append(CDDLFileMaker.getAdvancedStep());
		        	
		        	appendFormatedBuffer(scriptBuffer, buffer, changeScriptName, CDDLFileMaker.getAdvancedStep(), true);
		        	
			        CDDLFileMaker.incrementAdvancedStep();		        	
		        }
			} else {

				// Without the advanced generator, the text is copied verbatim with no step
				// markers.
				scriptBuffer.append(buffer);
			}
			buffer.setLength(0);
		}
	}
	
	/**
	 * Follows the backup option chosen in the comparison dialog.
	 */
	protected boolean hasToBeBackup() {
		return CompareModelsDialog.isBackup();
	}	
	
	/**
	 * In advanced mode, emits one step whose PL/SQL block calls adv_scripting.STOP_EXECUTION with
	 * the script name. Example: for step 5 with start_step 3 and stop_step 0, 5 > 3 and stop_step
	 * = 0, so execution stops. This consumes one step number; without the advanced generator
	 * nothing is written.
	 */
	protected void appendScriptExecution(StringBuffer scriptBuffer, String changeScriptName) {
        if (CDDLFileMaker.getddlAdvancedGenenerator() != null) {
        
		    appendNewLine(scriptBuffer, true, 0);
		    scriptBuffer.append("-- stop_script execution");
		    appendNewLine(scriptBuffer, true, 0);  
	        scriptBuffer.append("-- Step").append(CDDLFileMaker.getAdvancedStep()); 
	        appendNewLine(scriptBuffer, true, 0);  
		    appendString(scriptBuffer, "declare");
		    appendNewLine(scriptBuffer, true, 1);
		    appendString(scriptBuffer, "start_step NUMBER;");
		    appendNewLine(scriptBuffer, true, 1);
		    appendString(scriptBuffer, "stop_step NUMBER;");
		    appendNewLine(scriptBuffer, true, 0);
		    appendString(scriptBuffer, "begin");
		    appendNewLine(scriptBuffer, true, 1);
		    appendString(scriptBuffer, "start_step := adv_scripting.GET_START_STEP();");
		    appendNewLine(scriptBuffer, true, 1);
		    appendString(scriptBuffer, "stop_step := adv_scripting.GET_STOP_STEP();");
		    appendNewLine(scriptBuffer, true, 1);
		    appendString(scriptBuffer, "if ");
		    appendString(scriptBuffer, CDDLFileMaker.getAdvancedStep());
		    appendString(scriptBuffer, "  > start_step and (stop_step = 0 OR ");
		    appendString(scriptBuffer, CDDLFileMaker.getAdvancedStep());
		    appendString(scriptBuffer, " <= stop_step) then");
		    appendNewLine(scriptBuffer, true, 1);
		    appendString(scriptBuffer, "  DBMS_OUTPUT.PUT_LINE('Step ");
		    appendString(scriptBuffer, CDDLFileMaker.getAdvancedStep());
		    appendString(scriptBuffer, " USER BREAK');");
		    appendNewLine(scriptBuffer, true, 1);
		    appendString(scriptBuffer, "  adv_scripting.STOP_EXECUTION('");
		    appendString(scriptBuffer, changeScriptName);
		    appendString(scriptBuffer, "');");
		    appendNewLine(scriptBuffer, true, 1);
		    appendString(scriptBuffer, "end if;");
		    appendNewLine(scriptBuffer, true, 0);
		    appendString(scriptBuffer, "end;");
		    appendNewLine(scriptBuffer, true, 0);
		    appendString(scriptBuffer, "/");
		    appendNewLine(scriptBuffer, true, 0);
		    scriptBuffer.append("-- end Step").append(CDDLFileMaker.getAdvancedStep());
		    appendNewLine(scriptBuffer, true, 0);
		    appendNewLine(scriptBuffer, true, 0);

		    CDDLFileMaker.incrementAdvancedStep();
        }        
	}
	
	/**
	 * In advanced mode, writes the opening of a numbered unload step into statementBuffer: the
	 * declarations, the start and stop step check, and a DBMS_OUTPUT line naming the table. It
	 * then copies statementBuffer into buffer and increments the counter. The if branch and the
	 * block are left open by this method.
	 */
	protected void appendUnloadHeader(StringBuffer buffer, StringBuffer statementBuffer, String tableName, String partitionName) {
		
		if (CDDLFileMaker.getddlAdvancedGenenerator() != null) {

	        appendNewLine(statementBuffer, true, 0);
	        appendNewLine(statementBuffer, true, 0);
	        statementBuffer.append("-- Step").append(CDDLFileMaker.getAdvancedStep());
	        appendNewLine(statementBuffer, true, 0);
	        statementBuffer.append("declare");
	        appendNewLine(statementBuffer, true, 0);
	        statementBuffer.append("    start_step NUMBER;");
	        appendNewLine(statementBuffer, true, 0);
	        statementBuffer.append("    stop_step NUMBER;");
	        appendNewLine(statementBuffer, true, 0);
	        statementBuffer.append("    query varchar2(4000);");
	        appendNewLine(statementBuffer, true, 0);
	        statementBuffer.append("    begin");
	        appendNewLine(statementBuffer, true, 0);
	        statementBuffer.append("    start_step := adv_scripting.GET_START_STEP(); ");
	        appendNewLine(statementBuffer, true, 0);
	        statementBuffer.append("    stop_step := adv_scripting.GET_STOP_STEP(); ");
	        appendNewLine(statementBuffer, true, 0);      
	        appendString(statementBuffer, "    if ");
		    appendString(statementBuffer, CDDLFileMaker.getAdvancedStep());
		    appendString(statementBuffer, "  > start_step and (stop_step = 0 OR ");
		    appendString(statementBuffer, CDDLFileMaker.getAdvancedStep());
		    appendString(statementBuffer, " <= stop_step) then");
	        appendNewLine(statementBuffer, true, 0);
	        appendString(statementBuffer, "    DBMS_OUTPUT.PUT_LINE('Step ");
		    appendString(statementBuffer, CDDLFileMaker.getAdvancedStep());
		    appendString(statementBuffer, " unload for table ");
		    appendString(statementBuffer, tableName);
			// The partition name is added to the message only when it is non-empty.
			if (isNotEmpty(partitionName)) {
				appendString(statementBuffer, "  partition ");
				appendString(statementBuffer, partitionName);
			}
			appendString(statementBuffer, "');");

			buffer.append(statementBuffer);

		    CDDLFileMaker.incrementAdvancedStep();
		}
        // Cleared in both modes, so without the advanced generator any text already in
        // statementBuffer is discarded.
        statementBuffer.setLength(0);		
	}	
}
