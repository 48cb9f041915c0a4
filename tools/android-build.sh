#!/usr/bin/env bash
# Android build steps that Maven cannot do by itself; pom.xml calls this through exec-maven-plugin.
#
#   android-build.sh res BASEDIR BUILDDIR APP_PACKAGE                       (generate-sources)
#     - installs aapt, android-framework-res, unzip, zip with apt-get when missing (root only);
#     - unzips every AAR listed in BUILDDIR/aar/{main,test}.list (dependency:build-classpath) to
#       BUILDDIR/aar/{main,test}/<name>/ and merges their classes.jar + libs/*.jar into the class
#       directories BUILDDIR/aar-classes/{main,test} (META-INF/services files are concatenated);
#     - compiles src/main/res + the res/ of every main AAR in ONE aapt run against Debian's API-29
#       framework-res.apk: R.java for the app and, via --extra-packages, for every library package
#       (BUILDDIR/generated-sources/r), and the resource apk BUILDDIR/android/resources.ap_
#       (app + AAR assets included);
#     - writes BUILDDIR/test-classes/com/android/tools/test_config.properties for Robolectric.
#
#   android-build.sh kotlinc main|test BASEDIR BUILDDIR APP_PACKAGE MAVEN_CLASSPATH   (compile / test-compile)
#     - runs kotlinc 1.7 (kotlin-compiler-embeddable, copied to BUILDDIR/kotlinc) with the
#       kotlin-android-extensions plugin, so kotlinx.android.synthetic.* imports resolve.
#
#   android-build.sh run BUILDDIR MAVEN_TEST_CLASSPATH "JVM FLAGS" MAIN [-Dk=v...] [ARGS...]
#     - runs a main class on the test class path plus the AAR classes (the app launcher).
set -euo pipefail

STEP=$1; shift

AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAVA=${JAVA_HOME:+$JAVA_HOME/bin/}java

need_tools() {
  if ! command -v "$AAPT" >/dev/null 2>&1 || [ ! -f "$FRAMEWORK_RES" ] || ! command -v unzip >/dev/null 2>&1 || ! command -v zip >/dev/null 2>&1; then
    if [ "$(id -u)" = 0 ] && command -v apt-get >/dev/null 2>&1 && [ "${ANDROID_NO_AUTO_INSTALL:-}" != 1 ]; then
      echo "[android-build] installing aapt android-framework-res unzip zip with apt-get" >&2
      DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res unzip zip >&2 ||
        { apt-get update -q >&2 && DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res unzip zip >&2; }
    fi
  fi
  command -v "$AAPT" >/dev/null 2>&1 || { echo "aapt missing: apt-get install -y aapt android-framework-res unzip zip" >&2; exit 1; }
  [ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }
  command -v unzip >/dev/null 2>&1 || { echo "unzip missing: apt-get install -y unzip" >&2; exit 1; }
  command -v zip >/dev/null 2>&1 || { echo "zip missing: apt-get install -y zip" >&2; exit 1; }
}

# newer_than STAMP PATH... : true if STAMP is missing or any file under PATH is newer
newer_than() {
  local stamp=$1; shift
  [ -f "$stamp" ] || return 0
  [ -n "$(find "$@" -newer "$stamp" -print -quit 2>/dev/null)" ]
}

aar_classes() {  # $1 = builddir, $2 = main|test
  # BUILDDIR/aar/<scope>.list (written by dependency:build-classpath) = the AAR files of that scope
  local t=$1 scope=$2 dir=$1/aar/$2 dest=$1/aar-classes/$2 changed=0 a n d j f
  mkdir -p "$dir"
  local list=()
  if [ -s "$t/aar/$scope.list" ]; then IFS=: read -r -a list < "$t/aar/$scope.list" || true; fi
  local keep=" "
  for a in "${list[@]}"; do
    [ -f "$a" ] || continue
    n=$(basename "$a" .aar); keep="$keep$n "
    if [ ! -f "$dir/$n/.stamp" ] || [ "$a" -nt "$dir/$n/.stamp" ]; then
      rm -rf "${dir:?}/$n"; mkdir -p "$dir/$n"
      unzip -q -o "$a" -d "$dir/$n"
      touch "$dir/$n/.stamp"; changed=1
    fi
  done
  for d in "$dir"/*/; do   # drop AARs no longer in the dependency list
    [ -d "$d" ] || continue
    n=$(basename "$d")
    case "$keep" in *" $n "*) ;; *) rm -rf "$d"; changed=1;; esac
  done
  [ "$changed" = 0 ] && [ -f "$dest/.stamp" ] && return 0
  rm -rf "$dest" "$t/aar-tmp"; mkdir -p "$dest/META-INF/services"
  for d in "$dir"/*/; do
    [ -d "$d" ] || continue
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] || continue
      mkdir -p "$t/aar-tmp"
      unzip -q -o "$j" -d "$t/aar-tmp"
      if [ -d "$t/aar-tmp/META-INF/services" ]; then
        for f in "$t"/aar-tmp/META-INF/services/*; do
          [ -f "$f" ] && { cat "$f"; echo; } >> "$dest/META-INF/services/$(basename "$f")"
        done
        rm -rf "$t/aar-tmp/META-INF/services"
      fi
      rm -f "$t/aar-tmp/META-INF/MANIFEST.MF"
      cp -a "$t/aar-tmp/." "$dest/"
      rm -rf "$t/aar-tmp"
    done
  done
  touch "$dest/.stamp"
  # anything that depends on the AAR set must be redone
  rm -f "$t/android/.stamp"
}

manifest_package() {  # prints package="..." of an AndroidManifest.xml
  tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p'
}

# Kotlin 1.7 cannot read META-INF/*.kotlin_module files written by Kotlin >= 1.9 (android-all 15
# ships some, so do androidx.test:monitor 1.8 and test-parameter-injector): give kotlinc copies
# without them. Prints the classpath entry to use instead of $1.
kotlin_safe_entry() {
  local e=$1 T=$2 m v bad=()
  if [ -d "$e" ]; then
    for m in "$e"/META-INF/*.kotlin_module; do
      [ -f "$m" ] || continue
      v=$(head -c 16 "$m" | od -An -tu1 | awk '{print $8*1000+$12}')
      [ "${v:-0}" -gt 1008 ] && rm -f "$m"   # our own extracted AAR classes: just drop the file
    done
    echo "$e"; return
  fi
  [ -f "$e" ] || { echo "$e"; return; }
  while IFS= read -r m; do
    [ -n "$m" ] || continue
    v=$(unzip -p "$e" "$m" | head -c 16 | od -An -tu1 | awk '{print $8*1000+$12}')
    [ "${v:-0}" -gt 1008 ] && bad+=("$m")
  done < <(unzip -Z1 "$e" 'META-INF/*.kotlin_module' 2>/dev/null || true)
  if [ ${#bad[@]} = 0 ]; then echo "$e"; return; fi
  local c=$T/kotlinc-cp/$(basename "$e")
  if [ ! -f "$c" ] || [ "$e" -nt "$c" ]; then
    mkdir -p "$T/kotlinc-cp"; cp "$e" "$c.tmp"; zip -q -d "$c.tmp" "${bad[@]}" >/dev/null; mv "$c.tmp" "$c"
  fi
  echo "$c"
}

case "$STEP" in
res)
  B=$1 T=$2 PKG=$3
  need_tools
  aar_classes "$T" main
  aar_classes "$T" test

  OUT=$T/android GEN=$T/generated-sources/r
  mkdir -p "$OUT" "$GEN" "$T/test-classes/com/android/tools"
  if newer_than "$OUT/.stamp" "$B/src/main/res" "$B/src/main/AndroidManifest.xml" "$B/src/main/assets"; then
    RES_ARGS=(-S "$B/src/main/res")
    PKGS=()
    for d in "$T"/aar/main/*/; do
      [ -f "$d/AndroidManifest.xml" ] || continue
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        RES_ARGS+=(-S "$d/res")
      fi
      # a library gets its own R class when it has resources (R.txt not empty)
      if [ -s "$d/R.txt" ]; then
        p=$(manifest_package "$d/AndroidManifest.xml")
        [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
      fi
    done
    EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
    ASSETS=()
    [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
    for d in "$T"/aar/main/*/assets; do [ -d "$d" ] && ASSETS+=(-A "$d"); done
    rm -rf "$GEN"; mkdir -p "$GEN"
    # the manifest Robolectric reads: the app's own (library manifests add nothing the tests need)
    cp "$B/src/main/AndroidManifest.xml" "$OUT/AndroidManifest.xml"
    set -x
    "$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
      -M "$OUT/AndroidManifest.xml" \
      -I "$FRAMEWORK_RES" \
      "${RES_ARGS[@]}" "${ASSETS[@]}" \
      ${EXTRA:+--extra-packages "$EXTRA"} \
      -J "$GEN" -F "$OUT/resources.ap_"
    { set +x; } 2>/dev/null
    touch "$OUT/.stamp"
  fi
  cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$OUT/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
EOF
  ;;

kotlinc)
  SCOPE=$1 B=$2 T=$3 PKG=$4 MCP=$5
  if [ "$SCOPE" = main ]; then
    SRC=("$B/src/main/java" "$B/src/main/kotlin" "$T/generated-sources/r")
    OUTDIR=$T/classes
    CP="$MCP:$T/aar-classes/main"
    MODULE=main EXTRA_ARGS=()
  else
    SRC=("$B/src/test/java" "$B/src/test/kotlin")
    OUTDIR=$T/test-classes
    CP="$MCP:$T/aar-classes/main:$T/aar-classes/test"
    MODULE=test EXTRA_ARGS=("-Xfriend-paths=$T/classes")
  fi
  SAFE=()
  IFS=: read -r -a RAW <<< "$CP"
  for e in "${RAW[@]}"; do SAFE+=("$(kotlin_safe_entry "$e" "$T")"); done
  CP=$(IFS=:; echo "${SAFE[*]}")
  EXISTING=()
  for s in "${SRC[@]}"; do [ -d "$s" ] && EXISTING+=("$s"); done
  # the source files: every .kt/.java under the roots (and, for main, under stubs/), less those that
  # tools/excluded-sources.txt still leaves out of the build (paths relative to BASEDIR)
  FILES=()
  while IFS= read -r f; do FILES+=("$f"); done < <(
    { [ ${#EXISTING[@]} -gt 0 ] && find "${EXISTING[@]}" -name '*.kt'; [ "$SCOPE" = main ] && [ -d "$B/stubs" ] && find "$B/stubs" -name '*.kt' -o -name '*.java'; } |
      sed "s|^$B/||" | sort | grep -vxF -f <(grep -v '^#' "$B/tools/excluded-sources.txt" 2>/dev/null; echo /) | sed "s|^|$B/|")
  [ "$SCOPE" = main ] && FILES+=("$T/generated-sources/r")
  if [ ${#FILES[@]} = 0 ]; then
    echo "[android-build] no Kotlin sources for $SCOPE"; exit 0
  fi
  [ "$SCOPE" = main ] && [ -d "$B/stubs" ] && EXISTING+=("$B/stubs")
  # up to date? (same classpath and file list, nothing newer than the last successful run)
  STAMP=$T/kotlinc-$SCOPE.stamp
  KEY=$({ echo "$CP"; printf '%s\n' "${FILES[@]}"; } | md5sum | cut -c1-32)
  WATCH=("${EXISTING[@]}" "$B/src/main/res" "$T/aar-classes")
  [ "$SCOPE" = test ] && WATCH+=("$T/classes")
  if [ -f "$STAMP" ] && [ "$(cat "$STAMP")" = "$KEY" ] && ! newer_than "$STAMP" "${WATCH[@]}"; then
    echo "[android-build] Kotlin ($SCOPE) up to date"; exit 0
  fi
  rm -f "$STAMP"
  mkdir -p "$OUTDIR"
  # forget what the previous kotlinc run wrote, so deleted/renamed sources leave no stale classes
  OUTPUTS=$T/kotlinc-$SCOPE.outputs
  if [ -f "$OUTPUTS" ]; then while IFS= read -r f; do rm -f "$f"; done < "$OUTPUTS"; fi
  touch "$T/kotlinc-$SCOPE.start"
  "$JAVA" -Xmx2g -Xss4m -cp "$T/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
    -no-stdlib -no-reflect -jvm-target 1.8 -module-name "$MODULE" -nowarn "-Xnullability-annotations=@android.annotation:warn" \
    -d "$OUTDIR" -cp "$CP" \
    "-Xplugin=$T/kotlinc-plugins/kotlin-android-extensions.jar" \
    -P "plugin:org.jetbrains.kotlin.android:package=$PKG" \
    -P "plugin:org.jetbrains.kotlin.android:experimental=true" \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$B/src/main/res" \
    "${EXTRA_ARGS[@]}" "${FILES[@]}"
  # the stand-ins written in Java: kotlinc has read them; javac compiles them beside the Kotlin classes
  JAVA_FILES=()
  for f in "${FILES[@]}"; do case "$f" in *.java) JAVA_FILES+=("$f");; esac; done
  if [ ${#JAVA_FILES[@]} -gt 0 ]; then
    "${JAVA}c" -nowarn -source 8 -target 8 -Xlint:-options -encoding UTF-8 -d "$OUTDIR" -cp "$OUTDIR:$CP" "${JAVA_FILES[@]}"
  fi
  find "$OUTDIR" -type f \( -name '*.class' -o -name '*.kotlin_module' \) -newer "$T/kotlinc-$SCOPE.start" > "$OUTPUTS"
  echo "$KEY" > "$STAMP"
  ;;
run)   # run BUILDDIR MAVEN_TEST_CLASSPATH "JVM FLAGS" MAIN_CLASS [-Dname=value...] [ARGS...]
  T=$1 MCP=$2 FLAGS=$3 MAIN=$4; shift 4
  PROPS=()
  # a -Dname= left empty is not set, so the program's default holds
  while [ $# -gt 0 ] && [ "${1#-D}" != "$1" ]; do [ "${1#*=}" = "" ] || PROPS+=("$1"); shift; done
  # shellcheck disable=SC2086
  exec "$JAVA" $FLAGS "${PROPS[@]}" -cp "$MCP:$T/aar-classes/main:$T/aar-classes/test" "$MAIN" "$@"
  ;;
*)
  echo "unknown step $STEP" >&2; exit 2;;
esac
