// Stand-in for the Play in-app review factory: there is no Play Store on these machines, so it hands out the served
// package's own FakeReviewManager, a store that shows nothing and completes the flow. Compiled over the served class.
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.play.core.review.testing.FakeReviewManager;

public class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new FakeReviewManager(context);
    }
}
