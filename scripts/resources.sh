#!/usr/bin/env bash
# Builds the app's resources with Debian's aapt2, as the Android build would:
# puts each unpacked AAR's classes on the class path (target/classes, or target/test-classes for
# the tests' own AARs), compiles the AARs'
# and the app's res/, links them against the framework into target/app.ap_ for Robolectric,
# and writes the R classes of the app and of the libraries into target/generated-sources/r.
# The ids of the committed com/sydanex/R.java are pinned so both R classes agree.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
T=target
rm -rf "$T/res-flat" "$T/generated-sources/r"
mkdir -p "$T/res-flat" "$T/generated-sources/r" "$T/classes"
overlays=()
packages=()
for file in "$T"/aars/*.aar; do
  name=$(basename "$file" .aar)
  aar="$T/aars/$name"
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*' || true; fi
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    aapt2 compile --dir "$aar/res" -o "$T/res-flat/$name.zip"
    overlays+=(-R "$T/res-flat/$name.zip")
    packages+=("$pkg")
  fi
done
# AARs that only the tests use (androidx.test for Robolectric): their classes go to the tests.
mkdir -p "$T/test-classes"
for file in "$T"/test-aars/*.aar; do
  if [ ! -f "$T/aars/$(basename "$file")" ]; then
    unzip -qo -p "$file" classes.jar > "$T/test-aar-classes.jar"
    unzip -qo "$T/test-aar-classes.jar" -d "$T/test-classes" -x 'META-INF/*' || true
  fi
done
# Stand-in R packages that code outside this app imports (the Umeng social resources).
packages+=(com.umeng_social_sdk_res_lib)
aapt2 compile --dir src/main/res -o "$T/res-flat/app.zip"
# Pin the ids of com.sydanex.R (type/name = id) for the app's package.
awk '/public static final class/ {type=$5} /public static final int [A-Za-z0-9_]+ = [0-9]+;/ && type != "styleable" {
       gsub(";", "", $7); printf "cn.drasato.ispeaking:%s/%s = 0x%08x\n", type, $5, $7 }' \
  src/main/java/com/sydanex/R.java > "$T/stable-ids.txt"
aapt2 link -o "$T/app.ap_" -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml \
  --java "$T/generated-sources/r" --auto-add-overlay --no-version-vectors \
  --stable-ids "$T/stable-ids.txt" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  "${overlays[@]}" -R "$T/res-flat/app.zip"
