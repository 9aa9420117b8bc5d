/* Stand-in for the Circle platform's callback into the game. */
package com.rentevo.circle;

public interface CircleCallback {
    void initPlatform();

    void showCpi();
}
