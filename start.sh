#!/usr/bin/env bash
# Starts the API stand-in, opens MainActivity under Robolectric and writes target/main-activity.png.
set -euo pipefail
cd "$(dirname "$0")"
java stubs/server/ApiServer.java &
server=$!
trap 'kill $server' EXIT
for i in $(seq 100); do
    (exec 3<>/dev/tcp/127.0.0.1/8765) 2>/dev/null && break
    sleep 0.2
done
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
