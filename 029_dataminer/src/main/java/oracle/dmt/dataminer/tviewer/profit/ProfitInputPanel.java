/*
 * Builds a Swing form of five number fields for profit settings (startup cost, incremental
 * revenue, incremental cost, budget, population), fills them from a ProfitTabState and writes
 * edited values back to one. The state-taking constructor copies the five values into a local
 * ProfitInputState. It then creates and lays out the labels and fields, applies resource text,
 * mnemonics, accessibility text and tooltips, and configures each field as an unsigned Double in
 * the panel locale, filled from that copy. validateAndWriteToState later reads the fields, rejects
 * missing or non-positive values with a ValidationException, and stores accepted values on the
 * ProfitTabState it is given.
 */
package oracle.dmt.dataminer.tviewer.profit;

import java.util.Locale;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import oracle.bali.ewt.help.HelpUtils;
import oracle.bali.ewt.text.NumberTextField;
import oracle.bali.share.nls.StringUtils;
import oracle.dmt.dataminer.ValidationException;
import oracle.dmt.dataminer.tviewer.TestViewerLrb;

public class ProfitInputPanel extends JPanel
{
  /**
   * Only creates and lays out the components: _state stays null, and no resource text, field types
   * or values are applied, because initRes and initUI are not called here.
   */
  public ProfitInputPanel()
  {
    initComponents();
  }

  //--------
  //-- Construct with up-level object
  public ProfitInputPanel(ProfitTabState profitstate)
  { 
    // Copy the values shown by this panel into a local state object
    _state = new ProfitInputState(profitstate.getStartup_cost(),
				  profitstate.getInc_revenue(),
				  profitstate.getInc_cost(),
				  profitstate.getPopulation(),
				  profitstate.getBudget());
    // initComponents must run first because initRes and initializeControls use the labels and
    // fields it creates; _state is assigned before initUI, which reads it to fill the fields.
    initComponents();  
    initRes();  
    initUI();
  }

  //--------
  //-- Initialize all resources
  public void initRes()
  {
    // Each label and field pair follows the same pattern. The resource string carries a mnemonic
    // marker, which is stripped for the visible and accessible text and turned into the displayed
    // mnemonic key, and setLabelFor ties the label to its field. The tooltip uses the same
    // VALID_RANGE key that validateAndWriteToState throws for that field.
    jStartupCostLbl.setText(StringUtils.stripMnemonic(TestViewerLrb.get("STARTUP_COST")));
    jStartupCostLbl.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(TestViewerLrb.get("STARTUP_COST")));
    jStartupCostLbl.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(TestViewerLrb.get("STARTUP_COST")));
    jStartupCostLbl.getAccessibleContext().setAccessibleDescription(TestViewerLrb.get("STARTUP_COST_ADA"));
    jStartupCostLbl.setLabelFor(jStartupCostFld);
    jStartupCostFld.setToolTipText(TestViewerLrb.get("STARTUP_COST_VALID_RANGE"));

    jIncCostLbl.setText(StringUtils.stripMnemonic(TestViewerLrb.get("INCREMENTAL_COST")));
    jIncCostLbl.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(TestViewerLrb.get("INCREMENTAL_COST")));
    jIncCostLbl.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(TestViewerLrb.get("INCREMENTAL_COST")));
    jIncCostLbl.getAccessibleContext().setAccessibleDescription(TestViewerLrb.get("INCREMENTAL_COST_ADA"));
    jIncCostLbl.setLabelFor(jIncCostFld);
    jIncCostFld.setToolTipText(TestViewerLrb.get("INCREMENTAL_COST_VALID_RANGE"));

    jIncRevenueLbl.setText(StringUtils.stripMnemonic(TestViewerLrb.get("INCREMENTAL_REVENUE")));
    jIncRevenueLbl.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(TestViewerLrb.get("INCREMENTAL_REVENUE")));
    jIncRevenueLbl.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(TestViewerLrb.get("INCREMENTAL_REVENUE")));
    jIncRevenueLbl.getAccessibleContext().setAccessibleDescription(TestViewerLrb.get("INCREMENTAL_REVENUE_ADA"));
    jIncRevenueLbl.setLabelFor(jIncRevenueFld);
    jIncRevenueFld.setToolTipText(TestViewerLrb.get("INCREMENTAL_REVENUE_VALID_RANGE"));

    jBudgetLbl.setText(StringUtils.stripMnemonic(TestViewerLrb.get("BUDGET")));
    jBudgetLbl.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(TestViewerLrb.get("BUDGET")));
    jBudgetLbl.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(TestViewerLrb.get("BUDGET")));
    jBudgetLbl.getAccessibleContext().setAccessibleDescription(TestViewerLrb.get("BUDGET_ADA"));
    jBudgetLbl.setLabelFor(jBudgetFld);
    jBudgetFld.setToolTipText(TestViewerLrb.get("BUDGET_VALID_RANGE"));

    jPopulationLbl.setText(StringUtils.stripMnemonic(TestViewerLrb.get("POPULATION")));
    jPopulationLbl.setDisplayedMnemonic(StringUtils.getMnemonicKeyCode(TestViewerLrb.get("POPULATION")));
    jPopulationLbl.getAccessibleContext().setAccessibleName(StringUtils.stripMnemonic(TestViewerLrb.get("POPULATION")));
    jPopulationLbl.getAccessibleContext().setAccessibleDescription(TestViewerLrb.get("POPULATION_ADA"));
    jPopulationLbl.setLabelFor(jPopulationFld);
    jPopulationFld.setToolTipText(TestViewerLrb.get("POPULATION_VALID_RANGE"));
  }

  //--------
  private void setNumber(JTextField field,Number number)
  {
    ((NumberTextField)field).setNumber(number);
  }

  /**
   * This helper and the others like it cast to NumberTextField, which holds because initComponents
   * creates every field as one even though the fields are declared as JTextField.
   */
  private void setDataType(JTextField field,Class dataTypeClass)
  {
    ((NumberTextField)field).setDataType(dataTypeClass);
  }

  private void setSigned(JTextField field,boolean signed)
  {
    ((NumberTextField)field).setSigned(signed);
  }

  private void setLocale(JTextField field,Locale locale)
  {
    ((NumberTextField)field).setLocale(locale);
  }

  /**
   * validateAndWriteToState treats a null result from this call as invalid input.
   */
  private Number getNumber(JTextField field)
  {
    return ((NumberTextField)field).getNumber();
  }

  //--------
  //-- Initialize all components
  public void initUI()
  {
    // Registers the help topic id for this panel before the field values are set.
    HelpUtils.setHelpID(this,"class_tune_profit_setting");
    initializeControls();
  }

  //--------
  //-- Hook for enable/disable logic
  private void enableControls()
  {
    // Nothing to do here
  }

  //--------
  //-- Initialize all control state
  private void initializeControls()
  {
    // Each field is set to Double, unsigned and the panel's locale, then filled from _state, the
    // copy made at construction; population is handled as a Double like the money fields.
    setDataType(jStartupCostFld,Double.class);
    setSigned(jStartupCostFld,false);
    setLocale(jStartupCostFld,getLocale());
    setNumber(jStartupCostFld,new Double(_state.getStartup_cost()));

    setDataType(jIncCostFld,Double.class);
    setSigned(jIncCostFld,false);
    setLocale(jIncCostFld,getLocale());
    setNumber(jIncCostFld,new Double(_state.getInc_cost()));
    
    setDataType(jIncRevenueFld,Double.class);
    setSigned(jIncRevenueFld,false);
    setLocale(jIncRevenueFld,getLocale());
    setNumber(jIncRevenueFld,new Double(_state.getInc_revenue()));

    setDataType(jBudgetFld,Double.class);
    setSigned(jBudgetFld,false);
    setLocale(jBudgetFld,getLocale());
    setNumber(jBudgetFld,new Double(_state.getBudget()));
    
    setDataType(jPopulationFld,Double.class);
    setSigned(jPopulationFld,false);
    setLocale(jPopulationFld,getLocale());
    setNumber(jPopulationFld,new Double(_state.getPopulation()));


    // Called last, so any logic added to this empty hook sees the fields already configured and
    // filled.
    enableControls();
  }

  //--------
  //-- Initialize all UI components
  private void initComponents()
  {
    // Fields are created as NumberTextField, which the cast helpers depend on.
    jStartupCostLbl = new JLabel();
    jStartupCostFld = new NumberTextField();
    
    jIncCostLbl = new JLabel();
    jIncCostFld = new NumberTextField();
    
    jIncRevenueLbl = new JLabel();
    jIncRevenueFld = new NumberTextField();

    jBudgetLbl = new JLabel();
    jBudgetFld = new NumberTextField();

    jPopulationLbl = new JLabel();
    jPopulationFld = new NumberTextField();
    
    // These fixed texts are overwritten by initRes in the state-taking constructor; after the
    // no-arg constructor they stay as shown.
    jStartupCostLbl.setText("Startup Cost:");

    jIncCostLbl.setText("Incremental Revenue:");

    jIncRevenueLbl.setText("Incremental Cost:");

    jBudgetLbl.setText("Budget:");

    jPopulationLbl.setText("Population:");

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // Horizontally, one leading-aligned column holds all labels, a related gap follows, then one
    // column of fields. Each field has default minimum, preferred width 59 and maximum
    // Short.MAX_VALUE, so the field column absorbs any extra panel width.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jStartupCostLbl)
          .addComponent(jBudgetLbl)
          .addComponent(jPopulationLbl)
          .addComponent(jIncRevenueLbl)
          .addComponent(jIncCostLbl))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jStartupCostFld,GroupLayout.Alignment.TRAILING,GroupLayout.DEFAULT_SIZE,59,Short.MAX_VALUE)
          .addComponent(jIncRevenueFld,GroupLayout.Alignment.TRAILING,GroupLayout.DEFAULT_SIZE,59,Short.MAX_VALUE)
          .addComponent(jIncCostFld,GroupLayout.Alignment.TRAILING,GroupLayout.DEFAULT_SIZE,59,Short.MAX_VALUE)
          .addComponent(jBudgetFld,GroupLayout.Alignment.TRAILING,GroupLayout.DEFAULT_SIZE,59,Short.MAX_VALUE)
          .addComponent(jPopulationFld,GroupLayout.Alignment.TRAILING,GroupLayout.DEFAULT_SIZE,59,Short.MAX_VALUE))
        .addContainerGap())
    );
    // Vertically there are five rows, each aligning label and field on their baseline with the
    // field fixed at preferred height: startup, revenue, cost, budget, population. The last
    // container gap can grow to Short.MAX_VALUE, so extra height collects below the rows.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jStartupCostLbl)
          .addComponent(jStartupCostFld,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jIncRevenueLbl)
          .addComponent(jIncRevenueFld,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jIncCostLbl)
          .addComponent(jIncCostFld,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jBudgetLbl)
          .addComponent(jBudgetFld,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(jPopulationLbl)
          .addComponent(jPopulationFld,GroupLayout.PREFERRED_SIZE,GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
        .addContainerGap(GroupLayout.DEFAULT_SIZE,Short.MAX_VALUE))
    );
  }

  //--------
  //-- Validate input and copy data onto state object
  public boolean validateAndWriteToState(ProfitTabState profitstate)
    throws ValidationException
  {
    // Each field is copied onto the state as soon as it passes validation
    Number stNumber = getNumber(jStartupCostFld);
    // Zero, negative values and a null number all fail; the message is the field's VALID_RANGE
    // resource, the same text as its tooltip.
    if (null == stNumber || stNumber.doubleValue() <= 0)
      throw new ValidationException(TestViewerLrb.get("STARTUP_COST_VALID_RANGE"));
    profitstate.setStartup_cost(stNumber.doubleValue());
     
    // Checks run in the order startup cost, incremental cost, incremental revenue, budget,
    // population and stop at the first failure. Example: startup 500 with incremental cost 0
    // leaves 500 written as the startup cost, throws with INCREMENTAL_COST_VALID_RANGE, and leaves
    // the last three values on profitstate unchanged.
    Number IncCostNumber = getNumber(jIncCostFld);
    if (null == IncCostNumber || IncCostNumber.doubleValue() <= 0)
      throw new ValidationException(TestViewerLrb.get("INCREMENTAL_COST_VALID_RANGE"));
    profitstate.setInc_cost(IncCostNumber.doubleValue());

    Number IncRevenueNumber = getNumber(jIncRevenueFld);
    if (null == IncRevenueNumber || IncRevenueNumber.doubleValue() <= 0)
      throw new ValidationException(TestViewerLrb.get("INCREMENTAL_REVENUE_VALID_RANGE"));
    profitstate.setInc_revenue(IncRevenueNumber.doubleValue());

    Number budgetNumber = getNumber(jBudgetFld);
    if (null == budgetNumber || budgetNumber.doubleValue() <= 0)
      throw new ValidationException(TestViewerLrb.get("BUDGET_VALID_RANGE"));
    profitstate.setBudget(budgetNumber.doubleValue());
    
    Number populationNumber = getNumber(jPopulationFld);
    if (null == populationNumber || populationNumber.doubleValue() <= 0)
      throw new ValidationException(TestViewerLrb.get("POPULATION_VALID_RANGE"));
    profitstate.setPopulation(populationNumber.doubleValue());


    // Reaching here means all five values passed and were stored; failure is reported only by
    // exception, never by false. _state is not updated by this method.
    return true;
  }


  //--------
  //-- Class defining data held by ProfitInputPanel
  public class ProfitInputState
  {
    /**
     * Arguments are positional in the order startup, revenue, cost, population, budget, so callers
     * must pass population before budget.
     */
    public ProfitInputState(double startup, double revenue, double cost,double population,double budget)
    {
      _startup_cost=startup;
      _inc_revenue = revenue; 
      _inc_cost = cost;
      _population = population;
      _budget = budget;
    }

    public void setStartup_cost(double startup)
    {
      _startup_cost = startup;
    }

    public double getStartup_cost()
    {
      return _startup_cost;
    }

    public void setInc_revenue(double revenue)
    {
      _inc_revenue = revenue;
    }

    public double getInc_revenue()
    {
      return _inc_revenue;
    }

    public void setInc_cost(double cost)
    {
      _inc_cost = cost;
    }

    public double getInc_cost()
    {
      return _inc_cost;
    }
    
    public void setPopulation(double population)
    {
      _population = population;
    }

    public double getPopulation()
    {
      return _population;
    }    
   
    public void setBudget(double budget)
    {
      _budget = budget;
    }

    public double getBudget()
    {
      return _budget;
    }    
    
    /**
     * Plain holders with no checks; they keep whatever values the ProfitTabState held when the
     * panel was built.
     */
    private double _startup_cost;
    private double _inc_revenue, _inc_cost;
    private double _population, _budget;
  }

  /**
   * Copy made by the state-taking constructor and read only by initializeControls; null after the
   * no-arg constructor.
   */
  private ProfitInputState _state;
  private JLabel jStartupCostLbl;
  private JTextField jStartupCostFld;
  private JLabel jIncCostLbl;
  private JTextField jIncCostFld;
  private JLabel jIncRevenueLbl;
  private JTextField jIncRevenueFld;
  private JLabel jBudgetLbl;
  private JTextField jBudgetFld;
  private JLabel jPopulationLbl;
  private JTextField jPopulationFld;
}
