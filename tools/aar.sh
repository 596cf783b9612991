#!/usr/bin/env bash
# Run by Maven in generate-sources, after the AARs are copied to target/aar/{runtime,test}:
# unpacks each AAR, puts its classes.jar on the class path (target/classes, or target/test-classes
# for test-only ones), then makes R and the binary resources apk with Debian's aapt.
set -euo pipefail
t=target
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() pkgs=()
for scope in runtime test; do
  for aar in "$t/aar/$scope"/*.aar; do
    d="$t/aar-x/$(basename "$aar" .aar)"
    [[ $scope == test && -d $d ]] && continue   # runtime AARs come again in the test scope
    rm -rf "$d" && unzip -q -o "$aar" -d "$d"
    dest="$t/classes"; [[ $scope == test ]] && dest="$t/test-classes"
    [[ -f $d/classes.jar ]] && unzip -q -o "$d/classes.jar" -d "$dest"
    [[ $scope == test ]] && continue
    [[ -d $d/res ]] && res+=(-S "$d/res")
    [[ -s $d/R.txt ]] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
