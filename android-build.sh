#!/usr/bin/env bash
# Build step run by Maven (pom.xml) before compiling: unpacks the AARs that Maven copied to
# TARGET/aar, puts their classes on the class path, makes R for the app and each library with
# Debian's aapt, and writes the resource package and the config that Robolectric loads.
set -euo pipefail
target=$1
rm -rf "$target/aar/unpacked" "$target/generated-sources/r"
mkdir -p "$target/aar/unpacked" "$target/generated-sources/r" "$target/classes" \
	"$target/test-classes/com/android/tools"

res=()
packages=()
for aar in "$target"/aar/main/*.aar "$target"/aar/test/*.aar; do
	dir=$target/aar/unpacked/$(basename "$aar" .aar)
	unzip -qo "$aar" -d "$dir"
	classes=$target/classes
	case $aar in */test/*) classes=$target/test-classes ;; esac
	[ ! -f "$dir/classes.jar" ] || unzip -qo "$dir/classes.jar" -d "$classes"
	# Only the app's libraries lend resources; the test AARs' stay out of aapt.
	if [ "$classes" = "$target/classes" ] && [ -s "$dir/R.txt" ]; then
		[ ! -d "$dir/res" ] || res+=(-S "$dir/res")
		packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
	fi
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
	-I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
	-J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.cylara.onekeylock
EOF
