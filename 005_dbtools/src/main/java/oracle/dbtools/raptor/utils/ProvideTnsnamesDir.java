package oracle.dbtools.raptor.utils;

import java.io.File;

/**
 * Lets the host name the directory that holds tnsnames.ora, ahead of the environment settings.
 */
public interface ProvideTnsnamesDir
{
    /**
     * The directory that holds tnsnames.ora, as the host names it.
     */
    File getTnsnamesDir();
}
