#!/bin/bash
# Runs Debian's samba (smbd) on 127.0.0.1:445 for the SMB jobs, in the foreground.
# Usage: bash src/test/samba/smbd.sh RUNDIR   (as root; needs the Debian package samba)
# Share "share" = RUNDIR/share, writable; log-in user "user", password "secret" (mapped to root).
# What jcifs 1.3.17 speaks: SMB1 (NT1); log-in by NTLMv2 only (the app sets jcifs.smb.lmCompatibility 3).
set -e
D=$(realpath -m "$1")
mkdir -p "$D"/share "$D"/lock "$D"/state "$D"/cache "$D"/private "$D"/pid "$D"/log
cat > "$D"/smb.conf <<CONF
[global]
  server role = standalone server
  server min protocol = NT1
  ntlm auth = ntlmv2-only
  interfaces = lo
  bind interfaces only = yes
  smb ports = 445
  disable netbios = yes
  load printers = no
  printing = bsd
  printcap name = /dev/null
  username map = $D/users.map
  lock directory = $D/lock
  state directory = $D/state
  cache directory = $D/cache
  private dir = $D/private
  pid directory = $D/pid
  log file = $D/log/%m.log
[share]
  path = $D/share
  read only = no
  guest ok = no
  valid users = root
CONF
echo "root = user" > "$D"/users.map
printf 'secret\nsecret\n' | smbpasswd -c "$D"/smb.conf -s -a root >/dev/null
exec /usr/sbin/smbd -F -s "$D"/smb.conf
