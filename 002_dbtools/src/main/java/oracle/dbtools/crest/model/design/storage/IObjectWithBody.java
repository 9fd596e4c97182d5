package oracle.dbtools.crest.model.design.storage;

/**
 * A storage object whose code body is edited as text: a procedure, a function.
 */
public interface IObjectWithBody {

	/**
	 * The body is the object's code as one text.
	 */
	String getBody();

	void setBody(String body);

}
