/*
 * Diagram cell for a note: it stores the note's name as its cell value, opens the note's property
 * dialog on a double-click, and builds a context menu offering delete, format and properties.
 * Deleting logs a message, posts a removal edit to the note's design part and then removes the
 * note, and deleteSelected takes the same path.
 */
package oracle.dbtools.crest.swingui.diagram.graph;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.diagram.Messages;

public class NoteDiagramCell extends DefaultDiagramCell
{
    private JPopupMenu menu;
  private Note note;

  public NoteDiagramCell(Note note)
  {
    // Starts from a new empty attribute map obtained from DiagramConstants.
    this(note, DiagramConstants.createMap());
  }

  /**
   * The attributes must be set first, because the note name is then written as the value into
   * getAttributes().
   */
  public NoteDiagramCell(Note note, Map atts)
  {
    this.note = note;
      setAttributes(atts);
    DiagramConstants.setValue(getAttributes(), note.getName());
  }

  private void showProperty()
  {
      getNote().showPropertyDialog();
  }

  public void doubleClick()
  {
    showProperty();
  }

    public void showPopupMenu(Point point)
    {
      getPopupMenu().show(getDiagram(), point.x, point.y);
    }

  /**
   * Builds a new menu on every call and replaces the menu field. Delete and format appear only
   * when the cell is editable. With more than one object selected in the design-part view, the
   * delete entry covers the whole selection instead of this note alone. Properties is always
   * offered.
   */
  public JPopupMenu getPopupMenu()
  {
      menu = new JPopupMenu();
      if (isEditable())
      {
          selectedObjects = getTopView().getDesignPartView().getSelectedObjects();
          if (selectedObjects.length > 1)
          {
              menu.add(new AbstractAction(DELETE_OBJECTS)
              {
                  public void actionPerformed(ActionEvent actionevent)
                  {
                      // Reads the selectedObjects field when the entry is clicked, so a later
                      // getPopupMenu call that refreshes the field changes which objects this
                      // entry deletes.
                      deleteObjects(selectedObjects, getDiagram().getAppView());
                  }
              });
          }
          else
          {
              menu.add(new AbstractAction(DELETE)
              {
                  public void actionPerformed(ActionEvent actionevent)
                  {
                      deleteNote();
                  }
              });
          }

              menu.addSeparator();
      menu.add(new AbstractAction(FORMAT)
      {
          public void actionPerformed(ActionEvent actionevent)
          {
              format();
          }
      });
          menu.addSeparator();
      }
      menu.add(new AbstractAction(PROPERTIES)
      {
          public void actionPerformed(ActionEvent actionevent)
          {
              showProperty();
          }
      });
      return menu;
  }

  public Note getNote()
  {
    return note;
  }

  /**
   * The log text is the localized pattern with the note name filled in. The removal edit is posted
   * to the design part first, and only then is the note removed.
   */
  public void deleteNote()
  {
      Note _note = getNote();
      ApplicationView.log(MessageFormat.format(Messages.getString("NoteDiagramCell.DeleteNote"), _note.getName()));
      _note.getDesignPart().postNoteRemoveEdit(_note);
      _note.remove();

  }
    public void deleteSelected()
    {
        deleteNote();
    }

}
