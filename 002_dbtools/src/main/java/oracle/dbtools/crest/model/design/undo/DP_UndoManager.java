package oracle.dbtools.crest.model.design.undo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * Undo manager class with undo support. Provides methods necessary for adding
 * UndoableEdit to manager and accessing resulting undo and redo lists. For
 * these lists the trim length is 20, so only the last 20 significant changes
 * are listed.
 * 
 */
public class DP_UndoManager extends UndoManager {

  private boolean inUndoRedoMode = false;

  private boolean locked = false;

  private int UNDO_REDO_LIST_SIZE = 20; // number of undo or redo actions

  /**
   * Override UndoManager method, adding flag to indicate processing done
   * 
   * @see javax.swing.undo.UndoManager#redo()
   */
  @Override
  public synchronized void redo() throws CannotRedoException {
    try {
      if (canRedo()) {
        // The flag is set only when there is something to redo and is cleared in finally, so it
        // never stays true after an exception.
        inUndoRedoMode = true;
        super.redo();
      }
    } finally {
      inUndoRedoMode = false;
    }
  }

  /**
   * Override UndoManager method, adding flag to indicate processing done
   * 
   * @see javax.swing.undo.UndoManager#undo()
   */
  @Override
  public synchronized void undo() throws CannotUndoException {
    try {
      if (canUndo()) {
        // Set only when an undo will actually happen; canUndo false makes the call a silent no-op
        // instead of throwing CannotUndoException.
        inUndoRedoMode = true;
        super.undo();
      }
    } finally {
      inUndoRedoMode = false;
    }
  }

  /**
   * Is true when in middle of undo or redo processing
   * 
   * @return inRedoRedoMode
   */
  public boolean isInUndoRedoMode() {
    return inUndoRedoMode;
  }

  /**
   * @return last UndoableEdit, or null if there is none
   */
  public UndoableEdit getLastEdit() {
    int i = edits.size();
    // Returns the newest edit by position, which may already be undone and is not necessarily the
    // one editToBeUndone returns.
    if (i > 0) { return edits.elementAt(i - 1); }
    return null;
  }

  /**
   * Remove UndoableEdit from manager
   * 
   * @param edit
   * @return isRemoved
   */
  public boolean removeEdit(UndoableEdit edit) {
    return edits.removeElement(edit);
  }

  /**
   * Is true when not adding UndoableEdits to manager
   * 
   * @return locked
   */
  public boolean isLocked() {
    return locked;
  }

  /**
   * Set flag locking out further edits
   * 
   * @param locked
   */
  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  /**
   * Customized version if compound edit contained in another compound edit, so
   * we don't get duplicate edits
   * 
   * @see javax.swing.undo.CompoundEdit#addEdit(javax.swing.undo.UndoableEdit)
   */
  @Override
  public synchronized boolean addEdit(UndoableEdit edit) {
    // While locked every edit is refused and false is returned, so callers may keep it elsewhere.
    if (isLocked()) { return false; }
    // Matching uses equals, so an edit already held, for example through a nested compound edit,
    // is not stored twice; true is still returned so the caller treats it as accepted.
    if (!edits.contains(edit)) {
      return super.addEdit(edit);
    } else {
      return true;
    }
  }

  // ///////////////////////////////////////////////////////////
  // Methods to support Undo/Redo list GUI
  // ///////////////////////////////////////////////////////////

  /**
   * List of all UndoableEdits being managed
   * 
   * @return edits list
   */
  public List<UndoableEdit> getEdits() {
    List<UndoableEdit> e = new ArrayList<UndoableEdit>();
    Enumeration en = edits.elements();
    while (en.hasMoreElements()) {
      e.add((UndoableEdit) en.nextElement());
    }
    return e;
  }

  /**
   * List of all UndoableEdits that can be undone
   * 
   * @return undo list
   */
  public List<UndoableEdit> getUndoList() {
    List<UndoableEdit> edits = getEdits();
    List<UndoableEdit> list = new ArrayList<UndoableEdit>();
    UndoableEdit currentEdit = editToBeUndone();
    if (currentEdit != null) {
      int i = edits.indexOf(currentEdit);
      // Walks back from the next edit to undo, counting only significant edits toward the limit of
      // 20, so insignificant ones between them are skipped, not counted.
      while (i >= 0 && list.size() < UNDO_REDO_LIST_SIZE) {
        UndoableEdit edit = (UndoableEdit) edits.get(i);
        if (edit.isSignificant()) {
          list.add(edit);
        }
        i--;
      }
    }
    return list;
  }

  /**
   * List of all UndoableEdit that can be redone
   * 
   * @return redo list
   */
  public List<UndoableEdit> getRedoList() {
    List<UndoableEdit> edits = getEdits();
    List<UndoableEdit> list = new ArrayList<UndoableEdit>();
    UndoableEdit currentEdit = editToBeRedone();
    if (currentEdit != null) {
      int i = edits.indexOf(currentEdit);
      // Walks forward from the next edit to redo; the first item in the list is the next one redo
      // will apply.
      while (i < edits.size() && list.size() < UNDO_REDO_LIST_SIZE) {
        UndoableEdit edit = (UndoableEdit) edits.get(i);
        if (edit.isSignificant()) {
          list.add(edit);
        }
        i++;
      }
    }
    return list;
  }

  /**
   * Model undoes to the selected UndoableEdit
   * 
   * @param edit
   */
  public void undoToEdit(UndoableEdit edit) {
    undoTo(edit);
  }

  /**
   * Model redoes to the selected UndoableEdit
   * 
   * @param edit
   */
  public void redoToEdit(UndoableEdit edit) {
    UndoableEdit nextEdit = editToBeRedone();
    // Redoes one step at a time until the given edit has been redone; if it is not ahead in the
    // list, every pending edit gets redone.
    while (nextEdit != null) {
      redo();
      // Identity comparison, so the exact instance from getRedoList must be passed.
      if (nextEdit == edit) {
        break;
      } else {
        nextEdit = editToBeRedone();
      }
    }
  }

}
