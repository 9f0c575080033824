#!/usr/bin/env bash
# Copy the source roots into one staging folder, leaving out the files named in the exclude
# list (paths relative to a source root, one a line, '#' starts a comment), so that kotlinc and
# javac compile exactly the files that are brought into the build.
#
# usage: stage-sources.sh EXCLUDES OUT_DIR SRC_ROOT [SRC_ROOT ...]
set -euo pipefail
EXCLUDES=$1 OUT=$2
shift 2
rm -rf "$OUT" && mkdir -p "$OUT"
list=$(mktemp)
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$EXCLUDES" | sort -u > "$list"
n=0
for root in "$@"; do
  [ -d "$root" ] || continue
  while IFS= read -r f; do
    rel=${f#"$root"/}
    if ! grep -qxF -- "$rel" "$list"; then
      mkdir -p "$OUT/$(dirname "$rel")"
      cp "$f" "$OUT/$rel"
      n=$((n+1))
    fi
  done < <(find "$root" -type f \( -name '*.java' -o -name '*.kt' \))
done
rm -f "$list"
echo "stage-sources: $n files"
