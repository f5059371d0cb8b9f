// Stands in for GrowingIO's Configuration (com.growingio.android.sdk), a vendor SDK not rebuilt
// here: the start options, accepted and unused.
package com.growingio.android.sdk.collection;

public class Configuration {

    public Configuration trackAllFragments() {
        return this;
    }

    public Configuration setChannel(String channel) {
        return this;
    }
}
