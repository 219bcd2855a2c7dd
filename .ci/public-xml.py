#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: each resource that src/main/res ships, pinned to the id
that src/main/java/com/dralatec/xunhe/client/R.java gives it, and values/ids.xml: each id that a
layout or the code uses (aapt pins only ids that values declare). Run from the project's root after
adding or removing a resource."""
import os, re

R = open('src/main/java/com/dralatec/xunhe/client/R.java', encoding='utf-8').read()
ids = {}
for block in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', R, re.S):
    for name, value in re.findall(r'int (\w+) = (0x7f[0-9a-f]{6});', block.group(2)):
        ids[(block.group(1), name)] = value

shipped = {}
res = 'src/main/res'
for folder in os.listdir(res):
    kind = folder.split('-')[0]
    for f in os.listdir(os.path.join(res, folder)):
        path = os.path.join(res, folder, f)
        if kind != 'values':
            shipped[(kind, f.split('.')[0])] = f.split('.')[0]
        if f.endswith('.xml') and f not in ('public.xml', 'ids.xml'):
            text = open(path, encoding='utf-8').read()
            for name in re.findall(r'@\+id/(\w+)', text):
                shipped[('id', name)] = name
            if kind == 'values':
                for tag, name in re.findall(r'<(string|color|dimen|style|attr|item type="id"|string-array|integer|bool)\s+name="([\w.]+)"', text):
                    t = 'id' if tag.startswith('item') else 'array' if tag == 'string-array' else tag
                    shipped[(t, name.replace('.', '_'))] = name
                for name in re.findall(r'<declare-styleable[^>]*>(.*?)</declare-styleable>', text, re.S):
                    for attr in re.findall(r'<attr\s+name="(\w+)"', name):
                        shipped[('attr', attr)] = attr

used = set()
for top in ('src/main/java', 'stubs/java'):
    for folder, _, files in os.walk(top):
        for f in files:
            if f.endswith('.java') and f != 'R.java':
                used.update(re.findall(r'R\.id\.(\w+)', open(os.path.join(folder, f), encoding='utf-8').read()))
used.update(name for kind, name in shipped if kind == 'id')
used &= {name for kind, name in ids if kind == 'id'}
open(os.path.join(res, 'values', 'ids.xml'), 'w', encoding='utf-8').write(
    '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
    + ''.join('    <item type="id" name="%s"/>\n' % name for name in sorted(used)) + '</resources>\n')
shipped.update((('id', name), name) for name in used)

lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
for (kind, name), value in sorted(ids.items(), key=lambda e: e[1]):
    if (kind, name) in shipped:
        lines.append('    <public type="%s" name="%s" id="%s"/>' % (kind, shipped[(kind, name)], value))
lines.append('</resources>')
open(os.path.join(res, 'values', 'public.xml'), 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
