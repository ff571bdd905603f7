/*
 * Bare activity whose whole content is a single empty View created in code.
 */
package com.galravik.qingyuedu.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class  TestActivity  extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new View(this));
	}
}
