package com.evrotia.golauncher.graphics;

import java.util.HashSet;

/**
 * A set of file paths.
 */
class PathSet extends HashSet {
}
