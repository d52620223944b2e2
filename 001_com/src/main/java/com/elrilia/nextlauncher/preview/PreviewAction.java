/*
 * A single callback with no arguments and no result, invoked through execute().
 */
package com.elrilia.nextlauncher.preview;

public interface PreviewAction {
    
    void execute();
}
