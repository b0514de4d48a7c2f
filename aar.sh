# Run by the pom with the class path: what the Android plugin would do, for Robolectric.
set -e
mkdir -p target/classes/com/android/tools && cd target && rm -rf x gen lib && mkdir x gen lib
S= P=
for a in $(echo "$1" | tr : '\n' | grep 'aar$'); do
    d=x/${a##*/}
    unzip -q $a -d $d && unzip -qo $d/classes.jar -d lib
    [ ! -d $d/res ] || { S="$S -S $d/res"; P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; }
done
sed -i 's/<id name=/<item type="id" name=/g' x/*/res/values*/*.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S --extra-packages ${P#:} \
    -I /usr/share/android-framework-res/framework-res.apk -J gen -F res.apk
javac -d lib $(find gen -name R.java)
cp -r lib/. classes
echo "android_merged_manifest=$(realpath ../src/main/AndroidManifest.xml)
android_resource_apk=$PWD/res.apk
android_custom_package=com.elvaria.sssr2klass" > classes/com/android/tools/test_config.properties
