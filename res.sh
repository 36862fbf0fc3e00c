#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (their classes into target/classes, their res
# for aapt), then links them with the app's res and assets by Debian's aapt: R for the app and
# each AAR's package in target/r, and target/app.apk, which Robolectric loads as the app's own.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes r
res=() pkgs=()
for aar in aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
  [ -d "$d/res" ] || continue
  # aapt 1 knows no <id name=".."/> tag
  find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J r -F app.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
