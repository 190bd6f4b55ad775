#!/bin/bash
# Puts the support library and Volley AARs' classes into target/classes and makes R with aapt.
set -e
mkdir -p target/classes target/aar-res
for aar in target/aars/*.aar; do
    unzip -qo "$aar" classes.jar -d target/aar-tmp && unzip -qo target/aar-tmp/classes.jar -d target/classes
    rm -f target/aar-tmp/classes.jar
done
rm -rf target/aar-res/recyclerview && unzip -qo target/aars/com.android.support.recyclerview-v7.aar 'res/*' -d target/aar-res/recyclerview
# Debian's aapt writes each R.java flat into -J, so the app's and RecyclerView's R go to folders of their own
aapt_package() {
    aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S target/aar-res/recyclerview/res \
        -I /usr/share/android-framework-res/framework-res.apk "$@"
}
mkdir -p target/generated-sources/r/app target/generated-sources/r/recyclerview
aapt_package -J target/generated-sources/r/app -F target/resources.ap_
aapt_package -J target/generated-sources/r/recyclerview --custom-package android.support.v7.recyclerview
