#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks each AAR that Maven resolved (listed in resolution order
# in target/aars.txt) onto the class path, then compiles the app's resources and every AAR's with
# Debian's aapt: R classes, target/resources.ap_, and Robolectric's test_config.properties.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar"
res_args=(-S src/main/res)
packages=(com.lorlavan.tpvvinapplibrary)
IFS=: read -ra aars < "$t/aars.txt" || true
unpack() {  # unpack AAR $1 into target/aar; its classes join the class path folder $2
    local dir="$t/aar/$(basename "$1" .aar)" jar
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
        # The first AAR in resolution order wins a clash, as on Maven's class path.
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then
                unzip -q -n "$jar" -d "$2"
            fi
        done
    fi
}
for aar in "${aars[@]}"; do
    unpack "$aar" "$t/classes"
    dir="$t/aar/$(basename "$aar" .aar)"
    if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx.cardview keeps the R class in src/main/java, whose ids res/values/public.xml pins.
    if [ -s "$dir/R.txt" ] && [ "$package" != androidx.cardview ]; then
        packages+=("$package")
    fi
done
# AARs that only the tests use (Robolectric's) go to the test class path.
IFS=: read -ra test_aars < "$t/aars-test.txt" || true
for aar in "${test_aars[@]}"; do
    case ":$(cat "$t/aars.txt"):" in *":$aar:"*) ;; *) unpack "$aar" "$t/test-classes" ;; esac
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$framework" \
    "${res_args[@]}" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.sr.toros.mobile
PROPS
