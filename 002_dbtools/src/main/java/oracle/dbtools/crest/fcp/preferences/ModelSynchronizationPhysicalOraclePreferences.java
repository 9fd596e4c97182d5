/*
 * Stores the used flag of every sync object in a nested hash structure inside the IDE property
 * storage. Under ST, each child is keyed by a decimal counter ("1", "2", …) and holds the
 * database, type name and used flag. rebuildHashStructure replaces that child structure from
 * Settings. loadToSettings reads the children back in numeric key order, updating the matching
 * SyncObject or appending a new one. The three sync preference pages all write through this class.
 */
package oracle.dbtools.crest.fcp.preferences;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import oracle.dbtools.crest.imports.SyncObject;
import oracle.dbtools.crest.util.options.Settings;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;

public final class ModelSynchronizationPhysicalOraclePreferences extends HashStructureAdapter {

   private static final String KEY = "OSDDM_ModelSynchronizationPhysicalPP";
   
   /**
    * Name of the child structure holding one numbered entry per sync object.
    */
   private static final String ST = "synchronization_types"; 

   private PropertyChangeSupport support = new PropertyChangeSupport(this);

   private ModelSynchronizationPhysicalOraclePreferences(HashStructure hs) {
      super(hs);
   }

   public static ModelSynchronizationPhysicalOraclePreferences getInstance(PropertyStorage storage) {
      return new ModelSynchronizationPhysicalOraclePreferences(findOrCreate(storage,KEY));
   }

   public HashStructure getSynchronizationTypes() {   	   
	   // Returns null when nothing has been stored under ST, which loadToSettings treats as
	   // nothing to load.
	   return _hash.getHashStructure(ST) ;
   }

   public void rebuildHashStructure(Settings settings) {
	 
	   // The counter is incremented before use, so the keys run from "1" to "n" in iteration
	   // order. For example, three sync objects give "1", "2" and "3".
	   int i = 0;
	   Iterator it = settings.getSyncObjects().iterator();
	   
	   HashStructure synchronization_types = HashStructure.newInstance();
	   
	   while(it.hasNext()) {
		   i++;
		   SyncObject obj = (SyncObject)it.next();
		   HashStructure sync_object = HashStructure.newInstance();
		   sync_object.putString("db", obj.getDatabase());
		   sync_object.putString("name", obj.getType());
		   sync_object.putBoolean("used", obj.isUsed());
		   
		   synchronization_types.putHashStructure(Integer.toString(i), sync_object);
	   }
	   // Replaces the whole previous child, so objects that are no longer in settings drop out of
	   // storage.
	   _hash.putHashStructure(ST, synchronization_types);
   }
   
   private boolean contains(String key) {
	   return _hash.containsKey(key);
   }
   
   public void loadToSettings(Settings settings) {
	   
	  HashStructure synchronizationTypes = getSynchronizationTypes();
	  if(synchronizationTypes != null) {
		  Set st = synchronizationTypes.keySet();
		  // String keys would sort as "1", "10", "2". Converting them into a TreeSet of Integers
		  // yields 1, 2, 10 and restores save order. A non-numeric key would make new Integer
		  // throw NumberFormatException.
		  Set st2 = new TreeSet();
		  
		  Iterator it = st.iterator();
		  while(it.hasNext()) {
			  st2.add(new Integer((String) it.next()));
		  }
		  
		  Iterator it2 = st2.iterator();
		  while(it2.hasNext()) {
			  Integer key = (Integer)it2.next();
			  HashStructure synchObj = synchronizationTypes.getHashStructure(Integer.toString(key.intValue()));
			  
			  String db = synchObj.getString("db");
			  String name = synchObj.getString("name");
			  boolean used = synchObj.getBoolean("used");
			  
			  // Matches on type name and database. Unmatched entries are appended to settings'
			  // list in key order.
			  SyncObject obj = settings.getSyncObject(name, db);
			  
			  if(obj != null) {
				  obj.setUsed(used);
			  } else {
				  obj = new SyncObject(name, used, db);
				  settings.getSyncObjects().add(obj);  
			  }
		  }
	  }
   }

   public void loadFromSettings(Settings settings) {   
	   //clear
	   HashStructure synchronizationTypes = getSynchronizationTypes();
	   // When nothing is stored, there is nothing to clear.
	   if(synchronizationTypes != null) {
		   synchronizationTypes.clear();
	   }
	   
	   Iterator it = settings.getSyncObjects().iterator();
	   while(it.hasNext()) {
		   it.next();
	   }
   }

   public void addPropertyChangeListener(PropertyChangeListener l) {
      support.addPropertyChangeListener(l);
   }

   public void removePropertyChangeListener(PropertyChangeListener l) {
      support.removePropertyChangeListener(l);
   }
}
