#!/bin/bash
# Unpacks the AARs (classes onto the classpath, res for aapt), merges the example game's manifest into the SDK's
# and runs aapt once: R.java for com.zaldenia.sdk and every library package, plus target/resources.ap_.
set -euo pipefail
cd "${1:-.}"
T=target; W=$T/aar; R=$T/generated-sources/r; PKG=com.zaldenia.sdk
rm -rf $W $R $T/merged $T/resources.ap_; mkdir -p $W $R $T/merged $T/classes $T/test-classes
S=(); P=()
for r in src/main/res example/res; do if [ -d $r ]; then S+=(-S $r); fi; done
for a in $T/aars/all/*.aar; do
  n=$(basename "$a" .aar); d=$W/$n; unzip -q -o "$a" -d $d
  dest=$T/classes; [ -f $T/aars/main/$n.aar ] || dest=$T/test-classes
  for j in $d/classes.jar $d/libs/*.jar; do if [ -f $j ]; then unzip -q -o $j -d $dest -x META-INF/MANIFEST.MF; fi; done
  if [ $dest = $T/classes ] && [ -n "$(ls -A $d/res 2>/dev/null)" ]; then
    find $d/res -path '*/values*/*.xml' -exec sed -i 's#<id name="\([^"]*\)"\([^>]*\)/>#<item type="id" name="\1"\2/>#g' {} +
    S+=(-S $d/res)
    p=$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)
    [ "$p" = com.google.android.play.corecommon ] || P+=($p)   # its R is a source file
  fi
done

# merged manifest: SDK manifest + the example's <application> attributes and children
M=src/main/AndroidManifest.xml
if [ -f $M ]; then sdk=$(cat $M); else sdk="<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"$PKG\"><application/></manifest>"; fi
[[ $sdk == *"<application"* ]] || sdk=${sdk/<\/manifest>/<application\/><\/manifest>}
pre=${sdk%%<application*}; rest=${sdk#*<application}; attrs=${rest%%>*}; after=${rest#*>}
if [[ $attrs == */ ]]; then attrs=${attrs%/}; body=""; tail=$after
else body=${after%%</application>*}; tail=${after#*</application>}; fi
if [ -f example/AndroidManifest.xml ]; then
  ex=$(cat example/AndroidManifest.xml); exrest=${ex#*<application}; exattrs=${exrest%%>*}; exbody=""
  if [[ $exattrs == */ ]]; then exattrs=${exattrs%/}; else exbody=${exrest#*>}; exbody=${exbody%%</application>*}; fi
  for a in $(grep -o '[A-Za-z_:]*=' <<<"$exattrs"); do attrs=$(sed "s/[[:space:]]*$a\"[^\"]*\"//" <<<"$attrs"); done
  attrs="$attrs $exattrs"; body="$body$exbody"
fi
printf '%s\n' "$pre<application$attrs>$body</application>$tail" | sed "s/\${applicationId}/$PKG/g" > $T/merged/AndroidManifest.xml

A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --custom-package $PKG -M $T/merged/AndroidManifest.xml "${S[@]}" "${A[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $R -F $T/resources.ap_ \
  --extra-packages "$(printf '%s\n' "${P[@]}" | sort -u | grep -vx $PKG | paste -sd:)" 2>&1 | grep -v 'nothing matches overlay' || true
[ -f $T/resources.ap_ ] && [ -f $R/com/zaldenia/sdk/R.java ]
