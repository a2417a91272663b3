#!/usr/bin/env bash
# Compile-check for developers: javac over the whole tree into a temp dir; prints the errors of the named files.
cd "$(dirname "$0")/.."
[ -f target/cp.txt ] || { echo "check: the class path is not ready (target/cp.txt); try later"; exit 2; }
out=$(mktemp -d); log=$out.log
find src/main/java stubs/java target/generated-sources/r -name '*.java' 2>/dev/null | grep -v '^stubs/java/standin/' > $out.files
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -proc:none -d "$out" -cp "$(cat target/cp.txt):target/aar-classes" @$out.files > $log 2>&1
n=0
for f in "$@"; do
  f=${f#$PWD/}
  grep -A3 -F "$f:" $log | grep -v '^--$'
  n=$((n + $(grep -F "$f:" $log | grep -c ': error:')))
done
echo "check: $(grep -c ': error:' $log) errors in the whole tree, $n in the named files"
rm -rf "$out" $out.files $log
