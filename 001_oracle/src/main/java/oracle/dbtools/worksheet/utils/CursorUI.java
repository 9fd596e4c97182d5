package oracle.dbtools.worksheet.utils;

import oracle.javatools.editor.BasicEditorPane;

/**
 * CursorUI class is used as simple way of moving caret inside BasicEditorPane
 * 
 */
public class CursorUI implements Runnable {

  private int m_cursorPos = 0;
  private int m_start = 0;
  private int m_finish = 0;
  private boolean m_isThereSelection = false;

  private BasicEditorPane m_bep = null;

  /**
   * The constructor with parameters, which will transmit the needed info for running the current thread
   * 
   * @param cursorPos represents the position in Editor
   * @param isThereSelection is the boolean indicated if the text must be selected
   * @param n_start represents the start of the selection
   * @param n_finish represents the end of the selection
   * @param bep represents the editor which be managed by thread
   */
  public CursorUI(int cursorPos, boolean isThereSelection, int n_start, int n_finish, BasicEditorPane bep) {
    m_cursorPos = cursorPos;
    m_isThereSelection = isThereSelection;
    m_start = n_start;
    m_finish = n_finish;
    m_bep = bep;
  }

  /**
   * The run method should take all the needed steps for running a thread which would move the caret, select or not specific text in
   * BasicEditorPane and focus the window
   */
  public void run() {
    int start = m_cursorPos;
    // The caret is placed before any selection, so when a selection is requested it overrides this
    // position and the caret ends at m_finish.
    m_bep.setCaretPosition(start);

    if(m_isThereSelection) {
      m_bep.select(m_start, m_finish);
    }

    m_bep.ensureCaretVisible();
    m_bep.requestFocus();
  }

}
