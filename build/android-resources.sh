#!/bin/bash
# Android resource step for a Maven build (no Android Gradle Plugin, no SDK).
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aar-files
#     (and target/aar-test-files): classes.jar + libs/*.jar -> target/classes
#     (target/test-classes); res/, AndroidManifest.xml, R.txt -> target/aar/NAME/
#  2. rewrites AAR resources written for aapt2 into what Debian's aapt (v1) accepts
#  3. runs aapt once over src/main/res + every AAR's res, producing
#       target/generated-sources/r/**/R.java for the app package, the extra
#       packages given as $3 (colon-separated) and every library package, and
#       target/resources.ap_ (resources.arsc + compiled xml + assets) for Robolectric.
# usage: android-resources.sh BASEDIR TARGETDIR "extra.pkg1:extra.pkg2" [FRAMEWORK_APK]
# FRAMEWORK: the framework resource table to link against (aapt -I): an apk, or a folder
# holding resources.arsc + AndroidManifest.xml (unpacked from org.robolectric:android-all:14,
# API 34), which is packed here into an uncompressed apk that aapt v1 reads. Default:
# Debian's framework-res.apk (API 29: too old for AndroidX resources from core 1.7 on).
set -euo pipefail
B=$1; T=$2; EXTRA=${3:-}
FRAMEWORK=${4:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt" >&2; exit 1; }
if [ -d "$FRAMEWORK" ]; then
  (cd "$FRAMEWORK" && jar c0Mf "$T/framework-res.apk" AndroidManifest.xml resources.arsc)
  FRAMEWORK=$T/framework-res.apk
fi
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found" >&2; exit 1; }

x() { # x ARCHIVE DEST : extract (unzip, else the JDK's jar tool)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2" || [ $? -eq 1 ]  # 1: warnings only (an empty classes.jar)
  else (cd "$2" && jar xf "$1"); fi
}
shopt -s nullglob
rm -rf "$T/aar"
for scope in main test; do
  if [ $scope = main ]; then files=("$T"/aar-files/*.aar); cls=$T/classes
  else files=("$T"/aar-test-files/*.aar); cls=$T/test-classes; fi
  for f in "${files[@]}"; do
    f=$(cd "$(dirname "$f")" && pwd)/$(basename "$f")
    d=$T/aar/$scope/$(basename "$f" .aar)
    x "$f" "$d"
    [ -f "$d/classes.jar" ] && x "$d/classes.jar" "$cls"
    for j in "$d"/libs/*.jar; do x "$j" "$cls"; done
  done
done

# aapt2 -> aapt v1 rewrites (main AARs only):
#  <id name="x"/>                          -> <item type="id" name="x"/>
#  <attr format=".." name="android:x"/>    -> <attr name="android:x"/>  (no re-typing framework attrs)
#  <dimen name="x">30%</dimen>             -> <item name="x" type="dimen" format="fraction">30%</item>
#  ="@id/x" outside values/                -> ="@+id/x" (v1 wants ids declared before use)
if [ -d "$T/aar/main" ]; then
  find "$T/aar/main" -path '*/res/*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id(\s+name="[^"]+")\s*/>}{<item type="id"$1/>}g;
    s{<attr\s+format="[^"]*"\s+name="(android:[^"]+)"}{<attr name="$1"}g;
    s{<attr\s+name="(android:[^"]+)"\s+format="[^"]*"}{<attr name="$1"}g;
    s{<dimen\s+name="([^"]+)">\s*([-0-9.]+%)\s*</dimen>}{<item name="$1" type="dimen" format="fraction">$2</item>}g;
  '
  find "$T/aar/main" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -print0 \
    | xargs -0 -r perl -pi -e 's{="\@id/}{="\@+id/}g'
fi

OUT_J=$T/generated-sources/r
APK=$T/resources.ap_
rm -rf "$OUT_J"; mkdir -p "$OUT_J"
args=(-S "$B/src/main/res")
pkgs=()
[ -n "$EXTRA" ] && pkgs+=("$EXTRA")
# AARs whose resources are left out: dokitx's layouts need SpinKit, which is not served
# (its classes stay on the class path; the app installs it in debug builds only)
NO_RES=" io.github.didi.dokit.dokitx-3.5.0 "
for d in "$T"/aar/main/*/; do
  d=${d%/}
  case "$NO_RES" in *" $(basename "$d") "*) continue;; esac
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then   # the library has an R class: give it one too
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
assets=()
[ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" "${args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$OUT_J" -F "$APK" \
  --extra-packages "$extra"
echo "aapt: $(find "$OUT_J" -name R.java | wc -l) R.java files, $APK (linked against $FRAMEWORK)"
