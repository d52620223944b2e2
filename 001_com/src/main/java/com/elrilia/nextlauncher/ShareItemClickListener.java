/*
 * Row tap handler: reads the ShareTarget that ShareAppAdapter stored as the row's tag, launches it
 * through the manager, then closes the chooser and clears the list.
 */
package com.elrilia.nextlauncher;

import android.view.View;
import android.widget.AdapterView;

class ShareItemClickListener implements AdapterView.OnItemClickListener {

            final ShareChooserDialog dialog;

            ShareItemClickListener(ShareChooserDialog dialog) {
                this.dialog = dialog;
            }

			public void onItemClick(AdapterView parent, View view, int pos, long id) {
				
				ShareTarget target = (ShareTarget) view.getTag();
				dialog.manager.launchTarget(target);
				dialog.manager.dialog.dismiss();
				dialog.manager.clear();
			}
    }
