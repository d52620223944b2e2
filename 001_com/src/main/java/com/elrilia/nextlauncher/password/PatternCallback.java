/*
 * Callbacks for cancel, retry, confirm and pattern-detected events.
 */
package com.elrilia.nextlauncher.password;

import java.util.List;

public interface PatternCallback {

    void onCancel();

    void onRetry();

    void onConfirm(List<PatternCell> pattern);

    void onPatternDetected(List<PatternCell> pattern);
}
