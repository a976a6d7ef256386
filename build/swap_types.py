#!/usr/bin/env python3
"""Swaps resource type ids 0x01 and 0x04 in a linked resource APK and its R sources.

The code names attributes as 0x7f04xxxx and animations as 0x7f01xxxx, while Debian's aapt insists
that attr is type 0x01. So the pins are linked swapped, and this puts them back: in resources.arsc
(type specs, types, type names, every reference and attribute id) and in each binary XML file.
Usage: swap_types.py APK R_SOURCE_DIR
"""
import os, re, struct, sys, zipfile

A, B = 0x01, 0x04


def swap_id(v):
    if v >> 24 == 0x7f and (v >> 16) & 0xff in (A, B):
        return (v & 0xff00ffff) | ((B if (v >> 16) & 0xff == A else A) << 16)
    return v


def fix_word(buf, off):
    struct.pack_into('<I', buf, off, swap_id(struct.unpack_from('<I', buf, off)[0]))


def fix_value(buf, off):  # a Res_value: size u16, res0 u8, dataType u8, data u32
    if buf[off + 3] in (0x01, 0x02, 0x07, 0x08):
        fix_word(buf, off + 4)


def arsc(buf):
    _, hsize, size = struct.unpack_from('<HHI', buf, 0)
    off = hsize
    while off < size:
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0200:
            package(buf, off, chsize, csize)
        off += csize


def package(buf, start, hsize, size):
    type_strings = start + struct.unpack_from('<I', buf, start + 268)[0]
    offsets = type_strings + struct.unpack_from('<H', buf, type_strings + 2)[0]
    a, b = offsets + 4 * (A - 1), offsets + 4 * (B - 1)
    wa, wb = buf[a:a + 4], buf[b:b + 4]
    buf[a:a + 4], buf[b:b + 4] = wb, wa
    off = start + hsize
    while off < start + size:
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, off)
        if ctype in (0x0201, 0x0202):
            t = buf[off + 8]
            buf[off + 8] = B if t == A else A if t == B else t
        if ctype == 0x0201:
            entries(buf, off, chsize)
        off += csize


def entries(buf, off, hsize):
    count, start = struct.unpack_from('<II', buf, off + 12)
    for i in range(count):
        e = struct.unpack_from('<I', buf, off + hsize + 4 * i)[0]
        if e == 0xffffffff:
            continue
        e += off + start
        esize, flags = struct.unpack_from('<HH', buf, e)
        if flags & 0x0001:
            fix_word(buf, e + 8)
            n = struct.unpack_from('<I', buf, e + 12)[0]
            for m in range(e + esize, e + esize + 12 * n, 12):
                fix_word(buf, m)
                fix_value(buf, m + 4)
        else:
            fix_value(buf, e + esize)


def xml(buf):
    _, hsize, size = struct.unpack_from('<HHI', buf, 0)
    off = hsize
    while off < size:
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, off)
        if ctype == 0x0180:
            for w in range(off + chsize, off + csize, 4):
                fix_word(buf, w)
        elif ctype == 0x0102:
            astart, asize, acount = struct.unpack_from('<HHH', buf, off + 24)
            for i in range(acount):
                fix_value(buf, off + 16 + astart + i * asize + 12)
        elif ctype == 0x0104:
            fix_value(buf, off + 20)
        off += csize


def main(apk, rdir):
    with zipfile.ZipFile(apk) as z:
        items = [(i, bytearray(z.read(i))) for i in z.infolist()]
    for info, data in items:
        if info.filename == 'resources.arsc':
            arsc(data)
        elif len(data) > 8 and data[:2] == b'\x03\x00':
            xml(data)
    with zipfile.ZipFile(apk + '.tmp', 'w') as z:
        for info, data in items:
            z.writestr(info, bytes(data))
    os.replace(apk + '.tmp', apk)
    swap = {'0x7f%02x' % A: '0x7f%02x' % B, '0x7f%02x' % B: '0x7f%02x' % A}
    for root, _, files in os.walk(rdir):
        for f in files:
            if f.endswith('.java'):
                p = os.path.join(root, f)
                s = open(p).read()
                open(p, 'w').write(re.sub(r'0x7f0[14]', lambda m: swap[m.group(0)], s))


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
