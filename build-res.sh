#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin has copied
# every AAR to target/aars/ (test-scope AARs to target/test-aars/). It
#  1. unzips each AAR to target/aar/<name>/ and its classes.jar (+ libs/*.jar) into target/classes
#     (test AARs: target/test-classes), so javac and Robolectric see the library classes;
#  2. runs Debian's aapt (v1) over src/main/res + every AAR's res/, against Debian's framework-res.apk:
#     R.java for the app and for each library package -> target/generated-sources/aapt,
#     compiled resources -> target/aapt/resources.ap_ (read by Robolectric, see test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || { echo "need: apt-get install aapt android-framework-res" >&2; exit 1; }

rm -rf $T/aar $T/aapt $T/generated-sources/aapt
mkdir -p $T/aar $T/aapt/ids/values $T/classes $T/test-classes $T/generated-sources/aapt
RESDIRS=(src/main/res)          # first = highest priority
PKGS=()
for pair in aars:classes test-aars:test-classes; do
  src=$T/${pair%%:*}; dst=$T/${pair#*:}
  for aar in "$src"/*.aar; do
    [ -f "$aar" ] || continue
    d=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dst"; fi
    done
    if [ "$src" = $T/aars ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt v1 knows <item type="id" name="x"/>, not the newer <id name="x"/>, and refuses
      # a format on a reference to a framework attr (<attr format="float" name="android:alpha"/>);
      # android:lStar (API 31, androidx.core >= 1.7) is unknown to the API-29 framework-res.apk:
      # a local attr keeps the field R.styleable.ColorStateListItem_android_lStar that core reads
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)"[[:space:]]*>([^<]*)</id>#<item type="id" name="\1">\2</item>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g' {} +
      RESDIRS+=("$d/res")
      pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
      # androidx.recyclerview.R is committed with fixed ids (src/main/res/values/public.xml keeps them)
      [ "$pkg" = androidx.recyclerview ] || PKGS+=("$pkg")
    fi
  done
done

# aapt v1 fails on a forward reference "@id/x" to an id that a later element declares ("@+id/x"):
# declare every id used anywhere, in a generated res dir of lowest priority
{ echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "${RESDIRS[@]}" | sed -E 's#@\+?id/##' | sort -u \
    | sed -E 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > $T/aapt/ids/values/ids.xml
RESDIRS+=($T/aapt/ids)

# the ttgk chart view (com.example.ttgk) reads its styleable from an R of its own package
PKGS+=(com.example.ttgk)

S=(); for r in "${RESDIRS[@]}"; do S+=(-S "$r"); done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${S[@]}" \
  -I "$FRAMEWORK" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J $T/generated-sources/aapt \
  -F $T/aapt/resources.ap_
# aapt v1 makes attr the first type (0x7f01); the committed androidx.recyclerview.R has it at 0x7f03
python3 swap-type-ids.py $T/aapt/resources.ap_ $T/generated-sources/aapt
