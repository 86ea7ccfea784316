#!/usr/bin/env bash
# Run by the build (pom.xml) in target/: unpacks each AAR that copy-dependencies left in aar/, puts
# its classes in classes/, and has aapt write R for the app and for each library, and the
# resource apk that Robolectric reads. $1 is the project folder, $2 the framework-res.apk.
set -e
rm -rf aar-x generated-sources/r
mkdir -p aar-x classes generated-sources/r
for a in aar/*.aar; do
  n=aar-x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$n"
  if [ -f "$n/classes.jar" ]; then unzip -qo "$n/classes.jar" -d classes -x 'META-INF/*'; fi
  if [ -d "$n/res" ]; then res="$res -S $n/res"; fi
  if [ -s "$n/R.txt" ]; then pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$n/AndroidManifest.xml")"; fi
done
aapt package -f -m --auto-add-overlay -M "$1/src/main/AndroidManifest.xml" -S "$1/src/main/res" $res \
  -I "$2" -J generated-sources/r -F resources.ap_ --extra-packages "${pk#:}"
