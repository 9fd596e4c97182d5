/*
 * Lets the user choose token or theme with a combo box that switches a card layout between two
 * settings panels. initUI reads the wizard model from the traversable context and rebuilds both
 * panels, seeding them from the first edited column's transformation when editing. On forward
 * traversal, doValidation builds a fresh TextTransformationType for each column from the chosen
 * panel. In edit mode it replaces each edited column's transformation; otherwise it rebuilds the
 * model's list of new attributes from the selected source columns. It then asks the model to
 * generate output names. Any exception shows its message and fails validation.
 */
package oracle.dmt.dataminer.workflow.dialog.buildText;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.dmt.dataminer.wizard.AbstractWizardPage;
import oracle.dmt.dataminer.workflow.model.AbstractTextNode;
import oracle.dmt.dataminer.workflow.xmlschema.AttributeStatus;
import oracle.dmt.dataminer.workflow.xmlschema.MapTextTransformedSourceType;
import oracle.dmt.dataminer.workflow.xmlschema.TextNodeType;
import oracle.dmt.dataminer.workflow.xmlschema.TextTransformationOutputAttributeType;
import oracle.dmt.dataminer.workflow.xmlschema.TextTransformationType;
import oracle.dmt.dataminer.workflow.xmlschema.TransformationSourceAttribute;
import oracle.ide.Ide;
import oracle.ide.panels.TraversableContext;
import oracle.javatools.dialogs.MessageDialog;

/**
 * First page of the text transformation wizard: token or theme, and its settings, for all the
 * columns selected. Leaving it forward puts the settings into each column's transformation (a new
 * output column for each source column selected) and names the output columns.
 */
public class TextTransColumnSettingPage extends AbstractWizardPage implements DataminerGUIPanel
{
  /**
   * These localized labels serve both as combo items and as card names, so the selected item picks
   * its card directly.
   */
  private static String TRANSFORM_TOKEN = DialogsLrb.get("BUILDTEXT_TRANSFORM_TYPE_TOKEN");
  private static String TRANSFORM_THEME = DialogsLrb.get("BUILDTEXT_TRANSFORM_TYPE_THEME");
  private TransformWizardModel _wizModel;
  private final JComboBox jTransformTypeComboBox = new JComboBox(new String[] { TRANSFORM_TOKEN, TRANSFORM_THEME });
  private final CardLayout _cards = new CardLayout();
  private final JPanel jSettingPanel = new JPanel(_cards);
  private TextTransColumnSettingTokenPanel _tokenPanel;
  private TextTransColumnSettingThemePanel _themePanel;

  public TextTransColumnSettingPage()
  {
    JPanel top = new JPanel(new FlowLayout(FlowLayout.LEADING));
    top.add(new JLabel(DialogsLrb.get("TRANSFORM_WIZ_APPLY_TRANSFORMS")));
    top.add(jTransformTypeComboBox);
    setLayout(new BorderLayout());
    add(top, BorderLayout.NORTH);
    add(jSettingPanel, BorderLayout.CENTER);
    jTransformTypeComboBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        _cards.show(jSettingPanel, (String)jTransformTypeComboBox.getSelectedItem());
      }
    });
  }

  public void initRes()
  {
  }

  public void initUI()
  {
    // The wizard model must be stored in the context under "wizardModel" before this runs; every
    // later method relies on _wizModel.
    _wizModel = (TransformWizardModel)getTraversableContext().get("wizardModel");
    // In edit mode the first column's transformation seeds the settings shown.
    TextTransformationType existing = null;
    // For a new transformation the first selected column names the source; get(0) needs at least
    // one selected attribute.
    String sourceName = _wizModel.getSelectedAttributes().get(0).getName();
    if (_wizModel.isEdit())
    {
      TextTransformationOutputAttributeType first = (TextTransformationOutputAttributeType)_wizModel.getEditAttributes().get(0);
      existing = first.getTransformationElement();
      sourceName = first.getSource();
    }
    AbstractTextNode node = _wizModel.getNode();
    // Removing the old cards first lets initUI run again without stacking panels under the same
    // names.
    jSettingPanel.removeAll();
    _tokenPanel = new TextTransColumnSettingTokenPanel(_wizModel.getPropertyModel(), _wizModel.getContext(), this, node, sourceName, existing);
    _themePanel = new TextTransColumnSettingThemePanel(_wizModel.getPropertyModel(), _wizModel.getContext(), this, node, sourceName, existing);
    jSettingPanel.add(_tokenPanel, TRANSFORM_TOKEN);
    jSettingPanel.add(_themePanel, TRANSFORM_THEME);
    // An existing transformation with a theme element opens on the theme card; anything else,
    // including a new transformation, opens on the token card.
    jTransformTypeComboBox.setSelectedItem(existing != null && existing.getTheme() != null ? TRANSFORM_THEME : TRANSFORM_TOKEN);
    _cards.show(jSettingPanel, (String)jTransformTypeComboBox.getSelectedItem());
  }

  public TextNodeType.Stoplists getStoplists()
  {
    return _wizModel.getStoplists();
  }

  public String getPageDirtyKey()
  {
    return "TransformDirty";
  }

  /**
   * Going forward, the settings go into the transformation of every column the wizard works on.
   */
  protected boolean doValidation(TraversableContext tc)
  {
    // Going back copies and checks nothing; the model keeps what it holds.
    if (tc.getDirection() == TraversableContext.BACKWARD_TRAVERSAL)
      return true;
    String transformation = (String)jTransformTypeComboBox.getSelectedItem();
    try
    {
      if (_wizModel.isEdit())
      {
        for (TransformationSourceAttribute attr : _wizModel.getEditAttributes())
        {
          // Each column gets its own new settings object, so no two columns share a
          // TextTransformationType.
          TextTransformationType ttt = new TextTransformationType();
          copySettings(transformation, ttt);
          ((TextTransformationOutputAttributeType)attr).setTransformationElement(ttt);
        }
      }
      else
      {
        List<MapTextTransformedSourceType> newAttributes = _wizModel.getNewAttributes();
        // Clearing first makes each forward pass rebuild the list instead of appending duplicates.
        newAttributes.clear();
        for (TransformationSourceAttribute source : _wizModel.getSelectedAttributes())
        {
          TextTransformationOutputAttributeType output = new TextTransformationOutputAttributeType();
          TextTransformationType ttt = new TextTransformationType();
          copySettings(transformation, ttt);
          output.setSource(source.getName());
          // Each output column is given this data type, marked as output, modified and valid, and
          // linked to its source column by name.
          output.setDataType("DM_NESTED_NUMERICALS");
          output.setIsOutput(true);
          output.setModified(true);
          output.setStatus(AttributeStatus.VALID);
          output.setTransformationElement(ttt);
          MapTextTransformedSourceType map = new MapTextTransformedSourceType();
          map.setKey(output);
          newAttributes.add(map);
        }
      }
      _wizModel.generateOutputNames(transformation);
      return true;
    }
    catch (Exception e)
    {
      // An exception from copySettings or from name generation shows its message and fails
      // validation.
      MessageDialog.error(Ide.getMainWindow(), e.getMessage(), DialogsLrb.get("ERROR_TITLE"), null);
      return false;
    }
  }

  private void copySettings(String transformation, TextTransformationType ttt) throws Exception
  {
    // Any label other than the token label goes to the theme panel.
    if (TRANSFORM_TOKEN.equals(transformation))
      _tokenPanel.copySettings(ttt, getStoplists());
    else
      _themePanel.copySettings(ttt, getStoplists());
  }
}
