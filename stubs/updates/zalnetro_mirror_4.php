2
#greeting=hello
notif=1|1|2|com.zalnetro.mirror|Mirror 2|A new version is ready.|http://localhost:8089/icon.png
