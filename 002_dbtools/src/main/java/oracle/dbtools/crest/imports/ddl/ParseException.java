/*
 * Checked exception for DDL parsing errors, with an optional message.
 */
package oracle.dbtools.crest.imports.ddl;

/**
 * Exception when parsing.
 */
public class ParseException extends java.lang.Exception
{

	public ParseException()
	 {
	   super();
	 }

	public ParseException(String message)
	 {
	  super(message);
 	 }

}
