#!/bin/sh
# Unpacks the AAR dependencies, puts their classes beside ours and links all resources with aapt.
set -e
target=$1; base=$2
cd "$target/aar"
S=""; P=""
for a in *.aar; do
  d=${a%.aar}; mkdir -p "$d"; (cd "$d" && unzip -qo "../$a")
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$target/classes" -x 'META-INF/*'
  [ -d "$d/res" ] && S="$S -S $PWD/$d/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" $S -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_" --extra-packages "com.ralsatix.seller.library:com.alvonix.library:com.alvonix.net:jiguang.chat$P"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$target/resources.ap_" "$base/src/main/AndroidManifest.xml" \
  > "$target/test-classes/com/android/tools/test_config.properties"
