// Part of the backend stand-in: one area's endpoints. handle answers a call it serves, or
// returns null to let the next area try.
package com.renrania.backend;

import okhttp3.mockwebserver.MockResponse;

interface Routes {
    MockResponse handle(Call call);
}
