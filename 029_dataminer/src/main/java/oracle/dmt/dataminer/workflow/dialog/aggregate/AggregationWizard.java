/*
 * Builds and runs a four-step wizard (functions, columns, sub group-by, output names) that edits
 * an aggregation node, then writes the chosen aggregation elements back into the node data.
 * runWizard builds the FSM, wizard model and dialog inside a runnable run under a cancelable
 * ProgressBar. It waits for that runnable, returns false if the user cancelled, and otherwise
 * attaches a commit listener and shows the dialog. When the wizard commits, the listener closes
 * the model and calls commit, which either sets the elements directly or, when _fromPI is true,
 * records an undoable property change inside a command transaction and revalidates the node. The
 * fields assigned in runWizard are read by initWizardModel, by the step constructor arguments and
 * by commit, so runWizard must run before commit.
 */
package oracle.dmt.dataminer.workflow.dialog.aggregate;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;

import oracle.bali.ewt.wizard.WizardDialog;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.dmt.dataminer.workflow.OdmrSDMUndoFilter;
import oracle.dmt.dataminer.workflow.dialog.WorkflowDialogLrb;
import oracle.dmt.dataminer.workflow.inspect.Property;
import oracle.dmt.dataminer.workflow.model.AbstractDataNode;
import oracle.dmt.dataminer.workflow.model.AggregationNode;
import oracle.dmt.dataminer.workflow.model.DataProvider;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElementType;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationElements;
import oracle.dmt.dataminer.workflow.xmlschema.AggregationNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.GroupingElementType;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.dialogs.ProgressBar;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.panels.ApplyEvent;
import oracle.ide.panels.CommitListener;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.Namespace;
import oracle.ide.wizard.FSM;
import oracle.ide.wizard.FSMBuilder;
import oracle.ide.wizard.FSMInvalidException;
import oracle.ide.wizard.FSMWizard;
import oracle.ide.wizard.Step;
import oracle.javatools.dialogs.ExceptionDialog;

public class AggregationWizard  {
    
    
    // Constants for the states of the FSM.
    protected final static String STATE_FUNCTIONS = "functions";
    /**
     * The start state reuses the functions step and moves on to STATE_COLUMNS, so the visible
     * order is functions, columns, sub group-by, output.
     */
    protected final static String STATE_COLUMNS = "columns";
    protected final static String STATE_SUB_GROUP_BY = "subGroupBy";
    protected final static String STATE_OUTPUT = "output";


    /**
     * Each page's dirty key is its state name plus this suffix, for example "columns" becomes
     * "columnsDirty"; the functions page returns KEY_FUNCTIONS_PAGE_DIRTY from getPageDirtyKey.
     */
    protected final static String dirty = "Dirty";    
    protected final static String KEY_FUNCTIONS_PAGE_DIRTY    = "functions"+dirty;
    protected final static String KEY_COLUMNS_PAGE_DIRTY  = "columns"+dirty;
    protected final static String KEY_SUB_GROUP_BY_PAGE_DIRTY = "subGroupBy"+dirty;
    protected final static String KEY_OUTPUT_PAGE_DIRTY = "output"+dirty;

    /**
     * Loaded once per wizard instance from the resource name in WorkflowDialogLrb and later handed
     * to the FSMWizard through updateImage.
     */
    private final ImageIcon WIZARD_IMAGE = UIResourceHelper.getImageIcon(this.getClass(), 
                                                                         WorkflowDialogLrb.get("WIZARD_IMAGE"));
    protected Context _context;
    protected AggregationWizardModel _wizModel;
    protected Component _parent;
    private AggregationNode _thisNode; 
    private AggregationNodeType _nodedata;
    private AbstractDataNode _parentNode;
    private ProgressBar progressBar;
    /**
     * Chooses the commit path: true goes through an undoable transaction and node validation,
     * false writes the elements straight into _nodedata. runWizard overwrites this default on
     * every call.
     */
    private boolean _fromPI = true;
    
    /**
     * Init the Wizard Model
     */
    protected void initWizardModel() {
        // Reads _parent, _context, _nodedata and _parentNode, so it only gets the caller's values
        // after runWizard's task has assigned those fields.
        this._wizModel = new AggregationWizardModel(_parent, _context, _nodedata, _parentNode);
    }
    
    /**
     * Makes a new AttributeType for each input, copying only name, data type, alias, annotation
     * and status, so a page can change its list without touching the parent node's attribute
     * objects. It is called once per step, so the columns and sub group-by steps each get their
     * own list.
     */
    private List<AttributeType> getColumnDetails(List<AttributeType> inputAttributes){
        
        List<AttributeType> outputAttributes = new ArrayList<AttributeType>(inputAttributes.size());
        for(AttributeType att : inputAttributes) {
            AttributeType newAtt = new AttributeType();
            newAtt.setName(att.getName());
            newAtt.setDataType(att.getDataType());
            newAtt.setAlias(att.getAlias());
            newAtt.setAnnotation(att.getAnnotation());
            newAtt.setStatus(att.getStatus());
            outputAttributes.add(newAtt);
        }
        return outputAttributes;
    }
        
    /**
     * Run the Aggregate Wizard for the given node data.
     * @param parent
     * @param context
     * @return the result of the wizard dialog, or false if it was cancelled or failed
     */
    public boolean runWizard(final Component parent, final Context context,
                             final AggregationNode thisNode,
                             final AggregationNodeType nodedata,
                             final AbstractDataNode parentNode,
                             final boolean fromPI) {
        // Any exception while building or showing the wizard is printed and turned into a false
        // result below.
        try {
            // A local class lets the progress-bar runnable keep the built wizard and dialog so the
            // calling code can fetch them after waitUntilDone returns.
            class CreateWizardTask implements Runnable {
                
                private WizardDialog wd; 
                private FSMWizard w;
                
                public FSMWizard getWizard(){
                    return this.w;
                }
                
                public WizardDialog getWizardDialog(){
                    return this.wd;
                }
                
                @Override
                public void run() {                      
                       // These assignments come first because initWizardModel and the step
                       // constructor arguments below read the fields.
                       AggregationWizard.this._context = context;
                       AggregationWizard.this._parent = parent;
                       AggregationWizard.this._thisNode = thisNode;
                       AggregationWizard.this._nodedata = nodedata;
                       AggregationWizard.this._parentNode = parentNode;
                       AggregationWizard.this._fromPI = fromPI;
                       AggregationWizard.this.initWizardModel();
                       FSMBuilder builder = new FSMBuilder();
                                 
                       // Built with only a title, a page class and a string, so the page is made
                       // through its no-argument constructor; the same string is passed to all
                       // four steps.
                       Step functionsStep = new Step(AggregateDialogsLrb.get("AGGREGATE_WIZ_FUNCTIONS_TITLE"), 
                                     AggregationWizardFunctionsPage.class,
                                     "aggregation_wiz_functions");
                       builder.newStartState(functionsStep, STATE_COLUMNS);
                       builder.newState(STATE_FUNCTIONS,functionsStep,STATE_COLUMNS);
                                        
                       // The Class array must match the Object array element by element to select
                       // the page constructor: context, a copied attribute list, a new empty
                       // GroupingElementType and true.
                       Step columnsStep = new Step(
                                         AggregateDialogsLrb.get("AGGREGATE_WIZ_COLUMNS_TITLE"),
                                         AggregateEditAttributesPanel.class,
                                         new Class[]{Context.class, List.class, GroupingElementType.class, Boolean.class}, 
                                            new Object[]{
                                                    AggregationWizard.this._context,
                                                    getColumnDetails(AggregationWizard.this._parentNode.getAttributes().getAttribute()),
                                                    new GroupingElementType(),
                                                    true },
                                         "aggregation_wiz_functions");
                       
                       builder.newState(STATE_COLUMNS, columnsStep,
                                        STATE_SUB_GROUP_BY);
                      
                       // Unlike the columns step, this page gets the node's existing grouping
                       // element and the parent node in its role as DataProvider, plus a fresh
                       // AggregationElementType.
                       Step subGroupByStep = new Step(
                                         AggregateDialogsLrb.get("AGGREGATE_WIZ_SUB_GROUP_BY_TITLE"),
                                         AggregateEditMainPanel.class,
                                         new Class[]{Context.class, DataProvider.class, AggregationElementType.class, 
                                                     GroupingElementType.class, List.class, Boolean.class}, 
                                            new Object[]{
                                                    AggregationWizard.this._context,
                                                    AggregationWizard.this._parentNode,
                                                    new AggregationElementType(),
                                                    AggregationWizard.this._nodedata.getGroupingElement(),
                                                    getColumnDetails(AggregationWizard.this._parentNode.getAttributes().getAttribute()),
                                                    true},
                                        "aggregation_wiz_functions");
                        builder.newState(STATE_SUB_GROUP_BY, subGroupByStep,
                                        STATE_OUTPUT);
                      
                        Step outStep = new Step(
                                         AggregateDialogsLrb.get("AGGREGATE_WIZ_OUT_NAMES_TITLE"),
                                         AggregationWizardOutputNamesPage.class,
                                        "aggregation_wiz_functions");
                        
                        // The output-names step is the only final state, so the wizard can only
                        // finish from there.
                        builder.newFinalState(STATE_OUTPUT,outStep);                      
                       
                       try {
                            // getFSM throws FSMInvalidException when the states do not form a
                            // valid machine; in that case an error dialog is shown and w and wd
                            // stay null.
                            FSM fsm = builder.getFSM();  
                            Namespace nspace = new Namespace();
                            // The model travels with the wizard inside its Namespace under the key
                            // "wizardModel".
                            nspace.put("wizardModel", AggregationWizard.this._wizModel);
                            this.w = new FSMWizard(fsm, nspace);
                            // Giving the model the wizard lets pages reach it; the functions page
                            // uses this to call setMustFinish on entry.
                            AggregationWizard.this._wizModel.setWizard(this.w);
                            this.w.setWelcomePageAdded(false);
                            this.w.setFinishPageAdded(false);
                            this.w.setWizardTitle(AggregateDialogsLrb.get("AGGREGATE_WIZ_NAME"));
                            this.w.setShowStepNumber(true);
                            this.w.updateImage(WIZARD_IMAGE.getImage());
                            this.w.setDefaultWizardSize(1);
                            this.w.setMustFinish(true); 
                            // The dialog is parented to the nearest ancestor Dialog of the
                            // caller's component and falls back to the ancestor Frame when there
                            // is none.
                            Dialog dialog = DialogUtil.getAncestorDialog(parent);
                            if (dialog != null) {
                                wd= this.w.getDialog(dialog);
                            } else {
                                Frame frame = DialogUtil.getAncestorFrame(parent);
                                wd = this.w.getDialog(frame);
                            }
                       } catch (FSMInvalidException invEx) {
                            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), invEx, 
                                      AggregateDialogsLrb.get("AGGREGATE_WIZ_FAILURE_TITLE"), 
                                      AggregateDialogsLrb.get("AGGREGATE_WIZ_FAILURE_MSG"));
                       }
                       // Signals the progress bar that the task has ended, so waitUntilDone
                       // returns; this also runs after an FSM failure.
                       progressBar.setDoneStatus();
                }
            }
            
            CreateWizardTask r = new CreateWizardTask();                
                                                    
            // The task runs under a cancelable progress bar owned by the IDE main window, and the
            // calling code blocks in waitUntilDone until the task calls setDoneStatus.
            progressBar = new ProgressBar(Ide.getMainWindow(), "", r, true);
            progressBar.setCancelable(true);
            progressBar.start(AggregateDialogsLrb.get("AGGREGATE_WIZ_INIT_MSG"), "");                            
            progressBar.waitUntilDone();
            // A cancel during construction returns false without ever showing the wizard.
            if(progressBar.hasUserCancelled()){
                return false;
            }
            
            WizardDialog wdialog = r.getWizardDialog();                        
            // On commit the model is closed before the node is updated; on cancel the model is
            // flagged as cancelled and then closed; checkCommit and rollback do nothing.
            r.getWizard().addCommitListener(new CommitListener() {
                
                public void checkCommit(ApplyEvent pApplyEvent) throws TraversalException {
                }
                
                public void commit(ApplyEvent pApplyEvent) throws TraversalException {
                    AggregationWizard.this.getModel().close();
                    AggregationWizard.this.commit();
                }
                
                public void rollback(ApplyEvent pApplyEvent) {
                }
                
                public void cancel(ApplyEvent pApplyEvent) {
                    AggregationWizard.this.getModel().setWizardCancelled(true);
                    AggregationWizard.this.getModel().close();
                }
            });
            // The dialog's own result becomes runWizard's result.
            return WizardLauncher.runDialog(wdialog);
        } catch (Exception e) {
              e.printStackTrace();
        }
        return false; 
        
    }   
    
    /**
     * Package-private accessor the commit listener uses to reach the model built in
     * initWizardModel.
     */
    AggregationWizardModel getModel() {
        return this._wizModel;
    }
        
    
    /**
     * Applies the wizard's aggregation elements to the node inside a ProgressRunnable titled with
     * the wizard name and an update message.
     */
    protected void commit() {
        class CommitThread extends ProgressRunnable {
            private boolean canceled;

            /**
             * The result is always true: failures on the _fromPI path are caught here and reported
             * in a dialog instead of being thrown.
             */
            protected Object doWork() throws Exception {
                boolean bSuccessCommit = true;              
                
                // Outside the property inspector the node data is changed in place, with no
                // transaction, undo entry or validation.
                if(!_fromPI){
                    AggregationElements elements = new AggregationElements();
                    elements.getAggregationElement().addAll(_wizModel.getAggregationElements());
                    _nodedata.setAggregationElements(elements);                     
                    
                } else {
                    // Opens a named command transaction; the new AggregationNodeType carries the
                    // current auto spec and grouping element together with the wizard's elements.
                    CommandProcessor.getInstance().beginTrans(AggregateDialogsLrb.get("AGGREGATE_NODE_PROPERTIES_TRANSACTION_NAME"));
                    AggregationNodeType oldAggNodeType = new AggregationNodeType();
                    oldAggNodeType.setAutoSpec(_nodedata.getAutoSpec());                    
                    AggregationElements elements = new AggregationElements();
                    elements.getAggregationElement().addAll(_wizModel.getAggregationElements());
                    oldAggNodeType.setAggregationElements(elements);
                    oldAggNodeType.setGroupingElement(_nodedata.getGroupingElement());
                    try{                               
                        List<Property> properties = new ArrayList<Property>();
                        // Both properties are handed to the node's undo filter as one list;
                        // validate(true) then runs on the node.
                        properties.add(new Property ("allAggregateNodeProperies", null,oldAggNodeType, null,null));
                         //Dummy property just to regenerate the sql
                        properties.add(new Property("SQL_EXPRESSION",null,"SQL_EXPRESSION_GENERATE",null,null));  
                        ((OdmrSDMUndoFilter) _thisNode.getUndoFilter()).prepareUndoPropertyList(_thisNode, 
                                                                                            _context,
                                                                                            properties);
                        _thisNode.validate(true);                        
                    } catch(Exception e) {
                        ExceptionDialog.showExceptionDialog(oracle.ide.Ide.getMainWindow(), e,
                                                            AggregateDialogsLrb.get("EDIT_AGGREGATE_ELEMENTS_DIALOG_FAILURE_TITLE"),
                                                            AggregateDialogsLrb.get("EDIT_AGGREGATE_ELEMENTS_DIALOG_FAILURE_MSG"),
                                                            null);
                    } finally {
                        // Placed in finally so the transaction opened above is ended even when
                        // preparing the undo list or validating throws.
                        CommandProcessor.getInstance().endTrans();                      
                    }                   
                }
                return bSuccessCommit;
            }

            /**
             * The result of doWork is not used.
             */
            protected void finish(Object result) {
            }

            /**
             * Records the cancel after letting the superclass handle it, so isCanceled reports
             * true from then on.
             */
            protected void doCancel() {
                super.doCancel();
                canceled = true;
            }
            
            public boolean isCanceled() {
                return canceled;
            }
        }
        CommitThread r = new CommitThread();       
        r.setTitle(AggregateDialogsLrb.get("AGGREGATE_WIZ_NAME"));
        r.setMessage(AggregateDialogsLrb.get("AGGREGATE_WIZ_UPDATE"));
        try {
            // Any exception from starting the runnable is reported with the wizard's failure title
            // and message.
            r.start(true);
        } catch (Exception e) {
            ExceptionDialog.showExceptionDialog(Ide.getMainWindow(), e, AggregateDialogsLrb.get("AGGREGATE_WIZ_FAILURE_TITLE"), AggregateDialogsLrb.get("AGGREGATE_WIZ_FAILURE_MSG"));
        }
    }
}
