/*
 * An activity whose creation only runs the base Activity setup and sets no content view.
 */
package jp.co.velbemex.android.bluelightcut;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
