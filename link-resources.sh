#!/usr/bin/env bash
# Unpacks every AAR copied to $1, merges their classes (classes.jar and libs/*.jar) into $1/classes,
# and links the app's resources with the libraries' into R classes ($2) and a resource apk ($3).
set -euo pipefail
aars=$1 gen=$2 apk=$3
root=$(cd "$(dirname "$0")" && pwd)
cd "$aars"
rm -rf classes && mkdir classes
libs=() packages=()
for aar in *.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d classes; fi
  done
  if [ -d "$dir/res" ]; then
    libs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$root/src/main/res" "${libs[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -J "$gen" -F "$apk"
