/*
 * Parameterless callback type held by each ActionItem; an implementation carries out one effect.
 */
package com.elrilia.data;

public interface Action {
    public void execute();
}
