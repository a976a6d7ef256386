#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar: its classes go to target/classes, its res/ to aapt.
# Then aapt links the app's resources with theirs into R classes and a resource APK for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$(pwd)
t=$top/target
mkdir -p "$t/classes" "$t/unpacked" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
res_args=() pkgs=()
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/unpacked/$name
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qq -o "$jar" -d "$t/classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
    if [ -d "$dir/res" ]; then
      { grep -rlE '<id name=|<attr format="[^"]*" name="android:' "$dir/res" || true; } | xargs -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e 's#<attr format="[^"]*" name="(android:[^"]*)"/>#<attr name="\1"/>#g'
    fi
    touch "$dir/.done"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# aapt wants attr as type 0x01, where the code has anim; attr is 0x04 there. Link with the two swapped
# in the pins, then swap them back in the output (build/swap_types.py).
rm -rf "$t/res"; cp -r src/main/res "$t/res"
sed -i -E -e 's/id="0x7f01/id="0x7fXX/' -e 's/id="0x7f04/id="0x7f01/' -e 's/id="0x7fXX/id="0x7f04/' "$t"/res/values/public*.xml
extra=$(IFS=:; echo "com.luck.picture.lib:com.yalantis.ucrop:com.brilatia.components.installer:com.synetix.components.downloader${pkgs:+:${pkgs[*]}}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S "$t/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.ap_"
python3 build/swap_types.py "$t/resources.ap_" "$t/generated-sources/r"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$t/resources.ap_" "$top/src/main/AndroidManifest.xml" \
  > "$t/test-classes/com/android/tools/test_config.properties"
# The compilers read src/main/java through a tree of links, without the files that the pom leaves out.
rm -rf "$t/src"; cp -rs "$top/src/main/java" "$t/src"
for f in ${1:-}; do rm -f "$t/src/$f"; done
# How many of the first commit's source files are built.
if first=$(git -C "$top" rev-list --max-parents=0 HEAD 2>/dev/null); then
  total=0 built=0 out=" $(echo ${1:-}) "
  while read -r f; do
    [ -f "$top/$f" ] || continue; total=$((total + 1))
    [[ $out == *" ${f#src/main/java/} "* ]] || built=$((built + 1))
  done < <(git -C "$top" ls-tree -r --name-only "$first" src/main/java)
  echo "[aegoo] building $built of the first commit's $total source files (the rest: pom.xml left.out)"
fi
