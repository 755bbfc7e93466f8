package com.calvalia.client.aia.gui.general;

/**
 * Interface will be used if one of the clients components need to handle an event if it has been selected again.
 */
public interface ActionOnSelect {

    /**
     * Called when an already selected component is selected once more.
     */
    void selectedAgain();
}
