package oracle.dbtools.crest.exports.ddl.udb.v81;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.udb.StorageDesignUDB;
import oracle.dbtools.crest.model.design.storage.udb.v81.AliasUDBv81;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * This is the Simple String Builder for an Alias object.
 * 
 * 
 */
public class SSBAliasUDBv81 extends AbstractSSBUDB {

	/**
	 * Reassigned on each doAppend call and read by appendCreate, appendReferencedObject and
	 * appendCommentOn.
	 */
	private StorageDesignUDB storageDesign;

	/**
	 * returns a boolean indicating whether this class can handle the given
	 * object
	 * 
	 * @param object an object that wants it
	 * 
	 * @return true if this class can handle the object, otherwise false
	 */
	@Override
	public boolean canHandle(Object object) {
		return (object instanceof AliasUDBv81)
				&& (((AliasUDBv81) object).isMarkedGenerate());
	}

	/**
	 * appends the enclosed information to the buffer
	 * 
	 * @param buffer the buffer, where the data will be appended
	 * @param object "Alias"
	 * @param isPretty if the script should be "pretty"
	 */
	@Override
	protected void doAppend(StringBuffer buffer, Object object, boolean isPretty) {
		AliasUDBv81 _event = (AliasUDBv81) object;
		// This must precede appendCreate, which formats the alias name through storageDesign.
		storageDesign = (StorageDesignUDB) getStorageDesign(object);
		appendComment(buffer, _event);
		appendCreate(buffer, _event);
		appendReferencedObject(buffer, _event, isPretty);
		appendNewLine(buffer, isPretty, 0);
		appendLineFinisher(buffer, isPretty);
		DDLFileMaker.incrementCreateAlias();
		if (_event.getDesign().getAppView().getSettings()
				.isGenerateCommentsInRDBMS()) {
			// The COMMENT ON statement follows the terminator of the CREATE ALIAS statement.
			appendCommentOn(buffer, _event, isPretty);
		}

	}

	/**
	 * There is no empty-comment check here. The statement is written whenever the setting is on,
	 * with the stored text placed between the quotes.
	 */
	private void appendCommentOn(StringBuffer buffer, AliasUDBv81 event,
			boolean isPretty) {
		appendNewLine(buffer, isPretty, 0);
		appendStringWithSpace(buffer, "COMMENT ON");
		appendStringWithSpace(buffer, "ALIAS");
		appendStringWithSpace(buffer,
				storageDesign.getFormatedName(event.getLongName()));
		appendStringWithSpace(buffer, "IS");
		appendString(buffer, '\'');
		appendString(buffer, event.getCommentInRDBMS());
		appendStringWithSpace(buffer, '\'');
		appendNewLine(buffer, isPretty, 0);
		appendLineFinisher(buffer, isPretty);
	}

	protected void appendCreate(StringBuffer buffer, AliasUDBv81 alias) {
		appendCreate(buffer);
		appendStringWithSpace(buffer, "ALIAS");
		appendStringWithSpace(buffer,
				storageDesign.getFormatedName(alias.getLongName()));
	}

	protected void appendReferencedObject(StringBuffer buffer,
			AliasUDBv81 alias, boolean isPretty) {
		// With no referenced object the FOR clause is left out and CREATE ALIAS ends at the name.
		if (alias.getReferencedObject() != null) {
			appendNewLine(buffer, isPretty, 1);
			appendStringWithSpace(buffer, "FOR");
			appendStringWithSpace(
					buffer,
					storageDesign.getFormatedName(alias.getReferencedObject()
							.getLongName()));
		}
	}
}
