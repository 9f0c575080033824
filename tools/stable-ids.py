#!/usr/bin/env python3
"""Writes aapt2's --stable-ids file from the numeric constants in src/main/java/app/res/*.java,
so that R.<type>.<name> equals each id that the code hard-codes.

usage: stable-ids.py RES_JAVA_DIR PACKAGE OUT_FILE
"""
import os
import re
import sys

TYPES = {"ViewIds": "id", "LayoutRes": "layout", "StringIds": "string", "ColorRes": "color",
         "DimenResources": "dimen", "StyleRes": "style", "AnimResources": "anim", "RawRes": "raw",
         "ArrayResources": "array"}
FIELD = re.compile(r"public static int (\w+)\s*=\s*(\d+)\s*;")
ARRAY = re.compile(r"public static int\[\] (\w+)\s*=\s*\{([^}]*)\}", re.S)


def main(res_dir, pkg, out):
    os.makedirs(os.path.dirname(out), exist_ok=True)
    lines = {}
    for cls, rtype in TYPES.items():
        with open(f"{res_dir}/{cls}.java", encoding="utf-8") as f:
            for name, value in FIELD.findall(f.read()):
                lines[f"{rtype}/{name}"] = int(value)
    # styleable arrays: Styleable_attr = index into the array of attr ids
    with open(f"{res_dir}/StyleableRes.java", encoding="utf-8") as f:
        text = f.read()
    for name, body in ARRAY.findall(text):
        ids = [int(v) for v in re.findall(r"\d+", body)]
        for attr, index in FIELD.findall(text):
            if attr.startswith(name + "_") and int(index) < len(ids):
                lines[f"attr/{attr[len(name) + 1:]}"] = ids[int(index)]
    with open(out, "w", encoding="utf-8") as f:
        for key in sorted(lines):
            f.write(f"{pkg}:{key} = 0x{lines[key]:08x}\n")


if __name__ == "__main__":
    main(*sys.argv[1:])
