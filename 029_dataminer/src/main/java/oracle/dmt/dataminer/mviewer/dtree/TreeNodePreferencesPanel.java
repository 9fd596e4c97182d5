package oracle.dmt.dataminer.mviewer.dtree;

import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.utils.UIResourceHelper;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class TreeNodePreferencesPanel extends DefaultTraversablePanel
  implements DataminerGUIPanel
{
  /** Creates new form TreeNodePreferencesPanel */
  public TreeNodePreferencesPanel()
  {
    // Component creation must run first, since initRes and initUI both use the fields it assigns;
    // until then they are null.
    initComponents();
    // Localized label text set here replaces the placeholder text that initComponents put on the
    // labels.
    initRes();
    initUI();
  }

  /**
   * Layout code edited through the form designer; hand changes here can be overwritten when the
   * form is regenerated.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents()
  {
    maxLengthEdit = new NumberTextField();
    truncateEditLabel = new JLabel();
    longTargetValuesLabel = new JLabel();

    truncateEditLabel.setText("Maximum Length:");

    longTargetValuesLabel.setText("Target Value");

    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(layout.createSequentialGroup()
            .addGap(10, 10, 10)
            .addComponent(truncateEditLabel)
            .addGap(4, 4, 4)
            .addComponent(maxLengthEdit, GroupLayout.DEFAULT_SIZE, 49, Short.MAX_VALUE)
            .addGap(243, 243, 243))
          .addGroup(layout.createSequentialGroup()
            .addComponent(longTargetValuesLabel)
            .addContainerGap(329, Short.MAX_VALUE)))));
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(longTargetValuesLabel)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(truncateEditLabel)
          .addComponent(maxLengthEdit, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addContainerGap(249, Short.MAX_VALUE))
    );
  }// </editor-fold>//GEN-END:initComponents

  public void initRes()
  {
    HashMap map = new HashMap();

    map.put(DecisionTreeEditorLrb.get("LONG_VALUES_LABEL"), longTargetValuesLabel);
    map.put(DecisionTreeEditorLrb.get("TRUNCATE_LABEL"), truncateEditLabel);

    // Keys are localized strings and values are the labels they apply to; the labels keep their
    // placeholder text until this call.
    UIResourceHelper.setComponentText(map);
    
    // Set help topic.
    setHelpID("data_miner_prefs");
  }

  public void initUI()
  {
    NumberTextField numEdit = maxLengthEdit;
    
    // Restricts the field to unsigned integers, so onExit only has to check the 6 to 30 range and
    // not the sign.
    numEdit.setDataType(Integer.class);
    numEdit.setSigned(false);
    // Number parsing and display follow the panel's locale, so separators match what the user
    // typed.
    numEdit.setLocale(getLocale());
    numEdit.setToolTipText(DecisionTreeEditorLrb.get("TRUNCATE_TIP"));
  }

  /**
   * Called when this panel is entered. This method displays attribute values
   * that have been stored in the property storage
   *
   * @param tc the traversable context
   */
  @Override
  public void onEntry(TraversableContext tc)
  {
    // Shows the stored value each time the page is entered, discarding unsaved edits from an
    // earlier visit.
    DecisionTreePreferencesSettings settings = getPreferences(tc);
    // Display value loaded from the preferences store
    maxLengthEdit.setNumber(settings.getMaxTargetValueDisplayLength());
  }

  /**
   * Called when this panel is exited (ie. when the user presses Next, Finish,
   * or OK, but not Cancel). This method saves attribute values to the property
   * storage in the traversable context. This method also throws a
   * TraversalException to prevent the wizard from transitioning to the next page
   * or graduating if the maximum length is out of range.
   *
   * @param tc the traversable context
   * @throws TraversalException to prevent the wizard from transitioning to the
   * next page or graduating if the maximum length is out of range.
   */
  @Override
  public void onExit(TraversableContext tc) throws TraversalException
  {
    DecisionTreePreferencesSettings settings = getPreferences(tc);

    // An empty field yields a null number, which is treated as 0 so the range check below rejects
    // it.
    Number maxLengthNumber = maxLengthEdit.getNumber();
    int mximumLength = (maxLengthNumber == null) ? 0 : maxLengthNumber.intValue();
    // Validate maximum length
    if ((mximumLength < MIN_TARGET_VALUE_LEN || mximumLength > MAX_TARGET_VALUE_LEN))
    {
      // Focus goes back to the bad field before the exception keeps the user on this page.
      maxLengthEdit.requestFocusInWindow();
      // Bounds are passed as strings so MessageFormat does not apply locale digit grouping to
      // them.
      Object[] args = {String.valueOf(MIN_TARGET_VALUE_LEN), String.valueOf(MAX_TARGET_VALUE_LEN)};
      String message = MessageFormat.format(DecisionTreeEditorLrb.get("TREE_NODE_MIN_MAX"), args);
      throw new TraversalException(message);
    }
    
    // Set maximum length into the prefernce storage
    settings.setMaxTargetValueDisplayLength(mximumLength);
  }

  /**
   * Returns DecisionTreePreferencesSettings from traversebale context.
   * 
   * @param tc
   * @return settings
   */
  private static DecisionTreePreferencesSettings getPreferences(TraversableContext tc)
  {
    // Each call looks up settings from the context's property storage, so onEntry and onExit work
    // on that context's settings.
    return DecisionTreePreferencesSettings.getInstance(tc.getPropertyStorage());    
  }

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JLabel longTargetValuesLabel;
  private NumberTextField maxLengthEdit;
  private JLabel truncateEditLabel;
  // End of variables declaration//GEN-END:variables
/**
 * The minimum maximum length of the target value that can be displayed on the tree node
 */
private static final int MIN_TARGET_VALUE_LEN = 6;
  /**
   * The maximum length of the target value that can be displayed on the tree node
   */
  private static final int MAX_TARGET_VALUE_LEN = 30;
}
