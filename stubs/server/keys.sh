#!/usr/bin/env bash
# Makes the server stand-in's self-signed key (target/server.jks) for obvirix.com and api.obvirix.com,
# and the trust store (target/server-trust.jks) that the app's JVM is given. Not committed: made at build time.
set -e
cd "$(dirname "$0")/../.."
mkdir -p target
[ -f target/server.jks ] && [ -f target/server-trust.jks ] && exit 0
rm -f target/server.jks target/server-trust.jks target/server.crt
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=obvirix.com \
    -ext SAN=dns:obvirix.com,dns:api.obvirix.com -keystore target/server.jks -storepass changeit -keypass changeit
keytool -exportcert -alias server -keystore target/server.jks -storepass changeit -file target/server.crt
keytool -importcert -noprompt -alias server -file target/server.crt -keystore target/server-trust.jks -storepass changeit
