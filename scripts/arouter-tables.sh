#!/usr/bin/env bash
# Writes ARouter's route tables. arouter-compiler (ARouter's annotation processor) reads the
# @Route annotations from the compiled app classes, Kotlin and Java alike (kapt cannot run beside
# kotlin-android-extensions), and the tables it generates are compiled into target/classes, where
# router.ARouter.init hands them to ARouter. $1 = the compile class path.
set -euo pipefail
T=target
out=$T/generated-sources/arouter
# the tables of the previous build go first, so that no stale table stays behind
for f in $(find "$out" -name '*.java' 2>/dev/null); do
  rm -f "$T/classes/com/alibaba/android/arouter/routes/$(basename "$f" .java).class"
done
rm -rf "$out"; mkdir -p "$out"
classes=$(cd "$T/classes" && grep -rlF --include='*.class' 'com/alibaba/android/arouter/facade/annotation/Route;' . \
  | grep -v '^\./com/alibaba/' | sed 's#^\./##; s#\.class$##; s#/#.#g' | sort || true)
[ -n "$classes" ] || exit 0
cp="$T/classes:$1"
javac -proc:only -nowarn -processorpath "$(ls "$T"/arouter-compiler/*.jar | tr '\n' ':')$cp" \
  -processor com.alibaba.android.arouter.compiler.processor.RouteProcessor -AAROUTER_MODULE_NAME=epk -cp "$cp" -s "$out" $classes 2>&1 | grep -v '^Note: ' || true
javac -nowarn -proc:none -d "$T/classes" -cp "$cp" $(find "$out" -name '*.java')
