package oracle.dbtools.raptor.controls.display;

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
        ;

        /**
         * @return the resource path of the style's definition, beside this class
         */
        public String getPath() {
            return "styles/" + name().toLowerCase() + ".xml"; //$NON-NLS-1$ //$NON-NLS-2$
        }
    }
}
