#!/usr/bin/env python3
"""Writes the blank placeholder art and sounds into src/main/resources: flat PNGs of the sizes
the code draws, ani.bin (45 PNGs at the offsets and lengths of Canvas102.spriteTable, each behind
a 4-byte header) and five silent MIDI files. Run from the project folder: python3 placeholders.py"""
import re, struct, zlib

OUT = 'src/main/resources/'

def chunk(kind, data):
    return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))

def png(w, h, rgba, length=None):
    head = b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
    body = chunk(b'IDAT', zlib.compress((b'\0' + bytes(rgba) * w) * h, 9)) + chunk(b'IEND', b'')
    if length is None:
        return head + body
    pad = length - len(head) - len(body) - 12 - 8  # a tEXt chunk fills the entry to its length
    return head + chunk(b'tEXt', b'Comment\0' + b' ' * pad) + body

images = {
    'CompanyLogo.png': (120, 60, (40, 60, 120, 255)), 'main.png': (176, 139, (120, 20, 20, 255)),
    'ozura.png': (60, 10, (90, 90, 90, 255)), 'loadingimage.png': (150, 60, (60, 60, 100, 255)),
    'loading.png': (150, 14, (0, 0, 0, 0)), 'SmallChars.i': (110, 66, (230, 230, 230, 255)),
    'MediumChars.i': (90, 54, (230, 200, 60, 255)), 'LargeChars.i': (180, 78, (250, 250, 250, 255)),
    'side.png': (19, 10, (200, 200, 200, 255)), 'lrud.png': (9, 9, (240, 240, 240, 255)),
    'selectcharbgbottom.png': (88, 64, (70, 30, 30, 255)), 'selectcharbgtop.png': (88, 44, (100, 40, 40, 255)),
    'interface2.png': (84, 86, (50, 50, 80, 255)), 'lifebar.png': (88, 49, (40, 40, 40, 255)),
    'stage.png': (125, 170, (60, 90, 60, 255)), 'flag.png': (19, 95, (200, 160, 40, 255)),
    'effect.png': (165, 54, (255, 220, 0, 255)),
}
for i in range(5):
    images['potrait%d.png' % i] = (74, 28, (60 + 40 * i, 120, 200 - 30 * i, 255))
for name, (w, h, rgba) in images.items():
    open(OUT + name, 'wb').write(png(w, h, rgba))

src = open('src/main/java/Canvas102.java').read()
table = [int(n) for n in re.search(r'spriteTable\[\] = \{([^}]*)\}', src).group(1).replace('\n', ' ').split(',')]
pairs = list(zip(table[::2], table[1::2]))
ani = bytearray(max(o + 4 + n for o, n in pairs))
for k, (offset, length) in enumerate(pairs):
    character = k % 5
    data = png(100, 300, (80 + 40 * character, 200 - 30 * character, 90 + 25 * character, 255), length)
    ani[offset + 4:offset + 4 + length] = data
open(OUT + 'ani.bin', 'wb').write(ani)

# a format 0 MIDI file with one track: a tempo, then the end of the track two beats later
track = b'\x00\xff\x51\x03\x07\xa1\x20' + b'\x81\x40\xff\x2f\x00'
midi = b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96) + b'MTrk' + struct.pack('>I', len(track)) + track
for i in range(5):
    open(OUT + 'sound%d.mid' % i, 'wb').write(midi)
