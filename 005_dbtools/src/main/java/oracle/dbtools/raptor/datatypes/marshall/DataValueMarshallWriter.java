/*
 * Adapts a Writer onto a DataValueMarshallHandler, so that each written chunk of characters
 * becomes a bodyDataValue event carrying the datatype and name given at construction.
 */
package oracle.dbtools.raptor.datatypes.marshall;

import java.io.IOException;
import java.io.Writer;

import oracle.dbtools.raptor.datatypes.DataType;

public class DataValueMarshallWriter extends Writer {
	private DataType datatype;
	private DataValueMarshallHandler hd;
	private String name;

	public DataValueMarshallWriter(DataType datatype, DataValueMarshallHandler hd, String name) {
		// The handler also serves as the Writer's lock object.
		super(hd);
		this.datatype = datatype;
		this.hd = hd;
		this.name = name;
	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException {
		hd.bodyDataValue(datatype, name, cbuf, off, len);
	}

	/**
	 * Nothing is buffered here, so flush and close have nothing to do.
	 */
	@Override
	public void flush() throws IOException {
	}

	@Override
	public void close() throws IOException {
	}

}
