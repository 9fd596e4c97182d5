mv '/tmp/h24-appout/h24-app/Orders.java.backup' '/tmp/h24-appout/h24-app/Orders.java'
mv '/tmp/h24-appout/h24-app/report.sh.backup' '/tmp/h24-appout/h24-app/report.sh'
