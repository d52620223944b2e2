package com.elrilia.nextlauncher.dock;

// 占位用
class DockPlaceholder {
}
