create or replace package body emp_pkg as
  g_count number := 0;
  cursor c_emp is select ename from emp;
  procedure raise_sal(p_id in number) is
    v_sal number;
  begin
    select sal into v_sal from emp where empno = p_id;
    update emp set sal = v_sal * 2 where empno = p_id;
    g_count := g_count + 1;
  end raise_sal;
end emp_pkg;
/
