/*
 * Publishes a fixed table of integer data as public static final fields. The scalar int fields
 * hold small non-negative values set where they are declared. The int[] fields have no
 * initializer, and the static block fills each one once, when the class is initialized. The class
 * has no methods and no instance state, so other code can only read these fields through the class
 * name. Scalars are compile-time constants, so javac copies their values into each class that
 * reads them. The arrays are read at run time from the single instances created here.
 */
package com.google.android.material;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated, and every member is reached statically.
 */
public final class R$styleable {
    /**
     * The static block gives this array 22 values, so its valid positions run from 0 to 21. It
     * contains 2130969124, 2130969133, 2130969764 and 2130969798, which also close V5, but the two
     * are separate arrays.
     */
    public static final int[] A;
    /**
     * This is a compile-time constant: a class that reads A0 has 9 copied into it when compiled. A
     * new value here only reaches such readers once they are rebuilt. Reading A0 also does not
     * start this class's static initializer.
     */
    public static final int A0 = 9;
    public static final int A1 = 3;
    public static final int[] A2;
    public static final int A3 = 4;
    public static final int[] A4;
    public static final int A5 = 5;
    public static final int A6 = 14;
    public static final int A7 = 2;
    /**
     * Like every array field here, B is final only as a reference. Its elements can still be
     * written, and every reader shares this one instance, so a write through any reader changes
     * what all the others see.
     */
    public static final int[] B;
    public static final int B0 = 10;
    public static final int B1 = 4;
    public static final int[] B2;
    public static final int B3 = 5;
    public static final int[] B4;
    public static final int B5 = 6;
    public static final int B6 = 15;
    public static final int[] B7;
    public static final int[] C;
    public static final int C0 = 11;
    public static final int C1 = 5;
    public static final int[] C2;
    public static final int C3 = 6;
    public static final int[] C4;
    public static final int C5 = 7;
    public static final int C6 = 16;
    public static final int[] C7;
    /**
     * Scalar values repeat across names. D, H2, H3, N2, P2 and R3 are all 0, so a value alone does
     * not tell which field it came from.
     */
    public static final int D = 0;
    public static final int D0 = 12;
    public static final int D1 = 6;
    public static final int[] D2;
    public static final int D3 = 7;
    public static final int[] D4;
    public static final int D5 = 8;
    public static final int D6 = 17;
    public static final int[] D7;
    /**
     * Fields are declared in name order, uppercase before lowercase, with digit suffixes after the
     * bare letter. Nearness here says nothing about how two fields' values relate.
     */
    public static final int E = 1;
    public static final int E0 = 13;
    public static final int E1 = 7;
    public static final int[] E2;
    public static final int E3 = 8;
    public static final int E4 = 0;
    public static final int E5 = 9;
    public static final int E6 = 18;
    public static final int[] E7;
    public static final int F = 2;
    public static final int F0 = 14;
    public static final int F1 = 8;
    public static final int[] F2;
    public static final int F3 = 9;
    public static final int[] F4;
    public static final int F5 = 10;
    public static final int F6 = 19;
    public static final int[] F7;
    public static final int G = 3;
    public static final int G0 = 15;
    public static final int G1 = 9;
    public static final int[] G2;
    public static final int[] G3;
    public static final int[] G4;
    public static final int G5 = 11;
    public static final int G6 = 20;
    public static final int[] G7;
    public static final int H = 4;
    public static final int H0 = 16;
    public static final int H1 = 10;
    public static final int H2 = 0;
    public static final int H3 = 0;
    public static final int[] H4;
    public static final int H5 = 12;
    public static final int H6 = 21;
    public static final int[] H7;
    public static final int I = 5;
    public static final int I0 = 17;
    public static final int I1 = 11;
    public static final int I2 = 1;
    public static final int I3 = 1;
    public static final int[] I4;
    public static final int I5 = 13;
    public static final int I6 = 22;
    public static final int[] I7;
    public static final int J = 6;
    public static final int J0 = 18;
    public static final int J1 = 12;
    public static final int[] J2;
    public static final int J3 = 2;
    public static final int[] J4;
    public static final int J5 = 14;
    public static final int J6 = 23;
    public static final int[] J7;
    /**
     * The static block gives K nine values, positions 0 to 8. They rise from first to last,
     * beginning with 16843065 and ending with 2130969857.
     */
    public static final int[] K;
    public static final int K0 = 19;
    public static final int K1 = 13;
    public static final int[] K2;
    public static final int K3 = 3;
    public static final int K4 = 0;
    public static final int K5 = 15;
    public static final int K6 = 24;
    public static final int L = 1;
    public static final int L0 = 20;
    public static final int L1 = 14;
    public static final int[] L2;
    public static final int L3 = 4;
    public static final int[] L4;
    public static final int L5 = 16;
    public static final int L6 = 25;
    public static final int M = 2;
    public static final int M0 = 21;
    public static final int M1 = 15;
    public static final int[] M2;
    public static final int M3 = 5;
    public static final int[] M4;
    public static final int M5 = 17;
    public static final int M6 = 26;
    public static final int N = 3;
    public static final int N0 = 22;
    public static final int N1 = 16;
    public static final int N2 = 0;
    public static final int N3 = 6;
    public static final int N4 = 0;
    public static final int N5 = 18;
    public static final int N6 = 27;
    public static final int O = 4;
    public static final int O0 = 23;
    public static final int O1 = 17;
    public static final int[] O2;
    public static final int O3 = 10;
    public static final int O4 = 1;
    public static final int O5 = 19;
    public static final int O6 = 28;
    public static final int P = 5;
    public static final int P0 = 24;
    public static final int P1 = 18;
    public static final int P2 = 0;
    public static final int P3 = 11;
    public static final int P4 = 2;
    public static final int P5 = 20;
    public static final int P6 = 29;
    public static final int Q = 6;
    public static final int Q0 = 25;
    public static final int Q1 = 19;
    public static final int Q2 = 1;
    /**
     * Q3 and T3 get identical contents, {2130968775, 2130969897}, but as two separate arrays.
     */
    public static final int[] Q3;
    public static final int Q4 = 3;
    public static final int Q5 = 21;
    public static final int Q6 = 30;
    public static final int R = 7;
    public static final int R0 = 26;
    public static final int[] R1;
    public static final int R2 = 2;
    public static final int R3 = 0;
    public static final int R4 = 4;
    public static final int R5 = 22;
    public static final int R6 = 31;
    public static final int S = 8;
    public static final int S0 = 27;
    public static final int S1 = 0;
    public static final int S2 = 3;
    public static final int S3 = 1;
    public static final int S4 = 5;
    public static final int S5 = 23;
    public static final int S6 = 32;
    /**
     * The static block gives T eleven values, positions 0 to 10. T shares 2130968666, 2130969479,
     * 2130969481 and 2130969482 with V.
     */
    public static final int[] T;
    public static final int T0 = 28;
    public static final int T1 = 1;
    public static final int T2 = 4;
    public static final int[] T3;
    public static final int T4 = 6;
    public static final int T5 = 24;
    public static final int T6 = 33;
    /**
     * U holds a single value, so index 0 is its only valid position.
     */
    public static final int[] U;
    public static final int U0 = 29;
    public static final int[] U1;
    public static final int U2 = 5;
    public static final int U3 = 0;
    public static final int U4 = 7;
    public static final int U5 = 25;
    public static final int U6 = 34;
    /**
     * V has 18 values, positions 0 to 17. Positions 12 to 15 repeat all of x2 in the same order.
     */
    public static final int[] V;
    public static final int V0 = 30;
    public static final int[] V1;
    public static final int V2 = 6;
    public static final int V3 = 1;
    public static final int V4 = 8;
    /**
     * V5 has 16 values. The first twelve are the smaller ones, from 16842901 to 16844165, and four
     * larger values follow.
     */
    public static final int[] V5;
    public static final int V6 = 35;
    public static final int W = 0;
    public static final int W0 = 31;
    public static final int[] W1;
    public static final int W2 = 7;
    public static final int[] W3;
    public static final int W4 = 9;
    public static final int W5 = 0;
    public static final int W6 = 36;
    public static final int X = 1;
    public static final int X0 = 32;
    public static final int[] X1;
    public static final int X2 = 8;
    public static final int X3 = 0;
    public static final int[] X4;
    public static final int X5 = 1;
    public static final int X6 = 37;
    public static final int Y = 2;
    public static final int Y0 = 33;
    public static final int[] Y1;
    public static final int Y2 = 9;
    public static final int Y3 = 1;
    public static final int[] Y4;
    public static final int Y5 = 2;
    public static final int Y6 = 38;
    public static final int Z = 3;
    public static final int Z0 = 34;
    public static final int[] Z1;
    public static final int Z2 = 10;
    public static final int[] Z3;
    public static final int[] Z4;
    public static final int Z5 = 3;
    public static final int Z6 = 39;
    /**
     * a has 29 values, so positions 0 to 28 are valid and index 29 would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] a;
    public static final int a0 = 4;
    public static final int a1 = 35;
    public static final int[] a2;
    public static final int a3 = 11;
    public static final int a4 = 0;
    public static final int[] a5;
    public static final int a6 = 4;
    public static final int a7 = 40;
    public static final int[] b;
    public static final int b0 = 5;
    public static final int b1 = 36;
    public static final int[] b2;
    public static final int b3 = 12;
    public static final int b4 = 1;
    public static final int b5 = 0;
    public static final int b6 = 5;
    public static final int b7 = 41;
    public static final int[] c;
    public static final int c0 = 6;
    public static final int c1 = 37;
    public static final int[] c2;
    public static final int c3 = 13;
    public static final int c4 = 2;
    public static final int c5 = 1;
    public static final int c6 = 6;
    public static final int c7 = 42;
    public static final int[] d;
    public static final int d0 = 7;
    /**
     * c1 is 37 and d1 is 39. The value 38 in between belongs to Y6, so consecutive names need not
     * carry consecutive values.
     */
    public static final int d1 = 39;
    public static final int[] d2;
    public static final int d3 = 14;
    /**
     * d4 differs from Z3 only at position 0: 16842804 here, 16843958 there. Positions 1 and 2 hold
     * the same 16844159 and 2130969308.
     */
    public static final int[] d4;
    public static final int d5 = 2;
    public static final int d6 = 7;
    public static final int d7 = 43;
    public static final int[] e;
    public static final int e0 = 8;
    public static final int e1 = 40;
    public static final int[] e2;
    public static final int e3 = 15;
    public static final int e4 = 0;
    public static final int e5 = 3;
    public static final int e6 = 8;
    public static final int e7 = 44;
    public static final int[] f;
    public static final int f0 = 9;
    public static final int f1 = 41;
    public static final int[] f2;
    public static final int f3 = 16;
    public static final int f4 = 1;
    public static final int f5 = 4;
    public static final int f6 = 9;
    public static final int f7 = 45;
    public static final int[] g;
    public static final int g0 = 10;
    public static final int[] g1;
    public static final int g2 = 0;
    public static final int g3 = 19;
    public static final int g4 = 2;
    public static final int g5 = 5;
    public static final int g6 = 10;
    public static final int g7 = 46;
    public static final int[] h;
    public static final int h0 = 11;
    public static final int h1 = 0;
    public static final int h2 = 1;
    public static final int h3 = 20;
    public static final int[] h4;
    public static final int h5 = 6;
    public static final int h6 = 12;
    public static final int h7 = 47;
    /**
     * i has two values. Its second, 16843161, is also the first value of j and the only value of
     * m5.
     */
    public static final int[] i;
    public static final int i0 = 12;
    public static final int i1 = 1;
    public static final int[] i2;
    public static final int[] i3;
    public static final int[] i4;
    public static final int i5 = 7;
    public static final int i6 = 14;
    public static final int i7 = 48;
    public static final int[] j;
    public static final int j0 = 13;
    public static final int j1 = 2;
    public static final int[] j2;
    public static final int j3 = 0;
    public static final int j4 = 0;
    public static final int[] j5;
    public static final int[] j6;
    public static final int j7 = 49;
    public static final int[] k;
    public static final int k0 = 14;
    public static final int k1 = 3;
    public static final int k2 = 0;
    public static final int k3 = 1;
    public static final int k4 = 1;
    public static final int[] k5;
    public static final int k6 = 0;
    public static final int k7 = 50;
    /**
     * The single-letter lowercase names l, m, n, o, p, q, r and s hold 0 through 7 in that order.
     * The sequence breaks at t, which is an array, and restarts at v = 0.
     */
    public static final int l = 0;
    public static final int l0 = 15;
    public static final int l1 = 4;
    public static final int[] l2;
    public static final int l3 = 2;
    public static final int l4 = 2;
    /**
     * l5 receives exactly the six values h receives, but as a distinct array, so h == l5 is false
     * while Arrays.equals(h, l5) is true.
     */
    public static final int[] l5;
    public static final int[] l6;
    public static final int l7 = 51;
    public static final int m = 1;
    public static final int m0 = 16;
    public static final int m1 = 5;
    public static final int m2 = 9;
    public static final int[] m3;
    public static final int[] m4;
    public static final int[] m5;
    public static final int m6 = 0;
    public static final int m7 = 52;
    public static final int n = 2;
    public static final int[] n0;
    public static final int n1 = 6;
    public static final int n2 = 10;
    public static final int n3 = 1;
    public static final int[] n4;
    public static final int[] n5;
    public static final int n6 = 1;
    public static final int n7 = 53;
    public static final int o = 3;
    public static final int[] o0;
    public static final int[] o1;
    public static final int[] o2;
    public static final int o3 = 2;
    public static final int[] o4;
    public static final int[] o5;
    public static final int o6 = 2;
    public static final int o7 = 54;
    public static final int p = 4;
    public static final int p0 = 3;
    public static final int[] p1;
    public static final int[] p2;
    public static final int p3 = 3;
    public static final int[] p4;
    public static final int[] p5;
    public static final int p6 = 3;
    /**
     * o7 is 54 and p7 is 57, so stepping from one name to the next in the 7 series does not always
     * add one.
     */
    public static final int p7 = 57;
    public static final int q = 5;
    public static final int[] q0;
    public static final int q1 = 0;
    public static final int[] q2;
    public static final int q3 = 4;
    public static final int[] q4;
    public static final int[] q5;
    public static final int q6 = 4;
    public static final int q7 = 58;
    public static final int r = 6;
    public static final int r0 = 0;
    public static final int r1 = 1;
    public static final int r2 = 0;
    public static final int r3 = 6;
    public static final int[] r4;
    public static final int r5 = 0;
    public static final int r6 = 5;
    public static final int r7 = 59;
    public static final int s = 7;
    public static final int s0 = 1;
    public static final int[] s1;
    public static final int s2 = 1;
    public static final int s3 = 7;
    public static final int[] s4;
    public static final int s5 = 1;
    public static final int s6 = 6;
    public static final int s7 = 60;
    public static final int[] t;
    public static final int t0 = 2;
    public static final int t1 = 0;
    public static final int t2 = 2;
    public static final int t3 = 8;
    public static final int[] t4;
    public static final int t5 = 2;
    public static final int t6 = 7;
    public static final int t7 = 61;
    public static final int[] u;
    public static final int u0 = 3;
    public static final int u1 = 1;
    public static final int[] u2;
    public static final int u3 = 9;
    public static final int[] u4;
    public static final int[] u5;
    public static final int u6 = 8;
    public static final int u7 = 62;
    public static final int v = 0;
    public static final int v0 = 4;
    public static final int v1 = 2;
    public static final int[] v2;
    public static final int[] v3;
    public static final int[] v4;
    public static final int v5 = 0;
    public static final int v6 = 9;
    public static final int v7 = 63;
    public static final int w = 1;
    public static final int w0 = 5;
    public static final int[] w1;
    public static final int[] w2;
    public static final int w3 = 0;
    public static final int[] w4;
    public static final int w5 = 1;
    public static final int w6 = 10;
    public static final int w7 = 64;
    public static final int[] x;
    public static final int x0 = 6;
    public static final int x1 = 0;
    public static final int[] x2;
    public static final int x3 = 1;
    public static final int[] x4;
    public static final int x5 = 2;
    public static final int x6 = 11;
    /**
     * x7 is an array of three values, even though the neighbouring 7-suffixed names are scalars.
     * It opens with 16842804, like z, A, q0, C7 and d4.
     */
    public static final int[] x7;
    public static final int[] y;
    public static final int y0 = 7;
    public static final int y1 = 1;
    public static final int[] y2;
    public static final int y3 = 2;
    public static final int[] y4;
    public static final int y5 = 3;
    public static final int y6 = 12;
    /**
     * y7 and z7 start again at 0 and 1 after w7 reached 64, the largest scalar value in the class.
     */
    public static final int y7 = 0;
    public static final int[] z;
    public static final int z0 = 8;
    public static final int z1 = 2;
    public static final int[] z2;
    public static final int z3 = 3;
    public static final int[] z4;
    public static final int z5 = 4;
    public static final int z6 = 13;
    /**
     * z7 is the last declared field. All array fields above it must be assigned in the static
     * block below, or the class fails to compile.
     */
    public static final int z7 = 1;

    static {
        // The block runs once, on the first read of an array field or other class initialization,
        // and not on reads of the scalar constants. Each assignment builds a new array, so no two
        // fields share storage.
        a = new int[]{2130968656, 2130968664, 2130968665, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130968965, 2130969001, 2130969002, 2130969029, 2130969145, 2130969152, 2130969158, 2130969159, 2130969162, 2130969182, 2130969202, 2130969327, 2130969456, 2130969523, 2130969535, 2130969536, 2130969707, 2130969711, 2130969828, 2130969840};
        // b holds one value, 16842931, which is also the first value of b2 and F2.
        b = new int[]{16842931};
        c = new int[]{16843071};
        // d has length 0, so loops over it do nothing and any indexed read throws
        // ArrayIndexOutOfBoundsException.
        d = new int[0];
        // e repeats the first two values of a, 2130968656 and 2130968664, at its positions 0 and
        // 1.
        e = new int[]{2130968656, 2130968664, 2130968860, 2130969145, 2130969711, 2130969840};
        f = new int[]{2130969055, 2130969190};
        g = new int[]{16842994, 2130968770, 2130968771, 2130969316, 2130969317, 2130969450, 2130969631, 2130969635};
        // h's contents are repeated later in l5. The two arrays stay independent, so writing an
        // element of one leaves the other unchanged.
        h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        i = new int[]{16842960, 16843161};
        j = new int[]{16843161, 16843849, 16843850, 16843851};
        k = new int[]{16842964, 16843919, 16844096, 2130969029, 2130969056, 2130969304, 2130969305, 2130969695};
        t = new int[]{2130969689, 2130969690, 2130969692, 2130969693};
        u = new int[]{2130969296, 2130969297};
        x = new int[]{16843033, 2130969657, 2130969826, 2130969827};
        y = new int[]{16843074, 2130969822, 2130969823, 2130969824};
        // z has seven values, positions 0 to 6, all below 16843700.
        z = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
        A = new int[]{16842804, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653, 2130969012, 2130969013, 2130969014, 2130969015, 2130969017, 2130969018, 2130969019, 2130969020, 2130969032, 2130969093, 2130969124, 2130969133, 2130969225, 2130969308, 2130969764, 2130969798};
        B = new int[]{16842839, 16842926, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968593, 2130968594, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968613, 2130968614, 2130968619, 2130968627, 2130968628, 2130968629, 2130968630, 2130968648, 2130968725, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968773, 2130968774, 2130968799, 2130968808, 2130968868, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968881, 2130968882, 2130968889, 2130968928, 2130968997, 2130968998, 2130968999, 2130969003, 2130969005, 2130969023, 2130969024, 2130969026, 2130969027, 2130969028, 2130969158, 2130969175, 2130969312, 2130969313, 2130969314, 2130969315, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969492, 2130969493, 2130969494, 2130969522, 2130969524, 2130969544, 2130969547, 2130969548, 2130969549, 2130969598, 2130969601, 2130969602, 2130969603, 2130969645, 2130969646, 2130969719, 2130969775, 2130969777, 2130969778, 2130969779, 2130969781, 2130969782, 2130969783, 2130969784, 2130969792, 2130969793, 2130969842, 2130969843, 2130969844, 2130969845, 2130969901, 2130969917, 2130969918, 2130969919, 2130969920, 2130969921, 2130969922, 2130969923, 2130969924, 2130969925, 2130969926};
        C = new int[]{2130968657, 2130968669, 2130968671, 2130969160, 2130969380, 2130969464, 2130969899};
        K = new int[]{16843065, 2130969150, 2130969183, 2130969401, 2130969624, 2130969626, 2130969852, 2130969855, 2130969857};
        T = new int[]{2130968666, 2130969029, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969153, 2130969479, 2130969481, 2130969482};
        U = new int[]{2130969197};
        V = new int[]{16843039, 16843840, 2130968666, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968718, 2130968719, 2130968720, 2130969139, 2130969479, 2130969481, 2130969482, 2130969485, 2130969618, 2130969621};
        n0 = new int[]{2130968632};
        o0 = new int[]{16843071, 16843072, 2130968777, 2130968778, 2130968779, 2130968781, 2130968782, 2130968783, 2130968919, 2130968920, 2130968922, 2130968923, 2130968925};
        q0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968802, 2130968803, 2130968806, 2130968807, 2130968809, 2130968810, 2130968811, 2130968813, 2130968814, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968824, 2130968825, 2130968826, 2130968828, 2130968853, 2130968854, 2130968855, 2130968856, 2130968857, 2130968858, 2130968859, 2130969045, 2130969151, 2130969163, 2130969167, 2130969571, 2130969618, 2130969621, 2130969628, 2130969794, 2130969803};
        g1 = new int[]{2130968801, 2130968820, 2130968821, 2130968822, 2130969612, 2130969636, 2130969637};
        o1 = new int[]{2130969184, 2130969186, 2130969188};
        p1 = new int[]{2130968849, 2130968852};
        s1 = new int[]{2130968850, 2130969372, 2130969613};
        w1 = new int[]{2130968864, 2130968865, 2130968926, 2130969058, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969067, 2130969135, 2130969383, 2130969593, 2130969595, 2130969696, 2130969828, 2130969830, 2130969831, 2130969841};
        R1 = new int[]{2130969234, 2130969235};
        U1 = new int[]{16843173, 16843551, 16844359, 2130968633, 2130969221};
        V1 = new int[]{16843015, 2130968768, 2130968775, 2130968776};
        // W1, X1, Z1 and D2 share a long run of consecutive values starting at 2130969236, but
        // each array has its own gaps. W1 contains every value from 2130969236 through 2130969281.
        W1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968637, 2130968638, 2130968695, 2130968696, 2130968697, 2130968795, 2130968908, 2130968909, 2130969011, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969294, 2130969298, 2130969435, 2130969436, 2130969500, 2130969507, 2130969515, 2130969537, 2130969538, 2130969539, 2130969860, 2130969862, 2130969864, 2130969908};
        X1 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968695, 2130968696, 2130968697, 2130968795, 2130968841, 2130968842, 2130968843, 2130968844, 2130968845, 2130968905, 2130968908, 2130968909, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969228, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969294, 2130969295, 2130969298};
        Y1 = new int[]{2130968911, 2130969514};
        // In Z1 the run from 2130969236 skips 2130969254 and 2130969277, both present in W1, so
        // the same value sits at different positions in the two arrays.
        Z1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968576, 2130968637, 2130968638, 2130968695, 2130968696, 2130968697, 2130968795, 2130968908, 2130968909, 2130968995, 2130969011, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969278, 2130969279, 2130969280, 2130969281, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969294, 2130969298, 2130969435, 2130969436, 2130969500, 2130969507, 2130969515, 2130969539, 2130969862, 2130969864};
        a2 = new int[]{2130969220, 2130969694};
        b2 = new int[]{16842931, 2130969231, 2130969232, 2130969233, 2130969282, 2130969292, 2130969293};
        c2 = new int[]{2130968646, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130968964, 2130968966, 2130968967, 2130968968, 2130969397};
        d2 = new int[]{2130968644, 2130968645, 2130968694, 2130968867, 2130969016, 2130969138, 2130969644, 2130969810};
        e2 = new int[]{2130968863, 2130969029, 2130969065, 2130969151, 2130969628, 2130969634};
        f2 = new int[]{2130968710, 2130968711};
        i2 = new int[]{16842766, 2130968666, 2130968667, 2130968724, 2130969029, 2130969045, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082, 2130969151, 2130969161, 2130969382, 2130969530, 2130969571, 2130969618, 2130969621, 2130969628, 2130969896};
        // j2 holds only 2130968710, the first of f2's two values.
        j2 = new int[]{2130968710};
        l2 = new int[]{16842927, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969211, 2130969309};
        o2 = new int[]{2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131};
        p2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969123, 2130969132, 2130969133, 2130969134, 2130969869};
        q2 = new int[]{16843017, 16843264, 2130969136};
        u2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        v2 = new int[]{16843173, 16844052};
        w2 = new int[]{2130968635, 2130968721, 2130968744, 2130968927, 2130968956, 2130969176, 2130969177, 2130969178, 2130969179, 2130969476, 2130969573, 2130969579, 2130969590, 2130969910};
        // x2 is {2130969479, 2130969481, 2130969482, 2130969485}. 2130969484 is absent, and the
        // same four values appear as positions 12 to 15 of V.
        x2 = new int[]{2130969479, 2130969481, 2130969482, 2130969485};
        y2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968958, 2130969137, 2130969435, 2130969437, 2130969860, 2130969862, 2130969864};
        z2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968958, 2130969137, 2130969435, 2130969437, 2130969862, 2130969864, 2130969912, 2130969913, 2130969914, 2130969915, 2130969916};
        A2 = new int[]{2130968958, 2130969011, 2130969137, 2130969218, 2130969437, 2130969500, 2130969502, 2130969503, 2130969504, 2130969505, 2130969638, 2130969862};
        B2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968958, 2130969137, 2130969435, 2130969437, 2130969862, 2130969864, 2130969911, 2130969912, 2130969913, 2130969914, 2130969915};
        C2 = new int[]{2130969137, 2130969437, 2130969438, 2130969439, 2130969467, 2130969469, 2130969470, 2130969866, 2130969867, 2130969868, 2130969903, 2130969904, 2130969905};
        // D2 follows the same run as W1 but omits 2130969270, so from there on its positions shift
        // by one against W1.
        D2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968695, 2130968696, 2130968697, 2130968795, 2130968908, 2130968909, 2130969236, 2130969237, 2130969238, 2130969239, 2130969240, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969294, 2130969298, 2130969381, 2130969385, 2130969400, 2130969404};
        E2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969002, 2130969004, 2130969392, 2130969627};
        F2 = new int[]{16842931, 16842996, 16842997, 16843137};
        G2 = new int[]{2130969181, 2130969185};
        J2 = new int[]{16843436, 16843437};
        K2 = new int[]{2130968659, 2130968660, 2130968661, 2130968662};
        L2 = new int[]{2130969349, 2130969350, 2130969351, 2130969352, 2130969353};
        M2 = new int[]{16843296};
        O2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968666, 2130968667, 2130968936, 2130969029, 2130969162, 2130969164, 2130969165, 2130969166, 2130969168, 2130969169, 2130969571, 2130969618, 2130969621, 2130969697, 2130969700};
        i3 = new int[]{2130968800, 2130969612, 2130969637};
        m3 = new int[]{16843277, 2130968985, 2130968986, 2130968987, 2130968988, 2130969461, 2130969546, 2130969927, 2130969928, 2130969929};
        v3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969195, 2130969204, 2130969205, 2130969212, 2130969213, 2130969217};
        G3 = new int[]{16843237, 2130968780, 2130968802, 2130968804, 2130968805, 2130968806, 2130969571, 2130969618, 2130969621, 2130969691, 2130969697, 2130969700};
        // Q3 and T3 are built from equal literals, so Q3 == T3 is false and Arrays.equals(Q3, T3)
        // is true. Their second value, 2130969897, is also p5's only value.
        Q3 = new int[]{2130968775, 2130969897};
        T3 = new int[]{2130968775, 2130969897};
        W3 = new int[]{2130969618, 2130969621};
        Z3 = new int[]{16843958, 16844159, 2130969308};
        d4 = new int[]{16842804, 16844159, 2130969308};
        h4 = new int[]{2130968851, 2130969219};
        i4 = new int[]{2130969455, 2130969708, 2130969829};
        // n4 contains the first five values of m4 but not the sixth, 16843232. In its place n4
        // holds 16843233 through 16843237.
        m4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
        n4 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968595, 2130968615, 2130968617, 2130968634, 2130968912, 2130969168, 2130969169, 2130969465, 2130969625, 2130969847};
        o4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969528, 2130969701};
        p4 = new int[]{2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410};
        q4 = new int[]{2130968637, 2130968638, 2130969011, 2130969434, 2130969436, 2130969500, 2130969537, 2130969538, 2130969539, 2130969862};
        r4 = new int[]{2130969468, 2130969471};
        s4 = new int[]{2130968641, 2130968957, 2130969228, 2130969412, 2130969435, 2130969629};
        t4 = new int[]{2130968989, 2130969229};
        u4 = new int[]{2130969760, 2130969761, 2130969762};
        v4 = new int[]{2130968666, 2130969029, 2130969194, 2130969199, 2130969200, 2130969203, 2130969215, 2130969216, 2130969217, 2130969224, 2130969393};
        w4 = new int[]{2130969144, 2130969394};
        x4 = new int[]{16842964, 16842973, 16843039, 2130969029, 2130969144, 2130969194, 2130969196, 2130969198, 2130969199, 2130969200, 2130969201, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969214, 2130969217, 2130969393, 2130969618, 2130969621};
        y4 = new int[]{2130968848, 2130969758};
        z4 = new int[]{2130968647, 2130969006, 2130969008, 2130969009, 2130969306, 2130969377, 2130969384, 2130969440, 2130969459, 2130969473, 2130969572, 2130969652, 2130969653, 2130969654, 2130969655, 2130969656, 2130969848, 2130969849, 2130969850};
        A4 = new int[]{16843126, 16843465, 2130969475};
        B4 = new int[]{2130969688};
        C4 = new int[]{16842972, 16843551, 2130969270, 2130969435, 2130969908};
        D4 = new int[]{2130969372};
        F4 = new int[]{2130969402, 2130969898};
        G4 = new int[]{2130969478, 2130969484};
        H4 = new int[]{16842948, 16842987, 16842993, 2130969086, 2130969087, 2130969088, 2130969089, 2130969090, 2130969230, 2130969564, 2130969643, 2130969680};
        I4 = new int[]{2130969191};
        J4 = new int[]{2130968717};
        L4 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968853, 2130968904, 2130968991, 2130969140, 2130969170, 2130969227, 2130969540, 2130969541, 2130969596, 2130969597, 2130969706, 2130969715, 2130969909};
        M4 = new int[]{2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941};
        X4 = new int[]{2130968919, 2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968925, 2130969618, 2130969621, 2130969697, 2130969700};
        Y4 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969142, 2130969143, 2130969222, 2130969223, 2130969811, 2130969812, 2130969813, 2130969814, 2130969815, 2130969819, 2130969820, 2130969821, 2130969825, 2130969852, 2130969853, 2130969854, 2130969856};
        Z4 = new int[]{2130969640, 2130969641, 2130969642};
        a5 = new int[]{16843039, 2130968616, 2130968639, 2130968663, 2130968666, 2130968667, 2130969029, 2130969378};
        j5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969523};
        k5 = new int[]{16842960, 2130968910};
        l5 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
        m5 = new int[]{16843161};
        n5 = new int[]{2130968992};
        o5 = new int[]{16843044, 16843045, 16843074, 2130969630, 2130969651, 2130969717, 2130969718, 2130969720, 2130969816, 2130969817, 2130969818, 2130969851, 2130969858, 2130969859};
        p5 = new int[]{2130969897};
        q5 = new int[]{16842754, 16842994, 16843087};
        // u5 runs from 2130969721 to 2130969747 with 2130969744 missing, so it has 26 values, not
        // 27, and positions 0 to 25.
        u5 = new int[]{2130969721, 2130969722, 2130969723, 2130969724, 2130969725, 2130969726, 2130969727, 2130969728, 2130969729, 2130969730, 2130969731, 2130969732, 2130969733, 2130969734, 2130969735, 2130969736, 2130969737, 2130969738, 2130969739, 2130969740, 2130969741, 2130969742, 2130969743, 2130969745, 2130969746, 2130969747};
        V5 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969124, 2130969133, 2130969764, 2130969798};
        j6 = new int[]{2130969796};
        l6 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968942, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947, 2130969037, 2130969038, 2130969039, 2130969040, 2130969041, 2130969042, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969057, 2130969146, 2130969147, 2130969148, 2130969149, 2130969154, 2130969155, 2130969156, 2130969157, 2130969495, 2130969496, 2130969497, 2130969498, 2130969499, 2130969511, 2130969512, 2130969513, 2130969525, 2130969526, 2130969527, 2130969618, 2130969621, 2130969683, 2130969684, 2130969685, 2130969686, 2130969687, 2130969712, 2130969713, 2130969714};
        x7 = new int[]{16842804, 2130969043, 2130969044};
        // Positions 5 to 10 of B7 hold 2130968913 through 2130968918, the same six values that sit
        // at positions 3 to 8 of a.
        B7 = new int[]{16842927, 16843072, 2130968769, 2130968861, 2130968862, 2130968913, 2130968914, 2130968915, 2130968916, 2130968917, 2130968918, 2130969327, 2130969328, 2130969379, 2130969393, 2130969453, 2130969454, 2130969523, 2130969707, 2130969709, 2130969710, 2130969828, 2130969832, 2130969833, 2130969834, 2130969835, 2130969836, 2130969837, 2130969838, 2130969839};
        C7 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968666};
        D7 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969860};
        E7 = new int[]{16842960, 2130968654, 2130968906, 2130968907, 2130969025, 2130969229, 2130969432, 2130969500, 2130969681, 2130969861, 2130969863};
        F7 = new int[]{2130968910, 2130969557, 2130969558, 2130969559, 2130969560};
        G7 = new int[]{16842752, 16842970, 2130969480, 2130969483, 2130969808};
        H7 = new int[]{16842964, 2130968666, 2130968667};
        I7 = new int[]{16842948};
        // J7 is the last assignment. No array here refers to another, so the order of assignments
        // does not affect the stored values.
        J7 = new int[]{16842960, 16842994, 16842995};
    }

    /**
     * The private constructor is never called within the class. Its presence stops other code from
     * creating instances with new.
     */
    private R$styleable() {
    }
}
