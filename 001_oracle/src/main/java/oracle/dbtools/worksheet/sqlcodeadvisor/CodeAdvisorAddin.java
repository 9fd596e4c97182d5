/*
 * Hooks the code advisor into the IDE at start-up. Each new worksheet gets its own CodeAdvisor
 * through a registered worksheet plugin factory. A dockable factory named "CodeAdvisor" places the
 * single advice pane next to the IDE log window.
 */
package oracle.dbtools.worksheet.sqlcodeadvisor;

import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.editors.WorksheetEditorPluginRegistry;
import oracle.dbtools.raptor.editors.WorksheetEditorPluginsFactory;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.docking.DockStation;
import oracle.ide.docking.Dockable;
import oracle.ide.docking.DockableFactory;
import oracle.ide.docking.DockingParam;
import oracle.ide.layout.ViewId;
import oracle.ide.log.LogManager;
import oracle.javatools.editor.plugins.EditorPlugin;

public class CodeAdvisorAddin implements Addin
{
  public void initialize()
  {
    WorksheetEditorPluginsFactory factory = new WorksheetEditorPluginsFactory()
    {
      public List<? extends EditorPlugin> createWorksheetPlugins(Context context)
      {
        // A new instance per worksheet keeps edit tracking, timer and connection state separate
        // for each editor.
        return Collections.singletonList(new CodeAdvisor());
      }
    };
    
    WorksheetEditorPluginRegistry.registerFactory(factory);
    
    // register the dockable window
    
    DockStation.getDockStation().registerDockableFactory("CodeAdvisor", new DockableFactory()
     {
       public void install ()
       {
         DockingParam params = new DockingParam();
         params.setPosition(LogManager.getIdeLogWindow(), 4, 3);
         DockStation.getDockStation().dock (CodeAdvisorPane.getInstance(), params);
       }

       public Dockable getDockable(ViewId viewId)
       {
         // Only the pane's own view id resolves; any other id gets null.
         return(viewId.equals(CodeAdvisorPane.VIEW_ID)? CodeAdvisorPane.getInstance() : null);
       }
     });
  }
}
