/*
 * Base for property dialogs that edit objects of a DB2 storage design: subclasses pass the
 * application view, design and edited object up to the generic property dialog and read the design
 * back through a DB2-typed getter.
 */
package oracle.dbtools.crest.swingui.editor.storage.db2;

import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.db2.AbstractStorageDesignDB2;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.editor.storage.AbstractPropertyDialog;

/**
 * Use this class for the property pages of DB2 data base objects.
 */
public abstract class AbstractDB2PropertyDialog extends AbstractPropertyDialog {
	public AbstractDB2PropertyDialog(final ApplicationView sdiApplicationView, final StorageDesign storageDesign,
			final StorageObject storageObject) {
		super(sdiApplicationView, storageDesign, storageObject);
	}

	/**
	 * Casts the inherited design to the DB2 type, so a design of any other type makes this throw
	 * ClassCastException.
	 */
	public AbstractStorageDesignDB2 getStorageDesign() {
		return (AbstractStorageDesignDB2)storageDesign;
	}

}
