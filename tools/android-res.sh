#!/bin/bash
# Unpacks the AARs that dependency:copy-dependencies put in target/aars (classes into target/classes,
# res/ and AndroidManifest.xml into target/aar-res/<name>/), runs aapt for R.java and the binary
# resources (target/resources.ap_), and writes Robolectric's com/android/tools/test_config.properties.
# Called by pom.xml (antrun, generate-sources) with the project base directory as $1.
set -euo pipefail
base=$1
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
app_pkg=com.lorririx.sirius

rm -rf "$target/aar-res" "$target/generated-sources/r"
mkdir -p "$target/aar-res" "$target/generated-sources/r" "$target/classes"

res_args=(-S "$base/src/main/res")
pkgs=(com.bytedance.ttgame.module.account.impl)
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$target/aar-res/$name
  mkdir -p "$dir"
  unzip -qq -o "$aar" 'res/*' AndroidManifest.xml classes.jar -d "$dir" 2>/dev/null || [ $? -eq 11 ]
  if [ -f "$dir/classes.jar" ]; then
    unzip -qq -o "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes" 2>/dev/null || [ $? -eq 11 ]
    rm "$dir/classes.jar"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # Debian's aapt rejects <id name="x"/> in values files.
    find "$dir/res" -path '*/values*/*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ] && [ "$pkg" != com.bytedance.ttgame.unity.plugin ]; then
    pkgs+=("$pkg")
  fi
done

# R of the SDK's own resource packages.
pkgs+=(com.bytedance.ttgame.module.share.impl.twitter)

aapt package -f -m --auto-add-overlay --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -M "$base/src/main/AndroidManifest.xml" \
  "${res_args[@]}" \
  -A "$base/src/main/assets" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$app_pkg
PROPS
