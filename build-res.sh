#!/usr/bin/env bash
# Makes com.cyrevel.R (and the R classes of the support libraries) with Debian's aapt, packs the
# resources for Robolectric, and puts the classes of the unpacked AARs on the class path.
set -euo pipefail
cd "$(dirname "$0")"
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
out=target
mkdir -p $out/generated-sources/r $out/classes $out/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for file in $out/aar/*.aar; do
  aar=${file%.aar}
  [ "$aar" -nt "$file" ] || { rm -rf "$aar"; mkdir -p "$aar"; unzip -qo "$file" -d "$aar"; touch "$aar"; }
  [ -f "$aar/classes.jar" ] && (cd $out/classes && unzip -qo "../../$aar/classes.jar")
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" ${extra:+--extra-packages "$extra"} \
  -I "$framework" -J $out/generated-sources/r -F $out/resources.ap_
rm -f $out/generated-sources/r/com/cyrevel/Manifest.java  # the project keeps its own com.cyrevel.Manifest
cat > $out/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.cyrevel
PROPS
