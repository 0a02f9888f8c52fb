// Stand-in for the feedback service SDK. Its screen and server are not rebuilt: asking for the
// feedback screen is logged.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
    public FeedbackAgent(Context context) {
    }

    public void startFeedbackActivity() {
        Log.d("FeedbackAgent", "startFeedbackActivity");
    }
}
