/*
 * Two hooks for a dropped special: per-delta update, then color-tinted draw.
 */
package com.prilanor.macedefense;

import com.prilanor.engine.Color;

public interface dropSpecialInterface {

    //called while dropping
    void update(float delta);

    /**
     * Uses the caller's engine Color.
     */
    void draw(Color color);

}
