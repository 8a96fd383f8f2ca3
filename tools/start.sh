#!/usr/bin/env bash
# Starts the app as far as this machine can: the AI model stand-in on 127.0.0.1, the app's AI endpoint setting
# pointed at it, v2.MainActivity under Robolectric (texts printed, screenshot in target/start.png), one AI
# recognition through the stand-in; then the stand-in stops.
set -euo pipefail
cd "$(dirname "$0")/.."
port=${PORT:-8765}
java stubs/model-server/ModelServer.java "$port" &
server=$!
trap 'kill $server 2>/dev/null' EXIT
for _ in $(seq 100); do
  if (echo > "/dev/tcp/127.0.0.1/$port") 2>/dev/null; then break; fi
  sleep 0.2
done
mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dai.base="http://127.0.0.1:$port/v1" 2>&1 \
  | sed -n '/^== /,/^\[INFO\] Tests run/p' | grep -v '^\[INFO\] Tests run'
