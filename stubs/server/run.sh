#!/bin/sh
# Stand-in of the app's backend, for local runs and tests (not the real server): makes a throwaway TLS key for
# the app's three host names, compiles the stand-in and starts it. The lead copies these commands into the build.
#   PORT (default 443)  WORK (keystores + classes, default /tmp/standin)  PASS (store password)  SEED (data file)
#
# A JVM that runs the app against it (Robolectric tests, the README start command) gets:
#   -Djdk.net.hosts.file=$WORK/hosts
#   -Djavax.net.ssl.trustStore=$WORK/standin-trust.p12 -Djavax.net.ssl.trustStorePassword=$PASS -Djavax.net.ssl.trustStoreType=PKCS12
# The app always calls port 443, so for the app the server must listen on 443.
set -e
HERE=$(cd "$(dirname "$0")" && pwd)
PORT=${PORT:-443}
WORK=${WORK:-/tmp/standin}
PASS=${PASS:-standin-pass}
SEED=${SEED:-$HERE/seed.json}
GSON=${GSON:-$HOME/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar}
mkdir -p "$WORK/classes"

# Server key and certificate for the three host names, the blob-storage host (and localhost), then a trust store holding only the certificate.
if [ ! -f "$WORK/standin.p12" ]; then
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
    -keystore "$WORK/standin.p12" -storepass "$PASS" -keypass "$PASS" -dname "CN=appsapi.vendor.example, O=Stand-in" \
    -ext "SAN=dns:appsapi.vendor.example,dns:api.vendor.example,dns:api.service.example,dns:sampleacct.blob.core.windows.net,dns:localhost,ip:127.0.0.1"
  keytool -exportcert -alias standin -keystore "$WORK/standin.p12" -storepass "$PASS" -rfc -file "$WORK/standin.crt"
  keytool -importcert -noprompt -alias standin -file "$WORK/standin.crt" -storetype PKCS12 \
    -keystore "$WORK/standin-trust.p12" -storepass "$PASS"
fi
# Hosts file for the app's JVM: the three names and the blob-storage host go to this machine (names not listed fail to resolve there).
printf '127.0.0.1 appsapi.vendor.example api.vendor.example api.service.example sampleacct.blob.core.windows.net localhost\n::1 localhost\n' > "$WORK/hosts"

javac -d "$WORK/classes" -cp "$GSON" $(find "$HERE/src" -name '*.java')
exec java -cp "$WORK/classes:$GSON" -Dstandin.keystore="$WORK/standin.p12" -Dstandin.storepass="$PASS" \
  -Dstandin.seed="$SEED" -Dstandin.port="$PORT" standin.StandIn
