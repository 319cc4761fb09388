// Stand-in for Flurry's analytics SDK (an analytics service, not served here): a session is only logged.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    public static class Builder {
        private boolean mLogEnabled = false;

        public Builder withLogEnabled(boolean logEnabled) {
            mLogEnabled = logEnabled;
            return this;
        }

        public void build(Context context, String apiKey) {
            if (mLogEnabled) Log.i("FlurryAgent", "session started for " + context.getPackageName() + " with key " + apiKey);
        }
    }
}
