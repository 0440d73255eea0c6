#!/bin/sh
# Mirrors src/main/java into the staged source folder the compilers read, leaving out the files of
# excluded-sources.txt. Unchanged files keep their time stamps, so Kotlin compiles incrementally.
set -e
src="$1"; dst="$2"; excluded="$3"
mkdir -p "$dst"
grep -v '^#' "$excluded" | sed '/^$/d' > "$dst.excluded"
(cd "$src" && find . -type f | sed 's#^\./##') | grep -vxF -f "$dst.excluded" | while read -r f; do
  if [ ! -f "$dst/$f" ] || [ "$src/$f" -nt "$dst/$f" ]; then
    mkdir -p "$dst/$(dirname "$f")"
    cp -p "$src/$f" "$dst/$f"
  fi
done
(cd "$dst" && find . -type f | sed 's#^\./##') | while read -r f; do
  if [ ! -f "$src/$f" ] || grep -qxF "$f" "$dst.excluded"; then
    rm -f "$dst/$f"
  fi
done
rm -f "$dst.excluded"
