/*
 * Wraps a program property model so that templates generating scheduler code read values ready for
 * quoted SQL literals. Text values have each single quote doubled, and empty comments, argument
 * names and default values become null. The program name loses surrounding double quotes, the
 * program type comes from the model's SQL form, and argument positions rise by one. Other getters
 * pass straight through. The argument list getters return new lists of wrapped arguments. setModel
 * must be called before any getter when the no-argument constructor is used.
 */
package oracle.dbtools.scheduler.panels.program;

import java.util.List;
import java.util.Vector;

import oracle.dbtools.scheduler.panels.common.repeatinterval.model.IdentifierImpl;

/**
 *
 * @see ProgramPropertyPanelModel
 *
 */
public class ProgramPropertyPanelModelTemplateWrapper extends ProgramPropertyPanelModel {

    /**
     * The model every getter reads from; it stays null until set through the constructor or
     * setModel.
     */
    ProgramPropertyPanelModel model;

    public ProgramPropertyPanelModelTemplateWrapper() {
    }

    public ProgramPropertyPanelModelTemplateWrapper(ProgramPropertyPanelModel model) {
        setModel(model);
    }

    public void setModel(ProgramPropertyPanelModel model) {
        this.model = model;
    }

    @Override
    public String getComments() {
        String comments = model.getComments();
        // Null and empty comments both give null, so a template can test one case; otherwise It's
        // becomes It''s.
        if ((comments == null) || (comments.length() == 0)) {
            return null;
        }
        return comments.replaceAll("'", "''");
    }

    @Override
    public String getProgram_name() {
        String program_name = model.getProgram_name();
        if (program_name != null) {
            // When the identifier form starts with a double quote, its first and last characters
            // are dropped, so "My Prog" yields My Prog before quotes are doubled.
            String val = new IdentifierImpl(program_name).getId();
            
        	if (val.startsWith("\"")) {
            	val = val.substring(1, val.length() - 1);
            }
        	
            // escape single quotes
            program_name = val.replaceAll("'", "''");
        }
        return program_name;
    }

    @Override
    public Boolean getDetached() {
        return model.getDetached();
    }

    @Override
    public boolean getEnabled() {
        return model.getEnabled();
    }

    @Override
    public List<ProgramArgument> getExecutableArguments() {
        List<ProgramArgument> list = new Vector<ProgramArgument>();
        // Builds a new list on each call, so adding to or removing from it leaves the model's list
        // untouched.
        for (ProgramArgument argument : model.getExecutableArguments()) {
            list.add(new ProgramArgumentTemplateWrapper(argument));
        }
        return list;
    }

    @Override
    public String getExecutablePath() {
        return model.getExecutablePath();
    }

    @Override
    public Integer getMax_failures() {
        return model.getMax_failures();
    }

    @Override
    public Long getMax_run_duration() {
        return model.getMax_run_duration();
    }

    @Override
    public Integer getMax_runs() {
        return model.getMax_runs();
    }

    @Override
    public String getNls_env() {
        return model.getNls_env();
    }

    @Override
    public int getNumber_of_arguments() {
        return model.getNumber_of_arguments();
    }

    @Override
    public String getOwner() {
        return model.getOwner();
    }

    @Override
    public String getPlsql_block() {
        return model.getPlsql_block();
    }

    @Override
    public Integer getPriority() {
        return model.getPriority();
    }

    @Override
    public String getProgram_action() {
        String program_action = model.getProgram_action();
        // Unlike comments, a missing action becomes an empty string rather than null, so the
        // template always receives text.
        if (program_action == null) {
            program_action = "";
        }
        return program_action.replaceAll("'", "''");
    }

    @Override
    public String getProgram_nameValidMsg() {
        return model.getProgram_nameValidMsg();
    }

    @Override
    public String getProgram_type() {
        // Returns the model's SQL form of the type rather than the value behind its own
        // getProgram_type.
        return model.getSQLProgram_type();
    }

    @Override
    public List<ProgramArgument> getProgramArguments() {
        List<ProgramArgument> list = new Vector<ProgramArgument>();
        // This getter alone returns an empty list when the model or its argument list is null.
        if ((model != null) && (model.getProgramArguments() != null)) {
            for (ProgramArgument argument : model.getProgramArguments()) {
                list.add(new ProgramArgumentTemplateWrapper(argument));
            }
        }
        return list;
    }

    @Override
    public Integer getSchedule_limit() {
        return model.getSchedule_limit();
    }

    @Override
    public List<ProgramArgument> getStoredProcedureArguments() {
        List<ProgramArgument> list = new Vector<ProgramArgument>();
        for (ProgramArgument argument : model.getStoredProcedureArguments()) {
            list.add(new ProgramArgumentTemplateWrapper(argument));
        }
        return list;
    }

    @Override
    public List<ProgramArgument> getRemoteStoredProcedureArguments() {
        List<ProgramArgument> list = new Vector<ProgramArgument>();
        for (ProgramArgument argument : model.getRemoteStoredProcedureArguments()) {
            list.add(new ProgramArgumentTemplateWrapper(argument));
        }
        return list;
    }

    @Override
    public String getStoredProcName() {
        return model.getStoredProcName();
    }

    @Override
    public String getStoredProcSchema() {
        return model.getStoredProcSchema();
    }

    @Override
    public Integer getWeight() {
         return model.getWeight();
    }

    @Override
    public int getOriginalNumberOfArguments() {
        return model.getOriginalNumberOfArguments();
    }

    /**
     * Applies per-argument formatting for templates while leaving the wrapped argument unchanged.
     */
    private class ProgramArgumentTemplateWrapper extends ProgramArgument {

        ProgramArgument argument;

        /**
         * Wraps the supplied program argument.
         *
         */
        public ProgramArgumentTemplateWrapper(ProgramArgument argument) {
            super();
            this.argument = argument;
        }

        @Override
        public String getArgument_name() {
            String argument_name = argument.getArgument_name();
            if ((argument_name == null) || (argument_name.length() == 0)) {
                return null;
            }
            // Escapes quotes and upper-cases the name, so my'arg becomes MY''ARG.
            return argument_name.replaceAll("'", "''").toUpperCase();
        }

        @Override
        public int getArgument_position() {
            // Shifts the stored position up by one, so an argument stored at 0 is written as
            // position 1.
            return argument.getArgument_position() + 1;
        }

        @Override
        public String getArgument_type() {
            return argument.getArgument_type();
        }

        @Override
        public String getDefault_value() {
            String default_value = argument.getDefault_value();
            // An empty default value gives null, the same as a missing one; otherwise quotes are
            // doubled.
            if ((default_value == null) || (default_value.length() == 0)) {
                return null;
            }
            return default_value.replaceAll("'", "''");
        }

        @Override
        public boolean isUpdated() {
            return argument.isUpdated();
        }

        @Override
        public Boolean isOut_argument() {
            return argument.isOut_argument();
        }

        @Override
        public Boolean isMetadata_attribute() {
            return argument.isMetadata_attribute();
        }

        @Override
        public String getMetadata_attribute_name() {
            return argument.getMetadata_attribute_name();
        }

        @Override
        public String toString() {
            // Delegates so the wrapper displays exactly as the argument it wraps.
            return argument.toString();
        }

    }
}
