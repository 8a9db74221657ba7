#!/bin/sh
# Android build steps that Maven has no plugin for (run by exec-maven-plugin in generate-sources):
# each AAR that the dependency plugin copied to target/aar is unpacked beside it; the app's
# libraries' classes go into target/classes, where javac and surefire see them; and Debian's
# aapt builds R and the resource package (target/app.ap_) that Robolectric reads.
set -e
mkdir -p target/classes target/generated-sources/r
for aar in target/aar/*.aar; do
  dir="${aar%.aar}"
  if [ ! -f "$dir/AndroidManifest.xml" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "../$(basename "$aar")")
  fi
  case "$dir" in
    */monitor|*/espresso-idling-resource) ;;
    *) (cd target/classes && jar xf "../aar/$(basename "$dir")/classes.jar" && rm -rf META-INF) ;;
  esac
done
exec aapt "$@"
