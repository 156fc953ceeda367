#!/bin/sh
# Regenerates the test certificates of HostsServer (JDK keytool only):
#   ca.crt          the test CA (PEM) - install it where a client must trust the replacement hosts
#   truststore.p12  the test CA as trusted entry  (-Djavax.net.ssl.trustStore=..., password below)
#   server.p12      server key + certificate chain (SANs: every name of ./hosts, *.edns.ip-api.com, 127.0.0.1)
# The CA private key is thrown away at the end, so nobody can sign more certificates with it; run this script
# again (and replace ca.crt wherever it was installed) to add host names or when the certificate expires.
set -eu
cd "$(dirname "$0")"
PW=gallera
TMP=$(mktemp -d)
trap 'rm -rf "$TMP"' EXIT
SAN=$(sed 's/#.*//' hosts | awk '{for (i = 2; i <= NF; i++) print $i}' | sort -u | sed 's/^/dns:/' | paste -sd, -)
SAN="$SAN,dns:*.edns.ip-api.com,ip:127.0.0.1,ip:::1"
rm -f ca.crt truststore.p12 server.p12

keytool -genkeypair -alias ca -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
  -dname "CN=Gallera Stream test CA (stubs/hosts), O=Gallera Stream tests" \
  -ext bc:c=ca:true,pathlen:0 -ext ku:c=keyCertSign,cRLSign \
  -keystore "$TMP/ca.p12" -storepass "$PW"
keytool -exportcert -rfc -alias ca -keystore "$TMP/ca.p12" -storepass "$PW" -file ca.crt

keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 825 -storetype PKCS12 \
  -dname "CN=outside hosts stand-in (stubs/hosts), O=Gallera Stream tests" \
  -keystore server.p12 -storepass "$PW"
keytool -certreq -alias server -keystore server.p12 -storepass "$PW" -file "$TMP/server.csr"
keytool -gencert -alias ca -keystore "$TMP/ca.p12" -storepass "$PW" -infile "$TMP/server.csr" -outfile "$TMP/server.crt" \
  -rfc -validity 825 -ext "san=$SAN" -ext ku:c=digitalSignature,keyEncipherment -ext eku=serverAuth
keytool -importcert -noprompt -alias ca -file ca.crt -keystore server.p12 -storepass "$PW"
keytool -importcert -noprompt -alias server -file "$TMP/server.crt" -keystore server.p12 -storepass "$PW"

keytool -importcert -noprompt -alias gallera-test-ca -file ca.crt -storetype PKCS12 -keystore truststore.p12 -storepass "$PW"
echo "ca.crt, server.p12, truststore.p12 written (password $PW)"
