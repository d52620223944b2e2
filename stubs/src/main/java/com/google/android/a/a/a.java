// Stand-in for the Google Search hotword service's interface.
package com.google.android.a.a;

import android.os.IInterface;
import android.os.RemoteException;

public interface a extends IInterface {
	void a(String packageName, boolean enabled) throws RemoteException;
}
