/*
 * Image view for layouts that, when tapped, calls ConstantData.callPoweredByMelmeBex with the
 * context it was inflated with.
 */
package mobi.melmebex.taxstrategies2013;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import mobi.melmebex.taxstrategies2013.config.ConstantData;

public class PoweredBy extends ImageView {
	Context c;
	public PoweredBy(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		c = context;
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ConstantData.callPoweredByMelmeBex(c);
			}
		});
		Log.v("Called","yes");
	}

	
}
