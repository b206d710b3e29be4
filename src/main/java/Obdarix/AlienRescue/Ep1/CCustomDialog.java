/*
 * A dialog whose constructors cast the context to Activity, so any other Context type throws a
 * ClassCastException. useLayout sets the layout and wires the yes and no image views. By default,
 * yes finishes the activity and no dismisses the dialog; a listener you pass in replaces the
 * default. A view missing from the layout is skipped.
 */
package Obdarix.AlienRescue.Ep1;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class CCustomDialog extends Dialog{
	 
	private Activity m_Act;
	
	public CCustomDialog(Context context, int theme) {
		super(context, theme);
		m_Act = (Activity) context;
	}
	public CCustomDialog(Context context) {
		super(context);
		m_Act = (Activity) context;
	}
	
	public void useLayout(int res, android.view.View.OnClickListener yesListener, android.view.View.OnClickListener noListener){
		this.setContentView(res);
		{
			// findViewById searches the content view just set, so useLayout must set the layout
			// before looking up views.
			ImageView yes = (ImageView)this.findViewById(R.id.ImageView_Yes);
			if (yes!=null){
				if (yesListener == null)
					yes.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							m_Act.finish();
						}
					});
				else
					yes.setOnClickListener(yesListener);
			}

			ImageView no = (ImageView)this.findViewById(R.id.ImageView_No);
			if (no!=null){
				if (noListener == null)
					no.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dismiss();
						}
					});
				else
					no.setOnClickListener(noListener);
			}
		}
		
	}	
}
