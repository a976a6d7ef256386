#!/usr/bin/env python3
"""Staged build helper: compiles, and leaves out by name (pom.xml's left.out) each first-commit file that
fails, until the rest compiles. With --retry, first takes every left-out file back in. Run from the root."""
import re, subprocess, sys

POM = 'pom.xml'
LIST = re.compile(r'(<left.out>\n)(.*?)(\s*</left.out>)', re.S)
KEEP = {'com/brilatia/aegoo/R$id.java'}


def read():
    p = open(POM).read()
    return p, LIST.search(p).group(2).split()


def write(p, files):
    body = ''.join(f'      {f}\n' for f in sorted(set(files)))
    open(POM, 'w').write(LIST.sub(lambda m: m.group(1) + body.rstrip('\n') + m.group(3), p))


def failing(log):
    return set(re.findall(r'\[ERROR\] (?:file://)?\S*?/(?:target/src|src/main/java)/(\S+?\.(?:java|kt))[:\[]', log))


if '--retry' in sys.argv:
    p, files = read()
    write(p, [f for f in files if f in KEEP])
while True:
    r = subprocess.run(['mvn', '-q', '-B', 'compile'], capture_output=True, text=True)
    log = r.stdout + r.stderr
    p, files = read()
    if r.returncode == 0:
        print(f'compiles; left out: {len(files)}', flush=True)
        break
    bad = failing(log) - KEEP
    if not bad:
        print(log[-3000:]); sys.exit(1)
    print(f'leaving out {len(bad)}: ' + ' '.join(sorted(bad))[:300], flush=True)
    write(p, files + list(bad))
