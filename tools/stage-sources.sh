#!/usr/bin/env bash
# Copy source roots into one staging folder, leaving out the files named in the exclude list
# (paths from the repository root, one a line, '#' starts a comment), so that kotlinc and javac
# compile exactly the files that are brought into the build.
#
# usage: stage-sources.sh REPO_ROOT EXCLUDES OUT_DIR SRC_ROOT [SRC_ROOT ...]   (roots from REPO_ROOT)
set -euo pipefail
REPO=$(cd "$1" && pwd) EXCLUDES=$2 OUT=$3
shift 3
rm -rf "$OUT" && mkdir -p "$OUT"
list=$(mktemp)
sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$EXCLUDES" | sort -u > "$list"
n=0
for root in "$@"; do
  [ -d "$REPO/$root" ] || continue
  while IFS= read -r rel; do
    if ! grep -qxF -- "$root/$rel" "$list"; then
      mkdir -p "$OUT/$(dirname "$rel")"
      cp "$REPO/$root/$rel" "$OUT/$rel"
      n=$((n+1))
    fi
  done < <(cd "$REPO/$root" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's|^\./||')
done
rm -f "$list"
echo "stage-sources: $n files"
