// Stand-in for the com.go.gowidget core: the host of go-widgets, handed to each widget.
package com.go.gowidget.core;

public interface WidgetCallback {
}
