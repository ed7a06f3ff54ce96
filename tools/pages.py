#!/usr/bin/env python3
"""Writes src/main/resources/mt, the menu page table, in the format MenuScreen.loadPageTable reads:
page count; per page its style (5 when row 0 is a title, else 1) and row count; per row its length, type and the ints from slot 3.
Run from the project root after changing a page; README lists the same rows."""
import struct

T, SOFT_R, BUTTON, TEXT, CHECK, SLIDER = 1, 3, 201, 102, 204, 205
BACK, PUSH, ACTION = 4101, 0x4000, 0x5000

PAGES = {
    0: [(BUTTON, 131072, PUSH + 1, 0), (BUTTON, 131073, PUSH + 3, 0), (BUTTON, 131074, PUSH + 13, 0),
        (BUTTON, 131075, PUSH + 23, 0), (BUTTON, 131076, BACK, 0), (SOFT_R, 2, BACK, 0)],
    1: [(T, 131072), (BUTTON, 131140, PUSH + 2, 0), (BUTTON, 65660, PUSH + 5, 0)],
    2: [(T, 131140), (BUTTON, 131144, ACTION + 15, 0), (BUTTON, 131077, PUSH + 4, 0)],
    3: [(T, 131073), (CHECK, 131083, 0, 1, 1, 0), (TEXT, 131084, 17), (CHECK, 131085, 1, 2, 0, 0),
        (CHECK, 131086, 1, 2, 1, 0), (TEXT, 131087, 17), (SLIDER, 0, 100, 0, 4, 20, 0),
        (TEXT, 131088, 17), (SLIDER, 0, 100, 0, 5, 20, 0)],
    4: [(T, 131100), (TEXT, 131090, 17), (BUTTON, 131089, ACTION + 14, 0)],
    5: [(T, 65660), (BUTTON, 131144, 8, 0), (BUTTON, 131078, PUSH + 6, 0)],
    6: [(T, 131101)] + [(BUTTON, 65538 + i, 2, i + 1) for i in range(7)],
    7: [(BUTTON, 131079, 1, 0), (BUTTON, 131080, PUSH + 2, 0), (BUTTON, 131081, PUSH + 12, 0),
        (BUTTON, 131073, PUSH + 3, 0), (BUTTON, 131082, PUSH + 8, 0), (SOFT_R, 2, 1, 0)],
    8: [(TEXT, 131091, 17), (BUTTON, 131092, 3, 0), (BUTTON, 131093, BACK, 0)],
    12: [(TEXT, 131094, 17), (BUTTON, 131096, 1, 0)],
    13: [(T, 131074)],
    15: [(TEXT, 131095, 17), (BUTTON, 131096, 4, 0)],
    23: [(T, 131075), (TEXT, 131097, 17), (TEXT, 131098, 17), (TEXT, 131099, 17)],
}

out = bytearray([max(PAGES) + 1])
for page in range(max(PAGES) + 1):
    rows = PAGES.get(page, [])
    out += bytes([5 if rows and rows[0][0] == T else 1, len(rows)])
    for row in rows:
        out += bytes([len(row) + 2, row[0]])
        for value in row[1:]:
            out += struct.pack(">i", value)
open("src/main/resources/mt", "wb").write(out)
