#!/usr/bin/env bash
# Starts a stand-in program once `mvn -B verify` (or `mvn -B package`) has built the project:
#   bash stubs/run.sh client VERSION GAMEDIR    the stand-in client; commands on standard input
#   bash stubs/run.sh modrinth PORT CATALOG     the Modrinth stand-in
# Java options, such as -Dmodhub.modrinth.url=http://127.0.0.1:PORT/v2, go in JAVA_OPTS.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
# The client runs the mod's jar for its version: modhub-1.1.1.jar for 1.20.1, else modhub-1.1.1-VERSION.jar.
mod="$here/../mod/target/modhub-1.1.1.jar"
case "${1:-}" in
    client) main=standin.Client; [[ ${2:-} == 1.20.1 ]] || mod="$here/../mod/target/modhub-1.1.1-${2:-}.jar" ;;
    modrinth) main=standin.ModrinthServer ;;
    *) echo "usage: run.sh client VERSION GAMEDIR | modrinth PORT CATALOG" >&2; exit 2 ;;
esac
shift
exec java ${JAVA_OPTS:-} -cp "$here/target/classes:$mod:$(cat "$here/target/classpath.txt")" "$main" "$@"
