#!/usr/bin/env bash
# Builds R and the binary resource table with Debian's aapt, from src/main/res and the unpacked AARs' res,
# puts each AAR's classes.jar into the classes, and tells Robolectric where the resources are.
set -euo pipefail
target=$1
aars=$target/aar
classes=$target/classes
gen=$target/generated-sources/r
mkdir -p "$classes" "$gen"
res_args=(-S src/main/res)
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  # the test runner's AARs (androidx.test) go on the test class path alone
  case "$name" in androidx.test.*) continue;; esac
  if [ -f "$dir/classes.jar" ] && [ ! -f "$dir/.unzipped" ]; then
    unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    touch "$dir/.unzipped"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$extra"
mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.gardetor.suihui
PROPS
