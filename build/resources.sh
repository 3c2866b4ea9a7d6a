#!/usr/bin/env bash
# Android build steps Maven has no plugin for: unpacks the AARs that maven-dependency-plugin copied
# to target/aars, puts their classes where javac and Surefire see them, and runs Debian's aapt once
# over the project's, Capacitor's and the AARs' resources (R.java for every package, resources.apk).
set -euo pipefail
cap="$1"
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar" "$t/res-fixed" "$t/assets"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/assets"
res=(-S src/main/res -S "$cap/res")
pkgs=(app.captureid.cidscannerbase app.captureid.components com.getcapacitor.android)
for f in "$t"/aars/*.aar; do
    n=$(basename "$f" .aar); d="$t/aar/$n"
    mkdir -p "$d" && unzip -qo "$f" -d "$d"
    out="$t/classes"; case "$n" in androidx.test.*) out="$t/test-classes";; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ ! -f "$j" ] || unzip -qo "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
    done
    if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
        # Debian's aapt (Android 10) reads neither <id name=".."/> nor format= on android: attrs:
        # fix copies of those files, never the AARs themselves.
        for v in "$d"/res/values/*.xml; do
            sed -i -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' \
                   -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' "$v"
        done
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
for a in "$cap/assets" src/main/assets src/test/assets; do [ ! -d "$a" ] || cp -r "$a/." "$t/assets/"; done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
# The host manifest of the tests and the start (Robolectric reads the apk's), else the library's.
manifest=src/test/AndroidManifest.xml; [ -f "$manifest" ] || manifest=src/main/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M "$manifest" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -A "$t/assets" \
    -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/resources.apk"
# Robolectric finds the resources and the host manifest here (binary resource mode).
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/resources.apk" "$PWD/$manifest" \
    > "$t/test-classes/com/android/tools/test_config.properties"
