#!/bin/bash
# Builds a private copy of the work tree in /tmp/try-NAME, so that several people can compile at once.
# Usage: bash build/try.sh NAME [maven goals and flags, default: compile]
set -e
name=$1; shift
dst=/tmp/try-$name; src=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$dst"
# Reuses the unpacked libraries of the work tree's own build when this copy has none yet.
[ -d "$dst/target/aar" ] || { [ -d "$src/target/aar" ] && mkdir -p "$dst/target" && cp -a "$src"/target/{aar,aars,classes} "$dst/target/"; }
find "$dst" -mindepth 1 -maxdepth 1 ! -name target -exec rm -rf {} +
tar -C "$src" --exclude=./target --exclude=./.git -cf - . | tar -C "$dst" -xf -
rm -rf "$dst"/target/classes/com/privetia "$dst"/target/classes/com/jsj "$dst"/target/test-classes/com/privetia
cd "$dst" && mvn -q -B -o ${@:-compile} 2>&1 | grep -v '^\[0m\|^caution' 
exit ${PIPESTATUS[0]}
