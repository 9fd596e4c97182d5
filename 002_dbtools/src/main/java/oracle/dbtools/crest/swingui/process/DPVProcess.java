/*
 * Builds and runs the Swing view of one process (data flow) diagram: it turns model objects into
 * top views, registers them as local objects of the diagram's DataFlowDesign, and assembles the
 * diagram's popup menu. The constructor links a ControllerProcess to this view and subscribes to
 * the design part's process model, so the design part must be a DataFlowDesign. createTopViewFor
 * and createTopViewForGlobal map each model type to its view class, but the first creates agent
 * and info store views only while this diagram is current and nothing is loading. getPopupMenu
 * rebuilds its menu item fields on each call and then syncs their check state with the current
 * display settings.
 */
package oracle.dbtools.crest.swingui.process;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import oracle.dbtools.crest.fcp.DataModelerAddin;
import oracle.dbtools.crest.model.design.DesignObject;
import oracle.dbtools.crest.model.design.DesignPart;
import oracle.dbtools.crest.model.design.DiagramView;
import oracle.dbtools.crest.model.design.Label;
import oracle.dbtools.crest.model.design.Legend;
import oracle.dbtools.crest.model.design.Note;
import oracle.dbtools.crest.model.design.process.AbstractProcessObject;
import oracle.dbtools.crest.model.design.process.DataFlowDesign;
import oracle.dbtools.crest.model.design.process.ExternalAgent;
import oracle.dbtools.crest.model.design.process.Flow;
import oracle.dbtools.crest.model.design.process.InfoStore;
import oracle.dbtools.crest.model.design.process.Process;
import oracle.dbtools.crest.swingui.AbstractController;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.swingui.ContainerView;
import oracle.dbtools.crest.swingui.DesignPartView;
import oracle.dbtools.crest.swingui.MenuUtils;
import oracle.dbtools.crest.swingui.TVDiagramView;
import oracle.dbtools.crest.swingui.TVLabel;
import oracle.dbtools.crest.swingui.TVLegend;
import oracle.dbtools.crest.swingui.TVNote;
import oracle.dbtools.crest.swingui.TopView;

public class DPVProcess extends DesignPartView {
    // standard size used for objects
    private static final Dimension TOPVIEW_SIZE = new Dimension(280, 320);
    /**
     * Created in the constructor and returned by getController; the paste action goes through it.
     */
    private ControllerProcess controller;
    // the popup menu
    private JPopupMenu   menu;
    /**
     * Created again on each getPopupMenu call when the diagram is editable, and enabled only when
     * canPaste reports true.
     */
    private JMenuItem    miPaste;
    // checkbox
    private JCheckBoxMenuItem miAutoRoute;
    // menu item to go to the parent diagram
    private JCheckBoxMenuItem miGoToParent;

    // checkbox
    private JCheckBoxMenuItem miShowGrid;

    // submenu
    private JMenu            detailsMenu;

    /**
     * Set by getDetailsMenu; getPopupMenu reads this and miNameOnly in its final editable block,
     * so the details submenu must be built before that block runs.
     */
    private JCheckBoxMenuItem miAllDetails;
    private JCheckBoxMenuItem miNameOnly;
    // checkbox
    private JCheckBoxMenuItem miShowLegend;
    // checkbox
    private JCheckBoxMenuItem miShowLabels;

    // if there is diagram to come back from
    private DataFlowDesign parentDFD;

    /**
     * Disabled when created and enabled again at the end of getPopupMenu, in the editable branch
     * only.
     */
    private JMenuItem miDiagramColor;
    
    
    
    /**
     * The cast below throws ClassCastException unless designPart is a DataFlowDesign; after it
     * succeeds, this view listens to that design's process model.
     */
    public DPVProcess(ApplicationView aView,DesignPart designPart) {
        super(aView,designPart);
        this.controller = new ControllerProcess(aView);
        this.controller.setName("Process");
        // Links the controller back to this view so its actions work on this diagram.
        this.controller.setDesignPartView(this);
        ((DataFlowDesign)designPart).getProcessModel().addDesignPartListener(this);     
    }

    /**
     * Creates a new view of the given element.
     */
    public TopView createViewFor(DesignObject o) {
        // Delegates to createTopViewFor, so the current-diagram and loading check on agents and
        // info stores applies here too.
        return createTopViewFor(o);
    }

    public AbstractController getController() {
        return this.controller;
    }

    /**
     * Parameter o is not read: the result depends only on whether this is the application's
     * current diagram view and whether the application is loading.
     */
    private boolean canCreateViewForGlobalObject(DesignObject o) {
        return getApplicationView().getCurrentDPV() == this && !ApplicationView.loading;
    }


    /**
     * Reuses the first existing view of o in this diagram if there is one; otherwise it makes a
     * new view for agents, info stores, flows and processes, and other types give null. Any
     * resulting view, reused or new, is bound to o, put in modelToView, added to this component
     * and registered with the design part. The cast throws unless o is an AbstractProcessObject.
     */
    public TopView createViewSynonim(DesignObject o) {
        TopView res = ((AbstractProcessObject)o).getFirstViewForDPV(this); 
        if (res == null) {
            if(o instanceof ExternalAgent){
                res = new TVAgent(this.getApplicationView(), this);
            }
            else if(o instanceof InfoStore){
                res = new TVInfoStore(this.getApplicationView(), this);
            }
            else if(o instanceof Flow){
                res = new TVFlow(this.getApplicationView(), this);
            }
            else if(o instanceof Process){
                res = new TVProcess(this.getApplicationView(), this);
            }
        }
        if (res != null) {
            res.setModel(o);
            this.modelToView.put(o, res);
            this.add(res);
            ((DataFlowDesign)getDesignPart()).registerLocalObject(res);
        }
        return res;
    }

    /**
     * Adds tv to the DataFlowDesign's local objects; createTopViewFor and createTopViewForGlobal
     * use this for the views that reach their common tail.
     */
    public void registerForTreemodel(TopView tv){
        ((DataFlowDesign)getDesignPart()).registerLocalObject(tv);
    }

    /**
     * Null views are ignored; otherwise tv is removed from the design's local objects first and
     * then unregistered as a top view of this diagram.
     */
    public void unregisterFromTreemodel(TopView tv){
        if(tv != null){
            ((DataFlowDesign)getDesignPart()).unRegisterLocalObject(tv);
            unregisterTopView(tv);
        }
    }

    /**
     * Both arguments are ignored: the new view reuses this view's application view and design
     * part.
     */
    public DesignPartView createSubordinateView(ApplicationView aView, DesignPart aDesignPart) {
        return new DPVProcess(this.getApplicationView(), this.getDesignPart());
    }

    /**
     * Creates a new top view for the given element.
     *
     * @param o the element to make the top view for.
     * @return the created top view; <tt>null</tt> if none is created.
     */
    public TopView createTopViewFor(DesignObject o) {
        // Note and Legend views return early with no sizing, registration or dirty flag. Agents
        // and info stores are registered inline and also return early. Processes, flows, diagram
        // views and labels fall through to the common tail. For example, an ExternalAgent passed
        // while another diagram is current, or during loading, matches no branch and yields null.
        TopView tv = null;
        if (o instanceof Process) {
            TVProcess process = new TVProcess(this.getApplicationView(), this);
            process.setModel(o);
            tv = process;
        } else if(o instanceof Note){
            TVNote note = new TVNote(this.getApplicationView(), this);
            note.setModel(o);
            return note;
        } else if (o instanceof Legend) {
            TVLegend legend = new TVLegend(this.getApplicationView(), this);
            legend.setModel(o);
            return legend;
        } else if(o instanceof ExternalAgent && canCreateViewForGlobalObject(o)){
            TVAgent agent = new TVAgent(this.getApplicationView(), this);
            agent.setModel(o);
            ((DataFlowDesign)getDesignPart()).registerLocalObject(agent);
            return agent;
        } else if(o instanceof InfoStore && canCreateViewForGlobalObject(o)){
            TVInfoStore infoStore = new TVInfoStore(this.getApplicationView(), this);
            infoStore.setModel(o);
            ((DataFlowDesign)getDesignPart()).registerLocalObject(infoStore);
            return infoStore;
        } else if(o instanceof Flow){
            TVFlow flow = new TVFlow(this.getApplicationView(), this);
            flow.setModel(o);
            tv = flow;
        } else if (o instanceof DiagramView) {
            TVDiagramView viewDiagram = new TVDiagramView(this.getApplicationView(), this);
            viewDiagram.setModel(o);
            tv = viewDiagram;
        } else if (o instanceof Label) {
            TVLabel label = new TVLabel(this.getApplicationView(), this);
            label.setModel(o);
            tv = label;
        }

        if (tv == null)
            return null;
        
        // Every view that reaches this tail starts at 280 by 320.
        tv.setSize(new Dimension(TOPVIEW_SIZE));
        registerForTreemodel(tv);
        // Only the process, flow, diagram view and label paths mark the diagram changed; the early
        // returns above do not.
        setDirty(true);
        return tv;
    }

    /**
     * Creates a new top view for the given element without checking the
     * current diagram.
     *
     * @param o the element to make the top view for.
     * @return the created top view; <tt>null</tt> if none is created.
     */
    public TopView createTopViewForGlobal(DesignObject o) {
        // Differs from createTopViewFor in three ways: agents and info stores are created whatever
        // the current diagram or loading state, Legend objects give null, and the diagram is never
        // marked dirty.
        TopView tv = null;
        if (o instanceof Process) {
            TVProcess process = new TVProcess(this.getApplicationView(), this);
            process.setModel(o);
            tv = process;
        } else if(o instanceof Note){
            TVNote note = new TVNote(this.getApplicationView(), this);
            note.setModel(o);
            return note;
        } else if(o instanceof ExternalAgent){
            TVAgent agent = new TVAgent(this.getApplicationView(), this);
            agent.setModel(o);
            ((DataFlowDesign)getDesignPart()).registerLocalObject(agent);
            return agent;
        } else if(o instanceof InfoStore){
            TVInfoStore infoStore = new TVInfoStore(this.getApplicationView(), this);
            infoStore.setModel(o);
            ((DataFlowDesign)getDesignPart()).registerLocalObject(infoStore);
            return infoStore;
        } else if(o instanceof Flow){
            TVFlow flow = new TVFlow(this.getApplicationView(), this);
            flow.setModel(o);
            tv = flow;
        } else if (o instanceof DiagramView) {
            TVDiagramView viewDiagram = new TVDiagramView(this.getApplicationView(), this);
            viewDiagram.setModel(o);
            tv = viewDiagram;
        } else if (o instanceof Label) {
            TVLabel label = new TVLabel(this.getApplicationView(), this);
            label.setModel(o);
            tv = label;
        }
        if (tv == null)
            return null;
        tv.setSize(new Dimension(TOPVIEW_SIZE));
        registerForTreemodel(tv);
        return tv;
    }

    public JPopupMenu getPopupMenu() {
        
        // Each call builds a new popup with new item fields, which replace the items and listeners
        // of any earlier menu.
        menu = new JPopupMenu();
        
        if (isEditable()) {
            addUndoRedo(menu);
            menu.addSeparator();
            DesignPart dp = getDesignPart();
            // Cleared before the lookup so the go-to-parent item appears only when the current
            // design reports a parent design.
            parentDFD = null;
            
            if(dp instanceof DataFlowDesign)
                parentDFD = ((DataFlowDesign)dp).getParentDataFlowdesign();
            if(parentDFD != null){
                miGoToParent = new JCheckBoxMenuItem(MI_GO_TO_PARENT);
                miGoToParent.addActionListener(new ActionListener(){
                    public void actionPerformed(ActionEvent e) {
                        // Shows the parent diagram's main view, then looks up the first view of
                        // this design's process in that main view and selects it as a container.
                        // The cast assumes that view is a ContainerView.
                        parentDFD.setMainViewVisible(true);
                        Process parentProcess = ((DataFlowDesign)getDesignPart()).getProcess();
                        if(parentProcess != null){
                            TopView tv = parentProcess.getFirstViewForDPV(parentDFD.getMainView());
                            if(tv != null){
                                ((ContainerView)tv).setCurrentSelectionToContainer();
                            }
                        }
                     }
                   }); // end of addActionListener   
                menu.add(miGoToParent);
                menu.addSeparator();
            }                    
            miAutoRoute = new JCheckBoxMenuItem(MI_AUTO_ROUTE);
            miAutoRoute.addActionListener(new ActionListener() {
                // toggle autoroute on objects
                public void actionPerformed(ActionEvent e) {
                    // Flips the current auto-route setting, then has the workspace apply the
                    // changed settings.
                    setAutoRoute(!isAutoRoute());
                    getWorkSpace().updateSettings();
                }
                }); // end of addActionListener   

            menu.add(miAutoRoute);
            menu.addSeparator();
            miPaste = menu.add(new AbstractAction(MI_PASTE) {
                public void actionPerformed(ActionEvent e) {
                    // Pastes at pt, a location field inherited from the superclass.
                    getController().paste(pt);
                    }
            });  
            menu.addSeparator();
            menu.add(getStraightenLinesItem());
            menu.addSeparator();
            menu.add(getDetailsMenu());
            menu.addSeparator();
            
            miDiagramColor = menu.add(new AbstractAction(MI_DIAGRAM_COLOR) {
                public void actionPerformed(ActionEvent e) {
                    changeDiagramColor();
                }
            });
            // Stays disabled while the menu is assembled and is enabled in the final editable
            // block.
            miDiagramColor.setEnabled(false);
            menu.addSeparator();
        }        
        
        // The entries from here on are added whether or not the diagram is editable.
        menu.add(getGoToDiagramMenu());
        menu.addSeparator();        
        menu.add(getShowMenu());
        menu.addSeparator();        
        menu.add(DataModelerAddin.findOrCreateVersioningMenu(menu));  
        menu.addSeparator();
         menu.add(new AbstractAction(MI_PROPERTIES) {
            public void actionPerformed(ActionEvent e) {
                getDesignPart().showPropertyDialog();
            }
        });
          
        // Guarded because miAutoRoute, miPaste and miDiagramColor are created only in the first
        // editable block, and miAllDetails and miNameOnly only through getDetailsMenu inside it.
        // Without the guard these fields could be null or belong to an earlier menu.
        if (isEditable()) {
            miAutoRoute.setSelected(isAutoRoute());
            miPaste.setEnabled(canPaste());
            miAllDetails.setSelected(showAllDetails());
            miNameOnly.setSelected(isShowNamesOnly());        
            miDiagramColor.setEnabled(true);
        }
        
        return menu;
    }

    public JMenu getShowMenu() {

        // The label and mnemonic key both come from the same MI_SHOW string through MenuUtils.
        JMenu menuShow = new JMenu(MenuUtils.getMnemonicStr(MI_SHOW));
        menuShow.setMnemonic(MenuUtils.getMnemonicKey(MI_SHOW));   

        miShowGrid = new JCheckBoxMenuItem(MI_SHOW_GRID);
        miShowGrid.addActionListener(new ActionListener() {
            //
            // show/hide grid
            //
            public void actionPerformed(ActionEvent e) {
                // Each show toggle inverts the current setting instead of reading the check box
                // state, so the check mark and the setting stay consistent only while they agree.
                setShowGrid(!showGrid());
            }
        }); // end of addActionListener   
        
        menuShow.add(miShowGrid);
        menuShow.addSeparator();
        miShowLabels = new JCheckBoxMenuItem(MI_SHOW_LABELS);
        miShowLabels.addActionListener(new ActionListener() {
            //
            // show/hide labels
            //
            public void actionPerformed(ActionEvent e) {
                setShowLabels(!showLabels());
            }
        }); // end of addActionListener   
        
        menuShow.add(miShowLabels);        
        menuShow.addSeparator();
        miShowLegend = new JCheckBoxMenuItem(MI_SHOW_LEGEND);
        miShowLegend.addActionListener(new ActionListener() {
            //
            // show/hide legend
            //
            public void actionPerformed(ActionEvent e) {
                setShowLegend(!showLegend());
            }
        }); // end of addActionListener   

       menuShow.add(miShowLegend);        

        // The check state is synced after the listeners are attached. setSelected fires no
        // ActionEvent, so this does not trigger the toggles.
        miShowGrid.setSelected(showGrid());
        miShowLabels.setSelected(showLabels());
        miShowLegend.setSelected(showLegend());

        return menuShow;
    }

    /**
     * The two check items act as a pair. Each handler turns its own mode on and the other off,
     * turns off elements, datatype and keys, and then invalidates and repaints the workspace.
     */
    public JMenu getDetailsMenu() {
        // details menu
        detailsMenu = new JMenu(MenuUtils.getMnemonicStr(MI_DETAILS));
        detailsMenu.setMnemonic(MenuUtils.getMnemonicKey(MI_DETAILS));        
        miAllDetails = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_ALL_DETAILS));
        miAllDetails.setMnemonic(MenuUtils.getMnemonicKey(MI_ALL_DETAILS)); 
        miNameOnly = new JCheckBoxMenuItem(MenuUtils.getMnemonicStr(MI_NAMES_ONLY));
        miNameOnly.setMnemonic(MenuUtils.getMnemonicKey(MI_NAMES_ONLY)); 

        // toggle all details
        miAllDetails.addActionListener(new ActionListener() {
            // all details on, don't show keys, datatype or elements
            public void actionPerformed(ActionEvent e) {
                 setShowAllDetails(true);                 
                 setShowNamesOnly(false);

                 setShowElements(false);                
                 setShowDatatype(false);
                 setShowKeys(false);

                 // Marks the workspace layout invalid and repaints it, so shapes are redrawn at
                 // the new detail level.
                 getWorkSpace().invalidate();
                 getWorkSpace().repaint();
            }
        }); // end of addActionListener   

        // add the miItem to the details menu
        detailsMenu.add(miAllDetails);
        detailsMenu.addSeparator();
        
        miNameOnly.addActionListener(new ActionListener() {
            // only names on, don't show elements, datatype or keys
            public void actionPerformed(ActionEvent e) {
                setShowNamesOnly(true);
                setShowAllDetails(false); 

                setShowNamesOnly(true);
                setShowElements(false);
                
                setShowDatatype(false);
                setShowKeys(false);

                getWorkSpace().invalidate();
                getWorkSpace().repaint();

            }
        }); // end of addActionListener   


        // add the miItem to the details menu
        detailsMenu.add(miNameOnly);

        // set the check boxes
        miAllDetails.setSelected(showAllDetails());
        // Reflects the current settings each time the submenu is rebuilt. Because both items come
        // from independent flags, either, both or neither may appear checked.
        miNameOnly.setSelected(isShowNamesOnly());

        // return the details menu
        return detailsMenu;
    }

    public boolean isStorable() {
        return false;
    }

}
