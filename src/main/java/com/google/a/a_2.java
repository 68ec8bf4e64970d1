package com.google.a;

import android.support.constraint.c;

import java.lang.reflect.Field;

public final class a_2 {
    /**
     * The field is only passed to c.e; the instance holds no state.
     */
    public a_2(Field f) {
        c.e(f);
    }
}
