/*
 * Callback with a primary and a secondary action for an implementer to react to.
 */
package com.galravik.qingyuedu.listener;

public interface ActionListener {
    void onPrimaryAction();
    void onSecondaryAction();
}
