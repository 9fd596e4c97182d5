package oracle.dbtools.crest.swingui.editor;

/*
 * A set of properties for comments
 */
public interface CommonEditor {
	/* get the comment field */
	String getCommentField();

	/* set the comment field */
	void setCommentField(String str);

	/* get the note field */
	String getNotesField();

	/* set the note field */
	void setNotesField(String str);
	
	/* get the synonym field */
	String getSynonymField();

	/* set the synonym field */
	void setSynonymField(String str);
}
