#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by exec-maven-plugin.
#   main TARGET: unpack the app's AARs into TARGET/classes, make R with Debian's aapt (and the
#                resource APK Robolectric reads), compile the SoundTouch JNI glue.
#   test TARGET: unpack the test-only AARs into TARGET/test-classes.
set -euo pipefail
step=$1
target=$2
root=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

# unpack AAR FILE into DIR and its jars into CLASSES
unpack() {
  local aar=$1 dir=$2 classes=$3
  rm -rf "$dir" && mkdir -p "$dir" "$classes"
  (cd "$dir" && jar xf "$aar")
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$classes" && jar xf "$j")
  done
  rm -rf "$classes/META-INF"
  return 0
}

if [ "$step" = test ]; then
  for aar in "$target"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    [ -f "$target/aar/main/$name.aar" ] && continue
    unpack "$aar" "$target/aar/unpacked-test/$name" "$target/test-classes"
  done
  exit 0
fi

res_args=(-S "$root/src/main/res")
packages=()
for aar in "$target"/aar/main/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/unpacked/$name"
  unpack "$aar" "$dir" "$target/classes"
  if [ -s "$dir/R.txt" ] || [ -d "$dir/res" ]; then
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done

gen="$target/generated-sources/r"
tmp="$target/aapt-r"
rm -rf "$tmp" && mkdir -p "$tmp" "$gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" -A "$root/src/main/assets" \
  -J "$tmp" -F "$target/resources.ap_" --extra-packages "$extra"
# copy R.java only where it changed, so later builds don't recompile everything
(cd "$tmp" && find . -name R.java) | while read -r f; do
  mkdir -p "$gen/$(dirname "$f")"
  cmp -s "$tmp/$f" "$gen/$f" || cp "$tmp/$f" "$gen/$f"
done

java_home=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$target/native"
g++ -O2 -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
  "$root"/src/main/jni/*.cpp -lSoundTouch -o "$target/native/libsoundtouch.so"
