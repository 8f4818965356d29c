/*
 * A Robolectric shadow of Scroller that moves the paused clock forward 16 ms on each
 * computeScrollOffset call, so a scroll that re-posts itself until it ends does finish.
 */
package com.solvotec.mth;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.Scroller;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

/**
 * The host's clock for scrollers. On a device a frame's time passes between two polls of a
 * Scroller; under Robolectric the clock stands still while the main looper runs, so a scroll that
 * re-posts itself until it is done (the pull-to-refresh frame's) never ends. Each poll lets 16 ms pass.
 */
@Implements(Scroller.class)
public class ShadowFrameScroller {
    @RealObject
    private Scroller real;

    @Implementation
    protected boolean computeScrollOffset() {
        // The clock moves before the real computation, so a 160 ms scroll is over after ten polls.
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        // The @Direct reflector calls the real Scroller method and not this shadow, which would
        // otherwise call itself forever.
        return reflector(ScrollerReflector.class, real).computeScrollOffset();
    }

    @ForType(Scroller.class)
    interface ScrollerReflector {
        @Direct
        boolean computeScrollOffset();
    }
}
