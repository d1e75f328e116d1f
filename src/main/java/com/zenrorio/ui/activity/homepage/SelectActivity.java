/*
 * Declares an activity that adds no behavior to BaseActivity.
 */
package com.zenrorio.ui.activity.homepage;

import com.zenrorio.base.BaseActivity;

public class SelectActivity extends BaseActivity {
}
