#!/bin/bash
# Stand-in for the HSM: makes a fresh SoftHSM2 token, PIN 1234, with an AES-256 key under the label "stskey".
# Run from the project's root.
set -euo pipefail
export SOFTHSM2_CONF=stubs/hsm/softhsm2.conf
rm -rf stubs/hsm/tokens
mkdir -p stubs/hsm/tokens
softhsm2-util --init-token --free --label sts --pin 1234 --so-pin 12345678
keytool -genseckey -alias stskey -keyalg AES -keysize 256 -storetype PKCS11 -keystore NONE -storepass 1234 \
	-J-Djava.security.properties=stubs/hsm/java.security
