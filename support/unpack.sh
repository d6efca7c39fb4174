#!/usr/bin/env bash
# Unzips every AAR into target/aar/<name>/ (res, manifest for aapt) and its classes.jar and libs/*.jar into target/classes.
set -e
t="$1"
mkdir -p "$t/aar" "$t/classes"
for a in "$t"/aars/*.aar; do
  n=$(basename "$a" .aar)
  rm -rf "$t/aar/$n"; mkdir -p "$t/aar/$n"
  unzip -qo "$a" -d "$t/aar/$n"
  for j in "$t/aar/$n/classes.jar" "$t/aar/$n"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$t/classes" -x "META-INF/*" || [ $? -eq 11 ]; fi
  done
done
true
