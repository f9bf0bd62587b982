#!/bin/bash
# Starts the app: the stub REST server for http://api.example/ on this machine (port 80, which
# stubs/hosts maps api.example to), then the launcher activity under Robolectric (stubs/start).
cd "$(dirname "$0")/.."
python3 -m http.server 80 --bind 127.0.0.1 -d stubs/api >/dev/null 2>&1 &
server=$!
trap 'kill $server' EXIT
mvn -q -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
