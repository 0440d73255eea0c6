#!/bin/sh
# Builds the whole reactor (libs, stubs, app) and runs the tests: the README's test command.
set -e
cd "$(dirname "$0")"
exec mvn -B -q install "$@"
