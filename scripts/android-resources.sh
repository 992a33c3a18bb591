#!/usr/bin/env bash
# Build step run by Maven (generate-sources): the AARs that the dependency plugin copied into
# target/aar are unpacked; they give their classes to target/classes, their assets to target/assets
# and their res/ to Debian's aapt, which compiles them with src/main/res into R classes (the app's
# and each library's) and the resource APK that Robolectric loads. aapt 1 reads resources written
# for aapt 2 only after four rewrites.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/lib-res" "$T/generated-sources/r" "$T/aar-unpacked" "$T/assets"
mkdir -p "$T/lib-res" "$T/generated-sources/r" "$T/classes/com/android/tools" "$T/assets"
res_args=(-S src/main/res)
packages=()
for file in "$T"/aar/*.aar; do
  name=$(basename "$file" .aar)
  aar="$T/aar-unpacked/$name/"
  mkdir -p "$aar" && unzip -qo "$file" -d "$aar"
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  [ -d "$aar"assets ] && cp -r "$aar"assets/. "$T/assets"
  [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ] || continue
  cp -r "$aar"res "$T/lib-res/$name"
  find "$T/lib-res/$name" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
    s{<id name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<attr name="android:lStar"\s*/>}{<attr name="android_lStar" format="float"/>}g;
    s{(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:[^"]+")}{$1$2}g;
    s{(<attr\b[^>]*?name="android:[^"]+"[^>]*?)\s+format="[^"]*"}{$1}g;' {} +
  find "$T/lib-res/$name" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$T/lib-res/$name")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)
  # androidx.cardview.R is kept in src/main/java with the ids of the original build.
  [ "$package" = androidx.cardview ] || packages+=("$package")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --custom-package com.lanmedex.wa.statussaver.downloader.revampstatussaver --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$FRAMEWORK" -A "$T/assets" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
# aapt 1 gives attr the first type id, where androidx/cardview/R.java has 0x7f03.
python3 scripts/move-attr-type.py "$T/resources.ap_" "$T/generated-sources/r"
# Robolectric finds the app's manifest and resources through this file on the classpath.
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/$T/assets
android_custom_package=com.lanmedex.wa.statussaver.downloader.revampstatussaver
PROPS
