#!/bin/bash
# Unpacks the AARs that Maven resolved (their paths, in class-path order, are in
# target/aar-classpath.txt), puts their classes into target/classes, and has aapt make R for the
# app and for each library package (into $1) and the resources apk that Robolectric loads.
set -e
cd "$(dirname "$0")/../.."
gen=$1
rm -rf target/aar "$gen"
mkdir -p target/aar "$gen" target/classes
i=0; res=(); packages=()
for aar in $(tr ':' ' ' < target/aar-classpath.txt); do
    i=$((i + 1)); dir=target/aar/$i-$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d target/classes; fi
    done
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then res+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)" \
    -J "$gen" -F target/resources.ap_
