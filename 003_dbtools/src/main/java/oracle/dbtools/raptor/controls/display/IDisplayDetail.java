package oracle.dbtools.raptor.controls.display;

import java.util.Map;

/**
 * The panel that edits a display style's own settings (a chart's kind, a gauge's limits ..); each
 * implementation is a JPanel. The settings are a display model's extended values.
 */
public interface IDisplayDetail {

    /**
     * @return the settings as edited, by name
     */
    Map<String, Object> getValues();

    /**
     * @param values the settings to show, by name
     */
    void setValues(Map<String, Object> values);
}
