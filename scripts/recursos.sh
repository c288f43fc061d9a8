#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes in target/classes and compiles the app's resources with theirs through
# Debian's aapt 1, giving the R classes and target/resources.ap_ (read by Robolectric).
set -euo pipefail
FRAMEWORK="$1"
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/r"
RES=(-S src/main/res)
PAQUETES=()
for aar in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
    done
    [ -n "$(find "$d/res" -type f 2>/dev/null | head -1)" ] || continue
    # aapt 1 reads neither <id name=".."/>, nor a format on a re-declared android: attribute,
    # nor "@id/" for an id that no values file declares.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES+=(-S "$d/res")
    paquete=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
    # androidx.recyclerview keeps its hand-kept R (src/main/java/androidx/recyclerview/R.java).
    [ "$paquete" = androidx.recyclerview ] || PAQUETES+=("$paquete")
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PAQUETES[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    "${RES[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" --min-sdk-version 21 --target-sdk-version 34 \
    --extra-packages "$EXTRA" -J "$T/generated-sources/r" -F "$T/resources.ap_"
