// Stand-in for the TNK ad SDK's result callback.
package com.tnkfactory.ad;

import android.content.Context;

public interface ServiceCallback {
	void onReturn(Context context, Object data);
}
