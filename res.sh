#!/bin/sh
# Builds R and the resource apk with Debian's aapt (v1); run in target/ with the AARs as arguments.
set -e
mkdir -p aar classes r
S=""; P=""
for a in "$@"; do
  d=aar/$(basename "$a" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$a" -d "$d"; }
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
find aar -path '*/res/*/*.xml' -exec sed -i -e 's/<id /<item type="id" /g' \
  -e 's/\(<attr [^>]*name="android:[^"]*"[^>]*\) format="[^"]*"/\1/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
  -e 's/="@id/="@+id/g' {} +
aapt p -fm --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S -A ../src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "${P#:}" -J r -F res.apk
javac -nowarn -d classes $(find r -name '*.java')
