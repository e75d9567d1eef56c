#!/usr/bin/env bash
# Unpacks each AAR that target/aar-files holds: its classes (classes.jar and libs/*.jar) into
# target/classes, and its res and manifest into target/aar/<group>_<name>.
set -euo pipefail
cd target
mkdir -p classes aar
for file in $(cd aar-files && find . -name '*.aar' | sort); do
    dir=aar/$(dirname "$file" | sed 's|^\./||; s|/[^/]*$||; s|/|_|g')
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "aar-files/$file" -d "$dir"
    unzip -qo "$dir/classes.jar" -d classes
    for lib in "$dir"/libs/*.jar; do
        if [ -f "$lib" ]; then unzip -qo "$lib" -d classes; fi
    done
done
