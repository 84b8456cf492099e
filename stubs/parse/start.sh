#!/bin/bash
# Starts the app's stand-in backend: a private PostgreSQL cluster (Debian's postgresql) on
# 127.0.0.1:5433, then Parse Server (index.js) on http://127.0.0.1:1337/parse, and seeds the demo
# data (seed.js) into the fresh database. Needs: apt-get install -y postgresql; npm install here.
# stop.sh stops both by the pids recorded in run/.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
RUN=$HERE/run
PGBIN=${PGBIN:-$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)}
PGPORT=${PGPORT:-5433}
export MASTER_KEY=${MASTER_KEY:-local-master-key} DATABASE_URI=postgres://postgres@127.0.0.1:$PGPORT/parse
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }

"$HERE/stop.sh"
mkdir -p "$RUN"
PG=$RUN/pg
# The postgres user must reach the data folder; a clone under a private home uses /tmp instead.
as_pg test -x "$RUN" || PG=/tmp/workforce-parse-pg
rm -rf "$PG" && mkdir -p "$PG"
[ "$(id -u)" = 0 ] && chown postgres: "$PG"
as_pg "$PGBIN/initdb" -D "$PG" -U postgres --auth=trust -E UTF8 >"$RUN/pg-init.log"
as_pg "$PGBIN/pg_ctl" -D "$PG" -w -l "$PG/server.log" \
	-o "-p $PGPORT -k '' -c listen_addresses=127.0.0.1" start >/dev/null
head -1 "$PG/postmaster.pid" >"$RUN/pg.pid"
"$PGBIN/createdb" -h 127.0.0.1 -p "$PGPORT" -U postgres parse

cd "$HERE"
nohup node index.js >"$RUN/parse.log" 2>&1 &
echo $! >"$RUN/parse.pid"
for i in $(seq 60); do
	curl -sf http://127.0.0.1:1337/parse/health >/dev/null && break
	sleep 1
done
curl -sf http://127.0.0.1:1337/parse/health >/dev/null || { cat "$RUN/parse.log"; exit 1; }
node seed.js
echo "Parse Server at http://127.0.0.1:1337/parse (demo user tech / tech123)"
