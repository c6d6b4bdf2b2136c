#!/usr/bin/env bash
# Run by Maven at generate-sources. Puts the classes of the AARs that Maven copied into
# target/aar on the class path (unzipped into target/classes, test-only ones into
# target/test-classes) and links src/main/res with the AARs' resources by Debian's aapt into
# R.java files (the app's and each library's) and the resource APK that Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aar/unpacked
res_dirs=(-S "$base/src/main/res")
packages=()
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
for aar in "$target"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  dest=$target/test-classes
  [ -f "$target/aar/main/$name.aar" ] && dest=$target/classes
  dir=$work/$name
  rm -rf "$dir"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$dest"; fi
  done
  if [ "$dest" = "$target/classes" ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 10 rejects <id name="..."/> in values files: the same resource written as an item.
    find "$dir/res" -path '*/values*' -name '*.xml' \
      -exec sed -i -E 's#<id name=("[^"]*") */>#<item type="id" name=\1/>#g' {} +
    res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$base/src/main/AndroidManifest.xml" "${res_dirs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.apk"
