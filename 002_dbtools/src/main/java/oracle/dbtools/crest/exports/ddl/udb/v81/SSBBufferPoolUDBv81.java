package oracle.dbtools.crest.exports.ddl.udb.v81;

import oracle.dbtools.crest.exports.ddl.udb.AbstractSSBUDB;
import oracle.dbtools.crest.model.design.storage.StorageDesign;
import oracle.dbtools.crest.model.design.storage.udb.v81.BufferPoolUDBv81;
import oracle.dbtools.crest.swingui.ddl.DDLFileMaker;

/**
 * This is the Simple String Builder (SSB) for a BufferPool object.
 * 
 * 
 */
public class SSBBufferPoolUDBv81 extends AbstractSSBUDB {

	private final static String EXCEPT_ON_DBPARTITIONNUMS = "EXCEPT ON DBPARTITIONNUMS";
	private final static String PAGESIZE = "PAGESIZE";
	private final static String EXTENDED_STORAGE = "EXTENDED STORAGE";
	public static final String ALL_DBPARTITIONNUMS = "ALL DBPARTITIONNUMS";

	/**
	 * This comes from the buffer pool's own getStorageDesign, not from the inherited
	 * getStorageDesign(object) used by the other builders.
	 */
	private StorageDesign storageDesign;

	/**
	 * returns a boolean indicating whether this class can handle the given
	 * object
	 * 
	 * @param object an object that wants it
	 * 
	 * @return true if this class can handle the object, otherwise false
	 */
	@Override
	public boolean canHandle(Object object) {
		return (object instanceof BufferPoolUDBv81)
				&& (((BufferPoolUDBv81) object).isMarkedGenerate());
	}

	/**
	 * append the enclosed information to the buffer
	 * 
	 * @param buffer the buffer, where the data will be appended
	 * @param object "BufferPool"
	 * @param isPretty if the script should be "pretty"
	 */
	@Override
	protected void doAppend(StringBuffer buffer, Object object, boolean isPretty) {
		// The cast relies on canHandle having accepted the object as a BufferPoolUDBv81.
		BufferPoolUDBv81 _bufferPool = (BufferPoolUDBv81) object;
		storageDesign = _bufferPool.getStorageDesign();
		appendCreate(buffer, _bufferPool);
		appendCreateImmediate(buffer, _bufferPool);
		appendDBPartitionGroups(buffer, _bufferPool, isPretty);
		appendSize(buffer, _bufferPool, isPretty);
		appendPageSize(buffer, _bufferPool, isPretty);
		appendExtendedStorage(buffer, _bufferPool, isPretty);
		appendNewLine(buffer, isPretty, 0);
		// Counted before the terminator. Buffer pools get no COMMENT ON statement.
		DDLFileMaker.incrementCreateBufferPool();
		appendLineFinisher(buffer, isPretty);

	}

	protected void appendCreate(StringBuffer buffer, BufferPoolUDBv81 bufferPool) {
		appendCreate(buffer);
		appendStringWithSpace(buffer, "BUFFERPOOL");
		appendStringWithSpace(buffer,
				storageDesign.getFormatedName(bufferPool.getName()));
	}

	private void appendCreateImmediate(StringBuffer buffer,
			BufferPoolUDBv81 bufferPool) {
		// Only "NO", in any letter case, yields DEFERRED. Any other value, including empty, yields
		// IMMEDIATE.
		if ("NO".equalsIgnoreCase(bufferPool.getCreateImmediate())) {
			appendStringWithSpace(buffer, "DEFERRED");
		} else {
			appendStringWithSpace(buffer, "IMMEDIATE");
		}

	}

	protected void appendDBPartitionGroups(StringBuffer buffer,
			BufferPoolUDBv81 bufferPool, boolean isPretty) {
		// The partition group clause is written only when the scope is non-empty, and the scope
		// text is used as the group name.
		if (!(bufferPool.getScope().equalsIgnoreCase(""))) {
			appendNewLine(buffer, isPretty, 1);
			if (bufferPool.getScope().equalsIgnoreCase("")) {
				appendStringWithSpace(
						buffer,
						SSBBufferPoolUDBv81.ALL_DBPARTITIONNUMS);
			} else {
				appendStringWithSpace(buffer, "DATABASE");
				appendStringWithSpace(buffer, "PARTITION");
				appendStringWithSpace(buffer, "GROUP");
				appendStringWithSpace(buffer, bufferPool.getScope());
			}
		}
	}

	protected void appendSize(StringBuffer buffer, BufferPoolUDBv81 bufferPool,
			boolean isPretty) {
		appendNewLine(buffer, isPretty, 1);
		appendStringWithSpace(buffer, "SIZE");
		appendStringWithSpace(buffer, bufferPool.getSize());
		// If there are other nodes with a different node specification than the
		// size does not apply for these nodes !!!!
		if (!bufferPool.getNodesWithDiffSize().equalsIgnoreCase("")) {
			// The partition numbers are written inside parentheses exactly as stored, for example
			// "1,3" becomes ( 1,3 ).
			appendStringWithSpace(
					buffer,
					SSBBufferPoolUDBv81.EXCEPT_ON_DBPARTITIONNUMS);
			appendStringWithSpace(buffer, '(');
			appendStringWithSpace(buffer,
					bufferPool.getNodesWithDiffSize());
			appendStringWithSpace(buffer, ')');
		}
	}

	protected void appendPageSize(StringBuffer buffer,
			BufferPoolUDBv81 bufferPool, boolean isPretty) {
		// A page size of zero or below omits the clause. Otherwise the number is followed by K, so
		// 8 gives PAGESIZE 8 K.
		if (bufferPool.getPageSize() > 0) {
			appendNewLine(buffer, isPretty, 1);
			appendStringWithSpace(
					buffer, SSBBufferPoolUDBv81.PAGESIZE);
			appendStringWithSpace(buffer, bufferPool.getPageSize());
			appendStringWithSpace(buffer, 'K');
		}
	}

	protected void appendExtendedStorage(StringBuffer buffer,
			BufferPoolUDBv81 bufferPool, boolean isPretty) {
		// EXTENDED STORAGE is written only when the flag is set, and nothing is written for false.
		if (bufferPool.getExtendedStorage()) {
			appendNewLine(buffer, isPretty, 1);
			appendStringWithSpace(
					buffer,
					SSBBufferPoolUDBv81.EXTENDED_STORAGE);
		}
	}
}
