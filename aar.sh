# Run by the pom with the AARs: what the Android plugin would do, for Robolectric.
set -e
mkdir -p target/classes/com/android/tools && cd target && mkdir -p x gen lib
for a; do unzip -qo $a -d x/${a##*/} && unzip -qo x/${a##*/}/classes.jar -d lib; done
sed -i 's/<id name=/<item type="id" name=/g' x/*/res/values*/*.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $(printf ' -S %s' x/*/res) \
    --extra-packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' x/*/AndroidManifest.xml | paste -sd:) \
    -I /usr/share/android-framework-res/framework-res.apk -J gen -F res.apk
javac -d lib $(find gen -name R.java)
cp -r lib/. classes
echo "android_merged_manifest=$(realpath ../src/main/AndroidManifest.xml)
android_resource_apk=$PWD/res.apk" > classes/com/android/tools/test_config.properties
