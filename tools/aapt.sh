#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (Jetifier first for the two on the old support
# library), puts their classes where kotlinc and javac see them, and makes R, the resource APK and
# Robolectric's test_config.properties with Debian's aapt. Run by Maven at generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"

for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    out="$T/aar/$name"
    [ -f "$out/.done" ] && continue
    rm -rf "$out" && mkdir -p "$out"
    case "$name" in
        refresh-layout-kernel|ucrop)
            java -cp "$T/jetifier/*" tools/Jetify.java "$aar" "$T/aar/$name-jetified.aar"
            aar="$T/aar/$name-jetified.aar" ;;
    esac
    unzip -qo "$aar" -d "$out"
    # aapt 10 does not know three forms that newer AARs use in their res.
    if [ -d "$out/res" ]; then
        find "$out/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" (name="android:[A-Za-z]+")#<attr \1#g' \
            -e 's#"@id/#"@+id/#g'
    fi
    for jar in "$out/classes.jar" "$out"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
    done
    touch "$out/.done"
done

res_args=(-S src/main/res)
packages=()
for dir in "$T"/aar/*/; do
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res_args[@]}" "${asset_args[@]}" -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

mkdir -p "$T/classes/com/android/tools"
cat > "$T/classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.vellevex.user
PROPS
