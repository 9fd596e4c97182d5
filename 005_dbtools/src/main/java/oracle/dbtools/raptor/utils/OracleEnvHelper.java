package oracle.dbtools.raptor.utils;

import java.util.Iterator;
import java.util.logging.Logger;

import oracle.ide.natives.NativeHandler;
import oracle.ide.natives.registry.RegistryException;
import oracle.ide.natives.registry.RegistryNotAvailableException;
import oracle.javatools.util.PlatformUtils;

/**
 * Reads Oracle environment values from process environment variables, or from the Oracle home
 * registry key on Windows.
 */
public class OracleEnvHelper {
    private static Logger logger = Logger.getLogger("oracle.dbtools.raptor.utils");
    private static String OH = null;
    private static String HOME_KEY = null;
    private static Object LOCK = new Object();

    public OracleEnvHelper() {
        super();
    }


    /**
     * Fetch the Oracle ENV from either the ENV or the registry depending on the platform.
     * 
     * On Windows it will look for ORACLE_HOME so use for TNS_ADMIN, we need first to traverse the registry to fetch the
     * oracle home keys
     * 
     * @param param
     * @return
     */
    public static String getOracleEnv(String param) {
        // On Windows we need to fetch it from the registry
        if (PlatformUtils.isWindows()) {
            // On Windows the value is only taken from the registry, never from the environment.
            return getFromRegistry(param);
        } else {
            return getFromEnv(param);
        }
    }

    /**
     * Basic, just fetch and log.
     * @param param
     * @return
     */
    private static String getFromEnv(String param) {
        Object ora_home = null;
        String param_val = System.getenv(param);
        // The value is logged at info level.
        logger.info("Found:" + param + "=" + param_val);
        return param_val;
    }


    /**
     * Returns null when the registry is unavailable, no home key is found or the value is absent;
     * registry errors are swallowed.
     */
    private static String getFromRegistry(String param) {
        String param_val = null;
        logger.info("Attempting to read");
        try {
            // The home key lookup runs under the lock, so concurrent first calls scan the registry
            // only once. If no key is found, the lookup is retried on the next call.
            synchronized (LOCK) {
                if (HOME_KEY == null) {
                    getOracleHome();
                }
            }

            if (HOME_KEY != null) {
                logger.info("Checking with Key:" + HOME_KEY);
                param_val =
                        NativeHandler.getRegistry().getLocalMachineKey().openKey(HOME_KEY, 131097).getStringValue(param);
                logger.info("Found:" + param + "=" + param_val);
            }
        } catch (RegistryNotAvailableException e) {
        } catch (RegistryException e) {
        }
        return param_val;
    }


    /**
     * Retrieves the local machine oracle home, Note this will check all homes and only support the last stated oracle home for windows
     * @return
     */
    private static void getOracleHome() {
        final String ORACLE_REGISTRY_KEY = "SOFTWARE\\ORACLE";
        String registryKeyName = null;
        NativeHandler nativeHandler = new NativeHandler();
        nativeHandler.initialize();

        try {
            logger.info("Checking with Key:" + ORACLE_REGISTRY_KEY);
            Iterator<?> subKeys =
                NativeHandler.getRegistry().getLocalMachineKey().openKey(ORACLE_REGISTRY_KEY, 131097).iterateSubKeys();
            while (subKeys.hasNext()) {
                Object keyValue = subKeys.next();
                String statement = keyValue.toString();
                try {
                    String subKeyName = ORACLE_REGISTRY_KEY + "\\" + keyValue.toString();
                    logger.info("Checking with Key:" + subKeyName);
                    HOME_KEY =
                            NativeHandler.getRegistry().getLocalMachineKey().openKey(subKeyName, 131097).getStringValue("ORACLE_HOME_KEY");
                } catch (RegistryException e) {
                    logger.fine("registry execption" + e.getMessage());
                }
            }

            if (registryKeyName != null) {
                logger.info("Checking with Key:" + registryKeyName);
                registryKeyName =
                        NativeHandler.getRegistry().getLocalMachineKey().openKey(registryKeyName, 131097).getStringValue("ORACLE_HOME");
                if (registryKeyName != null) {
                    OH = registryKeyName;
                    logger.info("Found:" + OH);
                }
            }
        } catch (RegistryNotAvailableException e) {
        } catch (RegistryException ignored) {
        }
    }


}
