// Stand-in for Google Play services' advertising id (an ad service; these machines have no Play services):
// a random id, made once and kept for the process.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
    private static final Info sInfo = new Info(UUID.randomUUID().toString());

    public static Info getAdvertisingIdInfo(Context context) {
        return sInfo;
    }

    public static final class Info {
        private final String mId;

        Info(String id) { mId = id; }

        public String getId() { return mId; }
    }
}
