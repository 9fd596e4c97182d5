/*
 * Holds the FOLLOW sets of an ANTLR 3 tree grammar: each field is an org.antlr.runtime.BitSet of
 * the token types that may come next after one element of one rule, and its name gives the
 * element, the rule and a position number. The constructor reads a long array in which word w, bit
 * b stands for token type 64*w+b, so bit 1 of word 0 is the end-of-rule type, bit 2 is DOWN and
 * bit 3 is UP, as ANTLR 3 numbers them. ANTLR 3 passes such sets to token matching and rule calls,
 * and error recovery reads them to choose where to resynchronize. All fields are shared, mutable
 * BitSet objects, so callers must only read them.
 */
package oracle.dbtools.migration.teradata.parser.grammar.antlr3;

import org.antlr.runtime.BitSet;

/**
 * Declares no methods, so implementing it only brings the constants into scope by simple name;
 * each field is public, static and final by the rules for interface fields, with or without the
 * modifiers. A BitSet is not a compile-time constant, so the JVM builds every one of these objects
 * together when the interface is first initialized, which happens on the first read of any of its
 * fields and not when a class merely implements it.
 */
public interface TDWalker1BitSet2 {
    /**
     * A set holding only bit 3 (0x8, Token.UP) marks an element that is the last child of a tree
     * node: after it the matcher must climb back out of the node, and any further sibling at that
     * spot is a mismatch. Many fields below share this one-word shape.
     */
    public static final BitSet FOLLOW_sclarExpression_in_string_func7408 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * Holding only bit 1 (0x2, the end-of-rule token type) means nothing more is matched in the
     * rule after this element. ANTLR 3 recovery then looks past the rule, merging the follow sets
     * that the calling rules pushed on its follow stack.
     */
    public static final BitSet FOLLOW_set_in_string_func_name0 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_set_in_trim_parens0 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_set_in_translate_name0 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * Word index w and bit b stand for token type 64*w+b, so these 16 words cover types 0 to 1023.
     * Worked example: word 1, 0x0000100400400000L, has bits 22, 34 and 44 set, which are token
     * types 86, 98 and 108; word 2's 0x20000000L is bit 29, type 157. No bit of word 0 is set, so
     * neither end of rule nor UP may follow distinct_all here and an expression must come next.
     */
    public static final BitSet FOLLOW_distinct_all_in_func_param_list7487 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    /**
     * Same words as the set after distinct_all except that word 0 gains bit 1 (0x2): after one
     * expression the rule may end, or another expression may start, so expressions repeat in a
     * loop. Without that bit, reaching the end of the parameter list would not count as a valid
     * continuation during recovery.
     */
    public static final BitSet FOLLOW_expression_in_func_param_list7492 = new BitSet(new long[]{0x0000000000000002L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    /**
     * STAR is matched on its own and ends the rule, so its set holds only the end-of-rule bit,
     * unlike the expression branch whose set also admits another expression.
     */
    public static final BitSet FOLLOW_STAR_in_func_param_list7501 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_set_in_distinct_all0 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * A set of only bit 2 (0x4, Token.DOWN) follows an element that is the root of a subtree: the
     * next step is to descend into its children, so the matcher expects DOWN before the
     * sclarExpression child listed after it.
     */
    public static final BitSet FOLLOW_arithmetric_func_names_in_arithmetic_funcs7536 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_sclarExpression_in_arithmetic_funcs7538 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * Each alternative of arithmetric_func_names is one token that ends the rule, so the nine
     * fields from ABS to ZEROIFNULL all carry only the end-of-rule bit.
     */
    public static final BitSet FOLLOW_ABS_in_arithmetric_func_names7549 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DEGREES_in_arithmetric_func_names7554 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_RADIANS_in_arithmetric_func_names7559 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_EXP_in_arithmetric_func_names7564 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_LN_in_arithmetric_func_names7569 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_LOG_in_arithmetric_func_names7574 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_NULLIFZERO_in_arithmetric_func_names7581 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_SQRT_in_arithmetric_func_names7586 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ZEROIFNULL_in_arithmetric_func_names7591 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * RANDOM is a subtree root, hence DOWN alone; its two sclarExpression children follow.
     */
    public static final BitSet FOLLOW_RANDOM_in_random7605 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After the first sclarExpression under RANDOM the set is the wide expression start set with
     * no UP bit, so a second argument is required; the second argument's set is UP only, so
     * exactly two children are accepted.
     */
    public static final BitSet FOLLOW_sclarExpression_in_random7609 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_sclarExpression_in_random7613 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_WIDTH_BUCKET_in_width_bucket7627 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Three expression children in a row each get the same start set with neither UP nor
     * end-of-rule bits, and the fourth gets UP alone: the WIDTH_BUCKET node takes exactly four
     * expression children, in order, and closes after the last.
     */
    public static final BitSet FOLLOW_expression_in_width_bucket7631 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_expression_in_width_bucket7635 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_expression_in_width_bucket7639 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_expression_in_width_bucket7643 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_trig_func_names_in_trigonometric_funcs7658 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_sclarExpression_in_trigonometric_funcs7660 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ATAN2_in_trigonometric_funcs7670 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * ATAN2 takes an expression and then a sclarExpression. This set, the start of the
     * sclarExpression, is word for word the one after distinct_all, where an expression comes
     * next, so both argument kinds begin with the same token types; the sclarExpression then
     * closes the node with UP.
     */
    public static final BitSet FOLLOW_expression_in_trigonometric_funcs7672 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_sclarExpression_in_trigonometric_funcs7674 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_set_in_trig_func_names0 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * Like the trigonometric branch above, the function name is the subtree root (DOWN) and a
     * single sclarExpression is its only child (UP).
     */
    public static final BitSet FOLLOW_hyper_func_names_in_hyperbolic_funcs7731 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_sclarExpression_in_hyperbolic_funcs7733 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_set_in_hyper_func_names0 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_atrrib_func_names_in_attribute_funcs7789 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_sclarExpression_in_attribute_funcs7791 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_attrib_func2_names_in_attribute_funcs7799 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_column_name_in_attribute_funcs7801 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_OCTET_LENGTH_in_attribute_funcs7810 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * This end-of-operand set has two choices: bit 3 of word 0 (UP) and bit 19 of word 15
     * (0x80000L, token type 979). The same word-15 bit is in the set after numeric_literal in
     * character_type, where ENCODING is listed next, and character_set_phrase itself starts with
     * ENCODING; so OCTET_LENGTH's operand may take a character_set_phrase child or close the node.
     */
    public static final BitSet FOLLOW_sclarExpression_in_attribute_funcs7812 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000080000L});
    public static final BitSet FOLLOW_character_set_phrase_in_attribute_funcs7814 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * Here attrib_func2_names stands without a subtree, so its set is end-of-rule, while its
     * earlier use as a node root expects DOWN; the same subrule gets a different follow set for
     * each place it appears.
     */
    public static final BitSet FOLLOW_attrib_func2_names_in_attribute_funcs7821 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_set_in_atrrib_func_names0 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_set_in_attrib_func2_names0 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * alias_name and local_name are each one identifier that ends the rule.
     */
    public static final BitSet FOLLOW_identifier_in_alias_name7910 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_identifier_in_local_name7924 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_object_name_helper_in_object_name7942 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_identifier_in_object_name_helper8003 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * OBJECT_NAME is a root (DOWN); its first child is another object_name_helper, so nested
     * OBJECT_NAME nodes can be matched to any depth.
     */
    public static final BitSet FOLLOW_OBJECT_NAME_in_object_name_helper8013 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * This set spans 17 words, token types 0 to 1087, and has no UP bit, so an identifier must
     * always follow the nested helper, and the identifier's set below is UP only: each nesting
     * level ends with exactly one identifier. Word 16 holds bit 29 (0x20000000L), type 1053.
     * ANTLR's BitSet.member returns false for a type whose word index runs past the array, so
     * types above 1087 are never members.
     */
    public static final BitSet FOLLOW_object_name_helper_in_object_name_helper8017 = new BitSet(new long[]{0x0008700000000000L,0x2020000000000000L,0x0000020010000000L,0x1001400800000080L,0x8000400000000400L,0x0000200000600101L,0x0000000004004000L,0x000001000600A110L,0x0000000000000700L,0x0000000020100000L,0x0128000000200000L,0x04000030000400A4L,0x0000000000200000L,0x7FFE000000000412L,0x0001000000000010L,0x0000000000000000L,0x0000000020000000L});
    public static final BitSet FOLLOW_identifier_in_object_name_helper8020 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * identifier has three alternatives, IDENTIFIER, perl_var_def and keywordasidentifier, each of
     * which ends the rule on its own.
     */
    public static final BitSet FOLLOW_IDENTIFIER_in_identifier8038 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_perl_var_def_in_identifier8044 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_keywordasidentifier_in_identifier8052 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * PERL_VAR_DEF must carry exactly one IDENTIFIER child: DOWN after the root, UP after the
     * child.
     */
    public static final BitSet FOLLOW_PERL_VAR_DEF_in_perl_var_def8065 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_IDENTIFIER_in_perl_var_def8067 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_set_in_keywordasidentifier0 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * table_or_view_name, column_name, function_name and database_name each reduce to a single
     * object_name (correlation_name to an alias_name) and end there, so all carry the end-of-rule
     * bit.
     */
    public static final BitSet FOLLOW_object_name_in_table_or_view_name8424 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_object_name_in_column_name8438 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_alias_name_in_correlation_name8451 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_object_name_in_function_name8463 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_object_name_in_database_name8476 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_NUMERIC_LITERAL_in_column_position8489 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_string_literal_in_date_time_primary8511 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_identifier_in_suffix8524 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * Each of the ten literal_value alternatives pairs a root token, followed by DOWN, with one
     * child subrule, followed by UP: every literal must be a subtree with exactly one child, and
     * the root token alone chooses which child rule runs.
     */
    public static final BitSet FOLLOW_NUMBER_CONSTANT_in_literal_value8538 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_numeric_literal_in_literal_value8540 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_COMPOSED_TEXT_LITERAL_in_literal_value8547 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_string_literal_composed_in_literal_value8549 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TEXT_LITERAL_in_literal_value8555 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_string_literal_in_literal_value8557 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_UNICODE_CONSTANT_in_literal_value8564 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_unicode_string_literal_in_literal_value8566 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_GRAPHIC_CONSTANT_in_literal_value8572 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_graphic_literal_in_literal_value8574 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_HEX_CONSTANT_in_literal_value8581 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_hexadecimal_literal_in_literal_value8583 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_INTERVAL_CONSTANT_in_literal_value8590 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_interval_literal_in_literal_value8592 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TIME_CONSTANT_in_literal_value8598 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_time_literal_in_literal_value8600 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TIMESTAMP_CONSTANT_in_literal_value8606 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_timestamp_literal_in_literal_value8608 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_DATE_CONSTANT_in_literal_value8615 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_date_literal_in_literal_value8617 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The two numeric_literal shapes differ by tree shape: with a sign, NUMERIC_LITERAL is the
     * sole child under the sign root (UP after it); without one it is a bare leaf that ends the
     * rule.
     */
    public static final BitSet FOLLOW_sign_in_numeric_literal8629 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_NUMERIC_LITERAL_in_numeric_literal8631 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_NUMERIC_LITERAL_in_numeric_literal8638 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * COMPOSED_STRING is a root whose children are string_literal parts.
     */
    public static final BitSet FOLLOW_COMPOSED_STRING_in_string_literal_composed8651 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After a string_literal under COMPOSED_STRING the node may close (UP) or another part may
     * start: bit 5 of word 14 (0x20L, type 901) or bit 19 of word 15 (type 979). Type 901 is the
     * only member of the set after character_set in string_literal, where STRING_LITERAL comes
     * next, and 979 opens the ENCODING form, so several parts may be chained.
     */
    public static final BitSet FOLLOW_string_literal_in_string_literal_composed8655 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000020L,0x0000000000080000L});
    public static final BitSet FOLLOW_ENCODING_in_string_literal8673 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Only bit 5 of word 14 (type 901) is set and there is no UP, so inside the ENCODING node the
     * character set must be followed by a STRING_LITERAL. The fourteen zero words in front are
     * needed because the constructor places words by array index; dropping them would turn this
     * into type 5.
     */
    public static final BitSet FOLLOW_character_set_in_string_literal8675 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000020L});
    /**
     * Four choices follow this STRING_LITERAL: UP, or types 219 (word 3 bit 27), 289 (word 4 bit
     * 33) and 923 (word 14 bit 27). The first two are exactly the set after NOT in
     * casespecific_phrase, the tokens of its set alternative, so 923 is the leading NOT; a
     * casespecific_phrase may follow, or the node closes.
     */
    public static final BitSet FOLLOW_STRING_LITERAL_in_string_literal8677 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000008000000L,0x0000000200000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000008000000L});
    public static final BitSet FOLLOW_casespecific_phrase_in_string_literal8679 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * Same choices as for the ENCODING form, but word 0 has bit 1 (end of rule) instead of bit 3
     * (UP), because this STRING_LITERAL is a bare leaf rather than the last child of a node.
     */
    public static final BitSet FOLLOW_STRING_LITERAL_in_string_literal8689 = new BitSet(new long[]{0x0000000000000002L,0x0000000000000000L,0x0000000000000000L,0x0000000008000000L,0x0000000200000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000008000000L});
    public static final BitSet FOLLOW_casespecific_phrase_in_string_literal8691 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_UAMP_in_unicode_string_literal8708 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * UAMP and ENCODING each carry DOWN, and character_set then carries UP: the ENCODING node is
     * the first child inside the UAMP node and must close before the string_literal at the UAMP
     * level.
     */
    public static final BitSet FOLLOW_ENCODING_in_unicode_string_literal8711 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_character_set_in_unicode_string_literal8713 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * Compared with the set after string_literal in string_literal_composed, this one adds bit 47
     * of word 14 (0x0000800000000000L, type 943). The UP bit means the UESCAPE child listed next
     * is optional, while 901 and 979 still let another string part begin.
     */
    public static final BitSet FOLLOW_string_literal_in_unicode_string_literal8716 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000800000000020L,0x0000000000080000L});
    public static final BitSet FOLLOW_UESCAPE_in_unicode_string_literal8720 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_escape_character_in_unicode_string_literal8722 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * This second UAMP alternative drops the ENCODING child, yet its string_literal gets the same
     * set as in the first, so the two forms differ only in that leading child.
     */
    public static final BitSet FOLLOW_UAMP_in_unicode_string_literal8730 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_string_literal_in_unicode_string_literal8732 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000800000000020L,0x0000000000080000L});
    public static final BitSet FOLLOW_UESCAPE_in_unicode_string_literal8736 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_escape_character_in_unicode_string_literal8738 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_string_literal_in_escape_character8752 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * DATE and GRAPHIC_LITERAL each wrap exactly one string_literal child; the same root, DOWN,
     * child, UP pattern repeats for time_literal and timestamp_literal.
     */
    public static final BitSet FOLLOW_DATE_in_date_literal8767 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_string_literal_in_date_literal8769 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_GRAPHIC_LITERAL_in_graphic_literal8789 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_string_literal_in_graphic_literal8791 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * Under its parent node the character_set may be followed by UP, a STRING_LITERAL (901) or
     * ENCODING (979).
     */
    public static final BitSet FOLLOW_character_set_in_hexadecimal_literal8822 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000020L,0x0000000000080000L});
    /**
     * This set holds only bit 4 of word 14 (0x10L, type 900) and no UP, so after the string part
     * the STRING_HEX_LITERAL listed next is required, and 900 must be its token type.
     */
    public static final BitSet FOLLOW_string_literal_in_hexadecimal_literal8825 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000010L});
    public static final BitSet FOLLOW_STRING_HEX_LITERAL_in_hexadecimal_literal8827 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_INTERVAL_in_interval_literal8849 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_sign_in_interval_literal8851 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000020L,0x0000000000080000L});
    /**
     * 0x0003F00000000000L sets bits 44 to 49, six token types, with no UP, so at least one
     * interval name must follow the string. The same six bits occur one at a time after INTERVAL
     * in data_type_name, where YEAR, MONTH, DAY, HOUR, MINUTE and SECOND come next.
     */
    public static final BitSet FOLLOW_string_literal_in_interval_literal8854 = new BitSet(new long[]{0x0003F00000000000L});
    /**
     * The first name's set repeats those six bits and adds UP (the trailing 8), so a second name
     * is optional; the second name's set is UP only, which caps the list at two.
     */
    public static final BitSet FOLLOW_interval_literal_names_in_interval_literal8858 = new BitSet(new long[]{0x0003F00000000008L});
    public static final BitSet FOLLOW_interval_literal_names_in_interval_literal8862 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_set_in_interval_literal_names0 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TIME_in_time_literal8915 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_string_literal_in_time_literal8917 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TIMESTAMP_in_timestamp_literal8935 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_string_literal_in_timestamp_literal8937 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_identifier_in_encoding8952 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * Each of the 19 data_type alternatives is a single subrule call that ends the rule, so all of
     * them carry only the end-of-rule bit.
     */
    public static final BitSet FOLLOW_blob_in_data_type8963 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_byte_type_in_data_type8968 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_varbyte_in_data_type8973 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_character_type_in_data_type8978 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_clob_type_in_data_type8983 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_long_varchar_in_data_type8988 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_long_vargraphic_in_data_type8993 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_varchar_type_in_data_type8998 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_vargraphic_type_in_data_type9003 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_date_type_in_data_type9008 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_interval_type_in_data_type9013 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_float_type_in_data_type9018 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_integer_type_in_data_type9023 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_numeric_type_in_data_type9028 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_bigint_type_in_data_type9033 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_byteint_type_in_data_type9038 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_time_datatype_in_data_type9043 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_timestamp_type_in_data_type9047 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_period_type_in_data_type9051 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * Every data_type_name alternative is a TYPE_NAME root followed by DOWN and one to four
     * keyword children; the last child's set is UP. TYPE_NAME with PERIOD closes right after
     * PERIOD, while the BINARY LARGE OBJECT form chains three children.
     */
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9063 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_PERIOD_in_data_type_name9065 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9071 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The single set bit, 0x20000L in word 7, is type 7*64+17 = 465, the LARGE that must come
     * next. The seven zero words before it fix its position: without them the same bit would be
     * type 17.
     */
    public static final BitSet FOLLOW_BINARY_in_data_type_name9073 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000020000L});
    /**
     * Bit 29 of word 8 is type 8*64+29 = 541, so OBJECT is required after LARGE.
     */
    public static final BitSet FOLLOW_LARGE_in_data_type_name9075 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000020000000L});
    public static final BitSet FOLLOW_OBJECT_in_data_type_name9077 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9083 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_BLOB_in_data_type_name9085 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9091 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_BYTE_in_data_type_name9093 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9099 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_VARBYTE_in_data_type_name9101 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9107 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_CHARACTER_in_data_type_name9109 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9115 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_CHAR_in_data_type_name9117 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9123 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_GRAPHIC_in_data_type_name9125 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9131 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The CHARACTER LARGE OBJECT form reuses the word-7 and word-8 bits seen after BINARY and
     * LARGE: these sets depend only on which token comes next, not on the keyword before it.
     */
    public static final BitSet FOLLOW_CHARACTER_in_data_type_name9133 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000020000L});
    public static final BitSet FOLLOW_LARGE_in_data_type_name9135 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000020000000L});
    public static final BitSet FOLLOW_OBJECT_in_data_type_name9137 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9143 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_CLOB_in_data_type_name9145 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9151 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The two LONG alternatives differ only in their next token: bit 31 of word 0 (0x80000000L)
     * for VARCHAR here, bit 13 of word 13 (0x2000L, type 845) for VARGRAPHIC below.
     */
    public static final BitSet FOLLOW_LONG_in_data_type_name9153 = new BitSet(new long[]{0x0000000080000000L});
    public static final BitSet FOLLOW_VARCHAR_in_data_type_name9155 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9161 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_LONG_in_data_type_name9163 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000002000L});
    public static final BitSet FOLLOW_VARGRAPHIC_in_data_type_name9165 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9171 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_VARCHAR_in_data_type_name9173 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9179 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Bit 14 of word 13 (0x4000L, type 846) is VARYING; it is also the only bit after the set in
     * varchar_name.
     */
    public static final BitSet FOLLOW_CHARACTER_in_data_type_name9181 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000004000L});
    public static final BitSet FOLLOW_VARYING_in_data_type_name9183 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9189 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_CHAR_in_data_type_name9191 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000004000L});
    public static final BitSet FOLLOW_VARYING_in_data_type_name9193 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9199 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name9201 = new BitSet(new long[]{0x0000100000000000L});
    /**
     * After YEAR the matcher accepts TO (bit 43, 0x0000080000000000L) or a fractional_precision,
     * whose first tokens fill bits 1 to 3 of word 14 (0xEL) and bits 15 to 24 of word 16
     * (0x1FF8000L, ten bits): 13 choices besides TO. The set after fractional_precision is TO
     * alone, so the precision is optional but TO is not.
     */
    public static final BitSet FOLLOW_YEAR_in_data_type_name9203 = new BitSet(new long[]{0x0000080000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_fractional_precision_in_data_type_name9205 = new BitSet(new long[]{0x0000080000000000L});
    /**
     * TO's set holds bit 45 alone (0x0000200000000000L), so MONTH must follow and the YEAR TO
     * MONTH subtree closes.
     */
    public static final BitSet FOLLOW_TO_in_data_type_name9208 = new BitSet(new long[]{0x0000200000000000L});
    public static final BitSet FOLLOW_MONTH_in_data_type_name9210 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9217 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name9219 = new BitSet(new long[]{0x0000400000000000L});
    public static final BitSet FOLLOW_DAY_in_data_type_name9221 = new BitSet(new long[]{0x0000080000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_fractional_precision_in_data_type_name9223 = new BitSet(new long[]{0x0000080000000000L});
    public static final BitSet FOLLOW_TO_in_data_type_name9226 = new BitSet(new long[]{0x0000800000000000L});
    public static final BitSet FOLLOW_HOUR_in_data_type_name9228 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9234 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name9236 = new BitSet(new long[]{0x0000400000000000L});
    public static final BitSet FOLLOW_DAY_in_data_type_name9238 = new BitSet(new long[]{0x0000080000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_fractional_precision_in_data_type_name9240 = new BitSet(new long[]{0x0000080000000000L});
    public static final BitSet FOLLOW_TO_in_data_type_name9243 = new BitSet(new long[]{0x0001000000000000L});
    public static final BitSet FOLLOW_MINUTE_in_data_type_name9245 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9251 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name9253 = new BitSet(new long[]{0x0000400000000000L});
    /**
     * DAY, HOUR and MINUTE take the same set as YEAR; only the bit after TO tells these
     * alternatives apart: bit 47 for HOUR, 48 for MINUTE, 49 for SECOND. DAY TO MINUTE and HOUR TO
     * MINUTE therefore end with identical single-bit sets.
     */
    public static final BitSet FOLLOW_DAY_in_data_type_name9255 = new BitSet(new long[]{0x0000080000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_fractional_precision_in_data_type_name9257 = new BitSet(new long[]{0x0000080000000000L});
    public static final BitSet FOLLOW_TO_in_data_type_name9260 = new BitSet(new long[]{0x0002000000000000L});
    public static final BitSet FOLLOW_SECOND_in_data_type_name9262 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9268 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name9270 = new BitSet(new long[]{0x0000800000000000L});
    public static final BitSet FOLLOW_HOUR_in_data_type_name9272 = new BitSet(new long[]{0x0000080000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_fractional_precision_in_data_type_name9274 = new BitSet(new long[]{0x0000080000000000L});
    public static final BitSet FOLLOW_TO_in_data_type_name9277 = new BitSet(new long[]{0x0001000000000000L});
    public static final BitSet FOLLOW_MINUTE_in_data_type_name9279 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9285 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name9287 = new BitSet(new long[]{0x0000800000000000L});
    public static final BitSet FOLLOW_HOUR_in_data_type_name9289 = new BitSet(new long[]{0x0000080000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_fractional_precision_in_data_type_name9291 = new BitSet(new long[]{0x0000080000000000L});
    public static final BitSet FOLLOW_TO_in_data_type_name9294 = new BitSet(new long[]{0x0002000000000000L});
    public static final BitSet FOLLOW_SECOND_in_data_type_name9296 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9302 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name9304 = new BitSet(new long[]{0x0001000000000000L});
    public static final BitSet FOLLOW_MINUTE_in_data_type_name9306 = new BitSet(new long[]{0x0000080000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_fractional_precision_in_data_type_name9308 = new BitSet(new long[]{0x0000080000000000L});
    public static final BitSet FOLLOW_TO_in_data_type_name9311 = new BitSet(new long[]{0x0002000000000000L});
    public static final BitSet FOLLOW_SECOND_in_data_type_name9313 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * In these one-field INTERVAL alternatives the field is the last child, so its set is UP only,
     * whereas the same field in a TO alternative carries bit 43 plus the precision start bits.
     */
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9319 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name9321 = new BitSet(new long[]{0x0000100000000000L});
    public static final BitSet FOLLOW_YEAR_in_data_type_name9323 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9329 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name9331 = new BitSet(new long[]{0x0000200000000000L});
    public static final BitSet FOLLOW_MONTH_in_data_type_name9333 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9339 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name9341 = new BitSet(new long[]{0x0000400000000000L});
    public static final BitSet FOLLOW_DAY_in_data_type_name9343 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9349 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name9351 = new BitSet(new long[]{0x0000800000000000L});
    public static final BitSet FOLLOW_HOUR_in_data_type_name9353 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9359 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name9361 = new BitSet(new long[]{0x0001000000000000L});
    public static final BitSet FOLLOW_MINUTE_in_data_type_name9363 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9369 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name9371 = new BitSet(new long[]{0x0002000000000000L});
    public static final BitSet FOLLOW_SECOND_in_data_type_name9373 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * INTERVAL with no field child closes straight away.
     */
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9379 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTERVAL_in_data_type_name9381 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9387 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_DATE_in_data_type_name9389 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9395 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_TIME_in_data_type_name9397 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9403 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * WITH is bit 37 (0x2000000000L), TIME bit 35 (0x800000000L) and ZONE bit 38 (0x4000000000L);
     * each set holds just the next keyword, so the three words after TIME must appear in full. The
     * same bits recur after TIMESTAMP and in timezone.
     */
    public static final BitSet FOLLOW_TIME_in_data_type_name9405 = new BitSet(new long[]{0x0000002000000000L});
    public static final BitSet FOLLOW_WITH_in_data_type_name9407 = new BitSet(new long[]{0x0000000800000000L});
    public static final BitSet FOLLOW_TIME_in_data_type_name9409 = new BitSet(new long[]{0x0000004000000000L});
    public static final BitSet FOLLOW_ZONE_in_data_type_name9411 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9417 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_TIMESTAMP_in_data_type_name9419 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9425 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_TIMESTAMP_in_data_type_name9427 = new BitSet(new long[]{0x0000002000000000L});
    public static final BitSet FOLLOW_WITH_in_data_type_name9429 = new BitSet(new long[]{0x0000000800000000L});
    public static final BitSet FOLLOW_TIME_in_data_type_name9431 = new BitSet(new long[]{0x0000004000000000L});
    public static final BitSet FOLLOW_ZONE_in_data_type_name9433 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9439 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_BIGINT_in_data_type_name9441 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9447 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_BYTEINT_in_data_type_name9449 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9455 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_DECIMAL_in_data_type_name9457 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9463 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_DEC_in_data_type_name9465 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9471 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_NUMERIC_in_data_type_name9473 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9479 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INTEGER_in_data_type_name9481 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9487 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_FLOAT_in_data_type_name9489 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9495 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_REAL_in_data_type_name9497 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9503 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * DOUBLE must be followed by PRECISION, bit 26 (0x4000000L), both here and in float_type_name.
     */
    public static final BitSet FOLLOW_DOUBLE_in_data_type_name9505 = new BitSet(new long[]{0x0000000004000000L});
    public static final BitSet FOLLOW_PRECISION_in_data_type_name9507 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9513 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_SMALLINT_in_data_type_name9515 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TYPE_NAME_in_data_type_name9521 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_INT_in_data_type_name9523 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_PERIOD_in_period_type9539 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Word 3's 0x100L is type 3*64+8 = 200, the bit that precedes an ATTRIBUTES node throughout
     * these fields. With UP also set, an ATTRIBUTES subtree may follow period_names or the PERIOD
     * node may close.
     */
    public static final BitSet FOLLOW_period_names_in_period_type9541 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_period_type9545 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_period_type9547 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * period_names is DATE, TIME or a timestamp_type, each ending the rule.
     */
    public static final BitSet FOLLOW_DATE_in_period_names9561 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TIME_in_period_names9563 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_timestamp_type_in_period_names9565 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_BLOB_TYPE_in_blob9578 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * There is no UP, so after the size a storage_size is required; bit 14 of word 6 (type 398)
     * and bits 8 and 40 of word 7 (0x0000010000000100L, types 456 and 488) are its three token
     * types. The storage_size's own set then allows only UP or ATTRIBUTES.
     */
    public static final BitSet FOLLOW_numeric_literal_in_blob9580 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000004000L,0x0000010000000100L});
    public static final BitSet FOLLOW_storage_size_in_blob9582 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_blob9586 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_blob9590 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_set_in_storage_size0 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_BYTE_in_byte_type9624 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After the length the BYTE node may close or take an ATTRIBUTES child; VARBYTE below has the
     * same shape.
     */
    public static final BitSet FOLLOW_numeric_literal_in_byte_type9626 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_byte_type9631 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_byte_type9635 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_VARBYTE_in_varbyte9659 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_numeric_literal_in_varbyte9661 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_varbyte9666 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_varbyte9670 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * After NOT only types 219 (word 3 bit 27) and 289 (word 4 bit 33) may come; they are the
     * alternatives of the token set matched next, which then ends the rule.
     */
    public static final BitSet FOLLOW_NOT_in_casespecific_phrase9691 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000008000000L,0x0000000200000000L});
    public static final BitSet FOLLOW_set_in_casespecific_phrase9694 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_ENCODING_in_character_set_phrase9711 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_character_set_in_character_set_phrase9713 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_character_in_character_type9728 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After the length, the node may close, take ATTRIBUTES (200) or open an ENCODING subtree
     * (979).
     */
    public static final BitSet FOLLOW_numeric_literal_in_character_type9730 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000080000L});
    public static final BitSet FOLLOW_ENCODING_in_character_type9735 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Inside the ENCODING node the character token must be followed by one of six types: 408 (word
     * 6 bit 24), 457, 458, 468 and 469 (word 7, 0x300600L) and 827 (word 12 bit 59). With no UP
     * bit, these are exactly the members of the character_set token set, which is required.
     */
    public static final BitSet FOLLOW_character_in_character_type9737 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000001000000L,0x0000000000300600L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0800000000000000L});
    public static final BitSet FOLLOW_character_set_in_character_type9739 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_character_type9746 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_character_type9750 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_set_in_character0 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_set_in_character_set0 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_GRAPHIC_in_graphic_type9812 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_numeric_literal_in_graphic_type9814 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000080000L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_graphic_type9819 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_graphic_type9821 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ENCODING_in_graphic_type9828 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After LATIN the set holds UP, ATTRIBUTES (200) and 827, the word-12 bit that is also one of
     * the character_set members; the UNICODE listed next is thus optional, and its own set allows
     * only UP or ATTRIBUTES.
     */
    public static final BitSet FOLLOW_LATIN_in_graphic_type9830 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0800000000000000L});
    public static final BitSet FOLLOW_UNICODE_in_graphic_type9833 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_graphic_type9838 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_graphic_type9840 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_CLOB_TYPE_in_clob_type9861 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The size may be followed by one of the three storage_size types or go straight to ENCODING
     * (word 15 bit 19, type 979); there is no UP bit.
     */
    public static final BitSet FOLLOW_numeric_literal_in_clob_type9864 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000004000L,0x0000010000000100L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000080000L});
    /**
     * After a storage_size only ENCODING is allowed, so unlike blob this type cannot close without
     * an encoding subtree.
     */
    public static final BitSet FOLLOW_storage_size_in_clob_type9866 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000080000L});
    public static final BitSet FOLLOW_ENCODING_in_clob_type9872 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_LATIN_in_clob_type9874 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0800000000000000L});
    public static final BitSet FOLLOW_UNICODE_in_clob_type9877 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_clob_type9882 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_clob_type9886 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * LONG_VARCHAR and ATTRIBUTES each carry DOWN and attribute_list carries UP: the ATTRIBUTES
     * node nests inside the LONG_VARCHAR node, and LONG_VARGRAPHIC repeats the pattern.
     */
    public static final BitSet FOLLOW_LONG_VARCHAR_in_long_varchar9908 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_long_varchar9913 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_long_varchar9917 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_LONG_VARGRAPHIC_in_long_vargraphic9936 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_long_vargraphic9941 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_long_vargraphic9945 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_set_in_uppercase_phrase0 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_varchar_name_in_varchar_type9984 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After the length the varchar node may close, take ATTRIBUTES or start ENCODING, the same
     * three choices as in character_type.
     */
    public static final BitSet FOLLOW_numeric_literal_in_varchar_type9986 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000080000L});
    public static final BitSet FOLLOW_ENCODING_in_varchar_type9990 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_character_set_in_varchar_type9992 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_varchar_type9999 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_varchar_type10003 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_VARCHAR_in_varchar_name10021 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * A token from this set must be followed by VARYING (bit 14 of word 13, type 846), whereas
     * plain VARCHAR ends the rule.
     */
    public static final BitSet FOLLOW_set_in_varchar_name10028 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000004000L});
    public static final BitSet FOLLOW_VARYING_in_varchar_name10034 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_VARGRAPHIC_in_vargraphic_type10049 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_numeric_literal_in_vargraphic_type10051 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_vargraphic_type10055 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_vargraphic_type10059 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_DATE_in_date_type10077 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_date_type10081 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_date_type10085 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_INTERVAL_in_interval_type10104 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After the first interval_qualifier four paths are open: a precision (the 13 start bits in
     * words 14 and 16), TO (bit 43), ATTRIBUTES (word 3 bit 8) or UP. Once a precision is read its
     * set keeps only TO, ATTRIBUTES or UP, so at most one precision stands before TO.
     */
    public static final BitSet FOLLOW_interval_qualifier_in_interval_type10106 = new BitSet(new long[]{0x0000080000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_precision_in_interval_type10108 = new BitSet(new long[]{0x0000080000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_TO_in_interval_type10113 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After TO's qualifier the set holds UP and the precision start bits but not ATTRIBUTES, so
     * within the TO subtree only a fractional_seconds_precision may follow before it closes.
     */
    public static final BitSet FOLLOW_interval_qualifier_in_interval_type10115 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_fractional_seconds_precision_in_interval_type10117 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_interval_type10125 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_interval_type10127 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_numeric_literal_in_precision10150 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_precision_in_fractional_seconds_precision10164 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_WITH_in_timezone10177 = new BitSet(new long[]{0x0000000800000000L});
    public static final BitSet FOLLOW_TIME_in_timezone10179 = new BitSet(new long[]{0x0000004000000000L});
    public static final BitSet FOLLOW_ZONE_in_timezone10181 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_TIME_in_time_datatype10194 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Both time_datatype and timestamp_type accept, after the precision, WITH (bit 37), UP or
     * ATTRIBUTES, and after timezone only UP or ATTRIBUTES; timezone itself requires WITH, TIME
     * and ZONE in that order.
     */
    public static final BitSet FOLLOW_fractional_seconds_precision_in_time_datatype10196 = new BitSet(new long[]{0x0000002000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_timezone_in_time_datatype10202 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_time_datatype10208 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_time_datatype10212 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TIMESTAMP_in_timestamp_type10230 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_fractional_seconds_precision_in_timestamp_type10232 = new BitSet(new long[]{0x0000002000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_timezone_in_timestamp_type10238 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_timestamp_type10244 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_timestamp_type10248 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * BIGINT and BYTEINT each hold an optional ATTRIBUTES node nested one level down.
     */
    public static final BitSet FOLLOW_BIGINT_in_bigint_type10266 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_bigint_type10270 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_bigint_type10274 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_BYTEINT_in_byteint_type10293 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_byteint_type10297 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_byteint_type10301 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_numeric_type_name_in_numeric_type10331 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The first length's set adds the 13 precision start bits to UP and ATTRIBUTES, so a second
     * length may follow; the second one's set drops them, which caps numeric_type at two lengths.
     */
    public static final BitSet FOLLOW_length_in_numeric_type10335 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_length_in_numeric_type10339 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_numeric_type10344 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_numeric_type10348 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_set_in_numeric_type_name0 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_numeric_literal_in_length10396 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_float_type_name_in_float_type10410 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_float_type10414 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_float_type10418 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_FLOAT_in_float_type_name10434 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_REAL_in_float_type_name10436 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * REAL and FLOAT end float_type_name alone, while DOUBLE requires PRECISION after it.
     */
    public static final BitSet FOLLOW_DOUBLE_in_float_type_name10438 = new BitSet(new long[]{0x0000000004000000L});
    public static final BitSet FOLLOW_PRECISION_in_float_type_name10440 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CONSTANT_LIST_in_constant_list10453 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Besides UP the loop may go on with bit 6 of word 14 (type 902), the one bit in the set after
     * NOT in attribute_list where NULL follows, or with ten word-16 bits (0x1FF8000L, types 1039
     * to 1048). Since UP is also present, constant_list accepts one or more constants.
     */
    public static final BitSet FOLLOW_constant_in_constant_list10457 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000040L,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_string_literal_composed_in_constant_list10465 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_NOT_in_attribute_list10478 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000040L});
    public static final BitSet FOLLOW_NULL_in_attribute_list10480 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_UPPERCASE_in_attribute_list10486 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * UPPER CASE must be written in full: the set after UPPER has only bit 0 of word 1 (0x1L in
     * the second slot), type 64, and CASE comes next.
     */
    public static final BitSet FOLLOW_UPPER_in_attribute_list10488 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000001L});
    public static final BitSet FOLLOW_CASE_in_attribute_list10490 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_UC_in_attribute_list10494 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * This NOT is followed by the same two types, 219 and 289, as in casespecific_phrase.
     */
    public static final BitSet FOLLOW_NOT_in_attribute_list10501 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000008000000L,0x0000000200000000L});
    public static final BitSet FOLLOW_set_in_attribute_list10503 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_set_in_attribute_list10514 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * FORMAT, TITLE, NAMED, CHARACTER_SET and DEFAULT each root a subtree with one child, closed
     * by UP; WITH DEFAULT nests DEFAULT as WITH's sole child.
     */
    public static final BitSet FOLLOW_FORMAT_in_attribute_list10526 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_STRING_LITERAL_in_attribute_list10528 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TITLE_in_attribute_list10536 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_STRING_LITERAL_in_attribute_list10538 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_NAMED_in_attribute_list10545 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_identifier_in_attribute_list10547 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_CHARACTER_SET_in_attribute_list10554 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_STRING_LITERAL_in_attribute_list10556 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_DEFAULT_in_attribute_list10563 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attrib_default_names_in_attribute_list10565 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_WITH_in_attribute_list10573 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_DEFAULT_in_attribute_list10575 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_column_compress_in_attribute_list10581 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_column_constraint_attribute_in_attribute_list10587 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_INTEGER_in_attrib_default_names10601 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_DATE_in_attrib_default_names10607 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_USER_in_attrib_default_names10613 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_NULL_in_attrib_default_names10619 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_built_in_funcs_with_params_in_attrib_default_names10624 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_literal_value_in_attrib_default_names10630 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * A signed default is a sign root with a single NUMERIC_LITERAL child, the same shape as in
     * numeric_literal.
     */
    public static final BitSet FOLLOW_sign_in_attrib_default_names10636 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_NUMERIC_LITERAL_in_attrib_default_names10638 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_literal_value_in_constant10654 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_NULL_in_constant10660 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_CONSTANT_RANGE_in_constant_range10679 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The first bound's set is the 13 start bits with no UP, so constant_range always has two
     * numeric_literal bounds, the second closed by UP.
     */
    public static final BitSet FOLLOW_numeric_literal_in_constant_range10683 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_numeric_literal_in_constant_range10687 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_integer_type_name_in_integer_type10704 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_integer_type10708 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_integer_type10712 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_set_in_integer_type_name0 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_UDT_in_udt_type10750 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * This 17-word set matches the one after the nested object_name_helper word for word except
     * word 15, which here carries 0x10000000L (bit 28, type 988). With no UP bit, a udt_name is
     * required after SYSUDTLIB.
     */
    public static final BitSet FOLLOW_SYSUDTLIB_in_udt_type10752 = new BitSet(new long[]{0x0008700000000000L,0x2020000000000000L,0x0000020010000000L,0x1001400800000080L,0x8000400000000400L,0x0000200000600101L,0x0000000004004000L,0x000001000600A110L,0x0000000000000700L,0x0000000020100000L,0x0128000000200000L,0x04000030000400A4L,0x0000000000200000L,0x7FFE000000000412L,0x0001000000000010L,0x0000000010000000L,0x0000000020000000L});
    public static final BitSet FOLLOW_udt_name_in_udt_type10754 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_udt_type10758 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_udt_type10760 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * The second UDT alternative omits SYSUDTLIB; its udt_name still allows UP or an ATTRIBUTES
     * node.
     */
    public static final BitSet FOLLOW_UDT_in_udt_type10770 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_udt_name_in_udt_type10772 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000100L});
    public static final BitSet FOLLOW_ATTRIBUTES_in_udt_type10776 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_attribute_list_in_udt_type10778 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_object_name_in_udt_name10794 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * COMPRESS and DEFAULT each wrap exactly one child subtree, a constant_list or a constant.
     */
    public static final BitSet FOLLOW_COMPRESS_in_default_phrase_compress10807 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_constant_list_in_default_phrase_compress10809 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_DEFAULT_in_default_phrase_default10823 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_constant_in_default_phrase_default10825 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_set_in_interval_qualifier0 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_set_in_sign0 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_string_literal_in_quotestring10898 = new BitSet(new long[]{0x0000000000000002L});
    /**
     * NOT must be followed by NULL (bit 6 of word 14, type 902), the same pair as in
     * attribute_list.
     */
    public static final BitSet FOLLOW_NOT_in_default_not_null10910 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000040L});
    public static final BitSet FOLLOW_NULL_in_default_not_null10912 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_numeric_literal_in_fractional_precision10926 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_FORMAT_in_output_format_format10942 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_string_literal_in_output_format_format10944 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_TITLE_in_output_format_tile10963 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_quotestring_in_output_format_tile10965 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * Fields named synpred belong to syntactic predicates, rule fragments that ANTLR 3 matches
     * speculatively while backtracking to pick an alternative; a predicate made of a lone sign
     * ends at once, hence the end-of-rule bit.
     */
    public static final BitSet FOLLOW_sign_in_synpred1_TDWalker1841 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_sign_in_synpred2_TDWalker1854 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_sign_in_synpred3_TDWalker1869 = new BitSet(new long[]{0x0000000000000002L});
    public static final BitSet FOLLOW_INSERT_in_synpred4_TDWalker11372 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * The three INSERT predicates split on what follows the table name: VALUES (bit 11 of word 13,
     * 0x800L, type 843) in this one, COLUMN_LIST (bit 2 of word 15, 0x4L, type 962) in the next
     * two.
     */
    public static final BitSet FOLLOW_table_or_view_name_in_synpred4_TDWalker11374 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000800L});
    public static final BitSet FOLLOW_VALUES_in_synpred4_TDWalker11377 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expression_list_in_synpred4_TDWalker11379 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_INSERT_in_synpred5_TDWalker11388 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_table_or_view_name_in_synpred5_TDWalker11390 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L});
    public static final BitSet FOLLOW_COLUMN_LIST_in_synpred5_TDWalker11393 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_paren_column_list_in_synpred5_TDWalker11395 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_VALUES_in_synpred5_TDWalker11399 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expression_list_in_synpred5_TDWalker11401 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_INSERT_in_synpred6_TDWalker11410 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_table_or_view_name_in_synpred6_TDWalker11412 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L});
    public static final BitSet FOLLOW_COLUMN_LIST_in_synpred6_TDWalker11415 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_paren_column_list_in_synpred6_TDWalker11417 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * After the query the INSERT node may close or take logging_errors, whose start is bit 36 of
     * word 7 (type 484).
     */
    public static final BitSet FOLLOW_query_in_synpred6_TDWalker11421 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000001000000000L});
    public static final BitSet FOLLOW_logging_errors_in_synpred6_TDWalker11423 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_PERIOD_in_synpred8_TDWalker14915 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Predicates 8 to 10 share the PERIOD root and first operand and differ only in the second
     * child: a second scalar expression (this wide start set), UNTIL_CHANGED (word 13 bit 31, type
     * 863) or UNTIL_CLOSED (word 13 bit 32, type 864).
     */
    public static final BitSet FOLLOW_sclarExpression_in_synpred8_TDWalker14917 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_sclarExpression_in_synpred8_TDWalker14919 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_PERIOD_in_synpred9_TDWalker14925 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_sclarExpression_in_synpred9_TDWalker14927 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000080000000L});
    public static final BitSet FOLLOW_UNTIL_CHANGED_in_synpred9_TDWalker14929 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_PERIOD_in_synpred10_TDWalker14935 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_sclarExpression_in_synpred10_TDWalker14937 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000100000000L});
    public static final BitSet FOLLOW_UNTIL_CLOSED_in_synpred10_TDWalker14939 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * Predicates 11 to 23 each try one ROWS frame shape. Where a keyword comes next its set holds
     * only that type: PRECEDING at word 9 bit 30 (606), UNBOUNDED at word 12 bit 54 (822),
     * FOLLOWING at word 6 bit 3 (387), CURRENT at word 4 bit 37 (293). A predicate therefore fails
     * at the first token that differs.
     */
    public static final BitSet FOLLOW_ROWS_in_synpred11_TDWalker15716 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_UNBOUNDED_in_synpred11_TDWalker15718 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000040000000L});
    public static final BitSet FOLLOW_PRECEDING_in_synpred11_TDWalker15720 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0040000000000000L});
    public static final BitSet FOLLOW_UNBOUNDED_in_synpred11_TDWalker15722 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    public static final BitSet FOLLOW_FOLLOWING_in_synpred11_TDWalker15724 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred12_TDWalker15731 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_CURRENT_in_synpred12_TDWalker15733 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0040000000000000L});
    public static final BitSet FOLLOW_UNBOUNDED_in_synpred12_TDWalker15735 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    public static final BitSet FOLLOW_FOLLOWING_in_synpred12_TDWalker15737 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred13_TDWalker15744 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * Here CURRENT is followed by CURRENT: the first one's set is the CURRENT bit alone, the
     * second's is UP.
     */
    public static final BitSet FOLLOW_CURRENT_in_synpred13_TDWalker15746 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000000000L});
    public static final BitSet FOLLOW_CURRENT_in_synpred13_TDWalker15748 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred14_TDWalker15755 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_UNBOUNDED_in_synpred14_TDWalker15757 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000040000000L});
    public static final BitSet FOLLOW_PRECEDING_in_synpred14_TDWalker15759 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000000000L});
    public static final BitSet FOLLOW_CURRENT_in_synpred14_TDWalker15761 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred15_TDWalker15768 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_UNBOUNDED_in_synpred15_TDWalker15770 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000040000000L});
    /**
     * Where an expression bound comes next, as after PRECEDING here, the set is the same wide
     * expression start set used for function arguments, and the expression's own set then names
     * FOLLOWING alone.
     */
    public static final BitSet FOLLOW_PRECEDING_in_synpred15_TDWalker15772 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_expression_in_synpred15_TDWalker15774 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    public static final BitSet FOLLOW_FOLLOWING_in_synpred15_TDWalker15776 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred16_TDWalker15785 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_CURRENT_in_synpred16_TDWalker15787 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_expression_in_synpred16_TDWalker15789 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    public static final BitSet FOLLOW_FOLLOWING_in_synpred16_TDWalker15791 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred17_TDWalker15800 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_UNBOUNDED_in_synpred17_TDWalker15802 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000040000000L});
    public static final BitSet FOLLOW_PRECEDING_in_synpred17_TDWalker15804 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_expression_in_synpred17_TDWalker15806 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000040000000L});
    public static final BitSet FOLLOW_PRECEDING_in_synpred17_TDWalker15808 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred18_TDWalker15815 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * In predicates 18 to 23 the frame opens with an expression, whose set is PRECEDING or
     * FOLLOWING alone depending on the predicate.
     */
    public static final BitSet FOLLOW_expression_in_synpred18_TDWalker15817 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000040000000L});
    public static final BitSet FOLLOW_PRECEDING_in_synpred18_TDWalker15819 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0040000000000000L});
    public static final BitSet FOLLOW_UNBOUNDED_in_synpred18_TDWalker15821 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    public static final BitSet FOLLOW_FOLLOWING_in_synpred18_TDWalker15823 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred19_TDWalker15830 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expression_in_synpred19_TDWalker15832 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000040000000L});
    public static final BitSet FOLLOW_PRECEDING_in_synpred19_TDWalker15834 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_expression_in_synpred19_TDWalker15836 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000040000000L});
    public static final BitSet FOLLOW_PRECEDING_in_synpred19_TDWalker15838 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred20_TDWalker15845 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expression_in_synpred20_TDWalker15847 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000040000000L});
    public static final BitSet FOLLOW_PRECEDING_in_synpred20_TDWalker15849 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000002000000000L});
    public static final BitSet FOLLOW_CURRENT_in_synpred20_TDWalker15851 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred21_TDWalker15858 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expression_in_synpred21_TDWalker15860 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000040000000L});
    public static final BitSet FOLLOW_PRECEDING_in_synpred21_TDWalker15862 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_expression_in_synpred21_TDWalker15864 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    public static final BitSet FOLLOW_FOLLOWING_in_synpred21_TDWalker15866 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred22_TDWalker15873 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expression_in_synpred22_TDWalker15875 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    public static final BitSet FOLLOW_FOLLOWING_in_synpred22_TDWalker15877 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0040000000000000L});
    public static final BitSet FOLLOW_UNBOUNDED_in_synpred22_TDWalker15879 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    public static final BitSet FOLLOW_FOLLOWING_in_synpred22_TDWalker15881 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_ROWS_in_synpred23_TDWalker15888 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expression_in_synpred23_TDWalker15890 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    public static final BitSet FOLLOW_FOLLOWING_in_synpred23_TDWalker15892 = new BitSet(new long[]{0x0000000000000000L,0x0000100400400000L,0x0000000020000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000004L,0x0000000000000078L,0x0000000000000000L,0x0000000102038006L,0x000C800000000000L});
    public static final BitSet FOLLOW_expression_in_synpred23_TDWalker15894 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000008L});
    public static final BitSet FOLLOW_FOLLOWING_in_synpred23_TDWalker15896 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_CAST_in_synpred29_TDWalker16693 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * After the cast expression only TYPE_NAME may follow (bit 53 of word 15, type 1013).
     */
    public static final BitSet FOLLOW_expression_in_synpred29_TDWalker16695 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0020000000000000L});
    public static final BitSet FOLLOW_TYPE_NAME_in_synpred29_TDWalker16698 = new BitSet(new long[]{0x0000000000000004L});
    /**
     * TIMESTAMP may close the TYPE_NAME node or take a fractional_precision, using the same 13
     * start bits seen after YEAR.
     */
    public static final BitSet FOLLOW_TIMESTAMP_in_synpred29_TDWalker16700 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_fractional_precision_in_synpred29_TDWalker16702 = new BitSet(new long[]{0x0000000000000008L});
    /**
     * After WITH_TIME_ZONE the CAST node may close or go on to data_attribute children, with types
     * 91, 152, 159, 228, 521 and 1013 as extra choices. The set after data_attribute is identical,
     * so any number of data_attribute children may follow.
     */
    public static final BitSet FOLLOW_WITH_TIME_ZONE_in_synpred29_TDWalker16706 = new BitSet(new long[]{0x0000000000000008L,0x0000000008000000L,0x0000000081000000L,0x0000001000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0020000000000000L});
    public static final BitSet FOLLOW_data_attribute_in_synpred29_TDWalker16710 = new BitSet(new long[]{0x0000000000000008L,0x0000000008000000L,0x0000000081000000L,0x0000001000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0020000000000000L});
    /**
     * Predicate 30 repeats predicate 29 with TIME in place of TIMESTAMP; every set matches its
     * counterpart, so the two differ only in the token matched under TYPE_NAME.
     */
    public static final BitSet FOLLOW_CAST_in_synpred30_TDWalker16721 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_expression_in_synpred30_TDWalker16723 = new BitSet(new long[]{0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0020000000000000L});
    public static final BitSet FOLLOW_TYPE_NAME_in_synpred30_TDWalker16726 = new BitSet(new long[]{0x0000000000000004L});
    public static final BitSet FOLLOW_TIME_in_synpred30_TDWalker16728 = new BitSet(new long[]{0x0000000000000008L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x000000000000000EL,0x0000000000000000L,0x0000000001FF8000L});
    public static final BitSet FOLLOW_fractional_precision_in_synpred30_TDWalker16730 = new BitSet(new long[]{0x0000000000000008L});
    public static final BitSet FOLLOW_WITH_TIME_ZONE_in_synpred30_TDWalker16734 = new BitSet(new long[]{0x0000000000000008L,0x0000000008000000L,0x0000000081000000L,0x0000001000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0020000000000000L});
    public static final BitSet FOLLOW_data_attribute_in_synpred30_TDWalker16738 = new BitSet(new long[]{0x0000000000000008L,0x0000000008000000L,0x0000000081000000L,0x0000001000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000200L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0000000000000000L,0x0020000000000000L});
    /**
     * A bare NUMERIC_LITERAL ends this predicate at once.
     */
    public static final BitSet FOLLOW_NUMERIC_LITERAL_in_synpred34_TDWalker17247 = new BitSet(new long[]{0x0000000000000002L});

}
