#!/usr/bin/env bash
# Build step (generate-sources): puts the AndroidX AARs' classes on the class path, makes R.java and the
# compiled resources with Debian's aapt, and builds the stand-in native libraries from stubs/native.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/classes $t/test-classes $t/unpacked $t/generated-sources/r $t/native
res_args=() pkgs=()
for aar in $t/aars/*.aar; do
    d=$t/unpacked/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        # aapt v1 does not read <id name="x"/>
        find "$d/res" -name '*.xml' -path '*values*' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} + 2>/dev/null || true
    fi
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x 'META-INF/*' 2>/dev/null || true
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res_args+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
for aar in $t/test-aars/*.aar; do
    unzip -qo -p "$aar" classes.jar > $t/unpacked/test.jar && unzip -qo $t/unpacked/test.jar -d $t/test-classes -x 'META-INF/*' 2>/dev/null || true
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    "${assets[@]}" -I $fw -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
for c in stubs/native/*.c; do
    gcc -shared -fPIC -o "$t/native/lib$(basename "$c" .c).so" "$c"
done
# the certificate of the S3 replacement (stubs/server/stubs/s3/S3Store.java) for its host; surefire trusts it
[ -f $t/s3.p12 ] || keytool -genkeypair -keystore $t/s3.p12 -storetype PKCS12 -storepass changeit -alias s3 -keyalg RSA \
    -validity 3650 -dname CN=s3.eu-west-1.amazonaws.com -ext SAN=dns:s3.eu-west-1.amazonaws.com
