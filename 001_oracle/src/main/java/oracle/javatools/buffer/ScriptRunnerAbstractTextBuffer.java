package oracle.javatools.buffer;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.nio.charset.CharsetDecoder;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.Segment;
import javax.swing.undo.UndoableEdit;

import oracle.javatools.util.NullArgumentException;
import oracle.javatools.util.UnexpectedExceptionError;

/**
 * Implementation of TextBuffer with help from classes in this package.
 */
public abstract class ScriptRunnerAbstractTextBuffer
  implements TextBuffer
{
  protected static final char   EOF_MARKER = (char)0xFFFF; // END OF FILE MARKER
  protected static final char[] EMPTY_CHARS = new char[0];

  //  One of the platform EOL strings, as a string
  //
  protected static String        platformEOLType = "\r\n";

  //  A do-nothing UndoableTextEdit used to signal the start of
  //  a compound edit in beginEdit().
  //
  private static final UndoableTextEdit  START_EDIT = new UndoableTextEdit(null);

  //  Shared logger.
  //
  private final static Logger LOG = Logger.getLogger(TextBuffer.class.getName());
  
  private String           bufferEOLType;
  private final CopyOnWriteArrayList<TextBufferListener>
                             listenerList;     
  private final LinkedOffsetMark       marksListHead;
  protected final ReadWriteLock        bufferLock;
  private boolean            inChangeNotify;
  private ArrayLineMap       lineMap;

  private UndoableTextEdit   compoundEdit;
  private Throwable          compoundEditStartTrace;

  private int                nonModifiedChangeId;
  private int                changeId;
  private boolean            readOnlyMode;
  private boolean            suppressUndo;
  private UndoState          undoState;

  static {
    String line_sep = System.getProperty("line.separator");
    // Only a one-char separator changes the default; any other value keeps "\r\n".
    if(line_sep != null && line_sep.length() == 1) {
      platformEOLType = line_sep.charAt(0) == '\r' ? "\r" : "\n";
    }
  }  

  /**
  * Create the text buffer.
  *
  * @param bufferLock read-write lock to be used by this text buffer
  */
  protected ScriptRunnerAbstractTextBuffer(ReadWriteLock bufferLock) {
    this.bufferLock = bufferLock;

    listenerList = new CopyOnWriteArrayList<TextBufferListener>();

    marksListHead = new LinkedOffsetMark(-1, true);
    marksListHead.initializeHead();

    bufferEOLType = platformEOLType;
    inChangeNotify = false;
    lineMap = null;
    compoundEdit = null;
    readOnlyMode = false;

    nextChangeId();

    setSuppressUndo(false);
    clearModified();
    undoState = new UndoState(this);
  }
  
  public void setReadOnly(boolean readOnlyMode) {
    readLock();
    try {
      this.readOnlyMode = readOnlyMode;
      fireAttributeUpdate(2);
    }
    finally {
      readUnlock();
    }
  }

  public boolean isReadOnly() {
    return readOnlyMode;
  }

  public abstract int getLength();

  public abstract char getChar(int offset)
    throws IndexOutOfBoundsException;

  public char[] getChars(int offset, int length)
    throws IndexOutOfBoundsException
  {
    if(length < 0) {
      if(length == 0)
        return EMPTY_CHARS;

      throw new IndexOutOfBoundsException("length " + length + " < 0");
    }

    return getCharsImpl(offset, length);
  }

  protected abstract char[] getCharsImpl(int offset, int length)
    throws IndexOutOfBoundsException;

  public String getString(int offset, int length)
    throws IndexOutOfBoundsException
  {
    return getStringImpl(offset, length);
  }

  protected abstract String getStringImpl(int offset, int length)
    throws IndexOutOfBoundsException;

  public void getText(int offset, int length, Segment segment)
    throws IndexOutOfBoundsException
  {
    if(length == 0) {
      segment.array = EMPTY_CHARS;
      segment.offset = 0;
      segment.count = 0;
    }
    else
      getTextImpl(offset, length, segment);
  }

  protected abstract void getTextImpl(int offset, int length, Segment segment)
    throws IndexOutOfBoundsException;


  //------------------------------------------------
  // Insert 
  //------------------------------------------------
  
  public UndoableEdit insert(int offset, char[] data)
    throws ReadOnlyException
  {
    try {
      return normalizedInsert(offset,
                              EOLNormalizer.getNormalizer(data).normalizeData());
    }
    // we've been passed in an array containing already-valid characters
    // so how could it fail 
    catch (IOException e) {
      throw new UnexpectedExceptionError(e);
    }
  }

  protected UndoableEdit normalizedInsert(int offset, char[] data)
    throws ReadOnlyException
  {
    if(data == null || data.length == 0) {
      // This is a no-op, but it was NOT a bug in the caller, so
      // don't throw NullPointerException or IllegalArgumentException,
      // just return null.
      //
      return null;
    } 
    
    if(inChangeNotify) {
      throw new IllegalStateException("nested mutations not allowed");
    }

    boolean createUndoable = !isSuppressUndo();

    writeLock();
    try {
      int insertOffset = insertImpl(offset, data);

      // nextChangeId returns true only when the modified state flipped, which is when listeners
      // get the attribute 5 update.
      fireInsertUpdate(insertOffset, data, nextChangeId());
    }
    finally {
      writeUnlock();
    }
    return null;
  }

  protected void applyInsert(int offset, char []data, int changeId)
  throws ReadOnlyException
  {
    if(data == null || data.length == 0)
      throw new IllegalStateException("empty data");

    if(inChangeNotify) {
      throw new IllegalStateException("nested mutations not allowed");
    }

    if(compoundEdit != null) {
      // The start trace is chained as the cause so the failure shows where the open compound edit
      // began.
      throw new IllegalStateException("undo during edit not allowed", compoundEditStartTrace);
    }
    
    writeLock();
    try {
      insertImpl(offset, data);
      // Undo and redo replay a known change id rather than taking a new one, so returning to a
      // saved state can clear the modified flag.
      fireInsertUpdate(offset, data, setChangeId(changeId));
    }
    finally {
      writeUnlock();
    }
  }

  public UndoableEdit append(char[] data)
    throws ReadOnlyException
  {
    // The write lock is held across getLength and the insert so the end offset cannot move in
    // between.
    writeLock();
    try {
      return insert(getLength(), data);
    }
    finally {
      writeUnlock();
    }
  }

  protected int insertImpl(int offset, char[] data) {
    return insertImpl(offset, data, 0, data.length);
  }
  protected abstract int insertImpl(int offset, char[] data, int off, int len);
  
  private void fireInsertUpdate(int offset, char data[], boolean attributesChanged) {
    // While listeners run, any insert or remove through this buffer throws IllegalStateException;
    // the flag is reset in finally even if an update throws.
    inChangeNotify = true;
    try {
      int insertedLen = data.length;
      if(lineMap != null) {
        lineMap.insertUpdate(offset, insertedLen, data);
      }

      // An insert at offset 0 is reported to marks as offset 1, so marks at the very start follow
      // their binding rule the same way as anywhere else.
      int insertPos = offset == 0 ? 1 : offset;
      LinkedOffsetMark mark = marksListHead.nextMark();
      // Marks form a circular list whose head is a sentinel at -1, so the walk stops on returning
      // to the head and the head itself is never updated.
      while(mark != marksListHead) {
        mark.insertUpdate(insertPos, insertedLen);
        mark = mark.nextMark();
      }

      if(attributesChanged) {
        fireAttributeUpdate(5);
      }
      
      // Listener failures are logged and swallowed so one bad listener cannot stop the rest or
      // leave the flag set.
      for(TextBufferListener listener : listenerList) {
        try {
          listener.insertUpdate(this, offset, insertedLen, data);
        }
        catch(Throwable e) {
          LOG.log(Level.SEVERE, "Exception thrown by TextBufferListener " +
                  listener + " inserting " + data.length + " at " + offset, e);
        }
      }
    }
    finally {
      inChangeNotify = false;
    }
  }
  
  //------------------------------------------------
  // Remove 
  //------------------------------------------------

  public UndoableEdit remove(int offset, int len)
    throws ReadOnlyException
  {
    if(len == 0) {
      return null;
    }

    if(inChangeNotify) {
      throw new IllegalStateException("nested mutations not allowed");
    }

    boolean createUndoable = !isSuppressUndo();

    writeLock();
    try {
      // The removed chars are copied before removeImpl so listeners and marks can still be given
      // the old text.
      char[] removedData = getChars(offset, len);
      removeImpl(offset, len);

      fireRemoveUpdate(offset, removedData, nextChangeId());
    }
    finally {
      writeUnlock();
    }
    return null;
  }
  
  protected void applyRemove(int offset, char []data, int changeId)
  throws ReadOnlyException
  {
    if(data == null || data.length == 0)
      throw new IllegalStateException("empty data");

    if(inChangeNotify) {
      throw new IllegalStateException("nested mutations not allowed");
    }

    if(compoundEdit != null) {
      throw new IllegalStateException("undo during edit not allowed");
    }
    
    writeLock();
    try {
      removeImpl(offset, data.length);
      fireRemoveUpdate(offset, data, setChangeId(changeId));
    }
    finally {
      writeUnlock();
    }
  }

  public UndoableEdit removeToEnd(int offset)
    throws ReadOnlyException
  {
    writeLock();
    try {
      // As in append, the length is read under the write lock so no other writer can change it
      // before the remove.
      return remove(offset, getLength() - offset);
    }
    finally {
      writeUnlock();
    }
  }

  protected abstract void removeImpl(int offset, int len);

  private void fireRemoveUpdate(int offset, char data[], boolean attributesChanged) {
    inChangeNotify = true;
    try {
      int removedLen = data.length;
      if(lineMap != null) {
        lineMap.removeUpdate(offset, removedLen, data);
      }

      LinkedOffsetMark mark = marksListHead.nextMark();
      while(mark != marksListHead) {
        mark.removeUpdate(offset, removedLen);
        mark = mark.nextMark();
      }

      if(attributesChanged) {
        fireAttributeUpdate(5);
      }
      
      for(TextBufferListener listener : listenerList) {
        try {
          listener.removeUpdate(this, offset, removedLen, data);
        }
        catch(Throwable e) {
          LOG.log(Level.SEVERE, "Exception thrown by TextBufferListener " +
                  listener + " removing " + data.length + " from " + offset, e);
        }
      }
    }
    finally {
      inChangeNotify = false;
    }
  }
  
  
  public LineMap getLineMap() {
    if(lineMap == null) {
      readLock();
      try {
    	  lineMap = new ArrayLineMap(this);
      }
      finally {
        readUnlock();
      }
    }
    return (LineMap)lineMap;
  }

  //------------------------------------------------
  // Listeners 
  //------------------------------------------------

  public void addTextBufferListener(TextBufferListener listener) {
    listenerList.addIfAbsent(listener);
  }

  public void removeTextBufferListener(TextBufferListener listener) {
    listenerList.remove(listener);
  }
  
  //------------------------------------------------
  // Locking 
  //------------------------------------------------
  
  public void readLock() {
    bufferLock.readLock();
  }

  public boolean tryReadLock() {
    return bufferLock.tryReadLock();
  }
  
  public void readUnlock() {
    bufferLock.readUnlock();
  }
  
  public int getLockStatus() {
    if(bufferLock.isWriteLockHeld()) {
      return 2;
    }
    else if(bufferLock.isReadLockHeld()) {
      return 1;
    }
    else {
      return 0;
    }
  }

  public void writeLock()
    throws ReadOnlyException
  {
    writeLock(true);
  }

  // passing false lets us modify the state of a read-only document
  public void writeLock(boolean checkReadOnly)
    throws ReadOnlyException
  {
    if(checkReadOnly && isReadOnly()) {
      throw new ReadOnlyException();
    }
    
    bufferLock.writeLock();
  }

  public boolean tryWriteLock()
    throws ReadOnlyException
  {
    if(isReadOnly()) {
      throw new ReadOnlyException();
    }
    
    return bufferLock.tryWriteLock();
  }

  public void writeUnlock() {
    bufferLock.writeUnlock();
  }

  public boolean addWriteLockRequestListener(WriteLockRequestListener listener) {
    if(listener == null) {
      throw new NullArgumentException("null listener");
    }

    return bufferLock.addWriteLockRequestListener(listener);
  }

  public void removeWriteLockRequestListener(WriteLockRequestListener listener) {
    if(listener == null) {
      throw new NullArgumentException("null listener");
    }

    bufferLock.removeWriteLockRequestListener(listener);
  }
  
  //------------------------------------------------
  // Undo
  //------------------------------------------------
 
  public void beginEdit()
    throws ReadOnlyException
  {
    writeLock();

    // The lock taken above is released before throwing, since the caller gets no endEdit to
    // release it.
    if(compoundEdit != null) {
      writeUnlock();
      throw new IllegalStateException("Already in compound edit");
    }
    compoundEditStartTrace = new Throwable("beginEdit diagnostic trace");
    // START_EDIT marks an edit as open with nothing recorded; endEdit then returns null for it.
    compoundEdit = START_EDIT;
  }

  public UndoableEdit endEdit() {
    if(compoundEdit == null)
      throw new IllegalStateException("Not in compound edit");

    UndoableTextEdit edit = null;
    if(compoundEdit != START_EDIT)
      edit = (UndoableTextEdit)compoundEdit;

    compoundEdit = null;
    compoundEditStartTrace = null;
    // Releases the write lock taken in beginEdit; the lock stays held for the whole compound edit.
    writeUnlock();
    return (UndoableEdit)edit;
  }

  //------------------------------------------------
  // Modification/Change ID
  //------------------------------------------------

  public boolean isModified() {
    // Modified means the current change id differs from the one recorded at the last
    // clearModified.
    return nonModifiedChangeId != getChangeId();
  }

  public void clearModified() {
    clearModified(true);
  }

  // version of clearModified that knows whether to signal the attribute change
  private void clearModified(boolean fireUpdate) {
    int bufferChangeId = getChangeId();
    boolean dirty = bufferChangeId != nonModifiedChangeId;
    nonModifiedChangeId = bufferChangeId;

    // fireAttributeUpdate requires a readlock which we might
    // not have obtained - if our clients are clearing modified and
    // that is all they do, the updates would eventually be lost anyway
    if(dirty && fireUpdate) {
      // Takes the write lock so the attribute update is sent with the buffer locked, as
      // fireAttributeUpdate expects.
      writeLock(false);
      try {
        fireAttributeUpdate(5);
      }
      finally {
        writeUnlock();
      }
    }
  }

  public int getChangeId() {
    return changeId;
  }

  private boolean setChangeId(int changeId) {
    boolean old_modified = isModified();
    this.changeId = changeId;
    return old_modified != isModified();
  }
    
  // create a unique id
  private static int globalNextId = 1001;
  /**
   * Synchronized because ids come from one static counter shared by all buffers, making ids unique
   * across buffers; it starts at 1001.
   */
  private static synchronized int requestNextChangeId() {
    int id = globalNextId;
    globalNextId++;
    return id;
  }

  private boolean nextChangeId() {
    return setChangeId(requestNextChangeId());
  }

  //------------------------------------------------
  // Misc
  //------------------------------------------------

  private void setSuppressUndo(boolean suppressUndo) {
    this.suppressUndo = suppressUndo;
  }

  private boolean isSuppressUndo() {
    return suppressUndo;
  }
  
  public void read(Reader in)
    throws IOException
  {
    read(EOLNormalizer.getNormalizer(in));
  }

  public void read(FileChannel in, CharsetDecoder dec)
    throws IOException
  {
    read(EOLNormalizer.getNormalizer(in, dec));
  }

  /**
   * Routine common to  read() methods.
   *
   * @param en an EOLNormalizer object responsible for providing the
   * characters to be inserted into this buffer
   *
   * @exception java.io.IOException if there is a problem with the input stream.
   */
  protected void read(EOLNormalizer en)
    throws IOException
  {
    // read() replaces all content, so read-only mode is turned off first or the write lock below
    // would throw ReadOnlyException.
    setReadOnly(false);
    
    writeLock();
    try {
      if(compoundEdit != null)
        throw new IllegalStateException("no read() during compound edit");

      // Attributes 3 and 4 bracket the whole reload; 4 is sent in finally even if reading fails.
      fireAttributeUpdate(3);
      try {
        setSuppressUndo(true);
        removeToEnd(0);

        normalizedInsert(0, en.normalizeData());
        String eolType = en.getEOLType();
        // The buffer keeps the EOL style found in the input so write() puts back the same line
        // endings.
        if(!platformEOLType.equals(eolType) || getEOLType() != eolType) {
          setEOLType(eolType);
        }
        clearModified();

        setSuppressUndo(false);
      }
      finally {
        fireAttributeUpdate(4);
      }
    }
    finally {
      writeUnlock();
    }
  }

  /**
   * The provided Reader's EOL will be normalized to the EOL
   * style 
   * of the TextBuffer.  
   *
   * @param in the reader to read characters from
   *
   * @exception java.io.IOException if there is a problem with the input stream.
   */
  public UndoableEdit insert(int offset, Reader in)
    throws IOException,ReadOnlyException 
  {
    writeLock();
    try {
      return normalizedInsert(offset, EOLNormalizer.getNormalizer(in).normalizeData());
    }
    finally {
      writeUnlock();
    }
  }

  public void write(Writer out)
    throws IOException 
  {
    write(out, true);
  }
  
  /**
   * Writes the contents of the document to a file, using the
   * TextBuffer's EOL type.
   *
   * @param out The output Writer to write to
   *
   * @param clearModified If set, modified flag will be cleared
   *
   * @exception java.io.IOException If there is a problem writing to the Writer stream
   */
  public void write(Writer out, boolean clearModified)
    throws IOException 
  {
    // Wraps only when needed; either way the Writer passed in is closed on return.
    Writer writer = !( out instanceof BufferedWriter) ?
      new BufferedWriter(out) : out;

    boolean was_modified;
    int acquired_changeid;
    readLock();
    try { 
      if(compoundEdit != null)
        throw new IllegalStateException("no write() during compound edit", compoundEditStartTrace);      

      was_modified = isModified();
      acquired_changeid = getChangeId();
      Segment segment = new Segment();
      LineMap lineMap = getLineMap();
      // Every line but the last is written without its own EOL and followed by bufferEOLType; the
      // last line has no EOL to drop.
      int numlines = lineMap.getLineCount() - 1;
      for(int i = 0; i < numlines; i++) {
        int off = lineMap.getLineStartOffset(i);
        // Don't include the EOL.
        int len = lineMap.getLineEndOffset(i) - 1 - off;
        if(len > 0) {
          getText(off, len, segment);
          writer.write(segment.array, segment.offset, segment.count);
        }
        writer.write(bufferEOLType);
      }
      int off = lineMap.getLineStartOffset(numlines);
      int len = lineMap.getLineEndOffset(numlines) - off;
      if(len > 0) {
        getText(off, len, segment);
        writer.write(segment.array, segment.offset, segment.count);
      }
      writer.close();
    }
    finally {
      readUnlock();
    }

    // Clear the modified flag if requested, under the write lock and
    // only if the change id has not moved since it was read
    if(clearModified && was_modified) {
      bufferLock.writeLockFromReadLock();
      try {
        if(acquired_changeid == getChangeId()) {
          clearModified(true);
        }
        // else leave modified since somebody else changed the buffer
      }
      finally {
        writeUnlock();
      }
    }
    
  }

  /**
   * Returns the String which represents the end-of-line style used
   * internally by the TextBuffer.
   *
   * @return the preferred end of line type of this TextBuffer.
   */
  public String getPlatformEOLType() {
    return platformEOLType;
  }

  /**
   * Returns the end-of-line String used when writing out the
   * contents of the buffer.
   *
   * @return the end of line type used when writing this TextBuffer
   */
  public String getEOLType() {
    return bufferEOLType;
  }

  /**
   * Configures the end-of-line String type used when writing the
   * TextBuffer to a file. 
   *
   * @param eolType the end of line style to use
   *
   * @exception oracle.javatools.buffer.ReadOnlyException
   */
  public void setEOLType(String eolType)
    throws ReadOnlyException 
  {
    writeLock();
    try {
      bufferEOLType = eolType;
      fireAttributeUpdate(1);
    }
    finally {

      writeUnlock();
    }
  }

  private void fireAttributeUpdate(int attribute) {
    for (TextBufferListener listener : listenerList) {
      try {
        listener.attributeUpdate(this, attribute);
      }
      catch(Throwable e) {
        LOG.log(Level.SEVERE, "Exception thrown by TextBufferListener " + listener +
                " updating attribute  " + attribute, e);
      }
    }
  }

  //--------------------------------------------------------------
  // OffsetMark
  //--------------------------------------------------------------
  
  public OffsetMark addOffsetMark(int offset) {
    return addOffsetMark(offset, true);
  }

  public OffsetMark addOffsetMark(int offset, boolean leftBinding) {
    LinkedOffsetMark newMark = null; 
    readLock();
    try {
      newMark = new LinkedOffsetMark(offset, leftBinding);
      synchronized(marksListHead) {
        newMark.attachBefore(marksListHead);
      }
    } finally {
      readUnlock();
    }    
    return newMark;
  }

  public void removeOffsetMark(OffsetMark mark) {
    readLock();
    try {
      synchronized(marksListHead) {
        ((LinkedOffsetMark)mark).detach();
      }
    } finally {
      readUnlock();
    }    
  }

  //------------------------------------------------
  // Undo state
  //------------------------------------------------

  public static final class UndoState {
    private ScriptRunnerAbstractTextBuffer _textBuffer;
    private int                _changeId;
    private DigestHash         _digestHash;

    UndoState(ScriptRunnerAbstractTextBuffer textBuffer) {
      _textBuffer = textBuffer;
      _digestHash = null;
      _changeId = -1;
    }

    ScriptRunnerAbstractTextBuffer getTextBuffer() {
      return _textBuffer;
    }

    private void detachAndDiscard() {
      _textBuffer = null;
      _digestHash = null;
    }
    
    private boolean detachAndSaveState() {
      if(_textBuffer == null)
        throw new IllegalStateException("state already detached");

      _changeId = _textBuffer.getChangeId();
      // The digest of the content is kept so the state is only reattached to a buffer with
      // identical text.
      _digestHash = DigestHash.computeDigestHash(_textBuffer);
      _textBuffer = null;
      return _digestHash != null;
    }

    private boolean attachAndRestoreState(ScriptRunnerAbstractTextBuffer textBuffer) {
      if(_textBuffer != null) {
        throw new IllegalStateException("state already attached");
      }
      if(_digestHash == null) {
        return false;
      }
      // Compare content digests to check that the buffers
      // have identical content
      DigestHash dh = DigestHash.computeDigestHash(textBuffer);
      if(!dh.equals(_digestHash)) {
        return false;
      }
      
      _textBuffer = textBuffer;
      // Restoring the change id and then clearing modified without an update makes the attached
      // buffer count as unmodified at that id.
      textBuffer.setChangeId(_changeId);
      textBuffer.clearModified(false);
      _digestHash = null;

      return true;
    }

    public String toString() {
      return "UndoState (buffer " + _textBuffer + ", id " + _changeId + ")" ;
    }
  }
  
  protected UndoState detachUndoState() {
    // writeLock(false) lets undo state move even while the buffer is read-only.
    writeLock(false);
    try {
      // Returns null when no digest could be computed, but a fresh state is installed either way.
      UndoState ret = undoState.detachAndSaveState() ? undoState : null;
      undoState = new UndoState(this);
      return ret;
    }
    finally {
      writeUnlock();
    }
  }

  protected UndoState copyUndoState() {
    UndoState ret = new UndoState(this);
    ret.detachAndSaveState();
    return ret;
  }

/**
 * Attach the UndoState to this TextBuffer.
 *
 * @param newState The UndoState to attach to this TextBuffer
 *
 * @return true if the UndoState was successfully attached to this
 * TextBuffer, false if there was a problem (for example the state
 * did not come from this buffer).
 */
  protected boolean attachUndoState(UndoState newState) {
    if(newState == null) {
      return false;
    }
    writeLock(false);
    try {
      boolean success = newState.attachAndRestoreState(this);
      // The old state is only discarded after the new one attached; on failure the buffer keeps
      // its current state.
      if(success) {
        undoState.detachAndDiscard();
        undoState = newState;
      }
      return success;
    }
    finally {
      writeUnlock();
    }
  }

/**
 * Returns the number of lines in the buffer.
 *
 * @return the line count of the line map
 */

  protected int getLineCount() {
    return getLineMap().getLineCount();
  }
  
  /**
   * Remove length elements starting at index 0.
   * @param length the number of elements to remove.
   */
  protected void removeFromLineMap(int length){
    ((ArrayLineMap)getLineMap()).removeUpdate(0,length,null);
  }
 
  protected void removeLineFromLineMap(int index){
             
    // Only the line map is updated here; the characters themselves are not removed from the
    // buffer.
    int offset = ((ArrayLineMap)getLineMap()).getLineStartOffset(index);
    int length = ((ArrayLineMap)getLineMap()).getLineEndOffset(index)-offset;
    char [] data = new char[length] ;
            
    ((ArrayLineMap)getLineMap()).removeUpdate(offset,length, data);
       
 }
  
  
}
