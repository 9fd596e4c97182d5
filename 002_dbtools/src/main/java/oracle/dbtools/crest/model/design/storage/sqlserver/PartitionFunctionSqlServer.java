/*
 * Models a SQL Server partition function, holding its input type, LEFT or RIGHT range type,
 * boundary values and database. It is also a tree node with exactly one child: a collection of the
 * partition schemes that point back to it. The constructor fills that collection from the design's
 * scheme set and registers for set events. The two changed handlers then keep membership in step
 * as schemes are added, removed or edited. Boundary values live both as an InlineList and as its
 * joined string, which each mutator rebuilds after changing the list.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Icon;

import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelObject;
import oracle.dbtools.crest.model.ModelObjectSet;
import oracle.dbtools.crest.model.ModelObjectSetEvent;
import oracle.dbtools.crest.model.ModelObjectSetListener;
import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.StorageObject;
import oracle.dbtools.crest.model.design.storage.StorageObjectCollection;
import oracle.dbtools.crest.model.design.storage.StorageObjectListener;
import oracle.dbtools.crest.model.design.storage.StorageObjectSet;
import oracle.dbtools.crest.model.design.storage.sqlserver.v2k5.StorageDesignSqlServerv2k5;
import oracle.dbtools.crest.swingui.GUIConfiguration;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.PartitionFunctionPropertyDialog;

public class PartitionFunctionSqlServer extends AbstractStorageObjectSqlServer implements ModelObjectSetListener,
        StorageObjectListener {

   protected String inputType = ""; //$NON-NLS-1$

   public static final String LEFT = "LEFT"; //$NON-NLS-1$
   public static final String RIGHT = "RIGHT"; //$NON-NLS-1$

   private static final String[] LEFT_RIGHT = new String[] { LEFT, RIGHT };

   protected String rangeType = LEFT;
   protected String boundaryValues = ""; //$NON-NLS-1$
   /**
    * Created lazily by getBValuesSet, so code should read it through that getter.
    */
   protected InlineList bValuesSet = null;
   protected DataBaseSqlServer database = null;
   private StorageObjectCollection partitionScheme; 

   public static final String TYPE_NAME = "PartitionFunction"; //$NON-NLS-1$

   public PartitionFunctionSqlServer(StorageDesign storageDesign) {
	   this.setStorageDesign(storageDesign);
		// The design must be a StorageDesignSqlServerv2k5; any other StorageDesign makes this cast
		// throw ClassCastException.
		StorageDesignSqlServerv2k5 serverv2k = (StorageDesignSqlServerv2k5) storageDesign;
		partitionScheme = new StorageObjectCollection(((StorageDesignSqlServerv2k5) getStorageDesign()).getPartitionSchemeSet());
		partitionScheme.setParent(this);
		partitionScheme.setName(Messages.getString("PartitionFunctionSqlServer.PartitionScheme")); //$NON-NLS-1$
		partitionScheme.setSetMethod("setPartitionFunction"); //$NON-NLS-1$
		partitionScheme.setClassForParent(PartitionFunctionSqlServer.class);
		partitionScheme.setIcon(GUIConfiguration.getInstance().getIcon("SCHEMA_FOLDER_ICON", 16)); //$NON-NLS-1$;
		// Registering before the scan means schemes added later arrive through
		// changed(ModelObjectSet, ...), while the scan covers those already present.
		serverv2k.getPartitionSchemeSet().addSetListener(this);
		addPartSchemeFromDesign(((StorageDesignSqlServerv2k5) getStorageDesign()).getPartitionSchemeSet());
	}

	@Override
	public boolean isLeaf() {
		return false;
	}

	@Override
	public Object getChildPlain(int index) {
		return getChild(index);
	}

	@Override
	public int getIndexForChild(ModelObject child)  {
		if (child == partitionScheme )
			return 0;
		else
			return -1;
	}

	@Override
	public int getIndexForChild(Object child) {
		if (child == partitionScheme)
			return 0;
		else
			return -1;
	}

	@Override
	public int getNumberOfChildren() {
		return 1;
	}


	@Override
	public ModelObject getChild(int index) {
		// Index 0 is the only valid child; any other index returns null.
		switch (index) {
			case 0:
				return partitionScheme;
		}
		return null;
	}

   public void clear() {
      getBValuesSet().removeAllElements();
      boundaryValues = ""; //$NON-NLS-1$
   }

   public InlineList getBValuesSet() {
      if ( bValuesSet == null )
         bValuesSet = new InlineList();
      return bValuesSet;
   }

   public String getBoundaryValues() {
      return boundaryValues;
   }

   public void setBoundaryValues(String boundaryValues) {
      // While loading, the argument is a whole comma-separated list that replaces the current
      // values; otherwise it is one more value, appended as is even if it contains commas.
      // Example: loading "10,20, 30" yields items 10, 20, 30 and the string "10, 20, 30"; a later
      // call with "40" makes it "10, 20, 30, 40".
      if ( getStorageDesign().isLoading() )
         recreateBValuesSet(boundaryValues);   
      else
         addBoundaryValue(boundaryValues);
      this.boundaryValues = getBValuesSet().toString();
      fireDataFieldChange();
   }

   
   private void addBoundaryValue(String boundaryValues) {
      getBValuesSet().add(boundaryValues);
   }
   
   public void recreateBValuesSet(String boundaryValues) {
      // The old list is emptied before a fresh one replaces it, so any caller still holding the
      // previous InlineList sees it empty.
      getBValuesSet().clear();
      StringTokenizer tk = new StringTokenizer(boundaryValues, ","); //$NON-NLS-1$
      bValuesSet = new InlineList();
      while (tk.hasMoreTokens())
         getBValuesSet().add(tk.nextToken().trim());
      // Fires no change event; only setBoundaryValues adds one after calling this.
      this.boundaryValues = getBValuesSet().toString();
   }

	@Override
	public void showPropertyDialog() {
		if (!isDialogVisible()) {
			PartitionFunctionPropertyDialog partitionFunctionPropertyDialog = new PartitionFunctionPropertyDialog(getDesign().getAppView(), getStorageDesign(), this);
			partitionFunctionPropertyDialog.show();
		}
	}

   @Override
   public String getObjectTypeName() {
      return TYPE_NAME;
   }

   @Override
   public String getIDPrefix() {
      return "PF"; //$NON-NLS-1$
   }

   /**
    * Vector whose text form joins its items with a comma and a space, so items a and b give "a, b"
    * and an empty list gives an empty string; every item must be a String or the cast in toString
    * throws.
    */
   public class InlineList extends Vector {
      @Override
      public String toString() {
         StringBuffer sb = new StringBuffer();
         Iterator iter = this.iterator();
         if ( iter != null ) {
            boolean showSeperator = false;
            while ( iter.hasNext() ) {
               if ( showSeperator )
                  sb.append(", "); //$NON-NLS-1$
               else
                  showSeperator = true;
               sb.append((String) iter.next());
            }
         }
         return sb.toString();
      }
   }
   
   public void setBValuesSet(InlineList bValuesSet) {
      this.bValuesSet = bValuesSet;
   }
   
   public DataBaseSqlServer getDatabase() {
	return database;
}

public void setDatabase(DataBaseSqlServer database) {
	this.database = database;
	fireDataFieldChange();
}

public static String[] getLEFT_RIGHT() {
      return LEFT_RIGHT;
   }

   public String getInputType() {
      return inputType;
   }

   public void setInputType(String inputType) {
      this.inputType = inputType;
   }

   public String getRangeType() {
      return rangeType;
   }

   public void setRangeType(String rangeType) {
      this.rangeType = rangeType;
   }

   private void addPartSchemeFromDesign(StorageObjectSet partitionSchemeSet) {
      	Iterator iter = partitionSchemeSet.iterator();
      	PartitionSchemeSqlServer part;
		if (iter != null) {
			while (iter.hasNext()) {
				part = (PartitionSchemeSqlServer)iter.next();
				// A scheme whose function is this one is reparented under the collection and
				// added; every other scheme is removed from it.
				if ((part.getPartitionFunction() != null) && (part.getPartitionFunction() == this)) {
					part.setParent(partitionScheme);
					partitionScheme.add(part);
				} else {
					partitionScheme.remove(part);
				}
			}
		}
	}
		

   @Override
	public void changed(ModelObjectSet set, ModelObjectSetEvent ev) {
		PartitionSchemeSqlServer tmp;
		// Event type 1 adds this as a listener on the affected scheme and files the scheme by its
		// current function; type 0 removes the scheme from the collection and drops the listener.
		// Other types are ignored.
		if (ev.isType(1)) {
			if (ev.getAffected() instanceof PartitionSchemeSqlServer) {
				tmp = (PartitionSchemeSqlServer) ev.getAffected();
				tmp.addObjectListener(this);
				if ((tmp.getPartitionFunction() != null) && (tmp.getPartitionFunction() == this)) {
					tmp.setParent(partitionScheme);
					partitionScheme.add(tmp);
				} else {
					partitionScheme.remove(tmp);
				}
			}
		} else if (ev.isType(0)) {
			if (ev.getAffected() instanceof PartitionSchemeSqlServer) {
				tmp = (PartitionSchemeSqlServer) ev.getAffected();
				partitionScheme.remove(tmp);
				tmp.removeObjectListener(this);
			}
		}
	}
	
	@Override
	public void changed(StorageObject so, ObjectChangeEvent ev) {
		// Called when a watched scheme changes, so a scheme that switches to or away from this
		// function joins or leaves the collection.
		if (ev.getAffected() instanceof PartitionSchemeSqlServer) {
			PartitionSchemeSqlServer tmp = (PartitionSchemeSqlServer) ev.getAffected();
			if ((tmp.getPartitionFunction() != null) && (tmp.getPartitionFunction() == this)) {
				tmp.setParent(partitionScheme);
				partitionScheme.add(tmp);
			} else {
				partitionScheme.remove(tmp);
			}
		}
	}
	
	public StorageObjectCollection getPartitionScheme() {
		return partitionScheme;
	}

	public PartitionSchemeSqlServer createPartitionScheme() {
		// Returns null when the collection has no backing storage object set; otherwise the
		// collection's createElement builds the scheme with a null name.
		if ( partitionScheme.getStorageObjectSet() != null ) {
			return (PartitionSchemeSqlServer) partitionScheme.createElement(null);
		}
		return null;
	}
	
	@Override
	public void clearChildren() {
		partitionScheme.removeAll();
	}
	
	@Override
	public Icon getIcon() {
		return GUIConfiguration.getInstance().getIcon("FUNCTION_ICON", 16); //$NON-NLS-1$
	}

}
