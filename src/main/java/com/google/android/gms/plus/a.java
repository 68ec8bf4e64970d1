package com.google.android.gms.plus;

import com.google.android.gms.common.api.j;

@Deprecated
public class a {
    @Deprecated
    public void a(j apiClient) {
        // With false, c.a may return null, and then nothing is done.
        com.google.android.gms.plus.internal.g plusClient = c.a(apiClient, false);
        if (plusClient != null) {
            plusClient.w();
        }
    }

    @Deprecated
    public String b(j apiClient) {
        return c.a(apiClient, true).e();
    }
}
