/*
 * Collects the outcome of an import run (errors, warnings, failed and unrecognised statements, and
 * an imported count) and renders it as one of three plain-text reports. generateDDLReport adds
 * statement counts, the target RDBMS and the failed statements themselves. generateVARReport lists
 * only messages and ends with a success line when there are none. generateReport prints message
 * counts followed by the messages. All three read the shared lists when they are called, so every
 * add and increment must happen first, and the lists are returned and replaced by reference, not
 * copied.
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
 *         Title: ImportLogger
 *         </p>
 * 
 */
public class ImportLogger
{
    private ArrayList warnings = new ArrayList();

    private ArrayList errors = new ArrayList();

    private ArrayList notRecognized = new ArrayList();

    /**
     * Imported-statement counter, starting at zero. Only generateDDLReport prints it, and it also
     * uses it to derive the not-recognised count.
     */
    private int importedStatemnets;

    /**
     * Trimmed failed statements. Their count and their text appear only in the DDL report.
     */
    private ArrayList failed = new ArrayList();

    private static final String NEWLINE = System.getProperty("line.separator"); //$NON-NLS-1$

    /**
     * Indent unit for the count lines. The '\t' char literals appended next to it produce the same
     * character.
     */
    private static final String TAB = "\t"; //$NON-NLS-1$

    /**
     * Creates a new instance of ImportLogger
     */
    public ImportLogger()
    {
    }

    public ArrayList getErrors()
    {
        return this.errors;
    }

    public void addFailedStatement(String statement)
    {
        // Only the exact empty string is skipped. A whitespace-only statement is stored as an
        // empty string after trim.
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
            // With uniq set, the trimmed text is checked and stored. Otherwise the raw text is
            // stored, so " x " added plainly will not block a later uniq call for "x".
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
            // Exact, case-sensitive match, found by scanning every stored warning.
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
        // Replaces the list reference without copying, so the caller's list becomes the live error
        // list.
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
        // Stored exactly as given, with no empty check or trimming, unlike the other add methods.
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

    public int getImportedStatemnets()
    {
        return importedStatemnets;
    }

    /**
     * @param importedStatemnets
     */
    public void setImportedStatemnets(int importedStatemnets)
    {
        this.importedStatemnets = importedStatemnets;
    }

    /**
     * Each call adds one. If this count plus the failed count exceeds the total later passed to
     * generateDDLReport, its derived not-recognised count comes out negative.
     */
    public void incrementImportedStatements()
    {
        importedStatemnets++;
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

    public String generateDDLReport(ApplicationView _appView, int totalStatements)
    {
        StringBuffer logFileBuff = new StringBuffer();

        logFileBuff.append(Extension.getExtensionVersion()).append(NEWLINE);
        logFileBuff.append(MDConfiguration.getDefaultInstance().get("appName")).append(Messages.getString("ImportLogger.ImportLog")).append(NEWLINE); //$NON-NLS-1$ //$NON-NLS-2$

        logFileBuff.append(Messages.getString("ImportLogger.DateAndTime")).append(MDConfiguration.timeToString(System.currentTimeMillis())).append(NEWLINE); //$NON-NLS-1$
 
        logFileBuff.append(Messages.getString("ImportLogger.DesignName")).append(_appView.getDesignName()).append(NEWLINE); //$NON-NLS-1$

        // The DDL header also prints the selected RDBMS site of the current design, followed by a
        // blank line before the counts.
        logFileBuff.append("RDBMS : ").append(_appView.getCurrentDesign().getSelectedRDBMSSite()).append(NEWLINE).append(NEWLINE); //$NON-NLS-1$

        // Counts block: each label is indented two tabs, and one or two tabs after the label line
        // up the numbers.
        logFileBuff.append(TAB).append(TAB).append(Messages.getString("ImportLogger.AllStatements")).append('\t').append('\t') //$NON-NLS-1$
                .append(totalStatements).append(NEWLINE);
        logFileBuff.append(TAB).append(TAB).append(Messages.getString("ImportLogger.ImportedStatements")).append('\t') //$NON-NLS-1$
                .append(getImportedStatemnets()).append(NEWLINE);
        logFileBuff.append(TAB).append(TAB).append(Messages.getString("ImportLogger.FailedStatements")).append('\t').append('\t') //$NON-NLS-1$
                .append(getFailedStatements()).append(NEWLINE);

        // Each failed statement is printed under the failed count, indented three tabs and
        // separated by blank lines.
        for (int i = 0; i < failed.size(); i++)
        {
            logFileBuff.append(NEWLINE).append(TAB).append(TAB).append(TAB).append(failed.get(i)).append(NEWLINE).append(NEWLINE);
        }

        // This count is computed, not read from the notRecognized list: total 10, imported 7 and
        // failed 2 give 1. The entries listed further down come from notRecognized, so the count
        // and the list can disagree.
        logFileBuff.append(TAB).append(TAB).append(Messages.getString("ImportLogger.NotRecognizedStatements")).append('\t') //$NON-NLS-1$
                .append(totalStatements - getImportedStatemnets() - getFailedStatements()).append(NEWLINE);

        // In the DDL and VAR reports every message is followed by a blank line, while
        // generateReport puts one message per line.
        if (this.getErrors().size() > 0)
        {
            logFileBuff.append(NEWLINE);
            logFileBuff.append("<<<<< ERRORS >>>>>").append(NEWLINE); //$NON-NLS-1$
            Iterator iter = this.getErrors().iterator();
            while (iter.hasNext())
            {
                String element = (String) iter.next();
                logFileBuff.append(element).append(NEWLINE).append(NEWLINE);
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
                logFileBuff.append(element).append(NEWLINE).append(NEWLINE);
            }
        }

        // Unrecognised-statement section, shown only when that list has entries, each followed by
        // a blank line.
        if (this.getNotRecognized().size() > 0)
        {
            logFileBuff.append(NEWLINE);
            logFileBuff.append("<<<<< " + Messages.getString("ExportLogger.NOTRECOGNIZEDL") + " >>>>>").append(NEWLINE); //$NON-NLS-1$
            Iterator iter = this.getNotRecognized().iterator();
            while (iter.hasNext())
            {
                String element = (String) iter.next();
                logFileBuff.append(element).append(NEWLINE).append(NEWLINE);
            }
        }

        return logFileBuff.toString();
    }

    public String generateVARReport(ApplicationView _appView)
    {
        StringBuffer logFileBuff = new StringBuffer();
        logFileBuff.append(Extension.getExtensionVersion()).append(NEWLINE);
        logFileBuff.append(MDConfiguration.getDefaultInstance().get("appName")).append(Messages.getString("ImportLogger.ImportLog")).append(NEWLINE); //$NON-NLS-1$ //$NON-NLS-2$

        logFileBuff.append(Messages.getString("ImportLogger.DateAndTime")).append(MDConfiguration.timeToString(System.currentTimeMillis())).append(NEWLINE); //$NON-NLS-1$
 
        logFileBuff.append(Messages.getString("ImportLogger.DesignName")).append(_appView.getDesignName()).append(NEWLINE); //$NON-NLS-1$

        if (this.getErrors().size() > 0)
        {
            logFileBuff.append(NEWLINE);
            logFileBuff.append("<<<<< ERRORS >>>>>").append(NEWLINE); //$NON-NLS-1$
            Iterator iter = this.getErrors().iterator();
            while (iter.hasNext())
            {
                String element = (String) iter.next();
                logFileBuff.append(element).append(NEWLINE).append(NEWLINE);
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
                logFileBuff.append(element).append(NEWLINE).append(NEWLINE);
            }
        }
        
        // The success line appears only when no errors and no warnings were recorded. No line
        // separator follows it.
        if (this.getErrors().size() == 0 && this.getWarnings().size() == 0)
            logFileBuff.append(NEWLINE).append(Messages.getString("ImportLogger.ImportFinishedSuccess")); //$NON-NLS-1$

        return logFileBuff.toString();
    }

    public String generateReport(ApplicationView _appView)
    {
        StringBuffer logFileBuff = new StringBuffer();
        logFileBuff.append(Extension.getExtensionVersion()).append(NEWLINE);
        logFileBuff.append(MDConfiguration.getDefaultInstance().get("appName")).append(Messages.getString("ImportLogger.ImportLog")).append(NEWLINE); //$NON-NLS-1$ //$NON-NLS-2$

        logFileBuff.append(Messages.getString("ImportLogger.DateAndTime")).append(MDConfiguration.timeToString(System.currentTimeMillis())).append(NEWLINE); //$NON-NLS-1$

        logFileBuff.append(Messages.getString("ImportLogger.DesignName")).append(_appView.getDesignName()).append(NEWLINE); //$NON-NLS-1$

        // The error and warning counts always print, even when zero, before the detailed sections.
        logFileBuff.append(NEWLINE).append(Messages.getString("ImportLogger.ImportFinished")).append(NEWLINE).append(NEWLINE); //$NON-NLS-1$ //$NON-NLS-2$

        // report errors
        logFileBuff.append(Messages.getString("ImportLogger.Errors")).append(this.getErrors().size()).append(NEWLINE); //$NON-NLS-1$
        // report warnings
        logFileBuff.append(Messages.getString("ImportLogger.Warnings")).append(this.getWarnings().size()).append(NEWLINE); //$NON-NLS-1$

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

}
