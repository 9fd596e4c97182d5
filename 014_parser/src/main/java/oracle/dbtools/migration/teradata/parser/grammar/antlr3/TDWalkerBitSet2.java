/*
 * Holds ANTLR3 follow sets for a tree walker over SQL-like expression, function, literal, name and
 * data-type subtrees, with one BitSet constant for each place an element occurs in a rule. Each
 * set lists the token types that may come next after that element: token type n is bit n % 64 of
 * word n / 64 in the long array. ANTLR3 recognizers pass such sets to match and pushFollow so
 * that, after a mismatch, recovery knows where to resync. The sets also carry tree shape through
 * ANTLR3's reserved types: bit 1 is EOR (the rule may end), bit 2 is DOWN (the element is a root
 * with children) and bit 3 is UP (the element may close its subtree). The interface holds no other
 * state and no methods; the sets are built once, when the interface is initialized.
 */
package oracle.dbtools.migration.teradata.parser.grammar.antlr3;

import org.antlr.runtime.BitSet;

/**
 * Interface used purely as a constant holder; a class gets these names by implementing it or by
 * qualified reference. Every field of an interface is already public, static and final, so the
 * written modifiers change nothing. Each constant is one shared BitSet object, and
 * org.antlr.runtime.BitSet has mutating methods such as add, remove and orInPlace, so users must
 * only read these sets: one change would alter every rule position that uses that constant.
 */
public interface TDWalkerBitSet2 {

    /**
     * A CAST node opens a subtree: the one-word array 0x4 sets only bit 2 (4 = 1 << 2), which is
     * Token.DOWN, so descending into CAST's children is the only thing accepted next. Every later
     * set that is exactly 0x4 marks a root token or root rule in the same way.
     */
    public static final BitSet FOLLOW_CAST_in_conversion_function14855 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The cast operand here can never be the last child: bits 1 and 3 (EOR and UP) are clear. The
     * sixteen-word array has a single bit, in its last word, so exactly one token type, numbered
     * between 960 and 1023 (15 × 64 through 16 × 64 − 1), may come next.
     */
    public static final BitSet FOLLOW_expression_in_conversion_function14857 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0020000000000000L});
    /**
     * TYPE_NAME is itself a root (DOWN only), so the TIME keyword and its optional precision sit
     * inside TYPE_NAME's own subtree, one level below the cast operand.
     */
    public static final BitSet FOLLOW_TYPE_NAME_in_conversion_function14860 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The first word is 0x8, bit 3, Token.UP: TIME may be the last child of TYPE_NAME. The extra
     * members in words 14 and 16 are the same pair that follows TIME in synpred30 and the unit
     * keywords of the ranged INTERVAL forms in data_type_name; in each of those places the next
     * element is fractional_precision, which is therefore optional here.
     */
    public static final BitSet FOLLOW_TIME_in_conversion_function14862 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    /**
     * Only UP may follow the precision, so TYPE_NAME in this form holds at most TIME and one
     * fractional_precision; a further child fails to match.
     */
    public static final BitSet FOLLOW_fractional_precision_in_conversion_function14864 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The set after WITH_TIME_ZONE is word for word the set after data_attribute below. Both
     * positions accept the same next tokens: UP to close the node, or one of the types spread over
     * words 1, 2, 3, 8 and 15.
     */
    public static final BitSet FOLLOW_WITH_TIME_ZONE_in_conversion_function14868 = new BitSet(new long[]{0x0000000000000008L,0x0000000008000000L,0x0000000081000000L,0x0000001000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0020000000000000L});
    /**
     * Because this set repeats the one after WITH_TIME_ZONE, a data_attribute leaves the walker
     * with the same choices it had before it; a sequence of attributes therefore ends only when UP
     * arrives.
     */
    public static final BitSet FOLLOW_data_attribute_in_conversion_function14874 = new BitSet(new long[]{0x0000000000000008L,0x0000000008000000L,0x0000000081000000L,0x0000001000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0020000000000000L});
    /**
     * A second CAST alternative starts here. Only the numeric suffix, 14911 against 14855,
     * separates its constants from the first form's, since the element and rule names are the
     * same.
     */
    public static final BitSet FOLLOW_CAST_in_conversion_function14911 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Unlike the operand of the first CAST form, this operand may be followed by UP, so a CAST
     * with an operand and nothing else closes cleanly. The remaining words equal those after
     * data_attribute in the first form.
     */
    public static final BitSet FOLLOW_expression_in_conversion_function14913 = new BitSet(new long[]{0x0000000000000008L,0x0000000008000000L,0x0000000081000000L,0x0000001000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0020000000000000L});
    /**
     * After data_type_name the choices widen: the set after the operand is joined with the word-14
     * and word-16 members that precede fractional_precision elsewhere, so a precision, a
     * data_attribute or UP may come next.
     */
    public static final BitSet FOLLOW_data_type_name_in_conversion_function14916 = new BitSet(new long[]{0x0000000000000008L,0x0000000008000000L,0x0000000081000000L,0x0000001000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0020000000000000L,0x0000000001FF8000L});
    /**
     * The first fractional_precision keeps the word-14 and word-16 members, so a second precision
     * value may follow it; its set is identical to the one after data_type_name.
     */
    public static final BitSet FOLLOW_fractional_precision_in_conversion_function14921 = new BitSet(new long[]{0x0000000000000008L,0x0000000008000000L,0x0000000081000000L,0x0000001000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0020000000000000L,0x0000000001FF8000L});
    /**
     * The second fractional_precision drops those members, leaving UP and the data_attribute
     * types: no third precision is accepted.
     */
    public static final BitSet FOLLOW_fractional_precision_in_conversion_function14925 = new BitSet(new long[]{0x0000000000000008L,0x0000000008000000L,0x0000000081000000L,0x0000001000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0020000000000000L});
    public static final BitSet FOLLOW_data_attribute_in_conversion_function14935 = new BitSet(new long[]{0x0000000000000008L,0x0000000008000000L,0x0000000081000000L,0x0000001000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0020000000000000L});
    /**
     * sclarSubExpression alternatives all begin with a SUB_EXPR root followed by DOWN; the rule
     * tells them apart by the single child found inside.
     */
    public static final BitSet FOLLOW_SUB_EXPR_in_sclarSubExpression14992 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * sign is followed only by DOWN, so it heads its own nested subtree. The same shape appears
     * for the sign before NUMERIC_LITERAL in numeric_literal and attrib_default_names.
     */
    public static final BitSet FOLLOW_sign_in_sclarSubExpression14995 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The nested sclarSubExpression is followed by UP alone: one signed operand per subtree,
     * closed by the UP of the sign node.
     */
    public static final BitSet FOLLOW_sclarSubExpression_in_sclarSubExpression14999 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * Each remaining SUB_EXPR alternative repeats a two-constant shape: the root with DOWN, then
     * one child whose follow set is UP alone. A second child inside SUB_EXPR does not match any of
     * these sets and so sends the walker into recovery.
     */
    public static final BitSet FOLLOW_SUB_EXPR_in_sclarSubExpression15021 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expressionWithParen_in_sclarSubExpression15023 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_SUB_EXPR_in_sclarSubExpression15042 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_function_in_sclarSubExpression15044 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_SUB_EXPR_in_sclarSubExpression15063 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_object_name_in_sclarSubExpression15065 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_SUB_EXPR_in_sclarSubExpression15085 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_constant_in_sclarSubExpression15087 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_SUB_EXPR_in_sclarSubExpression15106 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_coalesce_exp_in_sclarSubExpression15108 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_SUB_EXPR_in_sclarSubExpression15124 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_nullif_exp_in_sclarSubExpression15126 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_SUB_EXPR_in_sclarSubExpression15142 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_case_expression_in_sclarSubExpression15144 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * PAREN_SCLAR_EXPRESSION is a root; its children are the expressions written between the
     * parentheses.
     */
    public static final BitSet FOLLOW_PAREN_SCLAR_EXPRESSION_in_expressionWithParen15173 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * This sixteen-word array recurs after many expression arguments below. Words 1 to 15 stay the
     * same each time and only the first word changes its meaning: 0x8 allows UP so the node may
     * close, 0x0 forbids closing so another argument is required, and 0x2 allows the rule itself
     * to end.
     */
    public static final BitSet FOLLOW_sclarExpression_in_expressionWithParen15177 = new BitSet(new long[]{0x0000000000000008L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    /**
     * INTERVAL_PHRASE is a root; the two forms below differ only in how many
     * intervalStartEndPhrase children sit under it.
     */
    public static final BitSet FOLLOW_INTERVAL_PHRASE_in_interval_phrase15211 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * No EOR, DOWN or UP bit is set, so a second intervalStartEndPhrase is mandatory after the
     * first. The only members are six adjacent bits, 0x3F shifted left by 44, the same word that
     * follows string_literal in interval_literal.
     */
    public static final BitSet FOLLOW_intervalStartEndPhrase_in_interval_phrase15215 = new BitSet(new long[]{0x0003F00000000000L});
    /**
     * The second phrase closes the node with UP, so this form holds exactly two phrases.
     */
    public static final BitSet FOLLOW_intervalStartEndPhrase_in_interval_phrase15219 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The one-phrase form of INTERVAL_PHRASE; the suffix keeps its constants distinct from the
     * two-phrase form.
     */
    public static final BitSet FOLLOW_INTERVAL_PHRASE_in_interval_phrase15240 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_intervalStartEndPhrase_in_interval_phrase15244 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * COALESCE is a root whose children are its arguments.
     */
    public static final BitSet FOLLOW_COALESCE_in_coalesce_exp15270 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The only sclarExpression constant in coalesce_exp carries UP plus the shared expression
     * words, which is the shape of a repeated argument: the node may close after any argument or
     * take another.
     */
    public static final BitSet FOLLOW_sclarExpression_in_coalesce_exp15274 = new BitSet(new long[]{0x0000000000000008L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    /**
     * NULLIF is a root whose children are its arguments.
     */
    public static final BitSet FOLLOW_NULLIF_in_nullif_exp15303 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Same set as after COALESCE's argument: with a single constant whose follow set includes both
     * UP and further expression types, the walker does not fix the argument count at two here.
     */
    public static final BitSet FOLLOW_sclarExpression_in_nullif_exp15307 = new BitSet(new long[]{0x0000000000000008L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    /**
     * The set 0x2 contains only bit 1, Token.EOR_TOKEN_TYPE: nothing more belongs to this rule
     * after the element. During recovery ANTLR3 then looks at the follow sets of the calling rules
     * on the stack to decide where to resync.
     */
    public static final BitSet FOLLOW_built_in_funcs_no_params_in_built_in_funcs15334 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_built_in_funcs_with_params_in_built_in_funcs15348 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * Each of the twelve built_in_funcs_no_params alternatives is a single token that completes
     * the rule, so all carry the bare EOR set and none has DOWN; they never take children, unlike
     * the time names in built_in_funcs_with_params.
     */
    public static final BitSet FOLLOW_ACCOUNT_in_built_in_funcs_no_params15382 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CURRENT_DATE_in_built_in_funcs_no_params15395 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CURRENT_ROLE_in_built_in_funcs_no_params15408 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CURRENT_USER_in_built_in_funcs_no_params15421 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DATABASE_in_built_in_funcs_no_params15435 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DATE_in_built_in_funcs_no_params15448 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_PROFILE_in_built_in_funcs_no_params15461 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ROLE_in_built_in_funcs_no_params15476 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SESSION_in_built_in_funcs_no_params15489 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_USER_in_built_in_funcs_no_params15502 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TEMPORAL_DATE_in_built_in_funcs_no_params15515 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TEMPORAL_TIMESTAMP_in_built_in_funcs_no_params15530 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * built_in_funcs_with_params has four forms, told apart only by the sets that follow their
     * children: precision and timezone, precision only, timezone only, or neither.
     */
    public static final BitSet FOLLOW_time_timestampname_in_built_in_funcs_with_params15578 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Here the precision is followed by a single bit in word 3 and neither UP nor EOR, so in this
     * form the timezone_clause cannot be left out.
     */
    public static final BitSet FOLLOW_fractional_precision_in_built_in_funcs_with_params15580 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000010L});
    /**
     * timezone_clause is the last child in this form: only UP follows.
     */
    public static final BitSet FOLLOW_timezone_clause_in_built_in_funcs_with_params15582 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_time_timestampname_in_built_in_funcs_with_params15613 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The precision-only form: UP right after fractional_precision.
     */
    public static final BitSet FOLLOW_fractional_precision_in_built_in_funcs_with_params15615 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_time_timestampname_in_built_in_funcs_with_params15640 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The timezone-only form: UP right after timezone_clause.
     */
    public static final BitSet FOLLOW_timezone_clause_in_built_in_funcs_with_params15642 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The bare form has EOR and no DOWN, so the name token here has no subtree at all.
     */
    public static final BitSet FOLLOW_time_timestampname_in_built_in_funcs_with_params15665 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * AT is a root; the two timezone_clause forms below differ in their single child.
     */
    public static final BitSet FOLLOW_AT_in_timezone_clause15691 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * LOCAL is the only child of AT in this form.
     */
    public static final BitSet FOLLOW_LOCAL_in_timezone_clause15693 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_AT_in_timezone_clause15709 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Only UP may follow this sclarExpression, unlike the argument sets that carry the shared
     * expression words, so AT holds exactly one expression.
     */
    public static final BitSet FOLLOW_sclarExpression_in_timezone_clause15711 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The three time_timestampname alternatives are single tokens that end the rule.
     */
    public static final BitSet FOLLOW_TIME_in_time_timestampname15738 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CURRENT_TIME_in_time_timestampname15753 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CURRENT_TIMESTAMP_in_time_timestampname15768 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * interval_literal_names is used as a root here (DOWN only), so the numeric values hang below
     * the interval unit.
     */
    public static final BitSet FOLLOW_interval_literal_names_in_intervalStartEndPhrase15799 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The first NUMERIC_LITERAL may close the node (UP) or be followed by the one type at bit 3 of
     * word 14, so the node holds either one literal or a longer sequence.
     */
    public static final BitSet FOLLOW_NUMERIC_LITERAL_in_intervalStartEndPhrase15809 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    /**
     * The second NUMERIC_LITERAL is followed only by UP and always ends the node.
     */
    public static final BitSet FOLLOW_NUMERIC_LITERAL_in_intervalStartEndPhrase15816 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * OVERLAPS is a root with expression children.
     */
    public static final BitSet FOLLOW_OVERLAPS_in_overlaps15953 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The first word is 0x0, so UP is not allowed and a second expression is required.
     */
    public static final BitSet FOLLOW_expression_in_overlaps15955 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    /**
     * Only UP may follow the second expression: OVERLAPS holds exactly two.
     */
    public static final BitSet FOLLOW_expression_in_overlaps15957 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * string_func_name works as a root with one argument below it.
     */
    public static final BitSet FOLLOW_string_func_name_in_string_func15975 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * UP alone after the argument: these named string functions take exactly one sclarExpression.
     */
    public static final BitSet FOLLOW_sclarExpression_in_string_func15977 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * SUBSTR is a root for the forms with two or three arguments traced below.
     */
    public static final BitSet FOLLOW_SUBSTR_in_string_func16000 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * First argument: first word 0x0, so a second argument is required.
     */
    public static final BitSet FOLLOW_sclarExpression_in_string_func16004 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    /**
     * Second argument: first word 0x8, so the node may close here or take a third argument. Worked
     * case: with two arguments the third constant is never used and UP arrives after the second;
     * with three, the third is matched and then closes.
     */
    public static final BitSet FOLLOW_sclarExpression_in_string_func16008 = new BitSet(new long[]{0x0000000000000008L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    /**
     * Third argument: UP only, so at most three arguments are accepted.
     */
    public static final BitSet FOLLOW_sclarExpression_in_string_func16012 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * POSITION is a root with two arguments.
     */
    public static final BitSet FOLLOW_POSITION_in_string_func16041 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * First argument: no UP, so a second argument must follow.
     */
    public static final BitSet FOLLOW_sclarExpression_in_string_func16045 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    /**
     * Second argument: UP only, so POSITION takes exactly two.
     */
    public static final BitSet FOLLOW_sclarExpression_in_string_func16049 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * SUBSTRING has the same two-or-three argument shape as SUBSTR above: required second
     * argument, optional third.
     */
    public static final BitSet FOLLOW_SUBSTRING_in_string_func16072 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_sclarExpression_in_string_func16076 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_sclarExpression_in_string_func16080 = new BitSet(new long[]{0x0000000000000008L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_sclarExpression_in_string_func16084 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * translate_name heads the translate form; its first child is the expression being converted.
     */
    public static final BitSet FOLLOW_translate_name_in_string_func16113 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * No UP after the expression; the single member in word 15 must come next, so the next child
     * is required.
     */
    public static final BitSet FOLLOW_sclarExpression_in_string_func16117 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000100000L});
    /**
     * TARGET_CHAR_SET opens its own subtree (DOWN) around the character set.
     */
    public static final BitSet FOLLOW_TARGET_CHAR_SET_in_string_func16120 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * character_set is the only child of TARGET_CHAR_SET: UP follows.
     */
    public static final BitSet FOLLOW_character_set_in_string_func16122 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * After suffix the node may close (UP) or take the one type in word 5 of this array; the next
     * constant in this form is ERROR.
     */
    public static final BitSet FOLLOW_suffix_in_string_func16125 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000040000000000L});
    /**
     * ERROR, when present, is the last child: only UP follows.
     */
    public static final BitSet FOLLOW_ERROR_in_string_func16128 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * TRIM is a root; its children follow one of two arrangements below.
     */
    public static final BitSet FOLLOW_TRIM_in_string_func16170 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * trim_parens is followed only by DOWN, so, like sign, it heads a nested subtree that holds
     * the trimmed expression.
     */
    public static final BitSet FOLLOW_trim_parens_in_string_func16174 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The expression under trim_parens is that subtree's only child.
     */
    public static final BitSet FOLLOW_sclarExpression_in_string_func16178 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * A second sclarExpression constant, also followed by UP only, belongs to a TRIM arrangement
     * without the trim_parens node.
     */
    public static final BitSet FOLLOW_sclarExpression_in_string_func16186 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * INDEX is a root taking two arguments, the same shape as POSITION.
     */
    public static final BitSet FOLLOW_INDEX_in_string_func16215 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * First argument: no UP, so a second argument is required.
     */
    public static final BitSet FOLLOW_sclarExpression_in_string_func16219 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_sclarExpression_in_string_func16223 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The six string_func_name alternatives are single tokens that end the rule.
     */
    public static final BitSet FOLLOW_CHAR2HEXINT_in_string_func_name16249 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_LOWER_in_string_func_name16263 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SOUNDEX_in_string_func_name16276 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_STRING_CS_in_string_func_name16289 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_UPPER_in_string_func_name16302 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_VARGRAPHIC_in_string_func_name16315 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * BOTH, TRAILING and LEADING are single tokens that end trim_parens.
     */
    public static final BitSet FOLLOW_BOTH_in_trim_parens16337 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TRAILING_in_trim_parens16350 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_LEADING_in_trim_parens16363 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * TRANSLATE and TRANSLATE_CHK are single tokens that end translate_name.
     */
    public static final BitSet FOLLOW_TRANSLATE_in_translate_name16383 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TRANSLATE_CHK_in_translate_name16396 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * After distinct_all the first word is 0x0, so neither EOR nor UP is allowed: a DISTINCT or
     * ALL must be followed by at least one expression.
     */
    public static final BitSet FOLLOW_distinct_all_in_func_param_list16421 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    /**
     * The first word here is 0x2 (EOR) with the shared expression words, so the parameter list may
     * end after any expression or continue with another.
     */
    public static final BitSet FOLLOW_expression_in_func_param_list16430 = new BitSet(new long[]{0x0000000000000002L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    /**
     * STAR is a complete parameter list in itself and ends the rule.
     */
    public static final BitSet FOLLOW_STAR_in_func_param_list16455 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * DISTINCT and ALL are single tokens that end distinct_all.
     */
    public static final BitSet FOLLOW_DISTINCT_in_distinct_all16476 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ALL_in_distinct_all16489 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * arithmetric_func_names works as a root over one argument.
     */
    public static final BitSet FOLLOW_arithmetric_func_names_in_arithmetic_funcs16517 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Only UP may follow, so these arithmetic functions take exactly one sclarExpression.
     */
    public static final BitSet FOLLOW_sclarExpression_in_arithmetic_funcs16519 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The nine arithmetric_func_names alternatives, ABS through ZEROIFNULL, are single tokens that
     * end the rule.
     */
    public static final BitSet FOLLOW_ABS_in_arithmetric_func_names16559 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DEGREES_in_arithmetric_func_names16572 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_RADIANS_in_arithmetric_func_names16585 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_EXP_in_arithmetric_func_names16598 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_LN_in_arithmetric_func_names16611 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_LOG_in_arithmetric_func_names16624 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_NULLIFZERO_in_arithmetric_func_names16639 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SQRT_in_arithmetric_func_names16653 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ZEROIFNULL_in_arithmetric_func_names16665 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * RANDOM is a root taking exactly two arguments.
     */
    public static final BitSet FOLLOW_RANDOM_in_random16687 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * First argument: first word 0x0, so the second argument is required.
     */
    public static final BitSet FOLLOW_sclarExpression_in_random16691 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    /**
     * Second argument: UP only, so RANDOM takes exactly two.
     */
    public static final BitSet FOLLOW_sclarExpression_in_random16695 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * WIDTH_BUCKET is a root with four expression children.
     */
    public static final BitSet FOLLOW_WIDTH_BUCKET_in_width_bucket16722 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The first three expressions all have 0x0 as the first word, so none can close the node
     * early; the fourth, at suffix 16738, is followed by UP alone. A WIDTH_BUCKET subtree
     * therefore needs exactly four children.
     */
    public static final BitSet FOLLOW_expression_in_width_bucket16726 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_expression_in_width_bucket16730 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_expression_in_width_bucket16734 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_expression_in_width_bucket16738 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * trig_func_names works as a root over one argument.
     */
    public static final BitSet FOLLOW_trig_func_names_in_trigonometric_funcs16776 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * One argument only: UP follows.
     */
    public static final BitSet FOLLOW_sclarExpression_in_trigonometric_funcs16778 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * ATAN2 is handled separately from trig_func_names because it takes two arguments.
     */
    public static final BitSet FOLLOW_ATAN2_in_trigonometric_funcs16806 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After the first argument (an expression, not a sclarExpression) the first word is 0x0, so
     * the second argument must follow.
     */
    public static final BitSet FOLLOW_expression_in_trigonometric_funcs16808 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    /**
     * The second argument closes ATAN2 with UP.
     */
    public static final BitSet FOLLOW_sclarExpression_in_trigonometric_funcs16810 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The six trig_func_names alternatives are single tokens that end the rule.
     */
    public static final BitSet FOLLOW_COS_in_trig_func_names16841 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SIN_in_trig_func_names16855 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TAN_in_trig_func_names16869 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ACOS_in_trig_func_names16883 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ASIN_in_trig_func_names16897 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ATAN_in_trig_func_names16911 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * hyper_func_names works as a root over one argument, closed by UP.
     */
    public static final BitSet FOLLOW_hyper_func_names_in_hyperbolic_funcs16933 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_sclarExpression_in_hyperbolic_funcs16935 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The six hyper_func_names alternatives are single tokens that end the rule.
     */
    public static final BitSet FOLLOW_COSH_in_hyper_func_names16960 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SINH_in_hyper_func_names16974 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TANH_in_hyper_func_names16988 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ACOSH_in_hyper_func_names17002 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ASINH_in_hyper_func_names17016 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ATANH_in_hyper_func_names17030 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * atrrib_func_names works as a root over one sclarExpression.
     */
    public static final BitSet FOLLOW_atrrib_func_names_in_attribute_funcs17061 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_sclarExpression_in_attribute_funcs17063 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * attrib_func2_names as a root takes a column_name rather than an expression.
     */
    public static final BitSet FOLLOW_attrib_func2_names_in_attribute_funcs17085 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_column_name_in_attribute_funcs17087 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * OCTET_LENGTH is a root with its own optional trailing child.
     */
    public static final BitSet FOLLOW_OCTET_LENGTH_in_attribute_funcs17110 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After the expression the node may close, or take the one bit in word 15; that bit also
     * appears in the sets before the ENCODING nodes of character_type and varchar_type, and the
     * next constant here is character_set_phrase.
     */
    public static final BitSet FOLLOW_sclarExpression_in_attribute_funcs17112 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000080000L});
    public static final BitSet FOLLOW_character_set_phrase_in_attribute_funcs17114 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * attrib_func2_names may also stand alone: EOR without DOWN means no subtree.
     */
    public static final BitSet FOLLOW_attrib_func2_names_in_attribute_funcs17135 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * The eight atrrib_func_names alternatives are single tokens that end the rule; TYPE also
     * appears as a keyword accepted for an identifier.
     */
    public static final BitSet FOLLOW_BYTE_in_atrrib_func_names17185 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CHARACTERS_in_atrrib_func_names17199 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CHARS_in_atrrib_func_names17213 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CHAR_in_atrrib_func_names17227 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CHARACTER_LENGTH_in_atrrib_func_names17241 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CHAR_LENGTH_in_atrrib_func_names17255 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TITLE_FUNCTION_in_atrrib_func_names17269 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TYPE_in_atrrib_func_names17285 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * DEFAULT and FORMAT_FUNCTION are single tokens that end attrib_func2_names.
     */
    public static final BitSet FOLLOW_DEFAULT_in_attrib_func2_names17314 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_FORMAT_FUNCTION_in_attrib_func2_names17327 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * alias_name and local_name each wrap a single identifier and end.
     */
    public static final BitSet FOLLOW_identifier_in_alias_name17352 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_identifier_in_local_name17374 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * object_name delegates wholly to object_name_helper and ends after it.
     */
    public static final BitSet FOLLOW_object_name_helper_in_object_name17400 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * A plain identifier is the base case of object_name_helper.
     */
    public static final BitSet FOLLOW_identifier_in_object_name_helper17473 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * OBJECT_NAME is a root for qualified names.
     */
    public static final BitSet FOLLOW_OBJECT_NAME_in_object_name_helper17481 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * No EOR, DOWN or UP bit is set, so an identifier must follow the nested helper. The
     * seventeen-word array equals the one after SYSUDTLIB in udt_type except in word 15.
     */
    public static final BitSet FOLLOW_object_name_helper_in_object_name_helper17485 = new BitSet(new long[]{0x0008700000000000L,0x2020000000000000L,0x0000020010000000L,0x1001400800000080L,0x8000400000000400L,0x0000200000600101L,0x0000000004004000L,0x000001000600A110L,0x0000000000000700L,0x0000000020100000L,0x0128000000200000L,0x04000030000400A4L,0x0000000000200000L,0x7FFE000000000412L,0x0001000000000010L,0x0000000000000000L,0x0000000020000000L});
    /**
     * The identifier closes OBJECT_NAME with UP. Since the helper is either an identifier or
     * another OBJECT_NAME node, three identifiers x, y, z nest as OBJECT_NAME(OBJECT_NAME(x y) z),
     * with the last part outermost.
     */
    public static final BitSet FOLLOW_identifier_in_object_name_helper17488 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * identifier accepts three alternatives: IDENTIFIER, perl_var_def or keywordasidentifier, each
     * ending the rule.
     */
    public static final BitSet FOLLOW_IDENTIFIER_in_identifier17509 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_perl_var_def_in_identifier17524 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_keywordasidentifier_in_identifier17540 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * PERL_VAR_DEF is a root holding exactly one IDENTIFIER, closed by UP.
     */
    public static final BitSet FOLLOW_PERL_VAR_DEF_in_perl_var_def17565 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_IDENTIFIER_in_perl_var_def17567 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * keywordasidentifier has sixty-five single-token alternatives, each ending the rule. Several
     * of these token types also head other rules in this table (ACCOUNT, POSITION, TYPE, DAY,
     * MONTH, YEAR, CHARACTER, DATE, STRING_HEX_LITERAL), so a node's type alone does not say which
     * rule matches it; the rule being walked decides.
     */
    public static final BitSet FOLLOW_TABLE_NAME_in_keywordasidentifier17590 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_COLUMN_NAME_in_keywordasidentifier17604 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_G_in_keywordasidentifier17618 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_K_in_keywordasidentifier17634 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_M_in_keywordasidentifier17650 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CLIENT_in_keywordasidentifier17664 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DUAL_in_keywordasidentifier17678 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_NAME_in_keywordasidentifier17692 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_NAMES_in_keywordasidentifier17706 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_NAMED_in_keywordasidentifier17720 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_LEVEL_in_keywordasidentifier17734 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CYCLE_in_keywordasidentifier17749 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * STRING_HEX_LITERAL is accepted as an identifier here and is also the closing token of
     * hexadecimal_literal.
     */
    public static final BitSet FOLLOW_STRING_HEX_LITERAL_in_keywordasidentifier17764 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DROP_in_keywordasidentifier17778 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SELECT_in_keywordasidentifier17792 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_UPDATE_in_keywordasidentifier17806 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DELETE_in_keywordasidentifier17820 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TEXT_in_keywordasidentifier17834 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SEQUENCE_in_keywordasidentifier17848 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SAMPLES_in_keywordasidentifier17862 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_STATE_in_keywordasidentifier17876 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ET_in_keywordasidentifier17890 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DAYOFWEEK_in_keywordasidentifier17905 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DAYOFMONTH_in_keywordasidentifier17919 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DAYOFYEAR_in_keywordasidentifier17933 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DAYOFCALENDAR_in_keywordasidentifier17947 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_WEEKDAYOFMONTH_in_keywordasidentifier17961 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_WEEKOFMONTH_in_keywordasidentifier17975 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_WEEKOFYEAR_in_keywordasidentifier17989 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_WEEKOFCALENDAR_in_keywordasidentifier18003 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_MONTHOFQUARTER_in_keywordasidentifier18017 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_MONTHOFYEAR_in_keywordasidentifier18031 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_MONTHOFCALENDAR_in_keywordasidentifier18045 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_QUARTEROFYEAR_in_keywordasidentifier18059 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_QUARTEROFCALENDAR_in_keywordasidentifier18073 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_YEAROFCALENDAR_in_keywordasidentifier18087 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_RANK_in_keywordasidentifier18101 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ACTION_in_keywordasidentifier18116 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SOURCE_in_keywordasidentifier18132 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_RESULT_in_keywordasidentifier18148 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_STAT_in_keywordasidentifier18163 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_JAVA_in_keywordasidentifier18178 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CONDITION_in_keywordasidentifier18193 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_USE_in_keywordasidentifier18208 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ATTRIBUTE_in_keywordasidentifier18223 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_LENGTH_in_keywordasidentifier18238 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_KEY_TYPE_in_keywordasidentifier18253 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CLASS_in_keywordasidentifier18268 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * TYPE appears in both keywordasidentifier and atrrib_func_names, each under its own constant.
     */
    public static final BitSet FOLLOW_TYPE_in_keywordasidentifier18283 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_PASSWORD_in_keywordasidentifier18298 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SCALE_in_keywordasidentifier18313 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_KEY_in_keywordasidentifier18328 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_VALUE_in_keywordasidentifier18343 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DESCRIBE_in_keywordasidentifier18358 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SERVER_NAME_in_keywordasidentifier18373 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DEGREE_in_keywordasidentifier18388 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_POWER_in_keywordasidentifier18403 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SCOPE_in_keywordasidentifier18418 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_HANDLER_in_keywordasidentifier18433 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * ACCOUNT is also a built_in_funcs_no_params alternative; each use has its own constant and
     * suffix.
     */
    public static final BitSet FOLLOW_ACCOUNT_in_keywordasidentifier18448 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * POSITION is also a root in string_func; there it is followed by DOWN, here by EOR.
     */
    public static final BitSet FOLLOW_POSITION_in_keywordasidentifier18463 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * DAY, MONTH and YEAR are also interval units in interval_literal_names and data_type_name.
     */
    public static final BitSet FOLLOW_DAY_in_keywordasidentifier18478 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_MONTH_in_keywordasidentifier18493 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_YEAR_in_keywordasidentifier18508 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CHARACTER_in_keywordasidentifier18523 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * These single-child wrapper rules each delegate to object_name or alias_name and then end.
     */
    public static final BitSet FOLLOW_object_name_in_table_or_view_name18548 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_object_name_in_column_name18571 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_alias_name_in_correlation_name18593 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_object_name_in_function_name18613 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_object_name_in_database_name18635 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * column_position is a bare NUMERIC_LITERAL and ends there.
     */
    public static final BitSet FOLLOW_NUMERIC_LITERAL_in_column_position18657 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * date_time_primary and suffix are single-child wrappers that end after their child.
     */
    public static final BitSet FOLLOW_string_literal_in_date_time_primary18687 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_identifier_in_suffix18708 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * literal_value has ten alternatives, each a typed root (NUMBER_CONSTANT, TEXT_LITERAL,
     * DATE_CONSTANT and so on) with DOWN, holding exactly one child closed by UP.
     */
    public static final BitSet FOLLOW_NUMBER_CONSTANT_in_literal_value18730 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_numeric_literal_in_literal_value18732 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_COMPOSED_TEXT_LITERAL_in_literal_value18747 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_string_literal_composed_in_literal_value18749 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TEXT_LITERAL_in_literal_value18764 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_string_literal_in_literal_value18766 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_UNICODE_CONSTANT_in_literal_value18781 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_unicode_string_literal_in_literal_value18783 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_GRAPHIC_CONSTANT_in_literal_value18798 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_graphic_literal_in_literal_value18800 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_HEX_CONSTANT_in_literal_value18815 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_hexadecimal_literal_in_literal_value18817 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * INTERVAL_CONSTANT follows the same root-and-single-child shape; the interval structure
     * itself lives in interval_literal.
     */
    public static final BitSet FOLLOW_INTERVAL_CONSTANT_in_literal_value18833 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_interval_literal_in_literal_value18835 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TIME_CONSTANT_in_literal_value18850 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_time_literal_in_literal_value18852 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TIMESTAMP_CONSTANT_in_literal_value18867 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_timestamp_literal_in_literal_value18869 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_DATE_CONSTANT_in_literal_value18885 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_date_literal_in_literal_value18887 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * numeric_literal's signed form: sign heads a subtree (DOWN) whose only child is
     * NUMERIC_LITERAL (UP).
     */
    public static final BitSet FOLLOW_sign_in_numeric_literal18908 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_NUMERIC_LITERAL_in_numeric_literal18910 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The unsigned form: a bare NUMERIC_LITERAL that ends the rule.
     */
    public static final BitSet FOLLOW_NUMERIC_LITERAL_in_numeric_literal18930 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * COMPOSED_STRING is a root over one or more string_literal children.
     */
    public static final BitSet FOLLOW_COMPOSED_STRING_in_string_literal_composed18952 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After string_literal the node may close or take one of two types in words 14 and 15; the
     * array is identical to the one after sign in interval_literal.
     */
    public static final BitSet FOLLOW_string_literal_in_string_literal_composed18956 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000020L,0x0000000000080000L});
    /**
     * ENCODING heads string_literal's first form, with the character set before the text.
     */
    public static final BitSet FOLLOW_ENCODING_in_string_literal18988 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After character_set there is one type in word 14 and no UP, so the text token is required.
     */
    public static final BitSet FOLLOW_character_set_in_string_literal18990 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000020L});
    /**
     * After STRING_LITERAL the node may close or take one of three types; the members in words 3
     * and 4 equal the whole set after NOT in casespecific_phrase.
     */
    public static final BitSet FOLLOW_STRING_LITERAL_in_string_literal18992 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000008000000L,0x0000000200000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000008000000L});
    /**
     * casespecific_phrase closes the ENCODING subtree.
     */
    public static final BitSet FOLLOW_casespecific_phrase_in_string_literal18994 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The second form has no ENCODING root: the first word is 0x2 (EOR) rather than 0x8, because
     * the literal is not inside a subtree and the rule may end right away.
     */
    public static final BitSet FOLLOW_STRING_LITERAL_in_string_literal19014 = new BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000008000000L,0x0000000200000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000008000000L});
    /**
     * Optional casespecific_phrase ends this form.
     */
    public static final BitSet FOLLOW_casespecific_phrase_in_string_literal19016 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * UAMP is a root for a Unicode string literal.
     */
    public static final BitSet FOLLOW_UAMP_in_unicode_string_literal19049 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * ENCODING is followed by DOWN, so it nests its own subtree inside UAMP.
     */
    public static final BitSet FOLLOW_ENCODING_in_unicode_string_literal19052 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * character_set closes the inner ENCODING subtree.
     */
    public static final BitSet FOLLOW_character_set_in_unicode_string_literal19054 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * After the literal, UAMP may close or take one of three types; word 14 carries two bits here
     * rather than one as in string_literal_composed.
     */
    public static final BitSet FOLLOW_string_literal_in_unicode_string_literal19058 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000800000000020L,0x0000000000080000L});
    /**
     * UESCAPE opens a subtree holding the escape character.
     */
    public static final BitSet FOLLOW_UESCAPE_in_unicode_string_literal19065 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The escape character closes UESCAPE with UP.
     */
    public static final BitSet FOLLOW_escape_character_in_unicode_string_literal19067 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The second UAMP form omits the ENCODING subtree; its later steps use the same sets as the
     * first form.
     */
    public static final BitSet FOLLOW_UAMP_in_unicode_string_literal19086 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_string_literal_in_unicode_string_literal19089 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000800000000020L,0x0000000000080000L});
    public static final BitSet FOLLOW_UESCAPE_in_unicode_string_literal19096 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_escape_character_in_unicode_string_literal19098 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * escape_character is a bare string_literal and ends the rule.
     */
    public static final BitSet FOLLOW_string_literal_in_escape_character19123 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * DATE heads a root with one string_literal child.
     */
    public static final BitSet FOLLOW_DATE_in_date_literal19146 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_string_literal_in_date_literal19148 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * GRAPHIC_LITERAL heads a root with one string_literal child.
     */
    public static final BitSet FOLLOW_GRAPHIC_LITERAL_in_graphic_literal19176 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_string_literal_in_graphic_literal19178 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The leading character_set may be followed by UP as well as by the word-14 and word-15 types,
     * so within the enclosing node it can be the last child.
     */
    public static final BitSet FOLLOW_character_set_in_hexadecimal_literal19225 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000020L,0x0000000000080000L});
    /**
     * A single type in word 14 and no UP: after string_literal the closing hex token is required.
     */
    public static final BitSet FOLLOW_string_literal_in_hexadecimal_literal19228 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000010L});
    /**
     * STRING_HEX_LITERAL ends the rule.
     */
    public static final BitSet FOLLOW_STRING_HEX_LITERAL_in_hexadecimal_literal19230 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * INTERVAL is a root holding sign, text and units.
     */
    public static final BitSet FOLLOW_INTERVAL_in_interval_literal19278 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After sign the node may close, or take one of two types; this is the same array as after
     * string_literal in string_literal_composed.
     */
    public static final BitSet FOLLOW_sign_in_interval_literal19280 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000020L,0x0000000000080000L});
    /**
     * After the text, one of the six adjacent bits (0x3F << 44) must follow; no UP, so at least
     * one unit is required.
     */
    public static final BitSet FOLLOW_string_literal_in_interval_literal19283 = new BitSet(new long[]{0x0003F00000000000L});
    /**
     * The first word 0x0003F00000000008 is those six bits plus 0x8: after one unit the node may
     * close or take a second unit.
     */
    public static final BitSet FOLLOW_interval_literal_names_in_interval_literal19287 = new BitSet(new long[]{0x0003F00000000008L});
    /**
     * The second unit closes INTERVAL with UP: one or two units in all.
     */
    public static final BitSet FOLLOW_interval_literal_names_in_interval_literal19291 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The six interval_literal_names alternatives are single tokens that end the rule.
     */
    public static final BitSet FOLLOW_YEAR_in_interval_literal_names19329 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_MONTH_in_interval_literal_names19342 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DAY_in_interval_literal_names19355 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_HOUR_in_interval_literal_names19368 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_MINUTE_in_interval_literal_names19381 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SECOND_in_interval_literal_names19394 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * TIME and TIMESTAMP each head a root with one string_literal child.
     */
    public static final BitSet FOLLOW_TIME_in_time_literal19414 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_string_literal_in_time_literal19416 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TIMESTAMP_in_timestamp_literal19447 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_string_literal_in_timestamp_literal19449 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * encoding is a bare identifier and ends the rule.
     */
    public static final BitSet FOLLOW_identifier_in_encoding19474 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * data_type has nineteen alternatives, each a single rule reference followed by EOR; the
     * attributes live inside the referenced rules.
     */
    public static final BitSet FOLLOW_blob_in_data_type19493 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_byte_type_in_data_type19506 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_varbyte_in_data_type19520 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_character_type_in_data_type19534 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_clob_type_in_data_type19548 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_long_varchar_in_data_type19562 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_long_vargraphic_in_data_type19575 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_varchar_type_in_data_type19588 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_vargraphic_type_in_data_type19602 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_date_type_in_data_type19616 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_interval_type_in_data_type19630 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_float_type_in_data_type19644 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_integer_type_in_data_type19658 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_numeric_type_in_data_type19672 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_bigint_type_in_data_type19686 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_byteint_type_in_data_type19700 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_time_datatype_in_data_type19714 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_timestamp_type_in_data_type19728 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_period_type_in_data_type19743 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * data_type_name alternatives all open a TYPE_NAME root (DOWN), then match a fixed keyword
     * sequence, and close with UP.
     */
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name19768 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_PERIOD_in_data_type_name19770 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The BINARY LARGE OBJECT form: each keyword is followed by one single-bit set, so the three
     * words must appear in this order.
     */
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name19787 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After BINARY the only member is in word 7, so LARGE must follow.
     */
    public static final BitSet FOLLOW_BINARY_in_data_type_name19789 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000020000L});
    /**
     * After LARGE the only member is in word 8, so OBJECT must follow.
     */
    public static final BitSet FOLLOW_LARGE_in_data_type_name19791 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000020000000L});
    public static final BitSet FOLLOW_OBJECT_in_data_type_name19793 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name19810 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_BLOB_in_data_type_name19812 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name19828 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_BYTE_in_data_type_name19830 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name19846 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_VARBYTE_in_data_type_name19848 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name19864 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_CHARACTER_in_data_type_name19866 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name19883 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_CHAR_in_data_type_name19885 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name19902 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_GRAPHIC_in_data_type_name19904 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name19920 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_CHARACTER_in_data_type_name19922 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000020000L});
    public static final BitSet FOLLOW_LARGE_in_data_type_name19924 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000020000000L});
    public static final BitSet FOLLOW_OBJECT_in_data_type_name19926 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name19943 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_CLOB_in_data_type_name19945 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * LONG is followed by one bit in word 0, so in this form it must be followed by VARCHAR.
     */
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name19962 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_LONG_in_data_type_name19964 = new BitSet(new long[]{0x0000000080000000L});
    public static final BitSet FOLLOW_VARCHAR_in_data_type_name19966 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name19983 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * In this form LONG is followed by one bit in word 13 instead, so VARGRAPHIC comes next.
     */
    public static final BitSet FOLLOW_LONG_in_data_type_name19985 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000002000L});
    public static final BitSet FOLLOW_VARGRAPHIC_in_data_type_name19987 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20004 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_VARCHAR_in_data_type_name20006 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20023 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * CHARACTER followed by the word-13 bit 0x4000 means the VARYING keyword is required; the same
     * set follows CHAR, and CHARACTER and CHAR in varchar_name.
     */
    public static final BitSet FOLLOW_CHARACTER_in_data_type_name20025 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000004000L});
    public static final BitSet FOLLOW_VARYING_in_data_type_name20027 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20043 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_CHAR_in_data_type_name20045 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000004000L});
    public static final BitSet FOLLOW_VARYING_in_data_type_name20047 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The ranged INTERVAL forms: INTERVAL is followed by one bit, the leading unit, then an
     * optional precision, TO and the trailing unit.
     */
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20064 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Each INTERVAL in data_type_name has a one-bit follow set, so the leading unit is fixed per
     * alternative; the alternatives differ only in which bit it is.
     */
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name20066 = new BitSet(new long[]{0x0000100000000000L});
    /**
     * After YEAR either the word-0 bit 0x0000080000000000 or the precision types in words 14 and
     * 16 may come next; that word-0 bit is the whole set after fractional_precision, whose next
     * element is TO, so precision is optional between the unit and TO.
     */
    public static final BitSet FOLLOW_YEAR_in_data_type_name20068 = new BitSet(new long[]{0x0000080000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    /**
     * After the precision only TO's single bit remains, so TO is required.
     */
    public static final BitSet FOLLOW_fractional_precision_in_data_type_name20070 = new BitSet(new long[]{0x0000080000000000L});
    /**
     * TO is followed by one bit, fixing MONTH as the trailing unit; the trailing unit then closes
     * TYPE_NAME.
     */
    public static final BitSet FOLLOW_TO_in_data_type_name20073 = new BitSet(new long[]{0x0000200000000000L});
    public static final BitSet FOLLOW_MONTH_in_data_type_name20075 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20092 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name20094 = new BitSet(new long[]{0x0000400000000000L});
    public static final BitSet FOLLOW_DAY_in_data_type_name20096 = new BitSet(new long[]{0x0000080000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_fractional_precision_in_data_type_name20098 = new BitSet(new long[]{0x0000080000000000L});
    public static final BitSet FOLLOW_TO_in_data_type_name20101 = new BitSet(new long[]{0x0000800000000000L});
    public static final BitSet FOLLOW_HOUR_in_data_type_name20103 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20120 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name20122 = new BitSet(new long[]{0x0000400000000000L});
    public static final BitSet FOLLOW_DAY_in_data_type_name20124 = new BitSet(new long[]{0x0000080000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_fractional_precision_in_data_type_name20126 = new BitSet(new long[]{0x0000080000000000L});
    public static final BitSet FOLLOW_TO_in_data_type_name20129 = new BitSet(new long[]{0x0001000000000000L});
    public static final BitSet FOLLOW_MINUTE_in_data_type_name20131 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20148 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name20150 = new BitSet(new long[]{0x0000400000000000L});
    public static final BitSet FOLLOW_DAY_in_data_type_name20152 = new BitSet(new long[]{0x0000080000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_fractional_precision_in_data_type_name20154 = new BitSet(new long[]{0x0000080000000000L});
    public static final BitSet FOLLOW_TO_in_data_type_name20157 = new BitSet(new long[]{0x0002000000000000L});
    public static final BitSet FOLLOW_SECOND_in_data_type_name20159 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20176 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name20178 = new BitSet(new long[]{0x0000800000000000L});
    public static final BitSet FOLLOW_HOUR_in_data_type_name20180 = new BitSet(new long[]{0x0000080000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_fractional_precision_in_data_type_name20182 = new BitSet(new long[]{0x0000080000000000L});
    public static final BitSet FOLLOW_TO_in_data_type_name20185 = new BitSet(new long[]{0x0001000000000000L});
    public static final BitSet FOLLOW_MINUTE_in_data_type_name20187 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20204 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name20206 = new BitSet(new long[]{0x0000800000000000L});
    public static final BitSet FOLLOW_HOUR_in_data_type_name20208 = new BitSet(new long[]{0x0000080000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_fractional_precision_in_data_type_name20210 = new BitSet(new long[]{0x0000080000000000L});
    public static final BitSet FOLLOW_TO_in_data_type_name20213 = new BitSet(new long[]{0x0002000000000000L});
    public static final BitSet FOLLOW_SECOND_in_data_type_name20215 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20232 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name20234 = new BitSet(new long[]{0x0001000000000000L});
    public static final BitSet FOLLOW_MINUTE_in_data_type_name20236 = new BitSet(new long[]{0x0000080000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_fractional_precision_in_data_type_name20238 = new BitSet(new long[]{0x0000080000000000L});
    public static final BitSet FOLLOW_TO_in_data_type_name20241 = new BitSet(new long[]{0x0002000000000000L});
    public static final BitSet FOLLOW_SECOND_in_data_type_name20243 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * Single-unit INTERVAL forms: the unit is followed only by UP, so no precision and no TO are
     * accepted.
     */
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20260 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name20262 = new BitSet(new long[]{0x0000100000000000L});
    public static final BitSet FOLLOW_YEAR_in_data_type_name20264 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20280 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name20282 = new BitSet(new long[]{0x0000200000000000L});
    public static final BitSet FOLLOW_MONTH_in_data_type_name20284 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20301 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name20303 = new BitSet(new long[]{0x0000400000000000L});
    public static final BitSet FOLLOW_DAY_in_data_type_name20305 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20323 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name20325 = new BitSet(new long[]{0x0000800000000000L});
    public static final BitSet FOLLOW_HOUR_in_data_type_name20327 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20344 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name20346 = new BitSet(new long[]{0x0001000000000000L});
    public static final BitSet FOLLOW_MINUTE_in_data_type_name20348 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20365 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name20367 = new BitSet(new long[]{0x0002000000000000L});
    public static final BitSet FOLLOW_SECOND_in_data_type_name20369 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * Bare INTERVAL is followed by UP straight away: no unit at all.
     */
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20388 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name20390 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The remaining data_type_name forms are TYPE_NAME with a single keyword child and UP.
     */
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20408 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_DATE_in_data_type_name20410 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20427 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_TIME_in_data_type_name20429 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20446 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_TIMESTAMP_in_data_type_name20448 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20465 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_BIGINT_in_data_type_name20467 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20484 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_BYTEINT_in_data_type_name20486 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20503 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_DECIMAL_in_data_type_name20505 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20522 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_DEC_in_data_type_name20524 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20542 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_NUMERIC_in_data_type_name20544 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20561 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_FLOAT_in_data_type_name20563 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20580 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTEGER_in_data_type_name20582 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20599 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_REAL_in_data_type_name20601 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * DOUBLE is followed by one bit in word 0, so PRECISION is required; the same set follows
     * DOUBLE in float_type_name.
     */
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20618 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_DOUBLE_in_data_type_name20620 = new BitSet(new long[]{0x0000000004000000L});
    public static final BitSet FOLLOW_PRECISION_in_data_type_name20622 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20639 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_SMALLINT_in_data_type_name20641 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name20658 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INT_in_data_type_name20660 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * PERIOD is a root around the element type and optional attributes.
     */
    public static final BitSet FOLLOW_PERIOD_in_period_type20686 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After period_names the node may close or take the word-3 bit 0x100, which appears in every
     * set directly before an ATTRIBUTES node in the type rules below.
     */
    public static final BitSet FOLLOW_period_names_in_period_type20688 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    /**
     * ATTRIBUTES opens a subtree whose only child is attribute_list, closed by UP.
     */
    public static final BitSet FOLLOW_ATTRIBUTES_in_period_type20692 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_period_type20694 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * period_names accepts DATE, TIME or timestamp_type, each ending the rule.
     */
    public static final BitSet FOLLOW_DATE_in_period_names20708 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TIME_in_period_names20710 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_timestamp_type_in_period_names20712 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * BLOB_TYPE is a root over size, unit and attributes.
     */
    public static final BitSet FOLLOW_BLOB_TYPE_in_blob20725 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After the size, three types in words 6 and 7 may follow and no UP, so a storage_size is
     * required once a size is given.
     */
    public static final BitSet FOLLOW_numeric_literal_in_blob20727 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000004000L,0x0000010000000100L});
    /**
     * After storage_size the node may close or open ATTRIBUTES.
     */
    public static final BitSet FOLLOW_storage_size_in_blob20729 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_blob20733 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_blob20737 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * storage_size, character and uppercase_phrase are rules whose whole body matches one token
     * from a group; their constants carry the element name set and suffix 0, and each ends the
     * rule.
     */
    public static final BitSet FOLLOW_set_in_storage_size0 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * BYTE is a root over a size and optional attributes.
     */
    public static final BitSet FOLLOW_BYTE_in_byte_type20792 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After the size the node may close or open ATTRIBUTES; VARBYTE has the same shape.
     */
    public static final BitSet FOLLOW_numeric_literal_in_byte_type20794 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_byte_type20799 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_byte_type20803 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_VARBYTE_in_varbyte20848 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_numeric_literal_in_varbyte20850 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_varbyte20855 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_varbyte20859 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * NOT is followed by two types with no EOR, so it cannot end the phrase; one of CASESPECIFIC
     * or CS must follow.
     */
    public static final BitSet FOLLOW_NOT_in_casespecific_phrase20901 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000008000000L,0x0000000200000000L});
    /**
     * CASESPECIFIC and CS each end casespecific_phrase.
     */
    public static final BitSet FOLLOW_CASESPECIFIC_in_casespecific_phrase20905 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CS_in_casespecific_phrase20907 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * ENCODING heads a root holding exactly one character_set.
     */
    public static final BitSet FOLLOW_ENCODING_in_character_set_phrase20943 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_character_set_in_character_set_phrase20945 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * character is a root over an optional size, an optional ENCODING subtree and optional
     * attributes.
     */
    public static final BitSet FOLLOW_character_in_character_type20960 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After the size the node may close, open ATTRIBUTES, or take the word-15 bit that precedes
     * ENCODING.
     */
    public static final BitSet FOLLOW_numeric_literal_in_character_type20962 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000080000L});
    /**
     * ENCODING opens its own subtree inside character_type.
     */
    public static final BitSet FOLLOW_ENCODING_in_character_type20967 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Inside ENCODING, character is followed by types in words 6, 7 and 12 and no UP, so a
     * character_set must follow.
     */
    public static final BitSet FOLLOW_character_in_character_type20969 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000001000000L,0x0000000000300600L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0800000000000000L});
    /**
     * character_set closes the ENCODING subtree.
     */
    public static final BitSet FOLLOW_character_set_in_character_type20971 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_character_type20978 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_character_type20982 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_set_in_character0 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * The six character_set alternatives are single tokens that end the rule.
     */
    public static final BitSet FOLLOW_LATIN_in_character_set21041 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_UNICODE_in_character_set21054 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_GRAPHIC_in_character_set21067 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_KANJI1_in_character_set21080 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_KANJISJIS_in_character_set21093 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_UNICODE_TO_LATIN_in_character_set21106 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * GRAPHIC is a root over an optional size, attributes and an ENCODING subtree.
     */
    public static final BitSet FOLLOW_GRAPHIC_in_graphic_type21129 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_numeric_literal_in_graphic_type21131 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000080000L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_graphic_type21136 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_graphic_type21138 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * ENCODING in graphic_type has a fixed content: LATIN, optionally followed by UNICODE.
     */
    public static final BitSet FOLLOW_ENCODING_in_graphic_type21145 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After LATIN the ENCODING subtree may close, or take ATTRIBUTES' word-3 bit, or the word-12
     * bit that also follows character inside character_type's ENCODING.
     */
    public static final BitSet FOLLOW_LATIN_in_graphic_type21147 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0800000000000000L});
    /**
     * After UNICODE the subtree may close or take the word-3 bit only.
     */
    public static final BitSet FOLLOW_UNICODE_in_graphic_type21150 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_graphic_type21155 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_graphic_type21157 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * CLOB_TYPE is a root over size, unit, encoding and attributes.
     */
    public static final BitSet FOLLOW_CLOB_TYPE_in_clob_type21178 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After the size no UP is allowed: a storage_size (words 6 and 7) or the word-15 type must
     * come next.
     */
    public static final BitSet FOLLOW_numeric_literal_in_clob_type21181 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000004000L,0x0000010000000100L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000080000L});
    /**
     * After storage_size the only member is the word-15 bit, so in this form the ENCODING subtree
     * must follow the unit.
     */
    public static final BitSet FOLLOW_storage_size_in_clob_type21183 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000080000L});
    /**
     * ENCODING in clob_type has the same LATIN then optional UNICODE content as in graphic_type.
     */
    public static final BitSet FOLLOW_ENCODING_in_clob_type21189 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_LATIN_in_clob_type21191 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0800000000000000L});
    public static final BitSet FOLLOW_UNICODE_in_clob_type21194 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_clob_type21199 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_clob_type21203 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * LONG_VARCHAR is followed only by DOWN, so it always has children; the only child constant
     * shown is ATTRIBUTES. LONG_VARGRAPHIC has the same shape.
     */
    public static final BitSet FOLLOW_LONG_VARCHAR_in_long_varchar21247 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_long_varchar21252 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_long_varchar21256 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_LONG_VARGRAPHIC_in_long_vargraphic21297 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_long_vargraphic21302 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_long_vargraphic21306 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * uppercase_phrase matches one token from a group and ends the rule.
     */
    public static final BitSet FOLLOW_set_in_uppercase_phrase0 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * varchar_name works as a root over a size, optional ENCODING and optional attributes.
     */
    public static final BitSet FOLLOW_varchar_name_in_varchar_type21367 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After the size, UP, ATTRIBUTES' word-3 bit or the word-15 bit may follow.
     */
    public static final BitSet FOLLOW_numeric_literal_in_varchar_type21369 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000080000L});
    public static final BitSet FOLLOW_ENCODING_in_varchar_type21373 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_character_set_in_varchar_type21375 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_varchar_type21382 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_varchar_type21386 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * VARCHAR alone completes varchar_name.
     */
    public static final BitSet FOLLOW_VARCHAR_in_varchar_name21427 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * CHARACTER and CHAR share the one-bit word-13 set with no EOR, so either must be followed by
     * VARYING.
     */
    public static final BitSet FOLLOW_CHARACTER_in_varchar_name21442 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000004000L});
    public static final BitSet FOLLOW_CHAR_in_varchar_name21444 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000004000L});
    /**
     * VARYING ends varchar_name.
     */
    public static final BitSet FOLLOW_VARYING_in_varchar_name21447 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * VARGRAPHIC is a root over a size and optional attributes.
     */
    public static final BitSet FOLLOW_VARGRAPHIC_in_vargraphic_type21469 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_numeric_literal_in_vargraphic_type21471 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_vargraphic_type21475 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_vargraphic_type21479 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * DATE as a type root holds only ATTRIBUTES.
     */
    public static final BitSet FOLLOW_DATE_in_date_type21518 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_date_type21522 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_date_type21526 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * INTERVAL as a type root holds a qualifier, optional precision, optional TO subtree and
     * attributes.
     */
    public static final BitSet FOLLOW_INTERVAL_in_interval_type21567 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After the qualifier the node may close, take the word-0 bit that precedes TO in
     * data_type_name, open ATTRIBUTES, or take a precision from words 14 and 16.
     */
    public static final BitSet FOLLOW_interval_qualifier_in_interval_type21569 = new BitSet(new long[]{0x0000080000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    /**
     * After precision the same choices remain, except a second precision.
     */
    public static final BitSet FOLLOW_precision_in_interval_type21571 = new BitSet(new long[]{0x0000080000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    /**
     * TO is followed by DOWN: unlike data_type_name, here TO heads a subtree holding the trailing
     * qualifier.
     */
    public static final BitSet FOLLOW_TO_in_interval_type21576 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Inside TO, the qualifier may close the subtree or take a fractional seconds precision.
     */
    public static final BitSet FOLLOW_interval_qualifier_in_interval_type21578 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    /**
     * The precision closes the TO subtree.
     */
    public static final BitSet FOLLOW_fractional_seconds_precision_in_interval_type21580 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_interval_type21588 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_interval_type21590 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * precision and fractional_seconds_precision are chained wrappers ending in one
     * numeric_literal.
     */
    public static final BitSet FOLLOW_numeric_literal_in_precision21613 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_precision_in_fractional_seconds_precision21635 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * WITH, TIME and ZONE are a fixed sequence: each step's set holds exactly one type, and only
     * ZONE ends the rule.
     */
    public static final BitSet FOLLOW_WITH_in_timezone21656 = new BitSet(new long[]{0x0000000800000000L});
    public static final BitSet FOLLOW_TIME_in_timezone21658 = new BitSet(new long[]{0x0000004000000000L});
    public static final BitSet FOLLOW_ZONE_in_timezone21660 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * TIME as a type root holds optional precision, timezone and attributes.
     */
    public static final BitSet FOLLOW_TIME_in_time_datatype21682 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After the precision the node may close, open ATTRIBUTES, or take the word-0 bit in
     * 0x0000002000000008 beside UP; the next constant is timezone.
     */
    public static final BitSet FOLLOW_fractional_seconds_precision_in_time_datatype21684 = new BitSet(new long[]{0x0000002000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    /**
     * After timezone only UP or ATTRIBUTES may follow. timestamp_type has the same shape under
     * TIMESTAMP.
     */
    public static final BitSet FOLLOW_timezone_in_time_datatype21690 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_time_datatype21696 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_time_datatype21700 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TIMESTAMP_in_timestamp_type21735 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_fractional_seconds_precision_in_timestamp_type21737 = new BitSet(new long[]{0x0000002000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_timezone_in_timestamp_type21743 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_timestamp_type21749 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_timestamp_type21753 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * BIGINT and BYTEINT roots each hold only ATTRIBUTES.
     */
    public static final BitSet FOLLOW_BIGINT_in_bigint_type21788 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_bigint_type21792 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_bigint_type21796 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_BYTEINT_in_byteint_type21836 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_byteint_type21840 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_byteint_type21844 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * numeric_type_name is a root over one or two lengths and optional attributes.
     */
    public static final BitSet FOLLOW_numeric_type_name_in_numeric_type21895 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After the first length, a second length (words 14 and 16), ATTRIBUTES, or UP may follow.
     */
    public static final BitSet FOLLOW_length_in_numeric_type21899 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    /**
     * The second length drops the words-14 and -16 types, so no third length is accepted.
     */
    public static final BitSet FOLLOW_length_in_numeric_type21903 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_numeric_type21908 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_numeric_type21912 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * DECIMAL, DEC and NUMERIC each end numeric_type_name.
     */
    public static final BitSet FOLLOW_DECIMAL_in_numeric_type_name21952 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DEC_in_numeric_type_name21972 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_NUMERIC_in_numeric_type_name21987 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * length is a bare numeric_literal and ends the rule.
     */
    public static final BitSet FOLLOW_numeric_literal_in_length22006 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * float_type_name is a root over optional attributes.
     */
    public static final BitSet FOLLOW_float_type_name_in_float_type22028 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_float_type22032 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_float_type22036 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * FLOAT and REAL end float_type_name; DOUBLE requires PRECISION after it.
     */
    public static final BitSet FOLLOW_FLOAT_in_float_type_name22078 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_REAL_in_float_type_name22080 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DOUBLE_in_float_type_name22082 = new BitSet(new long[]{0x0000000004000000L});
    public static final BitSet FOLLOW_PRECISION_in_float_type_name22084 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * CONSTANT_LIST is a root over one or more constants.
     */
    public static final BitSet FOLLOW_CONSTANT_LIST_in_constant_list22097 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After a constant the list may close or take another constant from words 14 and 16.
     */
    public static final BitSet FOLLOW_constant_in_constant_list22101 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000040L,0x0000000000000000L,0x0000000001FF8000L});
    /**
     * string_literal_composed is a separate alternative of constant_list and ends the rule.
     */
    public static final BitSet FOLLOW_string_literal_composed_in_constant_list22117 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * attribute_list alternatives each end with EOR. NOT here has a single-bit set with no EOR, so
     * NOT must be followed by NULL.
     */
    public static final BitSet FOLLOW_NOT_in_attribute_list22138 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000040L});
    public static final BitSet FOLLOW_NULL_in_attribute_list22140 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * UPPERCASE alone completes an attribute.
     */
    public static final BitSet FOLLOW_UPPERCASE_in_attribute_list22154 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * UPPER is followed by one bit in word 1 and no EOR, so CASE is required.
     */
    public static final BitSet FOLLOW_UPPER_in_attribute_list22156 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000001L});
    public static final BitSet FOLLOW_CASE_in_attribute_list22158 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * UC alone completes an attribute.
     */
    public static final BitSet FOLLOW_UC_in_attribute_list22162 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * This NOT has the same two-type set as NOT in casespecific_phrase, so it must be followed by
     * one of those two tokens.
     */
    public static final BitSet FOLLOW_NOT_in_attribute_list22169 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000008000000L,0x0000000200000000L});
    /**
     * Both set elements in attribute_list match one token from a group and end the rule.
     */
    public static final BitSet FOLLOW_set_in_attribute_list22171 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_set_in_attribute_list22182 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * FORMAT, TITLE, NAMED and CHARACTER_SET each head a root with exactly one child closed by UP.
     */
    public static final BitSet FOLLOW_FORMAT_in_attribute_list22194 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_STRING_LITERAL_in_attribute_list22196 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TITLE_in_attribute_list22204 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_STRING_LITERAL_in_attribute_list22206 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_NAMED_in_attribute_list22214 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_identifier_in_attribute_list22216 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_CHARACTER_SET_in_attribute_list22223 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_STRING_LITERAL_in_attribute_list22225 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * DEFAULT heads a root whose single child is one attrib_default_names alternative.
     */
    public static final BitSet FOLLOW_DEFAULT_in_attribute_list22232 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attrib_default_names_in_attribute_list22234 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * WITH is a root whose only child is DEFAULT.
     */
    public static final BitSet FOLLOW_WITH_in_attribute_list22250 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_DEFAULT_in_attribute_list22252 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * column_compress and column_constraint_attribute are whole attributes on their own.
     */
    public static final BitSet FOLLOW_column_compress_in_attribute_list22258 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_column_constraint_attribute_in_attribute_list22264 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * INTEGER, DATE, USER and NULL are single tokens that end attrib_default_names.
     */
    public static final BitSet FOLLOW_INTEGER_in_attrib_default_names22278 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DATE_in_attrib_default_names22284 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_USER_in_attrib_default_names22290 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_NULL_in_attrib_default_names22296 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * built_in_funcs_with_params and literal_value can also serve as defaults.
     */
    public static final BitSet FOLLOW_built_in_funcs_with_params_in_attrib_default_names22301 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_literal_value_in_attrib_default_names22307 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * A signed number as a default: sign heads a subtree holding one NUMERIC_LITERAL.
     */
    public static final BitSet FOLLOW_sign_in_attrib_default_names22313 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_NUMERIC_LITERAL_in_attrib_default_names22315 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * constant is either a literal_value or NULL, each ending the rule.
     */
    public static final BitSet FOLLOW_literal_value_in_constant22334 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_NULL_in_constant22348 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * CONSTANT_RANGE is a root holding exactly two numeric_literal bounds.
     */
    public static final BitSet FOLLOW_CONSTANT_RANGE_in_constant_range22375 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The first bound has no UP, so the second bound is required.
     */
    public static final BitSet FOLLOW_numeric_literal_in_constant_range22379 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    /**
     * The second bound closes the range with UP.
     */
    public static final BitSet FOLLOW_numeric_literal_in_constant_range22383 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * integer_type_name is a root over optional attributes.
     */
    public static final BitSet FOLLOW_integer_type_name_in_integer_type22401 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_integer_type22405 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_integer_type22409 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * INTEGER, INT and SMALLINT each end integer_type_name.
     */
    public static final BitSet FOLLOW_INTEGER_in_integer_type_name22445 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_INT_in_integer_type_name22458 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SMALLINT_in_integer_type_name22470 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * UDT is a root; in this form SYSUDTLIB precedes the type name.
     */
    public static final BitSet FOLLOW_UDT_in_udt_type22493 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * No UP after SYSUDTLIB, so a udt_name must follow; the seventeen-word array equals the one
     * after object_name_helper except in word 15.
     */
    public static final BitSet FOLLOW_SYSUDTLIB_in_udt_type22495 = new BitSet(new long[]{0x0008700000000000L,0x2020000000000000L,0x0000020010000000L,0x1001400800000080L,0x8000400000000400L,0x0000200000600101L,0x0000000004004000L,0x000001000600A110L,0x0000000000000700L,0x0000000020100000L,0x0128000000200000L,0x04000030000400A4L,0x0000000000200000L,0x7FFE000000000412L,0x0001000000000010L,0x0000000010000000L,0x0000000020000000L});
    /**
     * After the name the node may close or open ATTRIBUTES.
     */
    public static final BitSet FOLLOW_udt_name_in_udt_type22497 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_udt_type22501 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_udt_type22503 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The second UDT form has no SYSUDTLIB; the name comes first.
     */
    public static final BitSet FOLLOW_UDT_in_udt_type22513 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_udt_name_in_udt_type22515 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_udt_type22519 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_udt_type22521 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * udt_name wraps object_name and ends the rule.
     */
    public static final BitSet FOLLOW_object_name_in_udt_name22537 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * COMPRESS and DEFAULT each head a root with one child closed by UP.
     */
    public static final BitSet FOLLOW_COMPRESS_in_default_phrase_compress22550 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_constant_list_in_default_phrase_compress22552 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_DEFAULT_in_default_phrase_default22566 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_constant_in_default_phrase_default22568 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The six interval_qualifier alternatives are single tokens that end the rule.
     */
    public static final BitSet FOLLOW_YEAR_in_interval_qualifier22584 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_MONTH_in_interval_qualifier22597 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DAY_in_interval_qualifier22610 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_HOUR_in_interval_qualifier22623 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_MINUTE_in_interval_qualifier22636 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SECOND_in_interval_qualifier22649 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * PLUS and SUBTRACT each end sign.
     */
    public static final BitSet FOLLOW_PLUS_in_sign22674 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SUBTRACT_in_sign22690 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * quotestring wraps string_literal and ends the rule.
     */
    public static final BitSet FOLLOW_string_literal_in_quotestring22714 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * default_not_null is the fixed pair NOT NULL.
     */
    public static final BitSet FOLLOW_NOT_in_default_not_null22734 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000040L});
    public static final BitSet FOLLOW_NULL_in_default_not_null22736 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * fractional_precision is a bare numeric_literal and ends the rule.
     */
    public static final BitSet FOLLOW_numeric_literal_in_fractional_precision22754 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * FORMAT and TITLE each head a root with one child closed by UP.
     */
    public static final BitSet FOLLOW_FORMAT_in_output_format_format22778 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_string_literal_in_output_format_format22780 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TITLE_in_output_format_tile22799 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_quotestring_in_output_format_tile22801 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The synpredN_TDWalker constants belong to ANTLR3 syntactic predicates, which replay a piece
     * of grammar speculatively to choose an alternative. While a predicate runs, a mismatch only
     * sets the recognizer's failed flag instead of starting recovery. These three predicates each
     * test for a single sign and end.
     */
    public static final BitSet FOLLOW_sign_in_synpred1_TDWalker1352 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_sign_in_synpred2_TDWalker1365 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_sign_in_synpred3_TDWalker1380 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * synpred4 through synpred6 replay three INSERT shapes; each begins with INSERT as a root.
     */
    public static final BitSet FOLLOW_INSERT_in_synpred4_TDWalker1961 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After the target name synpred4 allows one type in word 13, so VALUES must follow.
     */
    public static final BitSet FOLLOW_table_or_view_name_in_synpred4_TDWalker1963 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000800L});
    public static final BitSet FOLLOW_VALUES_in_synpred4_TDWalker1966 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expression_list_in_synpred4_TDWalker1968 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_INSERT_in_synpred5_TDWalker1991 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * In synpred5 and synpred6 the target name is followed by a single bit in word 15, so
     * COLUMN_LIST must follow.
     */
    public static final BitSet FOLLOW_table_or_view_name_in_synpred5_TDWalker1993 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L});
    public static final BitSet FOLLOW_COLUMN_LIST_in_synpred5_TDWalker1996 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_paren_column_list_in_synpred5_TDWalker1998 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * synpred5 then matches a VALUES subtree.
     */
    public static final BitSet FOLLOW_VALUES_in_synpred5_TDWalker2002 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expression_list_in_synpred5_TDWalker2004 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_INSERT_in_synpred6_TDWalker2032 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_table_or_view_name_in_synpred6_TDWalker2034 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L});
    public static final BitSet FOLLOW_COLUMN_LIST_in_synpred6_TDWalker2037 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_paren_column_list_in_synpred6_TDWalker2039 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * synpred6 takes a query instead of VALUES; after it the node may close or take the one type
     * in word 7, so logging_errors is optional.
     */
    public static final BitSet FOLLOW_query_in_synpred6_TDWalker2043 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000001000000000L});
    public static final BitSet FOLLOW_logging_errors_in_synpred6_TDWalker2045 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * synpred8 through synpred10 replay three PERIOD shapes; each begins with PERIOD as a root.
     */
    public static final BitSet FOLLOW_PERIOD_in_synpred8_TDWalker11290 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * synpred8: no UP after the first expression, so the second is required; the second closes
     * PERIOD.
     */
    public static final BitSet FOLLOW_sclarExpression_in_synpred8_TDWalker11292 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_sclarExpression_in_synpred8_TDWalker11294 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_PERIOD_in_synpred9_TDWalker11300 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * synpred9: one expression, then a single bit in word 13 (UNTIL_CHANGED), then UP.
     */
    public static final BitSet FOLLOW_sclarExpression_in_synpred9_TDWalker11302 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000080000000L});
    public static final BitSet FOLLOW_UNTIL_CHANGED_in_synpred9_TDWalker11304 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_PERIOD_in_synpred10_TDWalker11310 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * synpred10: one expression, then a single bit in word 13 (UNTIL_CLOSED), then UP.
     */
    public static final BitSet FOLLOW_sclarExpression_in_synpred10_TDWalker11312 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000100000000L});
    public static final BitSet FOLLOW_UNTIL_CLOSED_in_synpred10_TDWalker11314 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * synpred11 through synpred23 replay thirteen ROWS window-frame shapes. Each begins with a
     * ROWS root, and every inner step has a one-type or expression set with no UP until the final
     * bound.
     */
    public static final BitSet FOLLOW_ROWS_in_synpred11_TDWalker12920 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Each UNBOUNDED or expression bound is followed by a single-bit set, so PRECEDING or
     * FOLLOWING must come next.
     */
    public static final BitSet FOLLOW_UNBOUNDED_in_synpred11_TDWalker12922 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000040000000L});
    public static final BitSet FOLLOW_PRECEDING_in_synpred11_TDWalker12924 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0040000000000000L});
    /**
     * After UNBOUNDED in the second bound only FOLLOWING may follow.
     */
    public static final BitSet FOLLOW_UNBOUNDED_in_synpred11_TDWalker12926 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    public static final BitSet FOLLOW_FOLLOWING_in_synpred11_TDWalker12928 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred12_TDWalker12941 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_UNBOUNDED_in_synpred12_TDWalker12943 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000040000000L});
    /**
     * Where an expression is the next bound, PRECEDING's follow set is the shared expression array
     * with first word 0x0, so an expression is required.
     */
    public static final BitSet FOLLOW_PRECEDING_in_synpred12_TDWalker12945 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_expression_in_synpred12_TDWalker12947 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000040000000L});
    public static final BitSet FOLLOW_PRECEDING_in_synpred12_TDWalker12949 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred13_TDWalker12965 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_UNBOUNDED_in_synpred13_TDWalker12967 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000040000000L});
    public static final BitSet FOLLOW_PRECEDING_in_synpred13_TDWalker12969 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000000000L});
    public static final BitSet FOLLOW_CURRENT_in_synpred13_TDWalker12971 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred14_TDWalker12984 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_UNBOUNDED_in_synpred14_TDWalker12986 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000040000000L});
    public static final BitSet FOLLOW_PRECEDING_in_synpred14_TDWalker12988 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_expression_in_synpred14_TDWalker12990 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    public static final BitSet FOLLOW_FOLLOWING_in_synpred14_TDWalker12992 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred15_TDWalker13008 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * synpred15 starts with an expression bound; PRECEDING after it is followed by the UNBOUNDED
     * bit.
     */
    public static final BitSet FOLLOW_expression_in_synpred15_TDWalker13010 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000040000000L});
    public static final BitSet FOLLOW_PRECEDING_in_synpred15_TDWalker13012 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0040000000000000L});
    public static final BitSet FOLLOW_UNBOUNDED_in_synpred15_TDWalker13014 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    public static final BitSet FOLLOW_FOLLOWING_in_synpred15_TDWalker13016 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred16_TDWalker13032 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expression_in_synpred16_TDWalker13036 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000040000000L});
    public static final BitSet FOLLOW_PRECEDING_in_synpred16_TDWalker13038 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_expression_in_synpred16_TDWalker13042 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000040000000L});
    public static final BitSet FOLLOW_PRECEDING_in_synpred16_TDWalker13044 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred17_TDWalker13065 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expression_in_synpred17_TDWalker13067 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000040000000L});
    public static final BitSet FOLLOW_PRECEDING_in_synpred17_TDWalker13069 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000000000L});
    public static final BitSet FOLLOW_CURRENT_in_synpred17_TDWalker13071 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred18_TDWalker13087 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expression_in_synpred18_TDWalker13091 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000040000000L});
    public static final BitSet FOLLOW_PRECEDING_in_synpred18_TDWalker13093 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_expression_in_synpred18_TDWalker13097 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    public static final BitSet FOLLOW_FOLLOWING_in_synpred18_TDWalker13099 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred19_TDWalker13120 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * synpred19: CURRENT first, then UNBOUNDED FOLLOWING.
     */
    public static final BitSet FOLLOW_CURRENT_in_synpred19_TDWalker13122 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0040000000000000L});
    public static final BitSet FOLLOW_UNBOUNDED_in_synpred19_TDWalker13124 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    public static final BitSet FOLLOW_FOLLOWING_in_synpred19_TDWalker13126 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred20_TDWalker13139 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * synpred20: CURRENT is followed by the same one-bit set as PRECEDING in synpred13 and
     * synpred17, so CURRENT must follow CURRENT.
     */
    public static final BitSet FOLLOW_CURRENT_in_synpred20_TDWalker13141 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000000000L});
    public static final BitSet FOLLOW_CURRENT_in_synpred20_TDWalker13143 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred21_TDWalker13156 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * synpred21: after CURRENT an expression must follow.
     */
    public static final BitSet FOLLOW_CURRENT_in_synpred21_TDWalker13158 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_expression_in_synpred21_TDWalker13160 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    public static final BitSet FOLLOW_FOLLOWING_in_synpred21_TDWalker13162 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred22_TDWalker13178 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expression_in_synpred22_TDWalker13180 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    /**
     * synpred22: after the first FOLLOWING comes UNBOUNDED and then a second FOLLOWING.
     */
    public static final BitSet FOLLOW_FOLLOWING_in_synpred22_TDWalker13182 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0040000000000000L});
    public static final BitSet FOLLOW_UNBOUNDED_in_synpred22_TDWalker13184 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    public static final BitSet FOLLOW_FOLLOWING_in_synpred22_TDWalker13186 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred23_TDWalker13202 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expression_in_synpred23_TDWalker13206 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    public static final BitSet FOLLOW_FOLLOWING_in_synpred23_TDWalker13208 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_expression_in_synpred23_TDWalker13212 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    public static final BitSet FOLLOW_FOLLOWING_in_synpred23_TDWalker13214 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * synpred29 replays a CAST form with a TIMESTAMP type.
     */
    public static final BitSet FOLLOW_CAST_in_synpred29_TDWalker14799 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The cast operand is followed by a single bit in word 15 and no UP, so TYPE_NAME is required.
     */
    public static final BitSet FOLLOW_expression_in_synpred29_TDWalker14801 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0020000000000000L});
    public static final BitSet FOLLOW_TYPE_NAME_in_synpred29_TDWalker14804 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After TIMESTAMP, TYPE_NAME may close or take the word-14 and word-16 precision types.
     */
    public static final BitSet FOLLOW_TIMESTAMP_in_synpred29_TDWalker14806 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_fractional_precision_in_synpred29_TDWalker14808 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_WITH_TIME_ZONE_in_synpred29_TDWalker14812 = new BitSet(new long[]{0x0000000000000008L,0x0000000008000000L,0x0000000081000000L,0x0000001000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0020000000000000L});
    public static final BitSet FOLLOW_data_attribute_in_synpred29_TDWalker14818 = new BitSet(new long[]{0x0000000000000008L,0x0000000008000000L,0x0000000081000000L,0x0000001000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0020000000000000L});
    /**
     * synpred30 replays the CAST TIME form exactly: its suffixes 14855 through 14874 match the
     * FOLLOW_*_in_conversion_function constants of the same element.
     */
    public static final BitSet FOLLOW_CAST_in_synpred30_TDWalker14855 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expression_in_synpred30_TDWalker14857 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0020000000000000L});
    public static final BitSet FOLLOW_TYPE_NAME_in_synpred30_TDWalker14860 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_TIME_in_synpred30_TDWalker14862 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_fractional_precision_in_synpred30_TDWalker14864 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_WITH_TIME_ZONE_in_synpred30_TDWalker14868 = new BitSet(new long[]{0x0000000000000008L,0x0000000008000000L,0x0000000081000000L,0x0000001000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0020000000000000L});
    public static final BitSet FOLLOW_data_attribute_in_synpred30_TDWalker14874 = new BitSet(new long[]{0x0000000000000008L,0x0000000008000000L,0x0000000081000000L,0x0000001000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0020000000000000L});
    /**
     * synpred34 tests for a single NUMERIC_LITERAL and ends.
     */
    public static final BitSet FOLLOW_NUMERIC_LITERAL_in_synpred34_TDWalker15803 = new BitSet(new long[]{0x0000000000000002L});

}
