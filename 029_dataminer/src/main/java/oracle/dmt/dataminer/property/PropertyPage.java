package oracle.dmt.dataminer.property;

import java.awt.Component;

public abstract class PropertyPage {

    public abstract Component getGUI();

}
