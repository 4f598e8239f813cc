/*
 * Defines a bank of public integer-array constants that are all built once, in a static
 * initializer, when the class is first loaded, and are read afterwards directly by field name. The
 * class cannot be instantiated and has no methods, so its whole state is these arrays. Every array
 * lists its values in strictly ascending order. Lengths run from zero to more than a hundred, and
 * the same value often turns up in several arrays.
 */
package com.calrolin.libs.basecorelib;

public final class R$styleable {
    /**
     * Private and empty, so no instance can be created; all access goes through the static fields.
     */
    private R$styleable() {
    }

    /**
     * Each field is final without an initializer, which Java allows only because the static block
     * below assigns every one exactly once; leaving one unassigned there would stop the class
     * compiling. The names track array length only loosely: attrIdsPrimary holds 29 values and
     * attrIdsShort holds 6.
     */
    public static final int[] attrIdsPrimary;
    public static final int[] attrIdsFirstSingle;
    public static final int[] attrIdsSecondSingle;
    /**
     * An empty array rather than null, so a reader can take its length (zero) or loop over it
     * without a null check.
     */
    public static final int[] attrIdsEmpty;
    public static final int[] attrIdsShort;
    public static final int[] attrIdsPair;
    public static final int[] attrIdsEight;
    public static final int[] attrIdsSix;
    public static final int[] attrIdsTwoA;
    public static final int[] attrIdsFourA;
    public static final int[] attrIdsEmptyB;
    public static final int[] attrIdsFourB;
    public static final int[] attrIdsFourC;
    public static final int[] attrIdsSeven;
    public static final int[] attrIdsTwentyTwo;
    public static final int[] attrIdsLarge;
    public static final int[] attrIdsOne;
    public static final int[] attrIdsTwoB;
    public static final int[] attrIdsFourD;
    public static final int[] attrIdsFive;
    public static final int[] attrIdsFourE;
    public static final int[] attrIdsEightB;
    public static final int[] attrIdsSeven7;
    public static final int[] attrIdsTenA;
    public static final int[] attrIdsThreeA;
    public static final int[] attrIdsTwoC;
    public static final int[] attrIdsTwelve;
    public static final int[] attrIdsTwoD;
    public static final int[] attrIdsNine;
    public static final int[] attrIdsFourF;
    public static final int[] attrIdsTwoE;
    public static final int[] attrIdsSixB;
    public static final int[] attrIdsTwentyThree;
    public static final int[] attrIdsNineB;
    public static final int[] attrIdsThreeB;
    public static final int[] attrIdsOneB;
    public static final int[] attrIdsTwoF;
    public static final int[] attrIdsSeventeen;
    public static final int[] attrIdsFiveB;
    /**
     * Holds exactly the same six values, in the same order, as attrIdsSix, but the static block
     * builds it as a separate array object.
     */
    public static final int[] attrIdsSixC;
    public static final int[] attrIdsOneC;
    public static final int[] attrIdsFourteen;
    public static final int[] attrIdsSixteen;
    public static final int[] attrIdsThirty;
    public static final int[] attrIdsFive2;
    public static final int[] attrIdsThreeC;
    public static final int[] attrIdsThreeD;

    static {
        // Runs once at class initialization, before any field is first read; the order of these
        // assignments has no effect because no array refers to another.
        attrIdsPrimary = new int[]{2130968656, 2130968664, 2130968665, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968965, 2130969001, 2130969002, 2130969029, 2130969145, 2130969152, 2130969158, 2130969159, 2130969162, 2130969182, 2130969202, 2130969327, 2130969456, 2130969523, 2130969535, 2130969536, 2130969707, 2130969711, 2130969828, 2130969840};
        // A single-element array; its one value also opens attrIdsFourF, so the two arrays overlap
        // on that entry.
        attrIdsFirstSingle = new int[]{16842931};
        attrIdsSecondSingle = new int[]{16843071};
        // attrIdsEmptyB below is built the same way, giving two distinct zero-length arrays.
        attrIdsEmpty = new int[0];
        attrIdsShort = new int[]{2130968656, 2130968664, 2130968860, 2130969145, 2130969711, 2130969840};
        attrIdsPair = new int[]{2130969055, 2130969190};
        // Values of very different sizes can share one array; because each array is sorted
        // ascending, the small 16842994 comes first, ahead of the seven values above 2130968000.
        attrIdsEight = new int[]{16842994, 2130968770, 2130968771, 2130969316, 2130969317, 2130969450, 2130969631, 2130969635};
        attrIdsSix = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        attrIdsTwoA = new int[]{16842960, 16843161};
        attrIdsFourA = new int[]{16843161, 16843849, 16843850, 16843851};
        attrIdsEmptyB = new int[0];
        attrIdsFourB = new int[]{16843033, 2130969657, 2130969826, 2130969827};
        attrIdsFourC = new int[]{16843074, 2130969822, 2130969823, 2130969824};
        attrIdsSeven = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        // Sorted like the rest: the lone smaller value 16842804, which also opens attrIdsSeven,
        // leads, followed by 21 larger values in runs such as 2130968649 through 2130968653.
        attrIdsTwentyTwo = new int[]{16842804, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653, 2130969012, 2130969013, 2130969014, 2130969015, 2130969017, 2130969018, 2130969019, 2130969020, 2130969032, 2130969093, 2130969124, 2130969133, 2130969225, 2130969308, 2130969764, 2130969798};
        // The longest array here. Its values skip in places, for example 2130968594 is followed by
        // 2130968596, so a value's position in it cannot be worked out by subtracting the first
        // value.
        attrIdsLarge = new int[]{16842839, 16842926, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968619, 2130968627, 2130968628, 2130968629, 2130968630, 2130968648, 2130968725, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968773, 2130968774, 2130968799, 2130968808, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968881, 2130968882, 2130968889, 2130968928, 2130968997, 2130968998, 2130968999, 2130969003, 2130969005, 2130969023, 2130969024, 2130969026, 2130969027, 2130969028, 2130969158, 2130969175, 2130969312, 2130969313, 2130969314, 2130969315, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969492, 2130969493, 2130969494, 2130969522, 2130969524, 2130969544, 2130969547, 2130969548, 2130969549, 2130969598, 2130969601, 2130969602, 2130969603, 2130969645, 2130969646, 2130969719, 2130969775, 2130969777, 2130969778, 2130969779, 2130969781, 2130969782, 2130969783, 2130969784, 2130969792, 2130969793, 2130969842, 2130969843, 2130969844, 2130969845, 2130969901, 2130969917, 2130969918, 2130969919, 2130969920, 2130969921, 2130969922, 2130969923, 2130969924, 2130969925, 2130969926};
        attrIdsOne = new int[]{2130968632};
        attrIdsTwoB = new int[]{2130969542, 2130969623};
        attrIdsFourD = new int[]{16843016, 2130968796, 2130968797, 2130968798};
        attrIdsFive = new int[]{16843173, 16843551, 16844359, 2130968633, 2130969221};
        attrIdsFourE = new int[]{16843015, 2130968768, 2130968775, 2130968776};
        attrIdsEightB = new int[]{2130968644, 2130968645, 2130968694, 2130968867, 2130969016, 2130969138, 2130969644, 2130969810};
        attrIdsSeven7 = new int[]{2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131};
        attrIdsTenA = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969123, 2130969132, 2130969133, 2130969134, 2130969869};
        attrIdsThreeA = new int[]{16842755, 16842960, 16842961};
        attrIdsTwoC = new int[]{16842755, 16842961};
        attrIdsTwelve = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        attrIdsTwoD = new int[]{16843173, 16844052};
        attrIdsNine = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969002, 2130969004, 2130969392, 2130969627};
        attrIdsFourF = new int[]{16842931, 16842996, 16842997, 16843137};
        attrIdsTwoE = new int[]{16843436, 16843437};
        attrIdsSixB = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        // Shares 16842766, 16842960, 16843156, 16843230 and 16843231 with attrIdsSixB, but
        // interleaves other values between them, so the shared entries sit at different positions
        // in the two arrays.
        attrIdsTwentyThree = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968595, 2130968615, 2130968617, 2130968634, 2130968912, 2130969168, 2130969169, 2130969465, 2130969625, 2130969847};
        attrIdsNineB = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969528, 2130969701};
        attrIdsThreeB = new int[]{16843126, 16843465, 2130969475};
        attrIdsOneB = new int[]{2130969688};
        attrIdsTwoF = new int[]{2130969478, 2130969484};
        attrIdsSeventeen = new int[]{16842970, 16843039, 16843296, 16843364, 2130968853, 2130968904, 2130968991, 2130969140, 2130969170, 2130969227, 2130969540, 2130969541, 2130969596, 2130969597, 2130969706, 2130969715, 2130969909};
        attrIdsFiveB = new int[]{16842930, 16843126, 16843131, 16843362, 2130969523};
        attrIdsSixC = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        // Its one value, 16843161, also appears in attrIdsTwoA and attrIdsFourA.
        attrIdsOneC = new int[]{16843161};
        attrIdsFourteen = new int[]{16843044, 16843045, 16843074, 2130969630, 2130969651, 2130969717, 2130969718, 2130969720, 2130969816, 2130969817, 2130969818, 2130969851, 2130969858, 2130969859};
        // Its last four values, 2130969124, 2130969133, 2130969764 and 2130969798, all also appear
        // near the end of attrIdsTwentyTwo.
        attrIdsSixteen = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969124, 2130969133, 2130969764, 2130969798};
        // Shares a run of six consecutive values, 2130968913 through 2130968918, with
        // attrIdsPrimary.
        attrIdsThirty = new int[]{16842927, 16843072, 2130968769, 2130968861, 2130968862, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130969327, 2130969328, 2130969379, 2130969393, 2130969453, 2130969454, 2130969523, 2130969707, 2130969709, 2130969710, 2130969828, 2130969832, 2130969833, 2130969834, 2130969835, 2130969836, 2130969837, 2130969838, 2130969839};
        attrIdsFive2 = new int[]{16842752, 16842970, 2130969480, 2130969483, 2130969808};
        attrIdsThreeC = new int[]{16842964, 2130968666, 2130968667};
        attrIdsThreeD = new int[]{16842960, 16842994, 16842995};
    }
}
