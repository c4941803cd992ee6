/*
 * Fluent builder over a b2_2 message kept in the inherited field f. Every mutating method first
 * calls o() when flag g is set and then clears g. It then changes f through one of b2_2's access
 * methods and returns this, so calls can be chained. Read methods such as D0, N, y and l0 query f
 * directly, without the o() step. Methods that take nested builders call k() on them and store the
 * resulting message.
 */
package com.google.android.gms.internal.measurement;

import java.util.Collections;
import java.util.List;

/**
 * The type arguments bind h6_2 to b2_2 and to this builder, which matches the cast of f to b2_2 in
 * every method below.
 */
public final class a2_2 extends h6_2<b2_2, a2_2> implements o7_2 {
    /**
     * Both constructors start from b2_2.zzaa. This private one can be called only from code in
     * this class.
     */
    private a2_2() {
        super(b2_2.zzaa);
    }

    public final a2_2 A(String s) {
        // The o() call runs only when g is true, and clearing g right after means the following
        // setters skip it until g becomes true again. Removing the reset would repeat o() on every
        // call.
        if (g) {
            o();
            g = false;
        }
        // Returning this lets changes be chained: for example A("a").A0(3) applies both to the
        // same f, in call order.
        b2_2.access$3500((b2_2) f, s);
        return this;
    }

    public final a2_2 A0(int i) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$2800((b2_2) f, i);
        return this;
    }

    public final a2_2 B(long l) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$6100((b2_2) f, l);
        return this;
    }

    // The argument is ignored; a fixed value is stored.
    public final a2_2 C(long l) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$6300((b2_2) f, 39065L);
        return this;
    }

    public final a2_2 C0(long l) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$4800((b2_2) f, l);
        return this;
    }

    public final a2_2 D(String s) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$3600((b2_2) f, s);
        return this;
    }

    /**
     * This reads f as it stands, so it reflects earlier setters on this builder without triggering
     * o().
     */
    public final long D0() {
        return ((b2_2) f).B1();
    }

    public final a2_2 E() {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$6500((b2_2) f);
        return this;
    }

    public final a2_2 E0(long l) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$4900((b2_2) f, l);
        return this;
    }

    public final a2_2 F(boolean z) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$6600((b2_2) f, z);
        return this;
    }

    public final long F0() {
        return ((b2_2) f).D1();
    }

    public final a2_2 G() {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$6700((b2_2) f);
        return this;
    }

    public final a2_2 G0(long l) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$5000((b2_2) f, l);
        return this;
    }

    public final a2_2 H(String s) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$4000((b2_2) f, s);
        return this;
    }

    public final a2_2 H0(long l) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$5200((b2_2) f, l);
        return this;
    }

    public final a2_2 I() {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$7000((b2_2) f);
        return this;
    }

    public final a2_2 I0() {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$5400((b2_2) f);
        return this;
    }

    public final a2_2 J(long l) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$7100((b2_2) f, l);
        return this;
    }

    public final a2_2 J0(long l) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$5100((b2_2) f, l);
        return this;
    }

    public final a2_2 K(int i) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$7200((b2_2) f, i);
        return this;
    }

    public final a2_2 K0() {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$5300((b2_2) f);
        return this;
    }

    public final a2_2 L(String s) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$7300((b2_2) f, s);
        return this;
    }

    public final a2_2 M() {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$7400((b2_2) f);
        return this;
    }

    /**
     * This is a plain read of f with no g check, so calling it never changes the builder's state.
     */
    public final String N() {
        return ((b2_2) f).M();
    }

    public final a2_2 O(String s) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$4300((b2_2) f, s);
        return this;
    }

    public final a2_2 P(boolean z) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$7500((b2_2) f, z);
        return this;
    }

    public final a2_2 Q(Iterable<? extends o1_2> iterable) {
        if (g) {
            o();
            g = false;
        }
        // The Iterable goes straight to b2_2. No elements are checked or copied in this method.
        b2_2.access$4400((b2_2) f, iterable);
        return this;
    }

    public final a2_2 R() {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$4500((b2_2) f);
        return this;
    }

    // The argument is ignored; a fixed value is stored.
    public final a2_2 S(int i) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$4700((b2_2) f, 1);
        return this;
    }

    public final a2_2 T(String s) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$3200((b2_2) f, s);
        return this;
    }

    public final a2_2 U(int i) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$5700((b2_2) f, i);
        return this;
    }

    public final a2_2 V() {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$5800((b2_2) f);
        return this;
    }

    public final a2_2 X(long l) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$5900((b2_2) f, l);
        return this;
    }

    public final a2_2 Y(long l) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$6000((b2_2) f, l);
        return this;
    }

    // Always ends in a NullPointerException.
    public final a2_2 Z(String s) {
        if (g) {
            o();
            g = false;
        }
        b2_2 f = (b2_2) this.f;
        int value = b2_2.zza;
        throw null;
    }

    public final a2_2 a0() {
        if (g) {
            o();
            g = false;
        }
        // This is a no-argument change to f with the same g guard as the setters around it.
        b2_2.access$6200((b2_2) f);
        return this;
    }

    public final a2_2 b0(int i) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$6400((b2_2) f, i);
        return this;
    }

    public final a2_2 c0(String s) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$3700((b2_2) f, s);
        return this;
    }

    public final a2_2 d0(c2_2 c2_) {
        if (g) {
            o();
            g = false;
        }
        // c2_.k() produces the message, which is cast to g2_2 before b2_2 stores it. A k() result
        // of another type would fail here with a ClassCastException.
        b2_2.access$3800((b2_2) f, (g2_2) c2_.k());
        return this;
    }

    public final a2_2 e0(Iterable<? extends Integer> iterable) {
        if (g) {
            o();
            g = false;
        }
        // The Integer iterable is passed unchanged to b2_2, just as Q and z0 pass theirs.
        b2_2.access$3900((b2_2) f, iterable);
        return this;
    }

    public final a2_2 f0(long l) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$6800((b2_2) f, l);
        return this;
    }

    public final a2_2 g0(long l) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$6900((b2_2) f, l);
        return this;
    }

    public final String h0() {
        // This reads f directly and skips the g/o() step, like the other getters.
        return ((b2_2) f).H0();
    }

    public final a2_2 i0(String s) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$4100((b2_2) f, s);
        return this;
    }

    public final a2_2 j0(String s) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$4200((b2_2) f, s);
        return this;
    }

    public final List<t1_2> k0() {
        // The list is wrapped in Collections.unmodifiableList, so add or set on the result throws
        // UnsupportedOperationException. Changes have to go through o0, n0, p0 or q0.
        return Collections.unmodifiableList(((b2_2) f).s1());
    }

    public final int l0() {
        // This count comes from f as it is now, so it changes after calls such as o0, p0 or q0.
        return ((b2_2) f).t1();
    }

    public final t1_2 m0(int i) {
        return ((b2_2) f).u1(i);
    }

    public final a2_2 n0(int i, s1_2 s1_) {
        if (g) {
            o();
            g = false;
        }
        // The index i and the t1_2 built from s1_ by k() are both handed to b2_2. The cast to t1_2
        // fails if k() returns another type.
        b2_2.access$1200((b2_2) f, i, (t1_2) s1_.k());
        return this;
    }

    public final a2_2 o0(s1_2 s1_) {
        if (g) {
            o();
            g = false;
        }
        // This works like n0 without an index: s1_ is built with k(), cast to t1_2, and passed to
        // b2_2.
        b2_2.access$1300((b2_2) f, (t1_2) s1_.k());
        return this;
    }

    public final a2_2 p0(Iterable<? extends t1_2> iterable) {
        if (g) {
            o();
            g = false;
        }
        // The whole iterable goes to b2_2 in one call, so o() runs at most once here, even for
        // many elements.
        b2_2.access$1400((b2_2) f, iterable);
        return this;
    }

    public final a2_2 q0() {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$1500((b2_2) f);
        return this;
    }

    public final a2_2 r0(int i) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$1600((b2_2) f, i);
        return this;
    }

    // The argument is ignored; a fixed value is stored.
    public final a2_2 s(String s) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$5500((b2_2) f, "android");
        return this;
    }

    public final List<m2_2> s0() {
        // This is a read-only view over f's m2_2 list. Mutations must use w0, x0, y0 or z0.
        return Collections.unmodifiableList(((b2_2) f).v1());
    }

    public final a2_2 t(String s) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$2900((b2_2) f, s);
        return this;
    }

    public final int t0() {
        // The count is read from f as it is now, like l0 does for the t1_2 entries.
        return ((b2_2) f).w1();
    }

    public final a2_2 u(String s) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$3000((b2_2) f, s);
        return this;
    }

    public final m2_2 u0(int i) {
        return ((b2_2) f).x1(i);
    }

    public final a2_2 v(String s) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$3100((b2_2) f, s);
        return this;
    }

    public final a2_2 w(int i) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$5600((b2_2) f, i);
        return this;
    }

    public final a2_2 w0(int i, m2_2 m2_) {
        if (g) {
            o();
            g = false;
        }
        // Unlike n0, the m2_2 value is stored as given with its index, and no k() call is made.
        b2_2.access$1900((b2_2) f, i, m2_);
        return this;
    }

    public final a2_2 x(String s) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$3300((b2_2) f, s);
        return this;
    }

    public final a2_2 x0(m2_2 m2_) {
        if (g) {
            o();
            g = false;
        }
        // x0 and y0 both end in b2_2.access$2400: x0 takes a finished m2_2, while y0 first builds
        // one from an l2_2 builder.
        b2_2.access$2400((b2_2) f, m2_);
        return this;
    }

    public final String y() {
        return ((b2_2) f).x();
    }

    public final a2_2 y0(l2_2 l2_) {
        if (g) {
            o();
            g = false;
        }
        // l2_.k() must yield an m2_2, or the cast throws ClassCastException before f is touched.
        b2_2.access$2400((b2_2) f, (m2_2) l2_.k());
        return this;
    }

    public final a2_2 z(String s) {
        if (g) {
            o();
            g = false;
        }
        b2_2.access$3400((b2_2) f, s);
        return this;
    }

    public final a2_2 z0(Iterable<? extends m2_2> iterable) {
        if (g) {
            o();
            g = false;
        }
        // The iterable of m2_2 values is forwarded whole, with the same g/o() guard run once
        // before it.
        b2_2.access$2700((b2_2) f, iterable);
        return this;
    }

    /**
     * This constructor starts from the same b2_2.zzaa default as the private one, so builders from
     * either path begin with equal state.
     */
    a2_2(j1_2 j1_) {
        super(b2_2.zzaa);
    }
}
