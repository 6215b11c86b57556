/*
 * Dialog button listener that holds a DBImporter.DatabaseHelper reference but does nothing when
 * any dialog button is pressed.
 */
package mobi.melmebex.taxstrategies2013.db;

import android.content.DialogInterface;

class DatabaseHelperClickListener implements android.content.DialogInterface.OnClickListener {

	final DBImporter.DatabaseHelper helper;
	
	DatabaseHelperClickListener(DBImporter.DatabaseHelper helper){
		this.helper = helper;
	}
	
	public void onClick(DialogInterface dialog, int which) {
	}
        
}
