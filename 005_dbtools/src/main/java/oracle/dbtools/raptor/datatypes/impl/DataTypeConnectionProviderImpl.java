/*
 * Holds one JDBC connection of a declared class and serves it for both data-type and NLS requests.
 * All get, peek, valid and lock variants return that same held connection, which may be null, and
 * both unlock methods do nothing. setDataTypeConnection replaces the connection and fires a
 * "connection" property change carrying the old and new values. releaseDataTypeConnection can
 * close the current connection first, then clears it through the same path so that listeners see
 * the change.
 */
package oracle.dbtools.raptor.datatypes.impl;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.dbtools.raptor.datatypes.DataTypeConnectionException;
import oracle.dbtools.raptor.datatypes.DataTypeConnectionProvider;

/**
 * @param <C>
 *            the connection class
 */
public class DataTypeConnectionProviderImpl<C extends Connection> implements
		DataTypeConnectionProvider<C> {

	/**
	 * Every stored connection is cast to this class. It comes from the constructor argument or
	 * from the runtime class of the given connection.
	 */
	protected final Class<C> connectionClass;

	/**
	 * Held until it is replaced or released, so a connection only the provider holds is not lost.
	 */
	private C connection;

	/**
	 * PropertyChangeSupport - notification support.
	 */
	private PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(
			this);

	/**
	 * Key used to identify <code>connection</code> property change
	 * notifications.
	 */
	public static final String CONNECTION = "connection";

	public DataTypeConnectionProviderImpl(Class<C> connectionClass) {
		this(connectionClass, null);
	}

	public DataTypeConnectionProviderImpl(Class<C> connectionClass, C connection) {
		super();
		this.connectionClass = connectionClass;
		// The cast checks that a supplied connection is of the declared class; a null connection
		// is stored as null.
		this.connection = connectionClass.cast(connection);
	}

	@SuppressWarnings("unchecked")
	public DataTypeConnectionProviderImpl (C connection) {
		// Needs a non-null connection, because its runtime class becomes the connection class.
		this.connectionClass = (Class<C>)connection.getClass();
		this.connection = connection;
	}

	@SuppressWarnings("unchecked")
	protected C setDataTypeConnection(C connection) {
		// The old value is read before it is overwritten, so the event can carry it and the caller
		// gets it back.
		C previous = peekDataTypeConnection();
		this.connection = connectionClass.cast(connection);
		// PropertyChangeSupport fires nothing when the old and new values are equal and non-null,
		// so setting the same connection again notifies no one.
		firePropertyChange(CONNECTION, previous, connection);
		return previous;

	}

	protected C releaseDataTypeConnection(boolean close)
			throws DataTypeConnectionException {
		C currentConnection = peekDataTypeConnection();
		try {
			// The connection is closed only when the caller asks for it and it is still open, so a
			// connection that is already closed is not closed a second time.
			if (close) {
				if (currentConnection != null) {
					if (!currentConnection.isClosed()) {
						currentConnection.close();
					}
				}
			}
		} catch (SQLException e) {
			// A failure in isClosed or close is wrapped here, and the connection stays held
			// because the clearing step below is never reached.
			throw new DataTypeConnectionException(e);
		}

		// Returns the released connection, which is closed when close was true.
		return setDataTypeConnection(null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public C peekDataTypeConnection() {
		return connection;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public C getDataTypeConnection() {
		return peekDataTypeConnection();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public C getValidDataTypeConnection() {
		// No check is made here, so a closed or null connection is returned as it is.
		return getDataTypeConnection();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
    public void unlockDataTypeConnection() throws DataTypeConnectionException
    {
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public C lockDataTypeConnection() throws DataTypeConnectionException {
		return lockDataTypeConnection(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public C lockDataTypeConnection(boolean throwError) throws DataTypeConnectionException {
        // Nothing is locked and throwError is not consulted; the held connection is returned.
        return getValidDataTypeConnection();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public C getNLSConnection() {
		// NLS requests share the one data-type connection.
		return getDataTypeConnection();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public C peekNLSConnection() {
		return peekDataTypeConnection();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public C getValidNLSConnection() throws DataTypeConnectionException {
		return getValidDataTypeConnection();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
    public void unlockNLSConnection() throws DataTypeConnectionException
    {
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public C lockNLSConnection() throws DataTypeConnectionException {
		return lockNLSConnection(false);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public C lockNLSConnection(
			boolean throwError) throws DataTypeConnectionException {
        return getValidNLSConnection();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<C> getDataTypeConnnectionClass() {
		return this.connectionClass;
	}

	private static boolean areEquals(Object obj1, Object obj2) {
		// True for the same reference, including two nulls, or for two non-null objects that are
		// equal.
		return (obj1 == obj2) || (obj1 != null && obj2 != null && obj1.equals(obj2)); 
	}

	/**
	 * Listeners are registered by property name, for example CONNECTION, and receive only that
	 * property's events.
	 */
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
	}

	public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
	}

}
