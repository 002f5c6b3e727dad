// Stand-in for Fabric's Kit (crash-reporting SDK, not served from Maven Central): a named part
// that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
