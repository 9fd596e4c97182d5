package oracle.dbtools.raptor.controls.display;

import oracle.dbtools.raptor.Messages;

/**
 * Names shared by the displays.
 */
public class DisplayConstants {

    private DisplayConstants() {
    }

    /**
     * The styles a chart display may name (in upper case, spaces as underscores), each with the
     * path of its style definition. None ships yet, so a chart keeps its default look.
     */
    public enum CHART_STYLES {
        /**
         * No constants, so values() is empty and getPath is never called.
         */
        ;

        /**
         * @return the resource path of the style's definition, beside this class
         */
        public String getPath() {
            // A constant named PIE_3D, for example, would give styles/pie_3d.xml.
            return "styles/" + name().toLowerCase() + ".xml"; //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * The styles a report may take, each with its name in display models and its name as shown.
     */
    public enum REPORT_STYLES {
        /**
         * Table is the style name written in display models.
         */
        TABLE("Table"); //$NON-NLS-1$

        private final String _style;

        private REPORT_STYLES(String style) {
            _style = style;
        }

        /**
         * @return the style's name in display models
         */
        public String getStyle() {
            return _style;
        }

        /**
         * @return the style's name as shown
         */
        public String getNLSName() {
            // Looks up DisplayConstants.TABLE for the Table style.
            return Messages.getString("DisplayConstants." + name()); //$NON-NLS-1$
        }
    }
}
