#!/usr/bin/env bash
# Build steps Maven has no plugin for: unpack the AARs and run aapt over the app's and their resources.
#   android-build.sh unpack <target>
#   android-build.sh aapt <basedir> <target> <app package>
set -euo pipefail
case "$1" in
unpack)
    target=$2
    mkdir -p "$target/classes"
    for aar in "$target"/aar/*.aar; do
        dir="${aar%.aar}"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # exit 11: the jar holds nothing outside META-INF
            [ ! -f "$jar" ] || unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]
        done
    done
    ;;
aapt)
    base=$2 target=$3 package=$4
    res=() extra=()
    for dir in "$target"/aar/*/; do
        [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
        res+=(-S "$dir/res")
        extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    done
    mkdir -p "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"
    aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
        -S "$base/src/main/res" "${res[@]}" --extra-packages "$(IFS=:; echo "${extra[*]}")" \
        -I /usr/share/android-framework-res/framework-res.apk \
        -J "$target/generated-sources/r" -F "$target/app.ap_"
    cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$package
PROPS
    ;;
esac
