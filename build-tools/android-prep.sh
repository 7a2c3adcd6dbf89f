#!/usr/bin/env bash
# Prepares Android bits for a plain Maven build (no Android SDK):
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aars/{main,test}
#  2. puts each AAR's classes.jar contents on the class path by extracting them into
#     target/classes (main-scope AARs) or target/test-classes (test-scope AARs)
#  3. runs Debian's aapt on src/main/res + every AAR's res/ to generate R.java for the app
#     package and every library package, and the binary resource apk Robolectric loads
#  4. writes com/android/tools/test_config.properties for Robolectric's binary resources mode
# Needs: unzip, aapt, /usr/share/android-framework-res/framework-res.apk
#   (apt-get install -y aapt android-framework-res unzip)
set -euo pipefail
BASEDIR=${1:?basedir}
TARGET=${2:?build directory}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets

command -v unzip >/dev/null || { echo "unzip not found: apt-get install -y unzip" >&2; exit 1; }
command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

AAR_DIR=$TARGET/aar
rm -rf "$AAR_DIR"
mkdir -p "$AAR_DIR" "$TARGET/classes" "$TARGET/test-classes"

res_args=()
packages=()
for scope in main test; do
  [ -d "$TARGET/aars/$scope" ] || continue
  for aar in "$TARGET"/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$AAR_DIR/$name
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ $scope = main ]; then out=$TARGET/classes; else out=$TARGET/test-classes; fi
    # classes.jar (and any libs/*.jar) -> class output dir
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
    done
    if [ $scope = main ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
      if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
      fi
    fi
  done
done

GEN=$TARGET/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
packages+=(cc.lotuscard)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
asset_args=()
[ -d "$APP_ASSETS" ] && asset_args=(-A "$APP_ASSETS")
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" \
  -S "$APP_RES" "${res_args[@]}" \
  "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  ${extra:+--extra-packages "$extra"} \
  -F "$TARGET/resources.ap_"

CFG=$TARGET/test-classes/com/android/tools
mkdir -p "$CFG"
cat > "$CFG/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
PROPS
rm -f "$TARGET/classes/META-INF/MANIFEST.MF" "$TARGET/test-classes/META-INF/MANIFEST.MF"
echo "android-prep: $(ls "$AAR_DIR" | wc -l) AARs unpacked, R.java for app + $(printf '%s\n' "${packages[@]}" | sort -u | wc -l) library packages"
