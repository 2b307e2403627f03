/*
 * Adjusts the Robolectric sandbox's instrumentation so that classes under org.apache.http are
 * loaded from the test class path rather than by the sandbox. It applies the standard Android
 * setup first and then adds this one exclusion.
 */
package com.elvalia.clone;

import org.robolectric.config.AndroidConfigurer;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowProviders;

/**
 * android-all carries an old partial copy of org.apache.http; the sandbox would load it in place of
 * httpclient's classes. Leaving the package to the test class path makes httpclient 4.5.14 the one.
 */
public class HttpClientConfigurer extends AndroidConfigurer {

    public HttpClientConfigurer(ShadowProviders shadowProviders) {
        super(shadowProviders);
    }

    @Override
    public void configure(InstrumentationConfiguration.Builder builder, Interceptors interceptors) {
        super.configure(builder, interceptors);
        // The trailing dot limits the exclusion to that package and its subpackages. It is added
        // after the standard setup so that it extends that setup.
        builder.doNotAcquirePackage("org.apache.http.");
    }
}
