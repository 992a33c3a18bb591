#!/usr/bin/env python3
"""Gives the app's attr resources the type id 0x03 that androidx/cardview/R.java was built with.

aapt 1 always puts attr first (0x7f01xxxx). This swaps the type ids 0x01 and 0x03 of package 0x7f
in the resource APK (resources.arsc and each compiled XML file) and in the generated R classes.
Usage: move-attr-type.py RESOURCE_APK R_SOURCE_DIR
"""
import os
import re
import struct
import sys
import zipfile

SWAP = {0x01: 0x03, 0x03: 0x01}
REFERENCE_TYPES = (0x01, 0x02, 0x07, 0x08)


def moved(res_id):
    if res_id >> 24 == 0x7f and (res_id >> 16) & 0xff in SWAP:
        return (res_id & 0xff00ffff) | SWAP[(res_id >> 16) & 0xff] << 16
    return res_id


def move_u32(buf, at):
    struct.pack_into('<I', buf, at, moved(struct.unpack_from('<I', buf, at)[0]))


def move_value(buf, at):
    """A Res_value at `at`: its data is a resource id when it is a reference or an attribute."""
    if buf[at + 3] in REFERENCE_TYPES:
        move_u32(buf, at + 4)


def chunks(buf, start, end):
    while start < end:
        kind, header_size, size = struct.unpack_from('<HHI', buf, start)
        yield kind, header_size, start, size
        start += size


def move_type_chunk(buf, at, header_size):
    entry_count, entries_start = struct.unpack_from('<II', buf, at + 12)
    for i in range(entry_count):
        offset = struct.unpack_from('<I', buf, at + header_size + 4 * i)[0]
        if offset == 0xffffffff:
            continue
        entry = at + entries_start + offset
        size, flags = struct.unpack_from('<HH', buf, entry)
        if flags & 0x0001:  # a bag: parent, then name/value pairs
            move_u32(buf, entry + 8)
            count = struct.unpack_from('<I', buf, entry + 12)[0]
            for j in range(count):
                item = entry + size + 12 * j
                move_u32(buf, item)
                move_value(buf, item + 4)
        else:
            move_value(buf, entry + size)


def move_table(buf):
    for kind, header_size, at, size in chunks(buf, struct.unpack_from('<H', buf, 2)[0], len(buf)):
        if kind != 0x0200 or struct.unpack_from('<I', buf, at + 8)[0] != 0x7f:
            continue
        type_strings = at + struct.unpack_from('<I', buf, at + 268)[0]
        offsets = type_strings + struct.unpack_from('<H', buf, type_strings + 2)[0]
        first, third = struct.unpack_from('<I', buf, offsets)[0], struct.unpack_from('<I', buf, offsets + 8)[0]
        struct.pack_into('<I', buf, offsets, third)
        struct.pack_into('<I', buf, offsets + 8, first)
        for child, child_header, child_at, _ in chunks(buf, at + header_size, at + size):
            if child in (0x0201, 0x0202):
                buf[child_at + 8] = SWAP.get(buf[child_at + 8], buf[child_at + 8])
            if child == 0x0201:
                move_type_chunk(buf, child_at, child_header)


def move_xml(buf):
    for kind, header_size, at, size in chunks(buf, struct.unpack_from('<H', buf, 2)[0], len(buf)):
        if kind == 0x0180:
            for i in range(at + header_size, at + size, 4):
                move_u32(buf, i)
        elif kind == 0x0102:
            ext = at + header_size
            start, attr_size, count = struct.unpack_from('<HHH', buf, ext + 8)
            for i in range(count):
                move_value(buf, ext + start + attr_size * i + 12)
        elif kind == 0x0104:
            move_value(buf, at + header_size + 4)


def main(apk, r_dir):
    with zipfile.ZipFile(apk) as source:
        entries = [(info, bytearray(source.read(info))) for info in source.infolist()]
    for info, data in entries:
        if info.filename == 'resources.arsc':
            move_table(data)
        elif info.filename.endswith('.xml') and data[:2] == b'\x03\x00':
            move_xml(data)
    with zipfile.ZipFile(apk, 'w') as target:
        for info, data in entries:
            target.writestr(info, bytes(data))
    literal = re.compile(r'0x7f0([13])([0-9a-f]{4})')
    for folder, _, files in os.walk(r_dir):
        for name in files:
            path = os.path.join(folder, name)
            with open(path) as f:
                text = f.read()
            with open(path, 'w') as f:
                f.write(literal.sub(lambda m: '0x7f0%s%s' % ('3' if m.group(1) == '1' else '1', m.group(2)), text))


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
