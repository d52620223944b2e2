package com.elrilia.framework;

import java.util.HashMap;

/**
 * visit gets the live cache map while AppIconCache holds its lock.
 */
interface IconCacheVisitor {
    void visit(HashMap iconCache);
}
