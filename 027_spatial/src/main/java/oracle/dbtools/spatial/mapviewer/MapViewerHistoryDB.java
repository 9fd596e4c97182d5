/*
 * Keeps a persistent history of map-viewer entries in a Berkeley DB Java Edition entity store
 * inside the spatial extension's system directory, indexed by a Long primary key and configured
 * with a sequence named "ID". One shared instance opens the environment on the first getDatabase
 * call. If opening for writing throws a LogException, it reopens read-only, and isReadOnly reports
 * this. Most queries and deletions walk the primary index in key order with entity cursors,
 * matching entries on SQL text or title together with the connection alias. Database errors are
 * logged as warnings and turned into null, false, zero or empty results, except in searchFor and
 * getAllRows, which throw them.
 */
package oracle.dbtools.spatial.mapviewer;

import com.sleepycat.je.DatabaseException;
import com.sleepycat.je.Environment;
import com.sleepycat.je.EnvironmentConfig;
import com.sleepycat.je.SequenceConfig;
import com.sleepycat.je.log.LogException;
import com.sleepycat.persist.EntityCursor;
import com.sleepycat.persist.EntityStore;
import com.sleepycat.persist.PrimaryIndex;
import com.sleepycat.persist.StoreConfig;
import com.sleepycat.persist.evolve.IncompatibleClassException;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ide.ExtensionRegistry;

public class MapViewerHistoryDB
{

    /**
     * Environment and store set by openDB. They stay null if both the writable and the read-only
     * attempt fail.
     */
    private Environment    myEnv;
    private EntityStore  store;

    /**
     * Shared instance, created inside the synchronized getDatabase, so only one environment is
     * opened even when callers race.
     */
    private static MapViewerHistoryDB INSTANCE;
  
    /**
     * Primary index used by every lookup, put and delete. It stays null if the constructor catches
     * a DatabaseException.
     */
    private PrimaryIndex<Long,MapViewerHistoryItem> historyByID = null;

    /**
     * Kept after opening so isReadOnly can report which mode openDB ended in.
     */
    private EnvironmentConfig  envConfig  = null;
    private StoreConfig        storeConfig = null;
    private File               envHome = null;

    /**
     * Opens the store and then fetches its primary index. A DatabaseException is logged and leaves
     * historyByID null.
     */
    private MapViewerHistoryDB()
    {
      try
      {
        openDB();

        historyByID = store.getPrimaryIndex(Long.class,MapViewerHistoryItem.class);
      }
      catch (DatabaseException dbe) { Logger.getLogger( getClass().getName()).log(Level.WARNING, dbe.getStackTrace()[0].toString(), dbe);
      }
    }

    public static synchronized MapViewerHistoryDB getDatabase()
    {
      if (INSTANCE == null)
        INSTANCE = new MapViewerHistoryDB();
      return INSTANCE;
    }


  /**
   * Scans every entry and returns the first whose SQL text equals requestedDataURL and whose
   * connection equals connAlias. Matching is exact and case-sensitive. The scan still runs to the
   * end, and the result is null when nothing matches.
   */
  public MapViewerHistoryItem findMatch(String requestedDataURL, String connAlias)
  {
    MapViewerHistoryItem matchedItem = null;

    try
    {
      EntityCursor<MapViewerHistoryItem> conEntities = historyByID.entities();

      Iterator<MapViewerHistoryItem> conEntityIt = conEntities.iterator();

      while (conEntityIt.hasNext())
      {
        MapViewerHistoryItem conEntity = conEntityIt.next();

        if (matchedItem == null &&
            conEntity.getSql().equals(requestedDataURL) &&  
            conEntity.getConn().equals(connAlias))
          matchedItem = conEntity;
      }
      conEntities.close();
    }
    catch (DatabaseException dbe) { Logger.getLogger( getClass().getName()).log(Level.WARNING, dbe.getStackTrace()[0].toString(), dbe);
    }

    return matchedItem;
  }

  /**
   * Same scan as findMatch, but matches on the title instead of the SQL text.
   */
  public MapViewerHistoryItem findMatchByTitle(String title, String connAlias)
  {
    MapViewerHistoryItem matchedItem = null;

    try
    {
      EntityCursor<MapViewerHistoryItem> conEntities = historyByID.entities();

      Iterator<MapViewerHistoryItem> conEntityIt = conEntities.iterator();

      while (conEntityIt.hasNext())
      {
        MapViewerHistoryItem conEntity = conEntityIt.next();

        if (matchedItem == null &&
            conEntity.getTitle().equals(title) &&  
            conEntity.getConn().equals(connAlias))
          matchedItem = conEntity;
      }
      conEntities.close();
    }
    catch (DatabaseException dbe) { Logger.getLogger( getClass().getName()).log(Level.WARNING, dbe.getStackTrace()[0].toString(), dbe); }

    return matchedItem;
  }

  /**
   * Collects matching keys first and deletes them only after both cursors are closed, so no delete
   * runs while a cursor over the index is open. It returns true even when nothing matched or an
   * error occurred.
   */
  public boolean deleteByTitle(String title, String connAlias)
  {
    MapViewerHistoryItem matchedItem = null;

    try
    {

      Vector<Long> deleteThese = new Vector<Long>();

      EntityCursor<Long> keys = historyByID.keys();
      Iterator<Long> i = keys.iterator();

      while (i.hasNext())
      {
        Long key = i.next();

        // The inclusive range from key to key gives a cursor over exactly the one entity stored
        // under that key.
        EntityCursor<MapViewerHistoryItem> cursor =
          historyByID.entities(key, true, key, true);
        Iterator<MapViewerHistoryItem> ccursor = cursor.iterator();

        while (ccursor.hasNext())
        {
          MapViewerHistoryItem dbObject = ccursor.next();
          if (dbObject.getTitle().equals(title) &&
              dbObject.getConn().equals(connAlias))
            deleteThese.add(key);
        }

        cursor.close();
      }
      keys.close();

      for (int g=0; g<deleteThese.size(); g++)
        historyByID.delete(deleteThese.elementAt(g));
    }
    catch (DatabaseException dbe) { Logger.getLogger( getClass().getName()).log(Level.WARNING, dbe.getStackTrace()[0].toString(), dbe); }

    return true;
  }

  /**
   * Removes every entry whose connection equals connAlias, using the same two-phase approach as
   * deleteByTitle, and always returns true.
   */
  public boolean deleteByConnection(String connAlias)
  {
    MapViewerHistoryItem matchedItem = null;

    try
    {

      Vector<Long> deleteThese = new Vector<Long>();

      EntityCursor<Long> keys = historyByID.keys();
      Iterator<Long> i = keys.iterator();

      while (i.hasNext())
      {
        Long key = i.next();

        EntityCursor<MapViewerHistoryItem> cursor =
          historyByID.entities(key, true, key, true);
        Iterator<MapViewerHistoryItem> ccursor = cursor.iterator();

        while (ccursor.hasNext())
        {
          MapViewerHistoryItem dbObject = ccursor.next();
          if (dbObject.getConn().equals(connAlias))
            deleteThese.add(key);
        }

        cursor.close();
      }
      keys.close();

      for (int g=0; g<deleteThese.size(); g++)
        historyByID.delete(deleteThese.elementAt(g));
    }
    catch (DatabaseException dbe) { Logger.getLogger( getClass().getName()).log(Level.WARNING, dbe.getStackTrace()[0].toString(), dbe); }

    return true;
  }

  /**
   * True as soon as an entry's title equals dataUrl and its connection equals connAlias; the loop
   * stops at the first such entry. It returns false when nothing matches or the scan fails.
   */
  public boolean containsItem(String dataUrl, String connAlias)
  {
    MapViewerHistoryItem checkExists = null;
    boolean rc = false;

    try
    {
      EntityCursor<MapViewerHistoryItem> conEntities = historyByID.entities();
      Iterator<MapViewerHistoryItem> conEntityIt = conEntities.iterator();

      MapViewerHistoryItem conEntity;

      while (conEntityIt.hasNext())
      {
        conEntity = conEntityIt.next();

        if (checkExists == null &&
            conEntity.getTitle().equals(dataUrl) &&  
            conEntity.getConn().equals(connAlias))
        { rc = true; break; }
      }
      conEntities.close();
      conEntityIt = null;
      conEntities = null;
      conEntity   = null;
    }
    catch (DatabaseException dbe) { Logger.getLogger( getClass().getName()).log(Level.WARNING, dbe.getStackTrace()[0].toString(), dbe); }
    return rc;
  }

  /**
   * putNoReturn with a null transaction stores the item under its primary key, replacing any
   * existing entry with that key. Locking on the index makes puts made through this method run one
   * at a time.
   */
  public void put(MapViewerHistoryItem historyTocks)
  {
    try
    {
      synchronized(historyByID)
      {
        historyByID.putNoReturn(null, historyTocks);
      } 
    }
    catch (DatabaseException dbe) { Logger.getLogger( getClass().getName()).log(Level.WARNING, dbe.getStackTrace()[0].toString(), dbe); }
  }

  /**
   * A null array is ignored. Because each single put catches its own DatabaseException, one failed
   * item does not stop the rest.
   */
  public void put(MapViewerHistoryItem[] historyTocks)
  {
    if (historyTocks != null)
      for (MapViewerHistoryItem f : historyTocks)
        put(f);
  }

  /**
   * Copies every entry, in key order, into an array. On an error it returns whatever was read
   * before the failure, so the result is never null.
   */
  public MapViewerHistoryItem[] getAllHistoryItems()
  {
    Vector<MapViewerHistoryItem> allHistory = new Vector<MapViewerHistoryItem>();
    MapViewerHistoryItem[] allElements;

    try
    {
      EntityCursor<MapViewerHistoryItem> conEntities = historyByID.entities();

      Iterator<MapViewerHistoryItem> conEntityIt = conEntities.iterator();

      while (conEntityIt.hasNext())
      {
        MapViewerHistoryItem conEntity = conEntityIt.next();
        allHistory.add(conEntity);
      }
      conEntities.close();
    }
    catch (DatabaseException dbe) { Logger.getLogger( getClass().getName()).log(Level.WARNING, dbe.getStackTrace()[0].toString(), dbe); }

    allElements = new MapViewerHistoryItem[allHistory.size()];
    allHistory.copyInto(allElements);
    return allElements;
  }


  /**
   * Prints the title, SQL and connection of each entry to standard output. The two color getters
   * are called, but their results are discarded.
   */
  public void showHistory()
  {
    try
    {
      EntityCursor<MapViewerHistoryItem> conEntities = historyByID.entities();

      Iterator<MapViewerHistoryItem> conEntityIt = conEntities.iterator();

      while (conEntityIt.hasNext())
      {
        MapViewerHistoryItem conEntity = conEntityIt.next();
        String te = conEntity.getTitle();
        String conn = conEntity.getConn();
        String sql = conEntity.getSql();
        conEntity.getLineColor();
        conEntity.getFillColor();
        System.out.println("MapViewerHistoryItem.showHistory: title=" + te + "/sql=" + sql + "/conn=" + conn);
      }
      conEntities.close();
    }
    catch (DatabaseException dbe) { Logger.getLogger( getClass().getName()).log(Level.WARNING, dbe.getStackTrace()[0].toString(), dbe); }
  }
  
  /**
   * Returns an open cursor over all entries in key order; the caller must close it.
   */
  public EntityCursor<MapViewerHistoryItem> searchFor(String searchString)
    throws DatabaseException, java.io.UnsupportedEncodingException
  {
    return historyByID.entities();
  }
  
 
 
 /**
  * Opens the environment in the spatial extension's system directory. It first tries transactional
  * read-write with creation allowed, then sets the "ID" sequence range up to Long.MAX_VALUE.
  */
 private void openDB()
  {
    String appLoc = ExtensionRegistry.getExtensionRegistry().
      getSystemDirectory("oracle.sqldeveloper.spatial").
      getFile();
    
    File appFile = new File(appLoc);
    
    try
    {
      envConfig = new EnvironmentConfig();
      envConfig.setTransactional(true);
      envConfig.setAllowCreate(true);
      envConfig.setReadOnly(false);
      
      storeConfig = new StoreConfig();
      storeConfig.setTransactional(true);
      storeConfig.setAllowCreate(true);
      myEnv = new Environment(appFile, envConfig);
      
      store = new EntityStore(myEnv, "HistoryStore", storeConfig);
      
      SequenceConfig dbSeqConfig = store.getSequenceConfig("ID");
      
      // The range starts at 0.
      dbSeqConfig.setRange(0, java.lang.Long.MAX_VALUE);
      
      store.setSequenceConfig("ID", dbSeqConfig);
    }
    catch (LogException e) 
    { 
      // fall back to opening the store read-only
      envConfig = new EnvironmentConfig();
      // allowCreate is not set on this retry, so read-only mode needs an environment that already
      // exists in that directory.
      envConfig.setTransactional(true);
      envConfig.setReadOnly(true);
      
      storeConfig = new StoreConfig();
      storeConfig.setTransactional(true);
      storeConfig.setReadOnly(true);
      
      try
      {
        myEnv = new Environment(appFile, envConfig);
        
        store = new EntityStore(myEnv, "HistoryStore", storeConfig); 
        
        SequenceConfig dbSeqConfig = store.getSequenceConfig("ID");
        
        dbSeqConfig.setRange(0, java.lang.Long.MAX_VALUE);
        
        store.setSequenceConfig("ID", dbSeqConfig);
        
      } catch (DatabaseException dbe) { Logger.getLogger( getClass().getName()).log(Level.WARNING, dbe.getStackTrace()[0].toString(), dbe); } 
    }
    catch (IncompatibleClassException e) { Logger.getLogger( getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
    }
    catch (IllegalArgumentException e) { Logger.getLogger( getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e); }
    catch (DatabaseException dbe) { Logger.getLogger( getClass().getName()).log(Level.WARNING, dbe.getStackTrace()[0].toString(), dbe); } 
  }
  
  
  /**
   * Number of stored entries, or 0 after a logged DatabaseException.
   */
  public long getRowCount()
  {
    try
    { 
      return historyByID.count();
    } catch (DatabaseException e) 
    {
      Logger.getLogger( getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
      return 0;
    }
    
  }

  /**
   * Looks up by position in key order, so deletions leave no gaps; returns null past the last row.
   */
  public MapViewerHistoryItem getRowAt(int pickRow)
  {
    try
    {
      EntityCursor<MapViewerHistoryItem> conEntities = historyByID.entities();
      try
      {
        Iterator<MapViewerHistoryItem> conEntityIt = conEntities.iterator();
        // Example: with stored keys 3, 7 and 9, pickRow 1 returns the entry under key 7. A
        // negative pickRow never matches and returns null.
        int row = 0;
        while (conEntityIt.hasNext())
        {
          MapViewerHistoryItem conEntity = conEntityIt.next();
          if (row++ == pickRow)
            return conEntity;
        }
        return null;
      }
      finally
      {
        // Runs on every exit, including the early return, so the cursor is always closed.
        conEntities.close();
      }
    } catch (DatabaseException e) 
    {
      Logger.getLogger( getClass().getName()).log(Level.WARNING, e.getStackTrace()[0].toString(), e);
      return null;
    }
   
  }

  /**
   * Returns an open cursor over every entry; the caller must close it, and a DatabaseException
   * reaches the caller.
   */
  public EntityCursor<MapViewerHistoryItem> getAllRows() throws DatabaseException
  {
    return historyByID.entities();
  }

  /**
   * True after openDB fell back to the read-only configuration.
   */
  public boolean isReadOnly()
  {
    return envConfig.getReadOnly();
  }
  
}
