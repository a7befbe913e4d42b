package com.dorreza.youtaicustmer2android.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.fragment.YuEBuZuFragment;

/**
 * Hosts a single YuEBuZuFragment; the activity keeps no other state of its own.
 */
public class YuEBuZuActivity extends BaseActivity {
    private YuEBuZuFragment yuEBuZuFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFag();
    }

	/**
	 * A new fragment is built on every onCreate, so a recreated activity gets a fresh instance
	 * passed to addFrag with main_activity_layout.
	 */
	private void addFag() {
		yuEBuZuFragment = new YuEBuZuFragment();
		addFrag(yuEBuZuFragment, R.id.main_activity_layout);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.yu_ebu_zu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
