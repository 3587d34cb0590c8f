package com.zenbefen.android.factory.interfaces;

/**
 * Marks a module screen (fragment) that the main screen hosts; back is handled by the host.
 */
public interface ModuleBackEvent {
}
