package oracle.dbtools.raptor.timesten.controls.celleditor.popups;

import java.net.URL;
import java.sql.Blob;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.timesten.extendedtype.BlobType;

public class TTBLOBEditPanel extends TTVarBinaryEditPanel<BlobType> {
	private final static Logger theLogger = Logger.getLogger(TTBLOBEditPanel.class
			.getPackage().getName());

	public TTBLOBEditPanel() {
		super(new BlobType((Blob)null));
	}
	
	/**
	 * Validate input and perform processing to set the extendedType
	 * @return true/false indicating whether newValue is different than existing value.
	 */
	@Override
	public boolean processExtendedType() {
		// Make sure to flush data to disk file.
		this.saveToDisk();
		URL url = getLoadFromURL();
		if (url != null) {
			// After this newValue is never null, so the following check always passes.
			if (newValue == null) {
				newValue=new BlobType();
			}
			if (newValue != null) {
				newValue.setLoadFromURL(url);
				return true;
			}
		} else {
			// With no file to load, reports a change only when the original was set to NULL or was
			// itself loaded from a URL.
			if (extendedType != null && (extendedType.isSetNULL() || (extendedType.getLoadFromURL() != null)))
				return true; // Keep old contents
		}
		return false;
	}
	
	/**
	 * Set value for the edit component.
	 * @param value Existing value of the SQL datatype.
	 */
	@Override
	public void setValue(Object value) {
		// Clears state left from a previous value before the new one is converted.
		loadFromURL = null;
		newValue = null;
		// Convert from value to BlobType
		if (value instanceof String) {
			// An empty string stands for a NULL BLOB; any other string is only logged, and
			// extendedType keeps its old value.
			if (((String)value).length() == 0) {
				extendedType=new BlobType((Blob)null);
			} else {
				theLogger.log(Level.SEVERE, "Unexpected internal error: value " + value);
			}
		} else if (value instanceof Blob) {
			extendedType=new BlobType((Blob)value);
		} else {
			// Any other type is cast, so a non-BlobType object throws ClassCastException here.
			extendedType = (BlobType)value;
			// Edit a clone so extendedType itself is not updated.
		} 
		try { 
			if (extendedType != null)
				newValue = (BlobType) ((BlobType) extendedType).clone();
			else
				newValue = new BlobType((Blob)null);
		} catch (CloneNotSupportedException e) {
			// Should not happen
			theLogger.log(Level.SEVERE,"Unexpected internal error: " + 
					e.getLocalizedMessage(), e);
		}
		// Reload runs even if cloning failed, using whatever newValue was left.
		reload();
	}
}
