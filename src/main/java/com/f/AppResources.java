/*
 * Holds named integer constants, grouped by kind into nested final classes, so that other code can
 * refer to resource ids by name instead of by literal number. Nothing here runs logic: every field
 * is static, every int field is a compile-time constant, and the only non-constant field is the
 * one int array in ViewStyleable. Each nested class keeps all of its values under one fixed upper
 * 16 bits. For example, every ArrayRes value begins 0x7f04 and every IdRes value begins 0x7f0a, so
 * the group a value belongs to can be read from its top half. ViewStyleable ties an array of
 * attribute values to an index into that array, and its single element equals the only AttrRes
 * constant.
 */
package com.f;

/** Resource ids; each field is named after its resource id in hex. */
public final class AppResources
{
    /**
     * Public no-argument constructor with an empty body. The outer class has no instance fields to
     * set, and because it is final no subclass can add any. An instance therefore carries nothing
     * the static constants do not, and callers read values through the class names, as in
     * AppResources.IdRes.id_7f0a02b3.
     */
    public AppResources()
    {
    }

    /**
     * Array ids, all with the upper half 0x7f04. The low halves are not contiguous: 0x0009 and
     * 0x0010 through 0x0013 fall between declared values but have no field. Code that needs a
     * neighbouring id must therefore name its constant, not add 1 to another one; for example,
     * 0x7f040008 + 1 gives 0x7f040009, which nothing here defines.
     */
    public static final class ArrayRes
    {

        /**
         * Like every int field in this file, this initializer is a compile-time constant, so the
         * Java compiler copies the number itself into each class that reads the field. If a value
         * here changes, every class that reads it must be recompiled; until then it keeps using
         * the old number.
         */
        public static final int array_7f040007 = 0x7f040007;
        /**
         * Declaration order within a class has no effect on any value, because each field takes
         * its number only from its own initializer. Moving, adding or removing a line does not
         * shift the other constants, unlike an enum ordinal.
         */
        public static final int array_7f040008 = 0x7f040008;
        public static final int array_7f04000a = 0x7f04000a;
        public static final int array_7f04000b = 0x7f04000b;
        public static final int array_7f04000c = 0x7f04000c;
        public static final int array_7f04000d = 0x7f04000d;
        public static final int array_7f04000e = 0x7f04000e;
        public static final int array_7f04000f = 0x7f04000f;
        /**
         * After the gap, values resume at low half 0x0014 and run without a break through 0x0019,
         * the largest array id declared.
         */
        public static final int array_7f040014 = 0x7f040014;
        public static final int array_7f040015 = 0x7f040015;
        public static final int array_7f040016 = 0x7f040016;
        public static final int array_7f040017 = 0x7f040017;
        public static final int array_7f040018 = 0x7f040018;
        public static final int array_7f040019 = 0x7f040019;
    }

    /**
     * Holds one attribute id under the upper half 0x7f01. The same number is the only element of
     * ViewStyleable.attributes, so changing one without the other makes
     * ViewStyleable.attributes[ViewStyleable.attributeIndex] stop equalling this constant.
     */
    public static final class AttrRes
    {

        /**
         * Worked split: 0x7f010000 >>> 16 is 0x7f01 and 0x7f010000 & 0xFFFF is 0, so this value is
         * the lowest that the 0x7f01 group can hold.
         */
        public static final int attr_7f010000 = 0x7f010000;
    }

    /**
     * Color ids under the upper half 0x7f06. Java rejects duplicate field names, and each name
     * spells out its value, so these values are distinct. Every low half from 0x0000 through
     * 0x001f appears exactly once, giving 32 values with no gap. The fields are declared out of
     * numeric order, and Java reflection does not promise any field order either, so code must not
     * rely on position to find the smallest or largest value.
     */
    public static final class ColorRes
    {

        /**
         * Naming rule in practice: the prefix color_ plus the eight lowercase hex digits of
         * 0x7f06001b gives color_7f06001b. A field whose name and value differ would break the
         * rule that a name alone shows its number.
         */
        public static final int color_7f06001b = 0x7f06001b;
        public static final int color_7f060018 = 0x7f060018;
        public static final int color_7f060019 = 0x7f060019;
        public static final int color_7f06001d = 0x7f06001d;
        public static final int color_7f06001c = 0x7f06001c;
        public static final int color_7f060008 = 0x7f060008;
        public static final int color_7f060005 = 0x7f060005;
        public static final int color_7f06000f = 0x7f06000f;
        public static final int color_7f060012 = 0x7f060012;
        public static final int color_7f060011 = 0x7f060011;
        public static final int color_7f06000e = 0x7f06000e;
        public static final int color_7f06000d = 0x7f06000d;
        public static final int color_7f060010 = 0x7f060010;
        public static final int color_7f060009 = 0x7f060009;
        public static final int color_7f060007 = 0x7f060007;
        public static final int color_7f06000a = 0x7f06000a;
        public static final int color_7f06000b = 0x7f06000b;
        public static final int color_7f06000c = 0x7f06000c;
        /**
         * The lowest color value, low half 0x0000, is declared near the end of the group. This
         * confirms that order carries no meaning here.
         */
        public static final int color_7f060000 = 0x7f060000;
        public static final int color_7f060003 = 0x7f060003;
        public static final int color_7f060001 = 0x7f060001;
        public static final int color_7f060004 = 0x7f060004;
        public static final int color_7f060002 = 0x7f060002;
        public static final int color_7f060006 = 0x7f060006;
        public static final int color_7f060014 = 0x7f060014;
        public static final int color_7f060013 = 0x7f060013;
        public static final int color_7f060017 = 0x7f060017;
        public static final int color_7f06001e = 0x7f06001e;
        public static final int color_7f06001f = 0x7f06001f;
        public static final int color_7f060016 = 0x7f060016;
        public static final int color_7f060015 = 0x7f060015;
        public static final int color_7f06001a = 0x7f06001a;
    }

    /**
     * Dimension ids under the upper half 0x7f07. The fifteen declared low halves cover every value
     * from 0x0000 through 0x000e exactly once, so the group has no gaps, even though the fields
     * are listed out of order.
     */
    public static final class DimenRes
    {

        /**
         * Every value in this file is below 0x80000000, so each one is a positive Java int. A
         * signed shift and an unsigned shift therefore give the same upper half; for example,
         * 0x7f070009 >> 16 and 0x7f070009 >>> 16 both equal 0x7f07.
         */
        public static final int dimen_7f070009 = 0x7f070009;
        public static final int dimen_7f07000a = 0x7f07000a;
        public static final int dimen_7f07000b = 0x7f07000b;
        public static final int dimen_7f07000c = 0x7f07000c;
        public static final int dimen_7f070001 = 0x7f070001;
        public static final int dimen_7f070000 = 0x7f070000;
        public static final int dimen_7f070007 = 0x7f070007;
        public static final int dimen_7f070006 = 0x7f070006;
        public static final int dimen_7f070004 = 0x7f070004;
        public static final int dimen_7f070003 = 0x7f070003;
        public static final int dimen_7f070002 = 0x7f070002;
        public static final int dimen_7f070005 = 0x7f070005;
        public static final int dimen_7f07000d = 0x7f07000d;
        public static final int dimen_7f07000e = 0x7f07000e;
        public static final int dimen_7f070008 = 0x7f070008;
    }

    /**
     * Drawable ids under the upper half 0x7f02. This is one of the two largest groups, after
     * IdRes. The low halves are spread from 0x0003 up to 0x023c with many gaps; for example,
     * 0x0006 and 0x0007 have no field between 0x7f020005 and 0x7f020008. Lookups must use names,
     * not ranges.
     */
    public static final class DrawableRes
    {

        /**
         * The fields are laid out in runs of consecutive values broken by jumps. Here the run
         * climbs from 0x0121 to 0x0124, and the next field jumps to 0x012f. Two adjacent
         * declarations can therefore be far apart in value.
         */
        public static final int drawable_7f020121 = 0x7f020121;
        public static final int drawable_7f020122 = 0x7f020122;
        public static final int drawable_7f020123 = 0x7f020123;
        public static final int drawable_7f020124 = 0x7f020124;
        public static final int drawable_7f02012f = 0x7f02012f;
        public static final int drawable_7f020130 = 0x7f020130;
        public static final int drawable_7f020131 = 0x7f020131;
        public static final int drawable_7f02014a = 0x7f02014a;
        public static final int drawable_7f02014d = 0x7f02014d;
        public static final int drawable_7f020153 = 0x7f020153;
        public static final int drawable_7f020154 = 0x7f020154;
        public static final int drawable_7f020155 = 0x7f020155;
        public static final int drawable_7f020156 = 0x7f020156;
        public static final int drawable_7f020157 = 0x7f020157;
        public static final int drawable_7f020158 = 0x7f020158;
        public static final int drawable_7f020159 = 0x7f020159;
        public static final int drawable_7f02015a = 0x7f02015a;
        public static final int drawable_7f02015b = 0x7f02015b;
        public static final int drawable_7f02015c = 0x7f02015c;
        public static final int drawable_7f02015d = 0x7f02015d;
        public static final int drawable_7f02015e = 0x7f02015e;
        public static final int drawable_7f02015f = 0x7f02015f;
        public static final int drawable_7f020160 = 0x7f020160;
        public static final int drawable_7f020161 = 0x7f020161;
        public static final int drawable_7f020162 = 0x7f020162;
        public static final int drawable_7f020163 = 0x7f020163;
        /**
         * This field sits between 0x7f020163 and 0x7f02017e in the listing, yet its low half is
         * 0x0003, the smallest in the group. Its position changes nothing, because the value comes
         * only from its own initializer.
         */
        public static final int drawable_7f020003 = 0x7f020003;
        public static final int drawable_7f02017e = 0x7f02017e;
        public static final int drawable_7f02017f = 0x7f02017f;
        public static final int drawable_7f020180 = 0x7f020180;
        public static final int drawable_7f020181 = 0x7f020181;
        public static final int drawable_7f020182 = 0x7f020182;
        public static final int drawable_7f020183 = 0x7f020183;
        public static final int drawable_7f020184 = 0x7f020184;
        public static final int drawable_7f020185 = 0x7f020185;
        public static final int drawable_7f020186 = 0x7f020186;
        public static final int drawable_7f020187 = 0x7f020187;
        public static final int drawable_7f020188 = 0x7f020188;
        public static final int drawable_7f020189 = 0x7f020189;
        public static final int drawable_7f02018a = 0x7f02018a;
        public static final int drawable_7f02018b = 0x7f02018b;
        public static final int drawable_7f02018c = 0x7f02018c;
        public static final int drawable_7f02018d = 0x7f02018d;
        public static final int drawable_7f02018e = 0x7f02018e;
        public static final int drawable_7f02018f = 0x7f02018f;
        public static final int drawable_7f020190 = 0x7f020190;
        public static final int drawable_7f020191 = 0x7f020191;
        public static final int drawable_7f020192 = 0x7f020192;
        public static final int drawable_7f020193 = 0x7f020193;
        public static final int drawable_7f020194 = 0x7f020194;
        public static final int drawable_7f020195 = 0x7f020195;
        public static final int drawable_7f020196 = 0x7f020196;
        public static final int drawable_7f020197 = 0x7f020197;
        /**
         * This run restarts below the previous one, going from 0x0164 up to 0x017d after the
         * earlier run ended at 0x0197. Numeric order and line order disagree across the whole
         * class.
         */
        public static final int drawable_7f020164 = 0x7f020164;
        public static final int drawable_7f020165 = 0x7f020165;
        public static final int drawable_7f020166 = 0x7f020166;
        public static final int drawable_7f020167 = 0x7f020167;
        public static final int drawable_7f020168 = 0x7f020168;
        public static final int drawable_7f020169 = 0x7f020169;
        public static final int drawable_7f02016a = 0x7f02016a;
        public static final int drawable_7f02016b = 0x7f02016b;
        public static final int drawable_7f02016c = 0x7f02016c;
        public static final int drawable_7f02016d = 0x7f02016d;
        public static final int drawable_7f02016e = 0x7f02016e;
        public static final int drawable_7f02016f = 0x7f02016f;
        public static final int drawable_7f020170 = 0x7f020170;
        public static final int drawable_7f020171 = 0x7f020171;
        public static final int drawable_7f020172 = 0x7f020172;
        public static final int drawable_7f020173 = 0x7f020173;
        public static final int drawable_7f020174 = 0x7f020174;
        public static final int drawable_7f020175 = 0x7f020175;
        public static final int drawable_7f020176 = 0x7f020176;
        public static final int drawable_7f020177 = 0x7f020177;
        public static final int drawable_7f020178 = 0x7f020178;
        public static final int drawable_7f020179 = 0x7f020179;
        public static final int drawable_7f02017a = 0x7f02017a;
        public static final int drawable_7f02017b = 0x7f02017b;
        public static final int drawable_7f02017c = 0x7f02017c;
        public static final int drawable_7f02017d = 0x7f02017d;
        /**
         * Another low value, 0x0004, placed between two high runs. It follows the same pattern as
         * 0x7f020003 and 0x7f020005 elsewhere in the class.
         */
        public static final int drawable_7f020004 = 0x7f020004;
        public static final int drawable_7f0201b2 = 0x7f0201b2;
        public static final int drawable_7f0201b3 = 0x7f0201b3;
        public static final int drawable_7f0201b4 = 0x7f0201b4;
        public static final int drawable_7f0201b5 = 0x7f0201b5;
        public static final int drawable_7f0201b6 = 0x7f0201b6;
        public static final int drawable_7f0201b7 = 0x7f0201b7;
        public static final int drawable_7f0201b8 = 0x7f0201b8;
        public static final int drawable_7f0201b9 = 0x7f0201b9;
        public static final int drawable_7f0201ba = 0x7f0201ba;
        public static final int drawable_7f0201bb = 0x7f0201bb;
        public static final int drawable_7f0201bc = 0x7f0201bc;
        public static final int drawable_7f0201bd = 0x7f0201bd;
        public static final int drawable_7f0201be = 0x7f0201be;
        public static final int drawable_7f0201bf = 0x7f0201bf;
        public static final int drawable_7f0201c0 = 0x7f0201c0;
        public static final int drawable_7f0201c1 = 0x7f0201c1;
        public static final int drawable_7f0201c2 = 0x7f0201c2;
        public static final int drawable_7f0201c3 = 0x7f0201c3;
        public static final int drawable_7f0201c4 = 0x7f0201c4;
        public static final int drawable_7f0201c5 = 0x7f0201c5;
        public static final int drawable_7f0201c6 = 0x7f0201c6;
        public static final int drawable_7f0201c7 = 0x7f0201c7;
        public static final int drawable_7f0201c8 = 0x7f0201c8;
        public static final int drawable_7f0201c9 = 0x7f0201c9;
        public static final int drawable_7f0201ca = 0x7f0201ca;
        public static final int drawable_7f0201cb = 0x7f0201cb;
        public static final int drawable_7f020198 = 0x7f020198;
        public static final int drawable_7f020199 = 0x7f020199;
        public static final int drawable_7f02019a = 0x7f02019a;
        public static final int drawable_7f02019b = 0x7f02019b;
        public static final int drawable_7f02019c = 0x7f02019c;
        public static final int drawable_7f02019d = 0x7f02019d;
        public static final int drawable_7f02019e = 0x7f02019e;
        public static final int drawable_7f02019f = 0x7f02019f;
        public static final int drawable_7f0201a0 = 0x7f0201a0;
        public static final int drawable_7f0201a1 = 0x7f0201a1;
        public static final int drawable_7f0201a2 = 0x7f0201a2;
        public static final int drawable_7f0201a3 = 0x7f0201a3;
        public static final int drawable_7f0201a4 = 0x7f0201a4;
        public static final int drawable_7f0201a5 = 0x7f0201a5;
        public static final int drawable_7f0201a6 = 0x7f0201a6;
        public static final int drawable_7f0201a7 = 0x7f0201a7;
        public static final int drawable_7f0201a8 = 0x7f0201a8;
        public static final int drawable_7f0201a9 = 0x7f0201a9;
        public static final int drawable_7f0201aa = 0x7f0201aa;
        public static final int drawable_7f0201ab = 0x7f0201ab;
        public static final int drawable_7f0201ac = 0x7f0201ac;
        public static final int drawable_7f0201ad = 0x7f0201ad;
        public static final int drawable_7f0201ae = 0x7f0201ae;
        public static final int drawable_7f0201af = 0x7f0201af;
        public static final int drawable_7f0201b0 = 0x7f0201b0;
        public static final int drawable_7f0201b1 = 0x7f0201b1;
        public static final int drawable_7f020005 = 0x7f020005;
        /**
         * The short run 0x01e6 through 0x01ea is followed directly by 0x0239 and 0x023c. The
         * largest drawable value is 0x7f02023c, and 0x023a and 0x023b have no field.
         */
        public static final int drawable_7f0201e6 = 0x7f0201e6;
        public static final int drawable_7f0201e7 = 0x7f0201e7;
        public static final int drawable_7f0201e8 = 0x7f0201e8;
        public static final int drawable_7f0201e9 = 0x7f0201e9;
        public static final int drawable_7f0201ea = 0x7f0201ea;
        public static final int drawable_7f020239 = 0x7f020239;
        public static final int drawable_7f02023c = 0x7f02023c;
        public static final int drawable_7f0201cc = 0x7f0201cc;
        public static final int drawable_7f0201cd = 0x7f0201cd;
        public static final int drawable_7f0201ce = 0x7f0201ce;
        public static final int drawable_7f0201cf = 0x7f0201cf;
        public static final int drawable_7f0201d0 = 0x7f0201d0;
        public static final int drawable_7f0201d1 = 0x7f0201d1;
        public static final int drawable_7f0201d2 = 0x7f0201d2;
        public static final int drawable_7f0201d3 = 0x7f0201d3;
        public static final int drawable_7f0201d4 = 0x7f0201d4;
        public static final int drawable_7f0201d5 = 0x7f0201d5;
        public static final int drawable_7f0201d6 = 0x7f0201d6;
        public static final int drawable_7f0201d7 = 0x7f0201d7;
        public static final int drawable_7f0201d8 = 0x7f0201d8;
        public static final int drawable_7f0201d9 = 0x7f0201d9;
        public static final int drawable_7f0201da = 0x7f0201da;
        public static final int drawable_7f0201db = 0x7f0201db;
        public static final int drawable_7f0201dc = 0x7f0201dc;
        public static final int drawable_7f0201dd = 0x7f0201dd;
        public static final int drawable_7f0201de = 0x7f0201de;
        public static final int drawable_7f0201df = 0x7f0201df;
        public static final int drawable_7f0201e0 = 0x7f0201e0;
        public static final int drawable_7f0201e1 = 0x7f0201e1;
        public static final int drawable_7f0201e2 = 0x7f0201e2;
        public static final int drawable_7f0201e3 = 0x7f0201e3;
        public static final int drawable_7f0201e4 = 0x7f0201e4;
        public static final int drawable_7f0201e5 = 0x7f0201e5;
        /**
         * From here to the end of the class, the values are the low and middle drawable ids, from
         * 0x0008 up to 0x0120. The last field's low half, 0x0120, is one below the first field's
         * low half, 0x0121.
         */
        public static final int drawable_7f020008 = 0x7f020008;
        public static final int drawable_7f020009 = 0x7f020009;
        public static final int drawable_7f02000b = 0x7f02000b;
        public static final int drawable_7f02000c = 0x7f02000c;
        public static final int drawable_7f02000d = 0x7f02000d;
        public static final int drawable_7f02000e = 0x7f02000e;
        public static final int drawable_7f020027 = 0x7f020027;
        public static final int drawable_7f020028 = 0x7f020028;
        public static final int drawable_7f02004a = 0x7f02004a;
        public static final int drawable_7f020059 = 0x7f020059;
        public static final int drawable_7f0200ae = 0x7f0200ae;
        public static final int drawable_7f0200af = 0x7f0200af;
        public static final int drawable_7f0200bb = 0x7f0200bb;
        public static final int drawable_7f0200bc = 0x7f0200bc;
        public static final int drawable_7f0200bd = 0x7f0200bd;
        public static final int drawable_7f0200be = 0x7f0200be;
        public static final int drawable_7f0200cc = 0x7f0200cc;
        public static final int drawable_7f0200e1 = 0x7f0200e1;
        public static final int drawable_7f02011a = 0x7f02011a;
        public static final int drawable_7f02011d = 0x7f02011d;
        public static final int drawable_7f02011e = 0x7f02011e;
        public static final int drawable_7f02011f = 0x7f02011f;
        public static final int drawable_7f020120 = 0x7f020120;
    }

    /**
     * View ids under the upper half 0x7f0a. This is the largest group in the file. The low halves
     * run from 0x00c5 up to 0x033c with gaps, and they are declared in no numeric order. Any value
     * whose top half is 0x7f0a belongs here and nowhere else, because no other nested class uses
     * that upper half.
     */
    public static final class IdRes
    {

        /**
         * Worked split: 0x7f0a02b3 >>> 16 is 0x7f0a, the IdRes group, and 0x7f0a02b3 & 0xFFFF is
         * 0x02b3. Code that sorts mixed values by kind can use the top half this way, since each
         * nested class owns a different one.
         */
        public static final int id_7f0a02b3 = 0x7f0a02b3;
        public static final int id_7f0a01f8 = 0x7f0a01f8;
        public static final int id_7f0a01f9 = 0x7f0a01f9;
        public static final int id_7f0a01fc = 0x7f0a01fc;
        public static final int id_7f0a02a3 = 0x7f0a02a3;
        public static final int id_7f0a02a1 = 0x7f0a02a1;
        public static final int id_7f0a027c = 0x7f0a027c;
        public static final int id_7f0a028e = 0x7f0a028e;
        public static final int id_7f0a028f = 0x7f0a028f;
        public static final int id_7f0a023d = 0x7f0a023d;
        public static final int id_7f0a02e8 = 0x7f0a02e8;
        public static final int id_7f0a01fb = 0x7f0a01fb;
        public static final int id_7f0a0276 = 0x7f0a0276;
        public static final int id_7f0a02ab = 0x7f0a02ab;
        public static final int id_7f0a0289 = 0x7f0a0289;
        public static final int id_7f0a02aa = 0x7f0a02aa;
        public static final int id_7f0a028a = 0x7f0a028a;
        public static final int id_7f0a02a8 = 0x7f0a02a8;
        public static final int id_7f0a0277 = 0x7f0a0277;
        public static final int id_7f0a0274 = 0x7f0a0274;
        public static final int id_7f0a02c8 = 0x7f0a02c8;
        public static final int id_7f0a0251 = 0x7f0a0251;
        public static final int id_7f0a0250 = 0x7f0a0250;
        public static final int id_7f0a0256 = 0x7f0a0256;
        public static final int id_7f0a0254 = 0x7f0a0254;
        public static final int id_7f0a0255 = 0x7f0a0255;
        public static final int id_7f0a01fa = 0x7f0a01fa;
        public static final int id_7f0a0272 = 0x7f0a0272;
        public static final int id_7f0a018a = 0x7f0a018a;
        public static final int id_7f0a023a = 0x7f0a023a;
        public static final int id_7f0a0295 = 0x7f0a0295;
        public static final int id_7f0a023b = 0x7f0a023b;
        public static final int id_7f0a02c7 = 0x7f0a02c7;
        public static final int id_7f0a02c5 = 0x7f0a02c5;
        public static final int id_7f0a0246 = 0x7f0a0246;
        public static final int id_7f0a0291 = 0x7f0a0291;
        public static final int id_7f0a0293 = 0x7f0a0293;
        public static final int id_7f0a0292 = 0x7f0a0292;
        public static final int id_7f0a0278 = 0x7f0a0278;
        public static final int id_7f0a02a5 = 0x7f0a02a5;
        public static final int id_7f0a0290 = 0x7f0a0290;
        public static final int id_7f0a028c = 0x7f0a028c;
        public static final int id_7f0a028b = 0x7f0a028b;
        public static final int id_7f0a028d = 0x7f0a028d;
        public static final int id_7f0a02a9 = 0x7f0a02a9;
        public static final int id_7f0a02c9 = 0x7f0a02c9;
        public static final int id_7f0a02ac = 0x7f0a02ac;
        public static final int id_7f0a025b = 0x7f0a025b;
        public static final int id_7f0a025c = 0x7f0a025c;
        public static final int id_7f0a025e = 0x7f0a025e;
        public static final int id_7f0a0257 = 0x7f0a0257;
        public static final int id_7f0a025a = 0x7f0a025a;
        public static final int id_7f0a0258 = 0x7f0a0258;
        public static final int id_7f0a0253 = 0x7f0a0253;
        public static final int id_7f0a02b0 = 0x7f0a02b0;
        public static final int id_7f0a02af = 0x7f0a02af;
        public static final int id_7f0a0252 = 0x7f0a0252;
        public static final int id_7f0a018d = 0x7f0a018d;
        public static final int id_7f0a01dc = 0x7f0a01dc;
        public static final int id_7f0a0241 = 0x7f0a0241;
        public static final int id_7f0a0242 = 0x7f0a0242;
        public static final int id_7f0a0243 = 0x7f0a0243;
        public static final int id_7f0a0244 = 0x7f0a0244;
        public static final int id_7f0a0245 = 0x7f0a0245;
        public static final int id_7f0a02a2 = 0x7f0a02a2;
        public static final int id_7f0a0336 = 0x7f0a0336;
        public static final int id_7f0a0339 = 0x7f0a0339;
        public static final int id_7f0a0337 = 0x7f0a0337;
        public static final int id_7f0a02f3 = 0x7f0a02f3;
        public static final int id_7f0a030c = 0x7f0a030c;
        public static final int id_7f0a030b = 0x7f0a030b;
        public static final int id_7f0a030d = 0x7f0a030d;
        public static final int id_7f0a030e = 0x7f0a030e;
        public static final int id_7f0a02a7 = 0x7f0a02a7;
        public static final int id_7f0a0335 = 0x7f0a0335;
        public static final int id_7f0a0285 = 0x7f0a0285;
        public static final int id_7f0a02ad = 0x7f0a02ad;
        public static final int id_7f0a027b = 0x7f0a027b;
        public static final int id_7f0a0283 = 0x7f0a0283;
        public static final int id_7f0a033c = 0x7f0a033c;
        public static final int id_7f0a02c2 = 0x7f0a02c2;
        public static final int id_7f0a02cc = 0x7f0a02cc;
        public static final int id_7f0a02ce = 0x7f0a02ce;
        public static final int id_7f0a02cd = 0x7f0a02cd;
        public static final int id_7f0a0269 = 0x7f0a0269;
        public static final int id_7f0a02d5 = 0x7f0a02d5;
        public static final int id_7f0a02d3 = 0x7f0a02d3;
        public static final int id_7f0a02d4 = 0x7f0a02d4;
        public static final int id_7f0a02cf = 0x7f0a02cf;
        public static final int id_7f0a02d2 = 0x7f0a02d2;
        public static final int id_7f0a02d1 = 0x7f0a02d1;
        public static final int id_7f0a02d0 = 0x7f0a02d0;
        public static final int id_7f0a02d8 = 0x7f0a02d8;
        public static final int id_7f0a02b5 = 0x7f0a02b5;
        public static final int id_7f0a02d6 = 0x7f0a02d6;
        public static final int id_7f0a02da = 0x7f0a02da;
        public static final int id_7f0a02dc = 0x7f0a02dc;
        public static final int id_7f0a02d9 = 0x7f0a02d9;
        public static final int id_7f0a02d7 = 0x7f0a02d7;
        public static final int id_7f0a02db = 0x7f0a02db;
        public static final int id_7f0a02e6 = 0x7f0a02e6;
        public static final int id_7f0a02e7 = 0x7f0a02e7;
        public static final int id_7f0a02e0 = 0x7f0a02e0;
        public static final int id_7f0a02e5 = 0x7f0a02e5;
        public static final int id_7f0a02e1 = 0x7f0a02e1;
        public static final int id_7f0a0328 = 0x7f0a0328;
        public static final int id_7f0a0259 = 0x7f0a0259;
        public static final int id_7f0a025d = 0x7f0a025d;
        public static final int id_7f0a029c = 0x7f0a029c;
        public static final int id_7f0a0284 = 0x7f0a0284;
        public static final int id_7f0a0273 = 0x7f0a0273;
        /**
         * One of the few view ids below 0x0180. Together with 0x00c5 and 0x00c8 later in the
         * class, it shows that the lowest values are scattered through the listing rather than
         * grouped at its start.
         */
        public static final int id_7f0a0161 = 0x7f0a0161;
        public static final int id_7f0a023c = 0x7f0a023c;
        public static final int id_7f0a033a = 0x7f0a033a;
        public static final int id_7f0a029e = 0x7f0a029e;
        public static final int id_7f0a029d = 0x7f0a029d;
        public static final int id_7f0a02a0 = 0x7f0a02a0;
        public static final int id_7f0a029f = 0x7f0a029f;
        public static final int id_7f0a029a = 0x7f0a029a;
        public static final int id_7f0a0299 = 0x7f0a0299;
        public static final int id_7f0a029b = 0x7f0a029b;
        public static final int id_7f0a0297 = 0x7f0a0297;
        public static final int id_7f0a0298 = 0x7f0a0298;
        public static final int id_7f0a0296 = 0x7f0a0296;
        public static final int id_7f0a02b6 = 0x7f0a02b6;
        public static final int id_7f0a02b7 = 0x7f0a02b7;
        public static final int id_7f0a02bb = 0x7f0a02bb;
        public static final int id_7f0a02c3 = 0x7f0a02c3;
        public static final int id_7f0a02c4 = 0x7f0a02c4;
        public static final int id_7f0a02be = 0x7f0a02be;
        public static final int id_7f0a02bf = 0x7f0a02bf;
        public static final int id_7f0a02c1 = 0x7f0a02c1;
        public static final int id_7f0a018b = 0x7f0a018b;
        public static final int id_7f0a0321 = 0x7f0a0321;
        public static final int id_7f0a0320 = 0x7f0a0320;
        public static final int id_7f0a031e = 0x7f0a031e;
        public static final int id_7f0a031f = 0x7f0a031f;
        public static final int id_7f0a02dd = 0x7f0a02dd;
        public static final int id_7f0a02de = 0x7f0a02de;
        public static final int id_7f0a0326 = 0x7f0a0326;
        public static final int id_7f0a02e3 = 0x7f0a02e3;
        public static final int id_7f0a0270 = 0x7f0a0270;
        public static final int id_7f0a0271 = 0x7f0a0271;
        public static final int id_7f0a02f5 = 0x7f0a02f5;
        public static final int id_7f0a02fc = 0x7f0a02fc;
        public static final int id_7f0a02f6 = 0x7f0a02f6;
        public static final int id_7f0a02f7 = 0x7f0a02f7;
        public static final int id_7f0a02f8 = 0x7f0a02f8;
        public static final int id_7f0a02f4 = 0x7f0a02f4;
        public static final int id_7f0a02fd = 0x7f0a02fd;
        public static final int id_7f0a02fe = 0x7f0a02fe;
        public static final int id_7f0a0302 = 0x7f0a0302;
        public static final int id_7f0a02fb = 0x7f0a02fb;
        public static final int id_7f0a02ca = 0x7f0a02ca;
        public static final int id_7f0a02ee = 0x7f0a02ee;
        public static final int id_7f0a02ed = 0x7f0a02ed;
        public static final int id_7f0a0322 = 0x7f0a0322;
        public static final int id_7f0a0305 = 0x7f0a0305;
        public static final int id_7f0a0301 = 0x7f0a0301;
        public static final int id_7f0a02ec = 0x7f0a02ec;
        public static final int id_7f0a02eb = 0x7f0a02eb;
        public static final int id_7f0a02f1 = 0x7f0a02f1;
        public static final int id_7f0a02f2 = 0x7f0a02f2;
        public static final int id_7f0a0303 = 0x7f0a0303;
        public static final int id_7f0a02ef = 0x7f0a02ef;
        public static final int id_7f0a026b = 0x7f0a026b;
        public static final int id_7f0a026d = 0x7f0a026d;
        public static final int id_7f0a026c = 0x7f0a026c;
        public static final int id_7f0a02b4 = 0x7f0a02b4;
        public static final int id_7f0a031c = 0x7f0a031c;
        public static final int id_7f0a0325 = 0x7f0a0325;
        public static final int id_7f0a02df = 0x7f0a02df;
        public static final int id_7f0a02b8 = 0x7f0a02b8;
        public static final int id_7f0a02bc = 0x7f0a02bc;
        public static final int id_7f0a02b9 = 0x7f0a02b9;
        public static final int id_7f0a02ba = 0x7f0a02ba;
        public static final int id_7f0a02e4 = 0x7f0a02e4;
        public static final int id_7f0a02c6 = 0x7f0a02c6;
        public static final int id_7f0a0266 = 0x7f0a0266;
        public static final int id_7f0a0268 = 0x7f0a0268;
        public static final int id_7f0a0267 = 0x7f0a0267;
        public static final int id_7f0a0265 = 0x7f0a0265;
        public static final int id_7f0a031a = 0x7f0a031a;
        public static final int id_7f0a02f9 = 0x7f0a02f9;
        public static final int id_7f0a02fa = 0x7f0a02fa;
        /**
         * The smallest view ids, 0x00c8 here and 0x00c5 further down, sit deep in the listing.
         * Code that scans the fields cannot assume the first one holds the minimum.
         */
        public static final int id_7f0a00c8 = 0x7f0a00c8;
        public static final int id_7f0a0316 = 0x7f0a0316;
        public static final int id_7f0a0317 = 0x7f0a0317;
        public static final int id_7f0a031d = 0x7f0a031d;
        public static final int id_7f0a02f0 = 0x7f0a02f0;
        public static final int id_7f0a0327 = 0x7f0a0327;
        public static final int id_7f0a031b = 0x7f0a031b;
        public static final int id_7f0a02c0 = 0x7f0a02c0;
        public static final int id_7f0a02ea = 0x7f0a02ea;
        public static final int id_7f0a0282 = 0x7f0a0282;
        public static final int id_7f0a02a4 = 0x7f0a02a4;
        public static final int id_7f0a02b2 = 0x7f0a02b2;
        public static final int id_7f0a0294 = 0x7f0a0294;
        public static final int id_7f0a0334 = 0x7f0a0334;
        public static final int id_7f0a01b0 = 0x7f0a01b0;
        public static final int id_7f0a02bd = 0x7f0a02bd;
        public static final int id_7f0a0324 = 0x7f0a0324;
        public static final int id_7f0a0309 = 0x7f0a0309;
        public static final int id_7f0a026f = 0x7f0a026f;
        public static final int id_7f0a0304 = 0x7f0a0304;
        public static final int id_7f0a0306 = 0x7f0a0306;
        public static final int id_7f0a0308 = 0x7f0a0308;
        public static final int id_7f0a0307 = 0x7f0a0307;
        public static final int id_7f0a02ff = 0x7f0a02ff;
        public static final int id_7f0a0300 = 0x7f0a0300;
        public static final int id_7f0a0323 = 0x7f0a0323;
        public static final int id_7f0a030a = 0x7f0a030a;
        public static final int id_7f0a030f = 0x7f0a030f;
        public static final int id_7f0a0310 = 0x7f0a0310;
        public static final int id_7f0a0311 = 0x7f0a0311;
        public static final int id_7f0a0312 = 0x7f0a0312;
        public static final int id_7f0a0264 = 0x7f0a0264;
        public static final int id_7f0a02e2 = 0x7f0a02e2;
        public static final int id_7f0a026a = 0x7f0a026a;
        public static final int id_7f0a02cb = 0x7f0a02cb;
        public static final int id_7f0a026e = 0x7f0a026e;
        public static final int id_7f0a0313 = 0x7f0a0313;
        public static final int id_7f0a0314 = 0x7f0a0314;
        public static final int id_7f0a0315 = 0x7f0a0315;
        public static final int id_7f0a0318 = 0x7f0a0318;
        public static final int id_7f0a0319 = 0x7f0a0319;
        public static final int id_7f0a00c5 = 0x7f0a00c5;
        public static final int id_7f0a027f = 0x7f0a027f;
        public static final int id_7f0a027d = 0x7f0a027d;
        public static final int id_7f0a0280 = 0x7f0a0280;
        public static final int id_7f0a0281 = 0x7f0a0281;
        public static final int id_7f0a027e = 0x7f0a027e;
        public static final int id_7f0a018c = 0x7f0a018c;
        public static final int id_7f0a0240 = 0x7f0a0240;
        public static final int id_7f0a02ae = 0x7f0a02ae;
        public static final int id_7f0a02e9 = 0x7f0a02e9;
        public static final int id_7f0a0279 = 0x7f0a0279;
        public static final int id_7f0a0288 = 0x7f0a0288;
        public static final int id_7f0a02b1 = 0x7f0a02b1;
        public static final int id_7f0a023f = 0x7f0a023f;
        public static final int id_7f0a0247 = 0x7f0a0247;
        public static final int id_7f0a023e = 0x7f0a023e;
        public static final int id_7f0a0275 = 0x7f0a0275;
        public static final int id_7f0a0287 = 0x7f0a0287;
        public static final int id_7f0a0286 = 0x7f0a0286;
        public static final int id_7f0a0338 = 0x7f0a0338;
        public static final int id_7f0a027a = 0x7f0a027a;
        public static final int id_7f0a02a6 = 0x7f0a02a6;

        /**
         * Explicit public constructor with an empty body. It behaves like the default constructor
         * Java would add to this public nested class, and with no instance fields it sets nothing.
         */
        public IdRes()
        {
        }
    }

    /**
     * Layout ids under the upper half 0x7f03. The low halves range from 0x0000 to 0x00af with
     * gaps; for example, 0x0002 through 0x001b have no field between 0x7f030001 and 0x7f03001c.
     */
    public static final class LayoutRes
    {

        /**
         * The first run here is contiguous from 0x0062 to 0x007b. After one out-of-order field, it
         * continues from 0x007c to 0x0083.
         */
        public static final int layout_7f030062 = 0x7f030062;
        public static final int layout_7f030063 = 0x7f030063;
        public static final int layout_7f030064 = 0x7f030064;
        public static final int layout_7f030065 = 0x7f030065;
        public static final int layout_7f030066 = 0x7f030066;
        public static final int layout_7f030067 = 0x7f030067;
        public static final int layout_7f030068 = 0x7f030068;
        public static final int layout_7f030069 = 0x7f030069;
        public static final int layout_7f03006a = 0x7f03006a;
        public static final int layout_7f03006b = 0x7f03006b;
        public static final int layout_7f03006c = 0x7f03006c;
        public static final int layout_7f03006d = 0x7f03006d;
        public static final int layout_7f03006e = 0x7f03006e;
        public static final int layout_7f03006f = 0x7f03006f;
        public static final int layout_7f030070 = 0x7f030070;
        public static final int layout_7f030071 = 0x7f030071;
        public static final int layout_7f030072 = 0x7f030072;
        public static final int layout_7f030073 = 0x7f030073;
        public static final int layout_7f030074 = 0x7f030074;
        public static final int layout_7f030075 = 0x7f030075;
        public static final int layout_7f030076 = 0x7f030076;
        public static final int layout_7f030077 = 0x7f030077;
        public static final int layout_7f030078 = 0x7f030078;
        public static final int layout_7f030079 = 0x7f030079;
        public static final int layout_7f03007a = 0x7f03007a;
        public static final int layout_7f03007b = 0x7f03007b;
        /**
         * The lowest layout value, 0x7f030000, is declared inside the run of higher values.
         * Lookups therefore go by name, never by position in the class.
         */
        public static final int layout_7f030000 = 0x7f030000;
        public static final int layout_7f03007c = 0x7f03007c;
        public static final int layout_7f03007d = 0x7f03007d;
        public static final int layout_7f03007e = 0x7f03007e;
        public static final int layout_7f03007f = 0x7f03007f;
        public static final int layout_7f030080 = 0x7f030080;
        public static final int layout_7f030081 = 0x7f030081;
        public static final int layout_7f030082 = 0x7f030082;
        public static final int layout_7f030083 = 0x7f030083;
        /**
         * This pair, 0x00ae and 0x00af, holds the largest layout values. Nothing is declared
         * between 0x0083 and 0x00ae.
         */
        public static final int layout_7f0300ae = 0x7f0300ae;
        public static final int layout_7f0300af = 0x7f0300af;
        public static final int layout_7f030001 = 0x7f030001;
        public static final int layout_7f03001c = 0x7f03001c;
        public static final int layout_7f03001d = 0x7f03001d;
        public static final int layout_7f030034 = 0x7f030034;
        public static final int layout_7f03003d = 0x7f03003d;
        public static final int layout_7f03003e = 0x7f03003e;
        public static final int layout_7f03004b = 0x7f03004b;
        public static final int layout_7f03004c = 0x7f03004c;
        public static final int layout_7f030050 = 0x7f030050;
        public static final int layout_7f030051 = 0x7f030051;
        public static final int layout_7f030053 = 0x7f030053;
        public static final int layout_7f030054 = 0x7f030054;
        public static final int layout_7f030055 = 0x7f030055;
        public static final int layout_7f030056 = 0x7f030056;
        public static final int layout_7f030057 = 0x7f030057;
        public static final int layout_7f030058 = 0x7f030058;
        public static final int layout_7f030059 = 0x7f030059;
        public static final int layout_7f03005a = 0x7f03005a;
        public static final int layout_7f03005b = 0x7f03005b;
        public static final int layout_7f03005c = 0x7f03005c;
        public static final int layout_7f03005d = 0x7f03005d;
        public static final int layout_7f03005e = 0x7f03005e;
        public static final int layout_7f03005f = 0x7f03005f;
        public static final int layout_7f030060 = 0x7f030060;
        public static final int layout_7f030061 = 0x7f030061;

        public LayoutRes()
        {
        }
    }

    /**
     * Menu ids under the upper half 0x7f0c. This group declares a single constant.
     */
    public static final class MenuRes
    {

        /**
         * Its low half is 0x0001. No field in this group has the low half 0x0000, so 0x7f0c0000 is
         * not a declared constant here.
         */
        public static final int menu_7f0c0001 = 0x7f0c0001;

        /**
         * Empty public constructor. Because MenuRes has no instance fields, an instance adds
         * nothing to the static constant above.
         */
        public MenuRes()
        {
        }
    }

    /**
     * Raw resource ids under the upper half 0x7f05. There are two constants, and 0x7f050009
     * between them has no field.
     */
    public static final class RawRes
    {

        /**
         * The two raw values differ by exactly 2: 0x7f05000a - 0x7f050008 = 2. This is one more
         * example of why stepping by 1 from a known id can reach an undeclared number.
         */
        public static final int raw_7f050008 = 0x7f050008;
        public static final int raw_7f05000a = 0x7f05000a;
    }

    /**
     * String ids under the upper half 0x7f09. Each name spells out its value and Java forbids
     * duplicate names, so the 99 fields hold distinct values. Those values fill every low half
     * from 0x0000 through 0x0062 with no gap, although they are declared out of order.
     */
    public static final class StringRes
    {

        /**
         * Worked example: the field named string_7f09002b holds 0x7f09002b. Its low half is
         * 0x002b, which is 43 in decimal, and that lies within the 0 to 98 range the group covers.
         */
        public static final int string_7f09002b = 0x7f09002b;
        public static final int string_7f09000c = 0x7f09000c;
        public static final int string_7f090006 = 0x7f090006;
        public static final int string_7f090007 = 0x7f090007;
        public static final int string_7f090005 = 0x7f090005;
        public static final int string_7f090003 = 0x7f090003;
        public static final int string_7f090002 = 0x7f090002;
        public static final int string_7f090004 = 0x7f090004;
        public static final int string_7f090020 = 0x7f090020;
        public static final int string_7f09000b = 0x7f09000b;
        public static final int string_7f09001d = 0x7f09001d;
        public static final int string_7f09001e = 0x7f09001e;
        public static final int string_7f090008 = 0x7f090008;
        public static final int string_7f090024 = 0x7f090024;
        public static final int string_7f09002f = 0x7f09002f;
        public static final int string_7f09005e = 0x7f09005e;
        public static final int string_7f09002d = 0x7f09002d;
        public static final int string_7f09002e = 0x7f09002e;
        public static final int string_7f09005d = 0x7f09005d;
        public static final int string_7f090031 = 0x7f090031;
        public static final int string_7f090060 = 0x7f090060;
        public static final int string_7f090027 = 0x7f090027;
        public static final int string_7f09003c = 0x7f09003c;
        public static final int string_7f09003b = 0x7f09003b;
        public static final int string_7f090037 = 0x7f090037;
        public static final int string_7f090036 = 0x7f090036;
        /**
         * The lowest string value, low half 0x0000, appears about a quarter of the way down the
         * listing, not at its start.
         */
        public static final int string_7f090000 = 0x7f090000;
        public static final int string_7f090040 = 0x7f090040;
        public static final int string_7f09003f = 0x7f09003f;
        public static final int string_7f090044 = 0x7f090044;
        public static final int string_7f090049 = 0x7f090049;
        public static final int string_7f090051 = 0x7f090051;
        public static final int string_7f09004e = 0x7f09004e;
        public static final int string_7f09004f = 0x7f09004f;
        public static final int string_7f090050 = 0x7f090050;
        public static final int string_7f09005c = 0x7f09005c;
        public static final int string_7f09004a = 0x7f09004a;
        public static final int string_7f09004b = 0x7f09004b;
        public static final int string_7f09004c = 0x7f09004c;
        public static final int string_7f09004d = 0x7f09004d;
        public static final int string_7f09005a = 0x7f09005a;
        public static final int string_7f090059 = 0x7f090059;
        public static final int string_7f090033 = 0x7f090033;
        public static final int string_7f090034 = 0x7f090034;
        public static final int string_7f090038 = 0x7f090038;
        public static final int string_7f090039 = 0x7f090039;
        public static final int string_7f090011 = 0x7f090011;
        public static final int string_7f09000d = 0x7f09000d;
        public static final int string_7f090035 = 0x7f090035;
        public static final int string_7f090030 = 0x7f090030;
        public static final int string_7f09002c = 0x7f09002c;
        public static final int string_7f090032 = 0x7f090032;
        public static final int string_7f09005f = 0x7f09005f;
        public static final int string_7f090061 = 0x7f090061;
        public static final int string_7f09003a = 0x7f09003a;
        public static final int string_7f09005b = 0x7f09005b;
        public static final int string_7f09003e = 0x7f09003e;
        public static final int string_7f09003d = 0x7f09003d;
        public static final int string_7f090042 = 0x7f090042;
        public static final int string_7f090058 = 0x7f090058;
        public static final int string_7f090043 = 0x7f090043;
        public static final int string_7f090026 = 0x7f090026;
        public static final int string_7f090025 = 0x7f090025;
        public static final int string_7f090052 = 0x7f090052;
        public static final int string_7f090041 = 0x7f090041;
        public static final int string_7f090055 = 0x7f090055;
        public static final int string_7f090056 = 0x7f090056;
        public static final int string_7f090057 = 0x7f090057;
        public static final int string_7f090054 = 0x7f090054;
        public static final int string_7f090053 = 0x7f090053;
        public static final int string_7f090045 = 0x7f090045;
        public static final int string_7f090048 = 0x7f090048;
        public static final int string_7f090046 = 0x7f090046;
        public static final int string_7f090047 = 0x7f090047;
        public static final int string_7f090001 = 0x7f090001;
        public static final int string_7f090014 = 0x7f090014;
        public static final int string_7f090022 = 0x7f090022;
        /**
         * The highest string value, low half 0x0062 (98 in decimal), sits near the end but not
         * last. So neither the last nor the first field gives a bound of the range.
         */
        public static final int string_7f090062 = 0x7f090062;
        public static final int string_7f090013 = 0x7f090013;
        public static final int string_7f09001f = 0x7f09001f;
        public static final int string_7f09001b = 0x7f09001b;
        public static final int string_7f090016 = 0x7f090016;
        public static final int string_7f090017 = 0x7f090017;
        public static final int string_7f090018 = 0x7f090018;
        public static final int string_7f090012 = 0x7f090012;
        public static final int string_7f090010 = 0x7f090010;
        public static final int string_7f090015 = 0x7f090015;
        public static final int string_7f09000f = 0x7f09000f;
        public static final int string_7f09000e = 0x7f09000e;
        public static final int string_7f09001a = 0x7f09001a;
        public static final int string_7f090019 = 0x7f090019;
        public static final int string_7f090021 = 0x7f090021;
        public static final int string_7f09000a = 0x7f09000a;
        public static final int string_7f090023 = 0x7f090023;
        public static final int string_7f09001c = 0x7f09001c;
        public static final int string_7f090009 = 0x7f090009;
        public static final int string_7f090028 = 0x7f090028;
        public static final int string_7f09002a = 0x7f09002a;
        public static final int string_7f090029 = 0x7f090029;

        public StringRes()
        {
        }
    }

    /**
     * Style ids under the upper half 0x7f08. The 28 declared low halves cover every value from
     * 0x0000 through 0x001b once each, so the group is gapless, though the listing order is mixed.
     */
    public static final class StyleRes
    {

        /**
         * Example within the group: 0x7f080012 & 0xFFFF is 0x0012, which is 18 in decimal, inside
         * the 0 to 27 span that the group fills.
         */
        public static final int style_7f080012 = 0x7f080012;
        public static final int style_7f080016 = 0x7f080016;
        public static final int style_7f080007 = 0x7f080007;
        public static final int style_7f080009 = 0x7f080009;
        public static final int style_7f08000a = 0x7f08000a;
        public static final int style_7f080008 = 0x7f080008;
        public static final int style_7f08000b = 0x7f08000b;
        public static final int style_7f08000c = 0x7f08000c;
        public static final int style_7f08000d = 0x7f08000d;
        public static final int style_7f080006 = 0x7f080006;
        public static final int style_7f080004 = 0x7f080004;
        public static final int style_7f08000e = 0x7f08000e;
        public static final int style_7f080005 = 0x7f080005;
        public static final int style_7f080018 = 0x7f080018;
        public static final int style_7f080017 = 0x7f080017;
        public static final int style_7f080001 = 0x7f080001;
        public static final int style_7f080003 = 0x7f080003;
        public static final int style_7f080000 = 0x7f080000;
        public static final int style_7f080002 = 0x7f080002;
        public static final int style_7f080010 = 0x7f080010;
        public static final int style_7f080011 = 0x7f080011;
        public static final int style_7f08000f = 0x7f08000f;
        public static final int style_7f080015 = 0x7f080015;
        public static final int style_7f080014 = 0x7f080014;
        public static final int style_7f080019 = 0x7f080019;
        public static final int style_7f08001b = 0x7f08001b;
        public static final int style_7f08001a = 0x7f08001a;
        public static final int style_7f080013 = 0x7f080013;
    }

    /**
     * Pairs an array of attribute values with an index into it. Reading attributes[attributeIndex]
     * yields 0x7f010000, the same number as AttrRes.attr_7f010000.
     */
    public static final class ViewStyleable
    {

        /**
         * This is a position in the attributes array, not a resource id. Its only valid value is
         * 0, because the array has one element; an index of 1 would throw
         * ArrayIndexOutOfBoundsException when used.
         */
        public static final int attributeIndex = 0;
        /**
         * Unlike the int fields, an array is not a compile-time constant. Readers therefore get it
         * at run time through this static field, and the array is created once, when ViewStyleable
         * is initialized. Its single element must stay equal to AttrRes.attr_7f010000 for the
         * pairing above to hold.
         */
        public static final int[] attributes = {
            0x7f010000
        };

        /**
         * Empty public constructor. ViewStyleable has no instance fields, so both of its values
         * are reached through the class name.
         */
        public ViewStyleable()
        {
        }
    }


}
