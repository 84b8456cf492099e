#!/bin/bash
# Stops what start.sh started (Parse Server, then its PostgreSQL cluster) by the recorded pids.
RUN=$(cd "$(dirname "$0")" && pwd)/run
for p in parse pg; do
	[ -f "$RUN/$p.pid" ] || continue
	pid=$(cat "$RUN/$p.pid")
	kill -INT "$pid" 2>/dev/null
	while kill -0 "$pid" 2>/dev/null; do sleep 0.2; done
	rm -f "$RUN/$p.pid"
done
