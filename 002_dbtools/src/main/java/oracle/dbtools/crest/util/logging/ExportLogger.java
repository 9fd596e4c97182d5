/*
 * Collects messages from an export run in memory and turns them into a plain-text log. Callers add
 * errors and warnings, count exported statements, and then call generateReport, which reads the
 * lists as they are at that moment, so every addition must come before it. Getters hand out the
 * live lists and setters replace them outright, so changes made outside show up in the report. The
 * model name comes from the constructor or the setter and is printed in the report header.
 */
package oracle.dbtools.crest.util.logging;

import java.util.ArrayList;
import java.util.Iterator;

import oracle.dbtools.crest.model.MDConfiguration;
import oracle.dbtools.crest.swingui.ApplicationView;
import oracle.dbtools.crest.util.Extension;
import oracle.dbtools.crest.util.Messages;

/**
 * 
 *         <p>
 *         Title: ExportLogger
 *         </p>
 * 
 */
public class ExportLogger
{
    private ArrayList warnings = new ArrayList();

    private ArrayList errors = new ArrayList();

    private ArrayList notRecognized = new ArrayList();

    /**
     * Counter that callers maintain through the set and increment methods. It starts at zero and
     * generateReport does not print it.
     */
    private int exportedStatemnets;

    /**
     * Holds trimmed failed statements. Only their count is exposed, through getFailedStatements.
     */
    private ArrayList failed = new ArrayList();

    private String modelName;

    /**
     * Platform line separator, so the report uses the host's line endings.
     */
    private static final String NEWLINE = System.getProperty("line.separator"); //$NON-NLS-1$

    /**
     * Creates a new instance of ExportLogger
     */
    public ExportLogger()
    {
    }

    public ExportLogger(String modelName)
    {
        this.modelName = modelName;
    }

    public ArrayList getErrors()
    {
        return this.errors;
    }

    public void addFailedStatement(String statement)
    {
        // Only the exact empty string is skipped. A whitespace-only statement passes this check
        // and is stored as an empty string after trim.
        if (!"".equalsIgnoreCase(statement))
        {
            failed.add(statement.trim());
        }
    }

    /**
     * @param errorMsg
     */
    public void addError(String errorMsg)
    {
        if (!"".equalsIgnoreCase(errorMsg))
        {
            errors.add(errorMsg.trim());
        }
    }

    /**
     * @param warningMsg
     */
    public void addWarning(String warningMsg)
    {
        addWarning(warningMsg, false);
    }

    /**
     * @param warningMsg
     * @param uniq
     */
    public void addWarning(String warningMsg, boolean uniq)
    {
        if (!"".equalsIgnoreCase(warningMsg))
        {
            // With uniq set, the trimmed text is both checked and stored. Without it the message
            // is stored untrimmed, so " x " added plainly will not match a later uniq call for
            // "x", and both get stored.
            if (uniq)
            {
                if (!warningExists(warningMsg.trim()))
                    warnings.add(warningMsg.trim());
            } else
                warnings.add(warningMsg);
        }
    }

    /**
     * @param warningMsg
     */
    public boolean warningExists(String warningMsg)
    {
        Iterator iter = warnings.iterator();
        while (iter.hasNext())
        {
            String element = (String) iter.next();
            // Exact, case-sensitive match, found by a linear scan of the whole list.
            if (warningMsg.equals(element))
                return true;
        }
        return false;
    }

    /**
     * @param error
     */
    public void setErrors(ArrayList error)
    {
        // Replaces the list reference without copying it, so the caller's list becomes the live
        // error list.
        errors = error;
    }

    public int getFailedStatements()
    {
        return failed.size();
    }

    public ArrayList getNotRecognized()
    {
        return notRecognized;
    }

    /**
     * @param string
     */
    public void addNotRecognized(String string)
    {
        notRecognized.add(string);
    }

    /**
     * 
     * @param notRecognized
     */
    public void setNotRecognized(ArrayList notRecognized)
    {
        this.notRecognized = notRecognized;
    }

    public int getExportedStatemnets()
    {
        return exportedStatemnets;
    }

    /**
     * @param exportedStatemnets
     */
    public void setExportedStatemnets(int exportedStatemnets)
    {
        this.exportedStatemnets = exportedStatemnets;
    }

    public void incrementExportedStatemnets()
    {
        exportedStatemnets++;
    }

    public ArrayList getWarnings()
    {
        return warnings;
    }

    /**
     * 
     * @param warnings
     */
    public void setWarnings(ArrayList warnings)
    {
        this.warnings = warnings;
    }

    public String generateReport(ApplicationView _appView)
    {
        StringBuffer logFileBuff = new StringBuffer();
        logFileBuff.append(Extension.getExtensionVersion()).append(NEWLINE);
        // The header holds the extension version, the application name from the default
        // configuration, the current time, the design name and the model name. A null model name
        // is appended as the text null.
        logFileBuff.append(MDConfiguration.getDefaultInstance().get("appName")).append(Messages.getString("ExportLogger.ExportLog")).append(NEWLINE); //$NON-NLS-1$ //$NON-NLS-2$

        logFileBuff.append(Messages.getString("ExportLogger.DateAndTime")).append(MDConfiguration.timeToString(System.currentTimeMillis())).append(NEWLINE); //$NON-NLS-1$
 
        logFileBuff.append(Messages.getString("ExportLogger.DesignName")).append(_appView.getDesignName()).append(NEWLINE); //$NON-NLS-1$

        logFileBuff.append(Messages.getString("ExportLogger.ModelName")).append(modelName).append(NEWLINE); //$NON-NLS-1$

        logFileBuff.append(NEWLINE).append(Messages.getString("ExportLogger.ExportFinished")).append(NEWLINE).append(NEWLINE); //$NON-NLS-1$ //$NON-NLS-2$

        // report errors
        logFileBuff.append(Messages.getString("ExportLogger.Errors")).append(this.getErrors().size()).append(NEWLINE); //$NON-NLS-1$
        // report warnings
        logFileBuff.append(Messages.getString("ExportLogger.Warnings")).append(this.getWarnings().size()).append(NEWLINE); //$NON-NLS-1$

        // Each section appears only when its list is non-empty. It prints one entry per line, in
        // the order the entries were added.
        if (this.getErrors().size() > 0)
        {
            logFileBuff.append(NEWLINE);
            logFileBuff.append("<<<<< ERRORS >>>>>").append(NEWLINE); //$NON-NLS-1$
            Iterator iter = this.getErrors().iterator();
            while (iter.hasNext())
            {
                String element = (String) iter.next();
                logFileBuff.append(element).append(NEWLINE);
            }
        }

        if (this.getWarnings().size() > 0)
        {
            logFileBuff.append(NEWLINE);
            logFileBuff.append("<<<<< WARNINGS >>>>>").append(NEWLINE); //$NON-NLS-1$
            Iterator iter = this.getWarnings().iterator();
            while (iter.hasNext())
            {
                String element = (String) iter.next();
                logFileBuff.append(element).append(NEWLINE);
            }
        }

        return logFileBuff.toString();
    }
    
    /**
     * Returns the modelName.
     * 
     * @return String
     */
    public String getModelName() {
        return modelName;
    }

    /**
     * Sets the modelName.
     * 
     * @param modelName The modelName to set
     */
    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
}
