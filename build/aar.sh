#!/usr/bin/env bash
# Unpacks the AAR libraries onto the class path and runs Debian's aapt to make R and the resource APK.
# $1: the build directory (target, or target-<name> for a parallel build).
set -e
cd "$(dirname "$0")/.."
out=$(realpath -m "$1")
fw=/usr/share/android-framework-res/framework-res.apk
res_args=(-S src/main/res)
packages=()
unpack() { # aar, class output dir, collect resources (1/0)
  local dir="$out/aar/x/$(basename "$1" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" "$2"
  unzip -qo "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2" -x 'META-INF/*' || true
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' || true; done
  if [ "$3" = 1 ] && [ -n "$(find "$dir/res" -type f 2>/dev/null | head -1)" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  return 0
}
for a in "$out"/aar/main/*.aar; do unpack "$a" "$out/classes" 1; done
for a in "$out"/aar/test/*.aar; do unpack "$a" "$out/test-classes" 0; done
mkdir -p "$out/generated-sources/r" src/main/assets
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
  -I "$fw" -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_"
mkdir -p "$out/test-classes/com/android/tools"
echo "android_resource_apk=$out/resources.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
