/*
 * Model object for a schema: it keeps an abbreviation and lists of its tables, views and indexes,
 * opens its property dialog, and reports where it is stored. The list getters recreate an empty
 * list when a setter has stored null, so those getters never return null. The storage file is
 * schema/<objectID>.xml under the design part's storage path.
 */
package oracle.dbtools.crest.model.design.relational;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import oracle.dbtools.crest.model.SetEvent;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignObjectSet;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.swingui.editor.relational.SchemaObjectPropertiesDialogEx;

/**
 * <P>
 * Class keeps schema-related information.
 */
public class SchemaObject extends DesignObject implements SetListener {

    public static final String TYPE_NAME = "SchemaObject";

    private String abbreviation = "";
    /**
     * The getters hand out these lists themselves, so a caller adding to a returned list changes
     * this schema's contents.
     */
    private ArrayList tables = new ArrayList();
    private ArrayList views = new ArrayList();
    private ArrayList indexes = new ArrayList();

    public SchemaObject(DesignPart designPart) {
        super(designPart);
    }

    public String getObjectTypeName() {
        return TYPE_NAME;
    }

    public String getIDPrefix() {
        return getPreference("schema id prefix");
    }

    public void showPropertyDialog() {
        // Opens at most one property dialog at a time; a call made while the dialog is visible
        // does nothing.
        if (!isDialogVisible()) {
            SchemaObjectPropertiesDialogEx dlg =
                new SchemaObjectPropertiesDialogEx(getDesign().getAppView(),
                    this);
            dlg.initProperties(this);
            dlg.show();
        }
    }


	public ArrayList getTables() {
		if (tables == null){tables = new ArrayList();}
		return tables;
	}


	public void setTables(ArrayList tables) {
		this.tables = tables;
	}


	public ArrayList getViews() {
		if (views == null){views = new ArrayList();}
		return views;
	}


	public void setViews(ArrayList views) {
		this.views = views;
	}


	public ArrayList getIndexes() {
		if (indexes == null){indexes = new ArrayList();}
		return indexes;
	}


	public void setIndexes(ArrayList indexes) {
		this.indexes = indexes;
	}


	public boolean isDesignLevelAccessibleObject() {
        return true;
    }
    
    public void changed(DesignObjectSet set, SetEvent event) {
		if ((event == SetEvent.OBJECT_ADDED)||
            (event == SetEvent.OBJECT_REMOVED)) {
		}
    }

    public String getStorageName() {
        try {
            // The path is resolved to canonical form; if resolving fails, null is returned instead
            // of a path.
            return new File(getDesignPart().getStoragePath(), "schema/"+getObjectID()+".xml").getCanonicalPath();
        } catch (IOException ex) {
            return null;
        }
    }
}
