#!/bin/sh
# Builds the app and runs its test under Robolectric.
set -e
T=$PWD/target C=node_modules/@capacitor/android/capacitor/src/main
mkdir -p $T/lib $T/gen $T/classes/com/android/tools
[ -d $C ] || npm i --no-save @capacitor/android@3.9.0
{ echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
printf '<dependency><groupId>%s</groupId><artifactId>%s</artifactId><version>%s</version><type>%s</type></dependency>' androidx.appcompat appcompat 1.4.2 aar androidx.coordinatorlayout coordinatorlayout 1.2.0 aar org.apache.cordova framework 10.1.1 aar org.robolectric android-all 14-robolectric-10818077 jar org.robolectric robolectric 4.18.1 jar junit junit 4.13.2 jar
echo '</dependencies></project>'; } > $T/pom.xml
mvn -q -f $T/pom.xml dependency:copy-dependencies -DoutputDirectory=$T/lib
R= X=com.getcapacitor.android
for a in $T/lib/*.aar; do d=${a%.aar}; unzip -qo $a -d $d; mv $d/classes.jar $d.jar
  X=$X:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
  [ ! -d $d/res ] || { aapt2 compile --dir $d/res -o $d.zip; R="$R -R $d.zip"; }; done
aapt2 compile --dir $C/res -o $T/cap.zip; aapt2 compile --dir src/main/res -o $T/app.zip
awk '/class [a-z]+ \{/{t=$5} /0x/{n=$4; if(t=="style") gsub("_",".",n); sub(";","",$6); print "my.gov.zalnelor.eparlimenkkr:" t "/" n " = " $6}' src/main/java/my/gov/zalnelor/eparlimenkkr/R.java > $T/ids
aapt2 link -I $T/lib/android-all-*.jar --auto-add-overlay $R -R $T/cap.zip -R $T/app.zip -A src/main/assets -A $C/assets --manifest src/main/AndroidManifest.xml --stable-ids $T/ids --java $T/gen --extra-packages $X -o $T/app.apk
rm $T/gen/my/gov/zalnelor/eparlimenkkr/R.java
javac -d $T/classes -cp "$T/lib/*" $(find src $C/java $T/gen -name '*.java')
echo android_resource_apk=$T/app.apk > $T/classes/com/android/tools/test_config.properties
java -cp "$T/classes:$T/lib/*" org.junit.runner.JUnitCore my.gov.zalnelor.eparlimenkkr.MainActivityTest
