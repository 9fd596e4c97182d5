package oracle.dbtools.raptor.backgroundTask.ui;

import javax.swing.Icon;

import oracle.javatools.icons.OracleIcons;

/**
 * The icons of the task views: the status lights and the run, pause and cancel buttons.
 */
public interface IImageRegistry
{
    public static final Icon LIGHT_RED = OracleIcons.getIcon("light_red.png");
    public static final Icon LIGHT_GREEN = OracleIcons.getIcon("light_green.png");
    public static final Icon LIGHT_YELLOW = OracleIcons.getIcon("light_yellow.png");
    public static final Icon RUN = OracleIcons.getIcon("run.png");
    public static final Icon PAUSE = OracleIcons.getIcon("pause.png");
    /**
     * The cancel button shows the error icon. All icons are loaded once, when the interface is
     * first used.
     */
    public static final Icon CANCEL = OracleIcons.getIcon("error.png");
}
