#!/usr/bin/env bash
# Puts each AAR's classes on the class path (main AARs in target/classes, test-only ones in
# target/test-classes) and compiles src/main/res with the AARs' resources into target/app.ap_,
# writing an R class for every library package. The app's own R.java is the checked-in one.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
rm -rf "$target/aar" "$target/generated-sources/aapt"
mkdir -p "$target/aar" "$target/generated-sources/aapt" "$target/classes" "$target/test-classes"
res_args=()
packages=()
for aar in "$target"/aars-all/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  unzip -q -o "$aar" -d "$dir"
  dest="$target/test-classes"
  [ -e "$target/aars-main/$name.aar" ] && dest="$target/classes"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [ -d "$dir/res" ]; then
    # Debian's aapt reads neither the short id tag nor the lStar attribute.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i \
      -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"\s*\/>/d' {} +
    res_args+=(-S "$dir/res")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/app.ap_" \
  -m -J "$target/generated-sources/aapt" --extra-packages "$extra"
rm -f "$target/generated-sources/aapt/com/example/liuyao2026/R.java"
