/*
 * A single callback with no arguments and no result; implementers put the work to run in perform.
 */
package me.id.sdk;

interface Action {
    void perform();
}
