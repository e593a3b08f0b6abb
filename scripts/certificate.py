#!/usr/bin/env python3
"""Makes the stand-in portal's certificate and the setting that points the app's hosts here.

target/portal/server.p12 holds a self-signed certificate for the host names the app's code calls;
target/portal/truststore.p12 trusts it; target/portal/hosts maps those names to this machine.
The tests and the start command pass the last two to the JVM (see pom.xml's surefire argLine).
"""
import os
import subprocess

HOSTS = ["server.example", "mmsky.mp.gov.in", "portal.example", "localhost"]
OUT = os.path.join("target", "portal")
PASSWORD = "portal1"


def keytool(*args):
    subprocess.run(["keytool", *args], check=True, capture_output=True)


def main():
    os.makedirs(OUT, exist_ok=True)
    with open(os.path.join(OUT, "hosts"), "w") as f:
        f.write("".join(f"127.0.0.1 {host}\n" for host in HOSTS))
    server = os.path.join(OUT, "server.p12")
    if os.path.exists(server):
        return
    keytool("-genkeypair", "-alias", "portal", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
            "-dname", "CN=server.example", "-ext", "SAN=" + ",".join(f"dns:{h}" for h in HOSTS),
            "-keystore", server, "-storetype", "PKCS12", "-storepass", PASSWORD)
    cert = os.path.join(OUT, "portal.cer")
    keytool("-exportcert", "-alias", "portal", "-keystore", server, "-storepass", PASSWORD, "-file", cert)
    keytool("-importcert", "-noprompt", "-alias", "portal", "-file", cert,
            "-keystore", os.path.join(OUT, "truststore.p12"), "-storetype", "PKCS12", "-storepass", PASSWORD)


if __name__ == "__main__":
    main()
