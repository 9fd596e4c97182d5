/*
 * Wraps a NewJobPropertyPanelModel in getters with underscore-style names, each reading one model
 * value and handing it back reshaped: single quotes doubled, as SQL string literals require, most
 * text upper-cased, and booleans turned into the words TRUE or FALSE. Numbers and dates pass
 * through untouched. The wrapper keeps no state but the model reference, so each call reflects the
 * model as it stands at that moment. A model must be set, through the one-argument constructor or
 * setModel, before any getter is called.
 */
package oracle.dbtools.scheduler.panels.newjob;

public class NewJobModelTemplateWrapper {
  

    /**
     * Null until the one-argument constructor or setModel runs; every getter dereferences it
     * without a check.
     */
    NewJobPropertyPanelModel model;

    public NewJobModelTemplateWrapper() {
    }

    public NewJobModelTemplateWrapper(NewJobPropertyPanelModel model) {
        setModel(model);
    }

    public void setModel(NewJobPropertyPanelModel model) {
        this.model = model;

    }


    /**
     * Unlike the other text getters, an empty description becomes null rather than an empty
     * string, and case is kept, so "it's" comes back as "it''s".
     */
    public String getComments() {
        String text = model.getJobDescription();
        if (text != null) {
            if (text.length() == 0)
                return null;
            // escape quotes
            text = text.replaceAll("'", "''");
        }
        return text;
    }

    /**
     * Quotes are doubled and then upper-cased, so "my'prog" becomes "MY''PROG"; null stays null.
     */
    public String getProgram_name() {
        String text = model.getNamedProgram();
        if (text != null) {
            text = text.replaceAll("'", "''").toUpperCase();
        }
        return text;
    }

    public String getSchedule_name() {
        String text = model.getNamedSchedule();
        if (text != null) {
            text = text.replaceAll("'", "''").toUpperCase();
        }
        return text;
    }

    public Boolean getEnabled() {
        return model.getEnabled();
    }

    public String getOwner() {
        String text = model.getSchema();
        if (text != null) {
            text = text.replaceAll("'", "''").toUpperCase();
        }
        return text;
    }


    public String getName() {
        String text = model.getJobName();
        if (text != null) {
            text = text.replaceAll("'", "''").toUpperCase();
        }
        return text;
    }

    public String getJob_class() {
        String text = model.getJobClass();
        if (text != null) {
            text = text.replaceAll("'", "''").toUpperCase();
        }
        return text;
    }

    /**
     * The action text keeps its case; only quotes are doubled.
     */
    public String getJob_action() {
        String text = model.getJobAction();
        if (text != null) {
            text = text.replaceAll("'", "''");
        }
        return text;
    }

    public String getJob_type() {
        String text = model.getJobTypeSelection();
        if (text != null) {
            text = text.replaceAll("'", "''").toUpperCase();
        }
        return text;
    }

    public String getJob_style() {
        String text = model.getJobStyle();
        if (text != null) {
            text = text.replaceAll("'", "''").toUpperCase();
        }
        return text;
    }

    /**
     * The Integer getters return the model's value unchanged, null included.
     */
    public Integer getJob_weight() {
        return model.getJobWeight();
    }

    public Integer getJob_priority() {
        return model.getPriority();
    }

    public Integer getInstance_id() {
        return model.getInstanceID();
    }
    
    public Integer getMax_runs() {
        return model.getMaxRuns();
    }

    public Integer getMax_failures() {
        return model.getMaxFailures();
    }

    public Integer getNumber_of_arguments() {
        return model.getNumberOfJobArguments();
    }

    /**
     * With no destination selection the result is null whatever name the model holds; otherwise
     * the stored name is escaped and upper-cased.
     */
    public String getDestination_name() {
        String dest = null;
        if (model.getDestinationSelection() == null) {
            return dest;
            }            
        dest = model.getDestinationName();
        if (dest != null) {
            dest = dest.replaceAll("'", "''").toUpperCase();
        }
        return dest;
    }

    /**
     * Gated on the destination selection in the same way as getDestination_name.
     */
    public String getCredential_name() {
        String cred = null;
        if (model.getDestinationSelection() == null) {
            return cred;
            }            
        cred = model.getCredentialName();
        if (cred != null) {
            cred = cred.replaceAll("'", "''").toUpperCase();
        }
        return cred;
    }
    
    
    /**
     * The boolean getters spell the flag as the word TRUE or FALSE rather than returning a
     * Boolean.
     */
    public String getRestartable() {
        if (model.getRestartable())
            return "TRUE";
        return "FALSE";
    }

    public String getAuto_drop() {
        if (model.getAutoDrop())
            return "TRUE";
        return "FALSE";
    }

    public String getFollow_default_timezone() {
        if (model.getFollow_default_timezone())
            return "TRUE";
        return "FALSE";
    }
    
    public String getParallel_intances() {
        if (model.getParallelInstances())
            return "TRUE";
        return "FALSE";
    }

    public String getStop_on_window_close() {
        if (model.getStopOnWindowClose())
            return "TRUE";
        return "FALSE";
    }    
    
    public String getLogging_level() {
        String text = model.getLoggingLevel();
        if (text != null) {
            text = text.replaceAll("'", "''").toUpperCase();
        }
        return text;
    }

    public String getRaise_events() {
        String text = model.getRaiseEvent();
        if (text != null) {
            text = text.replaceAll("'", "''").toUpperCase();
        }
        return text;
    }

    /**
     * Start and end dates pass through with no escaping and no case change.
     */
    public String getStart_date() {
        return model.getStartDate();
    }

    public String getEnd_date() {
        return model.getEndDate();
    }
    
    /**
     * Only the exact string "NULL" maps to null, which clears the interval; "null" does not match,
     * so it is escaped and upper-cased to the text "NULL". The value is also printed to standard
     * output.
     */
    public String getRepeat_interval() {
        String text = model.getRepeatInterval();
        System.out.println("MODEL_TEMPLATE.REPEAT_INTERVAL=" + text);
        if (text != null) {
            if (text.equals("NULL")) { // clear repeat interval
                System.out.println("getRepeat_interval//null");
                return null;
            }
            text = text.replaceAll("'", "''").toUpperCase();
        }
        return text;
    }

    public String getEvent_condition() {
        String text = model.getEventCondition();
        if (text != null) {
            text = text.replaceAll("'", "''").toUpperCase();
        }
        return text;
    }

    public String getQueue_spec() {
        String text = model.getQueueSpec();
        if (text != null) {
            text = text.replaceAll("'", "''").toUpperCase();
        }
        return text;
    }

    public String getRecipients() {
        String text = model.getEmailRecipients();
        if (text != null) {
            text = text.replaceAll("'", "''").toUpperCase();
        }
        return text;

    }

    public String getSender() {
        String text = model.getEmailSender();
        if (text != null) {
            text = text.replaceAll("'", "''").toUpperCase();
        }
        return text;

    }

    /**
     * The email body and subject are upper-cased like the other email fields.
     */
    public String getBody() {
        String text = model.getEmailBody();
        if (text != null) {
            text = text.replaceAll("'", "''").toUpperCase();
        }
        return text;

    }

    public String getSubject() {
        String text = model.getEmailSubject();
        if (text != null) {
            text = text.replaceAll("'", "''").toUpperCase();
        }
        return text;

    }

    public String getFilter_condition() {
        String text = model.getEmailFilterCondition();
        if (text != null) {
            text = text.replaceAll("'", "''").toUpperCase();
        }
        return text;

    }

    /**
     * Joins the selected events with ", ", then trims and drops the last comma: ["A","b"] gives
     * "A, b, ", then "A, b,", then "A, B". An empty array yields an empty string. The array itself
     * must be non-null, since the loop dereferences it.
     */
    public String getEvents() {
        String[] events = model.getEmailSelectedEvents();
        String txt = "";
        for (String event : events) {
            txt += event + ", ";
        }
        txt = txt.trim();
        if (txt.endsWith(","))
            txt = txt.substring(0, txt.length() - 1);

        txt = txt.replaceAll("'", "''").toUpperCase();
        return txt;
    }
}
