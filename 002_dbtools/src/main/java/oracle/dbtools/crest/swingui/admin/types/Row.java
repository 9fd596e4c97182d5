/*
 * Groups the Swing controls that describe one data type entry for the RDBMS named by the rdbms
 * string. There is a type combo box, and size, scale and precision each pair a check box with an
 * input field. The constructor routes every argument through its setter. The getters return the
 * same component instances that were stored, so callers read and change the live controls.
 */
package oracle.dbtools.crest.swingui.admin.types;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import oracle.dbtools.crest.util.gui.swing.JIntegerField;

public class Row {
    
    /**
     * Size pairs with tfSize, a plain JTextField, whereas scale and precision pair with
     * JIntegerField inputs.
     */
    private JCheckBox size;
    private JTextField tfSize;
    private JCheckBox scale;
    private JIntegerField tfScale;
    private JCheckBox precision;
    private JIntegerField tfPrecision;
    private JComboBox type;
    /**
     * Plain name string kept beside the controls; this class only stores it and returns it.
     */
    private String rdbms;
    
    

    /**
     * Each argument is stored through its matching setter without checks, so null components are
     * kept as given.
     */
    public Row(String rdbms, JComboBox type, JCheckBox size, JCheckBox scale, JCheckBox precision, JIntegerField tfPrecision, JTextField tfSize, JIntegerField tfScale) {
        setRdbms(rdbms);
        setType(type);
        setSize(size);
        setScale(scale);
        setPrecision(precision);
        setTfPrecision(tfPrecision);
        setTfSize(tfSize);
        setTfScale(tfScale);
    }

    public JCheckBox getPrecision() {
        return precision;
    }

    public void setPrecision(JCheckBox precision) {
        this.precision = precision;
    }

    public String getRdbms() {
        return rdbms;
    }

    public void setRdbms(String rdbms) {
        this.rdbms = rdbms;
    }

    public JCheckBox getScale() {
        return scale;
    }

    public void setScale(JCheckBox scale) {
        this.scale = scale;
    }

    public JCheckBox getSize() {
        return size;
    }

    public void setSize(JCheckBox size) {
        this.size = size;
    }

    public JComboBox getType() {
        return type;
    }

    public void setType(JComboBox type) {
        this.type = type;
    }

    public JTextField getTfSize() {
        return tfSize;
    }

    public void setTfSize(JTextField tfSize) {
        this.tfSize = tfSize;
    }

    public JIntegerField getTfScale() {
        return tfScale;
    }

    public void setTfScale(JIntegerField tfScale) {
        this.tfScale = tfScale;
    }

    /**
     * Declared to return JTextField, but the object returned is the JIntegerField passed to
     * setTfPrecision or the constructor.
     */
    public JTextField getTfPrecision() {
        return tfPrecision;
    }

    public void setTfPrecision(JIntegerField tfPrecision) {
        this.tfPrecision = tfPrecision;
    }
}
