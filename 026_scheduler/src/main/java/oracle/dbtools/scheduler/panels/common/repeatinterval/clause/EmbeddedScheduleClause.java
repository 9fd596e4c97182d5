/*
 * Models the embedded-schedule part of a repeat interval: INCLUDE=, EXCLUDE= and INTERSECT= terms
 * that each refer to a named schedule. The clause keeps a ListClauseModel of EmbeddedSchedule
 * elements. SyntaxHandler fills that list from clause text and writes the list back out as text.
 * Panel lets a user pick a term type and a named schedule, then add, remove or clear elements.
 * Both inner classes work on the inherited clauseModel field, so text parsing and GUI edits act on
 * the same list. The panel's schedule choices come from the named schedule list held by the repeat
 * interval model.
 */
package oracle.dbtools.scheduler.panels.common.repeatinterval.clause;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import oracle.dbtools.scheduler.SchedulerArb;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.ClausePanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.component.PropertyBasedPanel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ClauseType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.DateModifier;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.EmbeddedSchedule;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ExcludeSchedule;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.IncludeSchedule;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.IntersectSchedule;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ListClauseModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ModifierType;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.NamedSchedule;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.OffsetModifier;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.RepeatIntervalModel;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ScheduleClause;
import oracle.dbtools.scheduler.panels.common.repeatinterval.model.ScheduleType;

/**
 * Binds the generic schedule clause to EmbeddedSchedule elements held in a list model, so one
 * clause can mix include, exclude and intersect terms.
 */
public class EmbeddedScheduleClause extends
        AbstractScheduleClause<EmbeddedSchedule, ListClauseModel<EmbeddedSchedule>> {
    /**
     * Constructor, using a ListClauseModel where the Clause Elements may have differing
     * ScheduleTypes.
     * 
     * @param clause Model containing the clause state.
     */
    public EmbeddedScheduleClause(final ListClauseModel<EmbeddedSchedule> clause) {
        super(clause);
    }

    /**
     * Constructor, using a ListClauseModel where the Clause Elements may have differing
     * ScheduleTypes.
     * 
     * @param model Repeat interval model.
     */
    public EmbeddedScheduleClause(final RepeatIntervalModel model) {
        // Passes EmbeddedSchedule.class as the element type, so the list accepts any of the three
        // subtypes built below.
        this(EmbeddedSchedule.class, model);
    }

    /**
     * Constructor, using a ListClauseModel where the ClauseElements are of the specified class.
     * 
     * @param clauseType Type of clause element.
     */
    protected EmbeddedScheduleClause(final Class<EmbeddedSchedule> clauseType,
            final RepeatIntervalModel model) {
        // Builds a new list model tagged EMBEDDEDSCHED and linked to the given repeat interval
        // model, then hands it to the list-model constructor.
        this(new ListClauseModel<EmbeddedSchedule>(clauseType, ClauseType.EMBEDDEDSCHED, model));
    }

    /**
     * Gets a GUI panel that allows the Clause Model to be manipulated.
     * 
     * @return a JPanel.
     */
    @Override
    public JPanel getPanel() {
        // Delegates with no properties.
        return getPanel(null);
    }

    /**
     * Gets a GUI panel that allows the Clause Model to be manipulated.
     * 
     * @param properties parameters (specific to the panel implementation).
     * @return a JPanel.
     */
    @Override
    public JPanel getPanel(Properties properties) {
        // Each call builds a new Panel, so several panels can be made over the one clause model.
        return new Panel(properties);
    }

    @Override
    public ClauseSyntaxHandler getSyntaxHandler() {
        // A new handler is made on each call; it keeps no fields of its own and reads and writes
        // clauseModel.
        return new SyntaxHandler();
    }

    /**
     * Turns clause text into EmbeddedSchedule elements added to the list model, and writes the
     * model's elements back into clause syntax.
     */
    protected class SyntaxHandler extends AbstractRepeatIntervalClause.AbstractSyntaxHandler {
        @Override
        public void initialise(String clauseText) {

            // Null text leaves the model untouched.
            if (clauseText != null) {
                String text = null;
                ScheduleType scheduleType = null;

                // The leading keyword alone sets the type for every token in the text, and the
                // match is case-sensitive. Text with any other prefix leaves text null, and
                // nothing is added.
                if (clauseText.startsWith("INCLUDE=")) {
                    text = clauseText;
                    scheduleType = ScheduleType.INCLUDE;
                } else if (clauseText.startsWith("EXCLUDE=")) {
                    text = clauseText;
                    scheduleType = ScheduleType.EXCLUDE;
                } else if (clauseText.startsWith("INTERSECT=")) {
                    text = clauseText;
                    scheduleType = ScheduleType.INTERSECT;
                }

                if (text != null) {
                    int equalsPos;
                    equalsPos = text.indexOf("=");
                    // A keyword with nothing after it, such as "INCLUDE=", yields no text, so
                    // nothing is added.
                    if ((equalsPos < 0) || (equalsPos == (text.length() - 1))) {
                        text = null;
                    } else {
                        // For example, "EXCLUDE= holidays, weekends" becomes "holidays, weekends".
                        text = text.substring(equalsPos + 1).trim();
                    }
                }

                if (text != null) {
                    // The example splits into "holidays" and " weekends". Each piece is trimmed
                    // and becomes one element.
                    String[] tokens = text.split(",");
                    for (String token : tokens) {
                        token = token.trim();

                        // Any failure while building one element drops only that token. Elements
                        // already added from earlier tokens stay in the model.
                        try {
                            // Process the date modifiers...this parses any RepeatClause, etc.
                            List<DateModifier> dateModifiers = new ArrayList<DateModifier>();
                            // Modifiers found in the token go into dateModifiers, and the returned
                            // string is used as the schedule name.
                            String listString = initialiseDateModifiers(token, dateModifiers);
                            // Only the OFFSET modifier is kept on the element; modifiers of other
                            // types found in the token are not carried into the ScheduleClause.
                            OffsetModifier offsetModifier = (OffsetModifier)DateModifier.getDataModifier(dateModifiers, ModifierType.OFFSET);
                            ScheduleClause clause = new ScheduleClause(new NamedSchedule(listString), offsetModifier);
                            EmbeddedSchedule schedule = null;

                            // scheduleType is set here, because text is only non-null when one of
                            // the three prefixes matched.
                            switch (scheduleType) {
                                case INCLUDE:
                                    schedule = new IncludeSchedule(clause);
                                    break;

                                case EXCLUDE:
                                    schedule = new ExcludeSchedule(clause);
                                    break;

                                case INTERSECT:
                                    schedule = new IntersectSchedule(clause);
                                    break;

                                default:
                                    break;
                            }

                            if (schedule != null) {
                                ((ListClauseModel<EmbeddedSchedule>)clauseModel).add(schedule);
                            }
                        } catch (Throwable e) {
                            // Tokens that cannot be parsed are skipped
                        }
                    }
                }
            }
        }

        /**
         * Writes elements in model order. Runs of the same type share one header and are joined by
         * ",". A change of type starts a new term with ";" and that type's header. For example,
         * with a null elementSeparator, the elements include a, include b, exclude c give: include
         * header, a, ",", b, ";", exclude header, c.
         */
        @Override
        public StringBuilder buildClause(StringBuilder builder, String elementSeparator) {
            ScheduleType lastScheduleType;
            String separator;
            String clauseHeader;
            int clauseStart;
            int clauseEnd;

            // The caller's separator prefixes only the first written element. After that,
            // separator becomes ",".
            separator = elementSeparator;
            lastScheduleType = null;
            clauseHeader = null;
            for (EmbeddedSchedule element : clauseModel.getAll()) {
                // Save the current builder length
                clauseStart = builder.length();
                clauseEnd = clauseStart;
                try {
                    clauseHeader = separator;
                    if (element.getScheduleType() != lastScheduleType) {
                        lastScheduleType = element.getScheduleType();
                        // separator only holds the literal "," once an element has been written. A
                        // type change after that swaps the comma for the ";" term separator.
                        if (clauseHeader == ",") {
                            // Change type...need term separator (;)
                            clauseHeader = ";";
                        }
                        // Separator plus term header
                        clauseHeader = (clauseHeader == null) ? lastScheduleType.getClauseHeader()
                                : clauseHeader + lastScheduleType.getClauseHeader();
                    }

                    // An empty separator with no type change gives an empty header, so nothing is
                    // appended and clauseEnd stays at clauseStart.
                    if ((clauseHeader != null) && (clauseHeader.length() > 0)) {
                        builder.append(clauseHeader);
                        clauseEnd = builder.length();
                    }

                    element.buildClause(builder);
                } finally {
                    // If a header was appended but the element added nothing after it, the header
                    // is deleted, so no bare header is left. The separator then stays as it was.
                    // This also runs when element.buildClause throws, before the exception leaves
                    // the method.
                    if ((clauseEnd == builder.length()) && (clauseStart < clauseEnd)) {
                        // Nothing appended after the header
                        builder.delete(clauseStart, clauseEnd);
                    } else {
                        separator = ",";
                    }
                }
            }

            // The same builder is returned, so calls can be chained.
            return builder;
        }
    }

    /**
     * Swing editor for the list: two combo boxes choose a term type and a named schedule, and
     * three buttons change the shared model.
     */
    protected class Panel extends PropertyBasedPanel implements ClausePanel<EmbeddedSchedule> {
        /**
         * The GridBagLayout used by this class
         */
        protected GridBagLayout gridBagLayout1 = new GridBagLayout();
        /**
         * Combo Box listing the named schedules
         */
        protected transient JComboBox embeddedScheduleComboBox = new JComboBox();
        /**
         * Backs embeddedScheduleComboBox and is filled with the repeat interval model's named
         * schedules in jbInit.
         */
        protected transient ComboBoxModel embeddedScheduleModel;
        /**
         * Offers the three term types, with INCLUDE selected at start.
         */
        protected transient JComboBox embeddedTypeComboBox = new JComboBox();
        protected transient ComboBoxModel embeddedTypeModel;
        /**
         * Adds the selected item in the Combo Box to the list of Selected Items
         */
        protected JButton addButton = new JButton();
        /**
         * Removes the selected item in the Combo Box from the list of Selected Items
         */
        protected JButton removeButton = new JButton();
        /**
         * Removes all items from the list of Selected Items
         */
        protected JButton clearButton = new JButton();

        /**
         * Constructs a new {@code Panel}
         * 
         * @param properties panel properties.
         */
        public Panel(Properties properties) {
            super(properties);
            // A failure while building the layout is printed and not rethrown, so the panel may be
            // left partly built.
            try {
                jbInit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds the panel layout and wires up the buttons.
         */
        protected void jbInit() throws Exception {
            setLayout(gridBagLayout1);

            // The named schedule list is read once here. Schedules named later only appear in a
            // newly built panel.
            NamedSchedule[] namedScheduleList = getRepeatIntervalModel().getNamedScheduleList();
            embeddedScheduleModel = new DefaultComboBoxModel(namedScheduleList);
            embeddedScheduleComboBox.setModel(embeddedScheduleModel);

            // The array order fixes index 0 as INCLUDE, which is the default selection set below.
            ScheduleType[] scheduleTypeList = new ScheduleType[] { ScheduleType.INCLUDE, ScheduleType.EXCLUDE, ScheduleType.INTERSECT };
            embeddedTypeModel = new DefaultComboBoxModel(scheduleTypeList);
            embeddedTypeComboBox.setModel(embeddedTypeModel);
            embeddedTypeComboBox.setSelectedIndex(0);

            addButton.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_ADD"));
            addButton.setActionCommand("Add");
            addButton.setToolTipText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_ADD_TOOLTIP"));
            addButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    addButton_actionPerformed(e);
                }
            });
            // Zero margins keep the text buttons compact in the row.
            addButton.setMargin(new Insets(0, 0, 0, 0));

            removeButton.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_REMOVE"));
            removeButton.setActionCommand("Del");
            removeButton.setToolTipText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_REMOVE_TOOLTIP"));
            removeButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    removeButton_actionPerformed(e);
                }
            });
            removeButton.setMargin(new Insets(0, 0, 0, 0));

            clearButton.setText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_CLEAR_ALL"));
            clearButton.setActionCommand("Clear");
            clearButton.setToolTipText(SchedulerArb.get("REPEAT_INTERVAL_CLAUSE_CLEAR_ALL_TOOLTIP"));
            clearButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    clearButton_actionPerformed(e);
                }
            });
            clearButton.setMargin(new Insets(0, 0, 0, 0));

            // Every component sits in row 1, left to right: type, schedule, Add, Remove, Clear.
            add(embeddedTypeComboBox, new GridBagConstraints(0, 1, 1, 1, 0.0,0.0
                                                             ,GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                             new Insets(4, 4, 4, 4), 0, 0));
            add(embeddedScheduleComboBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                                 GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
            add(addButton, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                                                  GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
            add(removeButton, new GridBagConstraints(3, 1, 1, 1, 0.0,0.0, GridBagConstraints.NORTHWEST
                                                     ,GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
            // Only the clear button has weight 1.0 in both directions. It takes all spare space,
            // so the NORTHWEST anchors keep the row packed at the top left.
            add(clearButton, new GridBagConstraints(4, 1, 1, 1, 1.0,1.0, GridBagConstraints.NORTHWEST
                                                    ,GridBagConstraints.NONE, new Insets(4, 4, 4, 4), 0, 0));
        }

        /**
         * Gets an instance representing the currently selected clause element in the GUI.
         * 
         * @return a clause element.
         */
        public EmbeddedSchedule getSelectedClauseElement() {
            // Returns null when either combo has no selection, for example when the repeat
            // interval model has no named schedules. Unlike parsed elements, those built here
            // carry no offset modifier.
            EmbeddedSchedule element = null;
            NamedSchedule schedule = (NamedSchedule)embeddedScheduleComboBox.getSelectedItem();
            ScheduleType embeddedType = (ScheduleType)embeddedTypeComboBox.getSelectedItem();

            if ((schedule != null) && (embeddedType != null)) {
                switch (embeddedType) {
                    case INCLUDE:
                        element = new IncludeSchedule(new ScheduleClause(schedule));
                        break;
                    case EXCLUDE:
                        element = new ExcludeSchedule(new ScheduleClause(schedule));
                        break;
                    case INTERSECT:
                        element = new IntersectSchedule(new ScheduleClause(schedule));                        
                        break;
                    default:
                        break;
                }
            }

            return element;
        }

        /**
         * Exposes the same model the syntax handler writes to.
         */
        public ClauseModel<EmbeddedSchedule> getClauseModel() {
            return clauseModel;
        }

        /**
         * @see java.awt.Component#setEnabled(boolean)
         */
        public void setEnabled(boolean b) {
            // Disabling a Swing container does not disable its children, so each control is
            // switched explicitly.
            super.setEnabled(b);

            // Now call setEnabled on all components.
            embeddedTypeComboBox.setEnabled(b);
            embeddedScheduleComboBox.setEnabled(b);
            addButton.setEnabled(b);
            removeButton.setEnabled(b);
            clearButton.setEnabled(b);
        }

        /**
         * The element built from the current selections is passed to the model as is, including
         * null when a combo is empty.
         */
        protected void addButton_actionPerformed(ActionEvent e) {
            // Get the selected Element
            EmbeddedSchedule element = getSelectedClauseElement();
            ((ListClauseModel<EmbeddedSchedule>)clauseModel).add(element);
        }

        /**
         * A new element is built from the selections, so removal depends on the model matching an
         * equal element rather than the same instance.
         */
        protected void removeButton_actionPerformed(ActionEvent e) {
            // Get the selected Element
            EmbeddedSchedule element = getSelectedClauseElement();
            ((ListClauseModel<EmbeddedSchedule>)clauseModel).remove(element);
        }

        protected void clearButton_actionPerformed(ActionEvent e) {
            // Clears every element of every type, not only those of the type selected in the
            // combo.
            clauseModel.clear();
        }
    }
}
