#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in $1/aar (and $1/test-aar):
#  - their classes (classes.jar, libs/*.jar) into $1/classes, test ones into $1/test-aar-classes;
#  - each non-empty res/ as $1/unpacked/<aar>/res, listed in $1/res-dirs.txt for aapt;
#  - aapt2-only <id name="…"/> tags (aapt v1 rejects them) turned into one generated values file, $1/ids-res;
#  - the packages whose classes use their own R, colon-separated in $1/extra-packages.txt.
set -euo pipefail
t=$1
rm -rf "$t/classes" "$t/test-aar-classes" "$t/unpacked" "$t/ids-res"
mkdir -p "$t/classes" "$t/test-aar-classes" "$t/unpacked" "$t/ids-res/values"
: > "$t/res-dirs.txt"; : > "$t/ids.txt"; packages=()
for aar in "$t"/aar/*.aar "$t"/test-aar/*.aar; do
    name=$(basename "$aar" .aar); d="$t/unpacked/$name"
    mkdir -p "$d/classes"; unzip -q -o "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$d/classes"
    done
    case "$aar" in */test-aar/*) cp -r "$d/classes/." "$t/test-aar-classes/"; continue;; esac
    cp -r "$d/classes/." "$t/classes/"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$pkg" ] && grep -rqaF "${pkg//.//}/R\$" "$d/classes"; then packages+=("$pkg"); fi
    [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f)" ] || continue
    if grep -rqE '<id name=' "$d/res"; then
        for f in $(grep -rlE '<id name=' "$d/res"); do
            if grep -vE '^\s*(<\?xml.*\?>|<resources[^>]*>|</resources>|<id name="[^"]+"\s*/>)?\s*$' "$f" >/dev/null; then
                echo "unpack.sh: $f holds more than <id> tags" >&2; exit 1
            fi
            sed -n 's/.*<id name="\([^"]*\)".*/\1/p' "$f" >> "$t/ids.txt"; rm "$f"
        done
        [ -n "$(find "$d/res" -type f)" ] || continue
    fi
    echo "$d/res" >> "$t/res-dirs.txt"
done
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  sort -u "$t/ids.txt" | sed 's/.*/    <item type="id" name="&"\/>/'; echo '</resources>'; } > "$t/ids-res/values/ids.xml"
# play-services-basement's real ProviderInstaller needs Google Play services; stubs/android has the stand-in.
rm -rf "$t/classes/com/google/android/gms/security"
(IFS=:; echo "${packages[*]}") > "$t/extra-packages.txt"
