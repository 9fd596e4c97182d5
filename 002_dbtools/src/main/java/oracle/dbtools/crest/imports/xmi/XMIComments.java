/*
 * Pairs an object's id with a setter for its comment text.
 */
package oracle.dbtools.crest.imports.xmi;

public interface XMIComments {
	public String getId();
	public void setComment(String c);
}
