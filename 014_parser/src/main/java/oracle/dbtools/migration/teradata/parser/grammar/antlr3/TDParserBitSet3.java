/*
 * Holds precomputed ANTLR 3 FOLLOW sets for the parser's syntactic predicates synpred74 to
 * synpred84, one constant for each token or rule reference named in the field. In the usual ANTLR
 * convention, the parser hands these sets to match or pushFollow so that error recovery knows
 * which token types may come next. Fields of an interface are implicitly public, static and final,
 * so any class implementing an interface that extends this one can read them directly.
 */
package oracle.dbtools.migration.teradata.parser.grammar.antlr3;

import org.antlr.runtime.BitSet;

/**
 * Bitsets for grammar rule alternatives.
 * see TDParserBitSet1.java
 */
public interface TDParserBitSet3 {

        /**
         * Each long word covers 64 token types: bit b of word w marks type 64*w+b. This 15-word
         * array therefore spans types 0 through 959.
         */
        static final org.antlr.runtime.BitSet FOLLOW_TIME_in_synpred74_TDParser11120 = new BitSet(new long[]{137438953472L,134217728L,16777216L,68719476736L,0L,0L,0L,0L,512L,0L,0L,0L,140737488355328L,4L,768L});
        /**
         * The leading zero words cannot be dropped, because a word's index fixes which token types
         * its bits stand for.
         */
        static final org.antlr.runtime.BitSet FOLLOW_LPAREN_in_synpred74_TDParser11123 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,14L});
        static final org.antlr.runtime.BitSet FOLLOW_fractional_precision_in_synpred74_TDParser11125 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,512L});
        static final org.antlr.runtime.BitSet FOLLOW_RPAREN_in_synpred74_TDParser11127 = new BitSet(new long[]{137438953472L,134217728L,16777216L,68719476736L,0L,0L,0L,0L,512L,0L,0L,0L,140737488355328L,4L,512L});
        /**
         * Shorter arrays cover only the low token types; ANTLR's BitSet reports any bit beyond the
         * array as unset.
         */
        static final org.antlr.runtime.BitSet FOLLOW_WITH_in_synpred74_TDParser11132 = new BitSet(new long[]{34359738368L});
        static final org.antlr.runtime.BitSet FOLLOW_TIME_in_synpred74_TDParser11134 = new BitSet(new long[]{274877906944L});
        static final org.antlr.runtime.BitSet FOLLOW_ZONE_in_synpred74_TDParser11136 = new BitSet(new long[]{0L,134217728L,16777216L,68719476736L,0L,0L,0L,0L,512L,0L,0L,0L,140737488355328L,4L,512L});
        static final org.antlr.runtime.BitSet FOLLOW_data_attribute_in_synpred74_TDParser11142 = new BitSet(new long[]{0L,134217728L,16777216L,68719476736L,0L,0L,0L,0L,512L,0L,0L,0L,140737488355328L,4L,512L});
        static final org.antlr.runtime.BitSet FOLLOW_RPAREN_in_synpred74_TDParser11145 = new BitSet(new long[]{2L});
        static final org.antlr.runtime.BitSet FOLLOW_sign_in_synpred75_TDParser11421 = new BitSet(new long[]{-37026482488213504L,-2412345720569857L,2231772372991L,1153273389129928832L,-9223296170552458240L,35321817334017L,83902468L,1099615741712L,132864L,34897657856L,83316593108451328L,297237781565145252L,576460752305848192L,9222879448137737234L,362830247231870L});
        static final org.antlr.runtime.BitSet FOLLOW_sclarSubExpression_in_synpred75_TDParser11424 = new BitSet(new long[]{2L});
        static final org.antlr.runtime.BitSet FOLLOW_constant_in_synpred77_TDParser11458 = new BitSet(new long[]{2L});
        static final org.antlr.runtime.BitSet FOLLOW_function_in_synpred78_TDParser11475 = new BitSet(new long[]{2L});
        static final org.antlr.runtime.BitSet FOLLOW_object_name_in_synpred79_TDParser11489 = new BitSet(new long[]{2L});
        static final org.antlr.runtime.BitSet FOLLOW_attrib_func2_names_in_synpred82_TDParser12711 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,256L});
        static final org.antlr.runtime.BitSet FOLLOW_LPAREN_in_synpred82_TDParser12713 = new BitSet(new long[]{2L});
        static final org.antlr.runtime.BitSet FOLLOW_hexadecimal_literal_in_synpred83_TDParser13521 = new BitSet(new long[]{2L});
        static final org.antlr.runtime.BitSet FOLLOW_sign_in_synpred84_TDParser16322 = new BitSet(new long[]{2L});
}
