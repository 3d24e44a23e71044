#!/usr/bin/env bash
# Stand-in for the launchpad board (a device, not rebuilt here): a virtual serial cable made with
# socat. The console's end is /dev/ttyACM0, the port Serial.list() gives first; the board's end is
# $BOARD (default /tmp/board). Read what the console sends with `cat $BOARD`; send a status, a line
# each, with `echo Idle > $BOARD`. With a command, runs it with the cable up, then ends socat.
BOARD=${BOARD:-/tmp/board}
socat pty,raw,echo=0,link=/dev/ttyACM0 pty,raw,echo=0,link="$BOARD" &
socat=$!
while [ ! -e /dev/ttyACM0 ] || [ ! -e "$BOARD" ]; do sleep 0.1; done
[ $# -eq 0 ] && wait $socat
"$@"
rc=$?
kill $socat
exit $rc
