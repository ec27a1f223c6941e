#!/usr/bin/env bash
# Android steps of the Maven build (run in generate-sources): unpacks the AARs that Maven resolved,
# converts the SmartRefreshLayout AARs to androidx with the jetifier, then lets Debian's aapt make
# the R classes and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
MVN="$1/bin/mvn"
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

RES=()
DIRS=()
PKGS="com.example.base"

# Jetify the AARs built on android.support, once per clean build.
JET=()
for aar in $(tr ':' ' ' < "$T/aars-main.txt"); do
    name=$(basename "$aar" .aar)
    case "$name" in refresh-*) [ -f "$T/aar/$name.aar" ] || JET+=("$aar" "$T/aar/$name.aar") ;; esac
done
if [ ${#JET[@]} -gt 0 ]; then
    "$MVN" -q -f build/jetifier/pom.xml dependency:build-classpath -Dmdep.outputFile="$PWD/$T/jetifier.cp" >/dev/null
    java -cp "$(cat "$T/jetifier.cp")" build/jetifier/Jetify.java "${JET[@]}"
fi

unpack() { # aar, classes folder
    local aar=$1 name dir
    name=$(basename "$aar" .aar)
    [ -f "$T/aar/$name.aar" ] && aar="$T/aar/$name.aar"
    dir="$T/aar/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        # aapt v1 (API 29) cannot compile resources of newer API levels.
        rm -rf "$dir"/res/*-v3[0-9]* "$dir"/res/*-v3[0-9]-* 2>/dev/null || true
        if [ -d "$dir/res" ]; then
            find "$dir/res" -name '*.xml' -exec sed -i -E -e 's#<id name="([^"]+)"[^>]*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
        fi
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2" -x 'META-INF/MANIFEST.MF'
    for lib in "$dir"/libs/*.jar; do [ -f "$lib" ] && unzip -q -o "$lib" -d "$2" -x 'META-INF/MANIFEST.MF'; done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES+=(-S "$dir/res")
        DIRS+=("$dir/res")
        PKGS="$PKGS:$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
}

for aar in $(tr ':' ' ' < "$T/aars-main.txt"); do unpack "$aar" "$T/classes"; done
for aar in $(tr ':' ' ' < "$T/aars-test.txt"); do unpack "$aar" "$T/test-classes"; done

# Every id that a layout declares, declared once more up front: aapt v1 refuses an @id used before its @+id.
mkdir -p "$T/ids/values"
{
    echo '<?xml version="1.0" encoding="utf-8"?><resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "${DIRS[@]}" | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
    echo '</resources>'
} > "$T/ids/values/ids.xml"

aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" \
    -S src/main/res "${RES[@]}" -S "$T/ids" -A src/main/assets -m -J "$T/generated-sources/r" \
    -F "$T/app.ap_" --extra-packages "$PKGS"
