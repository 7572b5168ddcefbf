#!/usr/bin/env bash
# Run by exec-maven-plugin (generate-sources) in the project directory, after
# maven-dependency-plugin copied every AAR of the dependency tree to target/aar/.
set -euo pipefail
cd "$(dirname "$0")"
out=target
fw=/usr/share/android-framework-res/framework-res.apk   # Debian android-framework-res (API 29)
mkdir -p "$out/classes" "$out/generated-sources/r"
res=() pkgs=() assets=()
if [ -d src/main/assets ]; then assets=(-A src/main/assets); fi
for aar in "$out"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  # the AAR's code (and any jars it bundles) goes on the compile + test classpath
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out/classes"; fi
  done
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  # an R class is needed for every library with resources (non-empty R.txt)
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
  -I "$fw" -J "$out/generated-sources/r" --extra-packages "$extra" \
  -F "$out/resources.ap_"
