/*
 * Preference page for the clustering tree viewer that sets how many characters of attribute names
 * and of values a tree node shows. onEntry copies the two stored lengths from
 * ClusteringTreePreferencesSettings into number fields. onExit reads them back, checks that each
 * lies between 5 and 50, and writes both only when both pass; otherwise it throws a
 * TraversalException carrying the range message. Both methods get the settings from the traversal
 * context's property storage.
 */
package oracle.dmt.dataminer.mviewer.clustering.tree;

import java.text.MessageFormat;
import java.util.HashMap;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.LayoutStyle;

import oracle.bali.ewt.text.NumberTextField;
import oracle.dmt.dataminer.DataminerGUIPanel;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

public class TreeNodePreferencesPanel extends DefaultTraversablePanel implements DataminerGUIPanel
{
    /**
     * Creates new form TreeNodePreferencesPanel
     */
    public TreeNodePreferencesPanel()
    {
        // The components must exist before initRes applies resource text to the labels and initUI
        // configures the number fields.
        initComponents();
        initRes();
        initUI();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        nameMaxLengthLabel=new JLabel();
        headerLabel=new JLabel();
        valueMaxLengthLabel=new JLabel();
        nameMaxLength=new NumberTextField();
        valueMaxLength=new NumberTextField();
        nameMaxLengthLabel.setLabelFor(nameMaxLength);
        nameMaxLengthLabel.setText("Name Maximum Length:");
        headerLabel.setText("Cluster Tree Node Attributes");
        valueMaxLengthLabel.setLabelFor(valueMaxLength);
        valueMaxLengthLabel.setText("Value Maximum Length:");
        // Placeholder lengths; onEntry overwrites both with the stored settings.
        nameMaxLength.setText("30");
        valueMaxLength.setText("30");
        GroupLayout layout=new GroupLayout(this);
        this.setLayout(layout);
        // The labels share one column and the fields another, indented 10 pixels under the header;
        // the fields prefer 132 pixels and may grow to Short.MAX_VALUE (32767).
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(10,10,10).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(nameMaxLengthLabel).addComponent(valueMaxLengthLabel)).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(valueMaxLength,-1,132,32767).addComponent(nameMaxLength,-1,132,32767))).addComponent(headerLabel)).addGap(126,126,126)));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(headerLabel).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(nameMaxLengthLabel).addComponent(nameMaxLength,-2,-1,-2)).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(valueMaxLengthLabel).addComponent(valueMaxLength,-2,-1,-2)).addContainerGap(223,32767)));
    }

    private javax.swing.JLabel headerLabel;
    private NumberTextField nameMaxLength;
    private javax.swing.JLabel nameMaxLengthLabel;
    private NumberTextField valueMaxLength;
    private javax.swing.JLabel valueMaxLengthLabel;
    /**
     * Inclusive bounds for both lengths: 5 and 50 pass, 4 and 51 fail.
     */
    private static final int MAX_VALUE=50;
    private static final int MIN_VALUE=5;

    @Override
    public void initRes()
    {
        HashMap hm=new HashMap();
        hm.put(ClusteringTreeEditorLrb.get("LONG_VALUES_LABEL"),headerLabel);
        hm.put(ClusteringTreeEditorLrb.get("TRUNCATE_NAME_LABEL"),nameMaxLengthLabel);
        hm.put(ClusteringTreeEditorLrb.get("TRUNCATE_VALUE_LABEL"),valueMaxLengthLabel);
        oracle.dmt.dataminer.utils.UIResourceHelper.setComponentText(hm);
        // Ties this page to the data_miner_prefs help ID.
        this.setHelpID("data_miner_prefs");
    }

    @Override
    public void initUI()
    {
        // Each field is set to unsigned Integer input, formatted in the panel's locale.
        nameMaxLength.setDataType(Integer.class);
        nameMaxLength.setSigned(false);
        nameMaxLength.setLocale(this.getLocale());
        nameMaxLength.setToolTipText(ClusteringTreeEditorLrb.get("TRUNCATE_NAME_TIP"));
        valueMaxLength.setDataType(Integer.class);
        valueMaxLength.setSigned(false);
        valueMaxLength.setLocale(this.getLocale());
        valueMaxLength.setToolTipText(ClusteringTreeEditorLrb.get("TRUNCATE_VALUE_TIP"));
    }

    @Override
    public void onEntry(TraversableContext ctx)
    {
        ClusteringTreePreferencesSettings settings=getPreferences(ctx);
        // The attribute length fills the name field and the value length fills the value field;
        // onExit writes them back the same way.
        nameMaxLength.setNumber(settings.getMaxAttributeDisplayLength());
        valueMaxLength.setNumber(settings.getMaxValueDisplayLength());
    }

    @Override
    public void onExit(TraversableContext ctx) throws TraversalException
    {
        ClusteringTreePreferencesSettings settings=getPreferences(ctx);
        // badNum marks a value below range, realHi one above; either leads to the same exception.
        boolean badNum=false;
        boolean realHi=false;
        // getNumber is null for an empty field, which is treated as below the minimum.
        int atNml=nameMaxLength.getNumber()==null ? MIN_VALUE-1 : nameMaxLength.getNumber().intValue();
        // Example: 3 becomes 5 with badNum set and 60 becomes 50 with realHi set; since any flag
        // causes a throw, the clamped numbers are stored only when no clamping took place.
        if (atNml<MIN_VALUE)
        {
            atNml=MIN_VALUE;
            badNum=true;
        }
        else if (atNml>MAX_VALUE)
        {
            atNml=MAX_VALUE;
            realHi=true;
        };
        int atVml=valueMaxLength.getNumber()==null ? MIN_VALUE-1 : valueMaxLength.getNumber().intValue();
        if (atVml<MIN_VALUE)
        {
            atVml=MIN_VALUE;
            badNum=true;
        }
        else if (atVml>MAX_VALUE)
        {
            atVml=MAX_VALUE;
            realHi=true;
        };
        // One bad field rejects the whole page: with name 10 and value 70 nothing is saved and the
        // message reads "Numeric range must be between 5 and 50 characters".
        if (realHi || badNum)
        {
            String pattern="Numeric range must be between {0} and {1} characters";
            String text=MessageFormat.format(pattern,MIN_VALUE,MAX_VALUE);
            throw new TraversalException(text);
        }
        else
        {
            // Reached only when both values lie within 5 to 50, so this page never stores a length
            // outside that range.
            settings.setMaxValueDisplayLength(atVml);
            settings.setMaxAttributeDisplayLength(atNml);
        }
    }

    /**
     * onEntry and onExit both use this lookup, so they read and write the settings for the same
     * property storage.
     */
    private static ClusteringTreePreferencesSettings getPreferences(TraversableContext ctx)
    {
        return ClusteringTreePreferencesSettings.getInstance(ctx.getPropertyStorage());
    }
}
