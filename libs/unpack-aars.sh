#!/usr/bin/env bash
# Unpacks each AAR in TARGET/aar-files into TARGET/aar/NAME (res/, AndroidManifest.xml, R.txt for the
# app's aapt step) and puts its classes.jar and libs/*.jar into TARGET/classes, the class path of this module.
set -euo pipefail
target=$1
mkdir -p "$target/aar" "$target/classes"
for f in "$target"/aar-files/*.aar; do
  name=$(basename "$f" .aar)
  dir="$target/aar/$name"
  [ -f "$dir/.done" ] && continue
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$f" -x 'jni/*' 'lint.jar' -d "$dir"
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*' -d "$target/classes"
  done
  touch "$dir/.done"
done
