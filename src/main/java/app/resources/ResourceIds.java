/*
 * Holds two kinds of public static data and no methods: int fields with values from 0 to 74, and
 * int arrays of ids, each written in strictly ascending order with no id repeated inside one
 * array. A caller reads one id by applying an int field as a position to one of the arrays, so a
 * field's value means something only together with the array it is applied to, and it must be
 * below that array's length or the read throws ArrayIndexOutOfBoundsException. None of the fields
 * is final, so any code can reassign a field or overwrite an array element, and every later reader
 * sees the change. The class is abstract and every member is static, so it is used through its
 * name and not through instances.
 */
package app.resources;

/**
 * Attribute id arrays for styled views, and the int indices used to read
 * single attributes from them.
 */
public abstract class ResourceIds {

    /**
     * Because these slot fields are static but not final, none of them is a compile-time constant.
     * Other classes read the current value at run time rather than a copy fixed when they were
     * compiled, and the fields cannot serve as switch case labels. Index 0 is valid for any
     * non-empty array, but a larger value is valid only for arrays longer than it.
     */
    public static int slotA = 10;
    /**
     * Across the groups from A to Z, the field ending in 0 rises from group to group (A0 = 1, B0 =
     * 3, C0 = 4, up to Z0 = 27). The field ending in 6 rises by one from A6 = 31 to Z6 = 56. Each
     * value is written out literally, so adding or removing a field renumbers nothing else.
     */
    public static int slotA0 = 1;
    public static int slotA2 = 23;
    public static int slotA4 = 1;
    public static int slotA6 = 31;
    public static int slotB = 11;
    public static int slotB0 = 3;
    /**
     * Several fields hold the same value, such as slotB1 and slotB3, both 0. That alone is no
     * clash, because a value picks a position only within whichever array it is used on.
     */
    public static int slotB1 = 0;
    public static int slotB3 = 0;
    public static int slotB4 = 2;
    public static int slotB6 = 32;
    public static int slotC = 12;
    public static int slotC0 = 4;
    public static int slotC1 = 1;
    public static int slotC2 = 0;
    public static int slotC3 = 1;
    public static int slotC4 = 3;
    public static int slotC5 = 0;
    public static int slotC6 = 33;
    public static int slotD = 13;
    public static int slotD0 = 5;
    public static int slotD2 = 1;
    public static int slotD4 = 4;
    public static int slotD5 = 1;
    public static int slotD6 = 34;
    public static int slotE = 14;
    public static int slotE0 = 6;
    public static int slotE2 = 2;
    public static int slotE3 = 0;
    public static int slotE4 = 5;
    public static int slotE5 = 2;
    public static int slotE6 = 35;
    public static int slotF = 15;
    public static int slotF0 = 7;
    public static int slotF1 = 0;
    public static int slotF2 = 3;
    public static int slotF3 = 1;
    public static int slotF4 = 6;
    public static int slotF5 = 3;
    public static int slotF6 = 36;
    public static int slotG = 16;
    public static int slotG0 = 8;
    public static int slotG2 = 4;
    public static int slotG4 = 7;
    public static int slotG5 = 4;
    public static int slotG6 = 37;
    public static int slotH = 17;
    public static int slotH0 = 9;
    public static int slotH2 = 5;
    public static int slotH3 = 0;
    public static int slotH4 = 8;
    public static int slotH5 = 5;
    public static int slotH6 = 38;
    public static int slotI = 18;
    public static int slotI0 = 10;
    public static int slotI3 = 1;
    public static int slotI4 = 9;
    public static int slotI5 = 6;
    public static int slotI6 = 39;
    public static int slotJ = 19;
    public static int slotJ0 = 11;
    public static int slotJ1 = 0;
    public static int slotJ2 = 0;
    public static int slotJ4 = 10;
    public static int slotJ5 = 7;
    public static int slotJ6 = 40;
    public static int slotK = 20;
    public static int slotK0 = 12;
    public static int slotK1 = 1;
    public static int slotK2 = 2;
    public static int slotK3 = 0;
    public static int slotK4 = 11;
    public static int slotK5 = 8;
    public static int slotK6 = 41;
    public static int slotL = 21;
    public static int slotL0 = 13;
    public static int slotL1 = 2;
    public static int slotL2 = 4;
    public static int slotL3 = 1;
    public static int slotL4 = 12;
    public static int slotL5 = 9;
    /**
     * An index of 42 or more, such as slotL6 = 42 or slotLa7 = 57, is in range only for attrIdsU5,
     * which has 75 entries. The next longest array, attrIdsY0, has 42, so its last valid index is
     * 41.
     */
    public static int slotL6 = 42;
    public static int slotM = 22;
    public static int slotM0 = 14;
    public static int slotM2 = 7;
    public static int slotM3 = 2;
    public static int slotM4 = 13;
    public static int slotM6 = 43;
    public static int slotN = 23;
    public static int slotN0 = 15;
    public static int slotN3 = 3;
    public static int slotN4 = 14;
    public static int slotN5 = 0;
    public static int slotN6 = 44;
    public static int slotO = 24;
    public static int slotO0 = 16;
    public static int slotO2 = 1;
    public static int slotO3 = 4;
    public static int slotO4 = 15;
    public static int slotO6 = 45;
    public static int slotP = 25;
    public static int slotP0 = 17;
    public static int slotP2 = 2;
    public static int slotP3 = 5;
    public static int slotP4 = 16;
    public static int slotP5 = 0;
    public static int slotP6 = 46;
    public static int slotQ = 26;
    public static int slotQ0 = 18;
    public static int slotQ1 = 0;
    public static int slotQ2 = 3;
    public static int slotQ3 = 6;
    public static int slotQ4 = 17;
    public static int slotQ6 = 47;
    public static int slotR = 27;
    public static int slotR0 = 19;
    public static int slotR1 = 1;
    public static int slotR2 = 4;
    public static int slotR4 = 18;
    public static int slotR6 = 48;
    public static int slotS0 = 20;
    public static int slotS1 = 2;
    public static int slotS2 = 5;
    public static int slotS3 = 0;
    public static int slotS4 = 19;
    public static int slotS6 = 49;
    public static int slotT0 = 21;
    public static int slotT1 = 3;
    public static int slotT2 = 7;
    public static int slotT3 = 1;
    public static int slotT4 = 20;
    public static int slotT5 = 0;
    public static int slotT6 = 50;
    public static int slotU0 = 22;
    public static int slotU2 = 8;
    public static int slotU3 = 2;
    public static int slotU4 = 21;
    public static int slotU6 = 51;
    /**
     * The plain-letter fields run from 10 at slotA to 27 at slotR. Here the run restarts at 0, and
     * later groups restart again (slotLm = 0, slotLq = 0), so a field's value cannot be inferred
     * from its neighbour's.
     */
    public static int slotV = 0;
    public static int slotV0 = 23;
    public static int slotV2 = 9;
    public static int slotV3 = 3;
    public static int slotV4 = 22;
    public static int slotV5 = 0;
    public static int slotV6 = 52;
    public static int slotW = 2;
    public static int slotW0 = 24;
    public static int slotW1 = 0;
    public static int slotW2 = 10;
    public static int slotW3 = 4;
    public static int slotW4 = 23;
    public static int slotW5 = 1;
    public static int slotW6 = 53;
    public static int slotX0 = 25;
    public static int slotX1 = 1;
    public static int slotX5 = 2;
    public static int slotX6 = 54;
    public static int slotY = 0;
    public static int slotY0 = 26;
    public static int slotY1 = 2;
    public static int slotY2 = 0;
    public static int slotY3 = 0;
    public static int slotY5 = 3;
    public static int slotY6 = 55;
    public static int slotZ = 1;
    public static int slotZ0 = 27;
    public static int slotZ1 = 3;
    public static int slotZ2 = 1;
    public static int slotZ3 = 1;
    public static int slotZ5 = 4;
    public static int slotZ6 = 56;
    public static int slotLa0 = 2;
    /**
     * The L groups' 1-suffixed fields carry on from the 0-suffixed run of the single-letter
     * groups. Z0 is 27, then slotLa1 is 28, up to slotLj1 = 37, after which slotLk1 skips to 39.
     */
    public static int slotLa1 = 28;
    public static int slotLa2 = 4;
    public static int slotLa3 = 2;
    public static int slotLa4 = 2;
    public static int slotLa5 = 0;
    public static int slotLa6 = 5;
    /**
     * The 7-suffixed run carries on from Z6 = 56, starting at 57 here, and jumps from 62 at
     * slotLf7 to 65 at slotLg7. Every value in this run from 57 to 74 lies past the end of every
     * array except attrIdsU5.
     */
    public static int slotLa7 = 57;
    public static int slotLb = 0;
    public static int slotLb0 = 3;
    public static int slotLb1 = 29;
    public static int slotLb2 = 5;
    public static int slotLb3 = 3;
    public static int slotLb6 = 6;
    public static int slotLb7 = 58;
    public static int slotLc = 1;
    public static int slotLc0 = 4;
    public static int slotLc1 = 30;
    public static int slotLc2 = 6;
    public static int slotLc3 = 4;
    public static int slotLc4 = 0;
    public static int slotLc6 = 7;
    public static int slotLc7 = 59;
    public static int slotLd = 2;
    public static int slotLd0 = 5;
    public static int slotLd1 = 31;
    public static int slotLd3 = 5;
    public static int slotLd4 = 1;
    public static int slotLd6 = 8;
    public static int slotLd7 = 60;
    public static int slotLe = 3;
    public static int slotLe0 = 6;
    public static int slotLe1 = 32;
    public static int slotLe2 = 0;
    public static int slotLe3 = 6;
    public static int slotLe4 = 2;
    public static int slotLe5 = 0;
    public static int slotLe6 = 9;
    public static int slotLe7 = 61;
    public static int slotLf = 4;
    public static int slotLf0 = 7;
    public static int slotLf1 = 33;
    public static int slotLf2 = 1;
    public static int slotLf3 = 7;
    public static int slotLf6 = 10;
    public static int slotLf7 = 62;
    public static int slotLg = 5;
    public static int slotLg0 = 8;
    public static int slotLg1 = 34;
    public static int slotLg2 = 2;
    public static int slotLg3 = 8;
    public static int slotLg4 = 0;
    public static int slotLg6 = 11;
    public static int slotLg7 = 65;
    public static int slotLh = 6;
    public static int slotLh0 = 9;
    public static int slotLh1 = 35;
    public static int slotLh2 = 3;
    public static int slotLh3 = 9;
    public static int slotLh4 = 1;
    public static int slotLh6 = 12;
    public static int slotLh7 = 66;
    public static int slotLi = 7;
    public static int slotLi0 = 10;
    public static int slotLi1 = 36;
    public static int slotLi2 = 4;
    public static int slotLi4 = 2;
    public static int slotLi5 = 0;
    public static int slotLi6 = 13;
    public static int slotLi7 = 67;
    public static int slotLj = 8;
    public static int slotLj0 = 11;
    public static int slotLj1 = 37;
    public static int slotLj2 = 5;
    public static int slotLj4 = 3;
    public static int slotLj5 = 1;
    public static int slotLj6 = 14;
    public static int slotLj7 = 68;
    public static int slotLk0 = 12;
    public static int slotLk1 = 39;
    public static int slotLk2 = 6;
    public static int slotLk3 = 0;
    public static int slotLk4 = 4;
    public static int slotLk5 = 2;
    public static int slotLk6 = 15;
    public static int slotLk7 = 69;
    public static int slotLl0 = 13;
    public static int slotLl1 = 40;
    public static int slotLl2 = 7;
    public static int slotLl3 = 1;
    public static int slotLl5 = 3;
    public static int slotLl6 = 16;
    public static int slotLl7 = 70;
    public static int slotLm = 0;
    public static int slotLm0 = 14;
    public static int slotLm1 = 41;
    public static int slotLm2 = 8;
    public static int slotLm3 = 2;
    public static int slotLm4 = 0;
    public static int slotLm5 = 4;
    public static int slotLm6 = 17;
    public static int slotLm7 = 71;
    public static int slotLn = 1;
    public static int slotLn0 = 15;
    public static int slotLn2 = 9;
    public static int slotLn3 = 3;
    public static int slotLn4 = 1;
    public static int slotLn5 = 5;
    public static int slotLn6 = 18;
    public static int slotLn7 = 72;
    public static int slotLo = 2;
    public static int slotLo0 = 16;
    public static int slotLo2 = 10;
    public static int slotLo3 = 4;
    public static int slotLo4 = 2;
    public static int slotLo5 = 6;
    public static int slotLo6 = 19;
    public static int slotLo7 = 73;
    public static int slotLp0 = 17;
    public static int slotLp2 = 11;
    public static int slotLp3 = 6;
    public static int slotLp4 = 3;
    public static int slotLp5 = 7;
    public static int slotLp6 = 20;
    public static int slotLp7 = 74;
    public static int slotLq = 0;
    public static int slotLq0 = 18;
    public static int slotLq1 = 0;
    public static int slotLq2 = 12;
    public static int slotLq3 = 7;
    public static int slotLq4 = 4;
    public static int slotLq5 = 8;
    public static int slotLq6 = 21;
    public static int slotLr = 1;
    public static int slotLr0 = 19;
    public static int slotLr1 = 1;
    public static int slotLr2 = 13;
    public static int slotLr3 = 8;
    public static int slotLr4 = 5;
    public static int slotLr5 = 9;
    public static int slotLr6 = 22;
    /**
     * The 7-suffixed run restarts at this field: slotLp7 is 74, but slotLr7 is 0, slotLs7 is 1 and
     * slotLt7 is 2, so each value must be read as written.
     */
    public static int slotLr7 = 0;
    public static int slotLs = 2;
    public static int slotLs0 = 20;
    public static int slotLs2 = 14;
    public static int slotLs3 = 9;
    public static int slotLs4 = 6;
    public static int slotLs6 = 23;
    public static int slotLs7 = 1;
    public static int slotLt = 3;
    public static int slotLt0 = 21;
    public static int slotLt1 = 0;
    public static int slotLt2 = 15;
    public static int slotLt3 = 10;
    public static int slotLt4 = 7;
    public static int slotLt6 = 24;
    public static int slotLt7 = 2;
    public static int slotLu = 4;
    public static int slotLu0 = 22;
    public static int slotLu1 = 1;
    public static int slotLu2 = 16;
    public static int slotLu4 = 8;
    public static int slotLu5 = 2;
    public static int slotLu6 = 25;
    public static int slotLv = 5;
    public static int slotLv0 = 24;
    public static int slotLv1 = 2;
    public static int slotLv2 = 17;
    public static int slotLv4 = 9;
    public static int slotLv5 = 3;
    public static int slotLv6 = 26;
    public static int slotLw = 6;
    public static int slotLw2 = 18;
    public static int slotLw3 = 0;
    public static int slotLw4 = 10;
    public static int slotLw5 = 4;
    public static int slotLw6 = 27;
    public static int slotLx = 7;
    /**
     * slotLx0 and slotLz0 are 0, unlike the 0-suffixed fields of the earlier L groups, which count
     * up from 2 at slotLa0 to 24 at slotLv0.
     */
    public static int slotLx0 = 0;
    public static int slotLx2 = 19;
    public static int slotLx3 = 1;
    public static int slotLx4 = 11;
    public static int slotLx5 = 5;
    public static int slotLx6 = 28;
    public static int slotLy = 8;
    public static int slotLy2 = 21;
    public static int slotLy3 = 2;
    public static int slotLy5 = 6;
    public static int slotLy6 = 29;
    public static int slotLz = 9;
    public static int slotLz0 = 0;
    public static int slotLz2 = 22;
    public static int slotLz3 = 3;
    public static int slotLz4 = 0;
    public static int slotLz6 = 30;
    /**
     * Readers find an id by position, so inserting, removing or reordering an id moves every later
     * entry and silently changes what each index at or past that point reads. For example, index 3
     * here reads 2130969055 now, but after one insertion before it, index 3 would read 16844096.
     * Every literal fits in an int, since the largest is below Integer.MAX_VALUE. The arrays are
     * built once during class initialization, and since they are not final, a reference can be
     * replaced.
     */
    public static int[] attrIdsA = new int[]{16842964, 16843919, 16844096, 2130969055, 2130969085, 2130969398, 2130969399, 2130969400, 2130969812};
    /**
     * Four entries, so valid indices are 0 to 3.
     */
    public static int[] attrIdsK = new int[]{2130969803, 2130969804, 2130969808, 2130969809};
    /**
     * Three entries, so index 3 or above throws ArrayIndexOutOfBoundsException.
     */
    public static int[] attrIdsL = new int[]{2130969394, 2130969395, 2130969396};
    /**
     * Spread over three source lines but a single array of 28 entries, so valid indices are 0 to
     * 27.
     */
    public static int[] attrIdsP = new int[]{2130968643, 2130968661, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968679, 2130968680,
            2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130969235, 2130969236, 2130969322, 2130969490,
            2130969494, 2130969577, 2130969579, 2130970063, 2130970064};
    public static int[] attrIdsS = new int[]{16843065, 2130969218, 2130969261, 2130969264, 2130969269, 2130969504, 2130969742, 2130969744, 2130970022, 2130970025,
            2130970042, 2130970075, 2130970081, 2130970083, 2130970084, 2130970085};
    /**
     * The same id can sit at different positions in different arrays: 2130969055 is at index 2
     * here but at index 3 in attrIdsA. An index chosen for one array therefore cannot be reused on
     * another.
     */
    public static int[] attrIdsT = new int[]{2130968621, 2130968670, 2130969055, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125,
            2130969222, 2130969500, 2130969569, 2130969592, 2130969594, 2130969595, 2130969667};
    /**
     * The last two ids, 2130969718 and 2130969729, recur in many of the arrays below, each time at
     * its own position.
     */
    public static int[] attrIdsU = new int[]{16843072, 2130968923, 2130969284, 2130969718, 2130969729};
    /**
     * 25 entries. The first five, indices 0 to 4, are identical to the first five of attrIdsT5.
     * The two arrays first differ at index 5, with 2130968699 here and 2130968969 there.
     */
    public static int[] attrIdsX = new int[]{16843039, 16843040, 16843840, 2130968670, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968705,
            2130968706, 2130968707, 2130968708, 2130969195, 2130969427, 2130969428, 2130969429, 2130969592, 2130969594, 2130969595, 2130969599, 2130969718, 2130969729, 2130969741};
    /**
     * Eleven consecutive values, each one greater than the last, so index i reads 2130968759 plus
     * i for i from 0 to 10.
     */
    public static int[] attrIdsW0 = new int[]{2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769};
    /**
     * 42 entries over three source lines, the second longest array; valid indices are 0 to 41.
     */
    public static int[] attrIdsY0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968779, 2130968780, 2130968784, 2130968785, 2130968788, 2130968789,
            2130968790, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130968803, 2130968804, 2130968805, 2130968807, 2130968822, 2130968823,
            2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130969073, 2130969219, 2130969239, 2130969244, 2130969677, 2130969718, 2130969729, 2130969747, 2130969937, 2130969952};
    /**
     * Shares 2130969773 with attrIdsI2, where it sits at index 7 rather than 6 as here. A shared
     * id stays tied to each array's own positions.
     */
    public static int[] attrIdsN1 = new int[]{2130968778, 2130968799, 2130968800, 2130968801, 2130969715, 2130969772, 2130969773};
    public static int[] attrIdsO1 = new int[]{2130969260, 2130969263, 2130969265, 2130969267, 2130969268};
    public static int[] attrIdsP1 = new int[]{2130968818, 2130968821};
    /**
     * 2130969461 sits at index 1 here and is the only entry of attrIdsZ4, where it is index 0.
     */
    public static int[] attrIdsS1 = new int[]{2130968819, 2130969461, 2130969716};
    /**
     * 33 entries; valid indices are 0 to 32.
     */
    public static int[] attrIdsW1 = new int[]{2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 2130968964, 2130969096, 2130969097, 2130969098, 2130969099,
            2130969100, 2130969101, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969118, 2130969188, 2130969493, 2130969699, 2130969701, 2130969813, 2130969824,
            2130969826, 2130969990, 2130969992, 2130969993, 2130970000, 2130970001, 2130970004, 2130970008};
    public static int[] attrIdsX1 = new int[]{2130969332, 2130969333};
    public static int[] attrIdsY1 = new int[]{2130968670, 2130969592, 2130969599};
    public static int[] attrIdsZ1 = new int[]{2130968833, 2130969055, 2130969108, 2130969109, 2130969219, 2130969747, 2130969761};
    /**
     * 2130968696 at index 0 is also the only entry of attrIdsE1.
     */
    public static int[] attrIdsA1 = new int[]{2130968696, 2130968697};
    public static int[] attrIdsD1 = new int[]{16842766, 2130968670, 2130968671, 2130968712, 2130969055, 2130969073, 2130969126, 2130969127, 2130969219, 2130969237, 2130969492,
            2130969640, 2130969677, 2130969718, 2130969729, 2130969747, 2130970057};
    /**
     * A single entry, so 0 is the only valid index.
     */
    public static int[] attrIdsE1 = new int[]{2130968696};
    public static int[] attrIdsG1 = new int[]{2130968670, 2130969425, 2130969427, 2130969428, 2130969429};
    public static int[] attrIdsH1 = new int[]{2130969232, 2130969403};
    public static int[] attrIdsI1 = new int[]{16843017, 16843264, 2130969190};
    /**
     * Shares 2130969427 with attrIdsG1, where it is at index 2, while here it is at index 1,
     * because attrIdsG1 starts with 2130968670.
     */
    public static int[] attrIdsM1 = new int[]{2130969425, 2130969427, 2130969428, 2130969429, 2130969592, 2130969594, 2130969595, 2130969597, 2130969599};
    /**
     * A separate array from attrIdsN1 with no id in common, even though the names differ only by a
     * suffix. A read written against the wrong one still compiles and returns an unrelated id.
     */
    public static int[] attrIdsN1b = new int[]{2130969259, 2130969266, 2130970038, 2130970040, 2130970041};
    /**
     * Shares only 2130969268 with attrIdsO1, at index 4 in both.
     */
    public static int[] attrIdsO1b = new int[]{2130968931, 2130968932, 2130968947, 2130969264, 2130969268};
    public static int[] attrIdsP1b = new int[]{2130968663, 2130968664, 2130968665, 2130968666, 2130968670};
    /**
     * Six consecutive values from 2130969430 to 2130969435.
     */
    public static int[] attrIdsU1 = new int[]{2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435};
    public static int[] attrIdsV1 = new int[]{16843296, 16843916, 2130969047, 2130969767, 2130969768, 2130969769, 2130969770};
    /**
     * 24 entries over two source lines; valid indices are 0 to 23.
     */
    public static int[] attrIdsD2 = new int[]{16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968670, 2130968671, 2130968975, 2130969055, 2130969238,
            2130969240, 2130969242, 2130969243, 2130969245, 2130969246, 2130969587, 2130969677, 2130969718, 2130969729, 2130969815, 2130969816, 2130970006};
    public static int[] attrIdsB2 = new int[]{16842766, 16843027, 2130968746, 2130969272, 2130969718, 2130969729};
    /**
     * 2130969718 is at index 5 here, at index 4 in attrIdsB2 and at index 0 in attrIdsD3, so the
     * same id needs three different indices.
     */
    public static int[] attrIdsI2 = new int[]{16842766, 16843027, 2130968777, 2130969272, 2130969715, 2130969718, 2130969729, 2130969773};
    public static int[] attrIdsN2 = new int[]{16843277, 2130968670, 2130969004, 2130969005, 2130969006, 2130969007, 2130969575, 2130969654, 2130970100, 2130970101, 2130970102};
    public static int[] attrIdsX2 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969281, 2130969295, 2130969296, 2130969303, 2130969304, 2130969309};
    public static int[] attrIdsI3 = new int[]{16843237, 2130968754, 2130968779, 2130968781, 2130968782, 2130968783, 2130968784, 2130969677, 2130969718, 2130969729, 2130969805,
            2130969815, 2130969816};
    public static int[] attrIdsJ3 = new int[]{16843015, 2130968738, 2130968740, 2130968742, 2130968743, 2130968749, 2130968770, 2130968786, 2130969074, 2130969081, 2130970059};
    public static int[] attrIdsU3 = new int[]{2130969806, 2130969807};
    public static int[] attrIdsV3 = new int[]{2130969022, 2130969024, 2130969025, 2130969027, 2130969324};
    /**
     * Both ids also appear in attrIdsJ3, at indices 5 and 10 there, and 2130970059 is the only
     * entry of attrIdsO5.
     */
    public static int[] attrIdsA3 = new int[]{2130968749, 2130970059};
    public static int[] attrIdsD3 = new int[]{2130969718, 2130969729};
    public static int[] attrIdsG3 = new int[]{2130969003, 2130969814};
    public static int[] attrIdsJ3b = new int[]{2130969964, 2130969965, 2130969966, 2130969967, 2130970027, 2130970028, 2130970029};
    public static int[] attrIdsR3 = new int[]{16843958, 16844144, 16844159, 2130969186, 2130969402};
    /**
     * Its last two ids sit at indices 1 and 2 here but at indices 2 and 4 in attrIdsR3.
     */
    public static int[] attrIdsX3 = new int[]{16842804, 16844159, 2130969402};
    public static int[] attrIdsB4 = new int[]{2130968670, 2130968820, 2130969313};
    public static int[] attrIdsF4 = new int[]{2130969422, 2130969424, 2130969569, 2130969825, 2130969991};
    public static int[] attrIdsL4 = new int[]{16843093, 16843097, 16843173, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969093, 2130969107, 2130969426, 2130969718};
    /**
     * 24 entries; valid indices are 0 to 23.
     */
    public static int[] attrIdsY4 = new int[]{2130968614, 2130968670, 2130969055, 2130969233, 2130969234, 2130969241, 2130969279, 2130969280, 2130969282, 2130969285, 2130969287,
            2130969288, 2130969292, 2130969293, 2130969294, 2130969306, 2130969307, 2130969308, 2130969309, 2130969317, 2130969318, 2130969321, 2130969497, 2130969499};
    public static int[] attrIdsX4 = new int[]{2130968832, 2130968956, 2130969085, 2130969092, 2130969094, 2130969095, 2130969211, 2130969212, 2130969290, 2130969302, 2130969501,
            2130969592, 2130969597, 2130969599, 2130969702, 2130969718, 2130969729, 2130969822};
    /**
     * 38 entries over three source lines; valid indices are 0 to 37.
     */
    public static int[] attrIdsY4b = new int[]{16842931, 16842964, 16842973, 16843039, 2130968715, 2130969024, 2130969025, 2130969045, 2130969055, 2130969069, 2130969211, 2130969280,
            2130969283, 2130969286, 2130969287, 2130969288, 2130969289, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969305,
            2130969307, 2130969309, 2130969310, 2130969499, 2130969718, 2130969729, 2130969799, 2130969818, 2130969819, 2130969820, 2130969821, 2130970016};
    public static int[] attrIdsZ4 = new int[]{2130969461};
    /**
     * A separate two-entry array from attrIdsB5b, which has ten entries and no id in common with
     * it.
     */
    public static int[] attrIdsB5 = new int[]{2130969505, 2130970062};
    public static int[] attrIdsC5 = new int[]{2130969273};
    public static int[] attrIdsD5 = new int[]{2130968704};
    public static int[] attrIdsF5 = new int[]{16842804, 16843039, 16843087, 16843088, 2130968670, 2130969009, 2130969011, 2130969055, 2130969189, 2130969220, 2130969398, 2130969399,
            2130969569, 2130969815, 2130969816, 2130969934, 2130969989};
    /**
     * 29 entries; valid indices are 0 to 28.
     */
    public static int[] attrIdsG5 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968631, 2130968632, 2130968646, 2130968659, 2130968670, 2130968822,
            2130968922, 2130969010, 2130969196, 2130969211, 2130969220, 2130969247, 2130969325, 2130969650, 2130969651, 2130969708, 2130969709, 2130969710, 2130969823, 2130969835, 2130970058, 2130970072};
    public static int[] attrIdsH5 = new int[]{2130968970, 2130968971, 2130968972, 2130968973, 2130968974, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980};
    public static int[] attrIdsS5 = new int[]{2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130969718, 2130969729, 2130969815, 2130969816};
    public static int[] attrIdsT5 = new int[]{16843039, 16843040, 16843840, 2130968670, 2130968698, 2130968969, 2130969718, 2130969729};
    /**
     * 41 entries over four source lines; valid indices are 0 to 40.
     */
    public static int[] attrIdsZ5 = new int[]{16842766, 16842788, 16842948, 16843078, 16843486, 16843487, 2130968771, 2130969209, 2130969210, 2130969316, 2130969319, 2130969506,
            2130969961, 2130969962, 2130969963, 2130969968, 2130969969, 2130969970, 2130969974, 2130969975, 2130969976, 2130969977, 2130969978, 2130969982, 2130969983,
            2130969984, 2130969985, 2130970022, 2130970023, 2130970024, 2130970026, 2130970030, 2130970031, 2130970032, 2130970033, 2130970034, 2130970035, 2130970036,
            2130970037, 2130970039, 2130970041};
    public static int[] attrIdsA5 = new int[]{2130969776, 2130969777, 2130969778};
    public static int[] attrIdsB5b = new int[]{16843039, 2130968612, 2130968634, 2130968667, 2130968670, 2130968671, 2130969055, 2130969488, 2130969718, 2130969729};
    public static int[] attrIdsM5 = new int[]{2130970089};
    public static int[] attrIdsO5 = new int[]{2130970059};
    public static int[] attrIdsQ5 = new int[]{16842754, 16842994, 16843087};
    /**
     * 27 entries, mostly consecutive values, with gaps after 2130969864 and 2130969867.
     */
    public static int[] attrIdsR5 = new int[]{2130969843, 2130969844, 2130969845, 2130969846, 2130969847, 2130969848, 2130969849, 2130969850, 2130969851, 2130969852, 2130969853,
            2130969854, 2130969855, 2130969856, 2130969857, 2130969858, 2130969859, 2130969860, 2130969861, 2130969862, 2130969863, 2130969864, 2130969866, 2130969867, 2130969869,
            2130969870, 2130969871};
    public static int[] attrIdsS5b = new int[]{2130969942};
    /**
     * 75 entries over two source lines, the longest array and the only one that accepts indices
     * from 42 up to 74.
     */
    public static int[] attrIdsU5 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968990, 2130968991, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969082, 2130969083, 2130969091, 2130969214, 2130969215, 2130969216, 2130969217, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969603, 2130969604, 2130969605, 2130969606,
            2130969607, 2130969619, 2130969620, 2130969621, 2130969635, 2130969636, 2130969637, 2130969718, 2130969729, 2130969792, 2130969793, 2130969794, 2130969795, 2130969796, 2130969797, 2130969798, 2130969832, 2130969833, 2130969834};
    public static int[] attrIdsQ7 = new int[]{16842804, 2130969071, 2130969072};
    /**
     * Nine entries, so valid indices are 0 to 8, and any index of 9 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] attrIdsU7 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968670, 2130969746};

}
