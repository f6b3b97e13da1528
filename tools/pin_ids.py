#!/usr/bin/env python3
"""Writes res/values/public.xml (and ids.xml for the pinned ids): every resource that src/main/res holds
and that the older R.java and R.2-R.5.java in src/main/java name keeps the id that those files give it.
Run from the project's root after adding resources:  python3 tools/pin_ids.py"""
import glob, os, re

JAVA = 'src/main/java/com/evlario/activity/'
RES = 'src/main/res/'

given = {}
for f in ['R.java', 'R.2.java', 'R.3.java', 'R.4.java', 'R.5.java']:
    kind = None
    for line in open(JAVA + f, encoding='utf-8', errors='replace'):
        m = re.search(r'class (\w+)\s*\{', line)
        if m and m.group(1) != 'R':
            kind = m.group(1)
        m = re.search(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+)', line)
        if m and kind:
            given[(kind, m.group(1))] = m.group(2).lower()

held = set()
for path in glob.glob(RES + '*/*'):
    folder = os.path.basename(os.path.dirname(path)).split('-')[0]
    name = os.path.basename(path).split('.')[0]
    if folder != 'values':
        held.add((folder, name))
    if path.endswith('.xml'):
        text = open(path, encoding='utf-8').read()
        held.update(('id', n) for n in re.findall(r'@\+id/(\w+)', text))
        if folder == 'values' and not path.endswith(('public.xml', 'ids.xml')):
            for kind, n in re.findall(r'<(\w+)[^>]*\bname="(\w+)"', text):
                if kind == 'item':
                    continue
                held.add(({'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}.get(kind, kind), n))

pinned = sorted((k, n, v) for (k, n), v in given.items() if (k, n) in held)
with open(RES + 'values/public.xml', 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Made by tools/pin_ids.py: ids that the older R files in src/main/java give. -->\n<resources>\n')
    for k, n, v in pinned:
        out.write('    <public type="%s" name="%s" id="%s" />\n' % (k, n, v))
    out.write('</resources>\n')
with open(RES + 'values/ids.xml', 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- Made by tools/pin_ids.py: the pinned ids. -->\n<resources>\n')
    for k, n, v in pinned:
        if k == 'id':
            out.write('    <item type="id" name="%s" />\n' % n)
    out.write('</resources>\n')
print('%d pinned' % len(pinned))
