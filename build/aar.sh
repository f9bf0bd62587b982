#!/bin/bash
# Run by Maven in target/: unpacks the AARs that Maven copied to aar/, puts their classes beside the
# app's in classes/, links their res/ with the app's through Debian's aapt (R for every package),
# and tells Robolectric where the linked resources and the manifest are.
set -e
for a in aar/*.aar; do
  d=${a%.aar}
  rm -rf "$d" && unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
  [ -d "$d/res" ] && res="$res -S $d/res"
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
app=$(cd .. && pwd)
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m -J generated-sources/r -M "$app/src/main/AndroidManifest.xml" -S "$app/src/main/res" $res \
  -I /usr/share/android-framework-res/framework-res.apk --auto-add-overlay --extra-packages "${packages#:}" -F app.ap_
cat > test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/app.ap_
android_merged_manifest=$app/src/main/AndroidManifest.xml
android_custom_package=ghost.spectre.fake.call
END
