#!/bin/bash
# Puts the AARs' classes on the class path and links all resources with aapt.
set -e
cd target
mkdir -p gen
for aar in aar/*.aar; do
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    mkdir -p "$dir/res"
    unzip -qo "$dir/classes.jar" -d classes
    packages+=:$(grep -m1 -oP 'package="\K[^"]+' "$dir/AndroidManifest.xml")
    res+=" -S $dir/res"
done
# Debian's aapt knows the API 29 framework only.
find aar -path '*/res/values*/*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/' \
    -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/' \
    -e 's/<attr name="android:lStar"\/>/<attr format="float" name="android_lStar"\/>/' {} +
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --custom-package languagepicker \
    --extra-packages "${packages#:}" -J gen -F resources.ap_
javac -nowarn -d classes $(find gen -name R.java)

