package com.google.a;

import com.google.gson.internal.$Gson$Preconditions;

import java.lang.reflect.Field;

public final class a_2 {
    /**
     * The field is only passed to $Gson$Preconditions.checkNotNull; the instance holds no state.
     */
    public a_2(Field f) {
        $Gson$Preconditions.checkNotNull(f);
    }
}
