package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

@Deprecated
public class a {
    @Deprecated
    public void a(GoogleApiClient apiClient) {
        // With false, Plus.a may return null, and then nothing is done.
        com.google.android.gms.plus.internal.g plusClient = Plus.a(apiClient, false);
        if (plusClient != null) {
            plusClient.w();
        }
    }

    @Deprecated
    public String b(GoogleApiClient apiClient) {
        return Plus.a(apiClient, true).e();
    }
}
