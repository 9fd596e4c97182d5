/*
 * Shows a model's properties in two tabs, algorithm build settings and performance. Construction
 * lays out two empty tabs, gives them localized titles, puts a loading card in each and starts a
 * LoadUI task. initializeFromState then adds a ready card to each tab: an algorithm-specific
 * settings panel for classification SVM, NB, DT or GLM, otherwise a placeholder. For
 * classification the performance tab gets a priors panel; otherwise that tab is removed. Child
 * panels are registered under their tab container, so processInput, getIgnoredSettingsList and
 * tab-selection notices can be forwarded to them.
 */
package oracle.dmt.dataminer.workflow.dialog.model;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.aeditor.dialog.DialogsLrb;
import oracle.dmt.dataminer.controls.BaseTreeTableNode;
import oracle.dmt.dataminer.mviewer.settings.SettingsLrb;
import oracle.dmt.dataminer.server.ServerConstants;
import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialogPanel;
import oracle.dmt.dataminer.workflow.dialog.AbstractPropertiesDialogState;
import oracle.ide.Ide;
import oracle.ide.controls.JTabbedPane2;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.dialogs.MessageDialog;

public class MainModelPropertiesPanel extends AbstractPropertiesDialogPanel {
  private JPanel jBuildSettingsPanel;
  private JTabbedPane2 jMainTabbedPane;
  private JPanel jPerformancePanel;

  public MainModelPropertiesPanel(TraversableContext context) {
    super(context);

    initComponents();

    initUI();
  }
  
  /**
   * Each tab container starts with a fixed-size placeholder GroupLayout (514x358);
   * showLoadingPanel later replaces it with a CardLayout.
   */
  private void initComponents() {
    jMainTabbedPane = new JTabbedPane2();
    
    jBuildSettingsPanel = new JPanel();
    jPerformancePanel = new JPanel();
    
    GroupLayout algorithmSettingPanelGroup = new GroupLayout(jBuildSettingsPanel);
    jBuildSettingsPanel.setLayout(algorithmSettingPanelGroup);
    algorithmSettingPanelGroup.setHorizontalGroup(
      algorithmSettingPanelGroup.createParallelGroup(Alignment.LEADING)
        .addGap(0, 514, Short.MAX_VALUE)
      );
    algorithmSettingPanelGroup.setVerticalGroup(
      algorithmSettingPanelGroup.createParallelGroup(Alignment.LEADING)
        .addGap(0, 358, Short.MAX_VALUE)
      );
    
    jMainTabbedPane.addTab("Tab 1", jBuildSettingsPanel);
    
    GroupLayout performanceSettingPanelGroup = new GroupLayout(jPerformancePanel);
    jPerformancePanel.setLayout(performanceSettingPanelGroup);
    performanceSettingPanelGroup.setHorizontalGroup(
      performanceSettingPanelGroup.createParallelGroup(Alignment.LEADING)
        .addGap(0, 514, Short.MAX_VALUE)
      );
    performanceSettingPanelGroup.setVerticalGroup(
      performanceSettingPanelGroup.createParallelGroup(Alignment.LEADING)
        .addGap(0, 358, Short.MAX_VALUE)
      );

    jMainTabbedPane.addTab("Tab 2", jPerformancePanel);
    
    GroupLayout mainGroup = new GroupLayout(this);
    this.setLayout(mainGroup);
    mainGroup.setHorizontalGroup(
      mainGroup.createParallelGroup(Alignment.LEADING)
        .addComponent(jMainTabbedPane, GroupLayout.DEFAULT_SIZE, 519, Short.MAX_VALUE)
      );
    mainGroup.setVerticalGroup(
      mainGroup.createParallelGroup(Alignment.LEADING)
        .addComponent(jMainTabbedPane,GroupLayout.DEFAULT_SIZE,386,Short.MAX_VALUE)
      );
  }
  
  /**
   * The titles are applied by index, so their order must match the tab insertion order: 0 for
   * build settings, 1 for performance.
   */
  private static String [] _TABS = { DialogsLrb.get("MODEL_PROPERTY_TAB_ALGORITHM"),
  									DialogsLrb.get("MODEL_PROPERTY_TAB_PERFORMANCE")
                                };
  /**
   * The same two card names are used in both CardLayouts: the loading card first, and the ready
   * card added once the state is known.
   */
  private String _cardLoading = "Loading";
  private String _cardReady = "Ready";
  private CardLayout _algSettingslayout = new CardLayout();
  private CardLayout _performanceLayout = new CardLayout();
  /**
   * Maps each tab container to the child panel that handles it; a second put for the same
   * container would replace the first.
   */
  private Hashtable<JPanel, AbstractPropertiesDialogPanel> _childPanels = new Hashtable<JPanel, AbstractPropertiesDialogPanel>();
                                   
  private void initUI() {
    // Both tabs still exist at this point, because the performance tab is removed only later, in
    // initializeFromState.
    for( int i = 0; i < _TABS.length; ++i )
    {
        jMainTabbedPane.setTitleAt(i, _TABS[i]);
    }
    // simply show the loading status
    showLoadingPanel(jBuildSettingsPanel, _algSettingslayout);
    showLoadingPanel(jPerformancePanel, _performanceLayout);
    String title = SettingsLrb.get("MODEL_SETTINGS_VIEWER_FAILURE_TITLE");
    String msg = SettingsLrb.get("MODEL_SETTINGS_VIEWER_FAILURE_MESG");
    
    new LoadUI(title, msg).start();
  }
  
  /**
   * Swaps the parent's layout for the given CardLayout and shows a loading card in it; the ready
   * card is later added to the same layout.
   */
  private void showLoadingPanel(JPanel parent, CardLayout layout) {
    LoadingStatusPanel loadingPanel = createLoadingStatusPanel();
    
    parent.setLayout(layout);
    parent.add(loadingPanel, _cardLoading);
    layout.show(parent, _cardLoading);
  }
  
  private void addPanel(JPanel parent, AbstractPropertiesDialogPanel dlgPanel) {    
    _childPanels.put(parent, dlgPanel);
  }

  /**
   * Forwards to each registered child; Hashtable gives no fixed order, so children must not depend
   * on each other's processing order.
   */
  public void processInput() {
    Vector<AbstractPropertiesDialogPanel> list = 
        new Vector<AbstractPropertiesDialogPanel>(_childPanels.values());
    for( int i = 0; i < list.size(); ++i )
    {
        AbstractPropertiesDialogPanel panel = list.elementAt(i);
        panel.processInput();
    }
  }
  
  public void getIgnoredSettingsList() {
    Vector<AbstractPropertiesDialogPanel> list = 
        new Vector<AbstractPropertiesDialogPanel>(_childPanels.values());
    for( int i = 0; i < list.size(); ++i )
    {
        AbstractPropertiesDialogPanel panel = list.elementAt(i);
        panel.getIgnoredSettingsList();
    }
  }

  /**
   * Example: a classification function with a GLM algorithm yields ModelGLMBuildSettingsPanel plus
   * the priors tab. A non-classification function always gets the placeholder and loses the
   * performance tab.
   */
  public void initializeFromState(AbstractPropertiesDialogState state) {
    ModelPropertiesState modelState = (ModelPropertiesState) state;
    
    String algType = modelState.getAlgorithmType();
    String function = modelState.getFunction().value();

    AbstractPropertiesDialogPanel algoSettings = null;
    
    boolean bIsClassification = ServerConstants.MiningFunction.isClassification(function);
    
    if( bIsClassification )
    {    
        if( ServerConstants.Algorithm.isSVM(algType) )
        {
            algoSettings = new ModelSVCBuildSettingsPanel(this.getTraversableContext());
        }
        else if( ServerConstants.Algorithm.isNB(algType) )
        {
            algoSettings = new ModelNBBuildSettingsPanel(this.getTraversableContext());
        }
        else if( ServerConstants.Algorithm.isDT(algType) ) 
        {
            algoSettings = new ModelDTBuildSettingsPanel(this.getTraversableContext());
        }
        else if( ServerConstants.Algorithm.isGLM(algType) ) 
        {
            algoSettings = new ModelGLMBuildSettingsPanel(this.getTraversableContext());
        }
    }
  		
    if( null == algoSettings ) {
    	algoSettings = createModelUnderConstructionPanel();
    }
	
    // Reapplies the same CardLayout, so the loading card stays under it while the ready card is
    // added and shown.
    jBuildSettingsPanel.setLayout(_algSettingslayout);
    jBuildSettingsPanel.add(algoSettings, _cardReady);
    _algSettingslayout.show(jBuildSettingsPanel, _cardReady);
    
    addPanel(jBuildSettingsPanel, algoSettings);
    
    // next step is to add panels
    PerformancePriorsPanel performancePanel = null;
    
    if( bIsClassification )
    {
        performancePanel = new PerformancePriorsPanel(this.getTraversableContext());
  		jPerformancePanel.add(performancePanel, _cardReady);
  		_performanceLayout.show(jPerformancePanel, _cardReady);
      addPanel(jPerformancePanel, performancePanel);
    }
    else
    {
        // The performance tab is never registered in this case, so only the build settings child
        // receives forwarded calls.
        jMainTabbedPane.remove(jPerformancePanel);
    }
    
    // Only prints the old value; the listener never throws, so it never vetoes a tab change.
    jMainTabbedPane.addVetoableChangeListener(new VetoableChangeListener() {
        public void vetoableChange(PropertyChangeEvent ev) throws PropertyVetoException
        {
            Object oldValue = ev.getOldValue();
            System.out.println(oldValue.toString());
        }
    });
    
    // When the selected tab changes, the tab's container is looked up in _childPanels and
    // tabSelected is called on its panel; unregistered containers are ignored.
    jMainTabbedPane.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent event) {
            if( event.getSource() instanceof JTabbedPane )
            {
                Component c = jMainTabbedPane.getSelectedComponent();
                if( c instanceof JPanel)
                {
                    JPanel jpanel = (JPanel)c;
                    // find the actual panel for it, and tell it the tab was selected
                    AbstractPropertiesDialogPanel panel = _childPanels.get(jpanel);
                    if( panel != null )
                        panel.tabSelected();
                }
            }
        }
    });
  }
  
  private static String _UNDER_CONSTRUCTION =
    "Not implemented yet";
    
  /**
   * Fallback child whose input methods do nothing; it shows a plain label, and getState reads
   * "dialogBoxState" from the traversable context.
   */
  private AbstractPropertiesDialogPanel createModelUnderConstructionPanel() {
    AbstractPropertiesDialogPanel panel = 
      new AbstractPropertiesDialogPanel(this.getTraversableContext()) {
        public void processInput() {
          
        }
        
        public void getIgnoredSettingsList() {
        }
        
        protected final AbstractPropertiesDialogState getState() {
          return (AbstractPropertiesDialogState) getTraversableContext().get("dialogBoxState");
        }
  
        public void initializeFromState(AbstractPropertiesDialogState state) {
        }
      };
      panel.setLayout(new BorderLayout());
      panel.add(new JLabel(_UNDER_CONSTRUCTION), BorderLayout.CENTER);
      return panel;
  }

  protected static final String _GENERAL =
    DialogsLrb.get("PROPERTIES_DLG_GENERAL");

    /**
     * Tree-table row whose name is shown through toString and whose single value is returned for
     * every column. The Timestamp form formats the value with long date and long time styles in
     * the default locale.
     */
    class ModelPropertiesPropertiesNode extends BaseTreeTableNode {    
    ModelPropertiesPropertiesNode() {
      _propName = "-";
      _propValue ="";
    }
  
    ModelPropertiesPropertiesNode(String name) {
      _propName = name;
      _propValue ="";
    }
  
    ModelPropertiesPropertiesNode(String name, String valueText ) {
      _propName = name;
      _propValue = valueText;
    }
  
    ModelPropertiesPropertiesNode(String name, Timestamp valueText ) {
      _propName = name;
      _propValue =
        SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG,SimpleDateFormat.LONG,
          Locale.getDefault()).format(valueText ) ;
    }
  
    public String toString() {
      return _propName;
    }
  
    public Object getValue(int column){
      return _propValue;
    }
  
    private String _propName;
    private String _propValue;
  };
  
  /**
   * Tabbed pane that checks the current tab before moving to another one.
   */
  class CustomTab extends JTabbedPane2
  {
    public CustomTab() {
          super();
          _modified = false;
      }
      
      @Override
      public void setSelectedIndex(int index) {
          // -1 means no tab is selected yet, as when the first tab is added, so the switch happens
          // without any checks.
          int curTabIdx = this.getSelectedIndex();
          if( curTabIdx == -1 )
          {
              super.setSelectedIndex(index);
              return;
          }
          ValidationException vexp = null;
          TabSelectionCancelException cancelExp = null;
          try {
                  validateCurrentTab(curTabIdx);
            } catch (ValidationException e) {
              vexp = e;
            } catch (TabSelectionCancelException e) {
              cancelExp = e;
            }
          
          // A validation error shows a message and keeps the current tab, a cancel keeps it
          // silently, and only a clean check calls super to switch.
          if( vexp != null ) {
              MessageDialog.error(Ide.getMainWindow(),
                vexp.getLocalizedMessage(),
                vexp.getDialogTitle(), null);
          }
          else if( cancelExp != null )
          {
              return;
          }
          else {
              super.setSelectedIndex(index);    
          }          
      }
      
      /**
       * The first time the tab's panel reports new input, the user must confirm; declining throws
       * the cancel exception. After one confirmation _modified stays true, so later switches only
       * call isNewDataInput(false). Trace: edit, leave, confirm, so _modified becomes true; leave
       * again and no dialog appears.
       */
      private void validateCurrentTab( int curIndex )
        throws ValidationException, TabSelectionCancelException
      {
          Component c = jMainTabbedPane.getComponentAt(curIndex);
          if( c instanceof JPanel )
          {
              JPanel jpanel = (JPanel)c;
              AbstractPropertiesDialogPanel panel = _childPanels.get(jpanel);
              if( panel != null )
              {
                  if( _modified == false )
                  {
                      _modified = panel.isNewDataInput(true);
                      if( _modified ) {
                          _modified = MessageDialog.confirm(this, DialogsLrb.get("BUILD_MODEL_IMMUTABLE_MSG"), 
                              DialogsLrb.get("BUILD_MODEL_IMMUTABLE_TITLE"), null);
                          if( !_modified )
                              throw new TabSelectionCancelException();
                      }
                  }
                  else {
                        panel.isNewDataInput(false);
                  }
              }
          }
      }
      /**
       * Once it becomes true it is never reset, so the confirmation appears at most once per pane.
       */
      private boolean _modified;
  }
  
  /**
   * Carries no data; it only tells setSelectedIndex to abort the switch.
   */
  class TabSelectionCancelException extends Exception
  {
      
  }
}
