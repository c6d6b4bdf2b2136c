#!/usr/bin/env bash
# Run by Maven at generate-test-resources. Makes what lets the backend stand-in (stubs/backend)
# answer at the app's own URLs: a self-signed certificate for the backend's host names in a key
# store, a trust store holding that certificate, and a hosts file that maps those names to
# 127.0.0.1. pom.xml points the JVM of the tests and the launcher at the last two.
set -euo pipefail
dir=$1/backend
keytool=$2
pass=$3
names=(api.example server.example backend.example)
mkdir -p "$dir"
echo "127.0.0.1 localhost ${names[*]}" > "$dir/hosts"
if [ -f "$dir/server.p12" ] && [ -f "$dir/trust.p12" ]; then
  exit 0
fi
rm -f "$dir/server.p12" "$dir/trust.p12"
san=$(printf 'dns:%s,' "${names[@]}")
"$keytool" -genkeypair -keystore "$dir/server.p12" -storetype PKCS12 -storepass "$pass" \
  -alias backend -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=${names[0]}" \
  -ext "SAN=${san%,}"
"$keytool" -exportcert -keystore "$dir/server.p12" -storepass "$pass" -alias backend \
  -file "$dir/backend.crt"
"$keytool" -importcert -noprompt -keystore "$dir/trust.p12" -storetype PKCS12 \
  -storepass "$pass" -alias backend -file "$dir/backend.crt"
