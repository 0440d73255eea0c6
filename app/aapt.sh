#!/bin/sh
# Compiles the app's resources with Debian's aapt against the framework: R classes for the
# manifest's package and for every package whose R the code or the libraries use, the resources
# APK, and the test config that points Robolectric at both.
set -e
main="$1"; aars="$2"; target="$3"
gen="$target/generated-sources/r"
fresh="$target/r-fresh"
rm -rf "$fresh"; mkdir -p "$fresh" "$gen" "$target/test-classes/com/android/tools"
libres=""
for d in "$aars"/*/res; do libres="$libres -S $d"; done
packages="com.ixvoro.android.verify:com.ixvoro.android.kit:com.ixvoro.android.hsint.device:$(tr '\n' ':' < "$aars/packages.txt" | sed 's/:$//')"
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" -S "$main/res" $libres \
  -I /usr/share/android-framework-res/framework-res.apk -J "$fresh" -F "$target/resources.ap_" \
  --extra-packages "$packages"
# Only R classes whose content changed are replaced, so unchanged code is not compiled again.
(cd "$fresh" && find . -name '*.java') | while read -r f; do
  if ! cmp -s "$fresh/$f" "$gen/$f"; then
    mkdir -p "$gen/$(dirname "$f")"
    cp "$fresh/$f" "$gen/$f"
  fi
done
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ixvoro.android.commonlib
PROPS
