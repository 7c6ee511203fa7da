#!/usr/bin/env bash
# Build step, run by Maven in generate-sources from the project root: unpacks the AARs that
# copy-dependencies put in target/aars/{main,test}, puts their classes on the class path
# (target/classes, target/test-classes), and makes with aapt the library R classes
# (target/generated-sources/r), the resource package and Robolectric's test_config.properties.
# The ids of the committed R.java are pinned through a public.xml made from it.
set -euo pipefail
t=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar $t/generated-sources/r $t/public-res
mkdir -p $t/aar $t/generated-sources/r $t/public-res/values $t/classes $t/test-classes/com/android/tools

res=() packages=()
for scope in main test; do
    out=$t/classes
    [ $scope = test ] && out=$t/test-classes
    for aar in $t/aars/$scope/*.aar; do
        dir=$t/aar/$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $out
        done
        if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
            # aapt1 and Android 10's framework-res do not know these forms.
            find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
                -e 's#<id name="([^"]+)" */>#<item name="\1" type="id"/>#g' \
                -e 's#<attr name="android:lStar" */>#<attr name="android_lStar" format="float"/>#g' \
                -e 's#@android:color/system_[a-z0-9_]+#\#FF808080#g' {} +
            res+=(-S "$dir/res")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done

# R.java's entries as type.name=id
ids() {
    awk '/class [a-z]+ *\{/ { match($0, /class [a-z]+/); type = substr($0, RSTART + 6, RLENGTH - 6) }
         /static int [A-Za-z0-9_]+ *=/ { s = $0; sub(/.*static int /, "", s); gsub(/[ ;]/, "", s); print type "." s }' "$1" | sort
}

committed=src/main/java/net/quareria/wanu/R.java
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    ids $committed | awk -F'[.=]' '{ name = $2; if ($1 == "style") gsub(/_/, ".", name)
        printf "    <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", $1, name, $3 }'
    echo '</resources>'
} > $t/public-res/values/public.xml

# Android 10's framework-res has no dataExtractionRules (API 31): aapt gets the manifest without it.
sed '/android:dataExtractionRules/d' src/main/AndroidManifest.xml > $t/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --non-constant-id \
    -M $t/AndroidManifest.xml -S src/main/res -S $t/public-res "${res[@]}" -I $framework \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $t/generated-sources/r -F $t/resources.ap_

generated=$t/generated-sources/r/net/quareria/wanu/R.java
drift=$(comm -23 <(ids $committed) <(ids $generated))
if [ -n "$drift" ]; then
    echo "aapt did not keep the ids of $committed:" >&2
    echo "$drift" >&2
    exit 1
fi
rm $generated

cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=net.quareria.wanu
PROPS
