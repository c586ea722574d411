/*
 * Callback for AtlasCore.install: onError receives the exception text, onSuccess means every hook
 * went in.
 */
package com.meizu.atlas.core;

public interface InstallListener {
    void onError(String message);

    void onSuccess();
}
