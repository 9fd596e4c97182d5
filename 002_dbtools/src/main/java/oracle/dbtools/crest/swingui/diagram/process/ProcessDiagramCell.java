/*
 * Diagram cell for a process: a double-click or the Properties item opens the property dialog, and
 * Delete goes through deleteProcess. The popup is built once, with Go To Diagram first and Copy,
 * Delete, Format and Send to Back only if the cell was editable at that moment. Each getPopupMenu
 * call then re-enables Go To Diagram and Copy from the process's current type, transformation task
 * and composite flag. getProcessObject must return a Process, since the menu and delete code cast
 * it.
 */
package oracle.dbtools.crest.swingui.diagram.process;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.diagram.Messages;
import oracle.dbtools.crest.swingui.process.TVProcess;
import oracle.ide.Ide;

public class ProcessDiagramCell
  extends DFDiagramCell
{
  private JPopupMenu menu;
  private JMenuItem miCopy;
  /**
   * Created with the cell but given its listener only when the menu is first built, so it carries
   * one listener.
   */
  private JMenuItem goToDiagram = new JMenuItem(Messages.getString("ProcessDiagramCell.GoToDiagram"));

  public ProcessDiagramCell(AbstractProcessObject processObject)
  {
    super(processObject);
  }
  
  public ProcessDiagramCell(AbstractProcessObject processObject, Map map)
  {
    super(processObject, map);
  }

  private void showProperty()
  {
    getProcessObject().showPropertyDialog();
  }

  @Override
  public void doubleClick()
  { 
    showProperty();
  }

  @Override
  public void showPopupMenu(Point point)
  {
    getPopupMenu().show(getDiagram(), point.x, point.y);
  }

  public JPopupMenu getPopupMenu()
  {
    if (menu == null)
    {
      menu = new JPopupMenu();
      goToDiagram.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          oracle.dbtools.crest.model.design.process.Process process = (oracle.dbtools.crest.model.design.process.Process)getProcessObject();
          // Type 1 opens the process's own diagram, type 2 opens its transformation task when one
          // exists, and other types do nothing.
          if (process.getType() == 1)
          {
            process.getDiagram().setMainViewVisible(true);
          }
          else if (process.getType() == 2 && process.getTransformationTask() !=null)
          {
            process.getTransformationTask().setMainViewVisible(true);
          }
        }
      });
      menu.add(goToDiagram);

     menu.addSeparator();
     
    // Checked only at first build; the menu is not rebuilt if editability changes later, and
    // miCopy stays null when the cell was not editable.
    if ( isEditable())
      {

      miCopy = menu.add(new AbstractAction(COPY)
      {
        public void actionPerformed(ActionEvent e)
        {
          // Replaces the copy buffer with the current selection, keeping only external agents,
          // processes and info stores and skipping any other selected object.
          getProcessObject().getAppView().clearCopiedObjects();
          selectedObjects = getTopView().getDesignPartView().getSelectedObjects();
          for (int i = 0; i < selectedObjects.length; i++)
          {
            if ( (selectedObjects[i] instanceof ExternalAgent) ||
                 (selectedObjects[i] instanceof oracle.dbtools.crest.model.design.process.Process) ||
                 (selectedObjects[i] instanceof InfoStore))
            {
              getProcessObject().getAppView().addCopiedObject( (DesignObject) selectedObjects[i]);
            }
          }
        }
      });
      
      menu.addSeparator();

      menu.add(new AbstractAction(DELETE)
      {
        public void actionPerformed(ActionEvent e)
        {
          deleteProcess();
        }
      });
      
      menu.addSeparator();

      menu.add(new AbstractAction(FORMAT)
      {
        public void actionPerformed(ActionEvent e)
        {
          ProcessDiagramCell.this.format();
        }
      });
      menu.addSeparator();

      menu.add(new AbstractAction(SEND_TO_BACK)
      {
        public void actionPerformed(ActionEvent e)
        {
          getTopView().sendToBack();
        }
      });
      menu.addSeparator();
      }
      menu.add(new AbstractAction(PROPERTIES)
      {
        public void actionPerformed(ActionEvent e)
        {
          showProperty();
        }
      });
    }
    
    oracle.dbtools.crest.model.design.process.Process process = (oracle.dbtools.crest.model.design.process.Process)getProcessObject();

    // Type 0 disables the item, type 2 enables it only with a transformation task, and any other
    // type enables it.
    if (process.getType() != 0)
    {
          if(process.getType() == 2)
          {
            if(process.getTransformationTask()!=null)
              goToDiagram.setEnabled(true);
             else
              goToDiagram.setEnabled(false);
          }
            else
          goToDiagram.setEnabled(true);
    }
    else
    {
      goToDiagram.setEnabled(false);
    }
    
    // the copy item only exists when the cell is editable
    if (miCopy != null)
      miCopy.setEnabled( !process.isComposite());
    return menu;
  }

  public void deleteProcess()
  {
    // Deletion goes ahead only when the process's design part is the same object as the current
    // view's design part; otherwise a message box on the IDE main window says it was not created
    // at this level.
    DesignPartView dpv = getDiagram().getAppView().getCurrentDPV();
    oracle.dbtools.crest.model.design.process.Process selProcess = (oracle.dbtools.crest.model.design.process.Process)getProcessObject();
    if (selProcess.getDesignPart() == dpv.getDesignPart())
    {
      // Logs the formatted delete message with the process name, then removes the top view, which
      // must be a TVProcess.
      ApplicationView.log(MessageFormat.format(Messages.getString("ProcessDiagramCell.DeleteProcess"),
                           selProcess.getName()));
      ( (TVProcess) getTopView()).remove(true);
    }
    else
    {
      JOptionPane.showMessageDialog(Ide.getMainWindow(),
                                    Messages.getString("ProcessDiagramCell.ProcessNotCreatedAtThisLevel"));
    }
  }

  public void deleteSelected()
  {
    // Delete requests from the diagram take the same design-part check as the popup's Delete item.
    deleteProcess();
  }
}
