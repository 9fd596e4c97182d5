package oracle.dbtools.crest.imports.ddl;

/**
 * Reading a DDL, there is a reference to an Object that does not exist
 */
public class ObjectDoesNotExistException extends Exception
{
	public ObjectDoesNotExistException()
	{
	}

	public ObjectDoesNotExistException(String message)
	{
		// The message is wrapped, so "X" becomes "the Object X does not exist".
		super("the Object " + message + " does not exist");
	}
}
