package oracle.dbtools.raptor.timesten.extendedtype;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import oracle.dbtools.raptor.extendedtype.ExtendedType;

/***
 Base class for TimesTen specific binary data types (BLOB/VARBINARY)
 */
public abstract class BasicBinaryType<T> implements ExtendedType, Cloneable
{

	/**
	 Value (from database)
	 */
	protected T _value = null;

	/**
	 Location to get binary data from
	 */
	protected URL loadFromURL = null;

	/**
	 NULL flag
	 */
	protected boolean _isNULL = false;

        /**
         * Stream read by saveToDb; BlobType.duplicate also fills it from the backing Blob.
         */
        protected InputStream in = null;

        /**
         * Target of saveToDisk and saveToStream, which close it when they finish, so it serves one
         * save only.
         */
        protected OutputStream out = null;

        public BasicBinaryType() { this(null); }

	public BasicBinaryType(T value)
	{
		_value = value;
	}

        public URL getLoadFromURL() { return loadFromURL; }

	public boolean isSetNULL()
	{
		return _isNULL;
	}

	public void setNULL(boolean isNull)
	{
		// if set to NULL, clear _value
		if (isNull) _value = null;

		// Clearing to false leaves _value as it is, so an earlier null value stays null.
		_isNULL = isNull;
	}

        public void setToDiskStream(OutputStream out) { this.out = out; }

	public T getValue() { return _value; }

        public void setValue(T value) { _value=value; }

        public abstract long length() throws Exception;

        public abstract Object clone() throws CloneNotSupportedException;
}
