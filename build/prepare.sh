#!/usr/bin/env bash
# Android part of the Maven build (run by maven-antrun-plugin in generate-sources):
# unpacks the AARs' classes onto the class path, links the app's and the libraries' resources
# with aapt2 into target/resources.ap_ and R sources, and writes Robolectric's test_config.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar-x" "$T/res-zips" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

overlays=()
packages=()
for aar in "$T"/aars/main/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$T/aar-x/$name"
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF'
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF'
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        [ -f "$T/res-zips/$name.zip" ] || aapt2 compile --dir "$dir/res" -o "$T/res-zips/$name.zip"
        overlays+=(-R "$T/res-zips/$name.zip")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# Test-scope AARs that Robolectric brings (androidx.test monitor, espresso idling resource).
for aar in "$T"/aars/all/*.aar; do
    name=$(basename "$aar")
    [ -f "$T/aars/main/$name" ] && continue
    unzip -q -o -p "$aar" classes.jar > "$T/aar-x/test-$name.jar"
    unzip -q -o "$T/aar-x/test-$name.jar" -d "$T/test-classes" -x 'META-INF/MANIFEST.MF'
done

rm -f "$T/res-zips/app.zip"
aapt2 compile --dir src/main/res -o "$T/res-zips/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -o "$T/resources.ap_" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
    --java "$T/generated-sources/r" --auto-add-overlay "${overlays[@]}" -R "$T/res-zips/app.zip" \
    --extra-packages "$extra"

printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" \
    > "$T/test-classes/com/android/tools/test_config.properties"
