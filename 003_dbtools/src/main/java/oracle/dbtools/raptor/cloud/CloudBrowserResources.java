/*
 * Gives static, key-based access to the cloud browser's localized strings, images, icons and
 * integers. All of it goes through one shared instance backed by the CloudBrowserResources bundle.
 * The public constants are the keys, and each static accessor forwards to the matching Impl method
 * that MessagesBase provides on that instance.
 */
package oracle.dbtools.raptor.cloud;

import java.awt.Image;

import javax.swing.Icon;

import oracle.dbtools.raptor.utils.MessagesBase;

public class CloudBrowserResources extends MessagesBase {

	/**
	 * Built during class initialization; the private constructor makes this the only instance, so
	 * every accessor shares one loaded bundle.
	 */
	private static final CloudBrowserResources INSTANCE = new CloudBrowserResources();

	private CloudBrowserResources() {
		// BUNDLE_NAME is declared further down but is a constant String initialized from a
		// literal, so its value is already fixed when INSTANCE is constructed. The class's own
		// loader is used to find the bundle.
		super(BUNDLE_NAME, CloudBrowserResources.class.getClassLoader());
	}

	/**
	 * Each key's value equals its constant name, so callers pass these constants and the bundle
	 * must hold entries with the same names.
	 */
	public static final String AUTHENTICATION_PANEL_TOP = "AUTHENTICATION_PANEL_TOP"; //$NON-NLS-1$
	public static final String CLOUD_CONNECTIONS_NODE = "CLOUD_CONNECTIONS_NODE"; //$NON-NLS-1$
	public static final String NEW_CONN_DUPLICATE_NAME = "NEW_CONN_DUPLICATE_NAME"; //$NON-NLS-1$
	public static final String NEW_PUBLIC_CONN_LABEL = "NEW_PUBLIC_CONN_LABEL"; //$NON-NLS-1$
	public static final String NEW_PRIVATE_CONN_HOSTNAME = "NEW_PRIVATE_CONN_HOSTNAME"; //$NON-NLS-1$
	public static final String NEW_PUBLIC_CONN_SERVICE = "NEW_PUBLIC_CONN_SERVICE"; //$NON-NLS-1$
	public static final String NEW_CONN_TITLE = "NEW_CONN_TITLE"; //$NON-NLS-1$
	public static final String NEW_CONN_USERNAME = "NEW_CONN_USERNAME"; //$NON-NLS-1$
	public static final String NEW_PRIVATE_CONN_LABEL = "NEW_PRIVATE_CONN_LABEL"; //$NON-NLS-1$
	public static final String NEW_PRIVATE_CONN_PORT = "NEW_PRIVATE_CONN_PORT"; //$NON-NLS-1$
	public static final String AUTHORIZATION_FAILURE_TITLE = "AUTHORIZATION_FAILURE_TITLE"; //$NON-NLS-1$
	public static final String NEW_CONN_MISSING_HOST = "NEW_CONN_MISSING_HOST"; //$NON-NLS-1$
	public static final String NEW_PRIVATE_CONN_PATH = "NEW_PRIVATE_CONN_PATH"; //$NON-NLS-1$
	public static final String NEW_CONN_MISSING_USERNAME = "NEW_CONN_MISSING_USERNAME"; //$NON-NLS-1$
	public static final String NEW_CONN_NAME = "NEW_CONN_NAME"; //$NON-NLS-1$
	public static final String AUTHENTICATION_TITLE = "AUTHENTICATION_TITLE"; //$NON-NLS-1$
	public static final String SELECTOR_TOOLTIP = "SELECTOR_TOOLTIP"; //$NON-NLS-1$
	public static final String AUTHENTICATION_PANEL_PWD_ERROR = "AUTHENTICATION_PANEL_PWD_ERROR"; //$NON-NLS-1$
	public static final String AUTHENTICATION_PANEL_USERNAME_ERROR = "AUTHENTICATION_PANEL_USERNAME_ERROR"; //$NON-NLS-1$
	public static final String CLOUD_ICON = "CLOUD_ICON"; //$NON-NLS-1$
	public static final String AUTHENTICATION_PANEL_PWD = "AUTHENTICATION_PANEL_PWD"; //$NON-NLS-1$
	public static final String NEW_CONN_MISSING_NAME = "NEW_CONN_MISSING_NAME"; //$NON-NLS-1$
	public static final String TASK_CLOUD_CONNECT = "TASK_CLOUD_CONNECT"; //$NON-NLS-1$
	public static final String AUTHENTICATION_PANEL_USERNAME = "AUTHENTICATION_PANEL_USERNAME"; //$NON-NLS-1$
	public static final String EDIT_CONN_TITLE = "EDIT_CONN_TITLE"; //$NON-NLS-1$

	private static final String BUNDLE_NAME = "oracle.dbtools.raptor.cloud.CloudBrowserResources"; //$NON-NLS-1$

	public static String getString(String id) {
		return INSTANCE.getStringImpl(id);
	}
	
	/**
	 * Short alias that returns exactly what getString returns for the same key.
	 */
	public static String get(String id) {
		return getString(id);
	}
	
	public static Image getImage(String id) {
		return INSTANCE.getImageImpl(id);
	}
	
	/**
	 * Passes the arguments through as an array; a call with no arguments passes an empty array.
	 */
	public static String format(String id, Object... params) {
		return INSTANCE.formatImpl(id, params);
	}
	
	public static Icon getIcon(String id) {
		return INSTANCE.getIconImpl(id);
	}

	/**
	 * Reads a numeric entry through the shared instance in the same way the other accessors read
	 * theirs.
	 */
	public static Integer getInteger(String id) {
		return INSTANCE.getIntegerImpl(id);
	}
}
