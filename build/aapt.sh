#!/usr/bin/env bash
# The Android step of the build, run by Maven in generate-sources: unpacks the AARs that
# maven-dependency-plugin copied to target/aar, puts their classes on the class paths, runs
# Debian's aapt to make R (for kipp.com.kipp and each library package) and the resource APK,
# and writes the config Robolectric reads to find the manifest and that APK.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
t=$top/target
aar=$t/aar
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$aar/x"

res_args=() packages=()
for f in "$aar"/main/*.aar; do
  d=$aar/x/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$t/classes"; done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  if [ -d "$d/res" ]; then
    # aapt v1 does not know aapt2's shorthand for ids, formats on android: attributes, or lStar.
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"( )?/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
      -e '/android:lStar/d' {} +
    res_args+=(-S "$d/res")
  fi
done
for f in "$aar"/test/*.aar; do
  [ -f "$f" ] || continue
  d=$aar/x/test-$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/test-classes"
done

rm -rf "$t/classes/META-INF" "$t/test-classes/META-INF"

# Forward @id/ references in library layouts: declare every referenced id, at the lowest priority.
ids=$aar/ids/values
mkdir -p "$ids"
{ echo '<resources>'
  { grep -rhoE '@id/[A-Za-z0-9_]+' src/main/res "$aar"/x/*/res 2>/dev/null || true; } | sort -u | sed 's#@id/\(.*\)#<item type="id" name="\1"/>#'
  echo '</resources>'; } > "$ids/ids.xml"

# aapt reads API 29: give it a copy of the manifest without newer attributes.
mkdir -p "$aar/manifest"
sed -E 's/ android:(foregroundServiceType|dataExtractionRules)="[^"]*"//g' src/main/AndroidManifest.xml > "$aar/manifest/AndroidManifest.xml"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$aar/manifest/AndroidManifest.xml" -I "$framework" \
  -S src/main/res "${res_args[@]}" -S "$aar/ids" "${assets[@]}" \
  --extra-packages "$extra" -J "$t/generated-sources/r" -F "$t/resources.ap_"

# core reads X_android_lStar beside each X_lStar: give it the same index.
find "$t/generated-sources/r" -name R.java -exec sed -i -E \
  's/^( *public static final int )([A-Za-z_]+)_lStar( *= *[0-9]+;)$/&\n\1\2_android_lStar\3/' {} +

cat > "$t/test-classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=kipp.com.kipp
CONF
