/*
 * Represents a primary key's SQL Server storage settings as an index proxy that starts out
 * clustered and carries a filegroup and a fill factor. Both constructors run the parent
 * constructor first and then mark the proxy clustered. When the key stops being a primary key, the
 * change handler takes this proxy out of the design's primary key proxy set. It then adds the
 * changed object to either the plain index set or the unique set and notifies listeners without
 * marking the design dirty.
 */
package oracle.dbtools.crest.model.design.storage.sqlserver;

import oracle.dbtools.crest.model.ObjectChangeEvent;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.relational.Index;
import oracle.dbtools.crest.model.design.storage.IndexProxy;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.swingui.editor.storage.sqlserver.PKPropertyDialogSqlServer;

public class PKProxySqlServer extends IndexProxy
{
   // PK can be clustered or nonclustered index. 

   private int fillFactor = 0;

   public static final String TYPE_NAME = "PKey"; //$NON-NLS-1$

   private FileGroupSqlServer filegroup;

   public PKProxySqlServer(Index index, StorageDesign sdesign)
   {
      super(index, sdesign);
      // Runs after super, so the clustered default overrides the parent's setting; a later
      // setClustered call can still make it nonclustered.
      setClustered(true);
   }

   public PKProxySqlServer(Design des, String table, String index, StorageDesign sdesign)
   {
      super(des, table, index, sdesign);
      setClustered(true);
   }


   @Override
   public String getObjectTypeName() {
      return TYPE_NAME;
   }
   
   @Override
   public String getOldObjectTypeName() {
	   return "PrimaryKey"; //$NON-NLS-1$
   }
   
   @Override
   public void showPropertyDialog() {

      if ( !isDialogVisible() ) {
         PKPropertyDialogSqlServer dialog = new PKPropertyDialogSqlServer(getDesign().getAppView(), getStorageDesign(), this);
         dialog.show();
      }
   }

   public String getTableName() {
      return getTable().getName();
   }
   
   public String getTableUser() {
		// Relies on the table proxy being a TableProxySqlServer; a proxy with no user yields an
		// empty string rather than null.
		if (((TableProxySqlServer)this.getTableProxy()).getUser() != null)
			return ((TableProxySqlServer)this.getTableProxy()).getUser().getName();
		return ""; //$NON-NLS-1$
	}

   public FileGroupSqlServer getFilegroup() {
      return filegroup;
   }

   public void setFilegroup(FileGroupSqlServer filegroup) {
      this.filegroup = filegroup;
      fireDataFieldChange();
   }

   public int getFillFactor() {
      return fillFactor;
   }

   public void setFillFactor(int fillFactor) {
      // A value outside 0 to 100 is dropped silently, so setFillFactor(150) keeps the previous
      // value; unlike setFilegroup, no change event is fired in either case.
      if ( fillFactor >= 0 && fillFactor <= 100 )
         this.fillFactor = fillFactor;
   }
   
   @Override
	public void changed(DesignObject doptr, ObjectChangeEvent ev) {
		super.changed(doptr, ev);

		if (ev.isType(ObjectChangeEvent.KEY_CHANGED_NO_PK)) {
			((StorageDesignSqlServer)getStorageDesign()).getPKProxySet().remove(this);
			// A key that is now a unique constraint is not re-added as a plain index; the changed
			// design object, not this proxy, is what gets added.
			if (!isUniqueConstraint())
				getStorageDesign().getIndexProxySet().add(doptr);
			fireChangeNoDirty(ev);
		} else if (ev.isType(ObjectChangeEvent.KEY_CHANGED_TO_UNIQUE)) {
			((StorageDesignSqlServer)getStorageDesign()).getPKProxySet().remove(this);
			((StorageDesignSqlServer)getStorageDesign()).getUniqueProxySet().add(doptr);
			fireChangeNoDirty(ev);
		}
	}

   public boolean isUniqueConstraint() {
		return getIndex().getIndexState().equalsIgnoreCase("Unique Constraint"); //$NON-NLS-1$
	}
   
   @Override
	public int getMaxNameLength() {
		return 128;
	}
   

}
