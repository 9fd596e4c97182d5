package oracle.dbtools.worksheet;

import java.util.ArrayList;

import javax.swing.text.Segment;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.ide.config.Preferences;
import oracle.javatools.buffer.ReadWriteLock;
import oracle.javatools.buffer.ScriptRunnerAbstractTextBuffer;

/**
 * Text buffer backed by a gapped character array. An array holds the
 * characters with a gap at the position of the last edit, so that inserts and
 * removals near that position only need to shift a small part of the content.
 * 
 * <p>
 * Once the content exceeds the configured maximum number of script lines,
 * text is dropped from the start of the buffer to make room for new inserts.
 * </p>
 */
public class AppendQuickTextBuffer extends ScriptRunnerAbstractTextBuffer {
	private static final int DEFAULT_INIT_SIZE = 50 * 1024;

	private static final float DEFAULT_GAP_SIZE = 0.2f;

	private static final int MINIMUM_GAP_SIZE = 64;

	private static final int MAXIMUM_GAP_SIZE = 512;

	private static final int MAXIMUM_OVERHEAD = 2048;

	/** data containing the characters */
	private char[] gapBuffer;

	/** size of the text content (content size is: gapBuffer.length - gapSize) */
	private int dataSize;

	/** offset of the gap in the text */
	private int gapOffset;

	/** size of the gap in the text */
	private int gapSize;

	/**
	 * Constructs a new buffer, leaving a gap of the default initial size.
	 * 
	 * @param lock
	 *            the lock protecting the buffer contents
	 */
	public AppendQuickTextBuffer(ReadWriteLock lock) {
		super(lock);
		init(DEFAULT_INIT_SIZE);
	}

	private void init(int size) {
		gapSize = size;
		gapBuffer = new char[gapSize];
		dataSize = 0;
		gapOffset = 0;
		chunkIndexes = new ArrayList<Integer>();
		maxLines = DBConfig.getInstance(Preferences.getPreferences())
				.getInt("MAXSCRIPTLINES");

	}

	/** lengths of the inserted chunks, oldest first */
	private ArrayList<Integer> chunkIndexes = new ArrayList<Integer>();

	/** maximum number of lines kept in the buffer */
	private int maxLines = 0;
	private boolean isLast = false;

	private int calculateGapSize(int size) {
		return Math.max((int) ((float) size * DEFAULT_GAP_SIZE), MINIMUM_GAP_SIZE);
	}

	@Override
	public int getLength() {
		return dataSize;
	}

	@Override
	public char getChar(int index) throws IndexOutOfBoundsException {
		// Offsets at or past the gap skip over it by adding gapSize to reach the stored character.
		return (index < gapOffset) ? gapBuffer[index] : gapBuffer[index
				+ gapSize];
	}

	@Override
	public char[] getCharsImpl(int offset, int count)
			throws IndexOutOfBoundsException {
		checkOffsets(offset, count);
		char[] array = new char[count];

		int start = offset;
		int end = offset + count;
		if (end <= gapOffset) {
			System.arraycopy(gapBuffer, start, array, 0, count);
		} else if (gapOffset <= start) {
			System.arraycopy(gapBuffer, start + gapSize, array, 0, count);
		} else {
			// requested text spans the gap so make 2 copies
			int firstPartLen = gapOffset - start;
			int secondPartLen = end - gapOffset;
			System.arraycopy(gapBuffer, start, array, 0, firstPartLen);
			System.arraycopy(gapBuffer, gapOffset + gapSize, array,
					firstPartLen, secondPartLen);
		}
		return array;
	}

	@Override
	protected String getStringImpl(int offset, int count)
			throws IndexOutOfBoundsException {

		// An empty read is allowed at any offset from 0 to the length inclusive, which
		// checkOffsets would otherwise also accept.
		if (count == 0) {
			if (offset < 0) {
				throw new StringIndexOutOfBoundsException(offset);
			}
			if (offset > getLength()) {
				throw new StringIndexOutOfBoundsException(offset);
			}
			return "";
		}
		checkOffsets(offset, count);
		int start = offset;
		if (offset + count <= gapOffset) {
			return new String(gapBuffer, start, count);
		} else if (gapOffset <= start) {
			return new String(gapBuffer, start + gapSize, count);
		} else {
			char[] tst = getCharsImpl(offset, count);
			return new String(tst);
		}

	}

	@Override
	public void getTextImpl(int offset, int count, Segment segment)
			throws IndexOutOfBoundsException {
		int start = offset;
		if (offset + count <= gapOffset) {
			segment.array = gapBuffer;
			segment.offset = offset;
			segment.count = count;
		}
		// text required is after gap
		else if (gapOffset <= start) {
			segment.array = gapBuffer;
			segment.offset = offset + gapSize;
			segment.count = count;
		}
		// requested text spans the gap so make 2 copies
		else {
			// Text spanning the gap cannot share the backing array, so a fresh copy is handed out
			// instead.
			segment.array = getChars(offset, count);
			segment.offset = 0;
			segment.count = count;
		}
	}

	@Override
	protected int insertImpl(int gapOffset, char[] array, int start, int length) {
		if (gapOffset > dataSize) {
			throw new IndexOutOfBoundsException("insertImpl out of"
					+ "bounds: " + " dataSize: " + dataSize + " offset: "
					+ gapOffset);
		}
		// Every insert records its length so later trimming can drop text in whole inserted
		// chunks.
		chunkIndexes.add(length);
		int totalLength = dataSize + gapSize;
		int inserted = length;
		int total = inserted + dataSize;
		char newGapBuffer[] = gapBuffer;
		int newGapBufferLength = totalLength;
		int newGapSize = gapSize;
		int start2 = gapOffset;
		int length1 = this.gapOffset;
		int length2 = gapOffset;
		int firstIndex = Math.min(length1, length2);
		int lastIndex = Math.max(length1, length2);
		// After finish, once the line count passes the limit, whole chunks are dropped from the
		// start until the excess lines are gone, and the insert is retried at the offset shifted
		// left by the dropped length.
		if (isLastInsert() && getLineCount() > maxLines) {
			int lineNum = getLineCount() - maxLines;
			int shiftCharsLeft = shiftCharsLeftToMakeSpace(getLineMap()
					.getLineEndOffset(lineNum));
			// Cleared before the retry so the trimming happens only once per finish call.
			isLast = false;
			return insertImpl(gapOffset - shiftCharsLeft, array, start, length);

		}
		else if (inserted > gapSize) {
			// When growth is needed and the line limit is already exceeded, leading chunks are
			// dropped instead of growing the array, as long as the content is longer than the new
			// text.
			if (getLineCount() > maxLines) {
				if (dataSize > length) {
					int shiftCharsLeft = shiftCharsLeftToMakeSpace(length);
					return insertImpl(gapOffset - shiftCharsLeft, array, start, length);
				}
			}

			// New gap is a fifth of the resulting size, at least 64, plus the inserted length;
			// e.g. 1000 existing plus 100 inserted gives 220 + 100 = 320.
			newGapSize = calculateGapSize(total) + inserted;
			newGapBufferLength = newGapSize + dataSize;
			newGapBuffer = new char[newGapBufferLength];
			System.arraycopy(gapBuffer, 0, newGapBuffer, 0, firstIndex);
			System.arraycopy(gapBuffer, lastIndex + gapSize, newGapBuffer,
					lastIndex + newGapSize, dataSize - lastIndex);
		}
		// When the insert point differs from the current gap, the characters between the two are
		// moved to the other side of the gap so the gap starts at the insert point.
		if (length1 != length2) {
			int destIndex = lastIndex - firstIndex;
			if (length1 < length2) {
				System.arraycopy(gapBuffer, firstIndex + gapSize, newGapBuffer,
						firstIndex, destIndex);
			} else {
				System.arraycopy(gapBuffer, firstIndex, newGapBuffer,
						firstIndex + newGapSize, destIndex);
			}
			this.gapOffset = start2;
		}
		if (array != null) {
			System.arraycopy(array, start, newGapBuffer, this.gapOffset,
					inserted);
		}
		this.gapOffset += inserted;
		gapSize = newGapSize - inserted;
		gapBuffer = newGapBuffer;
		dataSize = total;
		return start2;
	}

	private int shiftCharsLeftToMakeSpace(int offset) {
		int sum = 0;
		int i = 0;
		char[] newGapBuffer = gapBuffer;
		// drop whole chunks from the start until at least offset chars are covered
		while (sum < offset) {
			sum += chunkIndexes.get(i);
			chunkIndexes.remove(i);
		}
		return shiftCharsLeft(sum);

	}

	/**
	 * Drops the first length characters by moving the text before the gap left within the same
	 * array, widening the gap by length, and zeroes the gap.
	 */
	private int shiftCharsLeft(int length) {
		char[] newGapBuffer = gapBuffer;
		int moved = Math.max(gapOffset - length, 0);
		System.arraycopy(gapBuffer, length, newGapBuffer, 0, moved);
		removeFromLineMap(length);
		int sizeRem = moved;
		gapOffset = moved;
		dataSize -= length;
		gapSize = gapSize + length;
		for(int i = sizeRem; i < sizeRem + gapSize; i++) {
			this.gapBuffer[i] = '\000';
		}
		chunkIndexes.remove(chunkIndexes.size()-1);
		return length;
	}

	@SuppressWarnings("unused")
	@Override
	protected void removeImpl(int offset, int remove) {
		checkOffsets(offset, 1);

		int length = dataSize + gapSize;
		int removed = remove;
		int dataSz = gapOffset;
		int gapSz = gapSize;

		// Deleting before the gap moves the text between the deletion and the gap to the right;
		// deleting after it moves the text between the gap and the deletion to the left. Either
		// way the gap ends up at offset and grows by the removed count.
		if (offset + removed < dataSz) {
			System.arraycopy(gapBuffer, offset + remove, gapBuffer, offset
					+ remove + gapSz, dataSz - offset - remove);
		} else if (dataSz < offset) {
			System.arraycopy(gapBuffer, dataSz + gapSz, gapBuffer, dataSz,
					offset - dataSz);
		}
		gapOffset = offset;
		gapSize += remove;
		dataSize -= remove;
	}

	private void checkOffsets(int offset, int length) {
		if ((offset >= 0) && (length >= 0) && ((offset + length) <= getLength())) {
			return;
		} else {
			throw new IndexOutOfBoundsException("out of bounds: " + "dataSize: " + getLength() + " offset: "
					+ offset + " length: " + length);
		}
	}

	public void finish() {
		isLast = true;
	}

	private boolean isLastInsert() {
		return isLast;
	}

}
