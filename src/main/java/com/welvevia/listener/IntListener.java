/*
 * Four int-taking state callbacks; SwipeOperations accepts one as its printer delegate.
 */
package com.welvevia.listener;

public interface IntListener {
    void onStateOne(int message);
    void onStateTwo(int message);
    void onStateThree(int message);
    void onStateFour(int message);
}
