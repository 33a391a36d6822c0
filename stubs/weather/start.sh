#!/bin/bash
# Starts the weather data server stand-in (WeatherServer.java) on 127.0.0.1:443 with a new
# self-signed key pair for www.aviationweather.gov, and writes the hosts file and trust store
# (target/weather) that point a JVM's requests for that host at it. Needs root for port 443.
set -e
cd "$(dirname "$0")/../.."
out=target/weather
mkdir -p $out
rm -f $out/server.p12
pkill -f 'WeatherServer[.]java' || true
keytool -genkeypair -alias weather -keyalg RSA -keysize 2048 -validity 30 -storetype PKCS12 \
    -dname CN=www.aviationweather.gov -ext san=dns:www.aviationweather.gov \
    -keystore $out/server.p12 -storepass changeit -keypass changeit 2>/dev/null
echo "127.0.0.1 www.aviationweather.gov localhost" > $out/hosts
exec java stubs/weather/WeatherServer.java stubs/weather/data.txt $out/server.p12 changeit
