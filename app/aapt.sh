#!/usr/bin/env bash
# Makes R.java (app, pickphotos module and the support AARs' packages) and the resource apk with Debian's aapt,
# then writes Robolectric's test_config.properties.
# Usage: aapt.sh <repo root> <support aar dir> <out dir> [<test-classes dir>]
set -e
root="$1"; aars="$2"; out="$3"; tc="$4"
res="-S $root/src/main/res"; pkgs="com.valbeto.pickphotos.pickphotos"
for n in design appcompat-v7 recyclerview-v7 cardview-v7 transition coordinatorlayout support-compat support-media-compat; do
  d="$aars/com.android.support.$n"
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
mkdir -p "$out/r"
assets=""; [ -d "$root/src/main/assets" ] && assets="-A $root/src/main/assets"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
  $res $assets --extra-packages "$pkgs" -J "$out/r" -F "$out/resources.ap_"
if [ -n "$tc" ]; then
  mkdir -p "$tc/com/android/tools"
  cat > "$tc/com/android/tools/test_config.properties" <<P
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_resources=$root/src/main/res
android_merged_assets=$root/src/main/assets
android_resource_apk=$out/resources.ap_
android_custom_package=com.gartevan.repairrent
P
fi
