#!/usr/bin/env bash
# Makes R (for the app and for each library package whose classes use their own R) and the resources file that
# Robolectric loads, with Debian's aapt v1: aapt.sh <src/main> <aars target> <framework-res.apk> <R dir> <.ap_ file>
set -euo pipefail
main=$1; aars=$2; framework=$3; rdir=$4; apk=$5
libs=(); while read -r d; do libs+=(-S "$d"); done < "$aars/res-dirs.txt"
rm -rf "$rdir"; mkdir -p "$rdir" "$(dirname "$apk")"
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -I "$framework" \
    -S "$main/res" -S "$aars/ids-res" "${libs[@]}" -A "$main/assets" \
    --extra-packages "$(cat "$aars/extra-packages.txt")" -J "$rdir" -F "$apk"
