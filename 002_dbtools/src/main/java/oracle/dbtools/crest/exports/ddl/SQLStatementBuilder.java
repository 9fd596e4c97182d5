package oracle.dbtools.crest.exports.ddl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

import oracle.dbtools.crest.imports.Token;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.design.ContainedObject;
import oracle.dbtools.crest.model.design.ContainerObject;
import oracle.dbtools.crest.model.design.datatypes.StructuredType;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.TableProxy;
import oracle.dbtools.crest.model.design.storage.TableViewProxy;
import oracle.dbtools.crest.model.design.storage.oracle.SnapshotOracle;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;
import oracle.dbtools.crest.swingui.ddl.DDLGenerationOptions;

/**
 * Abstract class to manage the different StatementBuilder
 * <br> Each concret StatementBuilder is a node in Chain of Responsability.
 * <br> <b>Design pattern</b> Chain of Responsability
 */
public abstract class SQLStatementBuilder implements DDLConstants
{
	public static String NEWLINE = System.getProperty("line.separator");
	
	public static final String TAB                      = "    ";
	public static final char   FINISH_STATEMENT         = ';';
	public static final int LINE_SIZE = 80; 
	
	protected static final SQLStatementBuilder LAST_ERROR_HANDLER = SSBErrorHandler.getInstance();
	
	/**
	 * Next SQLStatementBuilder
	 */
	private SQLStatementBuilder successor = LAST_ERROR_HANDLER;
	/**
	 * DDLGenerator use 
	 */
	private DDLGenerator ddlGenerator = null;
	
	/**
	 * 
	 * append an generator at the end
	 * if end, set the next node
	 * @param generator
	 */
	public void append(SQLStatementBuilder generator)
	{
		// The new node is attached where the chain reaches LAST_ERROR_HANDLER, so the error
		// handler always stays at the end of the chain and gets every object that no other node
		// can handle.
		if(isLast())
		{
			setSuccessor(generator);
		}
		else
		{
			getSuccessor().append(generator);				
		}
	}
	
	public boolean isLast()
	{
		return successor == LAST_ERROR_HANDLER;
	}
	
	/**
	 * find the storage design
	 * @return StorageDesign
	 */
	public StorageDesign getStorageDesign(Object modelass)
	{ 
		// A StorageObject carries its own design. Any other ModelObject is looked up through its
		// design for the selected RDBMS site, and anything else gives null.
		if ( modelass instanceof StorageObject )
		{
			return ((StorageObject)modelass).getStorageDesign();
		}
		if (modelass instanceof ModelObject)
		{
		  ModelObject modelobj = (ModelObject)modelass;
		  return modelobj.getDesign().getStorageDesign(modelobj.getSelectedRDBMSSite());
		}
		return null;
	}

	/**
	 * used by the Chain of Responsability
	 * @param buffer
	 * @param object
	 * @param newLine
	 */
	public final void appendTo(StringBuffer buffer,Object object,boolean newLine)
	{
		// Each object is passed down the chain until some node accepts it, and only the first node
		// that accepts it writes anything.
		if(canHandle(object))
		{
			doAppend( buffer, object, newLine);
		}
		else
		{
			getSuccessor().appendTo( buffer, object, newLine);
		}
	}
	/**
	 * appends the statement for an object this node can handle
	 * @param buffer
	 * @param object
	 * @param newLine
	 */
	protected abstract void doAppend(StringBuffer buffer, Object object,boolean newLine);

	/**
	 * Does not call directly this method, this is done by append  
	 * @param successor
	 */
	public void setSuccessor(SQLStatementBuilder successor)
	{
		this.successor = successor;
	}

	public SQLStatementBuilder getSuccessor()
	{
		return successor;
	}

	public DDLGenerator getDDLGenerator() {
		return this.ddlGenerator;
	}
	
	public void setDDLGenerator(DDLGenerator generator) {
		this.ddlGenerator = generator;
	}	
	/**
	 * tell to the chain if this node can handle the object
	 * @param object
	 * @return boolean
	 */
	public abstract boolean canHandle(Object object);

	/**
	 * append the comment
	 * @param buffer
	 * @param modelIDObject
	 */
	protected void appendComment(StringBuffer buffer, ModelIDObject modelIDObject)
	{
       if(!DDLGenerationOptions.isIncludeComments())
        	return;
        // An empty comment writes nothing, not even the leading newline. A null comment gets past
        // this check and is then passed to StringTokenizer.
        if("".equals(modelIDObject.getComment()))
        	return;
        StringTokenizer str = new StringTokenizer(modelIDObject.getComment(),"\n");
        if(!endsWithNewline(buffer))
        	buffer.append(NEWLINE);
        
        while(str.hasMoreTokens())
        {
        	String s = str.nextToken();
        	// This wraps each comment line so that, with its four-character "--  " prefix, it fits
        	// within LINE_SIZE; a line of 120 characters that contains no blank is cut at 76 and
        	// then at 152, giving a 76-character line followed by a 43-character line.
        	while(s.length() > LINE_SIZE-4)//minus 4 for --  
        	{
        		int index = LINE_SIZE-4; 
        		// When a line has to be broken, it is broken at the last space or tab before
        		// position 76, and the blank itself is dropped by the substring(index+1) below; if
        		// there is no blank, the line is cut hard at 76, and the character at position 76
        		// is then lost as well.
        		if(s.charAt(index)!=' ' && s.charAt(index)!='\t' && s.charAt(index)!='\n')
        		{
        			int index2 = s.substring(0, LINE_SIZE-4).lastIndexOf(' ');
        			int index3 = s.substring(0, LINE_SIZE-4).lastIndexOf('\t');
        			int index4 = s.substring(0, LINE_SIZE-4).lastIndexOf('\n');
        			
        			index = index2 > index3 ? index2 : index3;
        			index = index > index4 ? index : index4;
        			// If the only blank is at position 0, index stays 0, so an empty "--  " line
        			// is written and one character is consumed before the loop tries again.
        			index = index == -1 ?  LINE_SIZE-4 :index;
        		}
        		
        		buffer.append("--  ").append(s.substring(0, index)).append(NEWLINE);
        		s = s.substring(index+1);
        	}
        	buffer.append("--  ").append(s).append(NEWLINE);
        }
	}

	protected boolean endsWithNewline(StringBuffer buffer)
	{
		
		// This is true only when NEWLINE is the exact tail of the buffer. For an empty buffer,
		// lastIndexOf gives -1, so the check compares NEWLINE.length()-1 with 0 and returns true
		// only when the separator is one character long.
		return (buffer.lastIndexOf(NEWLINE) + NEWLINE.length())==buffer.length();
	}

	/**
	 * Check if the String is not null or empty
	 * @param name
	 * @return
	 */
	protected boolean isNotEmpty(String name)
	{
		// Null, empty and all-whitespace strings all count as empty.
		return name != null && !"".equals(name) && !"".equals(name.trim());
	}

	protected void appendUnaltered( StringBuffer buffer, StorageObject object )
	{
		buffer.append ("-- ")
		.append (object.getObjectTypeName().toUpperCase() )
		.append (": ")
		.append (object.getLongName())
		.append (" IS UNALTERED" );
	}
	/**
	 * add a new line in the buffer 
	 * @param buffer
	 * @param newLine if false, the buffer append a Space
	 * @param numberOfTabulation number of tabulation
	 */ 
    public static void appendNewLine(StringBuffer buffer, boolean newLine,int numberOfTabulation)
    {
        if(newLine)
        {
        	buffer.append(NEWLINE);
        	for (int i = 0; i < numberOfTabulation; i++)
        	{
        		buffer.append(TAB);
        	}
        }
        else
        {
        	buffer.append(' ');
        }
    }
    
    /**
     * add a Space to the Buffer.
     * @param buffer
     */
    public static void appendSpace(StringBuffer buffer)
    {
       buffer.append(' ');
    }

    /**
     * @param buffer
     */
    public void appendComma(StringBuffer buffer)
    {
    	buffer.append(',');
    	appendSpace(buffer);
    }
    
    /**
     * Add quotes or double quotes according to the String passed
     * @param str
     * @param isSimpleQuotes
     * @return String quoted
     */
    public String addQuotes(String str,boolean isSimpleQuotes)
    {
    	StringBuffer buffer = new StringBuffer();
    	String quotes = isSimpleQuotes ? "'" : "\"";
		// An existing opening or closing quote is kept rather than added again, so 'x gains only a
		// closing quote; quotes inside the string are not escaped.
		if(!str.startsWith(quotes))
			buffer.append(quotes);
		
		buffer.append(str);
		
		if(!str.endsWith(quotes))
			buffer.append(quotes);
		
		return buffer.toString();
    }
    
    /**
     * append the char ';' and a newLine
     * When a create/drop/alter/... is generated, we have to end the statement with this char
     * @param buffer
     * @param newLine
     */
    public void appendLineFinisher(StringBuffer buffer, boolean newLine)
    {
    	buffer.append(FINISH_STATEMENT);
    	appendNewLine( buffer, newLine, 0);
    }
    
    /**
     * appends the String "CREATE "
     * @param buffer
     */
    public void appendCreate(StringBuffer buffer)
    {
    	buffer.append("CREATE");
    	appendSpace( buffer);
    }
    
    /**
     * appends the String "DROP "
     * @param buffer
     */
    public void appendDrop(StringBuffer buffer)
    {
    	buffer.append("DROP");
    	appendSpace( buffer);
    }
    
    /**
	 * appends the String "CREATE OR REPLACE"
	 * @param buffer
	 */
	public void appendCreateOrReplace(StringBuffer buffer)
	{
		buffer.append("CREATE");
		appendSpace( buffer);
		buffer.append("OR");
		appendSpace( buffer);
		buffer.append("REPLACE");
		appendSpace( buffer);
	}
	/**
	 * appends the String "CREATE OR REPLACE" type name
	 * @param buffer
	 * @param storage
	 */
	public void appendCreateOrReplace(StringBuffer buffer,StorageObject storage)
	{
		appendCreateOrReplace(buffer);
		appendStringWithSpace(buffer,storage.getObjectTypeName());
		appendStringWithSpace(buffer,storage.getStorageDesign().getFormatedName(storage.getLongName()));
	}
	
	/**
	 * Appends the name of the object in the buffer
	 * @param buffer
	 * @param object
	 */
	public void appendName(StringBuffer buffer,ModelIDObject object)
	{
		if(object instanceof StorageObject)
			appendStringWithSpace( buffer, ((StorageObject)object).getStorageDesign().getFormatedName(((StorageObject)object).getLongName()));
		else
		{
			appendName( buffer, object.getName());
			appendSpace( buffer);
		}
	}
	
    /**
     * appends the String representation of the object
     * @param buffer
     * @param object
     */
    public void appendString(StringBuffer buffer,Object object)
    {
    	appendString( buffer, object.toString());
    }
    
    /**
     * @param buffer
     * @param str
     */
    public static void appendString(StringBuffer buffer,String str)
    {
    	buffer.append(str);
    }

    /**
     * @param buffer
     * @param str
     */
    public static void appendString(StringBuffer buffer,char str)
    {
    	appendString( buffer, String.valueOf(str));
    }

    /**
     * @param buffer
     * @param value
     */
    public void appendString(StringBuffer buffer,int value)
    {
    	appendString( buffer, String.valueOf(value));
    }
    
    /**
     * @param buffer
     * @param value
     */
    public void appendString(StringBuffer buffer,long value)
    {
    	appendString( buffer, String.valueOf(value));
    }
    
    /**
     * @param buffer
     * @param value
     */
    public void appendString(StringBuffer buffer,float value)
    {
    	appendString( buffer, String.valueOf(value));
    }
    
    public static void appendStringWithSpace(StringBuffer buffer,String str)
    {
       appendString(buffer,str);
       appendSpace(buffer);
    }

    public void appendStringWithSpace(StringBuffer buffer,Object object)
    {
    	appendString(buffer,object);
    	appendSpace( buffer);
    }

    public static void appendStringWithSpace(StringBuffer buffer,char str)
    {
    	appendString(buffer,str);
    	appendSpace( buffer);
    }
    
    public void appendStringWithSpace(StringBuffer buffer,int value)
    {
    	appendString(buffer,value);
    	appendSpace( buffer);
    }
    
    public void appendStringWithSpace(StringBuffer buffer,long value)
    {
    	appendString(buffer,value);
    	appendSpace( buffer);
    }

    public void appendStringWithSpace(StringBuffer buffer,float value)
    {
    	appendString(buffer,value);
    	appendSpace( buffer);
    }
    
    /**
     * @param buffer
     * @param bool
     */
    public void appendOnOffWithSpace(StringBuffer buffer,boolean bool)
    {
    	if(bool)
    		appendString(buffer,"ON");
    	else
    		appendString(buffer,"OFF");
    	appendSpace( buffer);
    }

    /**
   * @param buffer
   * @param bool
   */
    public void appendYesNoWithSpace(StringBuffer buffer,boolean bool)
    {
    	if(bool)
    		appendString(buffer,"YES");
    	else
    		appendString(buffer,"NO");
    	appendSpace( buffer);
    }

    /**
   * @param buffer
   * @param bool
   */
    public void appendAllowDisallowWithSpace(StringBuffer buffer,boolean bool)
    {
    	if(bool)
    		appendString(buffer,"ALLOW");
    	else
    		appendString(buffer,"DISALLOW");
    	appendSpace( buffer);
    }

    /**
     * @param buffer
     * @param bool
     */
    public void appendNotWithSpace(StringBuffer buffer,boolean bool)
    {
    	if(!bool)
    	{
    		appendString(buffer,"NOT");
    		appendSpace( buffer);
    	}
    }

    /**
     * @param buffer
     * @param isMultiByte
     * @param level
     */
	public void appendTab(StringBuffer buffer,boolean isMultiByte,int level)
	{
		// Indentation is written only in multi-byte mode.
		if(isMultiByte)
		{
			for (int i = 0; i < level; i++)
			{
				buffer.append(TAB);
			}
		}
	}

	/**
	 * @param value
	 * @return
	 */
	public boolean isInteger(String value)
	{
		try
		{
			Integer.parseInt(value);
			return true;
		}
		catch(NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * @param str
	 * @return
	 */
	public String getName(String str) 
	{
		// Only a space triggers double quotes here; any other character that would need quoting
		// leaves the name as it is.
		if(str.indexOf(' ') > -1)
			return '"' + str + '"';
		return str;
	}

	/**
	 * @param str
	 * @return
	 */
	private String getLongName(String str) 
	{
		// A dotted name that contains a space is split at its last '.', and each half is quoted
		// separately, so a b.c d becomes "a b"."c d".
		if(str.indexOf(' ') > -1)
		{
			if(str.indexOf('.') > -1)
			{
				String owner = str.substring(0,str.lastIndexOf('.'));
				String name = str.substring(str.lastIndexOf('.')+1);
				return getName(owner) + '.' + getName(name);
			}
			return getName(str);
		}
		return str;
	}

	/**
	 * @param str
	 * @param prefix
	 * @return
	 */
	private String getLongName(String str,String prefix) 
	{
		// The prefix always goes in front of the part after the last '.', and the owner is never
		// quoted; for example, with prefix P_, S.T becomes S.P_T.
		if(str.indexOf(' ') > -1)
		{
			if(str.indexOf('.') > -1)
			{
				String owner = str.substring(0,str.lastIndexOf('.'));
				String name = str.substring(str.lastIndexOf('.')+1);
				return owner + '.' + getName(prefix+name);
			}
			return getName(prefix+str);
		}
		else if(str.indexOf('.') > -1)
		{
			String owner = str.substring(0,str.lastIndexOf('.'));
			String name = str.substring(str.lastIndexOf('.')+1);
			return owner + '.' + prefix+name;
		}
		return getName(prefix+str);
	}

	/**
	 * add the name into the buffer
	 * @param buffer
	 * @param name
	 */
	public void appendName(StringBuffer buffer,String name)
	{
		buffer.append(getName(name));
	}
	
	/**
	 * add the long name into the buffer
	 * @param buffer
	 * @param name
	 */
	public void appendLongName(StringBuffer buffer,String name)
	{
		buffer.append(getLongName(name)).append(' ');
	}

	/**
	 * add the long name into the buffer, prefix is added before the shortName.
	 * @param buffer
	 * @param name
	 * @param prefix
	 */
	public void appendLongName(StringBuffer buffer,String name,String prefix)
	{
		buffer.append(getLongName(name,prefix)).append(' ');
	}

	protected void appendBeforeDropScript(StringBuffer buffer, boolean isMultiByte, ContainerObject containerObject)
	{
		if(!containerObject.getShouldGenerateScript())
			return ;
		if(isNotEmpty(containerObject.getBeforeDrop()))
		{
			appendScript(buffer, containerObject.getBeforeDrop(), isMultiByte);
		}
	}
	
	protected void appendBeforeCreateScript(StringBuffer buffer, boolean isMultiByte, ContainerObject containerObject)
	{
		if(!containerObject.getShouldGenerateScript())
			return ;
		if(isNotEmpty(containerObject.getBeforeCreate()))
		{
			appendNewLine(buffer, isMultiByte, 0);
			appendScript(buffer, containerObject.getBeforeCreate(), isMultiByte);
		}
	}

	/**
	 * The script is cut at every ';', including one inside a quoted literal, and blank pieces are
	 * skipped. Each piece is written first without its finisher and then again as the finisher
	 * alone, and in advanced mode only the first of these two writes produces a step. The step
	 * comment is the piece cut to LINE_SIZE characters, so a 100-character piece gives an
	 * 80-character comment.
	 */
	private void appendScript(StringBuffer buffer, String script, boolean isMultiByte) {
		String []scripts = script.split(String.valueOf(FINISH_STATEMENT));
		
		for (int i = 0; i < scripts.length; i++)
		{
			if(!isNotEmpty(scripts[i]))
				continue;
			StringBuffer beforeBuffer = new StringBuffer();
			appendString(beforeBuffer, scripts[i]);
			String comments = beforeBuffer.toString(); 
			if(comments.length()>LINE_SIZE)
			{
				comments = comments.substring(0,LINE_SIZE);
			}
			
			appendToBuffer(buffer,beforeBuffer,comments);
			appendNewLine(beforeBuffer, isMultiByte, 0);
			appendLineFinisher(beforeBuffer, isMultiByte);
			appendToBuffer(buffer,beforeBuffer,comments);
		}
	}

	protected void appendAfterCreateScript(StringBuffer buffer, boolean isMultiByte, ContainerObject containerObject)
	{
		if(!containerObject.getShouldGenerateScript())
			return ;
		if(isNotEmpty(containerObject.getAfterCreate()))
		{
			appendScript(buffer, containerObject.getAfterCreate(), isMultiByte);
		}
	}

	protected void appendBeforeAlterScript(StringBuffer buffer, boolean isMultiByte,ContainerObject containerObject)
	{}
	
	protected void appendAfterAlterScript(StringBuffer buffer, boolean isMultiByte,ContainerObject containerObject)
	{}
	
	protected void appendEndScript(StringBuffer buffer, boolean isMultiByte,ContainerObject containerObject)
	{
		if(!containerObject.getShouldGenerateScript())
			return ;
		if(isNotEmpty(containerObject.getEndOfScript()))
		{
			appendScript(buffer, containerObject.getEndOfScript(), isMultiByte);
		}
	}

	/**
	 * Append statement to buffer, generate scripts or advanced scripts
	 * @param buffer
	 * @param statement
	 * @param comments
	 */
	protected void appendToBuffer(StringBuffer buffer,StringBuffer statement,String comments)
	{
		appendToBuffer(buffer, statement, comments,false);
	}
	
	/**
	 * Empty statements, and statements that hold nothing but NEWLINE, are dropped without clearing
	 * anything; every other statement is emptied after it is written, so the caller can keep
	 * reusing the same StringBuffer.
	 */
	protected void appendToBuffer(StringBuffer buffer,StringBuffer statement,String comments,boolean isMandatory)
	{
		if(canAppendBuffer(statement))
		{
			// A non-null advanced generator switches the output from plain DDL to one numbered
			// anonymous block per statement, and the shared step counter goes up by one for each
			// block that is written.
			if(DDLFileMaker.getddlAdvancedGenenerator() != null)// is advanced ?
			{
				// Because this test looks for ';' anywhere in the text, a statement whose body
				// contains a semicolon, for example inside a quoted literal, is also skipped in
				// advanced mode unless isMandatory is set.
				if(isNotLineFinisher(statement.toString()) || isMandatory)
				{
					buffer.append("-- Step").append(DDLFileMaker.getAdvancedStep());//each step contains only one statement
					appendFormatedBuffer(buffer, statement, comments, DDLFileMaker.getAdvancedStep(), true);
					DDLFileMaker.incrementAdvancedStep();
				}
			}
			else
			{
				buffer.append(statement);
			}
			statement.setLength(0);
		}
	}
	
	protected void appendBlockDefinitionToBuffer(StringBuffer buffer,StringBuffer statement,String comments,String finishScript)
	{
		if(canAppendBuffer(statement))
		{
			if(DDLFileMaker.getddlAdvancedGenenerator() != null)// is advanced ?
			{
					buffer.append("-- Step").append(DDLFileMaker.getAdvancedStep());//each step contains only one statement
					appendFormatedBuffer(buffer, statement, comments, DDLFileMaker.getAdvancedStep(), true);
					DDLFileMaker.incrementAdvancedStep();					
			}
			else
			{
				buffer.append(statement);
				appendNewLine(buffer, true, 0);
				buffer.append(finishScript);
			}
			statement.setLength(0);
		}
	}

	protected boolean canAppendBuffer(StringBuffer statement)
	{
		if(statement.length()>0 && !statement.toString().equals(NEWLINE))
		{
			return true;
		}
		return false;
	}

	/**
	 * Format the script in advanced mode
	 * @param buffer
	 * @param statement
	 * @param comments
	 * @param index
	 * @param isMultiByte
	 */
	protected void appendFormatedBuffer(StringBuffer buffer, StringBuffer statement, String comments, int index ,boolean isMultiByte)
	{
    	appendNewLine(buffer, isMultiByte, 0);
    	appendString(buffer, "declare");
    	appendNewLine(buffer, isMultiByte, 1);
    	// This block declares the variables used by adv_scripting.EXEC_STATEMENT, and the comment
    	// is cut to LINE_SIZE so that it fits in the 200-character comments variable.
    	appendString(buffer, "statement varchar2(32000);");
    	appendNewLine(buffer, isMultiByte, 1);
    	appendString(buffer, "comments varchar2(200);");
    	appendNewLine(buffer, isMultiByte, 0);
    	appendString(buffer, "begin");
    	appendNewLine(buffer, isMultiByte, 0);
    	appendString(buffer, "statement :=");
    	appendNewLine(buffer, isMultiByte, 1);
    	appendString(buffer, '\'');
    	appendNewLine(buffer, isMultiByte, 1);
    	buffer.append( replaceSingleQuote(statement.toString()));
    	appendNewLine(buffer, isMultiByte, 1);
    	appendString(buffer, '\'');
    	appendString(buffer, ';');
    	appendNewLine(buffer, isMultiByte, 0);
    	appendString(buffer, "comments := ");
    	appendString(buffer, '\'');
    	if (comments.length() > LINE_SIZE)
		{
			comments = comments.substring(0, LINE_SIZE);
		}
    	appendString(buffer, replaceSingleQuote(comments));
    	appendString(buffer, '\'');
    	appendString(buffer, ';');
    	appendNewLine(buffer, isMultiByte, 0);
    	appendString(buffer, "adv_scripting.EXEC_STATEMENT(");
    	appendString(buffer, index);
    	appendString(buffer, ",statement,comments);");
    	appendNewLine(buffer, isMultiByte, 0);
    	appendString(buffer, "end;");
    	appendNewLine(buffer, isMultiByte, 0);
    	appendString(buffer, "/");
    	appendNewLine(buffer, isMultiByte, 0);
    	appendString(buffer, "-- end Step");
    	appendString(buffer, index);
    	appendNewLine(buffer, isMultiByte, 0);
    	appendNewLine(buffer, isMultiByte, 0);
	}

	public String replaceSingleQuote(String statement)
	{
		// Each single quote is doubled so the text can be placed inside a SQL string literal; it's
		// becomes it''s.
		return statement.replaceAll("\\'", "\\'\\'");
	}

	protected boolean isNotLineFinisher(String statement)
	{
		return statement.indexOf(';') == -1;
	}
	
	/**
	 * check if the Generator need to create a backup table.
	 * @return boolean
	 */
	protected boolean hasToBeBackup()
	{
		return false;
	}
	
	/**
	 * Ends the current script buffer with ';' newLine and '/'
	 * @param buffer
	 * @param isMultiByte
	 */
	public void appendLineFinisherWithSlash(StringBuffer buffer, boolean isMultiByte)
	{
		// The slash goes on its own line after the ';', which ends a PL/SQL block.
		buffer.append(FINISH_STATEMENT);
		buffer.append(NEWLINE);
		buffer.append("/");
		appendNewLine(buffer, isMultiByte, 0);
		appendNewLine(buffer, isMultiByte, 0);
	}

	/**
	 * Returns the first <code>length</code> characters of <code>str</code>
	 * @param str
	 * @param length
	 * @return String
	 */
	public String getStringWithMaxLength(String str,int length)
	{
		if(str.length() <= length)
			return str;
		return str.substring(0, length);
	}

	/**
	 * get All columns with just only one subtype that are restricted
	 * @param child
	 * @return List
	 */
	public List getColumnsWithOneRestrictedSubType(Table child)
	{
		List list = new ArrayList();
		for (Column col : (Collection<Column>) child.getElementsCollection())
		{
			if(col.getDataType() instanceof StructuredType && !col.isReference())
			{
				if(col.isAllowSubtypeSubstitution() && col.isRestrictedTypeSubstitution() && col.getPermittedSubTypes().size()==1)
				{
					list.add(col);
				}
			}
		}
		return list;
	}

	/**
	 * get All columns with only many subtypes that are restricted 
	 * @param child
	 * @return List
	 */
	public List getColumnsWithManyRestrictedSubType(Table child)
	{
		List list = new ArrayList();
		for (Column col : (Collection<Column>) child.getElementsCollection())
		{
			if(col.getDataType() instanceof StructuredType)
			{
				// A reference column with exactly one permitted subtype is counted here, and
				// getColumnsWithOneRestrictedSubType leaves out reference columns.
				if(col.isAllowSubtypeSubstitution() && col.isRestrictedTypeSubstitution() 
						&& (col.getPermittedSubTypes().size() > 1 || col.isReference() && col.getPermittedSubTypes().size()==1))
				{
					list.add(col);
				}
			}
		}
		return list;
	}

	/**
	 * get all columns with subtypes that are restricted 
	 * @param child
	 * @return List
	 */
	public List getColumnsWithRestrictedSubType(Table child)
	{
		List list = new ArrayList();
		for (Column col : (Collection<Column>) child.getElementsCollection())
		{
			// Reference columns are considered only when they have a scope. Columns that do not
			// allow substitution at all are included whatever their subtype list holds.
			if(col.getDataType() instanceof StructuredType && (!col.isReference() || (col.getScope() != null)))
			{
				if(col.isAllowSubtypeSubstitution() && col.isRestrictedTypeSubstitution())
				{
					if(col.getPermittedSubTypes().size() > 0)
					{
						list.add(col);
					}
				}
				else if(!col.isAllowSubtypeSubstitution())
				{
					list.add(col);
				}
			}
		}
		return list;
	}

	protected String addQuotesToDefault(String sDataType, String defValue)
	{
		String value = defValue.trim();
		
		// Only types whose names contain CHAR, DATE or TIME get quoted, and a value containing
		// brackets, such as a function call, is left untouched.
		if ( ( sDataType.toUpperCase().indexOf( "CHAR" ) > -1 ) ||
			 ( sDataType.toUpperCase().indexOf( "DATE" ) > -1 ) ||
			 ( sDataType.toUpperCase().indexOf( "TIME" ) > -1 ) 
			 ) 
		{
			if ( !Token.hasCloseAndOpenBrackets( defValue ) ) {
                // Literals that already start with a quote, or with N', Q' or NQ', keep their
                // opening as it is, but a closing quote is still added if the value lacks one. The
                // value must not be blank after trimming, because charAt(0) would fail.
                if (value.charAt(0) != '\'') {
                    String upperCaseValue = defValue.toUpperCase();
                    if (!upperCaseValue.startsWith("N'") && !upperCaseValue.startsWith("Q'") && !upperCaseValue.startsWith("NQ'")) {
                        value = "'" + value;
                    }
                }
                if ( value.charAt( value.length() - 1 ) != '\'' ) {
                    value = value + "'";
                }
			}
		}
		return value;
	}

	/**
	 * clear all temporary objects created by DDLObjectMaker
	 */
	public void clearTemporaryObjects()
	{}
	
	private String replaceSpecialChars(String str)
	{
		// A '$' is escaped here because the result is used as the replacement string of
		// replaceFirst. Other regex metacharacters in the names are left as they are, so names are
		// still matched as patterns.
		return str.replaceAll("\\$", "\\\\\\$");
	}
	
	/**
	 * add owner name once in front of object name
	 * @param originalResultString
	 * @param ownerName
	 * @param nameWithOwner
	 * @return String
	 */
	protected String appendOwner(String originalResultString, String ownerName, String nameWithOwner)
	{
		String owner = replaceSpecialChars(ownerName);
		String fullname = replaceSpecialChars(nameWithOwner);
		
		// Only the first match of the owner pattern is rewritten, so it becomes nameWithOwner +
		// '.' + owner.
		return originalResultString.replaceFirst(owner,fullname+'.'+owner);
	}
	
	/**
	 * replaces the first occurence of oldName with newName in the given statement 
	 * @param originalStatement
	 * @param oldName
	 * @param newName
	 * @return String substituted String
	 */
	protected String replaceName(String originalStatement, String oldName, String newName)
	{
		String old = replaceSpecialChars(oldName);
		String newOne = replaceSpecialChars(newName);
		
		return originalStatement.replaceFirst(old,newOne);
	}

	/**
	 * appends comment on of object (table, view, snapshot view)
	 * @param buffer
	 * @param object
	 */
    protected void appendCommentOn(StringBuffer buffer, StorageObject object, boolean isMultiByte)
    {
		String comment = "";
		if(object instanceof TableProxy)
		{
			TableProxy proxy = (TableProxy)object;
			if(proxy.isCommentInRDBMSChanged())
				comment = proxy.getCommentInRDBMS();
			else
			{
				Table table = (Table)proxy.getObject();
				comment = table.getCommentInRDBMS();
			}
		}
		else if(object instanceof TableViewProxy)
		{
			TableViewProxy proxy = (TableViewProxy)object;
			if(proxy.isCommentInRDBMSChanged())
				comment = proxy.getCommentInRDBMS();
			else
			{
				TableView table = (TableView)proxy.getObject();
				comment = table.getCommentInRDBMS();
			}
		}
		else if(object instanceof SnapshotOracle)
		{
			comment = object.getCommentInRDBMS();
		}

		// A blank comment writes no statement, but the trailing NEWLINE is still appended.
		if(isNotEmpty(comment))
		{
			if(isMultiByte)
			{
				buffer.append(NEWLINE);
				buffer.append(NEWLINE);
			}
			StringBuffer statementBuffer = new StringBuffer();
			appendStringWithSpace(statementBuffer, "COMMENT ON");

			if(object instanceof SnapshotOracle)
			{
				appendStringWithSpace(statementBuffer, "MATERIALIZED");
				appendStringWithSpace(statementBuffer, "VIEW");
			}
			else
				appendStringWithSpace(statementBuffer, "TABLE");
			appendStringWithSpace(statementBuffer,object.getStorageDesign().getFormatedName(object.getLongName()));
			// The step comment for advanced mode is captured before IS, so it holds the target and
			// not the comment text.
			String comments = statementBuffer.toString(); 
			appendStringWithSpace(statementBuffer, "IS");
			appendString(statementBuffer,'\'');
			appendString(statementBuffer,replaceSingleQuote(comment));
			appendString(statementBuffer,'\'');
			appendToBuffer(buffer, statementBuffer, comments, true);
			appendNewLine(statementBuffer, isMultiByte, 0);
			appendLineFinisher(statementBuffer,isMultiByte);
			appendToBuffer(buffer, statementBuffer, comments);
		}
		buffer.append(NEWLINE);
    }

	/**
	 * appends comment on of view (table, view, snapshot view)
	 * @param buffer
	 * @param proxy
	 * @param view
	 * @param isMultiByte
	 */
	protected void appendViewCommentOn(StorageDesign design,StringBuffer buffer, TableView view,TableViewProxy proxy, boolean isMultiByte)
	{
		// If a proxy is given, it writes the view comment itself; the view is taken from the proxy
		// when none is passed, so the column comments below are still written.
		if(proxy != null)
		{
			appendCommentOn(buffer, proxy, isMultiByte);
			if(view == null)
				view = (TableView)proxy.getObject();
		}
		else if(view != null)
		{
            String viewComment = view.getCommentInRDBMS();
            if (viewComment != null && !"".equalsIgnoreCase(viewComment)) {
                appendNewLine(buffer, isMultiByte, 0);
                StringBuffer statementBuffer = new StringBuffer();
                appendStringWithSpace(statementBuffer, "COMMENT ON");
                appendStringWithSpace(statementBuffer, "TABLE");
                appendStringWithSpace(statementBuffer,design.getFormatedName(view.getLongName()));
                String comments = statementBuffer.toString(); 
                appendStringWithSpace(statementBuffer, "IS");
                appendString(statementBuffer,'\'');
                appendString(statementBuffer, replaceSingleQuote(viewComment));
                appendStringWithSpace(statementBuffer,'\'');
                appendToBuffer(buffer, statementBuffer, comments, true);
                appendNewLine(statementBuffer, isMultiByte, 0);
                appendLineFinisher(statementBuffer, isMultiByte);
                appendToBuffer(buffer, statementBuffer, comments);
                appendNewLine(statementBuffer, isMultiByte, 0);
            }
		}
		
		if(view != null)
		{
	        ContainedObject []columns = view.getElements();
	        
			for (int i = 0; i < columns.length; i++)
			{
				ContainedObject column = columns[i];
	            String viewColumnComment = column.getCommentInRDBMS();
	            if (viewColumnComment != null && !"".equalsIgnoreCase(viewColumnComment)) {
	                appendNewLine(buffer, isMultiByte, 0);
	                StringBuffer statementBuffer = new StringBuffer();
	                appendStringWithSpace(statementBuffer, "COMMENT ON");
	                appendStringWithSpace(statementBuffer, "COLUMN");
	                appendStringWithSpace(statementBuffer,design.getFormatedName(column.getLongName()));
	                String comments = statementBuffer.toString(); 
	                appendStringWithSpace(statementBuffer, "IS");
	                appendString(statementBuffer,'\'');
	                appendString(statementBuffer, replaceSingleQuote(viewColumnComment));
	                appendStringWithSpace(statementBuffer,'\'');
	                appendToBuffer(buffer, statementBuffer, comments, true);
	                appendNewLine(statementBuffer, isMultiByte, 0);
	                appendLineFinisher(statementBuffer, isMultiByte);
	                appendToBuffer(buffer, statementBuffer, comments);
	            }
			}
		}
	}
}
