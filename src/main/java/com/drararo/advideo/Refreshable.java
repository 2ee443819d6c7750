/*
 * Declares one refresh callback that takes no arguments and returns nothing.
 */
package com.drararo.advideo;

interface Refreshable
{

    public abstract void refresh();
}
