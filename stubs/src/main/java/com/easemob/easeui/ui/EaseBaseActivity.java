/** Stand-in for EaseBaseActivity of the Easemob UI kit (not served): the base of the chat screens, a
 *  support-library FragmentActivity. */
package com.easemob.easeui.ui;

import android.support.v4.app.FragmentActivity;

public class EaseBaseActivity extends FragmentActivity {
}
