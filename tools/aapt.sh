#!/usr/bin/env bash
# The build's resource step: Debian's aapt makes the resource APK from the app's res/ and the
# AARs' res/, and writes the libraries' R classes. The app's own R.java is the given source file;
# aapt's copy of it is kept aside (target/aapt/R.java) so that its ids can be checked against it.
# Usage: aapt.sh <AARs dir> <generated sources dir> <target dir>
set -euo pipefail
aars=$1 gen=$2 target=$3
base=$(cd "$(dirname "$0")/.." && pwd)
# Each AAR copied by Maven into <AARs dir>/files is unpacked once into <AARs dir>/<its name>;
# every AAR has a classes.jar, even an empty one, for the class paths.
for aar in "$aars"/files/*.aar; do
    dir="$aars/$(basename "$aar" .aar)"
    [ -f "$dir/classes.jar" ] && continue
    mkdir -p "$dir"
    unzip -q -o "$aar" classes.jar 'res/*' AndroidManifest.xml -d "$dir" 2>/dev/null || true
    [ -f "$dir/classes.jar" ] || (cd "$dir" && mkdir -p empty && jar cf classes.jar -C empty . && rmdir empty)
done
touch "$aars/unpacked"
framework=/usr/share/android-framework-res/framework-res.apk
res_args=() packages=()
for dir in "$aars"/*/; do
    [ "$(basename "$dir")" = files ] && continue
    name=$(basename "$dir")
    [ -f "$dir/AndroidManifest.xml" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
    fixed="$target/aapt/res/$name"
    if [ ! -d "$fixed" ]; then
        mkdir -p "$fixed"
        cp -r "$dir/res/." "$fixed/"
        # Debian's aapt wants <item type="id"> and knows no android:lStar (API 31).
        find "$fixed" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
            -e '/<attr name="android:lStar"\/>/d' -e 's# android:lStar="[^"]*"##g' {} +
    fi
    res_args+=(-S "$fixed")
    [ -n "$pkg" ] && packages+=("$pkg")
done
out="$target/aapt/r"
rm -rf "$out" && mkdir -p "$out" "$gen"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'com.melnono.flexylik' | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${res_args[@]}" -I "$framework" -J "$out" -F "$target/app.ap_" --extra-packages "$extra"
mv "$out/com/melnono/flexylik/R.java" "$target/aapt/R.java"
cp -r "$out/." "$gen/"
mkdir -p "$target/test-config/com/android/tools"
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.melnono.flexylik
PROPS
