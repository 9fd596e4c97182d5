package oracle.dbtools.raptor.cloud;

import oracle.dbtools.raptor.cloud.navigator.CloudConnection;
import oracle.dbtools.raptor.cloud.navigator.CloudConnectionFilter;
import oracle.dbtools.raptor.cloud.navigator.CloudContextMenuListener;
import oracle.dbtools.raptor.cloud.navigator.CloudController;
import oracle.dbtools.raptor.cloud.navigator.CloudFolder;
import oracle.dbtools.raptor.cloud.navigator.CloudFolderFilter;
import oracle.dbtools.raptor.cloud.navigator.net.FormatHelper;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorController;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.DBDevExtensionResource;
import oracle.ide.Addin;
import oracle.ide.controller.IdeAction;
import oracle.ide.explorer.ChildFilter;

/**
 * An addin that acts as a switch for accessing cloud related services.</br>
 * The switch controls whether or not cloud related UI elements/features will
 * be enabled.
 */
public class CloudAddin implements Addin {

	/**
	 * Read once at class load from the system property sqldev.cloud; changing the property later
	 * has no effect.
	 */
	private final static boolean ENABLED = Boolean.getBoolean("sqldev.cloud");
	
	public static boolean isEnabled() {
		return ENABLED;
	}
	
	@Override
	public void initialize() {
		if(isEnabled()) {
			// first "hunt" for Action instance, if found clear out ActionMenuActions
			// value to remove any Connection New comboboxes being added..
			IdeAction action = IdeAction.find(DatabaseNavigatorController.NEW_DBCONN_CMD_ID);
			if(action != null) {
				action.putValue("ActionMenuActions", new IdeAction[0]);
			}
			//register the cloud format helper
			DBURLFormatHelper.registerFormatHelper("sqldev.cloud", new FormatHelper());
			//register filters for Oracle (cloud) connections
			DatabaseNavigatorManager.addFilter(CloudConnection.class, (Class<? extends ChildFilter>) (Class) CloudConnectionFilter.class, null);
			DatabaseNavigatorManager.addFilter(CloudFolder.class, (Class<? extends ChildFilter>) (Class) CloudFolderFilter.class, null);
			// the cloud connections' actions (new, connect, disconnect, and the host's delete) go to
			// the cloud controller; its menu listener offers them (edit properties reaches it through
			// the navigator's controller)
			IdeAction.get(CloudController.NEW_CLOUD_CONN_CMD_ID, null, DBDevExtensionResource.getString(DBDevExtensionResource.NEW_CLOUD_CONNECTION));
			IdeAction.get(CloudController.OPEN_CMD_ID, null, DBDevExtensionResource.getString(DBDevExtensionResource.CONNECTIONS_CBR_CONNECT));
			IdeAction.get(CloudController.CLOSE_CMD_ID, null, DBDevExtensionResource.getString(DBDevExtensionResource.CONNECTIONS_CBR_DISCONNECT));
			for (int id : new int[] { CloudController.NEW_CLOUD_CONN_CMD_ID, CloudController.OPEN_CMD_ID, CloudController.CLOSE_CMD_ID, 20 }) {
				IdeAction.addController(id, CloudController.getInstance());
			}
			DatabaseNavigatorManager.getInstance().addContextMenuListener(new CloudContextMenuListener(), null);
		}
	}
	
}
