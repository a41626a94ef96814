#!/usr/bin/env bash
# Maven puts no AAR on a class path: unpack each copied AAR into its own folder and its classes into
# target/classes (test AARs into target/test-classes), then make R from the app's res/ and every AAR's
# res/ in one aapt run, and tell Robolectric where the resources and the manifest are.
set -e
framework=$1
t=target; res=''; pkgs=''
for kind in main test; do
  out=$t/classes; [ $kind = test ] && out=$t/test-classes
  mkdir -p $out
  for a in $t/aars/$kind/*.aar; do
    d=$t/aar/$(basename $a .aar); mkdir -p $d; (cd $d && jar xf $OLDPWD/$a)
    for j in $d/classes.jar $d/libs/*.jar; do
      if [ -f $j ]; then (cd $out && jar xf $OLDPWD/$j); fi
    done
    if [ -d $d/res ]; then res="$res -S $d/res"; fi
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
    if [ -n "$p" ]; then pkgs="$pkgs:$p"; fi
  done
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I $framework -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages ${pkgs#:}
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.app.chintu\n' \
  $PWD/$t/resources.ap_ $PWD/src/main/AndroidManifest.xml > $t/test-classes/com/android/tools/test_config.properties
