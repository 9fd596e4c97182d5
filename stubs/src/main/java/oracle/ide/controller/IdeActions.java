// Stand-in for the host IDE framework: the host's standard actions (edit, file, search, tools).
package oracle.ide.controller;

import oracle.ide.Ide;

/**
 * Each getter looks up or creates the host command id for a fixed name and returns that id's
 * shared action with its label, also clearing its command class (save sets its own) and enabling
 * it.
 */
public class IdeActions
{
  private static IdeAction action(String name, String label)
  {
    return IdeAction.get(Ide.findOrCreateCmdID(name), null, label);
  }

  public static IdeAction getEditCopyAction()
  {
    return action("EditCopy", "Copy");
  }

  public static IdeAction getEditCutAction()
  {
    return action("EditCut", "Cut");
  }

  public static IdeAction getEditDeleteAction()
  {
    return action("EditDelete", "Delete");
  }

  public static IdeAction getEditPasteAction()
  {
    return action("EditPaste", "Paste");
  }

  public static IdeAction getEditPropertiesAction()
  {
    return action("EditProperties", "Properties");
  }

  public static IdeAction getEditRedoAction()
  {
    return action("EditRedo", "Redo");
  }

  public static IdeAction getEditSelectAllAction()
  {
    return action("EditSelectAll", "Select All");
  }

  public static IdeAction getEditUndoAction()
  {
    return action("EditUndo", "Undo");
  }

  public static IdeAction getFileReloadNodesAction()
  {
    return action("FileReloadNodes", "Reload Nodes");
  }

  public static IdeAction getFileSaveAction()
  {
    return IdeAction.get(Ide.findOrCreateCmdID("FileSave"), "oracle.ide.cmd.SaveCommand", "Save");
  }

  public static IdeAction getFileSaveAsAction()
  {
    return action("FileSaveAs", "Save As");
  }

  public static IdeAction getSearchFindAction()
  {
    return action("SearchFind", "Find");
  }

  public static IdeAction getSearchFindNextAction()
  {
    return action("SearchFindNext", "Find Next");
  }

  public static IdeAction getSearchFindPreviousAction()
  {
    return action("SearchFindPrevious", "Find Previous");
  }

  public static IdeAction getSearchIncrementalFindBackwardAction()
  {
    return action("SearchIncrementalFindBackward", "Incremental Find Backward");
  }

  public static IdeAction getSearchIncrementalFindForwardAction()
  {
    return action("SearchIncrementalFindForward", "Incremental Find Forward");
  }

  public static IdeAction getSearchReplaceAction()
  {
    return action("SearchReplace", "Replace");
  }

  public static IdeAction getToolsPreferencesAction()
  {
    return action("ToolsPreferences", "Preferences");
  }
}
