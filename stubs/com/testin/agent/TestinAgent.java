// Stand-in for the Testin crash reporter (com.testin.agent, not served by any registry): crash
// reports go to a remote service, so nothing is set up or sent.
package com.testin.agent;

import android.content.Context;

public class TestinAgent {
    public static void init(Context context) {
    }
}
