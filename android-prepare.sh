#!/bin/bash
# Run by Maven in generate-sources (pom.xml). Unpacks the AARs and the viewpagerindicator apklib
# that the dependency plugin copied to target/android-deps, puts their classes into target/classes,
# and runs Debian's aapt: R classes for the app, its libraries and the AARs, the resource apk, and
# the test_config.properties through which Robolectric finds them.
set -e
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r" "$T/generated-sources/vpi"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r" "$T/generated-sources/vpi/com/viewpagerindicator" \
    "$T/test-classes/com/android/tools"

RES=()
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
PACKAGES=com.brivovia.photolib:com.velsavex.corephoto
for f in "$T"/android-deps/*.aar "$T"/android-deps/*.apklib; do
    d="$T/aar/$(basename "$f")"
    unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then
        unzip -qo "$d/classes.jar" -d "$T/classes" && rm -rf "$T/classes/META-INF"
    fi
    if [ -d "$d/res" ]; then
        RES+=(-S "$d/res")
        PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
done
# the apklib ships sources: only the indicator the template screen uses, and its interface
cp "$T"/aar/com.viewpagerindicator.library-*.apklib/src/com/viewpagerindicator/{PageIndicator,CirclePageIndicator}.java \
    "$T/generated-sources/vpi/com/viewpagerindicator/"

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" "${ASSETS[@]}" \
    -I "$FRAMEWORK" --extra-packages "$PACKAGES" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.renvorix.instamirror
EOF
