package com.velvorix.sdk;

/**
 * The answer to the exit dialog of SDKAgent.showExit.
 */
public interface ExitListener {
    void onExit();

    void onNo();
}
