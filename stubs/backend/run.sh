#!/usr/bin/env bash
# Stand-in for the app's backend, written for tests: compiles the server and runs it in the foreground.
# Settings: BACKEND_PORT (default 8443), BACKEND_KEYSTORE_PASSWORD (default changeit), BACKEND_MAINTENANCE=1,
# BACKEND_CLASSES (where it compiles to, default target/backend; one folder a running server).
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
out="${BACKEND_CLASSES:-$here/../../target/backend}"
mkdir -p "$out"
javac -encoding UTF-8 -d "$out" "$here"/src/*.java
exec java -Djava.awt.headless=true -cp "$out" Backend "$here"
