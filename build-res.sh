#!/bin/bash
# Android resource step for the Maven build (called by exec-maven-plugin in generate-sources).
# In:  target/aars/*.aar (copied by maven-dependency-plugin, transitive, all scopes)
# Out: target/classes/            <- classes.jar + libs/*.jar of every AAR (so they are on compile AND test class path)
#      target/classes/**/R*.class <- R for the app, com.eltavex.gclib and every AAR package (sources: target/generated-sources/aapt)
#      target/resources.ap_       <- binary resources + assets for Robolectric (binary resource mode)
#      target/test-classes/com/android/tools/test_config.properties
# Needs: Debian packages aapt + android-framework-res; `jar` from the JDK.
set -euo pipefail
B=$(cd "$1" && pwd); T=$2
APP_PKG=com.eltavex.gcfc6
EXTRA_PKGS=com.eltavex.gclib         # own packages that also get an R class (colon separated)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }

# unzip is much faster than one JVM per archive; `jar` (JDK) is the fallback
if command -v unzip >/dev/null; then unz() { unzip -q -o "$1" -d "$2"; }; else unz() { (cd "$2" && jar xf "$1"); }; fi

X=$T/aar; GEN=$T/generated-sources/aapt
# up to date? (mvn clean / any changed input redoes everything)
stamp=$T/classes/.android-res.stamp
if [ -f "$stamp" ] && [ -f "$T/test-classes/com/android/tools/test_config.properties" ] && [ -z "$(find "$B/pom.xml" "$0" "$B/src/main/AndroidManifest.xml" "$B/src/main/res" "$B/src/main/assets" "$T/aars" -newer "$stamp" 2>/dev/null | head -1)" ]; then
  echo "android resources up to date"; exit 0
fi
rm -rf "$X" "$GEN"; mkdir -p "$X/_ids/values" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
pkgs=$EXTRA_PKGS; res=(); : > "$X/ids.txt"
for a in "$T"/aars/*.aar; do
  d=$X/$(basename "$a" .aar); mkdir -p "$d"; unz "$a" "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unz "$j" "$T/classes"
  done
  # an R class only for libraries that have resources (empty/missing R.txt: its code cannot use R)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -s "$d/R.txt" ] && pkgs="$pkgs:$p"
  if [ -d "$d/res" ]; then
    # AARs are built with aapt2; make their values aapt(1)-compatible:
    #  <id name="x"/> -> <item type="id" name="x"/>;  no format= on android:* attrs inside declare-styleable
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
    res+=(-S "$d/res")
  fi
  # aapt(1) rejects @id/x used before the layout that declares @+id/x: pre-declare every id from R.txt
  [ -f "$d/R.txt" ] && awk '$2=="id"{print $3}' "$d/R.txt" >> "$X/ids.txt"
done
{ echo '<resources>'; sort -u "$X/ids.txt" | sed 's#.*#  <item type="id" name="&"/>#'; echo '</resources>'; } > "$X/_ids/values/ids.xml"

assets=(); [ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" -S "$X/_ids" "${assets[@]}" \
  -I "$FRAMEWORK" -J "$GEN" --extra-packages "$pkgs" -F "$T/resources.ap_"

# Compile the R classes here (one javac, outside kapt/kotlinc): kotlinc and kapt read them from target/classes.
find "$GEN" -name R.java > "$X/r-sources.txt"
javac --release 17 -nowarn -encoding UTF-8 -d "$T/classes" @"$X/r-sources.txt"

# Robolectric (binary resources) finds the app through this file on the test class path.
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=$APP_PKG
PROPS
touch "$stamp"
