#!/usr/bin/env bash
# Runs in generate-sources (called by exec-maven-plugin).
#   $1 = ${project.basedir}  $2 = ${project.build.directory}  $3 = framework-res.apk  $4 = app package
#   $5 = android-all jar (optional): its android.R$attr supplies the ids of attrs newer than API 29
# Input : target/aars/main/<g>.<a>-<v>.aar  (AARs of compile/runtime scope, copied by maven-dependency-plugin)
#         target/aars/test/<g>.<a>-<v>.aar  (AARs of test scope only, e.g. androidx.test:monitor)
# Output: target/generated-sources/r/**/R.java   R classes for the app and for every AAR package that has resources
#         target/robolectric/AndroidManifest.xml  the app manifest merged with the AARs' manifests
#         target/classes/                         classes.jar (+ libs/*.jar) of every main AAR
#         target/test-classes/                    classes.jar (+ libs/*.jar) of every test-only AAR
#         target/robolectric/resources.ap_        binary resources + manifest for Robolectric
set -euo pipefail
BASE=$1
OUT=$2
FW=$3
APP_PKG=$4
ANDROID_ALL=${5:-}
AARS=$OUT/aars
GEN=$OUT/generated-sources/r
RDIR=$OUT/robolectric

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "framework res $FW not found: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$GEN" "$RDIR"
mkdir -p "$GEN" "$RDIR/assets" "$OUT/classes" "$OUT/test-classes"

unz() { # $1 = zip, $2 = dest dir  (unzip if installed, else the JDK's jar tool)
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -q -o "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

# 0. explode each .aar into a directory of the same name
for a in "$AARS"/main/*.aar "$AARS"/test/*.aar; do
  [ -f "$a" ] || continue
  rm -rf "${a%.aar}"; unz "$a" "${a%.aar}"
done

# 0b. AAR res were compiled for aapt2; rewrite the few aapt2-only forms that aapt 10 (aapt1) rejects
#   <id name="x"/>                               -> <item type="id" name="x"/>
#   <attr format="float" name="android:alpha"/>  -> <attr name="android:alpha"/>  (android: attrs may not be re-typed)
#   <dimen name="x">30%</dimen>                  -> <item name="x" type="dimen" format="fraction">30%</item>
find "$AARS" -path '*/res/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
  -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'

# 0c. aapt2 <macro> resources (material >= 1.7): expand them
RES_DIRS=()
for d in "$AARS"/main/*/res "$AARS"/test/*/res; do [ -d "$d" ] && RES_DIRS+=("$d"); done
if [ ${#RES_DIRS[@]} -gt 0 ]; then java "$BASE/build/ExpandMacros.java" "${RES_DIRS[@]}"; fi

# 0d. resource dirs qualified for API 30+ (values-v31, color-v31, ...) refer to framework resources that the
#     API-29 framework-res lacks (@android:color/system_neutral1_*, ...): drop them; the unqualified defaults apply
find "$AARS" -mindepth 4 -maxdepth 4 -type d -path '*/res/*' -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -print0 \
  | xargs -0 -r rm -rf

# 1. AAR classes -> output dirs
extract() { # $1 = exploded aar dir, $2 = dest
  local d=$1 dest=$2 j
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unz "$j" "$dest"
  done
}
shopt -s nullglob
for d in "$AARS"/main/*/; do extract "$d" "$OUT/classes"; done
for d in "$AARS"/test/*/; do extract "$d" "$OUT/test-classes"; done
# keep META-INF: kotlinc finds top-level functions (lifecycleScope, ...) through META-INF/*.kotlin_module

# 2. resource dirs and packages of the AARs (app first = highest priority; libraries follow in the
#    alphabetical order of their directory names, not in dependency order as with the Gradle plugin)
S_ARGS=(-S "$BASE/src/main/res")
PKGS=()     # library packages without R.txt: aapt writes a full R for them (--extra-packages)
LIB_R=()    # <package>=<R.txt>: build/GenLibR.java writes an R with just the library's symbols
for d in "$AARS"/main/*/ "$AARS"/test/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    S_ARGS+=(-S "$d/res")
  fi
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ]; then
    if [ -f "$d/R.txt" ]; then [ -s "$d/R.txt" ] && LIB_R+=("$pkg=$d/R.txt")   # empty R.txt: no R needed
    elif [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then PKGS+=("$pkg"); fi
  fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$RDIR/assets/"; fi
done
[ -d "$BASE/src/main/assets" ] && cp -r "$BASE/src/main/assets/." "$RDIR/assets/"
# aapt1 fails on "@id/x" used before the "@+id/x" that defines it (material layouts do this);
# declare every id used anywhere up front, in one extra (lowest-priority) res dir
IDS=$OUT/aapt-ids
rm -rf "$IDS"; mkdir -p "$IDS/values"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  { for ((i = 1; i < ${#S_ARGS[@]}; i += 2)); do find "${S_ARGS[$i]}" -name '*.xml' -print0; done \
      | xargs -0 -r grep -ohE '@\+?id/[A-Za-z0-9_.]+' || true; } \
    | sed -E 's#^@\+?id/##' | sort -u \
    | sed -E 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'
} > "$IDS/values/ids.xml"
S_ARGS+=(-S "$IDS")
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)

# 2b. merge the libraries' manifests into the app's (providers, services, meta-data such as
#     com.google.android.gms.version or Firebase component registrars); aapt1 has no merger
MANIFESTS=()
for d in "$AARS"/main/*/ "$AARS"/test/*/; do [ -f "$d/AndroidManifest.xml" ] && MANIFESTS+=("$d/AndroidManifest.xml"); done
java "$BASE/build/ManifestMerge.java" "$BASE/src/main/AndroidManifest.xml" "$RDIR/AndroidManifest.xml" "${MANIFESTS[@]}"

# 2c. framework attrs added after API 29 (android:lStar, used by androidx.core >= 1.7, ...): aapt only knows the
#     API-29 framework-res. Build a stub "android" package that declares them with their real ids, taken from
#     android-all's android.R$attr, and include it next to framework-res (-I twice). aapt warns
#     "ResTable_typeSpec entry count inconsistent" for it; harmless.
INCLUDES=(-I "$FW")
if [ -n "$ANDROID_ALL" ] && [ -f "$ANDROID_ALL" ]; then
  STUB=$OUT/framework-stub
  rm -rf "$STUB"; mkdir -p "$STUB/res/values"
  last=$(aapt dump resources "$FW" 2>/dev/null | grep -oE 'spec resource 0x0101[0-9a-f]{4} android:attr/' | tail -1 | grep -oE '0x0101[0-9a-f]{4}')
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$STUB/AndroidManifest.xml"
  {
    echo '<resources>'
    javap -constants -cp "$ANDROID_ALL" 'android.R$attr' \
      | sed -nE 's/.* int ([A-Za-z0-9_]+) = (-?[0-9]+);/\1 \2/p' \
      | awk -v last=$((last)) '$2 > last && $2 < 16908288 { printf "  <attr name=\"%s\"/>\n  <public type=\"attr\" name=\"%s\" id=\"0x%08x\"/>\n", $1, $1, $2 }'
    echo '</resources>'
  } > "$STUB/res/values/attrs.xml"
  aapt package -f -x -M "$STUB/AndroidManifest.xml" -S "$STUB/res" -F "$STUB/framework-stub.apk"
  INCLUDES+=(-I "$STUB/framework-stub.apk")
fi

# 3. one aapt run: the app's R.java (+ R.txt with the final ids) and the resource APK
aapt package -f -m --auto-add-overlay --no-crunch \
  -J "$GEN" \
  -M "$RDIR/AndroidManifest.xml" \
  "${INCLUDES[@]}" \
  "${S_ARGS[@]}" \
  -A "$RDIR/assets" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  --output-text-symbols "$RDIR" \
  -F "$RDIR/resources.ap_"

echo "aapt: $(( ${#S_ARGS[@]} / 2 )) res dirs -> $RDIR/resources.ap_, R for $APP_PKG (+${#PKGS[@]} full R via --extra-packages)"

# 4. R classes of the libraries, from their R.txt and the app's final ids
if [ ${#LIB_R[@]} -gt 0 ]; then java "$BASE/build/GenLibR.java" "$RDIR/R.txt" "$GEN" "${LIB_R[@]}"; fi

# 5. BuildConfig, as the Android Gradle plugin writes it, with the fields the code reads (version from the manifest)
VC=$(sed -n 's/.*android:versionCode="\([0-9]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
VN=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' "$BASE/src/main/AndroidManifest.xml" | head -1)
mkdir -p "$GEN/${APP_PKG//.//}"
cat > "$GEN/${APP_PKG//.//}/BuildConfig.java" <<JAVA
package $APP_PKG;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$APP_PKG";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = $VC;
  public static final String VERSION_NAME = "$VN";
}
JAVA
