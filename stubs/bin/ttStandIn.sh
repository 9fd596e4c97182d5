# Shared by the stand-ins of TimesTen's utilities (ttSchema, ttbulkcp), which set tool and source
# this: runs the utilities' Java stand-in (com.timesten.utilities.Utility) with the tool's name and
# arguments, on the class path of the program that runs the utility (the nearest Java process above
# this one) and against the H2 stand-in database its setting backend.h2.database names; both are
# asked of that program with jcmd.
pid=$$
while [ "$pid" -gt 1 ] && [ "$(cat /proc/$pid/comm)" != java ]; do
  pid=$(cut -d' ' -f4 /proc/$pid/stat)
done
props=$(jcmd "$pid" VM.system_properties | sed 's/\\\(.\)/\1/g')
cp=$(echo "$props" | sed -n 's/^java\.class\.path=//p')
db=$(echo "$props" | sed -n 's/^backend\.h2\.database=//p')
exec java -cp "$cp" ${db:+"-Dbackend.h2.database=$db"} com.timesten.utilities.Utility "$tool" "$@"
