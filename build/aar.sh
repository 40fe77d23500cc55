#!/usr/bin/env bash
# Usage: aar.sh <target dir> <app R package>
# Unpacks the AARs that maven-dependency-plugin copied, compiles their res/ and src/main/res with Debian's aapt2
# (packages aapt and android-framework-res), links them against Debian's framework-res.apk, makes R for the app
# and every library package, and writes Robolectric's test_config.properties.
set -euo pipefail
T=$1; PKG=$2; B=$(cd "$(dirname "$0")/.." && pwd)
FLAT=$T/aapt/flat; GEN=$T/generated-sources/aapt
AAPT2=${AAPT2:-aapt2}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
# R packages the app's own code names beside its own
OWN_PKGS="com.MelleMex com.dorsalin.passwordkeyboard"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$FLAT" "$GEN"

# a) each AAR's classes.jar and libs/*.jar into target/classes (main) or target/test-classes (test)
for set in main test; do
  out=$T/classes; [ $set = test ] && out=$T/test-classes
  [ -d "$T/aar-files/$set" ] || continue
  find "$T/aar-files/$set" -name '*.aar' | sort | while read -r a; do
    d=$T/aars/$set/$(dirname "${a#$T/aar-files/$set/}"); mkdir -p "$d"; unzip -qo "$a" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] || continue
      rc=0; unzip -qqo "$j" -x 'META-INF/*' -d "$out" 2>/dev/null || rc=$?
      case $rc in 0|1|11) ;; *) echo "unzip $j failed: $rc" >&2; exit 1;; esac
    done
  done
done

# b) compile each main AAR's res/ and the app's res/; collect the AARs' R packages
overlays=(); pkgs=()
for m in $(find "$T/aars/main" -name AndroidManifest.xml | sort); do
  d=$(dirname "$m"); name=$(echo "${d#$T/aars/main/}" | tr / _)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  [ -s "$d/R.txt" ] && pkgs+=("$p")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    [ -f "$FLAT/$name.zip" ] || "$AAPT2" compile --dir "$d/res" -o "$FLAT/$name.zip"
    overlays+=(-R "$FLAT/$name.zip")
  fi
done
if [ -d "$B/src/main/res" ]; then
  rm -f "$FLAT/app.zip"
  "$AAPT2" compile --dir "$B/src/main/res" -o "$FLAT/app.zip"
  overlays+=(-R "$FLAT/app.zip")
fi
extra=$(printf '%s\n' "${pkgs[@]}" $OWN_PKGS | grep -vx "$PKG" | sort -u | paste -sd: -)

# c) link: one resources.ap_ and R.java for the app package and every other package
"$AAPT2" link -I "$FRAMEWORK" --manifest "$B/src/main/AndroidManifest.xml" \
  --auto-add-overlay "${overlays[@]}" \
  --java "$GEN" --custom-package "$PKG" --extra-packages "$extra" \
  -o "$T/aapt/resources.ap_"

# d) Robolectric's build-system hook (binary resources)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/aapt/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=$PKG
PROPS
