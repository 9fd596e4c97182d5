/*
 * Shows a modal dialog for updating a scheduler program, with a ProgramPropertyPanel built in
 * UPDATE mode as its content. The panel is wired to the model and controller the caller passes in.
 * The title, icon path and help topic all come from fixed resource keys.
 */
package oracle.dbtools.scheduler.dialogs.program;

import java.awt.Frame;
import java.awt.Toolkit;
import java.net.URL;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.PanelType;
import oracle.dbtools.scheduler.panels.program.ProgramPropertyPanel;
import oracle.dbtools.scheduler.panels.program.ProgramPropertyPanelController;
import oracle.dbtools.scheduler.panels.program.ProgramPropertyPanelModel;
import oracle.ide.help.HelpSystem;

public class ProgramEditorDialog extends JEWTDialog
{
  private ProgramPropertyPanel programPropertyPanel;
  private ProgramPropertyPanelModel model;
  private ProgramPropertyPanelController controller;

  public ProgramEditorDialog(Frame parent, ProgramPropertyPanelModel model, ProgramPropertyPanelController controller)
  {
    super(parent, SchedulerArb.getString("PROGRAMUPDATEDIALOG_TITLE"));
    this.model = model;
    this.controller = controller;
    // UPDATE selects the update form of the panel, and the caller's own model and controller
    // objects are handed on to it.
    programPropertyPanel = new ProgramPropertyPanel(PanelType.UPDATE, model, controller);
    setContent(programPropertyPanel);

    URL url =
      ProgramEditorDialog.class.getResource(SchedulerArb.getString("PROGRAMUPDATEDIALOG_PRODUCT_ICON"));
    setIconImage(Toolkit.getDefaultToolkit().getImage(url));
    setModal(true);
    // OK, Cancel and Help buttons
    setButtonMask(7);
    // The help topic is registered on the panel rather than on the dialog.
    HelpSystem.getHelpSystem().registerTopic(programPropertyPanel, "f1_updateProgramDialog_html");
    this.setPreferredSize(800,640);
  }
}
