#!/bin/sh
# Builds the app, starts the stand-in servers of stubs/ on this machine and runs the app in
# Robolectric, taking a user's actions from the file given, or from standard input.
# Usage: [APK_DIR=folder] ./start.sh [actions-file]
set -e
cd "$(dirname "$0")"
mvn -B -q install -DskipTests < /dev/null
mvn -B -q -pl app dependency:build-classpath -Dmdep.outputFile="$PWD/app/target/host.classpath" >/dev/null < /dev/null
CP="app/target/test-classes:app/target/classes:$(cat app/target/host.classpath)"
java -Dstandin.apkDir="$APK_DIR" -cp "$CP" standin.server.StandInServer 18080 > app/target/standin.log 2>&1 < /dev/null &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT INT TERM
java --add-opens java.base/java.io=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -cp "$CP" host.AppHost "${1:--}"
