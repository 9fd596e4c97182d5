/*
 * Legend page for one measure type. getGUI builds a new TestLegendsPanel on every call and keeps
 * only the latest in _gui.
 */
package oracle.dmt.dataminer.tviewer;

import java.awt.Component;

import oracle.dmt.dataminer.legend.LegendPage;

/**
 * TestLegendPage class
 * 
 *  
 */
public class TestLegendPage extends LegendPage {

    private Component _gui;
    private AbstractTestEditorAddin.MeasureType _measureType = null;

    /**
     * Constructor
     * 
     * @param type
     *            the measure type of the legend
     * 
     */
    public TestLegendPage(AbstractTestEditorAddin.MeasureType type) {
        // A null type is stored as given.
        _measureType = type;
    }

    public Component getGUI() {
        _gui = new TestLegendsPanel(_measureType);
        return _gui;
    }
}
