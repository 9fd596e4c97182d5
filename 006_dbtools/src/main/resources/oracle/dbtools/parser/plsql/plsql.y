/* PL/SQL grammar in yacc form. Keywords are spelled in upper case with a trailing underscore
   (BEGIN_ stands for 'BEGIN'); operator tokens such as ASSIGN_ are spelled out when the file is
   read. Only the units and statements the tools look for are covered. */

%token BEGIN_ END_ IS_ AS_

/*---------------------------- Start of Rules -------------------------------*/
%%

compilation_unit
        : package_spec
        | package_body
        | subprg_definition
        ;

edit_compilation
        : CREATE_ compilation_unit
        | CREATE_ OR_ REPLACE_ compilation_unit
        ;

package_spec
        : PACKAGE_ pls_name as_is spec_items block_end ';'
        ;

package_body
        : PACKAGE_ BODY_ pls_name as_is body_items block_end ';'
        | PACKAGE_ BODY_ pls_name as_is body_items body ';'
        ;

as_is   : AS_ | IS_ ;

block_end
        : END_
        | END_ identifier
        ;

spec_items
        : spec_item
        | spec_items spec_item
        ;

spec_item
        : basic_decl_item
        | subprg_spec ';'
        ;

body_items
        : body_item
        | body_items body_item
        ;

body_item
        : basic_decl_item
        | subprg_definition
        ;

subprg_spec
        : PROCEDURE_ decl_id
        | PROCEDURE_ decl_id '(' params ')'
        | FUNCTION_ decl_id RETURN_ datatype
        | FUNCTION_ decl_id '(' params ')' RETURN_ datatype
        ;

subprg_definition
        : subprg_spec as_is body ';'
        | subprg_spec as_is decl_list body ';'
        ;

params  : param
        | params ',' param
        ;

param   : decl_id datatype
        | decl_id IN_ datatype
        | decl_id OUT_ datatype
        | decl_id IN_ OUT_ datatype
        ;

decl_list
        : body_item
        | decl_list body_item
        ;

basic_decl_item
        : basic_d ';'
        | cursor_d ';'
        | full_cursor_body
        ;

basic_d : decl_id object_d_rhs
        | decl_id EXCEPTION_
        | TYPE_ decl_id IS_ type_def
        | SUBTYPE_ decl_id IS_ datatype
        ;

object_d_rhs
        : datatype
        | datatype default_value
        | CONSTANT_ datatype default_value
        ;

default_value
        : ASSIGN_ expr
        | DEFAULT_ expr
        ;

type_def
        : TABLE_ OF_ datatype
        | TABLE_ OF_ datatype INDEX_ BY_ datatype
        | RECORD_ '(' fields ')'
        | REF_ CURSOR_
        ;

fields  : decl_id datatype
        | fields ',' decl_id datatype
        ;

cursor_d
        : CURSOR_ decl_id
        | CURSOR_ decl_id '(' params ')'
        ;

full_cursor_body
        : CURSOR_ decl_id IS_ select_statement ';'
        | CURSOR_ decl_id '(' params ')' IS_ select_statement ';'
        ;

decl_id : identifier
        | SELF_
        ;

datatype
        : pls_name
        | pls_name '(' digits ')'
        | pls_name '(' digits ',' digits ')'
        | pls_name '%' TYPE_
        | pls_name '%' ROWTYPE_
        ;

pls_name
        : identifier
        | pls_name '.' identifier
        ;

body    : BEGIN_ seq_of_stmts block_end
        | BEGIN_ seq_of_stmts EXCEPTION_ handlers block_end
        ;

handlers
        : handler
        | handlers handler
        ;

handler : WHEN_ pls_name THEN_ seq_of_stmts
        | WHEN_ OTHERS_ THEN_ seq_of_stmts
        ;

anonymous_block
        : body ';'
        | DECLARE_ decl_list body ';'
        ;

seq_of_stmts
        : "..stmt.."
        ;

"..stmt.."
        : stmt
        | "..stmt.." stmt
        ;

stmt    : NULL_ ';'
        | pls_name ASSIGN_ expr ';'
        | procedure_call ';'
        | RETURN_ ';'
        | RETURN_ expr ';'
        | IF_ expr THEN_ seq_of_stmts END_ IF_ ';'
        | IF_ expr THEN_ seq_of_stmts ELSE_ seq_of_stmts END_ IF_ ';'
        | FOR_ identifier IN_ expr DBLDOT_ expr LOOP_ seq_of_stmts END_ LOOP_ ';'
        | FOR_ identifier IN_ '(' select_statement ')' LOOP_ seq_of_stmts END_ LOOP_ ';'
        | dml_stmt ';'
        | COMMIT_ ';'
        | ROLLBACK_ ';'
        | anonymous_block
        ;

procedure_call
        : pls_name
        | pls_name '(' expr_seq ')'
        ;

expr_seq
        : expr
        | expr_seq ',' expr
        ;

expr    : primary
        | expr binary_op primary
        | NOT_ primary
        | '-' primary
        ;

binary_op
        : '+' | '-' | '*' | '/' | CAT_ | '=' | '<' | '>' | LTEQ_ | GTEQL_ | NOTEQL_ | BOX_
        | AND_ | OR_ | LIKE_
        ;

primary : pls_name
        | pls_name '(' expr_seq ')'
        | numeric_literal
        | string_literal
        | '(' expr ')'
        | NULL_
        | TRUE_
        | FALSE_
        ;

numeric_literal
        : digits
        | digits '.' digits
        ;

dml_stmt
        : select_statement
        | INSERT_ insert_into_values_clause
        | UPDATE_ table_reference_or_subquery SET_ set_clauses
        | UPDATE_ table_reference_or_subquery SET_ set_clauses WHERE_ expr
        | DELETE_ FROM_ table_reference_or_subquery
        | DELETE_ FROM_ table_reference_or_subquery WHERE_ expr
        ;

insert_into_values_clause
        : INTO_ table_reference_or_subquery insupd_column_list insert_stmt_values_seq
        | INTO_ table_reference_or_subquery insert_stmt_values_seq
        ;

insupd_column_list
        : '(' name_list ')'
        ;

insert_stmt_values_seq
        : VALUES_ '(' expr_seq ')'
        | select_statement
        ;

set_clauses
        : pls_name '=' expr
        | set_clauses ',' pls_name '=' expr
        ;

select_statement
        : query_expression
        ;

query_expression
        : SELECT_ sel_list FROM_ from_items
        | SELECT_ sel_list FROM_ from_items WHERE_ expr
        | SELECT_ sel_list INTO_ name_list FROM_ from_items
        | SELECT_ sel_list INTO_ name_list FROM_ from_items WHERE_ expr
        ;

sel_list
        : '*'
        | sel_expr
        | sel_list ',' sel_expr
        ;

sel_expr
        : expr
        | expr identifier
        ;

name_list
        : pls_name
        | name_list ',' pls_name
        ;

from_items
        : from_table_reference_or_subquery
        | from_items ',' from_table_reference_or_subquery
        ;

from_table_reference_or_subquery
        : table_reference_or_subquery
        | table_reference_or_subquery identifier
        ;

table_reference_or_subquery
        : pls_name
        | '(' select_statement ')'
        ;
