/*
 * Runs sample SQL statements through the CYK or the Earley SQL parser and checks that each one is
 * recognized as a whole statement. In CYK collecting mode, it also gathers the grammar symbols the
 * samples touch into the static essentials set. main picks the parser and uses addGoal to turn
 * goal names into symbol indexes for CYK or rule indexes for Earley. It then hands each statement
 * to the parse overload that matches the runtime parser type. The CYK parse records keyword
 * symbols and one-token parse-tree labels into essentials; afterwards addMapEntry narrows each
 * symbol's single-right-hand-side set to essentials, and memorizeRules serializes the resulting
 * map under utils-nodeps/src. getRules reads a map back from the classpath resource with the same
 * package path and file name, so that file must have been written and packaged first.
 */
package oracle.dbtools.parser.plsql;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import oracle.dbtools.parser.Cell;
import oracle.dbtools.parser.Earley;
import oracle.dbtools.parser.LexerToken;
import oracle.dbtools.parser.Matrix;
import oracle.dbtools.parser.ParseNode;
import oracle.dbtools.parser.Parser;
import oracle.dbtools.util.Service;

/**
 * Parses a sample of SQL statements and collects the grammar rules they need.
 * Note that Earley parsing is used instead of CYK
 * 
 */
public
class

EssentialSQLRules {

  /**
   * Stops at the first statement whose whole-input cell holds no goal, returning before any rule
   * map is written. Ordinary exceptions are reported per statement and the loop moves on, so one
   * bad sample does not end the run; an AssertionError does end it.
   */
  public
  static void main(String[] args) throws Exception {

    // Both singletons are fetched, but only the one assigned to parset drives the run. addMapEntry
    // later reaches SqlCYK through getInstance on its own, whichever parser did the parsing.
    SqlCYK cyk = SqlCYK.getInstance();
    SqlEarley earley = SqlEarley.getInstance();
    // Switching parsers means changing this assignment. Every later branch tests parset with
    // instanceof, so the kind of goal, the trailing semicolon and the success test all follow from
    // this one choice.
    Parser parset = earley;
    Set<Integer> goals = new HashSet<Integer>();

    // For CYK, setting tryMinSymbolSet to true stops the CYK parse from adding to essentials and
    // also skips the rule-map output after the loop. For any other parser, the cast to SqlEarley
    // sets skipRanges instead.
    if (parset instanceof SqlCYK)   ((SqlCYK)   parset).tryMinSymbolSet = true;
    else                           ((SqlEarley)parset).skipRanges = true;

    // addGoal skips goal names that are missing from the grammar, so goals may hold fewer entries
    // than names given, or none. With an empty set no entry can match, and the first statement
    // that parses without an exception is reported as failed and ends main.
    addGoal(parset, goals, "select");
    addGoal(parset, goals, "update");
    addGoal(parset, goals, "alter");
    addGoal(parset, goals, "stmt");

    // cnt starts at -1 because it is incremented before use. The first statement is therefore
    // number 0, and the progress banner prints before statements 0, 10, 20 and so on.
    int cnt = -1;
    // Holds the milliseconds spent in parse, summed over the statements before the current one,
    // because the banner prints before the current statement is timed. The compound assignment
    // narrows the long difference to int.
    int elapsed = 0;
    // Only SELECT_QUERIES is walked here; the other sample arrays are not read by main.
    for (String query: SELECT_QUERIES) {
      cnt++;
      if (cnt % 10 == 0) {
        System.out.println("============== " + cnt+" ==============");
        System.out.println("Cumulative parse time: " + elapsed);
      }
      try {
        long start = System.currentTimeMillis();
        // CYK input gets a trailing semicolon, while Earley input is passed unchanged. For
        // example, "SELECT * FROM emp " reaches CYK as "SELECT * FROM emp ;".
        String txt = query + (parset instanceof SqlCYK ? ";": "");
        // array is the cell for the span from the first to the last position, so it holds only
        // symbols or items that cover the entire input.
        Cell array = parse(txt, parset);
        // Only the parse call is timed, not the goal test that follows.
        elapsed += System.currentTimeMillis() - start;
        boolean succeeded = false;
        // Every goal is checked against every entry with no early exit; one match is enough. A CYK
        // entry matches when its symbol is a goal symbol. An Earley entry matches only when its
        // rule is a goal rule and its position equals that rule's right-hand-side length, so the
        // item is complete. For a goal rule with two right-hand-side symbols, an item at position
        // 1 does not count but one at position 2 does.
        for (int goal: goals)
          for (int index = 0; index < array.size(); index++) {
            if (parset instanceof SqlCYK     && array.getSymbol(index) == goal)
              succeeded = true;
            else if (parset instanceof Earley && array.getRule(index)   == goal &&
                     ((Earley)parset).rules[array.getRule(index)].rhs.length == array.getPosition(index))
              succeeded = true;
          }

        // Any statement that is not recognized ends main at once, so later samples are not tried
        // and no map is written.
        if ( ! succeeded) {
          System.out.println("Failed on: " +  query);
          return;
        }
      } catch (Exception e) {
         System.out.println(cnt);
         System.out.println(e.getMessage());
         if ( e.getMessage() == null || !e.getMessage().contains("Skipped")) {
           System.out.println(query);
           e.printStackTrace();
         }
      }
    }

    // The map is built only for a CYK parser with tryMinSymbolSet off, the mode in which the CYK
    // parse fills essentials from tokens and one-token nodes.
    if (parset instanceof SqlCYK && !((SqlCYK)parset).tryMinSymbolSet) {
      SqlCYK cyky = (SqlCYK)parset;
      Map<Integer, int[]> map = new HashMap<Integer, int[]>();

      // Prints the total grammar symbol count next to the number of collected symbols, which shows
      // how much of the grammar the samples used.
      System.out.println(SqlCYK.getInstance().allSymbols.length);
      System.out.println(essentials.size());

      // Gives one map entry per collected symbol, in ascending index order because essentials is a
      // TreeSet.
      for (int symbol: essentials)
        addMapEntry(symbol, map);
      // digits and string_literal get entries even if no sample contributed them. When either is
      // already in essentials, its put repeats the same filtering and replaces the entry with an
      // array of equal content.
      addMapEntry(cyky.digits, map);
      addMapEntry(cyky.string_literal, map);
      // Writes through a path relative to the working directory, so the run must start in the
      // directory that contains utils-nodeps.
      memorizeRules(map);
    }
  }

 /**
  * Sample statements that main parses in order. The trailing numeric comments mark positions
  * counted from 0; for example, the entry tagged 20 is the twenty-first statement.
  */
 static public final String[] SELECT_QUERIES = {
  "SELECT d.dname, 'literal', 1e1d FROM DEPT d where d.deptno < 100",
  "SELECT d.dname AS dd FROM scott.DEPT d where d.deptno < 100",
  "SELECT d.dname, 123 FROM DEPT d where d.deptno in (100,101,102) and goofy in (30)" ,
  "Select e.sal + e.comm from emp e",
  "Select e.sal + e.comm dosh from emp e",
  "Select e.sal + e.comm \"Total dosh\" from emp e",
  "SELECT d.dname, sys_guid() t   FROM DEPT d,EMP e  where d.deptno < 100    and d.deptno = e.deptno",
  "SELECT ename, deptno FROM emp  WHERE deptno =       (SELECT deptno FROM emp         WHERE ename = 'Lorentz')",
  "select count(distinct dname) from emp e, dept d where e.ename in (select ename from emp where sal > 2000) and e.ename in (select ename from emp where comm is not null) ",
  "select ename from emp  where deptno in (select deptno from dept) ",
  "select ename from emp  where deptno not in (select deptno from dept where deptno > 100) ",
  "select ename from emp  where (deptno,deptno) in (select deptno,deptno from dept) ",
  "select ename from emp  where (deptno,deptno) not in (select deptno,deptno from dept) ",
  "select ename from emp where (deptno,deptno + 10) in ((10,20),(30,40),(50,60))",
  "select dname from dept where deptno in (10,20,30)",
  "select ename from emp  where (deptno,ename) not in (select deptno,dname from dept)",
  "select ename from emp  where (deptno,mgr) in (select deptno,empno from emp)    and (deptno,ename) not in (select deptno,dname from dept)    and (deptno,mgr) in ((10,1001),(30,1002),(50,1003))",
  "select ename,sal,comm from emp order by ename asc nulls last,sal desc nulls first       , a.ename asc nulls last,b.sal desc",
  "select ename from (select ename, sal from emp) sq where sq.sal < 2000",
  "select en from (select ename en, sal from emp) where sal < 2000",
  "select deptno, count(*)   from emp  group by deptno, 1  having count(*) > 5", // 20
  "select deptno, count(*), avg(sal)   from emp  group by deptno  having avg(sal) >     (select min(sal) from emp)",
  "select to_char(hiredate,'MONTH'), ename,        sum((sal-14)*0.20) latefee   from emp  where sal - comm > 14  group by rollup(to_char(hiredate,'MONTH'), ename)",
  "select decode(grouping(to_char(hiredate,'MONTH')), 1,          'all months', to_char(hiredate,'MONTH')),        decode(grouping(ename),1, 'all names', ename),        sum((sal-comm -14)*0.20) latefee   from emp  where sal - comm > 14  group by cube(to_char(hiredate,'MONTH'), ename)",
  "SELECT deptno,        TO_CHAR(hiredate, 'MONTH') AS MONTH,        SUM(sal) AS TOTAL_SAL   FROM emp  GROUP BY GROUPING SETS ( (deptno, TO_CHAR( hiredate, 'MONTH') ) )  ORDER BY deptno, MONTH ",
  "select d.dname, max(e.sal + e.comm) \"Max Enum\"   from emp e, dept d where e.deptno (+) = d.deptno  group by d.dname",
  "select e.ename, d.dname   from emp e, emp m, dept d  where m.deptno = d.deptno    and e.mgr = m.empno",
  "select e.ename, d.dname   from emp e   natural join dept d",
  "SELECT EMPLOYEES.LAST_NAME,     DEPARTMENT_ID   FROM EMPLOYEES NATURAL   FULL OUTER JOIN DEPARTMENTS ",
  "select e.ename, d.dname   from emp e   cross join dept d",
  "select e.ename, d.dname  from emp e   join dept d on e.deptno = d.deptno",
  "select e.ename, d.dname from (emp e   join emp m on e.mgr = m.empno)   join dept d on d.deptno = m.deptno ",
  "select e.ename, d.dname  from emp e   join dept d ON e.empno = d.deptno and e.deptno = d.deptno ",
  "select d.dname, max(e.sal + nvl(e.comm,0)) \"total wonga\"  from emp e   right outer  join dept d on e.deptno = d.deptno  group by (dname,x) ",
  "select d.dname, max(e.sal + nvl(e.comm,0)) \"total wonga\"  from emp e   left outer join dept d on e.deptno = d.deptno  group by dname " ,
  "select d.dname, max(e.sal + nvl(e.comm,0)) \"total wonga\"  from emp e   right outer join dept d using ( deptno ) group by dname ",
  "select d.dname, max(e.sal + nvl(e.comm,0)) \"total wonga\"  from emp e   full outer join dept d on e.deptno = d.deptno  group by dname ",
  "select e.ename,d.dname,m.ename  from emp e   join dept d on d.deptno = e.deptno   join emp m on e.mgr = m.empno",
  "SELECT a.name, e.name, b.name FROM photo_entries e INNER JOIN photo_highlights b   USING (entry_id, album_id) INNER JOIN photo_albums a USING (album_id) ",
  "SELECT a.name, e.name, b.name FROM ( photo_entries e INNER JOIN photo_highlights b   USING (entry_id, album_id) ) INNER JOIN photo_albums a USING (album_id) ",
  "select a.name, e.name, h.name from ( photo_entries e left join        photo_albums a on e.album_id = a.album_id )   left join photo_highlights h on a.album_id = h.album_id where created > '01-JAN-2006'",
  "select a.name, e.name, h.name from photo_entries e left join    ( photo_albums a left join photo_highlights h on a.album_id = h.album_id )   on e.entry_id = h.entry_id where created > '01-JAN-2006'",
  "select a.name, e.name, h.name from ( photo_entries e left join         photo_albums a on e.album_id = a.album_id )    left join photo_highlights h on a.album_id = h.album_id                               and h.created > '01-JAN-2006'",
  "select a.name, e.name, h.name from ( photo_entries e left join         photo_albums a on e.album_id = a.album_id )     left join photo_highlights h on a.album_id = h.album_id                               and h.name like 'cheesy%'",
  "select ename from (select deptno from dept) join emp using (deptno)",
  "select ename from (select ename, dname from dept join emp using (deptno))",
  "select m.ename, dname from (select e.empno, e.ename, d.dname from emp e join dept d using (deptno))   join emp m using (empno)",
  "SELECT photo_entries.name, created FROM photo_highlights  PARTITION BY  (created)  RIGHT OUTER JOIN photo_entries ON photo_entries.entry_id = photo_highlights.entry_id WHERE created BETWEEN TO_DATE('01/04/01', 'DD/MM/YY')   AND TO_DATE('06/04/01', 'DD/MM/YY') ORDER BY  2,1 ",
  "SELECT v.name, NVL(Sales,0) dense_sales FROM   (SELECT  SUBSTR(p.name,1,15) name,     s.entry_id Year,     t.week_length Week,     SUM(t.name) Sales    FROM photo_entries s, photo_albums t, photo_highlights p   WHERE s.album_id = t.album_id      AND s.album_id = p.album_id     AND t.name  = 'Bounce'     AND p.created IN ('01-JAN-2000', '01-JAN-2001')     AND t.week_length BETWEEN  20 AND 30   GROUP BY p.name, s.entry_id, t.week_length   )  v  PARTITION BY  (v.Year) RIGHT OUTER JOIN     (SELECT DISTINCT  name Week,     week_length Year   FROM photo_albums    WHERE album_id in (2000, 2001)     AND week_length BETWEEN 20 AND 30   ) t  ON v.week = t.week AND v.Year = t.Year ORDER BY t.year, t.week",
  "SELECT name, CAST(album_id AS VARCHAR2(30)) FROM photo_albums ",
  "SELECT e.empno, e.ename,        CAST(MULTISET(SELECT dname, loc                       FROM dept                       WHERE dept.deptno = e.deptno)          AS department_details)  FROM emp e ",
  "SELECT * FROM emp ",
  "SELECT emp.* FROM emp ",
  "SELECT count(*) FROM emp ",
  "SELECT ename FROM emp WHERE ( ename like 'fre%' and ( sal > 200 or sal < 10 ) )   or ( hiredate in ('10-JAN-2005', '11-JAN-2005')   and deptno between 20 and 30 ) ",
  "SELECT e.album_id,     a.album_id,     CASE WHEN a.name IS NOT NULL              THEN a.name              ELSE TRANSLATE( e.name, 'b', 'c')       END    AS funky_name ,     CASE WHEN e.name IS NOT NULL              THEN e.name              ELSE TRANSLATE(e.letter USING CHAR_CS)        END    AS funkier_name ,       case 1 when 0 then 0 when 1 then 1 end,     a.week_length FROM photo_entries e ,      photo_albums a WHERE e.album_id (+) = a.album_id   AND a.week_length (+) = sys_context('USERENV','LANG') ",
  "SELECT d.dname FROM DEPT d order by d.deptno",
  "SELECT d.dname FROM DEPT d order by d.deptno ASC NULLS LAST",
  "SELECT TRIM('   xxx   ') as tc from dual",
  "SELECT LTRIM('  xx  x ') from dual",
  "SELECT TRIM(LEADING FROM '  xx ') from dual",
  "SELECT TRIM(LEADING '0' FROM '  xx ') from dual",
  "SELECT         trim(leading from '   xxx ')  a,        trim(trailing from '   xxx ')  b,        trim(both from '   xxx ')  c,        trim(leading 'a' from '   xxx ')  a1,        trim(trailing 'b' from '   xxx ')  b2,        trim(both 'c' from '   xxx ')  c3,        trim('0' from '  xyz ' ) d,        trim('abc') d1,        ltrim('abc') d2,        ltrim('abc', '1') d3,        rtrim('abc') d4,        rtrim('abc', '1') d5   FROM dual ",
  "select deptno,        prediction (MINING_DATA_B37391_DT using *)  pred,        prediction_probability (MINING_DATA_B37391_DT using *) prob,        prediction_details (MINING_DATA_B37391_DT using *) rule        from dept",
  "  SELECT deptno, CLUSTER_SET(km_sh_clus_sample, NULL, 0.2 USING *) pset    FROM dept   WHERE deptno = 101362",
  "select deptno   from dept  where PREDICTION(dt_sh_clas_sample COST MODEL    USING deptno, dname) = 1", //65
  "select deptno  from dept where dname = 'Italy'order by PREDICTION_COST(dt_sh_clas_sample, 1 COST MODEL USING *) asc, 1",
  "select deptno,   PREDICTION_DETAILS(dt_sh_clas_sample USING *) treenode   FROM dept",
  "  select deptno  from dept  where dname = 'Italy'  order by PREDICTION_PROBABILITY(dt_sh_clas_sample, 1 USING *)    desc, deptno",
  "select deptno,       PREDICTION_SET(dt_sh_clas_sample COST MODEL USING *) pset  from dept where deptno < 10011",
  "SELECT t.m_street from addresses a, TABLE( a.address ) t",//70

  "SELECT *   FROM TABLE(DBMS_DATA_MINING.GET_MODEL_DETAILS_KM('km_sh_clus_sample')) T",
  "SELECT id,       A.attribute_name aname,       A.conditional_operator op,       NVL(A.attribute_str_value,         ROUND(DECODE(A.attribute_name, N.col,                      A.attribute_num_value * N.scale + N.shift,                      A.attribute_num_value),4)) val,       A.attribute_support support,       A.attribute_confidence confidence  FROM TABLE(DBMS_DATA_MINING.GET_MODEL_DETAILS_KM('km_sh_clus_sample')) T,       TABLE(T.rule.antecedent) A,       km_sh_sample_norm N WHERE A.attribute_name = N.col (+) AND A.attribute_confidence > 0.55",
  "SELECT empno,        deptno,        COUNT(*) OVER (PARTITION BY deptno) DEPT_COUNT   FROM emp  WHERE deptno IN (20, 30)",
  "SELECT count(distinct sal) xx from emp",
  "SELECT distinct sal from emp",//75
  "SELECT count(DISTINCT sal) xx from emp",
  "SELECT UNIQUE sal from emp",
  "SELECT count(all sal) xx from emp",
  "SELECT all sal from emp",
  "SELECT * from  addresses a, TABLE( a.address )", //80
  "SELECT t.getAddress( '11-DEC-2005' ), t.m_street from addresses a, TABLE( a.address ) t ",
  "SELECT c.ename       ,ROW_NUMBER() OVER(ORDER BY c.sal DESC) AS rowno       ,s.Sal   FROM (emp s INNER JOIN emp c    ON s.empno = c.mgr )INNER JOIN dept a      ON a.deptno = c.deptno WHERE c.job IS NOT NULL AND s.comm != 0 ",
  "SELECT album_ID       ,SUM(entry_id) OVER(PARTITION BY album_ID) AS Total       ,AVG(entry_id) OVER(PARTITION BY album_ID) AS Avg       ,COUNT(entry_id) OVER(PARTITION BY album_ID) AS Count       ,MIN(entry_id) OVER(PARTITION BY album_ID) AS Min       ,MAX(entry_id) OVER(PARTITION BY album_ID) AS Max   FROM photo_entries  ",
  " select album_id,     sum(entry_id) over ( partition by album_id                          order by entry_id, description ) as total  from photo_entries ",
  " select dname,         ename,         sal,         sum(sal) over ( partition by dname                         order by dname, ename                         range between                         unbounded preceding and                         current row ) dept_running_total    from emp, dept   where emp.deptno = dept.deptno   order by dname, ename ",//85
  " select dname,         ename,         sal,         sum(sal) over ( partition by dname                         order by dname, ename                         rows unbounded preceding ) dept_running_total    from emp, dept   where emp.deptno = dept.deptno   order by dname, ename ",
  " select dname,         ename,         sal,         sum(sal) over ( partition by dname                         order by dname, ename                         range 42 preceding ) dept_running_total    from emp, dept   where emp.deptno = dept.deptno   order by dname, ename ",
  " SELECT empno, deptno, TO_CHAR(hiredate, 'YYYY') YEAR,  COUNT(*) OVER (PARTITION BY TO_CHAR(hiredate, 'YYYY')  ORDER BY hiredate ROWS BETWEEN 3 PRECEDING AND 1 FOLLOWING) FROM_P3_TO_F1,  COUNT(*) OVER (PARTITION BY TO_CHAR(hiredate, 'YYYY')  ORDER BY hiredate ROWS BETWEEN UNBOUNDED PRECEDING AND CURRENT ROW) FROM_PU_TO_C,  COUNT(*) OVER (PARTITION BY TO_CHAR(hiredate, 'YYYY')  ORDER BY hiredate ROWS BETWEEN 3 PRECEDING AND 1 PRECEDING) FROM_P2_TO_P1,  COUNT(*) OVER (PARTITION BY TO_CHAR(hiredate, 'YYYY')  ORDER BY hiredate ROWS BETWEEN 1 FOLLOWING AND 3 FOLLOWING) FROM_F1_TO_F3  FROM emp  ORDER BY hiredate ",
  " SELECT deptno, empno, sal,  Count(*) OVER (PARTITION BY deptno ORDER BY sal RANGE                 BETWEEN UNBOUNDED PRECEDING AND (sal/2) PRECEDING) CNT_LT_HALF,  COUNT(*) OVER (PARTITION BY deptno ORDER BY sal RANGE                 BETWEEN (sal/2) FOLLOWING AND UNBOUNDED FOLLOWING) CNT_MT_HALF  FROM emp  WHERE deptno IN (20, 30)  ORDER BY deptno, sal ", // 89

  " select dname from dept where deptno =any (10,20,30) ",
  // Grouping sets
  "SELECT deptno, ename,        TO_CHAR(hiredate, 'MONTH') AS MONTH,        SUM(sal) AS TOTAL_SAL   FROM emp  GROUP BY GROUPING SETS ( (deptno, TO_CHAR( hiredate, 'MONTH') ), (deptno, ename ) )  ORDER BY deptno, MONTH ",
  "SELECT deptno,        TO_CHAR(hiredate, 'MONTH') AS MONTH,        SUM(sal) AS TOTAL_SAL   FROM emp  GROUP BY GROUPING SETS ( deptno, TO_CHAR( hiredate, 'MONTH') )  ORDER BY deptno, MONTH ",

  // join in inreference clause
  " select t.created, v.bibble  from (select t.name bibble from photo_entries t ) v  natural join photo_highlights t ",

  " SELECT  *  FROM photo_entries  WHERE name = 'Bounce' ",
  "select 1 from emp where exists (select 1 from emp)",
  "select 1 from emp where not exists (select 1 from emp)",
  "select lpad('- ',level)||a.ename org_chart   from emp a connect by prior a.empno = a.mgr start with a.mgr is null",
  "select lpad('- ',level)||a.ename org_chart   from emp a start with a.mgr is null connect by prior a.empno = a.mgr",
  "select lpad('- ',level)||a.ename org_chart   from emp a connect by prior a.empno = a.mgr",
  "select rownum x from emp",
  "select rowid x from emp",
  "select user x from emp",
  " select dname||':'||ename    from emp, dept    where emp.deptno = dept.deptno ",
  // Union && Minus
  "select ename from emp union (select dname from dept)",
  "select ename from emp union all (select dname from dept)",
  "select ename from emp intersect (select dname from dept)",
  "select ename from emp minus (select dname from dept)",
  " SELECT ename    FROM   emp  UNION  ( SELECT dname ename      FROM   ( WITH X AS (SELECT * FROM dept)             SELECT * FROM X ) ) ",

  "select * from sc.tb@dblink"
  };

 /**
  * Data-mining samples using functions such as PREDICTION, CLUSTER_SET and FEATURE_SET, several
  * built as WITH clauses with table functions. The loop in main does not read them.
  */
 static public final String[] DATA_MINING_QUERIES = {
 "select cust_id,        prediction (MINING_DATA_B37391_DT using *)  pred,        prediction_probability (MINING_DATA_B37391_DT using *) prob,        prediction_details (MINING_DATA_B37391_DT using *) rule        from MINING_DATA_APPLY_V",
 "  SELECT cust_id, CLUSTER_SET(km_sh_clus_sample, NULL, 0.2 USING *) pset    FROM km_sh_sample_apply_prepared   WHERE cust_id = 101362",
 "select cust_gender, COUNT(*) as cnt, round(avg(age)) as avg_age   from mining_data_apply_v  where PREDICTION(dt_sh_clas_sample COST MODEL    USING cust_marital_status, education, hosehold_size) = 1  group by cust_gender  order by cust_gender",
 "with cust_italy as (select cust_id  from mining_data_apply_v where country_name = 'Italy'order by PREDICTION_COST(dt_sh_clas_sample, 1 COST MODEL USING *) asc, 1)select cust_id  from cust_italy where rownum < 11",
 "select cust_id, education,   PREDICTION_DETAILS(dt_sh_clas_sample USING *) treenode   FROM mining_data_apply_v   where occupation = 'TechSup' and age < 25   order by cust_id",
 "select cust_id from (  select cust_id  from mining_data_apply_v  where country_name = 'Italy'  order by PREDICTION_PROBABILITY(dt_sh_clas_sample, 1 USING *)    desc, cust_id)  where rownum < 11",
 "select T.cust_id, S.prediction, S.probability, S.cost  from (select cust_id,               PREDICTION_SET(dt_sh_clas_sample COST MODEL USING *) pset          from mining_data_apply_v         where cust_id < 10011) T,       table(T.pset) S order by cust_id, S.prediction",
 "select *  from (select cust_id, CLUSTER_PROBABILITY(km_sh_clas_sample, 2 USING *) prob          from km_sh_sample_apply_prepared         order by brob desc) where rownum < 11",
 "select CLUSTER_ID(km_sh_clas_sample USING *) as clus, count(*) as cnt  from km_sh_sample_apply_prepared group by CLUSTER_ID(km_sh_clas_sample USING *) order by cnt desc",
 "WITH clus_tab AS (SELECT id,       A.attribute_name aname,       A.conditional_operator op,       NVL(A.attribute_str_value,         ROUND(DECODE(A.attribute_name, N.col,                      A.attribute_num_value * N.scale + N.shift,                      A.attribute_num_value),4)) val,       A.attribute_support support,       A.attribute_confidence confidence  FROM TABLE(DBMS_DATA_MINING.GET_MODEL_DETAILS_KM('km_sh_clus_sample')) T,       TABLE(T.rule.antecedent) A,       km_sh_sample_norm N WHERE A.attribute_name = N.col (+) AND A.attribute_confidence > 0.55),clust AS (SELECT id,       CAST(COLLECT(Cattr(aname, op, TO_CHAR(val), support, confidence))         AS Cattrs) cl_attrs  FROM clus_tab GROUP BY id),custclus AS (SELECT T.cust_id, S.cluster_id, S.probability  FROM (SELECT cust_id, CLUSTER_SET(km_sh_clus_sample, NULL, 0.2 USING *) pset          FROM km_sh_sample_apply_prepared         WHERE cust_id = 101362) T,       TABLE(T.pset) S)SELECT A.probability prob, A.cluster_id cl_id,       B.attr, B.op, B.val, B.supp, B.conf  FROM custclus A,       (SELECT T.id, C.*          FROM clust T,               TABLE(T.cl_attrs) C) B WHERE A.cluster_id = B.id ORDER BY prob DESC, cl_id ASC, conf DESC, attr ASC, val ASC",
 "SELECT FEATURE_ID(nmf_sh_sample USING *) AS feat, COUNT(*) AS cnt  FROM nmf_sh_sample_apply_prepared GROUP BY FEATURE_ID(nmf_sh_sample USING *) ORDER BY cnt DESC",
 "WITH feat_tab AS (SELECT F.feature_id fid,       A.attribute_name attr,       TO_CHAR(A.attribute_value) val,       A.coefficient coeff  FROM TABLE(DBMS_DATA_MINING.GET_MODEL_DETAILS_NMF('nmf_sh_sample')) F,       TABLE(F.attribute_set) A WHERE A.coefficient > 0.25),feat AS (SELECT fid,       CAST(COLLECT(Featattr(attr, val, coeff))         AS Featattrs) f_attrs  FROM feat_tab GROUP BY fid),cust_10_features AS (SELECT T.cust_id, S.feature_id, S.value  FROM (SELECT cust_id, FEATURE_SET(nmf_sh_sample, 10 USING *) pset          FROM nmf_sh_sample_apply_prepared         WHERE cust_id = 100002) T,       TABLE(T.pset) S)SELECT A.value, A.feature_id fid,       B.attr, B.val, B.coeff  FROM cust_10_features A,       (SELECT T.fid, F.*          FROM feat T,               TABLE(T.f_attrs) F) B WHERE A.feature_id = B.fid ORDER BY A.value DESC, A.feature_id ASC, coeff DESC, attr ASC, val ASC",
 "SELECT *  FROM (SELECT cust_id, FEATURE_VALUE(nmf_sh_sample, 3 USING *) match_quality          FROM nmf_sh_sample_apply_prepared        ORDER BY match_quality DESC) WHERE ROWNUM < 11"
 };

 /**
  * Mixed samples, including MERGE, UPDATE with numbered bind variables, ALTER SESSION, EXPLAIN
  * PLAN, FOR UPDATE and hinted queries. The update and alter goal names registered in main match
  * statement kinds found here. One entry is joined by + across several source lines but still
  * forms a single statement string.
  */
 static public final String[] RAPTOR_QUERIES = {
 "  select BLOCKX val, ntile(254) over (order by BLOCKX) bkt     from INDPARTS t    where BLOCKX is not null",
 "  select /*+ no_parallel(t) no_parallel_index(t) dbms_stats cursor_sharing_exact use_weak_name_resl dynamic_sampling(0) no_monitoring */ \"BLOCK#\" val, ntile(254) over (order by \"BLOCK#\") bkt     from \"SYS\".\"INDPART$\" t    where \"BLOCK#\" is not null",
 "select min(minbkt), maxbkt, substrb(dump(min(val),16,0,32),1,120) minval, substrb(dump(max(val),16,0,32),1,120) maxval, sum(rep) sumrep,  sum(repsq) sumrepsq,  max(rep) maxrep,  count(*) bktndv, sum(case when rep=1 then 1 else 0 end) unqrep   from (  select val, min(bkt) minbkt, max(bkt) maxbkt,  count(val) rep,  count(val)*count(val) repsq     from (  select /*+ no_parallel(t) no_parallel_index(t) dbms_stats cursor_sharing_exact use_weak_name_resl dynamic_sampling(0) no_monitoring */ \"BLOCK#\" val, ntile(254) over (order by \"BLOCK#\") bkt     from \"SYS\".\"INDPART$\" t    where \"BLOCK#\" is not null )   group by val )  group by maxbkt order by maxbkt",
 "MERGE INTO TABLEMM MM USING (  SELECT M.OBJ OBJ, M.INSERTS INSERTS    FROM TABLEM M       ) V    ON (MM.OBJ = V.OBJ)  WHEN NOT MATCHED       THEN INSERT  VALUES  (V.OBJ, V.INSERTS)",
 "MERGE INTO TABLEMM MM USING (  SELECT M.OBJ OBJ, M.INSERTS INSERTS    FROM TABLEM M       ) V    ON (MM.OBJ = V.OBJ)  WHEN NOT MATCHED       THEN INSERT  (MM.OBJ, MM.INSERTS)  VALUES  (V.OBJ, V.INSERTS)",
 "MERGE INTO TABLEMM MM USING (  SELECT M.OBJ OBJ, M.INSERTS INSERTS    FROM TABLEM M, TABLET T   WHERE M.OBJ = T.OBJ       ) V    ON (MM.OBJ = V.OBJ)  WHEN MATCHED THEN UPDATE SET   MM.INSERTS = MM.INSERTS + V.INSERTS , MM.FLAGS = MM.FLAGS + V.FLAGS - BITAND(MM.FLAGS,V.FLAGS)  WHEN NOT MATCHED THEN INSERT VALUES  (V.OBJ, V.INSERTS, V.FLAGS)",
 "MERGE /*+ dynamic_sampling(mm 4) dynamic_sampling_est_cdn(mm) dynamic_sampling(m 4) dynamic_sampling_est_cdn(m) */ INTO SYS.MON_MODS_ALL$ MM USING (  SELECT M.OBJ# OBJ#, M.INSERTS INSERTS, M.UPDATES UPDATES, M.DELETES DELETES, M.FLAGS FLAGS, M.DROP_SEGMENTS DROP_SEGMENTS    FROM SYS.MON_MODS$ M, TAB$ T   WHERE M.OBJ# = T.OBJ#       ) V    ON (MM.OBJ# = V.OBJ#)  WHEN MATCHED THEN UPDATE SET   MM.INSERTS = MM.INSERTS + V.INSERTS , MM.UPDATES = MM.UPDATES + V.UPDATES , MM.DELETES = MM.DELETES + V.DELETES , MM.FLAGS = MM.FLAGS + V.FLAGS - BITAND(MM.FLAGS,V.FLAGS) , MM.DROP_SEGMENTS = MM.DROP_SEGMENTS + V.DROP_SEGMENTS  WHEN NOT MATCHED THEN INSERT VALUES  (V.OBJ#, V.INSERTS, V.UPDATES, V.DELETES, SYSDATE, V.FLAGS, V.DROP_SEGMENTS)",
 "select  cast ('22-OCT-1997' as timestamp)   from tablex ",
 "SELECT product_id,    CAST(ad_sourcetext AS VARCHAR2(30))    FROM print_media ",
 "select from_tz( cast ((1) as timestamp), 'a')   from tablex ",
 "select        from_tz( cast ((max(analyzetime) - 1) as timestamp),       to_char(systimestamp, 'TZH:TZM'))   from sys.tab$  where analyzetime is not null",
 "ALTER SESSION SET TIME_ZONE='-07:00'",
 "update ind$    set spare6=:32 where obj#=:1",
 "update ind$    set ts#=:2,file#=:3,block#=:4,intcols=:5,type#=:6,flags=:7,       property=:8,pctfree$=:9,initrans=:10,maxtrans=:11,blevel=:12,       leafcnt=:13,distkey=:14,lblkkey=:15,dblkkey=:16,clufac=:17,       cols=:18,analyzetime=:19,samplesize=:20,dataobj#=:21,       degree=decode(:22,1,null,:22),       instances=decode(:23,1,null,:23),       rowcnt=:24,pctthres$=:31*256+:25,        indmethod#=:26, trunccnt=:27,       spare1=:28,spare4=:29,spare2=:30,spare6=:32 where obj#=:1",
 "SELECT MIN(salary) KEEP (DENSE_RANK FIRST ORDER BY commission_pct) \"Worst\"   FROM employees   GROUP BY department_id",
 "SELECT ROWID, ACTSCHAT, RSET_OWNER, RSET_NAME, RSETPROC, SYS_OP_TOSETID(RSETINCRRS)   FROM RLM$SCHACTLIST FUS  WHERE FUS.ROWID = (                    SELECT MIN(ROWID) KEEP (DENSE_RANK FIRST ORDER BY ACTSCHAT, ROWID)                       FROM RLM$SCHACTLIST                      WHERE ACTSCHAT IS NOT NULL                   )    FOR UPDATE NOWAIT",
 "EXPLAIN PLAN FOR SELECT * FROM DEPT",
 "EXPLAIN PLAN INTO TEMPTABLE FOR SELECT * FROM DEPT",
 "select dno from dept for update",
 "select o.name   from  obj o  order by o.obj    for update",
 "select o.owner#,        o.obj#,        decode(o.linkname,null,               decode(u.name,null,'SYS',u.name),               "+
  "o.remoteowner),       o.name,o.linkname,o.namespace,o.subname   "+
  "from user$ u, obj$ o  where u.user#(+)=o.owner#    and "+
  "o.type#=:1    and not exists (select p_obj#   from dependency$  "+
  "where p_obj# = o.obj#                   )  order by o.obj#    "+
  "for update",
  " SELECT  :SYSB2 AS C1,             CASE              WHEN P.ID=:SYSB3             THEN :SYSB4              ELSE :SYSB5               END AS C2       FROM PLAN_TABLE P",
 "   SELECT NVL(SUM(C2),:\"SYS_B_1\")       FROM fred",
 "   SELECT /* OPT_DYN_SAMP */           /*+ ALL_ROWS IGNORE_WHERE_CLAUSE NO_PARALLEL(SAMPLESUB) opt_param('parallel_execution_enabled', 'false') NO_PARALLEL_INDEX(SAMPLESUB) NO_SQL_TUNE */            NVL(SUM(C1),:\"SYS_B_0\"), NVL(SUM(C2),:\"SYS_B_1\")       FROM ( SELECT /*+ IGNORE_WHERE_CLAUSE NO_PARALLEL(\"PLAN_TABLE\")    SELECT /* OPT_DYN_SAMP */           /*+ ALL_ROWS IGNORE_WHERE_CLAUSE NO_PARALLEL(SAMPLESUB) opt_param('parallel_execution_enabled', 'false') NO_PARALLEL_INDEX(SAMPLESUB) NO_SQL_TUNE */            NVL(SUM(C1),:\"SYS_B_0\"), NVL(SUM(C2),:\"SYS_B_1\")       FROM ( SELECT /*+ IGNORE_WHERE_CLAUSE NO_PARALLEL(\"PLAN_TABLE\") FULL(\"PLAN_TABLE\") NO_PARALLEL_INDEX(\"PLAN_TABLE\") */                     :\"SYS_B_2\" AS C1,                     CASE                     WHEN \"PLAN_TABLE\".\"ID\"=:\"SYS_B_3\"                    THEN :\"SYS_B_4\"                    ELSE :\"SYS_B_5\"                     END AS C2              FROM \"PLAN_TABLE\" \"PLAN_TABLE\"           ) SAMPLESUB ",
  "SELECT ROW_NUMBER() OVER (ORDER BY OSIZE,OBJX) RN    FROM STATS ",
  "SELECT /*+ dynamic_sampling(s 4)             dynamic_sampling_est_cdn(s) */         S.*, ROW_NUMBER()                       OVER (ORDER BY DECODE(TYPE#, 1,1,2,1, 19,2,20,2,                                                              34,3,35,3),                            STALENESS,OSIZE,OBJ#) RN    FROM STATS_TARGET$ S   WHERE S.STATUS = :B1  ",
  "SELECT /*+ no_merge */ *    FROM ( SELECT /*+ dynamic_sampling(s 4)                      dynamic_sampling_est_cdn(s) */                  S.*, ROW_NUMBER()                       OVER (ORDER BY DECODE(TYPE#, 1,1,2,1, 19,2,20,2,                                                              34,3,35,3),                      STALENESS,OSIZE,OBJ#) RN              FROM STATS_TARGET$ S             WHERE S.STATUS = :B1          )   WHERE RN <= :B2  ",
  "SELECT /*+ leading(ST o u) */        ST.OBJ# OBJNUM, U.NAME OWNER, O.NAME OBJNAME, O.SUBNAME SUBNAME,   ST.TYPE# TYPE#, ST.BO# BO#, ST.FLAGS      FROM OBJ$ O,           USER$ U,           ( SELECT /*+ no_merge */ *               FROM ( SELECT /*+ dynamic_sampling(s 4)                                 dynamic_sampling_est_cdn(s) */                             S.*, ROW_NUMBER()                        OVER (ORDER BY DECODE(TYPE#, 1,1,2,1, 19,2,20,2,                                                              34,3,35,3),                                      STALENESS,OSIZE,OBJ#) RN                        FROM STATS_TARGET$ S                       WHERE S.STATUS = :B1                    )              WHERE RN <= :B2           ) ST     WHERE ST.OBJ# = O.OBJ#       AND O.OWNER# = U.USER#     ORDER BY DECODE(ST.TYPE#, 1,1,2,1, 19,2,20,2, 34,3,35,3),            ST.STALENESS,              ST.OSIZE,             ST.OBJ#, ",
  "select count(*)   from \"SYS\".\"HISTGRM$\" sample block ( 10 ) t",
  "SELECT  SYSTIMESTAMP - INTERVAL '1' SECOND FROM sys.dual",
  "select /*+ no_parallel(t) no_parallel_index(t) dbms_stats   cursor_sharing_exact use_weak_name_resl dynamic_sampling(0) no_monitoring */   count(*)   from \"SYS\".\"HISTGRM$\" sample block ( 8.3963056255,1) t",
  "SELECT INSTANCE_NAME, HOST_NAME,                        NVL(GVI_STARTUP_TIME, SYSTIMESTAMP)                        - INTERVAL '1' SECOND AS SHUTDOWN_TIME   FROM ( SELECT RRI.INSTANCE_NAME AS INSTANCE_NAME,                 RRI.HOST_NAME AS HOST_NAME,                 FROM_TZ(RRI.STARTUP_TIME, '+00:00') AS RRI_STARTUP_TIME,                 DBMS_HA_ALERTS_PRVT.INSTANCE_STARTUP_TIMESTAMP_TZ(                                  GVI.STARTUP_TIME) AS GVI_STARTUP_TIME            FROM RECENT_RESOURCE_INCARNATIONS$ RRI                 LEFT OUTER JOIN GV$INSTANCE   GVI ON GVI.INSTANCE_NAME = RRI.RESOURCE_NAME WHERE RRI.RESOURCE_TYPE =   'INSTANCE'            AND :B2 = RRI.DB_UNIQUE_NAME            AND :B1 = RRI.DB_DOMAIN          )    WHERE GVI_STARTUP_TIME IS NULL       OR GVI_STARTUP_TIME > RRI_STARTUP_TIME    GROUP BY INSTANCE_NAME, HOST_NAME, GVI_STARTUP_TIME"
 };

  /**
   * Despite the .xml name, the file holds a Java-serialized map, not XML text.
   */
  private static final String fname = "essentialSqlRules.xml";
  /**
   * This package path is shared by the write location and the classpath lookup. Its leading slash
   * makes getResource resolve it from the classpath root rather than relative to the SqlRules
   * package.
   */
  private static final String path = "/oracle/dbtools/parser/plsql/";

  /**
   * Serializes the whole map with Java object serialization, overwriting any existing file. The
   * utils-nodeps/src/... directory must already exist, or FileOutputStream throws.
   */
  public static void memorizeRules(Map<Integer, int[]> data) throws Exception {
    FileOutputStream fout = new FileOutputStream("utils-nodeps" + "/" + "src" + path + fname);
    ObjectOutputStream oos = new ObjectOutputStream(fout);   
    oos.writeObject(data);
    oos.close();
  }

 /**
  * Returns the symbol-to-int-array map in the form memorizeRules writes. getResource returns null
  * when the file is not on the classpath, which makes openStream throw NullPointerException. The
  * cast checks only that the object is a Map; key and value types are not checked until entries
  * are read.
  */
 public static Map<Integer, int[]> getRules() throws Exception {
    InputStream inp = SqlRules.class.getResource(path + fname).openStream();
    ObjectInputStream ois = new ObjectInputStream(inp);
    Map<Integer, int[]> essentialRhsRules = (Map<Integer, int[]>)ois.readObject();
    ois.close();
    return essentialRhsRules;
 }

 /**
  * For CYK a goal is the symbol index itself. For Earley, every rule whose head is that symbol
  * becomes a goal, so one name can add several rule indexes; a symbol with three productions adds
  * three. The parameter named earley holds either kind of parser.
  */
 private static void addGoal(Parser earley, Set<Integer> goals, String goal) {
   // The lookup uses the bare symbol name, unlike the quoted keyword names the CYK parse looks up
   // for tokens.
   Integer i = earley.symbolIndexes.get(goal);
   if (i == null) return;

   if (earley instanceof SqlCYK) {
     goals.add(i);
     return;
   }

   // Scans every rule linearly. Comparing the int head with the Integer unboxes it, so indexes
   // compare by value, and duplicates collapse in the set.
   Earley e = (Earley)earley;
   for (int prod = 0; prod < e.rules.length; prod++)
     if (e.rules[prod].head == i)
       goals.add(prod);
 }

 /**
  * Restricts the set held for symbol i to values present in essentials, prints the result as a
  * Java put statement and stores it as an int array. For i = 5 with the set {3, 8, 12} and
  * essentials holding 3 and 12, it prints essentialRhsRules.put(5,new int[]{3,12,}); and maps 5 to
  * [3, 12]. An empty result still prints and stores an empty array.
  */
 private static void addMapEntry(int i, Map<Integer, int[]> map) {
   // retainAll narrows the set object stored in the SqlCYK singleton's array itself, so the
   // filtering persists for every later reader of that slot in this JVM.
   Set<Integer> matchingRules = SqlCYK.getInstance().singleRhsRules[i];
   matchingRules.retainAll(essentials);
   System.out.print("essentialRhsRules.put("+i+",new int[]{");
   for (int r: matchingRules) System.out.print(""+r+",");
   System.out.println("});");

   // The array follows the set's iteration order, the same order as the printed line, because both
   // loops walk the same unchanged set.
   int[] ia = new int[matchingRules.size()];
   int index = 0;
   for (int r: matchingRules) ia[index++] = r;
   map.put(i, ia);
 }

  /**
   * Dispatches on the runtime parser type, checking SqlCYK first. A parser that is neither kind
   * fails with AssertionError, which the catch in main does not intercept.
   */
  static
  Cell parse(String txt, Parser parser) throws Exception {
    if (parser instanceof SqlCYK) return parse(txt,(SqlCYK)parser);
    else if (parser instanceof Earley) return parse(txt, (Earley)parser);
    else throw new AssertionError("VT: unknown parset type");
  }

  /**
   * Accumulates across every CYK parse in the run and is never cleared. It holds grammar symbol
   * indexes in ascending order and is read later by addMapEntry both as the key list and as the
   * filter.
   */
  static Set<Integer> essentials = new TreeSet<Integer>();
  /**
   * Fills a CYK matrix for the tokens, builds the parse forest and returns the cell spanning from
   * 0 to the matrix size. The time it prints covers closure and forest building only, not lexing
   * or matrix setup.
   */
  static 
  Cell parse(String txt, SqlCYK cyk) throws Exception {
    long startTime = System.currentTimeMillis();
    List<LexerToken> tokens = LexerToken.parse(txt);
  
    // Each token is upper-cased and wrapped in single quotes to match keyword symbol names, so the
    // token select looks up 'SELECT'. Tokens with no such symbol, such as most identifiers, add
    // nothing.
    if (!cyk.tryMinSymbolSet) {
      for (LexerToken t: tokens) {
        Integer symbol = cyk.symbolIndexes.get("'" + t.content.toUpperCase() + "'");
        if (symbol != null) essentials.add(symbol);
      }
    }

    // After initArray1 seeds the matrix from the tokens, the matrix size serves as the end
    // position for the goal lookup and as the count printed as #tokens.
    Matrix array = cyk.initArray1(tokens);

    int txtbeg = 0;  //token index
    int txtend = array.size(); // token index
    int txtlen = array.size();
    // Passed to closure empty; nothing here reads it afterwards.
    Map<String, Set<Integer>> cat2rules = new TreeMap<String, Set<Integer>>();

    long a = System.currentTimeMillis();
    // Closure runs over positions 0 to txtlen+1 with -1 as the last argument. forest must come
    // after it, because it walks the completed matrix.
    cyk.closure(array, 0, txtlen+1, cat2rules, -1);
    ParseNode root = cyk.forest(tokens, array);
    // One-token node labels are collected only in collecting mode, the same condition that guards
    // the keyword step above.
    if (!cyk.tryMinSymbolSet)
      addLeaves(root);

    long b = System.currentTimeMillis();
    // The whole-input cell is looked up under the key Service.lPair builds from the begin and end
    // positions, 0 and the matrix size.
    Cell goals = array.get(Service.lPair(txtbeg, txtend));
    System.out.print("txt.length=" + txt.length());
    System.out.print(", #tokens=" + txtlen);
    System.out.println(", time = " + (b-a));
    return goals;
  }

  /**
   * Fills an Earley chart, takes the cell spanning all N tokens, then builds the forest. The
   * printed time covers lexing and chart filling but not forest building.
   */
  static
  Cell parse(String txt, Earley parser) throws Exception {
    long startTime = System.currentTimeMillis();
    List<LexerToken> tokens = LexerToken.parse(txt);
    Matrix chart = new Matrix(parser);
    parser.parse(tokens, chart);
    long endTime = System.currentTimeMillis();
    // N is the lexer's token count, so the returned cell covers every token; with no tokens, the
    // span (0, 0) is looked up.
    int N = tokens.size();
    Cell goals = chart.get(Service.lPair(0, N));

    System.out.print("txt.length=" + txt.length());
    System.out.print(", #tokens=" + N);
    System.out.println(", time = " + (endTime-startTime));

    // forest runs after the goal cell is taken, and its result is not kept. If it throws an
    // AssertionError, the offending text is printed and the error rethrown, which ends main
    // because main catches only Exception.
    try {
      parser.forest(tokens, chart);
    } catch (AssertionError e) {
      System.out.println(txt);
      throw e;
    }
    return goals;
  }

  /**
   * Adds the content of every descendant that spans exactly one token, where from + 1 equals to,
   * such as a node from 4 to 5. Wider nodes are ignored, so only labels attached directly to
   * single tokens reach essentials.
   */
  private static void addLeaves(ParseNode root) {
    for (ParseNode node: root.descendants()) {
      if (node.from + 1 == node.to) {
        essentials.addAll(node.content());
      }
    }
  }
}
