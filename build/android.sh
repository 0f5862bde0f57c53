#!/bin/sh
# Unpacks the AARs copied to target/aar: their classes go to target/classes, and their resources are
# compiled with the app's by aapt into target/resources.ap_, with R.java for the app and each library.
set -e
S=""; P=""
mkdir -p target/classes target/generated-sources/r
for f in target/aar/*.aar; do
  d=${f%.aar}; rm -rf $d; mkdir -p $d; unzip -q -o $f -d $d
  unzip -qq -o $d/classes.jar -d target/classes; rm -f target/classes/META-INF/MANIFEST.MF
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    find $d/res -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S --extra-packages "${P#:}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
# What Gradle's BuildConfig would hold for this debug build.
printf 'package com.teltalia.vuit;\n\npublic final class BuildConfig {\n  public static final String BUILD_TYPE = "debug";\n}\n' > target/generated-sources/r/com/teltalia/vuit/BuildConfig.java
