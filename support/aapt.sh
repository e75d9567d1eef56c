#!/usr/bin/env bash
# Runs aapt once over a module's res and the res of the support AARs: it writes R.java under GEN
# and the resource apk that Robolectric loads to APK.
# Usage: aapt.sh MANIFEST APK GEN PACKAGES RES...
# PACKAGES: the other packages that get an R of their own, ':'-separated, or - for none.
set -euo pipefail
manifest=$1 apk=$2 gen=$3 packages=$4
shift 4
if [ "$packages" = - ]; then packages=; fi
args=()
for res in "$@"; do args+=(-S "$res"); done
for dir in "$(dirname "$0")"/target/aar/*; do
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        args+=(-S "$dir/res")
        packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
done
mkdir -p "$gen" "$(dirname "$apk")"
aapt package -f -m --auto-add-overlay --non-constant-id -M "$manifest" "${args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$apk" --extra-packages "${packages#:}"
