#!/usr/bin/env python3
"""Writes public.xml and ids.xml into the folder given: every resource that the compiled Java code
names (R.<type>.<name>) is pinned to its number in the committed R.java, so that the resources aapt
packs answer to the numbers the code was compiled against. Ids are defined there too."""
import os, re, sys

here = os.path.dirname(os.path.abspath(__file__))
out = sys.argv[1]
roots = sys.argv[2:] or [os.path.join(here, "src", "main", "java"), os.path.join(here, "stubs", "sdk")]
rjava = open(os.path.join(here, "src/main/java/com/aldavan/R.java"), encoding="utf-8").read()
numbers, kind = {}, None
for line in rjava.splitlines():
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        kind = m.group(1)
        continue
    m = re.match(r"\s*public static final int (\w+)=(0x[0-9a-f]+);", line)
    if m and kind not in ("styleable",):
        numbers[(kind, m.group(1))] = m.group(2)

used = set()
for root in roots:
    for d, _, files in os.walk(root):
        for f in files:
            if f.endswith(".java") and f != "R.java":
                text = open(os.path.join(d, f), encoding="utf-8", errors="replace").read()
                used.update(re.findall(r"\bR\.(\w+)\.(\w+)", text))

pins = sorted((k, n) for k, n in used if (k, n) in numbers)
with open(os.path.join(out, "public.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for k, n in pins:
        f.write('  <public type="%s" name="%s" id="%s"/>\n' % (k, n, numbers[(k, n)]))
    f.write("</resources>\n")
with open(os.path.join(out, "ids.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for k, n in pins:
        if k == "id":
            f.write('  <item type="id" name="%s"/>\n' % n)
    f.write("</resources>\n")
