/*
 * Shows a source worksheet on the left and a target worksheet on the right, both wired to one
 * ScratchEditorProvider so its actions read one side and write the other. activate installs focus
 * listeners that record which side last gained focus, then focuses and activates both worksheets.
 * The divider is centred on the first paint.
 */
package oracle.dbtools.migration.gui;

import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.JSplitPane;

import oracle.dbtools.worksheet.ActionProvider;

public class DoubleWorksheetGUI extends JSplitPane
{

    SourceWorksheet m_sourceWS = null;
    TargetWorksheet m_targetWS = null;
    
    private boolean isFirstPaint = true;
    
    
    /**
     * Starts true, so the source counts as selected before any focus event; only the listeners
     * from initFocusListners change it.
     */
    private boolean m_isSourceSelected = true;
    public boolean isSourceSelected()
    {
        return m_isSourceSelected;
    }
    
    
    private java.util.ArrayList<ActionProvider> m_providers = new java.util.ArrayList<ActionProvider>();

    public DoubleWorksheetGUI()
    {
        super(JSplitPane.HORIZONTAL_SPLIT);
        ScratchEditorProvider provider = new ScratchEditorProvider();
        m_providers.add(provider);
        // Only the source worksheet gets the provider list, so the scratch actions are offered
        // there.
        m_sourceWS = new SourceWorksheet(m_providers);
        m_targetWS = new TargetWorksheet();
        
        // Must follow both constructions, because the provider's task listeners write results into
        // these two worksheets.
        provider.setWorksheets(m_sourceWS, m_targetWS);
        
        setLeftComponent(m_sourceWS.getGUI());
        setRightComponent(m_targetWS.getGUI());
        
    }
    
    public void activate()
    {
        // Listeners go in first so the focus requests below are recorded; the source is requested
        // last so it ends up selected.
        initFocusListners();
        m_targetWS.getFocusedEditorPane().requestFocus();
        m_sourceWS.getFocusedEditorPane().requestFocus();
        m_sourceWS.activate();
        m_targetWS.activate();
    }
    
    private void initFocusListners()
    {
        m_sourceWS.getDefaultFocusComponent().addFocusListener(new FocusListener()
        {
            public void focusLost(FocusEvent e)
            {}
            public void focusGained(FocusEvent e)
            {
                m_isSourceSelected = true;
            }
        });

        m_targetWS.getDefaultFocusComponent().addFocusListener(new FocusListener()
        {
            public void focusLost(FocusEvent e)
            {}
            public void focusGained(FocusEvent e)
            {
                m_isSourceSelected = false;
            }
        });
        
    }
    
    
    public void paint(Graphics g)
    {
        if (isFirstPaint)
        {
            // A proportional divider location needs a real size, which the pane has by its first
            // paint; doLayout applies it before painting.
            setDividerLocation(0.5);
            doLayout();
            isFirstPaint = false;
        }
        super.paint(g);
    }

    
    public SourceWorksheet getSourceWS()
    {
        return m_sourceWS;
    }

    
    /**
     * Only the field changes; the displayed component and the provider's references keep the old
     * worksheet.
     */
    public void setSourceWS(SourceWorksheet sourceWS)
    {
        this.m_sourceWS = sourceWS;
    }

    
    public TargetWorksheet getTargetWS()
    {
        return m_targetWS;
    }

    
    public void setTargetWS(TargetWorksheet targetWS)
    {
        this.m_targetWS = targetWS;
    }
    
    
}
