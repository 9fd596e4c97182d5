package oracle.dbtools.worksheet.utils;

import java.io.IOException;
import java.io.Reader;

import oracle.javatools.buffer.TextBuffer;

/**
 * TextBufferReader class is a Reader over the characters of a TextBuffer, optionally limited to a range of it
 */

public class TextBufferReader extends Reader{

  TextBuffer m_tb = null;
  int m_scriptSize = -1;
  int m_readPos = 0;

  public TextBufferReader (TextBuffer tb) {
    m_tb = tb;
    m_scriptSize = m_tb.getLength();
  }
  
  /**
   * Creates a reader over a selected range of the given TextBuffer
   * 
   * @param tb represents the object which contains the script in SQL Worksheet window 
   * @param readPos represents the begin position of the selected text in tb
   * @param scriptSize represents the end position of the selected text in tb
   *  
   */
   public TextBufferReader (TextBuffer tb, int readPos, int scriptSize) {
    m_tb = tb;
    m_readPos = readPos; 
    m_scriptSize = scriptSize;
   }
   
   /**
   * Changes the range of the TextBuffer read by this reader
   * 
   * @param readPos represents the new current read position
   * @param scriptSize represents the new end position
   *  
   */
   public void setSelection(int readPos, int scriptSize){
     m_readPos = readPos;
     m_scriptSize = scriptSize;
   }


  /**
   * Closing does nothing; the TextBuffer stays readable and this reader can be reused after
   * setSelection.
   */
  @Override
  public void close() throws IOException {

  }

  @Override
  public int read(char[] cbuf, int off, int len) throws IOException {
    int numread = 0;
    // if we've reached the end of the buffer then return
    if (m_readPos >= m_scriptSize) {
      return -1;
    }
    
    // check the parameters
    if (off >= 0 && off <= cbuf.length && len >= 0 && off + len <= cbuf.length && (off + len) >= 0) {
      ; // all ok
    }
    else {
      throw new IndexOutOfBoundsException();
    }

    // if they want 0 then just do it
    if (len == 0) {
      return 0;
    }

    // clamp len to be numbers we actually have
    int left = m_scriptSize - m_readPos;
    if (len > left) {
      len = left;
    }

    // return requested number or to end of buffer.
    for (int i = off; i < len + off; i++) {
      // Each char is fetched separately through getChar, advancing m_readPos so the next call
      // resumes where this one stopped.
      cbuf[i] = (char)m_tb.getChar(m_readPos++);
      numread++;
    }
    return numread;

  }

}
