#!/usr/bin/env bash
# Run by Maven before the tests. Makes the payment gateway stand-in's TLS key store with keytool
# (target/gateway.p12: the stand-in serves with it, the test JVM trusts it through
# -Djavax.net.ssl.trustStore) and the hosts file that maps the gateway's host names, and
# localhost, to this machine (-Djdk.net.hosts.file=target/gateway.hosts).
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target
hosts="payments-gateway.example sis.lorlavan.es"
if [ ! -f target/gateway.p12 ]; then
    keytool -genkeypair -alias gateway -keyalg RSA -keysize 2048 -validity 3650 \
        -dname "CN=sis.lorlavan.es" -ext "SAN=dns:${hosts// /,dns:}" \
        -keystore target/gateway.p12 -storetype PKCS12 -storepass changeit -keypass changeit 2>/dev/null
fi
printf '127.0.0.1 localhost %s %s\n::1 localhost\n' "$HOSTNAME" "$hosts" > target/gateway.hosts
