#!/usr/bin/env python3
"""Run by build-res.sh after aapt. Debian's aapt (v1) always makes attr the package's first type
(0x7f01....), but src/main/java/androidx/recyclerview/R.java is committed with attr ids 0x7f03....
This swaps the type ids 0x01 and 0x03 of package 0x7f everywhere aapt wrote them: in resources.arsc
(type chunks, the type-name pool, every reference and bag key), in every compiled XML file of the
.ap_ (resource maps and attribute values), and in the generated R.java files.
usage: swap-type-ids.py RESOURCES.ap_ GENERATED_R_DIR"""
import os
import re
import struct
import sys
import zipfile

A, B = 0x01, 0x03
REFERENCE_TYPES = {0x01, 0x02, 0x07, 0x08}  # reference, attribute, dynamic reference, dynamic attribute


def swap_id(rid):
    if rid >> 24 != 0x7F:
        return rid
    t = (rid >> 16) & 0xFF
    if t == A:
        t = B
    elif t == B:
        t = A
    else:
        return rid
    return (rid & 0xFF00FFFF) | (t << 16)


def fix_ref(buf, off):
    struct.pack_into('<I', buf, off, swap_id(struct.unpack_from('<I', buf, off)[0]))


def fix_value(buf, off):  # Res_value: size(2) res0(1) dataType(1) data(4)
    if buf[off + 3] in REFERENCE_TYPES:
        fix_ref(buf, off + 4)


def chunk(buf, off):
    return struct.unpack_from('<HHI', buf, off)  # type, headerSize, size


def fix_type_pool(buf, off):  # swap the names of type index 0 and 2
    _, header, _ = chunk(buf, off)
    count = struct.unpack_from('<I', buf, off + 8)[0]
    if count > 2:
        index = off + header
        first, third = struct.unpack_from('<I', buf, index)[0], struct.unpack_from('<I', buf, index + 8)[0]
        struct.pack_into('<I', buf, index, third)
        struct.pack_into('<I', buf, index + 8, first)


def fix_type(buf, off, header):
    buf[off + 8] = swap_id(0x7F000000 | buf[off + 8] << 16) >> 16 & 0xFF
    entry_count, entries_start = struct.unpack_from('<II', buf, off + 12)
    for i in range(entry_count):
        rel = struct.unpack_from('<I', buf, off + header + 4 * i)[0]
        if rel == 0xFFFFFFFF:
            continue
        e = off + entries_start + rel
        size, flags = struct.unpack_from('<HH', buf, e)
        if flags & 0x0001:  # complex: parent(4) count(4), then count x (name(4) Res_value(8))
            fix_ref(buf, e + 8)
            count = struct.unpack_from('<I', buf, e + 12)[0]
            for m in range(count):
                fix_ref(buf, e + size + 12 * m)
                fix_value(buf, e + size + 12 * m + 4)
        else:
            fix_value(buf, e + size)


def fix_arsc(data):
    buf = bytearray(data)
    _, header, size = chunk(buf, 0)
    off = header
    while off < size:
        ctype, cheader, csize = chunk(buf, off)
        if ctype == 0x0200 and struct.unpack_from('<I', buf, off + 8)[0] == 0x7F:
            type_strings = struct.unpack_from('<I', buf, off + 268)[0]
            fix_type_pool(buf, off + type_strings)
            sub = off + cheader
            while sub < off + csize:
                stype, sheader, ssize = chunk(buf, sub)
                if stype == 0x0202:  # type spec
                    buf[sub + 8] = swap_id(0x7F000000 | buf[sub + 8] << 16) >> 16 & 0xFF
                elif stype == 0x0201:  # type
                    fix_type(buf, sub, sheader)
                sub += ssize
        off += csize
    return bytes(buf)


def fix_xml(data):
    buf = bytearray(data)
    _, header, size = chunk(buf, 0)
    off = header
    while off < size:
        ctype, cheader, csize = chunk(buf, off)
        if ctype == 0x0180:  # resource map
            for p in range(off + cheader, off + csize, 4):
                fix_ref(buf, p)
        elif ctype == 0x0102:  # start element
            ext = off + cheader
            start, attr_size, count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(count):
                fix_value(buf, ext + start + attr_size * i + 12)
        elif ctype == 0x0104:  # CDATA
            fix_value(buf, off + cheader + 4)
        off += csize
    return bytes(buf)


def main(apk, r_dir):
    with zipfile.ZipFile(apk) as z:
        entries = [(i, z.read(i.filename)) for i in z.infolist()]
    with zipfile.ZipFile(apk + '.tmp', 'w') as out:
        for info, data in entries:
            if info.filename == 'resources.arsc':
                data = fix_arsc(data)
            elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
                data = fix_xml(data)
            out.writestr(info, data)
    os.replace(apk + '.tmp', apk)
    swap = {'%02x' % A: '%02x' % B, '%02x' % B: '%02x' % A}
    for root, _, files in os.walk(r_dir):
        for name in files:
            if name == 'R.java':
                path = os.path.join(root, name)
                with open(path) as f:
                    text = f.read()
                text = re.sub(r'0x7f(0[13])([0-9a-f]{4})', lambda m: '0x7f' + swap[m.group(1)] + m.group(2), text)
                with open(path, 'w') as f:
                    f.write(text)


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
