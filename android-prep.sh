#!/bin/bash
# Puts every AAR's classes on the class path (target/classes) and links all Android resources with aapt v1:
# R classes for the library's two packages and every AAR package, plus the resource APK that Robolectric loads.
set -euo pipefail
T=target/android; rm -rf $T; mkdir -p $T/aar $T/r target/classes
for f in target/deps/*.aar; do
  d=$T/aar/$(basename $f .aar); unzip -q -o $f -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -q -o $j -d target/classes; done
done
for f in target/deps/*.jar; do unzip -q -o $f -d target/classes; done
# aapt v1 knows no <id name=".."/> (aapt2 syntax): rewrite it as <item type="id">; Debian's framework-res (API 29)
# lacks android:lStar (API 31, used by androidx.core): declare a local stand-in so R.styleable keeps its field name
find $T/aar -path '*/res/values*' -name '*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"/>#<item name="\1" type="id"/>#g' \
  -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' {} +
RES=(); PKGS=()
for d in $T/aar/*; do
  [ -d $d/res ] && RES+=(-S $d/res)
  [ -s $d/R.txt ] && PKGS+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
cp src/main/AndroidManifest.xml $T/
aapt package -f -m --auto-add-overlay -M $T/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/r -F $T/resources.ap_ \
  --extra-packages $(IFS=:; echo "tech.zendania.components.ui:${PKGS[*]}")
javac -nowarn -d target/classes $(find $T/r -name R.java)
