/*
 * Builds the window that hosts three SVN change lists: incoming, outgoing and unversioned. The
 * lists and the scope combo box model are static, so every window instance shares them. The
 * constructor hands the lists to the base window, points each one back at this window and links
 * them to each other so that refreshing one can refresh another. It also gives the incoming and
 * outgoing lists one shared scope model. The static scope methods keep that model matched to the
 * versioned designs, and the constructor seeds it from the designs the application view already
 * holds.
 */
package oracle.dbtools.crest.fcp.vcs.svn;

import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;

import oracle.dbtools.crest.fcp.vcs.DataModelerChangeListWindow;
import oracle.dbtools.crest.model.design.Design;
import oracle.dbtools.crest.model.design.DesignSet;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.ide.layout.ViewId;
import oracle.jdeveloper.vcs.changelist.ChangeList;

/**
 * Class SVNChangeListWindow is a DataModelerChangeListWindow.
 * It hosts following DataModelerChangeList
 * - SVNIncomingChangesChangeList
 * - SVNOutgoingChangesChangeList
 * - SVNUnversionedFilesChangeList
 */
public class SVNChangeListWindow extends DataModelerChangeListWindow {
	
	public static final String WINDOW_ID = "SVNStatusCommandWindow";
	public static final ViewId VIEW_ID = new ViewId("EXTDockable", WINDOW_ID);
	
	/**
	 * These lists are static, so constructing a second window re-points their window reference at
	 * the newest instance.
	 */
	private static final SVNOutgoingChangesChangeList OUTGOING_CHANGES_CHANGELIST = new SVNOutgoingChangesChangeList();
	private static final SVNIncomingChangesChangeList INCOMING_CHANGES_CHANGE_LIST = new SVNIncomingChangesChangeList();
	private static final SVNUnversionedFilesChangeList UNVERSIONED_FILES_CHANGE_LIST = new SVNUnversionedFilesChangeList();
	/**
	 * The incoming and outgoing scope combo boxes share this one model, and a Swing combo box
	 * model also holds the selected item, so choosing a design in one list selects it in the
	 * other.
	 */
	private static final DefaultComboBoxModel SCOPE_COMBO_BOX_MODEL = new DefaultComboBoxModel();

	public SVNChangeListWindow() {
		super(new ChangeList[]{INCOMING_CHANGES_CHANGE_LIST, OUTGOING_CHANGES_CHANGELIST, UNVERSIONED_FILES_CHANGE_LIST}, VIEW_ID.getId());
		INCOMING_CHANGES_CHANGE_LIST.setWindow(this);
		INCOMING_CHANGES_CHANGE_LIST.setDependantChangeList(OUTGOING_CHANGES_CHANGELIST);
		INCOMING_CHANGES_CHANGE_LIST.setAutoRefreshDependantChangeList(true);
		INCOMING_CHANGES_CHANGE_LIST.getScopeComboBox().setModel(SCOPE_COMBO_BOX_MODEL);
		OUTGOING_CHANGES_CHANGELIST.setWindow(this);
		OUTGOING_CHANGES_CHANGELIST.setRefreshWhenNotVisible(true);
		OUTGOING_CHANGES_CHANGELIST.setDependantChangeList(INCOMING_CHANGES_CHANGE_LIST);
		OUTGOING_CHANGES_CHANGELIST.setAutoRefreshDependantChangeList(false);
		// Outgoing also names the unversioned list as a second dependant, and auto refresh is on
		// for it.
		OUTGOING_CHANGES_CHANGELIST.setSecondDependantChangeList(UNVERSIONED_FILES_CHANGE_LIST);
		OUTGOING_CHANGES_CHANGELIST.setAutoRefreshSecondDependantChangeList(true);
		OUTGOING_CHANGES_CHANGELIST.getScopeComboBox().setModel(SCOPE_COMBO_BOX_MODEL);
		UNVERSIONED_FILES_CHANGE_LIST.setWindow(this);
		UNVERSIONED_FILES_CHANGE_LIST.setRefreshWhenNotVisible(true);
		// Unlike the other two lists, this one is set not to restrict itself to versioned files.
		UNVERSIONED_FILES_CHANGE_LIST.setVersionedOnly(false);
		// Every design is offered, but addToScope lets only versioned ones into the model.
		addToScope(ApplicationView.getInstance().getDesigns());
	}
	
	/**
	 * Adds the versioned designs to the scope combo box.
	 * @param designs
	 */
	public static void addToScope(DesignSet designs) {
		for(Iterator i = designs.iterator(); i.hasNext();) {
			Design design = (Design)i.next();
			addToScope(design);
		}
	}
	
	/**
	 * Adds a design to the scope combo box.
	 * @param design
	 */
	public static void addToScope(Design design) {
		// Adds a design only if it is versioned and not already present; getIndexOf compares with
		// equals, so repeated calls for the same design change nothing. A null design throws here.
		if(SCOPE_COMBO_BOX_MODEL != null && design.isVersioned() && SCOPE_COMBO_BOX_MODEL.getIndexOf(design) == -1) {
			SCOPE_COMBO_BOX_MODEL.addElement(design);
		}
	}
	
	/**
	 * Removes a design from the scope combo box.
	 * @param design
	 */
	public static void removeFromScope(Design design) {
		if(SCOPE_COMBO_BOX_MODEL != null) {
			// Removing a design that is not in the model leaves the model unchanged.
			SCOPE_COMBO_BOX_MODEL.removeElement(design);
		}
	}
	
	/**
	 * Removes all designs from the scope combo box.
	 */
	public static void removeAllDesignsFromScope() {
		if(SCOPE_COMBO_BOX_MODEL != null) {
			SCOPE_COMBO_BOX_MODEL.removeAllElements();
		}
	}

	public static SVNOutgoingChangesChangeList getSVNOutgoingChangesChangeList() {
		return OUTGOING_CHANGES_CHANGELIST;
	}

	public static SVNIncomingChangesChangeList getSVNIncomingChangesChangeList() {
		return INCOMING_CHANGES_CHANGE_LIST;
	}

}
