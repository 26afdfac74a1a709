# Called by maven-antrun-plugin with the path of every resolved AAR (all scopes).
# AAR classes -> target/classes; AAR res + src/main/res -> aapt1 -> R classes + target/app.ap_
cd target
[ -z "$(find ../pom.xml ../aar.sh ../src/main/res ../src/main/AndroidManifest.xml -newer aar/ok 2>&1)" ] && exit
rm -rf aar classes gen; mkdir -p aar gen
for a; do
  d=aar/$(basename $a .aar); unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d classes; done
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(grep -om1 'package="[^"]*' $d/AndroidManifest.xml | cut -d\" -f2)"
done
# aapt1 can't read some newer AAR resource syntax: <id> tag, format= on android: attrs,
# android:lStar (API 31, not in the API 29 framework-res), forward @id/ refs in layouts
sed -i -e 's/<id name=/<item type="id" name=/' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/' \
  -e 's/"android:lStar"/"android_lStar" format="float"/' aar/*/res/values/*.xml
sed -i 's/"@id\//"@+id\//g' aar/*/res/layout*/*.xml
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages ${P#:} -J gen -F app.ap_ &&
javac -nowarn -d classes $(find gen -name R.java) && touch aar/ok
