#!/usr/bin/env bash
# Runs a command beside the stand-in school server: makes (once) a self-signed certificate whose
# SubjectAltName lists every host name the app uses, a trust store with it and a hosts file mapping
# those names to 127.0.0.1 (all in target/stubserver, which surefire's argLine names), starts
# SchoolServer on 127.0.0.1 (443 HTTPS, 80 HTTP), runs the command and stops the server by its pid.
# The server's log, with the SMS codes, is target/stubserver/server.log.
set -euo pipefail
cd "$(dirname "$0")/../.."
out=target/stubserver
hosts="api.app.example api.appserver.example api.appservice.example api.sample-host.example api.school-app.example
 api.school-bind.example api.school-notice.example api.school-portal.example api.school-service.example api.school.example
 api.vendor.example resources.app.example resources.vendor.example www.app.example www.appserver.example"
mkdir -p $out
if [ ! -f $out/trust.p12 ]; then
  san=$(printf 'dns:%s,' $hosts)
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=school-stand-in -ext "SAN=${san%,}" \
    -keystore $out/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias server -keystore $out/server.p12 -storepass changeit -file $out/server.cer
  keytool -importcert -noprompt -alias server -file $out/server.cer -keystore $out/trust.p12 -storetype PKCS12 -storepass changeit
fi
echo "127.0.0.1" $hosts > $out/hosts
[ -f $out/gson.jar ] || mvn -q -B org.apache.maven.plugins:maven-dependency-plugin:3.6.1:copy \
  -Dartifact=com.google.code.gson:gson:2.10.1 -DoutputDirectory=$out -Dmdep.stripVersion=true
java -cp $out/gson.jar stubs/server/SchoolServer.java stubs/server/seed.json $out/server.p12 changeit > $out/server.log 2>&1 &
pid=$!
trap 'kill $pid 2>/dev/null || true' EXIT
until grep -q "school server ready" $out/server.log; do
  kill -0 $pid 2>/dev/null || { cat $out/server.log; exit 1; }
  sleep 0.2
done
"$@"
