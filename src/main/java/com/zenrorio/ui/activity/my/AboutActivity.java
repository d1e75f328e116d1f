package com.zenrorio.ui.activity.my;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.zenrorio.R;
import com.zenrorio.base.BaseActivity;

/**
 * 关于: the app's name and the title come from the layout; the version name is filled in here.
 */
public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        TextView versionTv = (TextView) findViewById(R.id.about_version);
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionTv.setText(getString(R.string.about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
