#!/bin/bash
# Run by Maven (generate-sources): unpacks the AARs onto the class paths, runs Debian's aapt over
# the app's, the stand-ins' and the libraries' resources, and writes Robolectric's test config.
set -euo pipefail
T=$PWD/target
rm -rf "$T/aars" "$T/gen-ids" "$T/generated-sources/r"
mkdir -p "$T/aars" "$T/gen-ids/values" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

runtime=$(cat "$T/aars-runtime.txt")
res_args=() packages=()
for aar in $(tr ':' '\n' < "$T/aars-test.txt"); do
    name=$(basename "$aar" .aar)
    dest="$T/classes"
    [[ ":$runtime:" == *":$aar:"* ]] || dest="$T/test-classes"
    dir="$T/aars/$name"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$dest"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$dest"; done
    [ "$dest" = "$T/classes" ] || continue
    if [ -d "$dir/res" ]; then
        # aapt 1 knows API 29: drop newer qualified folders and rewrite the constructs it rejects
        rm -rf "$dir"/res/*-v3[0-9]* "$dir"/res/*-v[4-9][0-9]*
        find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
            -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
            -e 's|(<attr name="android:[^"]*") format="[^"]*"|\1|g' \
            -e 's|<attr format="[^"]*" (name="android:[^"]*")|<attr \1|g' \
            -e 's|<dimen name="([^"]*)">([0-9.]+%)</dimen>|<item type="dimen" format="fraction" name="\1">\2</item>|g' {} +
        res_args+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

# material's layouts use some @id before its @+id: declare every @+id once
res_dirs=(src/main/res stubs/res "$T"/aars/*/res)
{
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_]+' "${res_dirs[@]}" 2>/dev/null | sed 's|@+id/||' | sort -u \
        | sed 's|.*|<item type="id" name="&"/>|'
    echo '</resources>'
} > "$T/gen-ids/values/ids.xml"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res \
    -A src/main/assets "${res_args[@]}" -S "$T/gen-ids" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}"):com.haibin.calendarview" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.dalneno.bookkeeping_1
EOF
