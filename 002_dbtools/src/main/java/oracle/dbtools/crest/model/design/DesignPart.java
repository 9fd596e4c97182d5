package oracle.dbtools.crest.model.design;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

import oracle.dbtools.crest.fcp.DMDiagramEditor;
import oracle.dbtools.crest.fcp.vcs.svn.SVNClientHelper;
import oracle.dbtools.crest.model.Messages;
import oracle.dbtools.crest.model.ModelIDObject;
import oracle.dbtools.crest.model.ModelIDObjectSet;
import oracle.dbtools.crest.model.NamingOptionsHolder;
import oracle.dbtools.crest.model.SetListener;
import oracle.dbtools.crest.model.StorableObject;
import oracle.dbtools.crest.model.SubViewObjectSet;
import oracle.dbtools.crest.model.Task;
import oracle.dbtools.crest.model.businessinfo.BIDocument;
import oracle.dbtools.crest.model.businessinfo.BIResponsibleParty;
import oracle.dbtools.crest.model.design.relational.Column;
import oracle.dbtools.crest.model.design.relational.Table;
import oracle.dbtools.crest.model.design.relational.TableView;
import oracle.dbtools.crest.model.design.storage.RDBMSSite;
import oracle.dbtools.crest.model.design.undo.DP_UndoManager;
import oracle.dbtools.crest.model.design.undo.NoteCreateEdit;
import oracle.dbtools.crest.model.design.undo.NoteRemoveEdit;
import oracle.dbtools.crest.model.persistence.db.RepDeleteDescr;
import oracle.dbtools.crest.model.persistence.xml.AbstractXMLReader;
import oracle.dbtools.crest.model.placeholder.DesignPartViewPlaceHolder;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.ProgressDialog;
import oracle.dbtools.crest.swingui.editor.ModelPropertiesDialogEx;
import oracle.dbtools.crest.util.MessageDialogs;
import oracle.dbtools.crest.util.logging.Logger;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;

/**
 * Used as base class for all design objects that are
 * capable of holding a main view and many subviews
 */
public abstract class DesignPart extends ModelIDObject
	implements SetListener  
{


	//-----------------MEMBER VARIABLES---------------
	
	public static final String SUB_VIEW_TYPE = "SUB_VIEW_TYPE";//$NON-NLS-1$
	
	public static final String DISPLAY_TYPE = "DISPLAY_TYPE";//$NON-NLS-1$
	
	private List tasks = Collections.synchronizedList(new ArrayList());
	
	private boolean loaded = true;
	private boolean shouldBeOpen = false;
	
	protected Set designListeners = new HashSet();//design listeners
	
	private Set listeners = new HashSet();//list of DesignPartListeners
	private Set undoListeners = new HashSet();//list of UndoableEditListeners
	private Set dvListeners = new HashSet();//list of DiagramViewListeners
	
	protected DesignPartView mainView;
	protected SubViewObjectSet subViews;
	
	protected DesignPartViewPlaceHolder dpvPlaceHolder;
	
	private boolean isVisible = false;

	private TreeMap filesMap = new TreeMap();
	private TreeMap repositoryMap = new TreeMap();

	private List documents;
	private List responsibleParties =  new ArrayList();
	

	
	private DiagramViewSet dvSet;
	
	private List namingOptionsHolderList = new ArrayList();
	
	private List exportedSubViews = new ArrayList();
		
	private boolean fullExport = false;//export full diagram
	
	private boolean newModel = true;
	private LabelSet labelSet = null;
	private boolean isDeleting = false;
	private DP_UndoManager undoManager = new DP_UndoManager();
	
	protected boolean listOfObjectsChanged = false;//list of objects that need to be externalized
	private boolean objectListChanged = false;
	
	protected Map f2tMap = null;
	protected Map dfMap = null;
	
	private String mainViewID = null;
	private static final Logger LOGGER = new Logger(DesignPart.class);
	
	protected List typeOrder;
	
	/*======================*
	 *    Constructor       *
	 *======================*/	  
	
	public DesignPart ()
	{
		subViews = new SubViewObjectSet (this, Messages.getString("DesignPart.Subviews"));//$NON-NLS-1$
		subViews.setParent (this);
		subViews.setElementDescriptor (SUB_VIEW_TYPE);
	}

	public void addDesignPartListener (DesignPartListener dl)
	{
		this.listeners.add (dl);
	}

	public void removeDesignPartListener (DesignPartListener dl)
	{
		this.listeners.remove (dl);
	}
	
	public void addDiagramViewListener (DiagramViewListener dvl)
	{
		this.dvListeners.add (dvl);
	}
	
	public void removeDiagramViewListener (DiagramViewListener dvl)
	{
		this.dvListeners.remove (dvl);
	}
	
	/**
	 * Listeners are copied to an array first so they can unregister themselves during the
	 * callback.
	 */
	public void fireDeleted ()
	{
		DiagramViewListener lisArray[] =
			(DiagramViewListener[]) this.dvListeners.toArray (new DiagramViewListener[0]);

		//our local listeners get called first
		DiagramViewListener dvl;
		for (int i = 0; i < lisArray.length; i++)
		{
			dvl = lisArray [i];
			dvl.designPartDeleted (this);
		}
	}
	
	protected void fireAdded (DesignObject o)
	{
		DesignPartListener lisArray[] =
			(DesignPartListener[]) this.listeners.toArray (new DesignPartListener[0]);
		
		//our local listeners get called first
		for (int i = 0; i < lisArray.length; i++)
		{
			DesignPartListener dl = lisArray [i];
			dl.objectAdded (this, o);
		}
		setObjectListChanged(true);
	}
	
	/**
	 * Unlike fireAdded, this iterates the live set, so a listener that removes itself during the
	 * callback triggers ConcurrentModificationException.
	 */
	protected void fireRemoved (DesignObject o)
	{
		for (DesignPartListener lis : (Set<DesignPartListener>) listeners)
		{
			lis.objectRemoved (this, o);

		}
		setObjectListChanged(true);
	}
	
	public abstract Collection getAllTopLevelObjects ();

	public abstract StorableObject  createObject (String uniqueNamePrefix, String instanceID, String type);
	
	public abstract void clearAll ();
	
	
	/**
	 * Overide this to create subclass specific instances
	 */
	protected abstract DesignPartView createDesignPartSubView(String nm);

	
	/**
	 *  Create a subview of this DesignPart and return it.
	 */
	public DesignPartView createDesignPartSubView ()
	{
	
		DesignPartView newSubView = createDesignPartSubView(
								getName() + " - " + getSubViewTypeName());//$NON-NLS-1$
		newSubView.setDPVId (getAppView().getIDGenerator().createNewID());
		newSubView.getTabbedPane().setName (newSubView.getName());
		newSubView.getTabbedPane().add (newSubView);
		newSubView.getTabbedPane().setSelectedComponent (newSubView);
		newSubView.getTabbedPane().addChangeListener (getAppView());
		setDirty (true);
		return newSubView;
	}



	/**
	 * The name check ignores case, so "Sub_1" clashes with "sub_1".
	 */
	private boolean componentsCollectionContainsName(
		SubViewObjectSet collection,
		String name)
	{
		for (Iterator it = collection.iterator (); it.hasNext (); )
		{
			DesignObject obj = (DesignObject) it.next();
			if (name.equalsIgnoreCase (obj.getName()))
			{
				return true;
			}
		}	
	
		return false;
	
	}

	/**
	 * Always adds a suffix, even when the plain name is free. Suffixes start at _1 and count up,
	 * so "Main" with "Main_1" taken becomes "Main_2".
	 */
	public String getNameVersion (
		SubViewObjectSet collection,
		String name)
	{
		boolean notYetUnique = true;
		String originalName = name;
		int version = 0;
	
		while (notYetUnique)
		{
			version++;
			StringBuffer sb = new StringBuffer (originalName);
			name = sb.append ('_').append (String.valueOf (version)).toString(); 

			boolean collectionContainsName =
				componentsCollectionContainsName (collection, name);

			if (collectionContainsName)
			{
				continue;
			}
			else
			{
				notYetUnique = false;
			}
		}

		return name;
	}



	/**
	 * Returns the mainView.
	 * @return DesignPartView
	 */
	public abstract DesignPartView getMainView();

	/**
	 * Returns true if child objs and subviews empty
	 * 
	 * @return boolean
	 */
	public abstract boolean isEmpty();

	//--------------------------------------------------------------
	/**
		 *	Method called when a DesignPart is chosen to be cleared
		 * 	from a Design object and be reused for import.
		 */
	public void clearDesignPart ()
	{

		clearAll();
		
		fullExport = false;
		getExportedSubViews().clear();
		
		//remove it from the design parts views
		if (getMainView() != null)
		{
			getMainView().clearDPV();
			getMainView().actualSize();

			//make sure the design part main view is
			//removed from the design view tabbedpane
			setMainViewVisible(false);
			
			//remove the main view as a listener
			removeDesignPartListener (getMainView());
		}

		// The subviews are copied to an array first because deleteSubview removes placeholders
		// from subViews during the loop.
		Object subviews [] = subViews.toArray();
		DesignPartViewPlaceHolder holder;
		DesignPartView sv;
		for (int i = 0; i < subviews.length; i++)
		{
			holder = (DesignPartViewPlaceHolder) subviews [i];
			sv = holder.getDesignPartView();
			holder.setVisible(false);
			
			//let the subview know it should get rid of its object
			//resources, delete cell refs etc...
			(sv).clearDPV();

			//remove it as a designpart listener
			removeDesignPartListener (sv);

			//remove subview as a design listener
			getDesign().removeDesignPartView (sv);
			// deleteSubview also fires objectRemoved. The subview was unregistered just above, so
			// it does not receive its own removal.
			deleteSubview(sv);
			
		}

		
		//clear the collection of subviews
		subViews.clear();

		filesMap.clear();
		
		// Dropping the placeholder lets getMainDPVPlaceHolder build a fresh one around whatever
		// getMainView returns next.
		mainView = null;
		dpvPlaceHolder = null;
		
		// Only the local undo manager is discarded. getUndoManager returns the design's manager,
		// which is not cleared here.
		undoManager.discardAllEdits();
		
		listOfObjectsChanged = false;

		setRepositoryOID(null);
		setRepositoryOVID(null);
		
		setDirty(false);
		setCheckedOut(false);
		setCheckedOutByMe(false);
		setCheckedOutBy("");//$NON-NLS-1$
		setNewModel(true);
	}

	public void deleteSubview (DesignPartView dpv)
	{
		// Views that are not subviews of this part, including the main view, are ignored.
		if (subViews.containsObject (dpv))
		{
			dpv.clearDPV();
			
			dpv.closeEditor();
			dpv.clearCellRefsToObjects();
			
			subViews.removePlaceHolderFor (dpv);
			setDirty(true);
			// The placeholder is fetched after removePlaceHolderFor, so listeners receive the
			// removed placeholder.
			fireRemoved((DesignPartViewPlaceHolder) dpv.getPlaceHolder());
		}
	}

	/**
	 * @return DesignPartViewPlaceHolder
	 */
	public DesignPartViewPlaceHolder getMainDPVPlaceHolder ()
	{
		if (dpvPlaceHolder == null)
		{
			// Created lazily around the current main view, which may be null at this point. Later
			// changes to the main view do not replace an existing placeholder.
			dpvPlaceHolder = new DesignPartViewPlaceHolder (this, getMainView());
			
			dpvPlaceHolder.setParent(this);
		}
		return dpvPlaceHolder;
	}

	/**
	 * @param visible
	 */
	private void doSetMainViewVisible(boolean visible)
	{
		//check if the main view editor is visible
		DesignPartView mv = getMainView();
		
		if (visible)
		{
			//make sure name on tabbed pane is
			//equal to design part name in case the name
			//of the design part was changed
			mv.setName(getName());

			if (!isMainViewVisible())
			{
				//this will change content of an already
				//existing mainview tabbedpane or it will
				//create a new tabbed pane
				
				if (mv.canCreateDisplays()) 
				{
				
					// The main view is inserted at index 0 only if it is not already in the tabbed
					// pane, so repeated calls do not add duplicate tabs.
					if (mv.getTabbedPane().indexOfComponent(mv) < 0)
					{
						mv.getTabbedPane().setName (mv.getName());
						mv.getTabbedPane().add(mv, 0);//add mainview on index 0 before the other displays
						mv.getTabbedPane().setSelectedComponent(mv);
					}
					mv.setContext(DMDiagramEditor.openNewDiagram (mv.getTabbedPane()).getContext());
					mv.getTabbedPane().addChangeListener (getAppView());
				}
				else
				{
					mv.setContext(DMDiagramEditor.openNewDiagram (mv).getContext());
				}

			}
			else
			{
				//this method both activates the editor
				//and brings tab on top so its visible 
				mv.activateEditor();
			}
		}
		else
		{
			if (mv!= null && mv.canCreateDisplays())
			{
				mv.getTabbedPane().removeChangeListener (getAppView());
			}
			
			if (mv != null)
			{	
				mv.closeEditor();
			}
		}

		setVisible(visible);

		//both editor and tabbedpane
		//parent must also get visibility so
		//also call the setVisible method
		if (mv != null)
		{
			if (visible)
			{
				// While the design is loading, the part is flagged visible but the view itself
				// stays hidden.
				if (!getDesign().isLoading())//not made visible while the design is loading
				{
					mv.setVisible(visible);
				}
			}
			else
			{
				mv.setVisible(visible);
			}
		}
	}

	public void setMainViewVisible(boolean visible, boolean setDiagramClean)
	{
		//call private impl method
		doSetMainViewVisible(visible);
		//setting it clean will make double click avoid recreating it
		if (setDiagramClean)
		{
			getMainView().setDirty(false);			
		}
		// Focus moves to the current editor right away when possible. Otherwise it is deferred one
		// event-loop turn, when the newly opened editor may have become current.
		if (SwingUtilities.isEventDispatchThread())
		{
			if (EditorManager.getEditorManager().getCurrentEditor() != null)
			{
				EditorManager.getEditorManager().getCurrentEditor().getGUI().requestFocusInWindow();
			}
			else
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						Editor ed = EditorManager.getEditorManager().getCurrentEditor();
						if (ed != null)
						{
							ed.getGUI().requestFocusInWindow();
						}				
					}
				});
			}
		}
	}
	
	public void setMainViewVisible(boolean visible)
	{
		setMainViewVisible(visible, false);
	}

	/**
	 * Unlike the overload without a monitor, this path assumes the main view is non-null. It also
	 * calls getCurrentEditor without a null check, so it fails if no editor is current.
	 */
	private void doSetMainViewVisible(boolean visible, ProgressDialog monitor)
	{
		//check if the main view editor is visible
		DesignPartView mv = getMainView();
		
		mv.setVisible(visible, monitor);
		
		if (visible)
		{
			//make sure name on tabbed pane is
			//equal to design part name in case the name
			//of the design part was changed
			mv.setName(getName());

			if (!isMainViewVisible())
			{
				//this will change content of an already
				//existing mainview tabbedpane or it will
				//create a new tabbed pane
				
				if (mv.canCreateDisplays()) 
				{
					if (mv.getTabbedPane().indexOfComponent(mv) < 0)
					{
						mv.getTabbedPane().setName (mv.getName());
						// The main view is added first, then each subordinate view whose isDisplay
						// is true, so the display tabs follow it in list order.
						mv.getTabbedPane().add(mv);
						List subList = mv.getSubordinateViews();
						Iterator it = subList.iterator();
						while (it.hasNext()) {
							DesignPartView view = (DesignPartView) it.next();
							if (view.isDisplay())
							{
								mv.getTabbedPane().add(view);
							}
						}
						mv.getTabbedPane().setSelectedComponent(mv);
					}
					mv.setContext(DMDiagramEditor.openNewDiagram (mv.getTabbedPane()).getContext());

					getAppView().updateIdeToolbar(mv.getController().getJToolBar());

					mv.getTabbedPane().addChangeListener (getAppView());
				}
				else
				{
					mv.setContext(DMDiagramEditor.openNewDiagram (mv).getContext());
					getAppView().updateIdeToolbar(mv.getController().getJToolBar());
				}

			}
			else
			{
				//this method both activates the editor
				//and brings tab on top so its visible 
				mv.activateEditor();
			}
		}
		else
		{
			if (mv.canCreateDisplays()) 
			{
				mv.getTabbedPane().removeChangeListener (getAppView());
			}
			
			//this will close the editor and remove its listeners
			mv.closeEditor();
		}

		setVisible(visible);

		// This always runs on the event thread, because the public caller dispatches there first.
		// The invokeLater branch is therefore only reached if this method is called some other
		// way.
		if (SwingUtilities.isEventDispatchThread())
		{
			EditorManager.getEditorManager().getCurrentEditor().getGUI().requestFocusInWindow();
		}
		else
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					EditorManager.getEditorManager().getCurrentEditor().getGUI().requestFocusInWindow();
				}				
			});

		}
	}
	
	/**
	 * All the Swing work is moved to the event dispatch thread. When called from another thread it
	 * returns before the view is shown.
	 */
	public void setMainViewVisible(final boolean visible, final ProgressDialog monitor) 
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			doSetMainViewVisible(visible, monitor);
		}
		else
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					doSetMainViewVisible(visible, monitor);
				}
			});
		}
	}
	
	/**
	 * Returns true if the mainview editor  for this design part is open
	 * 
	 * @return boolean
	 */
	public boolean isMainViewVisible()
	{
		DesignPartView mv = getMainView();

		if (mv == null)
		{
			return false;
		}

		return mv.isEditorVisible();
	}

	/**
	 * This method will return true if name set
	 * successfully and false if it is 
	 * reset to old value or cannot be set.
	 * 
	 */
	public boolean setName(String objectName)
	{
		// Views, listeners and the design list are updated only when the superclass accepts the
		// name. A rejected name leaves them untouched.
		if (super.setName(objectName))
		{
			if (getMainView() != null)
			{
				getMainView().setName(objectName);//needs to be set because tab of design view uses it as name
			}
			if (getAppView() != null )
			{
			}
			fireDesignPartNameChanged(new DesignEvent(DesignEvent.DESIGNPART_NAME_CHANGED));
			
			//inform the design model list editor the names are out of sync
			//and filtering operation must be performed if it is on
			getDesign().setModelListChanged(true);
			return true;
	
		}
		
		return false;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void setLoaded(boolean b)
	{
		loaded = b;
	}

	public void doBeforeLoad()
	{
	}

	/**
	 * Mirrors the tail of load(). The ID generator check has to come last, after the object state
	 * is settled.
	 */
	public void doAfterLoad()
	{
		createFilesMap();
		setLoaded(true);
		getMainDPVPlaceHolder().setDirty(false);
		getMainView().setDirty(false);
		setDirty(false);
		setObjectListChanged(false);
		checkAndSetIDGenerator();//should be placed at the end of method
	}

	public void load()
	{	
		
		System.out.println("Load start " + getName() + "   " + System.currentTimeMillis());//$NON-NLS-1$
		
		AbstractXMLReader dpReader =
			getAppView().
				getPersistenceManager().
					getDesignPartReader(this);
		if (dpReader != null)
		{
			// "Logical" is passed as given. Nothing happens if no reader is registered, but the
			// files map and flags are still reset below.
			dpReader.recreateDesign("Logical", this, false);
		}
		
		//files map must be filled with proper values
		createFilesMap();
		
		setLoaded(true);
		getMainDPVPlaceHolder().setDirty(false);
		// getMainView must be non-null after loading, or this throws.
		getMainView().setDirty(false);
		setDirty(false);
		setObjectListChanged(false);
		checkAndSetIDGenerator();//should be placed at the end of method
		System.out.println("Load end " + getName() + "   " + System.currentTimeMillis());//$NON-NLS-1$
		
	}
	
	public void checkAndSetIDGenerator ()
	{
		
	}
	
	public static long getCounter(String s)
	{
		// Tries the last 9 characters first, then one fewer each time a parse fails. With "ab12"
		// the length is 4, so i starts at 3: "b12" fails and "12" gives 12. With 9 characters the
		// ninth-to-last is kept, so "ID123456789" gives 123456789.
		int i = 9;//get last 9 numbers
		
		int len = s.length();
		// For strings shorter than 9 the whole string is never tried, only length - 1 characters.
		// For "12" the result is 2, and for a one-character string it is 0 without any parse.
		if (i > len)
		{
			i = len - 1;
		}
		long counter = 0L;
		
		do
		{
			try
			{
				// Integer.parseInt bounds the result to int even though a long is returned. A
				// leading '-' or '+' inside the window is accepted as a sign.
				counter = Integer.parseInt(
					s.substring(len - i));
				break;
			}
			catch (NumberFormatException e)
			{
				//take one digit less and try again
				i--;
				// Reached when no suffix of at least one character parses. The counter is then 0,
				// the same as a genuine trailing "0".
				if (i < 1)
				{
					//no number at all
					counter = 0L;
					break;
				}
			}			
		}
		while (true);
		
		return counter;
	}
	
	

	public void doAfterSave()
	{
		// The current operation codes 4 and 5 are compared as raw numbers. 4 skips only the
		// removal of stale files, while 5 also keeps the old files map.
		int cOp = getDesign().getCurrentOperation();
		
		//operations 4 and 5 do not remove deleted objects
		if (cOp != 4 &&
			cOp != 5)
		{
			// This runs before createFilesMap on purpose. removeDeletedObjects compares the old
			// filesMap with the live objects, so rebuilding the map first would hide every deleted
			// object.
			removeDeletedObjects(true);
		}

		// Under operation 5 the files map is left as it was. Objects deleted before the save
		// therefore still count in hasDeletedObjects afterwards.
		if (cOp != 5)
		{
			createFilesMap();
		}
		if (getMainDPVPlaceHolder() != null)
		{
			getMainDPVPlaceHolder().setDirty(false);
		}
		if (getMainView() != null)
		{
			getMainView().setDirty(false);
		}
		
		setNewModel(false);

		setDirty(false);
	}
	
	public void save()
	{
		if (getDesign().isOldRepositoryType())
		{
			MessageDialogs.showWarningMessage(
				"This design is saved in an old format and can't be overwritten!\nPlease use \"Save As..\" option to save it as new design.");//$NON-NLS-1$
		}
		else
		{
			getAppView().setCurrentDesign(getDesign());
		
			getAppView().getXMLTransformationManager().saveDesignPart(this);
		}

	}

	public void synchronizeFilesMap (boolean otherThanAllModelSave)
	{
		// The same order as in doAfterSave applies here: old files are dropped against the
		// previous map, and only then is the map rebuilt.
		removeDeletedObjects(otherThanAllModelSave);		

		createFilesMap();
	}
	

	/**
	 * Maps object ID to segmented storage name for every storable object and diagram placeholder.
	 * Objects with no storage name yet are left out, so files are never scheduled for objects that
	 * were never written.
	 */
	protected void createFilesMap ()
	{
		// The map is rebuilt from scratch. Any ID missing from the current objects drops out here,
		// which is what makes later deletion checks compare against the last save.
		filesMap.clear();

		Collection allObjects = getStorableDesignObjects();
		// getStorableDesignObjects returns a new list on each call, so adding the placeholders
		// here does not touch the sets themselves.
		allObjects.addAll (getAllDPVPlaceHolders());
				
		for (Iterator it = allObjects.iterator (); it.hasNext(); )
		{
			DesignObject o = (DesignObject) it.next();
			if (o.getStorageName() == null )
			{
				continue;//object not yet saved some registration mistake or is on deleted list
			}
			filesMap.put (o.getObjectID(), o.getSegmentedStorageName());
		}
			
	}
	
	/**
	 * Snapshot of repository identities taken at a known state. getObjectsToDeleteFromRepository
	 * later diffs the current objects against it. Objects without a repository OID are skipped.
	 */
	public void createRepositoryMap ()
	{
		repositoryMap.clear();

		Collection allObjects = getStorableDesignObjects();
		allObjects.addAll (getAllDPVPlaceHolders());
				
		for (Iterator it = allObjects.iterator (); it.hasNext(); )
		{
			DesignObject o = (DesignObject) it.next();
			String oid = o.getRepositoryOID();
			if (oid == null )
			{
				continue;//object not yet saved some registration mistake or is on deleted list
			}
			RepDeleteDescr deleteDescr = new RepDeleteDescr();
			deleteDescr.objectType = o.getObjectTypeName();
			deleteDescr.repOID = o.getRepositoryOID();
			deleteDescr.repOVID = o.getRepositoryOVID();
			deleteDescr.objectID = o.getObjectID();
			
			repositoryMap.put (o.getObjectID(), deleteDescr);
		}
			
	}
	
	/**
	 * Returns one RepDeleteDescr for each object present in the last repository snapshot but
	 * absent now. An object that still exists but has lost its repository OID is also reported,
	 * because it is left out of currentMap.
	 */
	public List getObjectsToDeleteFromRepository ()
	{
		Collection allObjects = getStorableDesignObjects();
		allObjects.addAll (getAllDPVPlaceHolders());

		TreeMap currentMap = new TreeMap();
				
		for (Iterator it = allObjects.iterator (); it.hasNext(); )
		{
			DesignObject o = (DesignObject) it.next();
			String oid = o.getRepositoryOID();
			if (oid == null )
			{
				continue;//object not yet saved some registration mistake or is on deleted list
			}
			
			currentMap.put (o.getObjectID(), o.getObjectID());
		}	
			
		List repositoryDeleteList = new ArrayList();
		Map.Entry entry;
		Set entrySet = this.repositoryMap.entrySet();
		Iterator entrySetIt = entrySet.iterator();

		
		while (entrySetIt.hasNext())
		{
			entry = (Map.Entry) entrySetIt.next();

			//if the repository map has a key which is not
			//in the current map anymore schedule the object for deletion
			if (currentMap.get(entry.getKey()) == null) {
				repositoryDeleteList.add (entry.getValue());
			}
		}
		return repositoryDeleteList;
	}
	
	
	/**
	 * Deletes files in filesMap which no longer belong
	 * to objects in the design part.
	 * Also called from doAfterSave of the design part.
	 */
	private void removeDeletedObjects (boolean otherThanAllModelSave) 
	{
		// Unlike the repository check, every current object counts here, saved or not. Only files
		// whose owner ID is gone are removed.
		Collection allObjects = getStorableDesignObjects();
		allObjects.addAll (getAllDPVPlaceHolders());

		TreeMap currentMap = new TreeMap();
		
		for (Iterator it = allObjects.iterator (); it.hasNext(); )
		{
			DesignObject o = (DesignObject) it.next();
			currentMap.put (o.getObjectID(), o.getObjectID());
		}	

		List oldFilesForDeletion = new ArrayList();

		Map.Entry entry;
		Set entrySet = this.filesMap.entrySet();
		Iterator entrySetIt = entrySet.iterator();

		
		while (entrySetIt.hasNext())
		{
			entry = (Map.Entry) entrySetIt.next();

			//if the filesMap has a key which is not
			//in the current map anymore schedule the file for deletion
			if (currentMap.get(entry.getKey()) == null) {
				oldFilesForDeletion.add (entry.getValue());
			}
		}

		if (oldFilesForDeletion.size() > 0)
		{

			// Versioned designs go through the SVN helper so the removal is recorded in the
			// working copy. A save of all models, or an unversioned design, deletes the files
			// directly.
			if (otherThanAllModelSave && getDesign().isVersioned())
			{
				SVNClientHelper.getInstance().doRemove(oldFilesForDeletion);
			}
			else
			{
				getAppView().getXMLTransformationManager().deleteFiles(oldFilesForDeletion);
			}
		}
	}


	/**
	 * Returns the shouldBeOpen flag.
	 * 
	 * @return boolean
	 */
	public boolean isShouldBeOpen()
	{
		return shouldBeOpen;
	}

	/**
	 * Sets the shouldBeOpen.
	 * @param shouldBeOpen The shouldBeOpen to set
	 */
	public void setShouldBeOpen(boolean shouldBeOpen)
	{
		this.shouldBeOpen = shouldBeOpen;
	}

	public DesignPartView getSubViewGeneratedByDPV (String dpvID)
	{
		return subViews.getSubViewGeneratedByDPV (dpvID);
		
	}

	public DesignPartView getSubViewByID (String id)
	{
		return subViews.getSubViewByID (id);
	}

	public DesignPartView getSubViewByName (String name)
	{
		return subViews.getSubViewByName (name);
	}

	public DesignPartView[] getMainViewAndSubViews()
	{
		return subViews.getMainViewAndSubViews();
	}

	/**
	 * Returns the subViews.
	 * @return SubViewObjectSet
	 */
	public SubViewObjectSet getDesignSubviews()
	{
		return subViews;
	}

	public List<DesignPartView> getAllDiagrams()
	{
		List<DesignPartView> diags = new ArrayList<DesignPartView>(); 
		DesignPartView mv = getMainView();
		if (mv != null)
		{
			diags.add(mv);
		}
		
		for (Iterator it = subViews.iterator(); it.hasNext(); )
		{
			DesignPartViewPlaceHolder holder =
				(DesignPartViewPlaceHolder) it.next();
			diags.add (holder.getDesignPartView());
		}
		return diags;
	}

	public List<DesignPartView> getAllSubviews()
	{
		List<DesignPartView> subs = new ArrayList<DesignPartView>();

		for (Iterator it = subViews.iterator(); it.hasNext(); )
		{
			DesignPartViewPlaceHolder holder =
				(DesignPartViewPlaceHolder) it.next();
			subs.add(holder.getDesignPartView());
		}
		return subs;
	}
	
	/**
	 * Returns the subViews.
	 * @return List
	 */
	public List getListOfSubviews()
	{
		// Sorted by object ID. Placeholders with no view are left out. Returns the shared,
		// immutable empty list when there are no subviews.
		if (subViews.size() > 0)
		{
			List compReturnList = new ArrayList();

			//wrap it into an ArrayList
			List tempList = new ArrayList();

			//get all elements from set and sort based on oid
			subViews.addAllElementsTo(tempList);

			Collections.sort (
				tempList, ModelIDObjectSet.OBJECT_ID_COMPARATOR);

			//collect the views from the now sorted list of elements
			DesignPartView dpv;
			for (Iterator it = tempList.iterator (); it.hasNext(); )
			{
				DesignPartViewPlaceHolder holder =
					(DesignPartViewPlaceHolder) it.next();
				
				dpv = holder.getDesignPartView();
				
				if (dpv != null)
				{
					compReturnList.add (dpv);
				}
				else
				{
					continue;
				}
			}

			return compReturnList;
		}

		return Collections.EMPTY_LIST;
	}

	/**
	 * Return all objects that are eligible for storing
	 * in an XML file when the project is saved, collected
	 * from the sets returned by getStorableSets.
	 */
	public Collection getStorableDesignObjects ()
	{
		ArrayList allObjects = new ArrayList ();
		List setList = getStorableSets();

		for (Iterator it = setList.iterator (); it.hasNext(); )
		{
			DesignObjectSet set = (DesignObjectSet) it.next();
			set.addAllElementsTo (allObjects);
		}
		return allObjects;
	}

	public abstract List getStorableSets();

	public void sortCollections()
	{
		
	}

	public void showPropertyDialog () 
	{
		if (!isDialogVisible())
		{
			ModelPropertiesDialogEx dlg = new ModelPropertiesDialogEx (getAppView(), this);
			//add the special needs to the properties
			dlg.initProperties (this);
			dlg.show();
		}
	}

	public boolean isVisible()
	{
		return isVisible;
	}

	public void setVisible(boolean isVisible)
	{
		this.isVisible = isVisible;
	}

	public void addDesignListener (DesignListener dl)
	{
		this.designListeners.add (dl);
	}

	public void removeDesignListener (DesignListener dl)
	{
		this.designListeners.remove (dl);
	}
	
	/**
	 * Each listener's exceptions are swallowed so one failure does not stop the rest. Null entries
	 * are skipped.
	 */
	protected void  fireDesignPartNameChanged (DesignEvent de)	{
		de.setDesignPart(this);
		DesignListener lisArray[] =
			(DesignListener[]) this.designListeners.toArray (new DesignListener[0]);
				
		for (int i = 0; i < lisArray.length; i++)
		{
			try
			{
				if (lisArray[i] != null)
				{
					lisArray[i].designChanged (de);
				}
			}
			catch (Exception e)
			{
			}
		}
	}
	
	
	
	
	//---------------BUSINESS INFO---------------------

	public List getDocuments()
	{
		if (this.documents == null)
		{
			this.documents = new ArrayList();
		}
		return this.documents;
	}

	public void addDocument(BIDocument document)
	{
		if (!getDocuments().contains(document))
		{
			getDocuments().add(document);
		}
	}

	public void clearDocuments()
	{
		getDocuments().clear();
	}

	public List getResponsibleParties()
	{
		return this.responsibleParties;
	}

	public void addResponsibleParty(BIResponsibleParty responsibleParty)
	{
		if (!getResponsibleParties().contains(responsibleParty))
		{
			getResponsibleParties().add(responsibleParty);
		}
	}

	public void clearResponsibleParties()
	{
		getResponsibleParties().clear();
	}
	

	/**
	 * Return true to let the app view know to draw the 
	 * Create SubView item on the toolbar
	 * @return boolean
	 */
	public boolean canCreateDPSubview ()
	{
		return false;
	}
	
	public String getSubViewTypeName ()
	{
		return "SubView";
	}

	/**
	 * @return DiagramViewSet
	 */
	public DiagramViewSet getDiagramViewSet()
	{
		if (dvSet == null)
		{
			dvSet = new DiagramViewSet (this);
			dvSet.setDesign(getDesign());
			dvSet.setName(Messages.getString("DesignPart.DiagramViews"));//$NON-NLS-1$
			dvSet.setParent(this);
			dvSet.addSetListener (this);
		}
		return dvSet;
	}

	/**
	 * Create a new DiagramView and add the new view to
	 * the current list of DiagramViews
	 *
	 */
	public DiagramView createDiagramView ()
	{
		return getDiagramViewSet().createDiagramView (null);
	}
	
	/**
	 * @param id
	 * @return DiagramView
	 */
	public DiagramView recreateDiagramView(String id)
	{
			
		// An existing view with this ID is reused, so recreating it twice gives the same object.
		DiagramView temp = (DiagramView) getDiagramViewSet().getObjectByID(id);
		if (temp != null)
		{
			return temp;
		}
		
		//create a new diagram view
		temp = getDiagramViewSet().createDiagramView (id);
		
		return temp;
	}

	//-------------------NOTES SUPPORT--------------------------------------------
	
	/**
	 * Creates a new Note to be added to the NoteSet.
	 */
	public abstract Note createNote ();

	//----------------------------------------------------------------------------
	
	/**
	 * Sets this design part dirty; when dirty, the main
	 * view placeholder is marked dirty as well.
	 */
	public void setDirty(boolean b)
	{
		// Only dirtying spreads to the main placeholder. Clearing leaves the placeholder's flag as
		// it is, so callers such as doAfterLoad clear it themselves.
		super.setDirty(b);
		if (b)
		{
			//always call this method so setDirty properly sets dirty on diagram placeholder
			DesignPartViewPlaceHolder dpvph = getMainDPVPlaceHolder();
			
			if (dpvph != null)
			{
				dpvph.setDirty(b);
			}
		}
	}
	
	/**
	 * @return List
	 */
	public List getNamingOptionsHolderList()
	{
		return namingOptionsHolderList;
	}
	
	/**
	 * @param className
	 * @return NamingOptionsHolder
	 */
	public NamingOptionsHolder getNamingOptionsHolderFor(
		String className )
	{
		NamingOptionsHolder nOptList;
		for (Iterator it =
			getNamingOptionsHolderList().iterator();
			it.hasNext();
			)
		{
			nOptList = (NamingOptionsHolder) it.next();
			if (nOptList.getClassName().getName().equals(className))
			{
				return nOptList;
			}
		}
		try
		{
			return new NamingOptionsHolder(Class.forName(className));
		}
		catch (ClassNotFoundException e)
		{
			// AbstractXMLReader.readNamingOptions uses the result without a null check.
			return new NamingOptionsHolder(Object.class);
		}
	}
	
	/**
	 * @param className
	 * @return NamingOptionsHolder
	 */
	public NamingOptionsHolder getNamingOptionsHolderFor(
		Class className )
	{
		NamingOptionsHolder nOptList;
		for (Iterator it =
			getNamingOptionsHolderList().iterator();
			it.hasNext();
			)
		{
			nOptList = (NamingOptionsHolder) it.next();
			if (nOptList.getClassName().equals(className))
			{
				// Callers get a copy, so edits to it do not change the stored holder.
				return nOptList.copy();
			}
		}
		return null;
	}

	/**
	 * @param tab
	 * @param col
	 * @param vw
	 */
	public void setMaxLength(int tab, int col, int vw)
	{
		// The stored holders are updated directly. Classes without a stored holder are skipped.
		this.setStoredMaxNameLength(Table.class, tab);
		this.setStoredMaxNameLength(Column.class, col);
		this.setStoredMaxNameLength(TableView.class, vw);
	}

	private void setStoredMaxNameLength(Class c, int length)
	{
		for (Iterator it = getNamingOptionsHolderList().iterator(); it.hasNext(); )
		{
			NamingOptionsHolder holder = (NamingOptionsHolder) it.next();
			if (holder.getClassName().equals(c))
			{
				holder.setMaxNameLength(length);
				return;
			}
		}
	}
	
	/**
	 * @return LabelSet
	 */
	public LabelSet getLabelSet()
	{
		if (labelSet == null)
		{
			labelSet = new LabelSet(this);
			labelSet.setDesign(getDesign());
			labelSet.setName(Messages.getString("DesignPart.Labels"));//$NON-NLS-1$
			labelSet.setParent(this);
			labelSet.addSetListener (this);
		}
		return labelSet;
	}
	
	/**
	 * Create a new Label and add the new label to
	 * the current list of Labels
	 *
	 */
	public Label createLabel ()
	{
		return getLabelSet().createLabel (null);
	}

	/**
	 * Returns the fullExport.
	 * @return boolean
	 */
	public boolean isFullExport()
	{
		return fullExport;
	}

	/**
	 * Sets the fullExport.
	 * @param fullExport The fullExport to set
	 */
	public void setFullExport(boolean fullExport)
	{
		this.fullExport = fullExport;
	}

	/**
	 * Returns the exportedSubViews.
	 * @return List
	 */
	public List getExportedSubViews()
	{
		return exportedSubViews;
	}
	
	public boolean isIncludedInExport()
	{
		return 
			(isFullExport() || 
			 getExportedSubViews().size() > 0);
	}

	public NoteSet getNoteSet()
	{
		//subclasses that support notes override this
		return null;
	}

	/**
	 * Returns the isDeleting.
	 * @return boolean
	 */
	public boolean isDeleting()
	{
		return isDeleting;
	}

	/**
	 * Sets the isDeleting.
	 * @param isDeleting The isDeleting to set
	 */
	public void setIsDeleting(boolean isDeleting)
	{
		this.isDeleting = isDeleting;
	}
	/**
	 * The design's shared manager is returned, not the undoManager field.
	 */
	public DP_UndoManager getUndoManager()
	{
		//use the design's undo manager, not the local one
		return getDesign().getUndoManager();
	}

	public synchronized void addUndoableEditListener(UndoableEditListener l)
	{
		undoListeners.add(l);
	}
	
	public synchronized void removeUndoableEditListener(UndoableEditListener l)
	{
		undoListeners.remove(l);
	}
	
	protected void fireUndoableEditHappened(UndoableEdit edit)
	{
		UndoableEditEvent e = new UndoableEditEvent(this, edit);
		Object[] listeners = undoListeners.toArray();
		for (int i = 0; i < listeners.length; i++)
		{
			((UndoableEditListener) listeners[i]).undoableEditHappened(e);
		}	
	}
	
	public void postUndoableEdit(UndoableEdit edit)
	{
		// The compound edit is closed before it is broadcast, so listeners can undo it as one
		// unit.
		if (edit instanceof CompoundEdit)
		{
			((CompoundEdit) edit).end();
		}
		fireUndoableEditHappened(edit);
	}	

	public void postNoteCreateEdit(Note note)
	{
		// The edit is ended here, and postUndoableEdit ends it again.
		NoteCreateEdit edit = new NoteCreateEdit(note);
		edit.end();
		postUndoableEdit (edit);
	}

	public void postNoteRemoveEdit(Note note)
	{
		NoteRemoveEdit edit = new NoteRemoveEdit(note);
		edit.end();
		postUndoableEdit(edit);
	}
	
	public void postUndoableRemoveEditForObject(DesignObject obj)
	{
		if (obj instanceof Note)
		{
			postNoteRemoveEdit((Note) obj);
		}
		
	}

	/**
	 * @return List ; ordered types String
	 */
	public List getTypeOrder ()
	{
		if (typeOrder == null)
		{
			typeOrder = createTypeOrder ();
		}
			
		return typeOrder;
	}

	/**
	 * Method to order a list of types according to
	 * DesignPart.createTypeOrder
	 *
	 * @param l List ; unordered list of types (in Strings format)
	 *
	 * @return List ; ordered types
	 */
	public List getOrderedTypes (List l)
	{
		/*
		 *-- get list of types that
		 *   are sorted (if any)
		 */
		List subsList = new ArrayList (l);//------------------------------1
		List typesOrder = getTypeOrder ();
		
		if (typesOrder.size() == 0)
		{
			// With an empty type order the caller's own list is returned rather than a copy.
			return l;
		}

		List tempOrderedTypesList = new ArrayList();//--------------------A
		String typeOrderVal;
		String orig;
		String typeVal = null;
		for (Iterator it = typesOrder.iterator (); it.hasNext(); )
		{
			typeOrderVal =  (String) it.next();
			typeVal = null;

			for (int j = 0; j < l.size (); j++)
			{
				orig = (String) l.get(j);

				/*
				 *  add to typeVal if exists inside the salvaged list
				 *  which already has a type order in place to remain ordered
				 */
				if (orig.equalsIgnoreCase(typeOrderVal))
				{
					/*
					 *  set typeVal to the value in original list
					 */
					typeVal = orig;
					// Only the first equal string is removed. Duplicates in l keep one copy, in
					// the trailing part.
					subsList.remove(orig);
					break;//break out inner loop because this is a sorted list
					
				}
			}
			
			if (typeVal != null)
			{
				tempOrderedTypesList.add (typeVal);
			}
		}
		
		//concat both lists to get a proper ordered list in the end
		tempOrderedTypesList.addAll (subsList);//add remaining elms (if any) of subsList (1)
		
		return tempOrderedTypesList;
	}


	protected List createTypeOrder ()
	{
		/*
		 *  just return empty List
		 */
		return new ArrayList();
	}

	 /**
	  * @param id
	  * @return Note
	  */
	 public Note recreateNote(String id)
	 {
		NoteSet noSet = getNoteSet();

		 return (noSet != null) ? noSet.createNote (id) : null;
	 }

	/**
	 * @see oracle.dbtools.crest.model.StorableObject#setCheckedOutByMe(boolean)
	 */
	public void setCheckedOutByMe (boolean cobm)
	{
		super.setCheckedOutByMe(cobm);
		updateActions();
	}

	public void updateActions ()
	{
		getAppView().updateActionsFor (this);
	}

	public boolean hasDirtyStorableObjects ()
	{
		DesignPartView mv = getMainView();
		
		if (mv != null && mv.isDirty())
		{
			 return true;
		}
		
		for (Iterator dit = getDesignSubviews().iterator ();
				 dit.hasNext();)
		{
			DesignPartViewPlaceHolder dpvph =
				(DesignPartViewPlaceHolder) dit.next ();
			
			// Assumes every placeholder holds a view, unlike getListOfSubviews, which allows null.
			if (dpvph.getDesignPartView().isDirty())
			{
				return true;
			}
		}

		for (Iterator obj_it =
			getStorableDesignObjects().iterator();
				 obj_it.hasNext();)
		{
			DesignObject obj =
				(DesignObject) obj_it.next ();

			if (obj.isDirty())
			{
				return true;
			}
		}
		
		// Falls through to the deleted-object check, so removals alone count as unsaved changes.
		return hasDeletedObjects();
	}
	
	public List getAllDPVPlaceHolders ()
	{
		List allPH = new ArrayList();

		// The main placeholder is included only once a main view exists, so a placeholder wrapping
		// null is never stored.
		if (getMainView() != null && getMainDPVPlaceHolder() != null)
		{
			allPH.add (getMainDPVPlaceHolder());
		}

		subViews.addAllElementsTo (allPH);

		return allPH;
	}

	public boolean isListOfObjectsChanged()
	{
		return listOfObjectsChanged;
	}

	/**
	 * This is the same comparison as removeDeletedObjects, but it only reports and deletes
	 * nothing. It stays true until filesMap is rebuilt.
	 */
	public boolean hasDeletedObjects ()
	{
		Collection allObjects = getStorableDesignObjects();
		allObjects.addAll (getAllDPVPlaceHolders());
		TreeMap currentMap = new TreeMap();
		
		for (Iterator it = allObjects.iterator (); it.hasNext(); )
		{
			DesignObject o = (DesignObject) it.next();
			currentMap.put (o.getObjectID(), o.getObjectID());
		}
		
		Map.Entry entry;
		Set entrySet = this.filesMap.entrySet();
		Iterator entrySetIt = entrySet.iterator();
		while (entrySetIt.hasNext())
		{
			entry = (Map.Entry) entrySetIt.next();

			//if the filesMap has a key which is not
			//in the current map anymore something was deleted
			if (currentMap.get(entry.getKey()) == null)
			{
				return true;
			}
		}
		return false;
	}

	public boolean isNewModel()
	{
		return newModel;
	}

	/**
	 * @param b
	 */
	public void setNewModel(boolean b)
	{
		newModel = b;
	}
	
	public void setObjectListChanged (boolean _listOfObjectsChanged)
	{
		this.objectListChanged = _listOfObjectsChanged;
	}

	public boolean isObjectListChanged ()
	{
		return objectListChanged;
	}

	/**
	 * @param task
	 */
	public void addTask(Task task)
	{
		tasks.add(task);
	}

	public boolean hasWaitingTasks()
	{
		return tasks.size() > 0;
	}

	/**
	 * Executes waiting tasks and removes those that succeeded.
	 */
	public void executeTasks()
	{
		boolean success;
		// Failed or throwing tasks stay queued for the next call. Only tasks that return true are
		// removed.
		for (Iterator it = tasks.iterator(); it.hasNext();)
		{
			success = false;
			Task task = (Task) it.next();
			
			try
			{
				success = task.execute();
			}
			catch (Exception e)
			{
				LOGGER.error("DesignPart: can not execute task: " + task.toString(), e);
			}

			if (success)
			{
				it.remove();				
			}
		}
	}
	
	public Map getFolderToTypeMap()
	{
		if (f2tMap == null)
		{
			f2tMap = new LinkedHashMap();
		}
		return f2tMap;
	}
	
	public Map getDiagramFolderMap()
	{
		if (dfMap == null)
		{
			dfMap = new LinkedHashMap();
			// The subviews folder is always present, mapped to the value "".
			dfMap.put("subviews", "");
		}
		return dfMap;
	}

	public String getMainViewID()
	{
		// The main view's ID wins when a view exists. The field is used only before a view is
		// attached.
		if (getMainView() != null)
		{
			return getMainView().getDPVId();
		}
		else
		{
			return mainViewID;
		}
	}

	public void setMainViewID(String mainViewID)
	{
		this.mainViewID = mainViewID;
		if (getMainView() != null)
		{
			getMainView().setDPVId(mainViewID);
		}
	}
	
	public abstract void doAfterExternalLoad();
	
	public abstract List getObjectsWithMeasurements();

	public RDBMSSite getSelectedRDBMSSite() 
	{
		return getDesign().getSelectedRDBMSSite();
	}
	
	/**
	 * Keeps the text before the first '-' and after the last one. "a-b-c-d" becomes "a-d", and an
	 * ID without a dash comes back unchanged.
	 */
	public String getShortObjectID()
	{
		if (!(id == null || "".equalsIgnoreCase(id)))
		{
			int index = id.indexOf('-');
			if (index > -1)
			{
				String front = id.substring(0,index);
				int lastIndexOfDash = id.lastIndexOf('-');
				String back = id.substring(lastIndexOfDash+1);
				return front + '-'+back;
			}
		}
		
		return id;
	}

}
