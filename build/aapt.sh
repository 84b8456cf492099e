#!/usr/bin/env bash
# Run by the build (pom.xml, generate-sources): unpacks each AAR under target/aar, puts its
# classes into target/classes, then runs aapt over the app's res and the libraries' res to make
# the R classes and target/resources.ap_, the resource package Robolectric loads.
set -e
base=$1
cd "$base/target/aar"
mkdir -p ../classes ../generated-sources/r ../r-staging ../assets
res=(-S "$base/src/main/res")
for a in *.aar; do
  d="x/${a%.aar}"
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$a" -d "$d"; }
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d ../classes; fi
  done
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J ../r-staging -F ../resources.ap_ \
  --extra-packages android.support.compat:android.support.coordinatorlayout:android.support.design:android.support.mediacompat:android.support.transition:android.support.v7.appcompat:android.support.v7.cardview:android.support.v7.recyclerview:com.github.clans.fab:com.github.gcacace.signaturepad
# aapt also writes a Manifest.java; the app keeps its own, so only the R classes are taken.
cd ../r-staging
find . -name R.java -exec cp --parents {} ../generated-sources/r \;
